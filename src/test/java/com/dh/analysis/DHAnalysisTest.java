/*
 * Runs the SDK's analysis plugin under Robolectric and checks both the callback strings and what
 * each analytics library recorded or logged. The tests edit the configuration Bundle that
 * DHFramework returns. setUp copies it and restore puts the copy back, so keys one test sets do
 * not reach the next. The init helper clears the collected results, calls init and then drains the
 * main looper, so callbacks posted there are counted before the assertions read the list.
 */
package com.dh.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.dh.DHSDKHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.plugin.base.analysis.IDHAnalysis;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.tune.Tune;
import com.tune.TuneEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DHAnalysisTest {

	private final List<String> results = new ArrayList<>();
	/**
	 * Each callback becomes one "requestCode,resultCode,data" string, so a whole result list can
	 * be compared through a single toString.
	 */
	private final IDHSDKCallback callback = (req, code, data) -> results.add(req + "," + code + "," + data);
	private final IDHAnalysis analysis = DHSDKHelper.getInstance().getAnalysis();
	private Activity activity;
	private Bundle conf;
	private Bundle saved;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		conf = DHFramework.getInstance().getConf(activity).DATA;
		// A snapshot taken before any test changes the configuration; restore rebuilds the Bundle
		// from it.
		saved = new Bundle(conf);
	}

	@After
	public void restore() {
		// Clearing first drops keys a test added, which putAll alone would leave behind.
		conf.clear();
		conf.putAll(saved);
	}

	private List<String> init() {
		results.clear();
		analysis.init(activity, callback);
		// Results posted to the main looper arrive only when it idles; without this the returned
		// list could still be empty.
		shadowOf(Looper.getMainLooper()).idle();
		return results;
	}

	/**
	 * Searches every message Robolectric captured from android.util.Log, because some channel
	 * outcomes are checked only through their log lines.
	 */
	private boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void initMultipleCombinesEveryChannel() {
		// Result code 0 with one bracketed outcome per channel; the failures test shows that one
		// failing channel turns the combined code into 1.
		assertEquals("[0,0,init ok: { [appsflyer : operation ok] [facebook : operation ok] "
				+ "[talkingdata : operation ok] [tune : operation ok] }]", init().toString());
		assertEquals("LVSGLOBALTDAPPID", TalkingDataGA.getAppId());
		analysis.onCreate(activity);
		assertTrue(logged("appsflyer send DeepLinkData:"));
		analysis.exit(activity, callback);
		// Index 1 is the exit result, because init() cleared the list and its own result is
		// element 0.
		assertEquals("3,0,operation ok", results.get(1));
	}

	@Test
	public void payEventReachesEachChannelInYuan() {
		conf.putBoolean("dh_eng", true);
		init();
		analysis.setUid(activity, "uid-7");
		Map<String, Object> pay = new HashMap<>();
		pay.put("revenue", 650);
		pay.put("currency", "USD");
		pay.put("contentType", "gems");
		pay.put("contentId", "gem60");
		pay.put("orderId", "order-7");
		analysis.trackEvent(activity, "pay", pay);
		analysis.trackEvent(activity, "payRequest", pay);
		analysis.trackEvent(activity, "paySuccess", pay);
		// A revenue of 650 reaches each channel as 650 / 100 = 6.5, while the caller's map still
		// holds 650, so the conversion leaves the passed map unchanged.
		assertEquals(650, pay.get("revenue"));

		assertTrue(logged("af_revenue=6.5"));
		assertTrue(logged("\"_valueToSum\":6.5"));
		TuneEvent purchase = null;
		// If several purchase events were measured the last one is kept; if there is none,
		// purchase stays null and the next line fails.
		for (TuneEvent e : Tune.getInstance().getMeasuredEvents()) {
			if ("purchase".equals(e.getEventName())) {
				purchase = e;
			}
		}
		assertEquals(6.5, purchase.getRevenue(), 0);
		assertEquals("uid-7", purchase.getUserId());
		TDGAVirtualCurrency.Charge charge = TDGAVirtualCurrency.getCharge("order-7");
		assertEquals(6.5, charge.currencyAmount, 0);
		assertEquals("uid-7", charge.accountId);
		assertTrue(charge.isPaid());
		assertEquals(TDGAAccount.AccountType.ANONYMOUS, TDGAAccount.getCurrentAccount().getAccountType());
		// TalkingData's generic event keeps the raw 650, unlike the 6.5 charge checked above.
		assertEquals(650, TalkingDataGA.getEvents().get(TalkingDataGA.getEvents().size() - 1).values.get("revenue"));
	}

	@Test
	public void tuneProxyApplicationStartedWithTheApp() {
		// No init call here: the conversion key and the first "session" event are already present
		// before the test body runs.
		Tune tune = Tune.getInstance();
		assertEquals("lvsglobalconversionkey", tune.getConversionKey());
		assertEquals("session", tune.getMeasuredEvents().get(0).getEventName());
	}

	@Test
	public void failures() {
		conf.putString("dh_analysis_type", "appsflyer|dh");
		// Channels are separated by "|"; the failing "dh" channel makes the combined code 1 while
		// the appsflyer outcome is still reported.
		assertEquals("[0,1,init fail: { [appsflyer : operation ok] [dh : operation fail] }]", init().toString());
		conf.remove("dh_analysis_type");
		// Each step removes one more setting, so each message shows the check that fails first: no
		// type list, then an unknown plugin name, then no plugin name.
		assertEquals("[0,1,no analysis type defined]", init().toString());
		conf.putString("dh_analysisName", "nosuch");
		assertEquals("[0,1,operation fail]", init().toString());
		conf.remove("dh_analysisName");
		assertEquals("[0,1,init params fail]", init().toString());
	}
}
