/*
 * Receives a decode attempt's outcome: failure passes the luminance source, success adds the
 * result and a bitmap, and result-point callbacks are inherited.
 */
package com.renberex.xgame.qrcode.decode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

public interface DecodeListener extends ResultPointCallback {
    void onDecodeFailed(LuminanceSource source);

    void onDecodeSuccess(Result result, LuminanceSource source, Bitmap bitmap);
}
