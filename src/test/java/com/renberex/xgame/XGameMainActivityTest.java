/*
 * Robolectric tests that drive the game activity the way its native engine would, by calling
 * XGameJNIHelper's static entry points and then checking what came back. Results are read from
 * call logs that ShadowJavaNativeCalls and ShadowVisionNativeActivity keep in static lists, from
 * started intents and from a local PublisherServer. setUp starts that server and stores its URL
 * under "dh_serverUrl" before the activity is built. Sign-in and binding tests go through the
 * helpers bindWith, loginWith, googleScreen and facebookScreen. Work done on worker threads is
 * waited for by polling the main looper with await and dialog.
 */
package com.renberex.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.renberex.xgame.host.PublisherServer;
import com.renberex.xgame.host.ShadowJavaNativeCalls;
import com.renberex.xgame.host.ShadowVisionNativeActivity;
import com.renberex.xgame.lvs.global.R;
import com.renberex.xgame.script.JavaScriptInterface;
import com.renberex.xgame.sdk.DHSDKCallback;
import com.renberex.xgame.sdk.XGameBaiduSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The game shell driven from the engine's side: XGameJNIHelper and friends, then the looper. */
@RunWith(RobolectricTestRunner.class)
public class XGameMainActivityTest {
	/**
	 * Built and set up anew for each test; inputReachesTheEngine also uses it to pause and resume
	 * the activity.
	 */
	private ActivityController<XGameMainActivity> controller;
	private XGameMainActivity activity;
	private PublisherServer server;
	/**
	 * Taken once per test instance; used for sticky broadcasts, permission grants and system
	 * services that are not tied to the activity.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Order matters here: the call logs are static and would keep entries from the previous test,
	 * and the server URL is written before the activity is built, so it is already in place while
	 * the activity is created.
	 */
	@Before
	public void setUp() throws Exception {
		ShadowJavaNativeCalls.reset();
		ShadowVisionNativeActivity.reset();
		server = new PublisherServer();
		server.start();
		DHFramework.getInstance().getConf(app).DATA.putString("dh_serverUrl", server.url());
		controller = Robolectric.buildActivity(XGameMainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Runs every task queued on the main looper. Robolectric does not run posted work on its own,
	 * so each check of a handler's effect must come after a call to this.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The engine's last call of that name, waiting (bounded) for worker threads. */
	private static String await(String name) throws InterruptedException {
		// Each pass idles the looper and then sleeps 20 ms, so 500 passes allow about ten seconds
		// for a network reply or a worker thread.
		for (int i = 0; i < 500; i++) {
			idle();
			List<String> found = ShadowJavaNativeCalls.named(name);
			if (!found.isEmpty()) {
				// Returns the newest entry, so an earlier call of the same name in this test does
				// not hide the one just triggered.
				return found.get(found.size() - 1);
			}
			TimeUnit.MILLISECONDS.sleep(20); // Thread.sleep is faked in this package
		}
		// On timeout the empty string is returned rather than thrown, so the caller's assertEquals
		// or startsWith check fails and shows what was expected.
		return "";
	}

	/** The view of the dialog fragment of that tag once it shows, waiting (bounded) for the server. */
	private View dialog(String tag) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			// The fragment may exist before its view or dialog does, so all three checks are
			// needed before the view can be returned.
			DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
			if (f != null && f.getView() != null && f.getDialog().isShowing()) {
				return f.getView();
			}
			TimeUnit.MILLISECONDS.sleep(20);
		}
		// Unlike await, a missing dialog fails right here, because the callers go on to look up
		// views inside it.
		throw new AssertionError("no dialog " + tag);
	}

	/** Logs in as a known guest, then picks the channel in the link dialog that bindAccount opens. */
	private void bindWith(String channel) throws InterruptedException {
		// Registers the device's stored guest uid with the server, so the quick visitor login that
		// follows succeeds against it.
		server.addGuest(DHSPUtils.getInstance(activity).getString("dh_uid", ""));
		XGameJNIHelper.openLoginJNI("{}");
		assertTrue(await("DHLoginResult").startsWith("DHLoginResult(1,LoginType_Quick_Visitor,"));
		XGameJNIHelper.bindAccount();
		ListView list = dialog("dh_guest_link_dialog").findViewById(R.id.dh_link_list);
		// Every item is compared, and each one equal to the channel name is clicked. A channel
		// missing from the list clicks nothing, so the caller's next step waits until it times
		// out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (channel.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
			}
		}
		idle();
	}

	/** The engine's login by channel, its earlier calls forgotten. */
	private void loginWith(String channel) {
		// Clearing the log first means the DHLoginResult that await finds later can only come from
		// this login.
		ShadowJavaNativeCalls.reset();
		XGameJNIHelper.openLoginJNI("{\"channel\":\"" + channel + "\"}");
		idle();
	}

	/** Plays Google's sign-in screen: the user picks the account uid, or backs out (null). */
	private void googleScreen(String uid) throws Exception {
		// Takes the intent the SDK started for a result. The class-name check fails early if the
		// login went to some other screen.
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
				screen.getComponent().getClassName());
		Intent result = new Intent();
		if (uid != null) {
			// Builds the account from JSON through the library's own factory. The id and tokenId
			// are both derived from uid, so each test user gets distinct values.
			result.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"" + uid + "\",\"tokenId\":\"id-"
					+ uid + "\",\"expirationTime\":\"0\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"" + uid + "\"}"));
		}
		// Backing out is played as RESULT_CANCELED with an empty intent;
		// cancelledSignInFailsTheLogin relies on this to get a failed login.
		shadowOf(activity).receiveResult(screen, uid != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
	}

	/** Plays Facebook's login screen (FacebookActivity): the user logs in as uid, or backs out (null). */
	private void facebookScreen(String uid) throws Exception {
		// Idles first, because the Facebook login screen is started by posted work and is not yet
		// in the started-activity queue when this is called.
		idle();
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(FacebookActivity.class.getName(), screen.getComponent().getClassName());
		Intent result = new Intent();
		if (uid != null) {
			// The login request that went out in the launch intent is reused, so the token result
			// is matched to the same request on the way back.
			Object request = screen.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
			AccessToken token = new AccessToken("fb-" + uid, FacebookSdk.getApplicationId(), uid,
					Arrays.asList("public_profile"), null,
					AccessTokenSource.WEB_VIEW, null, null, null);
			// LoginClient.Result is built by reflection through its static createTokenResult, with
			// the request and a web-view token for uid.
			Class<?> loginClient = Class.forName("com.facebook.login.LoginClient$Result");
			result.putExtra("com.facebook.LoginFragment:Result", (Parcelable) ReflectionHelpers.callStaticMethod(
					loginClient, "createTokenResult", ClassParameter.from(request.getClass(), request),
					ClassParameter.from(AccessToken.class, token)));
		}
		shadowOf(activity).receiveResult(screen, uid != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
	}

	@Test
	public void launcherStartsTheGameWithTheSdkSetUp() {
		XGameZLauncherActivity launcher = Robolectric.buildActivity(XGameZLauncherActivity.class).setup().get();
		assertEquals(XGameMainActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// The launcher hands off to the main activity and finishes, so it never stays on the back
		// stack.
		assertTrue(launcher.isFinishing());
		assertEquals(activity, XGameMainActivity.mainActivity);
		assertTrue(DHSDKCallback.isInit);
	}

	@Test
	public void toastUrlUpdateAndUnknownMessages() {
		XGameJNIHelper.showToastJNI("saved", false);
		XGameJNIHelper.initLeBian();
		XGameJNIHelper.openUrlJNI("http://127.0.0.1/news");
		XGameJNIHelper.downloadAppJNI("a.apk", "http://127.0.0.1/a.apk", "");
		// No handler case exists for this message id; the checks below confirm that it neither
		// throws nor starts anything.
		XGameMainActivity.messageHandler.sendEmptyMessage(4242);
		idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		assertEquals("http://127.0.0.1/news", shadowOf(activity).getNextStartedActivity().getDataString());
		// Only the URL was opened as an activity; the download and the unknown message start none.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Only the LeBian init reports back to the engine; the toast, URL and download calls add
		// nothing to the log.
		assertEquals("[onLeBianFinish()]", ShadowJavaNativeCalls.calls.toString());
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor download = downloads.query(new DownloadManager.Query());
		assertTrue(download.moveToFirst());
		// The download was queued with the system DownloadManager under the given file name.
		assertTrue(download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/a.apk"));

		XGameJNIHelper.rateApp("");
		// With an empty argument, rateApp opens a store details page for this app's own package
		// name.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
				.endsWith("details?id=" + activity.getPackageName()));
	}

	@Test
	public void webViewIsClosedByItsJsBridge() {
		XGameJNIHelper.loadWebViewJNI("http://127.0.0.1/board", 10, 20, 300, 200, 1);
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The WebView is expected to be the last child added to the content frame.
		WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
		assertEquals("http://127.0.0.1/board", shadowOf(web).getLastLoadedUrl());
		// The third size argument, 300, becomes the layout width.
		assertEquals(300, web.getLayoutParams().width);
		((JavaScriptInterface) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge"))
				.callHandler("closeWebView");
		idle();
		assertNull(web.getParent());
	}

	@Test
	public void loginLinkSkusPayRoleAndLogoutReachTheEngine() throws Exception {
		server.addGuest(DHSPUtils.getInstance(activity).getString("dh_uid", ""));
		server.addProduct("gem_300", 300, "USD", "300 gems");
		XGameJNIHelper.openLoginJNI("{}");
		assertTrue(await("DHLoginResult").startsWith("DHLoginResult(1,LoginType_Quick_Visitor,"));
		// After a successful login checkToken reports 0.
		assertEquals(0, XGameJNIHelper.checkToken());

		XGameJNIHelper.getLinkedInfo();
		assertTrue(await("onLinkedInfo").startsWith("onLinkedInfo(1,"));
		XGameJNIHelper.linkAccount("qq"); // a domestic channel: no union in this build
		assertEquals("onLinkedStatus(0)", await("onLinkedStatus"));
		XGameJNIHelper.querySkus("gem_60,gem_300");
		assertTrue(await("onQuerySkusInfo").contains("gem_300"));
		XGameJNIHelper.paymentJNI("{\"uid\":\"u1\",\"price\":300,\"proId\":\"gem_300\"}");
		XGameJNIHelper.submitExtendDataJNI("{\"type\":\"levelUp\",\"roleId\":\"7\"}");
		// Payment and role data are posted on worker threads; this waits up to about ten seconds
		// until the server has at least one of each.
		for (int i = 0; i < 500 && (server.orders().isEmpty() || server.roles().isEmpty()); i++) {
			idle();
			TimeUnit.MILLISECONDS.sleep(20);
		}
		// The server keeps orders by key; the test expects exactly the one order and reads its
		// proid.
		assertEquals("gem_300", server.orders().values().iterator().next().get("proid"));
		assertEquals("levelUp,7", server.roles().get(0).get("type") + "," + server.roles().get(0).get("roleId"));

		XGameJNIHelper.openLogOutJNI();
		// Logout is the last step, so its result proves that the session from the login above was
		// still active.
		assertEquals("DHLogoutResult(1)", await("DHLogoutResult"));
	}

	@Test
	public void googleAccountIsBoundThenSignsIn() throws Exception {
		bindWith("google");
		googleScreen("g-ann");
		// A linked status of 1 marks the bind as done; the same uid is then used to sign in below.
		assertEquals("onLinkedStatus(1)", await("onLinkedStatus"));

		// the server knows the bound Google user: its sign-in is taken at once
		loginWith("google");
		googleScreen("g-ann");
		// tk1001 and 1001 are the token and id the server gives the first account it binds.
		assertTrue(await("DHLoginResult").startsWith("DHLoginResult(1,LoginType_Common,tk1001,1001,"));

		// a Google user bound already cannot be bound again (the SDK signs out of Google)
		XGameJNIHelper.linkAccount("google");
		googleScreen("g-ann");
		// Linking the same Google user again reports 0.
		assertEquals("onLinkedStatus(0)", await("onLinkedStatus"));
	}

	@Test
	public void facebookAccountIsBoundThenANewOneRegisters() throws Exception {
		bindWith("facebook");
		// The first Facebook user is bound to the guest account.
		facebookScreen("fb-1");
		assertEquals("onLinkedStatus(1)", await("onLinkedStatus"));

		// a Facebook user new to the server takes the account it made in the registration dialog
		loginWith("facebook");
		facebookScreen("fb-2");
		// A Facebook user the server does not know yet opens RegistrationDialog. Confirming it
		// makes a new account, which the server numbers 1002 after the 1001 bound earlier.
		dialog("RegistrationDialog").findViewById(R.id.dh_reg_ok).performClick();
		assertTrue(await("DHLoginResult").startsWith("DHLoginResult(1,LoginType_Common,tk1002,1002,"));
	}

	@Test
	public void cancelledSignInFailsTheLogin() throws Exception {
		loginWith("google");
		googleScreen(null);
		// Both cancelled screens give the same failed login string. Its 1058 is the value
		// getChannelID returns in deviceFigures.
		assertEquals("DHLoginResult(0,,,,,,1058,0,,,0)", await("DHLoginResult"));
		loginWith("facebook");
		facebookScreen(null);
		assertEquals("DHLoginResult(0,,,,,,1058,0,,,0)", await("DHLoginResult"));
		// The server's request log is empty, showing that a cancelled sign-in is handled entirely
		// on the device.
		assertTrue(server.requests().isEmpty()); // nothing reached the server
	}

	@Test
	public void sdkFailuresReachTheEngineAsFailures() {
		// A fresh callback is fed raw results directly, so no network or screen is involved.
		DHSDKCallback callback = new DHSDKCallback();
		callback.onDHSDKResult(1, 0, "not json");
		callback.onDHSDKResult(1, 1, null);
		callback.onDHSDKResult(24, 0, "not json");
		callback.onDHSDKResult(4, 1, "");
		callback.onDHSDKResult(20, 1, "");
		callback.onDHSDKResult(3, 1, "stay");
		// Six results give five engine calls in the same order. Malformed login data (not JSON, or
		// null) gives the same failure as a failed login; the linked-info, logout and SKU failures
		// each map to their own call, and the last result adds nothing.
		assertEquals(Arrays.asList("DHLoginResult(0,,,,,,1058,0,,,0)", "DHLoginResult(0,,,,,,1058,0,,,0)",
				"onLinkedInfo(0,,)", "DHLogoutResult(0)",
				"onQuerySkusInfo(0,)"), ShadowJavaNativeCalls.calls);
		// None of these failures may end the game.
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void likeShareAndCustomerServiceOpenTheirPages() throws Exception {
		// The INTERNET permission is granted first; the like page is checked through the
		// dh_web_url extra of the intent it starts.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		XGameJNIHelper.like("facebook", 0, "http://127.0.0.1/fans");
		Intent like = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://127.0.0.1/fans", like.getStringExtra("dh_web_url"));
		XGameJNIHelper.share("facebook", "link", "{\"contentURL\":\"http://127.0.0.1/g\",\"imageURL\":\"http://127.0.0.1/i.png\"}");
		assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		XGameJNIHelper.openCS("{\"uid\":\"1000\"}");
		// Customer service starts its screen after async work, so the loop waits up to about five
		// seconds for any started activity.
		for (int i = 0; i < 250 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			idle();
			TimeUnit.MILLISECONDS.sleep(20);
		}
		assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().startsWith("com.helpshift"));
	}

	@Test
	public void restartStartsOverAndExitEndsTheGame() {
		XGameJNIHelper.restartGameJNI();
		idle();
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(XGameZLauncherActivity.class.getName(), restart.getComponent().getClassName());
		// The restart intent targets the launcher and must carry FLAG_ACTIVITY_CLEAR_TASK, which
		// drops the old task.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		XGameJNIHelper.exitGameJNI();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deviceFigures() throws Exception {
		// Battery level 30 on a scale of 200 is sent as a sticky broadcast, so it can be read with
		// a null receiver.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
				.putExtra(BatteryManager.EXTRA_SCALE, 200)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		assertEquals(XGameInfo.BATTERY_CHARGING, XGameJNIHelper.getBatteryState());
		// 30 / 200 gives 15 percent, not 30: the scale is taken into account.
		assertEquals(15f, XGameJNIHelper.getBatteryPercent(), 0.01);
		// Data partition with 1000 blocks in total, 300 free and 200 available. The available size
		// below uses 200, not the free count of 300.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 200);
		assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, XGameJNIHelper.getTotalDiskSize());
		assertEquals(200L * ShadowStatFs.BLOCK_SIZE, XGameJNIHelper.getDeviceAvailableDiskSize());
		assertEquals(Build.MODEL, XGameJNIHelper.getDeviceModel());
		assertEquals(Build.VERSION.RELEASE, XGameJNIHelper.getDeviceSystemVersion());
		// Two calls in a row must give the same UUID, so the value is kept and not made anew each
		// time.
		assertEquals(XGameJNIHelper.getDeviceUUID(), XGameJNIHelper.getDeviceUUID());
		assertEquals(activity.getResources().getDisplayMetrics().densityDpi, XGameJNIHelper.getDeviceDPI());
		assertEquals(1058, XGameJNIHelper.getChannelID());
		// One degree of longitude at the equator is about 111319.5 metres, checked to within one
		// metre.
		assertEquals(111319.5, XGameJNIHelper.getDistanceByLatLng(0, 0, 0, 1), 1);

		XGameJNIHelper.displayMapAroundSelf(121.5, 31.25);
		// Arguments come as longitude then latitude, but the geo URI puts latitude first, with six
		// decimals and zoom 16.
		assertEquals("geo:31.250000,121.500000?z=16", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(XGameJNIHelper.searchGeo(31.25f, 121.5f));
		// The reply lists the latitude, then the longitude, then an address, which is empty here.
		assertEquals("OnReciveLocation(1,31.25,121.5,)", await("OnReciveLocation")); // no address there

		XGameJNIHelper.mobileVibrate(300);
		// The vibrator shadow records the requested duration of 300 ms.
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location rome = new Location(LocationManager.GPS_PROVIDER);
		rome.setLatitude(41.9);
		rome.setTime(1700000000000L);
		Location berlin = new Location(LocationManager.NETWORK_PROVIDER);
		berlin.setLatitude(52.5);
		berlin.setTime(rome.getTime() - 3600000); // an hour older than the GPS fix
		shadowOf(lm).simulateLocation(rome);
		shadowOf(lm).simulateLocation(berlin);
		// Both providers now have a last known fix; GPS holds the newer one.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		XGameJNIHelper.startLocation();
		assertEquals(41.9, XGameJNIHelper.getLantitude(), 1e-6); // the newest last known fix
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2);
		here.setLongitude(121.5);
		// A fresh GPS fix while listening must reach the engine and replace the latitude read
		// before.
		shadowOf(lm).simulateLocation(here);
		idle();
		// Stopping comes after idle, so the update posted for the fix above has already been
		// delivered.
		XGameJNIHelper.stopLocation();
		assertEquals("onUpdateGPSLocation()", ShadowJavaNativeCalls.named("onUpdateGPSLocation").get(0));
		assertEquals(31.2, XGameJNIHelper.getLantitude(), 1e-6);
	}

	@Test
	public void qrCodeMadeIsScannedBack() throws Exception {
		// An empty text yields an empty path, not a file.
		assertEquals("", XGameJNIHelper.getQRCodeByInfo(""));
		// "Aa" and "BB" share a String hash code: each text keeps its own file
		assertTrue(!XGameJNIHelper.getQRCodeByInfo("Aa").equals(XGameJNIHelper.getQRCodeByInfo("BB")));
		String path = XGameJNIHelper.getQRCodeByInfo("room 42");
		Bitmap qr = BitmapFactory.decodeFile(path);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		XGameJNIHelper.startScanQRCode();
		idle();
		// The preview id is looked up by resource name rather than by the generated R class.
		SurfaceView preview = activity.findViewById(activity.getResources().getIdentifier("xgame_qrcode_preview", "id",
				activity.getPackageName()));
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			// Every callback on the fake holder is told the surface exists, since Robolectric
			// never creates a real one.
			c.surfaceCreated(preview.getHolder()); // the host made the preview's surface
		}
		Camera camera = activity.cameraManager.getCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A preview frame holds a full-size luma plane followed by chroma at half the size; for
		// example 640 by 480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// An all-white frame holds no code, so the first callback must make the scanner ask for
		// another frame.
		Arrays.fill(frame, (byte) 255);
		shadowOf(camera).invokePreviewCallback(frame.clone()); // nothing to read: the next frame is asked for
		for (int y = 0; y < qr.getHeight() && y < size.height; y++) {
			for (int x = 0; x < qr.getWidth() && x < size.width; x++) {
				// Only the luma plane is filled, row by row at y * width + x, with the low byte of
				// each QR pixel; for black or white pixels that byte is 0 or 255. The copy is
				// clipped to the smaller of the two images.
				frame[y * size.width + x] = (byte) (qr.getPixel(x, y) & 0xff);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals("onScanResult(room 42)", await("onScanResult"));
		// A successful scan releases the camera and clears cameraManager.
		assertNull(activity.cameraManager);
	}

	@Test
	public void pingLoopback() throws Exception {
		XGameJNIHelper.pingAddress("127.0.0.1", 2, 7, 0);
		String result = await("onPingResult");
		// The result is passed as the assertion message, so a failed match shows the full string.
		assertTrue(result, result.startsWith("onPingResult(0,ok,") && result.endsWith(",2130706433,2)"));
	}

	@Test
	public void recognisedSpeechReachesTheEngine() {
		XGameBaiduSDK.BaiduyuyingOnLoad(activity);
		XGameBaiduSDK.BaiduyuyingStartRecord();
		idle();
		Bundle results = new Bundle();
		// Two candidates are offered; only the first, the best match, reaches the engine.
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("go north", "gone")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		assertEquals("BaiduVoiceInfo(0,go north)", ShadowJavaNativeCalls.named("BaiduVoiceInfo").get(0));
	}

	@Test
	public void editBoxTextReachesTheEngine() {
		// Opens the text-entry dialog with "old" as the current text.
		activity.showSoftKeyboard("old", 0, 0);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = dialog.findViewById(activity.getResources().getIdentifier("xgame_edit_text", "id",
				activity.getPackageName()));
		assertEquals("old", edit.getText().toString());
		edit.setText("new name");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		List<String> calls = ShadowVisionNativeActivity.calls;
		// The new text is sent before the close notice; the order is checked through the indexes.
		assertTrue(calls.toString(), calls.get(0).startsWith("nativeSetText(new name,"));
		assertEquals("nativeOnEditorClosed()", calls.get(1));
	}

	@Test
	public void inputReachesTheEngine() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// The activity is paused and resumed after the accelerometer is added; the expected
		// onSensorChanged entry depends on this cycle.
		controller.pause().resume();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2, 9.8f }).build());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
		coords.setAxisValue(MotionEvent.AXIS_RZ, -1f);
		MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
		// A single joystick move with x at 0.5 and rz at -1 yields two rocker calls, one per stick
		// with its own side, plus one motion call with zeros.
		activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] { props }, new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 0,
				0, InputDevice.SOURCE_JOYSTICK, 0));
		InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("pad");
		// The device id and sources are set by reflection, so id 5 resolves to a gamepad in the
		// add and remove callbacks below.
		ReflectionHelpers.setField(pad, "mId", 5);
		ReflectionHelpers.setField(pad, "mSources", InputDevice.SOURCE_GAMEPAD);
		shadowOf((InputManager) activity.getSystemService(Context.INPUT_SERVICE)).addInputDevice(pad);
		activity.onInputDeviceAdded(5);
		activity.onInputDeviceRemoved(5);
		activity.onWindowFocusChanged(false);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
						Arrays.asList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build())).build());
		idle();
		// The whole log is compared in order, so an extra or reordered engine call from any of the
		// inputs above fails the test.
		assertEquals(Arrays.asList("onSensorChanged(1.0,2.0,9.8)", "onBackKeyDown()", "onUpdateKeyValue(DOWN,A)",
				"onUpdateKeyValue(UP,A)", "onUpdateRockerValue(0.5,0.0,LEFT)", "onUpdateRockerValue(0.0,-1.0,RIGHT)",
				"onUpdateMotionValue(0.0,0.0)",
				"onConnectedGamePad()", "onDisconnectedGamePad()", "onWindowLostFocus()", "onDBMChanged(true,-95)",
				"onNetworkStatusChanged()"), ShadowJavaNativeCalls.calls);
		assertEquals("-95", XGameJNIHelper.getNetWorkDBM());
	}
}
