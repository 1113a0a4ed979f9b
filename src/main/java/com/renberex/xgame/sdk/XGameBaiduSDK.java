/*
 * Wraps an Android SpeechRecognizer bound to the Baidu VoiceRecognitionService and serves as its
 * listener. The static Baiduyuying methods are the entry points: the load call creates a single
 * instance and its recognizer, and the unload, start and stop calls do nothing until that has
 * happened. Every recognizer call is posted to the UI thread with runOnUiThread, so the static
 * methods return before the work runs. Recognition errors are only logged, while the first
 * recognized candidate is handed to JavaNativeCalls.BaiduVoiceInfo on the native thread.
 */
package com.renberex.xgame.sdk;

import android.app.NativeActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.baidu.speech.VoiceRecognitionService;
import com.renberex.xgame.JavaNativeCalls;
import com.renberex.xgame.XGameMainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class XGameBaiduSDK implements RecognitionListener {
    private static final String TAG = "XgameBaiduSDK";
    /**
     * Singleton set by BaiduyuyingOnLoad; the other static entry points check it for null and
     * return quietly while it is missing.
     */
    private static XGameBaiduSDK s_kBaiduSDK = null;
    /**
     * Created and used only inside UI-thread Runnables, and null until the OnLoad Runnable has
     * run.
     */
    private SpeechRecognizer speechRecognizer = null;

    void OnLoad() {
        Log.d(TAG, "OnLoad Begin.....");
        // SpeechRecognizer must be created and called on the application's main thread, which is
        // why every use here is posted.
        XGameMainActivity.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "OnLoad runOnUiThread Begin.....");
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(XGameMainActivity.mainActivity,
                        new ComponentName(XGameMainActivity.mainActivity, VoiceRecognitionService.class));
                // Registers the static singleton as listener; BaiduyuyingOnLoad assigns it before
                // calling OnLoad, so it is non-null by the time this runs.
                speechRecognizer.setRecognitionListener(XGameBaiduSDK.s_kBaiduSDK);
                Log.d(TAG, "OnLoad runOnUiThread End.....");
            }
        });
        Log.d(TAG, "OnLoad End.....");
    }

    void UnLoad() {
        Log.d(TAG, "UnLoad Begin.....");
        XGameMainActivity.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "UnLoad runOnUiThread Begin.....");
                speechRecognizer.destroy();
                Log.d(TAG, "UnLoad runOnUiThread End.....");
            }
        });
        Log.d(TAG, "UnLoad End.....");
    }

    void StartRecord() {
        Log.d(TAG, "StartRecord Begin.....");
        XGameMainActivity.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "StartRecord runOnUiThread Begin.....");
                Intent intent = new Intent();
                // bindParams has an empty body, so the Intent passed to startListening carries no
                // extras.
                bindParams(intent);
                speechRecognizer.startListening(intent);
                Log.d(TAG, "StartRecord runOnUiThread End.....");
            }
        });
        Log.d(TAG, "StartRecord End.....");
    }

    void bindParams(Intent intent) {
    }

    void StopRecord() {
        Log.d(TAG, "StopRecord Begin.....");
        XGameMainActivity.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "StopRecord runOnUiThread Begin.....");
                speechRecognizer.stopListening();
                Log.d(TAG, "StopRecord runOnUiThread End.....");
            }
        });
        Log.d(TAG, "StopRecord End.....");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.d(TAG, "onBufferReceived.....");
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "onEndOfSpeech.....");
    }

    /**
     * Only logs: a listed code gets its label, then ":" and the number, so ERROR_NETWORK (2) logs
     * its label followed by ":2", and an unlisted code logs just ":" and the number. Nothing is
     * sent to native code.
     */
    @Override
    public void onError(int error) {
        StringBuilder sb = new StringBuilder();
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append("连接超时");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append("网络问题");
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append("音频问题");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append("服务端错误");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append("其它客户端错误");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append("没有语音输入");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append("没有匹配的识别结果");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append("引擎忙");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append("权限不足");
                break;
        }
        sb.append(":" + error);
        Log.e(TAG, "百度语音识别失败：....." + sb.toString());
    }

    @Override
    public void onResults(Bundle results) {
        Log.d(TAG, "onResults.....");
        // Only the first candidate, the best-ranked one, is forwarded; the full list and the raw
        // origin_result are only logged.
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        final String kMsg = nbest.get(0);
        Log.d(TAG, "识别成功：" + Arrays.toString(nbest.toArray(new String[nbest.size()])));
        String json_res = results.getString("origin_result");
        // Pretty-prints origin_result with an indent of 4 when it parses as JSON; otherwise the
        // raw text is logged as a warning, and forwarding goes on either way.
        try {
            Log.d(TAG, "origin_result=\n" + new JSONObject(json_res).toString(4));
        } catch (Exception e) {
            Log.e(TAG, "origin_result=[warning: bad json]\n" + json_res);
        }
        // kMsg is final so this Runnable can capture it and carry it to the native thread.
        JavaNativeCalls.RunOnNativeThread(new Runnable() {
            public void run() {
                try {
                    Log.d(TAG, "NativeThread onResults.....");
                    // Status 0 marks a recognized result; exceptions from the native call are
                    // logged.
                    JavaNativeCalls.BaiduVoiceInfo(0, kMsg);
                } catch (Exception e) {
                    Log.e(TAG, "BaiduVoiceInfo failed", e);
                }
            }
        });
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        Log.d(TAG, "onPartialResults.....");
    }

    /**
     * For event 12, logs one of two labels based on engine_type, where 0 picks the first label and
     * any other value the second; all other events are ignored.
     */
    @Override
    public void onEvent(int event, Bundle params) {
        switch (event) {
            case 12:
                int type = params.getInt("engine_type");
                Log.d(TAG, "*引擎切换至" + (type == 0 ? "在线" : "离线"));
                return;
            default:
                return;
        }
    }

    /**
     * Creates the singleton at most once; a repeated call while it exists does nothing.
     */
    public static void BaiduyuyingOnLoad(NativeActivity activity) {
        if (s_kBaiduSDK == null) {
            Log.d(TAG, "BaiduyuyingOnLoad.....");
            s_kBaiduSDK = new XGameBaiduSDK();
            s_kBaiduSDK.OnLoad();
        }
    }

    /**
     * Destroys the recognizer on the UI thread but leaves s_kBaiduSDK set, so a later load call
     * does not build a new one.
     */
    public static void BaiduyuyingUnLoad() {
        if (s_kBaiduSDK != null) {
            Log.d(TAG, "BaiduyuyingUnLoad.....");
            s_kBaiduSDK.UnLoad();
        }
    }

    public static void BaiduyuyingStartRecord() {
        if (s_kBaiduSDK != null) {
            Log.d(TAG, "BaiduyuyingStartRecord.....");
            s_kBaiduSDK.StartRecord();
        }
    }

    public static void BaiduyuyingStopRecord() {
        if (s_kBaiduSDK != null) {
            Log.d(TAG, "BaiduyuyingStopRecord.....");
            s_kBaiduSDK.StopRecord();
        }
    }
}
