/*
 * Stand-in for the Heyzap ad network SDK's banner view, written from the app's calls. It is a
 * plain, empty view: loading it asks for no ad from any server and only logs the request.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class BannerAdView extends View {

    private static final String TAG = "BannerAdView";

    public BannerAdView(Activity activity) {
        super(activity);
    }

    public void load() {
        Log.i(TAG, "Banner requested (stand-in: no ad is shown)");
    }

    public void destroy() {
        Log.i(TAG, "Banner destroyed");
    }
}
