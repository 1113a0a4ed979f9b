package com.renberex.xgame.qrcode.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera for the QR scan: opens it, shows its preview and hands single preview frames
 * (NV21, the preview size given along) to a PreviewFrameShotListener.
 */
public class CameraManager {
	private Camera camera;
	private boolean previewing;

	/** Opens the first camera; false when there is none or it is in use. */
	public boolean open() {
		if (camera != null) {
			return true;
		}
		try {
			camera = Camera.open();
			if (camera == null && Camera.getNumberOfCameras() > 0) {
				camera = Camera.open(0);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			camera = null;
		}
		return camera != null;
	}

	public Camera getCamera() {
		return camera;
	}

	/** Starts the preview on the given surface. */
	public void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		if (previewing) {
			camera.stopPreview();
			previewing = false;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Asks for the next preview frame; the listener gets it once. */
	public void requestPreviewFrameShot(final PreviewFrameShotListener listener) {
		if (camera == null || !previewing) {
			return;
		}
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera cam) {
				if (camera != null) {
					listener.onPreviewFrame(data, cam.getParameters().getPreviewSize());
				}
			}
		});
	}

	public void close() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			if (previewing) {
				camera.stopPreview();
			}
			camera.release();
			camera = null;
			previewing = false;
		}
	}
}
