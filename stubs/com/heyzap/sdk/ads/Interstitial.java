/*
 * Stand-in for the Heyzap ad network SDK's interstitial ad, written from the calls of the app's
 * AdsManager. No ad is shown: the request is only logged.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class Interstitial {

    private static final String TAG = "Interstitial";

    public static void display(Activity activity) {
        Log.i(TAG, "Interstitial shown over " + activity.getClass().getSimpleName()
                + " (stand-in: no ad is shown)");
    }
}
