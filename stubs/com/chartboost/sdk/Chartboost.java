/*
 * Stand-in for the Chartboost ad network SDK's Chartboost class, written from the app's calls.
 * The More Apps page is not shown: the request is only logged with its location.
 */
package com.chartboost.sdk;

import android.util.Log;

public class Chartboost {

    private static final String TAG = "Chartboost";
    private static boolean displayLoadingView;

    public static void setShouldDisplayLoadingViewForMoreApps(boolean shouldDisplay) {
        displayLoadingView = shouldDisplay;
    }

    public static void showMoreApps(String location) {
        Log.i(TAG, "More Apps requested at location " + location
                + (displayLoadingView ? " with a loading view" : "")
                + " (stand-in: no page is shown)");
    }
}
