/*
 * Callback that receives one raw camera preview frame with its resolution.
 */
package com.renberex.xgame.qrcode.camera;

import android.hardware.Camera.Size;

public interface PreviewFrameShotListener {
    void onPreviewFrame(byte[] data, Size cameraResolution);
}
