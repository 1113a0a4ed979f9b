/*
 * Application that keeps the application context in a static field and initializes the Baidu map
 * SDK, only logging any exception it throws. It forwards the memory, configuration, terminate and
 * context-attach callbacks to DHProxyFactory. attachBaseContext runs before onCreate.
 */
package com.renberex.xgame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.dh.app.DHProxyFactory;

public class XGameApplication extends Application {
	/**
	 * Null until onCreate runs, so getAppContext returns null when called from attachBaseContext
	 * or earlier.
	 */
	private static Context context;
	
	public void onLowMemory() {
		Log.v("xxxx","XGameApplication APP low ram");
		super.onLowMemory();
		DHProxyFactory.onProxyLowMemory(this);
	}

	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		
		try {
			// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
			SDKInitializer.initialize(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		DealWithDumpFiles();
		DeleteGameResource();

		//初始化DHProxy组件
		DHProxyFactory.onProxyCreate(this);
	}

	public void DeleteGameResource() {
	}
	
	public void DealWithDumpFiles() {
    }	
	
	public void DeleteDumpFiles(String path) {
    }	
	
	public String getFileName()
	{
		return "not found";
	}

	public void SendDumpFiles(String path,String accountID) {
		
	}
	
	
	
	public static Context getAppContext() {
		return XGameApplication.context;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// This runs before MultiDex.install, so any class it reaches at this point must load from
		// the primary dex.
		DHProxyFactory.attachProxyBaseContext(this,base);


		MultiDex.install(base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DHProxyFactory.onProxyConfigurationChanged(this,newConfig);
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		DHProxyFactory.onProxyTrimMemory(this,level);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		DHProxyFactory.onProxyTerminate(this);
	}
}
