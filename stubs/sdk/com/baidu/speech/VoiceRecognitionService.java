/*
 * Stand-in for the Baidu speech SDK's recognition service (com.baidu.speech.VoiceRecognitionService),
 * which Maven Central does not serve. It is an android.speech.RecognitionService, declared in the
 * manifest, that XGameBaiduSDK's SpeechRecognizer binds to. There is no speech engine in this build:
 * a session reports ready, and on stop that nothing was recognised (ERROR_NO_MATCH); a recognised
 * text reaches the game only from a real recogniser. RecognitionService itself keeps the sessions.
 */
package com.baidu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.util.Log;

public class VoiceRecognitionService extends RecognitionService {
	private static final String TAG = "VoiceRecognitionService";

	@Override
	protected void onStartListening(Intent recognizerIntent, Callback listener) {
		try {
			listener.readyForSpeech(new Bundle());
		} catch (RemoteException e) {
			Log.e(TAG, "client gone", e);
		}
	}

	@Override
	protected void onStopListening(Callback listener) {
		try {
			listener.error(SpeechRecognizer.ERROR_NO_MATCH);
		} catch (RemoteException e) {
			Log.e(TAG, "client gone", e);
		}
	}

	@Override
	protected void onCancel(Callback listener) {
	}
}
