/*
 * Translates the SDK's generic analytics events into Tune events through one shared instance.
 * trackEvent copies the caller's map, then routes signup, login, pay, turtorial and levelup to
 * handlers that pull out their special keys and rename the event; any other name is sent
 * unchanged. Every path builds its event with generateTuneEvent and sends it through
 * sendTuneEvent, which stamps the uid last given to setUid. Tune itself is initialised by
 * Application, so init here only reports success.
 */
package com.dh.analysis.channel.tune;

import android.app.Activity;
import android.os.Build;

import com.dh.analysis.AnalysisChannel;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;
import com.tune.ma.application.TuneActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tune - 数据统计SDK
 */
public class DHAnalysis2tune extends AnalysisChannel {
	
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	private static DHAnalysis2tune instance=new DHAnalysis2tune();

	private DHAnalysis2tune() {
	}

	public static DHAnalysis2tune getInstance() {
		return instance;
	}

	@Override
	public String sdkVersion() {
		return "4.10.0";
	}

	@Override
	public void init(Activity act, final IDHSDKCallback callback) {
		Log.d("init");
		callback.onDHSDKResult(0, 0, "operation ok");
	}

	/**
	 * Shared by all calls and empty until setUid runs; sendTuneEvent applies it before every
	 * event, so each event carries the latest uid.
	 */
	private static String userId = "";
	@Override
	public void setUid(Activity act, String uid) {
		userId = uid;
	}

	@Override
	public void trackEvent(Activity act, String event, Map<String, Object> value) {

		// The copy lets the handlers remove their special keys without changing the caller's map.
		Map<String, Object> tmp = new HashMap<String, Object>(value.size());
		tmp.putAll(value);

		if ("signup".equals(event)) {
			trackSignup(act, event, tmp);
		} else if ("login".equals(event)) {
			trackLogin(act, event, tmp);
		} else if ("pay".equals(event)) {
			trackPay(act, event, tmp);
		} else if ("turtorial".equals(event)) {
			trackTutorial(act, event, tmp);
		} else if ("levelup".equals(event)) {
			trackLevelUp(act, event, tmp);
		} else {
			sendEvent(act, Tune.getInstance(), event, tmp);
		}

	}

	private void sendEvent(Activity act, Tune tune, String type, Map<String, Object> value) {
		TuneEvent event = generateTuneEvent(type, value);
		sendTuneEvent(act, tune, event);
	}
	
	private void sendTuneEvent(Activity act, Tune tune, TuneEvent event) {
		tune.setUserId(userId);
		tune.measureEvent(event);
	}

	/**
	 * 生成基础的TuneEvent
	 */
	public TuneEvent generateTuneEvent(String type, Map<String, Object> value) {
		TuneEvent tuneEvent = new TuneEvent(type);
		ArrayList<String> list = new ArrayList<String>();
		// Every entry becomes a string tag, and its value is also queued for the positional
		// attributes; with the HashMap built by trackEvent, iteration order is unspecified, so
		// which values land in attribute1 to attribute5 is not fixed.
		for (Map.Entry<String, Object> entry : value.entrySet()) {
			tuneEvent.withTagAsString(entry.getKey(), String.valueOf(entry.getValue()));
			list.add(String.valueOf(entry.getValue()));
		}
		//attr对应tag下的值，最多5个字段
		for (int i = 0; i < list.size(); i++) {  
			if(i == 0){
				tuneEvent.withAttribute1(list.get(i));
			}else if(i == 1){
				tuneEvent.withAttribute2(list.get(i));
			}else if(i == 2){
				tuneEvent.withAttribute3(list.get(i));
			}else if(i == 3){
				tuneEvent.withAttribute4(list.get(i));
			}else if(i == 4){
				tuneEvent.withAttribute5(list.get(i));
			}else{
				break;
			}	
		}  
		// date1 is always the time the event is built, not any time carried in the map.
		return tuneEvent.withDate1(new Date(System.currentTimeMillis()));
	}

	private void trackLevelUp(Activity act, String type, Map<String, Object> value) {

		// level must be present as an Integer: a missing key unboxes null and throws
		// NullPointerException, another type throws ClassCastException. Removing it keeps level
		// out of the tags and attributes.
		int level = (Integer) value.remove("level");

		TuneEvent tuneEvent = generateTuneEvent("level_achieved", value).withLevel(level);
		Tune tune = Tune.getInstance();
		sendTuneEvent(act, tune, tuneEvent);
	}

	private void trackTutorial(Activity act, String type, Map<String, Object> value) {
		Tune tune = Tune.getInstance();
		
		sendEvent(act, tune, "tutorial_complete", value);
	}

	private void trackPay(Activity act, String type, Map<String, Object> value) {
		// These four keys are removed before generateTuneEvent so they do not also appear as tags;
		// revenue must be an Integer, unboxed the same way as level.
		int revenue = (Integer) value.remove("revenue");
		String currency = (String) value.remove("currency");
		String contentType = (String) value.remove("contentType");
		String contentId = (String) value.remove("contentId");
		
		
		double amount = DHTextUtils.priceFenToYuan(revenue);

		List<TuneEventItem> items = new ArrayList<TuneEventItem>();
		TuneEventItem itemOne = new TuneEventItem(contentId);
		// The purchase is sent as a single item of quantity 1, so the unit price and the item
		// revenue both equal the converted amount.
		itemOne.withQuantity(1).withRevenue(amount).withUnitPrice(amount);
		items.add(itemOne);
		
		TuneEvent tuneEvent = generateTuneEvent("purchase", value)
				.withEventItems(items).withRevenue(amount).withCurrencyCode(currency).withAdvertiserRefId(System.currentTimeMillis()+"");
		Tune tune = Tune.getInstance();
		sendTuneEvent(act, tune, tuneEvent);
		
	}

	private void trackSignup(Activity act, String type, Map<String, Object> value) {

		// Signup removes uname, so it becomes only the Tune user name; login below reads it with
		// get, so there it is also sent as a tag.
		String uname = (String) value.remove("uname");

		Tune tune = Tune.getInstance();
		tune.setUserName(uname);
		sendEvent(act, tune, "registration", value);
	}

	private void trackLogin(Activity act, String type, Map<String, Object> value) {
		String uname = (String) value.get("uname");
		Tune tune = Tune.getInstance();
		tune.setUserName(uname);
		sendEvent(act, tune, "login", value);
	}

	@Override
	public void onStart(Activity act) {
		// Below API 14 Application registers no lifecycle callbacks, so sessions are reported by
		// hand here; on newer versions these methods do nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
			TuneActivity.onStart(act);
		}
	}

	@Override
	public void onResume(Activity act) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
			TuneActivity.onResume(act);
		}
	}

	@Override
	public void onStop(Activity act) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
			TuneActivity.onStop(act);
		}
	}

}
