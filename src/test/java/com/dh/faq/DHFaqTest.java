/*
 * Checks that the FAQ plugin reports init through the callback and that each showFaqs overload
 * opens Helpshift's ParentActivity. The screen is started from a worker thread, so started polls
 * for the intent while idling the main looper instead of reading it once.
 */
package com.dh.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dh.DHSDKHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.plugin.base.faq.IDHFaq;
import com.helpshift.support.activities.ParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DHFaqTest {

	private final List<String> results = new ArrayList<>();
	private final IDHSDKCallback callback = (req, code, data) -> results.add(req + "," + code + "," + data);
	private final IDHFaq faq = DHSDKHelper.getInstance().getFaq();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Helpshift opens its screen from a worker thread: wait (bounded) for the intent. */
	private Intent started() throws InterruptedException {
		// Up to 250 rounds of 20 ms, about five seconds; a null return then fails the test at
		// getComponent.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void initAndShowFaqs() throws Exception {
		faq.init(activity, callback);
		assertEquals("[0,0,operation ok]", results.toString());
		faq.showFaqs(activity);
		// Reading the intent consumes it, so the next check sees only the one opened by the
		// following showFaqs.
		assertEquals(ParentActivity.class.getName(), started().getComponent().getClassName());
		HashMap<String, Object> meta = new HashMap<>();
		meta.put("uid", "u-1");
		faq.showFaqs(activity, meta);
		assertEquals(ParentActivity.class.getName(), started().getComponent().getClassName());
		faq.showFaqs(activity, meta, new String[] {"vip"});
		assertEquals(ParentActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void installFailureReported() {
		Bundle conf = DHFramework.getInstance().getConf(activity).DATA;
		String domain = conf.getString("HF_DOMAIN");
		// An invalid domain makes init fail; the finally block restores the old value even if init
		// throws, so later tests read the real domain.
		conf.putString("HF_DOMAIN", "not a domain");
		try {
			faq.init(activity, callback);
		} finally {
			conf.putString("HF_DOMAIN", domain);
		}
		assertEquals(1, results.size());
		// Only the prefix is fixed, request 0 and code 1; the message after it is not checked.
		assertEquals("0,1,", results.get(0).substring(0, 4));
	}
}
