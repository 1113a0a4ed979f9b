/*
 * onStartCommand loads every stored transaction, adds their count to pending, and starts a check
 * with retries for each one. Every callback, success or failure, calls done, which lowers pending
 * and stops the service once it reaches zero. Only the success callback deletes a transaction, so
 * a failed one stays in the store for a later start.
 */
package com.dh.platform.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.callback.OrderResultCallback;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHTransData;

import java.util.List;

/**
 * For "action.dh.queryandconsume": checks each transaction still in the order store at the server
 * again, and deletes those the server now confirms. The service stops when every check ended.
 */
public class DHTransService extends Service {
	public static final String ACTION_QUERY_AND_CONSUME = "action.dh.queryandconsume";
	/**
	 * Checks still running, summed over all start requests, so a second start while checks are
	 * running adds to the same count.
	 */
	private int pending;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent or any other action does nothing except stop this start.
		if (intent == null || !ACTION_QUERY_AND_CONSUME.equals(intent.getAction())) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		List<DHTransData> list = OrderStore.getInstance(this).getAllTrans();
		Log.d("stored trans: " + list.size());
		pending += list.size();
		// With nothing stored and nothing in flight, no callback will ever call done, so the
		// service stops here.
		if (pending == 0) {
			stopSelf(startId);
		}
		for (final DHTransData data : list) {
			DHPlatform.getInstance().getSDKCfg().verifyOrderWithRetry(this, data, new OrderResultCallback() {
				@Override
				public void onResult(DHPlatformOrderResult result) {
					// The onResult callback deletes the transaction whatever value the result's
					// getResult holds.
					OrderStore.getInstance(DHTransService.this).deleteTrans(data.getId());
					Log.d("consumed trans, " + data);
					done(startId);
				}

				@Override
				public void onFailed(int errorNo, String strMsg) {
					Log.e("trans kept, " + data + ": " + strMsg);
					done(startId);
				}
			});
		}
		return START_NOT_STICKY;
	}

	private void done(int startId) {
		pending -= 1;
		// Compared with <= rather than ==, so the service still stops if the count drops below
		// zero.
		if (pending <= 0) {
			// stopSelf with a start id stops the service only when that id is the latest start, so
			// checks begun by a later start keep it running.
			stopSelf(startId);
		}
	}
}
