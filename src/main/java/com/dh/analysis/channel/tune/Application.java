/*
 * Connects the host application's lifecycle to the Tune SDK, receiving calls from a proxy host
 * that passes the real Application as self. onProxyCreate reads the advertiser ID, conversion key,
 * push sender ID and icon name from the framework config bundle. It then initialises Tune with
 * them and sets up push notifications on the Tune instance. The configuration, memory and
 * terminate callbacks do nothing. When the dh_eng meta-data flag is true, a listener is attached
 * that only logs Tune's queue, success and failure callbacks.
 */
package com.dh.analysis.channel.tune;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.dh.app.IDHProxyApplication;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.tune.Tune;
import com.tune.TuneListener;
import com.tune.ma.application.TuneActivityLifecycleCallbacks;
import com.tune.ma.application.TuneApplication;
import com.tune.ma.push.settings.TuneNotificationBuilder;

import org.json.JSONObject;

public class Application extends TuneApplication implements IDHProxyApplication
{

	@Override
	public void attachProxyBaseContext(android.app.Application self, Context base)
	{
        super.attachBaseContext(base);
        Log.d("TuneApplication", "attachBaseContext");
	}

	@Override
	public void onProxyCreate(android.app.Application self)
	{
		super.onCreate();
        Log.d("TuneApplication", "onCreate");
        
		// Config values come from the framework's DATA bundle; Bundle.getString returns null for a
		// missing key, and that null is passed on as is.
		Bundle metaData =DHFramework.getInstance().getConf(getApplicationContext()).DATA;
        String advertiserId = metaData.getString("tune_advertiser_ID");
        String conversionKey = metaData.getString("tune_conversion_key");
        String senderId = metaData.getString("tune_sender_id");
        
        // On API 14 and above, activity tracking goes through these callbacks; DHAnalysis2tune
        // calls TuneActivity by hand only below API 14, so each version is tracked one way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
        	self.registerActivityLifecycleCallbacks(new TuneActivityLifecycleCallbacks());
        }
       
        Tune.init(self, advertiserId, conversionKey, true);
        
        String iconName = metaData.getString("tune_icon");
        // A name that resolves to no drawable (a result of zero or less) falls back to the
        // platform default app icon, so the notification builder always gets an icon id.
        int icon = DHResourceUtils.getDrawable(iconName,this);
        if (icon <= 0)
        {
        	icon = android.R.drawable.sym_def_app_icon;
        }
        TuneNotificationBuilder notificationBuilder = new TuneNotificationBuilder(icon);
        Tune.getInstance().setPushNotificationBuilder(notificationBuilder);
        Tune.getInstance().setPushNotificationSenderId(senderId);
        
        // The package name and the logging listener are set only when the dh_eng meta-data is
        // true; otherwise Tune's callbacks produce no log output from here.
        boolean isEng = DHMetaDataUtils.getBoolean(self.getApplicationContext(), "dh_eng");
        if(isEng){
        	Tune.getInstance().setPackageName(self.getPackageName());
        	Log.d("TuneApplication", "add listener");
        	MyTuneListener mtl = new MyTuneListener();
        	Tune.getInstance().setListener(mtl);
        }
	}

	@Override
	public void onProxyConfigurationChanged(android.app.Application self, Configuration config)
	{
	}

	@Override
	public void onProxyLowMemory(android.app.Application self)
	{
	}

	@Override
	public void onProxyTrimMemory(android.app.Application self, int level)
	{
	}

	@Override
	public void onProxyTerminate(android.app.Application self)
	{
	}
	
    // Tune 回调, 仅在 dh_eng 时注册
    public class MyTuneListener implements TuneListener {
        /**
         * Each callback only writes its arguments to logcat, tagged by stage (queued, success or
         * failure), and changes no state.
         */
        public void enqueuedActionWithRefId(String refId) {
            Log.d("TUNE.queued", "enqueuedActionWithRefId:" + refId);
        }

        public void enqueuedRequest(String url, JSONObject postData) {
            Log.d("TUNE.queued", "enqueuedRequest, url:" + url + ", postData:" + postData);
        }

        public void didSucceedWithData(JSONObject data) {
            Log.d("TUNE.success", "didSucceedWithData:" + data.toString());
        }

        public void didFailWithError(JSONObject error) {
            Log.d("TUNE.failure", "didFailWithError:" + error.toString());
        }
    }



}
