/*
 * Drives PlatformManager's login request against a local JDK HttpServer and checks that success,
 * connection failures and error statuses reach the LoginCallback on the main thread, with a toast
 * on failure. record stores each callback and clears onMain if any arrives off the main looper.
 * awaitResult then idles the looper until a result comes and requires exactly one. The last test
 * checks how DHPlatform treats a saved login that is not JSON and pay info it cannot parse.
 */
package com.dh.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.dh.platform.DHPlatform;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.channel.PlatformManager;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.ChannelUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	private Activity activity;
	private HttpServer server;
	private String posted;
	/** Results as "code|data", and whether each came on the main thread. */
	private final List<String> results = new ArrayList<String>();
	/**
	 * Starts true and can only turn false, so a single off-thread callback fails the check in
	 * awaitResult.
	 */
	private boolean onMain = true;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void record(int code, String data) {
		onMain &= Looper.myLooper() == Looper.getMainLooper();
		results.add(code + "|" + data);
	}

	private void awaitResult() throws InterruptedException {
		// Waits up to 500 × 20 ms, ten seconds; exactly one result is then required, so a
		// duplicate callback fails as well.
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, results.size());
		assertTrue("callback on the main thread", onMain);
	}

	private String startServer(final int status, final String answer) throws Exception {
		// Port 0 lets the system choose a free port; the returned URL reads the chosen port back
		// from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Keeps the method and body of the latest request so the tests can check what the
			// client sent.
			posted = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			byte[] out = answer.getBytes("UTF-8");
			// Headers go first with the exact body length; the status comes from the caller so
			// error replies such as 503 can be served.
			exchange.sendResponseHeaders(status, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
	}

	private LoginCallback loginCallback() {
		return new LoginCallback() {
			@Override
			public void onResult(DHPlatformLoginResult result) {
				// A success is recorded with code 0 and "accountid,token".
				record(0, result.accountid + "," + result.token);
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {
				record(errorNo, strMsg);
			}
		};
	}

	@Test
	public void loginPostReachesTheServerAndItsAnswerComesBackOnTheMainThread() throws Exception {
		String url = startServer(200, "{\"result\":1,\"uid\":\"77\",\"uname\":\"amy\",\"logintype\":\"LoginType_Normal\",\"token\":\"tk\"}");
		new PlatformManager().requestLogin(activity, -1, url, loginCallback());
		awaitResult();
		assertEquals("0|77,tk", results.get(0));
		assertTrue(posted, posted.startsWith("POST "));
		assertTrue(posted, posted.contains("appid=1058"));
		assertTrue(posted, posted.contains("invitecode=lvsglobal"));
		// the loading dialog shown while the request ran is gone
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void connectionFailureAndErrorStatusComeBackOnTheMainThreadWithAToast() throws Exception {
		// Binding a free port and closing it at once yields a port where nothing is expected to
		// listen, so the login gets a connection failure.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		new PlatformManager().requestLogin(activity, -1, "http://127.0.0.1:" + port + "/login", loginCallback());
		awaitResult();
		// Only the -1 code is fixed; the message text depends on the connection error.
		assertTrue(results.get(0), results.get(0).startsWith("-1|"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connection failed."));

		results.clear();
		new PlatformManager().requestLogin(activity, -1, startServer(503, "busy"), loginCallback());
		awaitResult();
		// A 503 reply also maps to -1, with the body "busy" as the message and appended to the
		// toast.
		assertEquals("-1|busy", results.get(0));
		assertEquals("Connection failed. busy", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badJsonLoginResultIsPassedAndBadPayInfoRejected() {
		DHPlatform platform = DHPlatform.getInstance();
		platform.onDestroy(activity); // a fresh game activity: no logout pending
		// A saved result that is not JSON is still returned as a successful login carrying the raw
		// text.
		ChannelUtils.saveLoginResult(activity, "not json");
		platform.login(activity, (req, code, d) -> record(req, code + "|" + d));
		// Read right away without waiting, so this result is delivered synchronously.
		assertEquals("1|0|not json", results.get(0));

		results.clear();
		// Truncated JSON is rejected at once as "fail to get pay info", again without waiting.
		platform.pay(activity, "{\"uid\":", (req, code, d) -> record(req, code + "|" + d));
		assertEquals("2|1|fail to get pay info", results.get(0));
	}
}
