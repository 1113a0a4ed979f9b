/*
 * Routes link, photo, video and mixed-media shares, likes and game invites from the SDK's share
 * layer to the Facebook SDK, and reports each outcome through IDHSDKCallback with a request code
 * and status 0 for success or 1 otherwise. One eager singleton holds the current activity,
 * callback and CallbackManager, so init has to run first: the dialogs register on callbackManager,
 * and the host must forward onActivityResult so that manager and the like-result parser see each
 * result. Each share method builds Facebook content from map keys and passes it to
 * showShareDialog, which checks canShow before opening the dialog. Like results arrive later
 * through handleLikeResult, callbackLiked or callbackUnliked, all using mLikeCallback.
 */
package com.dh.share.channel.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.share.BaseShareChannel;
import com.dh.share.channel.facebook.ui.FBLoginFragment;
import com.dh.share.channel.facebook.ui.WebViewActivity;
import com.dh.share.util.ShareConst;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public class DHShare2facebook extends BaseShareChannel {

    /**
     * Created in init and left in place by onDestroy. Share and invite dialogs register their
     * callbacks here, and onActivityResult feeds results into it, so it is null until init runs,
     * which gameInvite checks.
     */
    private CallbackManager callbackManager;

    /**
     * The private constructor makes this the only instance, so every caller shares the activity
     * and callback fields, and each new request replaces the values stored by the one before.
     */
    private static DHShare2facebook instance = new DHShare2facebook();
    private Activity activity;
    private IDHSDKCallback callback;
    /**
     * Set by like and read by handleLikeResult, callbackLiked and callbackUnliked, so like results
     * always go to the callback of the most recent like call.
     */
    public IDHSDKCallback mLikeCallback;

    private DHShare2facebook() {
    }

    public static DHShare2facebook getInstance() {
        return instance;
    }

    @Override
    public String sdkVersion() {
        return FacebookSdk.getSdkVersion();
    }

    @Override
    public void shareLinks(Activity activity, HashMap<String, String> data, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // Passed to ShareDialog.canShow so the dialog is only opened when it supports this content
        // class.
        Class<? extends ShareContent> type = ShareLinkContent.class;
        String url = data.get("contentURL");
        String title = data.get("contentTitle");
        String imgUrl = data.get("imageURL");
        String description = data.get("contentDescription");

        // An empty or missing imageURL becomes null rather than an empty Uri, so no image is
        // attached, while contentURL is parsed whatever its value.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setContentTitle(title)
                .setImageUrl(DHTextUtils.isEmpty(imgUrl) ? null : Uri.parse(imgUrl))
                .setContentDescription(description)
                .build();

        showShareDialog(type, content);
    }

    @Override
    public void sharePhoto(Activity activity, HashMap<String, Object> data, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;

        String imageURI = (String) data.get("imageURI");
        SharePhoto photo = null;

        // A non-empty imageURI string takes precedence; the bitmap entry is only read when the URI
        // is absent or empty, and if neither is usable photo stays null.
        if (!DHTextUtils.isEmpty(imageURI)) {
            Uri imageUri = Uri.parse(imageURI);

            photo = new SharePhoto.Builder()
                    .setImageUrl(imageUri)
                    .build();
        } else {
            Bitmap bitmap = (Bitmap) data.get("bitmap");

            if (bitmap != null) {
                photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
            }
        }

        if (photo != null) {
            Class<? extends ShareContent> type = SharePhotoContent.class;
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            showShareDialog(type, content);
        } else {
            // Invalid input fails at once with status 1 and no dialog is shown.
            callback.onDHSDKResult(ShareConst.REQ_SHARE, 1, "photo is invalid");
        }
    }

    @Override
    public void shareVideo(Activity activity, HashMap<String, String> data, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // 只支持本地视频
        Class<? extends ShareContent> type = ShareVideoContent.class;
        // The videoURI key must be present, because its value goes straight into Uri.parse.
        Uri videoUri = Uri.parse(data.get("videoURI"));
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(videoUri)
                .build();

        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(video)
                .build();

        showShareDialog(type, content);
    }

    @Override
    public void shareMultiMedia(Activity activity, IdentityHashMap<String, String> data, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;

        ShareMediaContent.Builder builder = new ShareMediaContent.Builder();

        // An IdentityHashMap compares keys by reference, so a caller can pass several entries
        // under equal key text, such as two separate "imageURI" strings, and each one becomes a
        // medium. Its iteration order is not insertion order.
        Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();

        while (iter.hasNext()) {
            final Map.Entry<String, String> entry = iter.next();
            final Object key = entry.getKey();
            final Object val = entry.getValue();
            Log.d(key.toString());

            Uri uri = Uri.parse(val.toString());

            // Keys are matched by text with equals, so the reference-based lookup of the map does
            // not matter here; any other key is logged and skipped.
            if (key.toString().equals("videoURI")) {

                ShareVideo shareVideo = new ShareVideo.Builder()
                        .setLocalUrl(uri)
                        .build();
                builder.addMedium(shareVideo);

            } else if (key.toString().equals("imageURI")) {

                SharePhoto sharePhoto = new SharePhoto.Builder()
                        .setImageUrl(uri)
                        .build();
                builder.addMedium(sharePhoto);

            } else {
                Log.d(key.toString() + " is undefined ");
            }
        }

        Class<? extends ShareContent> type = ShareMediaContent.class;
        ShareMediaContent content = builder.build();

        showShareDialog(type, content);
    }

    /**
     * Relies on the activity and callback fields that the calling share method set just before.
     * Cancel and error both report status 1, and success reports status 0 with the post id in the
     * message.
     */
    private void showShareDialog(Class<? extends ShareContent> type, ShareContent content) {
        if (ShareDialog.canShow(type)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onError(FacebookException e) {
                    Log.d("onError:" + e);
                    callback.onDHSDKResult(ShareConst.REQ_SHARE, 1, e.toString());
                }

                @Override
                public void onCancel() {
                    Log.d("onCancel");
                    callback.onDHSDKResult(ShareConst.REQ_SHARE, 1, "user canceled");
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("onSuccess, postId:" + result.getPostId());
                    callback.onDHSDKResult(ShareConst.REQ_SHARE, 0, "share success, postId:" + result.getPostId());
                }
            });
            // The callback is registered before show, so the result delivered through
            // callbackManager reaches it.
            shareDialog.show(content);
        } else {
            // When the dialog cannot handle this content type, the user sees a toast and the
            // caller gets status 1 without any dialog.
            showInstallToast(activity);
            callback.onDHSDKResult(ShareConst.REQ_SHARE, 1, "Facebook app not install or not open");
            Log.d(type.getName() + ": Facebook app not install or not open");
        }
    }

    @Override
    public void like(Object view, String objectId, int objectType, IDHSDKCallback callback) {
        // A LikeView is configured in place and only its errors are reported here; the like state
        // comes back through onActivityResult and handleLikeResult. An Activity instead opens
        // WebViewActivity with objectId as the page URL. Any other type throws.
        if (view instanceof LikeView) {
            mLikeCallback=callback;

            LikeView likeView = (LikeView) view;
            // The integer objectType is converted with LikeView.ObjectType.fromInt, so it must be
            // a value that enum accepts.
            likeView.setObjectIdAndType(objectId, LikeView.ObjectType.fromInt(objectType));
            likeView.setOnErrorListener(new LikeView.OnErrorListener() {
                @Override
                public void onError(FacebookException error) {
                    Log.d(error.toString());
                    // This uses the callback captured from this call, not mLikeCallback, so a
                    // later like call does not redirect errors from this view.
                    if (callback != null) {
                        callback.onDHSDKResult(ShareConst.REQ_LIKE, 1, error.toString());
                    }
                }
            });

        } else if (view instanceof Activity){

            mLikeCallback=callback;
            Activity activity = (Activity) view;
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("dh_web_url",objectId);
            activity.startActivity(intent);
        }
        else {
            throw new IllegalArgumentException("view type is missing");
        }
    }


    @Override
    public void gameInvite(final Activity activity, final HashMap<String, String> data, final IDHSDKCallback callback) {
        // Without init there is no CallbackManager to register the invite dialog on, so the call
        // stops with status 1.
        if (callbackManager == null) {
            if (callback != null) {
                callback.onDHSDKResult(ShareConst.REQ_INVITE, 1, "facebook not init");
            }
            return;
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // A missing or expired token opens the login fragment first, and the invite is only sent
        // after a successful login; a failed login reports status 1.
        if (accessToken == null || accessToken.isExpired()) {
            FBLoginFragment inviteFrag = FBLoginFragment.newInstance();
            inviteFrag.setFBLoginCallback(new FBLoginFragment.FBLoginListener() {
                @Override
                public void onLoginSuccess(LoginResult result) {
                    requestGameInvite(activity, data, callback);
                }

                @Override
                public void onLoginFail(String error) {
                    if (callback != null) {
                        callback.onDHSDKResult(ShareConst.REQ_INVITE, 1, "facebook not login");
                    }
                }
            });

            inviteFrag.showDialog(activity.getFragmentManager(), "FacebookInviteFragment");

        } else {
            requestGameInvite(activity, data, callback);
        }
    }

    /**
     * Also called directly when a valid token exists. It registers the result callback on
     * callbackManager before showing the request dialog.
     */
    public void requestGameInvite(final Activity activity, final HashMap<String, String> data, final IDHSDKCallback callback) {
        GameRequestDialog gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onCancel() {
                Log.d("Canceled");

                if (callback != null) {
                    callback.onDHSDKResult(ShareConst.REQ_INVITE, 1, "Canceled");
                }
            }

            @Override
            public void onError(FacebookException error) {
                // Guards against a null exception so the caller still gets a readable message.
                String msg = error != null ? String.format("Error: %s", error.toString()) : "facebook invite error";
                Log.d(msg);

                if (callback != null) {
                    callback.onDHSDKResult(ShareConst.REQ_INVITE, 1, msg);
                }
            }

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Log.d("Success");
                Log.d("Request id: " + result.getRequestId());
                Log.d("Recipients:");

                // Recipient ids are copied into a list and sent as a JSON array string; for
                // example, two invited ids give a two-element array as the status 0 message.
                ArrayList<String> list = new ArrayList<String>(result.getRequestRecipients().size());
                for (String recipient : result.getRequestRecipients()) {
                    list.add(recipient);
                }

                String msg = DHJsonUtils.toJson(list);
                Log.d(msg);

                if (callback != null) {
                    callback.onDHSDKResult(ShareConst.REQ_INVITE, 0, msg);
                }
            }
        });

        // The dialog title and text come from the "title" and "msg" keys.
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(data.get("title"))
                .setMessage(data.get("msg"))
                .build();

        GameRequestDialog.show(activity, content);
    }
    /**
     * Reports status 0 to the most recent like callback and does nothing if none is set or
     * onDestroy has cleared it.
     */
    public void callbackLiked(){
        if(mLikeCallback!=null){
            mLikeCallback.onDHSDKResult(ShareConst.REQ_LIKE,0,"open liked page");
        }
    }
    /**
     * Same as callbackLiked but reports status 1 with "not liked".
     */
    public void callbackUnliked(){
        if(mLikeCallback!=null){
            mLikeCallback.onDHSDKResult(ShareConst.REQ_LIKE,1,"not liked");
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Like parsing runs on every result, whatever its request code, before the intent goes to
        // the Facebook callback manager.
        handleLikeResult(data);

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the RESULT_ARGS bundle from the intent extras and acts only when didComplete is 1.
     * Example: object_is_liked true and like_count 5 give JSON with isLike true, complete 1 and
     * likeCount 5, sent with status 0; an unliked result sends the same JSON with status 1.
     */
    private boolean handleLikeResult(Intent data) {
        boolean isHandled = false;
        if (data != null) {
            Bundle extras = data.getExtras();
            Bundle resultBundle = extras != null
                    ? extras.getBundle("com.facebook.platform.protocol.RESULT_ARGS")
                    : null;
            if (resultBundle != null && resultBundle.getInt("didComplete") == 1) {
                isHandled = true;
                boolean isLike = resultBundle.getBoolean("object_is_liked");
                // Always 1 at this point because of the guard above.
                int complete=resultBundle.getInt("didComplete");
                int likeCount = resultBundle.getInt("like_count");
                String likeCountString = resultBundle.getString("like_count_string");
                String socialSentence = resultBundle.getString("social_sentence");
                String completionGesture = resultBundle.getString("completionGesture");

                JsonObject jsonResult=new JsonObject();
                jsonResult.addProperty("isLike",isLike);
                jsonResult.addProperty("complete",complete);
                jsonResult.addProperty("likeCountString",likeCountString);
                jsonResult.addProperty("likeCount",likeCount);
                jsonResult.addProperty("socialSentence",socialSentence);
                jsonResult.addProperty("completionGesture",completionGesture);

                Log.d(jsonResult.toString());
                if(mLikeCallback!=null){
                    mLikeCallback.onDHSDKResult(ShareConst.REQ_LIKE,isLike?0:1,jsonResult.toString());
                }
            }
        }
        return isHandled;
    }

    private void showInstallToast(Context activity) {
        // The toast text is looked up from the "dh_err_facebook_install" string resource.
        DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_facebook_install", activity));
    }

    @Override
    public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
        this.activity = activity;
        this.callback = dhsdkCallback;

        // The SDK is initialised with the application context before the callback manager is
        // created, so later dialogs work after the activity is gone.
        FacebookSdk.sdkInitialize(this.activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Init reports request code 0 with status 0.
        dhsdkCallback.onDHSDKResult(
                0,
                0,
                "operation ok"
        );
    }

    @Override
    public void onDestroy(Activity activity) {
        this.activity = null;
        this.callback = null;
        mLikeCallback = null;
    }

}
