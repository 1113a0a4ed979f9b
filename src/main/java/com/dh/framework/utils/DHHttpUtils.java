/*
 * Sends form-encoded POSTs on a pool of daemon threads. post calls the callback's onStart on the
 * caller's thread; a worker then encodes the params, writes them, reads the body from the input or
 * error stream, and hands one of onSuccess or onFailure to the main thread through
 * DHUIHelper.runOnMain.
 */
package com.dh.framework.utils;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.logsdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP requests of the SDK: sent on a background thread, the answer handed to the callback on the
 * main thread.
 */
public class DHHttpUtils {

	/**
	 * Applies to both connecting and reading, so a silent server fails after up to 15 s in either
	 * phase.
	 */
	private static final int TIMEOUT_MS = 15000;

	/**
	 * Threads are made on demand and reused; as daemons they do not keep the VM alive.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "dh-http");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * POSTs params form-encoded (UTF-8) to url. A 2xx answer gives onSuccess(body); any other
	 * status gives onFailure(e, status, body) and a connection error onFailure(e, -1, reason).
	 */
	public static void post(Context context, final String url, final Map<String, String> params,
			final DHHttpCallBack<String> callBack) {
		// Runs on the caller's thread before the worker starts, so the dialog is requested before
		// any answer can arrive.
		callBack.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					byte[] form = encode(params).getBytes("UTF-8");
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT_MS);
					conn.setReadTimeout(TIMEOUT_MS);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					// Set from the UTF-8 byte count, not the character count: "é" is one char but
					// two bytes.
					conn.setFixedLengthStreamingMode(form.length);
					OutputStream out = conn.getOutputStream();
					out.write(form);
					out.close();
					int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						deliverSuccess(callBack, read(conn.getInputStream()));
					} else {
						// With no error stream, read gives "", so the message falls back to e.g.
						// "HTTP 500".
						String body = read(conn.getErrorStream());
						deliverFailure(callBack, new IOException("HTTP " + code), code,
								DHTextUtils.isEmpty(body) ? "HTTP " + code : body);
					}
				} catch (Exception e) {
					Log.e("post " + url + ": " + e);
					String msg = e.getMessage();
					// Errors before any status (bad URL, timeout) report -1 with the message, or
					// with toString when the message is null or empty.
					deliverFailure(callBack, e, -1, DHTextUtils.isEmpty(msg) ? e.toString() : msg);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Example: {"q": "a b", "n": null} encodes as q=a+b&n=null, in the map's iteration
				// order; null params give an empty body.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void deliverSuccess(final DHHttpCallBack<String> callBack, final String body) {
		DHUIHelper.runOnMain(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(body);
			}
		});
	}

	private static void deliverFailure(final DHHttpCallBack<String> callBack, final Throwable t,
			final int errorNo, final String msg) {
		DHUIHelper.runOnMain(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
