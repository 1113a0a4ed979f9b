/*
 * Combines several analysis channels behind one AnalysisChannel singleton. init splits the
 * pipe-separated "dh_analysis_type" from the framework config and initialises each channel from
 * ChannelFactory. Each channel's init result is routed through a main-looper Handler, tagged with
 * that channel's index, and when the count of awaited results reaches zero one combined result
 * goes to the caller's callback. Every other lifecycle or tracking call is forwarded to a channel
 * obtained again from the stored types. onDestroy clears the types and the queued results, after
 * which the forwarding calls do nothing.
 */
package com.dh.analysis.channel.multiple;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.analysis.AnalysisChannel;
import com.dh.analysis.factory.ChannelFactory;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;

import java.util.Map;

/**
 * 多个数据统计插件
 */
public class DHAnalysis2multiple extends AnalysisChannel {
	private DHAnalysis2multiple() {
	}

	/**
	 * Shared by init, the handler and every forwarding method; null before the first init that
	 * finds a type, and null again after onDestroy.
	 */
	private static String[] channelTypes = null;
	/**
	 * Counts results still awaited; init sets it to the number of types and the handler decrements
	 * it, so the starting value is replaced on any init that finds a type.
	 */
	private static int pendingCount = 5;
	private static final Object lock = new Object();

	private static DHAnalysis2multiple instance = new DHAnalysis2multiple();

	public static DHAnalysis2multiple getInstance() {
		return instance;
	}

	@Override
	public String sdkVersion() {
		return "1.0";
	}

	private IDHSDKCallback callback;
	private Activity activity;
	/**
	 * Bound to the main looper, so every channel result is handled on the main thread whichever
	 * thread the channel answers on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(),
			new PluginCallback());

	@Override
    public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
		this.activity = activity;
		this.callback = dhsdkCallback;

		final Bundle metaData = DHFramework.getInstance().getConf(activity).DATA;
		String type = metaData.getString("dh_analysis_type");
		Log.d("analysistype: " + type);

		// With no types nothing is initialised and the callback gets code 1 at once; channelTypes
		// and pendingCount are left untouched.
		if (DHTextUtils.isEmpty(type)) {
			if (dhsdkCallback != null) {
                            dhsdkCallback.onDHSDKResult(0,
					1, "no analysis type defined");
                        }
			return;
		}

		// channel types separated by '|'
		if (type.contains("|")) {
			channelTypes = type.split("\\|");
		} else {
			channelTypes = new String[] { type };
		}
		// E.g. "a|b|c" gives 3, and the combined result is sent when the third result is handled.
		pendingCount = channelTypes.length;

		for (int i = 0; i < pendingCount; i++) {
			// The index is captured per channel so the handler can look up the type name for its
			// log entry.
			final int index = i;
			AnalysisChannel union = ChannelFactory.createChannel(channelTypes[i]);
			if (union != null) {
				union.init(activity, new IDHSDKCallback() {
					@Override
                    public void onDHSDKResult(int requestCode, int resultCode,
							String resultData) {
						postResult(index, requestCode, resultCode, resultData);
					}
				});
			} else {
				// A type with no channel still counts, as a failure, so the combined result comes.
				postResult(index, 0, 1, "operation fail");
			}
		}
	}

	private void postResult(int what, int requestCode, int resultCode,
			String resultData) {
		// what carries the channel index, arg1 and arg2 the codes, and obj the text; the message
		// is handled later on the main thread, never inside this call.
		Message msg = handler.obtainMessage(what, requestCode, resultCode,
				resultData);
		msg.sendToTarget();
	}

	private class PluginCallback implements Handler.Callback {

		/**
		 * Sticky for one round: once any channel reports resultCode 1 it stays true until the
		 * combined result is sent; other nonzero codes do not count as failure.
		 */
		private boolean hasFailure = false;
		/**
		 * Collects one "[type : text] " entry per result, in the order the results are handled.
		 */
		private String resultLog = "";

		@Override
		public boolean handleMessage(Message msg) {
			synchronized (lock) {
				int what = msg.what; // index
				// The index is only valid against the array set by the same init. onDestroy clears
				// the array and also drops queued results; a result that comes after it is dropped
				// here.
				if (channelTypes == null) {
					return false;
				}
				String channelType = channelTypes[what];

				int requestCode = msg.arg1;
				int resultCode = msg.arg2;
				String resultData = (String) msg.obj;

				Log.d("what:" + channelType + ", requestCode:" + requestCode
						+ ", resultCode:" + resultCode + ", resultData:"
						+ resultData);

				hasFailure = hasFailure ? true : (resultCode == 1);

				resultLog += ("[" + channelType + " : " + resultData + "] ");
				pendingCount--;

				// All callbacks have recv
				if (pendingCount <= 0) {
					Log.d("init multiple analysis");

					boolean overallResult = true;
					// overallResult simply becomes !hasFailure; e.g. channel a answering 0 "ok"
					// and b answering 1 "operation fail" give code 1 and "init fail: { [a : ok] [b
					// : operation fail] }".
					overallResult = overallResult ? !hasFailure : overallResult;

					int code = overallResult ? 0 : 1;
					String msgString = overallResult ? "init ok: { "
							: "init fail: { ";
					msgString += resultLog;
					msgString += "}";

					if (callback != null) {
						callback.onDHSDKResult(0, code, msgString);
					}

					// Reset so the next init starts a fresh round.
					hasFailure = false;
					resultLog = "";
				}
			}

			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// because the Handler is not subclassed.
			return false;
		}
	}

	@Override
    public void setUid(Activity activity, String uid) {
		// Channels are looked up from the factory on each call instead of being kept from init; a
		// type that yields null is skipped.
		if (channelTypes != null) {
			for (int i = 0; i < channelTypes.length; i++) {
				AnalysisChannel union = ChannelFactory.createChannel(channelTypes[i]);
				if (union != null) {
					union.setUid(activity, uid);
				}
			}
		}
	}

	@Override
    public void trackEvent(Activity activity, String eventName,
			Map<String, Object> eventValue) {
		if (channelTypes != null) {
			for (int i = 0; i < channelTypes.length; i++) {
				AnalysisChannel union = ChannelFactory.createChannel(channelTypes[i]);
				if (union != null) {
					union.trackEvent(activity, eventName, eventValue);
				}
			}
		}
	}

	@Override
    public void sendDeepLink(Activity activity) {
		if (channelTypes != null) {
			for (int i = 0; i < channelTypes.length; i++) {
				AnalysisChannel union = ChannelFactory.createChannel(channelTypes[i]);
				if (union != null) {
					union.sendDeepLink(activity);
				}
			}
		}
	}

	@Override
    public void onStart(Activity activity) {
		if (channelTypes != null) {
			for (int i = 0; i < channelTypes.length; i++) {
				AnalysisChannel union = ChannelFactory.createChannel(channelTypes[i]);
				if (union != null) {
					union.onStart(activity);
				}
			}
		}
	}

	@Override
    public void onResume(Activity activity) {
		if (channelTypes != null) {
			for (int i = 0; i < channelTypes.length; i++) {
				AnalysisChannel union = ChannelFactory.createChannel(channelTypes[i]);
				if (union != null) {
					union.onResume(activity);
				}
			}
		}
	}

	@Override
    public void onPause(Activity activity) {
		if (channelTypes != null) {
			for (int i = 0; i < channelTypes.length; i++) {
				AnalysisChannel union = ChannelFactory.createChannel(channelTypes[i]);
				if (union != null) {
					union.onPause(activity);
				}
			}
		}
	}

	@Override
    public void onStop(Activity activity) {
		if (channelTypes != null) {
			for (int i = 0; i < channelTypes.length; i++) {
				AnalysisChannel union = ChannelFactory.createChannel(channelTypes[i]);
				if (union != null) {
					union.onStop(activity);
				}
			}
		}
	}

	@Override
    public void onDestroy(Activity activity) {
		// Dropping the queued messages means results not yet handled never reach the callback;
		// pendingCount is left as is until the next init resets it.
		handler.removeCallbacksAndMessages(null);

		channelTypes = null;
		this.activity = null;
		this.callback = null;
	}
}
