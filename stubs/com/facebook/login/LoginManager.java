/*
 * Stand-in for the Facebook SDK's LoginManager, written from the app's calls. It signs in without
 * a server: logging in sets a new, unexpired current AccessToken and sends a successful answer
 * (posted on the main looper) through the CallbackManager given to registerCallback.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final String TAG = "LoginManager";
    private static final int REQUEST_CODE = 7101;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && AccessToken.getCurrentAccessToken() != null) {
                    callback.onSuccess(new LoginResult());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Shows no login screen and grants every permission asked for; the SDK opens a login activity
     * where the user may cancel.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken token = new AccessToken(UUID.randomUUID().toString(),
                System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        AccessToken.setCurrentAccessToken(token);
        Log.i(TAG, "Signed in from " + activity.getClass().getSimpleName() + " with permissions "
                + permissions + ": " + token);

        final CallbackManager manager = callbackManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                manager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
            }
        });
    }
}
