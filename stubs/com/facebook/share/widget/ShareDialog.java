/*
 * Stand-in for the Facebook SDK's ShareDialog, written from the app's calls. Nothing is posted to
 * any server: showing the dialog logs the content it would post and sends a successful answer
 * with a new post id (posted on the main looper) through the CallbackManager given to
 * registerCallback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareFeedContent;

import java.util.UUID;

public class ShareDialog {

    private static final String TAG = "ShareDialog";
    private static final int REQUEST_CODE = 7102;
    private static final String EXTRA_POST_ID = "post_id";

    private final Activity activity;
    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Never reports a cancel or an error, unlike the SDK's dialog, which the user can dismiss.
     */
    public void show(ShareFeedContent content) {
        String postId = UUID.randomUUID().toString();
        Log.i(TAG, "Posting from " + activity.getClass().getSimpleName() + " (" + content
                + ") as post " + postId);

        final CallbackManager manager = callbackManager;
        final Intent data = new Intent().putExtra(EXTRA_POST_ID, postId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                manager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }
}
