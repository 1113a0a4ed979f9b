/*
 * Extends the engine's native activity and publishes itself through the static mainActivity and
 * messageHandler, which helpers such as XGameInfo read. Each lifecycle callback calls super and
 * then DHSDKHelper. onDestroy is the exception: it tells the SDK first, then releases the scan
 * camera, the web view, the receivers and listeners and the decode thread, and calls super last.
 * Anything meant for the engine is posted through JavaNativeCalls.RunOnNativeThread, so native
 * code gets it on its own thread. UI work that other threads ask for is moved to the UI thread
 * with runOnUiThread.
 */
package com.renberex.xgame;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dh.DHSDKHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renberex.xgame.qrcode.camera.CameraManager;
import com.renberex.xgame.qrcode.camera.PreviewFrameShotListener;
import com.renberex.xgame.qrcode.decode.DecodeListener;
import com.renberex.xgame.qrcode.decode.DecodeUtils;
import com.renberex.xgame.script.JavaScriptInterface;
import com.renberex.xgame.sdk.XGameSDKHelper;
import com.renberex.xgame.util.SDKConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game's activity: the engine draws into it, and it carries the publisher SDK (its plugins
 * get this activity's lifecycle and results), the web view overlay, the QR code functions, ping,
 * and the device input the engine is told of through JavaNativeCalls.
 */
public class XGameMainActivity extends VisionNativeActivity implements InputManager.InputDeviceListener {
	private static final String TAG = "XGameMainActivity";
	/**
	 * The request code of the camera permission prompt, matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_CAMERA = 7001;
	/**
	 * The width and height in pixels requested from the QR encoder.
	 */
	private static final int QR_CODE_SIZE = 400;
	/**
	 * The timeout for each reachability attempt, so a ping with count n can take about n seconds.
	 */
	private static final int PING_TIMEOUT_MS = 1000;

	/**
	 * Set in onCreate; XGameInfo reads it for every system lookup.
	 */
	public static XGameMainActivity mainActivity;
	public static MessageHandler messageHandler;

	private WebView webView;
	private View scanView;
	/**
	 * Non-null only while a scan holds the camera; the frame and decode callbacks check it to see
	 * whether the scan is still running.
	 */
	CameraManager cameraManager;
	/**
	 * A single thread decodes the frames one at a time in the order they arrive; onDestroy shuts
	 * it down.
	 */
	private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Ids of the connected game pads, so each connect and disconnect reaches the engine only once.
	 */
	private final List<Integer> gamePads = new ArrayList<Integer>();
	private SensorManager sensorManager;
	private TelephonyManager telephonyManager;
	/**
	 * Starts as "0" and is replaced by each signal update.
	 */
	private String currentDBM = "0";

	private final SensorEventListener accelerometerListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// The values are copied out first because the system may reuse the event object after
			// this method returns.
			final float x = event.values[0], y = event.values[1], z = event.values[2];
			JavaNativeCalls.RunOnNativeThread(new Runnable() {
				public void run() {
					JavaNativeCalls.onSensorChanged(x, y, z);
				}
			});
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The notice carries no details; the current type can be read through
			// XGameInfo.getNetworkTypes.
			JavaNativeCalls.RunOnNativeThread(new Runnable() {
				public void run() {
					JavaNativeCalls.onNetworkStatusChanged();
				}
			});
		}
	};

	private PhoneStateListener signalListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the SDK and the listeners start, so the static helpers that read
		// mainActivity work from here on.
		mainActivity = this;
		messageHandler = new MessageHandler(this);

		// init comes before onCreate is forwarded, so the plugins have the callback before their
		// first lifecycle hook.
		DHSDKHelper.getInstance().init(this, XGameSDKHelper.getInstance().getCallback());
		DHSDKHelper.getInstance().onCreate(this);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		listenSignal();
		InputManager inputManager = (InputManager) getSystemService(Context.INPUT_SERVICE);
		// A Handler made on the main thread delivers device events on the UI thread.
		inputManager.registerInputDeviceListener(this, new Handler());
		// Devices that are already connected get no "added" event, so each one is passed through
		// onInputDeviceAdded here; the gamePads check there stops a device from being counted
		// twice.
		for (int id : InputDevice.getDeviceIds()) {
			onInputDeviceAdded(id);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		DHSDKHelper.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DHSDKHelper.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DHSDKHelper.getInstance().onResume(this);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			// The listener is registered only while the activity is resumed and is removed in
			// onPause, so no sensor events arrive in the background.
			sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DHSDKHelper.getInstance().onPause(this);
		sensorManager.unregisterListener(accelerometerListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DHSDKHelper.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		// The SDK hears about the destroy before anything is torn down and before super.
		DHSDKHelper.getInstance().onDestroy(this);
		// This also closes the camera if a scan is still open.
		stopScanQRCode();
		// Already on the UI thread here, so runOnUiThread runs the removal at once.
		removeWebView();
		unregisterReceiver(networkReceiver);
		if (signalListener != null) {
			telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
		}
		((InputManager) getSystemService(Context.INPUT_SERVICE)).unregisterInputDeviceListener(this);
		decodeExecutor.shutdownNow();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DHSDKHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DHSDKHelper.getInstance().onNewIntent(this, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DHSDKHelper.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked because only the camera was asked for; on a denial no
		// scan starts and the engine gets no scan result.
		if (requestCode == REQUEST_CAMERA && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startScanQRCode();
		}
	}

	/** Asks the SDK to exit; its answer (request code 3) ends the game through DHSDKCallback. */
	public void exitGame() {
		// Only the platform plugin's exit is called, not the fan-out in DHPlugin.
		DHSDKHelper.getInstance().getPlatform().exit(this, XGameSDKHelper.getInstance().getCallback());
	}

	public int getDeviceDPI() {
		return getResources().getDisplayMetrics().densityDpi;
	}

	/** An int meta-data value of the application, or def when it is missing or unreadable. */
	public int getMetaInt(String name, int def) {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// Bundle.getInt also returns def when the value is stored with another type, for
			// example the string "12".
			return info.metaData == null ? def : info.metaData.getInt(name, def);
		} catch (PackageManager.NameNotFoundException e) {
			return def;
		}
	}

	// ---- web view overlay

	/** msg.obj is a WebViewMessage: the page, its position and size in pixels, its zoom. */
	public void loadWebView(Message msg) {
		// The cast throws if msg.obj is not a WebViewMessage.
		MessageHandler.WebViewMessage page = (MessageHandler.WebViewMessage) msg.obj;
		// Drops any earlier overlay so only one web view exists at a time.
		removeWebView();
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		JavaScriptInterface bridge = new JavaScriptInterface(this);
		// Page scripts reach the bridge under whatever name its toString() returns.
		webView.addJavascriptInterface(bridge, bridge.toString());
		webView.setWebViewClient(new WebViewClient());
		// A scale of 1.5 becomes an initial scale of 150 percent; 0 or less keeps the WebView's
		// default.
		if (page.scale > 0) {
			webView.setInitialScale((int) (page.scale * 100));
		}
		// The int casts truncate: a width of 320.9 becomes 320.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) page.width, (int) page.height);
		params.leftMargin = (int) page.x;
		params.topMargin = (int) page.y;
		// addContentView places the overlay above the existing content, offset by the margins.
		addContentView(webView, params);
		webView.loadUrl(page.url);
	}

	/** Closes the overlay; the JS bridge calls it off the UI thread, so it runs there. */
	public void removeWebView() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (webView != null) {
					ViewGroup parent = (ViewGroup) webView.getParent();
					if (parent != null) {
						parent.removeView(webView);
					}
					// The view is detached before destroy because a WebView must leave its
					// hierarchy before it is destroyed.
					webView.destroy();
					webView = null;
				}
			}
		});
	}

	// ---- QR code

	/**
	 * Makes a QR code image of info and saves it as PNG, named by the SHA-256 of info; returns its
	 * path, "" on failure (an empty info among them).
	 */
	public String getQRCodeByInfo(String info) {
		// UTF-8 lets non-ASCII text encode; MARGIN sets the quiet zone to 2 modules.
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 2);
		FileOutputStream out = null;
		try {
			// Width and height are read back from the matrix rather than assumed to equal
			// QR_CODE_SIZE.
			BitMatrix matrix = new QRCodeWriter().encode(info, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);
			int width = matrix.getWidth(), height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row at y * width + x, so in a 400-wide image the
					// point (3, 2) lands at index 803.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			File dir = new File(getFilesDir(), "qrcode");
			dir.mkdirs();
			// The same info always maps to the same file name, so encoding it again overwrites the
			// file instead of adding one.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(info.getBytes("UTF-8"));
			// BigInteger(1, digest) keeps the value positive, and toString(16) drops leading
			// zeros, so the name can be shorter than 64 hex digits.
			File file = new File(dir, "qr_" + new BigInteger(1, digest).toString(16) + ".png");
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (WriterException | IllegalArgumentException | NoSuchAlgorithmException e) {
			Log.e(TAG, "QR encode failed", e);
		} catch (IOException e) {
			Log.e(TAG, "QR save failed", e);
		} finally {
			// The stream is closed on every path, including after the return above.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}

	/**
	 * Shows the camera over the game and reads preview frames until one holds a QR code, whose
	 * text goes to the engine (onScanResult). Asks for the camera permission first where needed.
	 */
	public void startScanQRCode() {
		runOnUiThread(new Runnable() {
			public void run() {
				// A scan that is already open makes this a no-op.
				if (scanView != null) {
					return;
				}
				// From API 23 the permission is checked at run time; on a grant,
				// onRequestPermissionsResult calls this method again.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
					return;
				}
				cameraManager = new CameraManager();
				// If the camera fails to open, no view is added and cameraManager goes back to
				// null.
				if (!cameraManager.open()) {
					Log.e(TAG, "no camera for the QR scan");
					cameraManager = null;
					return;
				}
				// Layout and view ids are looked up by name through resId.
				scanView = LayoutInflater.from(XGameMainActivity.this).inflate(resId("xgame_qrcode_scan", "layout"), null);
				addContentView(scanView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				scanView.findViewById(resId("xgame_qrcode_cancel", "id")).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopScanQRCode();
					}
				});
				SurfaceView preview = (SurfaceView) scanView.findViewById(resId("xgame_qrcode_preview", "id"));
				preview.getHolder().addCallback(new SurfaceHolder.Callback() {
					@Override
					public void surfaceCreated(SurfaceHolder holder) {
						// The preview can start only once the surface exists; the null check
						// covers a scan that was stopped before the surface came up.
						if (cameraManager != null) {
							cameraManager.startPreview(holder);
							// Only one frame is requested here; further frames are requested only
							// after a failed decode.
							cameraManager.requestPreviewFrameShot(frameListener);
						}
					}

					@Override
					public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					}

					@Override
					public void surfaceDestroyed(SurfaceHolder holder) {
					}
				});
			}
		});
	}

	/**
	 * Does nothing when no scan is open; it is called from cancel, the back key, a successful
	 * decode and onDestroy.
	 */
	private void stopScanQRCode() {
		if (cameraManager != null) {
			cameraManager.close();
			cameraManager = null;
		}
		if (scanView != null) {
			((ViewGroup) scanView.getParent()).removeView(scanView);
			scanView = null;
		}
	}

	private int resId(String name, String type) {
		// getIdentifier returns 0 when no resource has that name.
		return getResources().getIdentifier(name, type, getPackageName());
	}

	/** Each preview frame is decoded on a worker thread; the next one is asked for on failure. */
	private final PreviewFrameShotListener frameListener = new PreviewFrameShotListener() {
		@Override
		public void onPreviewFrame(final byte[] data, final Camera.Size cameraResolution) {
			// Decoding runs on the single executor so the UI thread never waits for it.
			decodeExecutor.execute(new Runnable() {
				public void run() {
					DecodeUtils.decode(data, cameraResolution.width, cameraResolution.height, decodeListener);
				}
			});
		}
	};

	private final DecodeListener decodeListener = new DecodeListener() {
		@Override
		public void foundPossibleResultPoint(ResultPoint point) {
		}

		@Override
		public void onDecodeFailed(LuminanceSource source) {
			// Back on the UI thread, where cameraManager is changed, so the null check sees
			// whether the scan was stopped; if it was, no further frame is requested.
			runOnUiThread(new Runnable() {
				public void run() {
					if (cameraManager != null) {
						cameraManager.requestPreviewFrameShot(frameListener);
					}
				}
			});
		}

		@Override
		public void onDecodeSuccess(final Result result, LuminanceSource source, Bitmap bitmap) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The scan is stopped before reporting so the camera is released and no
					// further frame is requested.
					stopScanQRCode();
					JavaNativeCalls.RunOnNativeThread(new Runnable() {
						public void run() {
							JavaNativeCalls.onScanResult(result.getText());
						}
					});
				}
			});
		}
	};

	// ---- network

	/** The last signal strength in dBm, "0" while unknown. */
	public String getCurrentDBM() {
		return currentDBM;
	}

	private void listenSignal() {
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return;
		}
		signalListener = new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				final int dbm = signalDbm(signalStrength);
				// Integer.MAX_VALUE is the platform's marker for an unavailable value; in that
				// case "0" is stored.
				final boolean known = dbm != Integer.MAX_VALUE;
				currentDBM = known ? String.valueOf(dbm) : "0";
				JavaNativeCalls.RunOnNativeThread(new Runnable() {
					public void run() {
						// known reaches the engine as the string "true" or "false".
						JavaNativeCalls.onDBMChanged(String.valueOf(known), currentDBM);
					}
				});
			}
		};
		telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	/** The signal in dBm, Integer.MAX_VALUE when the strength says none. */
	private static int signalDbm(SignalStrength signal) {
		// From API 29 every cell's strength is checked, and the first one with a real dBm value
		// wins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			for (CellSignalStrength cell : signal.getCellSignalStrengths()) {
				if (cell.getDbm() != Integer.MAX_VALUE) {
					return cell.getDbm();
				}
			}
			return Integer.MAX_VALUE;
		}
		if (signal.isGsm()) {
			int asu = signal.getGsmSignalStrength();
			// GSM ASU becomes dBm as -113 + 2 * asu, so asu 15 gives -83 dBm; 99 means unknown.
			return asu == 99 ? Integer.MAX_VALUE : -113 + 2 * asu;
		}
		// On older systems a non-GSM signal is read as CDMA dBm.
		return signal.getCdmaDbm();
	}

	/**
	 * Pings address count times on a worker thread (an ICMP echo, or a TCP probe where ICMP is not
	 * allowed) and tells the engine: status 0 when any reply came, 1 otherwise; times in ms; the
	 * IPv4 address as a number (127.0.0.1 is 0x7f000001).
	 */
	public void pingAddress(final String address, final int count, long objID, long nUserData) {
		new Thread(new Runnable() {
			public void run() {
				// Starts as failure so that an exception leaves status at 1.
				int status = 1;
				String reason;
				long ip = 0;
				int responses = 0;
				float min = 0, max = 0, sum = 0, sumSq = 0;
				try {
					InetAddress inet = InetAddress.getByName(address);
					if (inet instanceof Inet4Address) {
						for (byte b : inet.getAddress()) {
							ip = (ip << 8) | (b & 0xff);
						}
					}
					for (int i = 0; i < count; i++) {
						long start = System.nanoTime();
						// An attempt with no reply within the timeout is not counted and adds
						// nothing to the times.
						if (inet.isReachable(PING_TIMEOUT_MS)) {
							float rtt = (System.nanoTime() - start) / 1e6f;
							// The first reply sets min directly because min starts at 0, which
							// Math.min would otherwise keep.
							min = responses == 0 ? rtt : Math.min(min, rtt);
							max = Math.max(max, rtt);
							sum += rtt;
							sumSq += rtt * rtt;
							responses++;
						}
					}
					status = responses > 0 ? 0 : 1;
					reason = responses > 0 ? "ok" : "timeout";
				} catch (UnknownHostException e) {
					reason = "unknown host";
				} catch (IOException e) {
					// getMessage may be null, and String.valueOf then gives "null".
					reason = String.valueOf(e.getMessage());
				}
				// The average comes from the running sum; with replies of 10 and 20 ms, avg is 15.
				final float avg = responses > 0 ? sum / responses : 0;
				// This is the population deviation from the sum of squares: 500 / 2 - 225 = 25, so
				// stdev is 5. Math.max(0, ...) keeps float rounding from making the root of a
				// negative number.
				final float stdev = responses > 0 ? (float) Math.sqrt(Math.max(0, sumSq / responses - avg * avg)) : 0;
				final int fStatus = status;
				final String fReason = reason;
				final float fMin = min, fMax = max;
				// responses is widened to long for onPingResult.
				final long fIp = ip, fResponses = responses;
				JavaNativeCalls.RunOnNativeThread(new Runnable() {
					public void run() {
						JavaNativeCalls.onPingResult(fStatus, fReason, avg, fMin, fMax, stdev, fIp, fResponses);
					}
				});
			}
		}, "xgame-ping").start();
	}

	// ---- input

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the loss of focus is reported; regaining focus sends nothing.
		if (!hasFocus) {
			JavaNativeCalls.RunOnNativeThread(new Runnable() {
				public void run() {
					JavaNativeCalls.onWindowLostFocus();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so the activity's default back action never runs.
		// During a scan it only closes the scan; otherwise both the SDK and the engine are told.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (scanView != null) {
				stopScanQRCode();
				return true;
			}
			DHSDKHelper.getInstance().onBackPressed(this);
			JavaNativeCalls.RunOnNativeThread(new Runnable() {
				public void run() {
					JavaNativeCalls.onBackKeyDown();
				}
			});
			return true;
		}
		// A held key repeats onKeyDown, so only the first press (repeat count 0) sends DOWN;
		// onKeyUp always sends UP.
		if (event.getRepeatCount() == 0 && sendGamePadKey(SDKConstants.KeyState.DOWN, keyCode)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (sendGamePadKey(SDKConstants.KeyState.UP, keyCode)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private boolean sendGamePadKey(final SDKConstants.KeyState state, int keyCode) {
		// Keys with no mapping give null and fall through to the default handling.
		final SDKConstants.KeyCodes code = SDKConstants.KeyCodes.fromAndroid(keyCode);
		if (code == null) {
			return false;
		}
		JavaNativeCalls.RunOnNativeThread(new Runnable() {
			public void run() {
				JavaNativeCalls.onUpdateKeyValue(state, code);
			}
		});
		return true;
	}

	/** Joystick moves: the left stick (X, Y), the right stick (Z, RZ) and the hat (d-pad axes). */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// All three axis pairs go to the engine in one posted runnable, so they arrive together.
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
				&& event.getAction() == MotionEvent.ACTION_MOVE) {
			final float lx = event.getAxisValue(MotionEvent.AXIS_X), ly = event.getAxisValue(MotionEvent.AXIS_Y);
			final float rx = event.getAxisValue(MotionEvent.AXIS_Z), ry = event.getAxisValue(MotionEvent.AXIS_RZ);
			final float hx = event.getAxisValue(MotionEvent.AXIS_HAT_X), hy = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
			JavaNativeCalls.RunOnNativeThread(new Runnable() {
				public void run() {
					JavaNativeCalls.onUpdateRockerValue(lx, ly, SDKConstants.RockerType.LEFT);
					JavaNativeCalls.onUpdateRockerValue(rx, ry, SDKConstants.RockerType.RIGHT);
					JavaNativeCalls.onUpdateMotionValue(hx, hy);
				}
			});
			return true;
		}
		return super.onGenericMotionEvent(event);
	}

	private static boolean isGamePad(InputDevice device) {
		// A null device, for example one unplugged between getting its id and the lookup, counts
		// as not a pad.
		int sources = device == null ? 0 : device.getSources();
		return (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
	}

	@Override
	public void onInputDeviceAdded(int deviceId) {
		// The contains check keeps a device that was added both from onCreate and by a later event
		// from being reported twice.
		if (!gamePads.contains(deviceId) && isGamePad(InputDevice.getDevice(deviceId))) {
			gamePads.add(deviceId);
			JavaNativeCalls.RunOnNativeThread(new Runnable() {
				public void run() {
					JavaNativeCalls.onConnectedGamePad();
				}
			});
		}
	}

	@Override
	public void onInputDeviceRemoved(int deviceId) {
		// Integer.valueOf makes this remove(Object) rather than remove(int index); remove(5) would
		// drop the sixth entry instead of the id 5.
		if (gamePads.remove(Integer.valueOf(deviceId))) {
			JavaNativeCalls.RunOnNativeThread(new Runnable() {
				public void run() {
					JavaNativeCalls.onDisconnectedGamePad();
				}
			});
		}
	}

	@Override
	public void onInputDeviceChanged(int deviceId) {
	}
}
