package com.pelvito.nineties.global;

import android.os.SystemClock;

public class CommonUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    /** Far enough back that the first tap is accepted. */
    private static final long NO_CLICK = Long.MIN_VALUE / 2;
    private static long lastClickTime = NO_CLICK;

    /**
     * False for a tap that comes too soon after the last accepted one.
     */
    public static boolean isClickEnable() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Forgets the last tap, so the next one is accepted. The app calls it on start: a host that
     * starts the app again in the same process (Robolectric) also restarts its clock.
     */
    public static void resetClickTime() {
        lastClickTime = NO_CLICK;
    }
}
