/*
 * Stand-in for the Heyzap ad network SDK's HeyzapAds class, written from the app's calls. The
 * stand-in never puts an ad on screen, so no ad is there to take a back press.
 */
package com.heyzap.sdk.ads;

public class HeyzapAds {

    /**
     * True when an ad on screen took the back press; the stand-in shows none, so always false.
     */
    public static boolean onBackPressed() {
        return false;
    }
}
