/*
 * Exercises the share plugin's Facebook channel under Robolectric: link, photo, video and media
 * sharing, likes through a LikeView result or an in-app web page, game invites that need a login
 * first, the rate dialog and failure messages. No Facebook screen runs; answer takes the intent
 * the plugin started for a result and feeds a built result Bundle back through onActivityResult,
 * as FacebookActivity would. setUp grants INTERNET, snapshots the configuration and runs init, so
 * each test begins with the init result in the list. restore puts the configuration back and
 * clears the access token, so every test starts without a token.
 */
package com.dh.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dh.DHSDKHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.plugin.base.share.IDHShare;
import com.dh.share.channel.facebook.ui.FBLoginFragment;
import com.dh.share.channel.facebook.ui.WebViewActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.widget.LikeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DHShareTest {

    private final List<String> results = new ArrayList<>();
    private final IDHSDKCallback callback = (req, code, data) -> results.add(req + "," + code + "," + data);
    private final IDHShare share = DHSDKHelper.getInstance().getShare();
    private Activity activity;
    private Bundle conf;
    private Bundle saved;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        conf = DHFramework.getInstance().getConf(activity).DATA;
        saved = new Bundle(conf);
        share.init(activity, callback);
    }

    @After
    public void restore() {
        conf.clear();
        conf.putAll(saved);
        // Clears the token gameInviteLogsInFirstWithoutToken sets, since
        // shareCallsReportTheirResults expects no token.
        AccessToken.setCurrentAccessToken(null);
    }

    private String last() {
        // The most recent result; fails with an index error if none has come.
        return results.get(results.size() - 1);
    }

    /** The Facebook dialog started for a result, answered as FacebookActivity would. */
    private void answer(int resultCode, Bundle resultArgs) {
        // Consumes the next started-for-result intent, so each answer must follow exactly one call
        // that started one.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // The reply copies the request's extras, so whatever the plugin put there comes back with
        // the reply, and the result Bundle is added under RESULT_ARGS.
        Intent data = new Intent().putExtras(started.intent.getExtras());
        data.putExtra("com.facebook.platform.protocol.RESULT_ARGS", resultArgs);
        share.onActivityResult(activity, started.requestCode, resultCode, data);
    }

    private static Bundle bundle(String... keyValues) {
        Bundle b = new Bundle();
        // keyValues must hold key, value pairs; an odd count throws at keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }

    @Test
    public void shareCallsReportTheirResults() {
        // The first result is setUp's init.
        assertEquals("0,0,operation ok", last());
        HashMap<String, String> link = new HashMap<>();
        link.put("contentURL", "https://example.com/game");
        link.put("contentTitle", "Game");
        link.put("imageURL", "https://example.com/game.png");
        link.put("contentDescription", "Play");
        share.shareLinks(activity, link, callback);
        answer(Activity.RESULT_OK, bundle("postId", "post-1"));
        // The postId from the result Bundle is appended to the success message.
        assertEquals("6,0,share success, postId:post-1", last());
        link.remove("imageURL"); // the image is optional
        share.shareLinks(activity, link, callback);
        // A cancel gesture gives code 1 "user canceled" even though the result code is RESULT_OK.
        answer(Activity.RESULT_OK, bundle("completionGesture", "cancel"));
        assertEquals("6,1,user canceled", last());

        // no Facebook app and no token: these dialogs cannot show
        HashMap<String, Object> photo = new HashMap<>();
        photo.put("imageURI", "https://example.com/p.png");
        share.sharePhoto(activity, photo, callback);
        assertEquals("6,1,Facebook app not install or not open", last());
        // Besides the callback, the user gets a toast asking for the Facebook app.
        assertEquals("Please install or open the Facebook app first", ShadowToast.getTextOfLatestToast());
        HashMap<String, String> video = new HashMap<>();
        video.put("videoURI", "file:///sdcard/v.mp4");
        share.shareVideo(activity, video, callback);
        assertEquals("6,1,Facebook app not install or not open", last());
        IdentityHashMap<String, String> media = new IdentityHashMap<>();
        media.put("imageURI", "https://example.com/p.png");
        media.put("videoURI", "file:///sdcard/v.mp4");
        share.shareMultiMedia(activity, media, callback);
        assertEquals("6,1,Facebook app not install or not open", last());
        // An empty map has no imageURI and fails with "photo is invalid".
        share.sharePhoto(activity, new HashMap<>(), callback);
        assertEquals("6,1,photo is invalid", last());
    }

    @Test
    public void likeThroughLikeViewResult() {
        share.like(new LikeView(activity), "https://www.facebook.com/game", LikeView.ObjectType.PAGE.getValue(), callback);
        Bundle args = new Bundle();
        // These keys are the ones a like dialog returns in its result Bundle.
        args.putInt("didComplete", 1);
        args.putBoolean("object_is_liked", true);
        args.putInt("like_count", 12);
        Intent data = new Intent().putExtra("com.facebook.platform.protocol.RESULT_ARGS", args);
        share.onActivityResult(activity, 1, Activity.RESULT_OK, data);
        // Liked gives code 0 and JSON starting with isLike true and complete 1; the rest, such as
        // the count, is not checked.
        assertTrue(last(), last().startsWith("19,0,{\"isLike\":true,\"complete\":1,"));
        args.putBoolean("object_is_liked", false);
        share.onActivityResult(activity, 1, Activity.RESULT_OK, data);
        assertTrue(last(), last().startsWith("19,1,{\"isLike\":false"));
    }

    private WebViewActivity openLikePage() {
        // Liking with an activity instead of a LikeView opens WebViewActivity with the URL under
        // KEY_URL.
        share.like(activity, "https://www.facebook.com/game", 0, callback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.facebook.com/game", intent.getStringExtra(WebViewActivity.KEY_URL));
        // Robolectric does not launch started activities itself, so the page is built from the
        // intent the plugin started.
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        return c.get();
    }

    private View view(Activity a, String name) {
        // Views are looked up by resource name at runtime rather than through R.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    @Test
    public void likePageReportsLikedOrUnliked() {
        WebViewActivity page = openLikePage();
        WebView web = (WebView) view(page, "dh_web");
        assertEquals("https://www.facebook.com/game", shadowOf(web).getLastLoadedUrl());
        view(page, "dh_web_back").performClick();
        assertTrue(page.isFinishing());
        // Leaving before the page has finished loading reports "not liked".
        assertEquals("19,1,not liked", last());

        page = openLikePage();
        web = (WebView) view(page, "dh_web");
        // onPageFinished is called by hand; after it, closing reports the page as liked.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.facebook.com/game");
        view(page, "dh_web_close").performClick();
        assertEquals("19,0,open liked page", last());

        page = openLikePage();
        web = (WebView) view(page, "dh_web");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.facebook.com/game");
        page.onBackPressed();
        // The back key after loading reports liked, as the close button does.
        assertEquals("19,0,open liked page", last());

        // a load error shows the error view; leaving from it is never liked
        page = openLikePage();
        web = (WebView) view(page, "dh_web");
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://www.facebook.com/game");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.facebook.com/game");
        // The error view stays visible even though onPageFinished came after the error.
        assertEquals(View.VISIBLE, view(page, "nodata_view").getVisibility());
        view(page, "dh_back").performClick();
        assertEquals("19,1,not liked", last());

        // reloading from the error view shows the page again
        page = openLikePage();
        web = (WebView) view(page, "dh_web");
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://www.facebook.com/game");
        view(page, "dh_refresh").performClick();
        // Refresh hides the error view again, so a later finish and close report liked.
        assertEquals(View.GONE, view(page, "nodata_view").getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.facebook.com/game");
        view(page, "dh_web_close").performClick();
        assertEquals("19,0,open liked page", last());
    }

    @Test
    public void gameInviteLogsInFirstWithoutToken() {
        HashMap<String, String> invite = new HashMap<>();
        invite.put("title", "Join");
        invite.put("msg", "Race with me");
        share.gameInvite(activity, invite, callback);
        // Idling lets the login fragment be added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        FBLoginFragment login = (FBLoginFragment) activity.getFragmentManager().findFragmentByTag("FacebookInviteFragment");
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // the retained fragment is created again after a rotation: its login goes on, none starts anew
        login.onActivityCreated(null);
        // Null shows that re-creating the fragment started no second login.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // A cancelled result under Facebook's login request code ends the invite with "facebook
        // not login".
        login.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_CANCELED, null);
        assertEquals("21,1,facebook not login", last());

        // With a current token the invite dialog opens at once, without the login fragment.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "100000000000001", "user-1",
                null, null, null, null, null, null));
        share.gameInvite(activity, invite, callback);
        // to[0] and to[1] are the invitees; the result lists them as a JSON array.
        Bundle sent = bundle("request", "req-1", "to[0]", "111", "to[1]", "222");
        answer(Activity.RESULT_OK, sent);
        assertEquals("21,0,[\"111\",\"222\"]", last());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs work the click posted before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateDialogButtons() {
        // Null params give the default title "Rate XGame".
        share.rate(activity, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate XGame", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The negative button dismisses the dialog.
        assertFalse(dialog.isShowing());

        HashMap<String, String> params = new HashMap<>();
        params.put("title", "Like it?");
        params.put("positiveTxt", "Yes");
        share.rate(activity, params);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // positiveTxt from params replaces the positive button's label.
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the market page for this package.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // no store app: a toast, or the given page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.rate(activity, params);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // With checkActivities on, the market intent finds no app, and since params names no page
        // a toast is shown.
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failures() {
        conf.putString("dh_shareName", "nosuch");
        share.init(activity, callback);
        // An unknown plugin name makes init fail with "operation fail".
        assertEquals("0,1,operation fail", last());
        conf.remove("dh_shareName");
        share.shareLinks(activity, new HashMap<>(), callback);
        // With no plugin name, a share call reports "init params fail" under request code 0.
        assertEquals("0,1,init params fail", last());

        // before any channel has loaded
        DHShare fresh = new DHShare();
        // A new DHShare with no channel loaded reports version "0", and like fails with "operation
        // fail".
        assertEquals("0", fresh.sdkVersion());
        fresh.like(activity, "https://www.facebook.com/game", 0, callback);
        assertEquals("19,1,operation fail", last());
    }
}
