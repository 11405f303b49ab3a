package com.pelvito.nineties.global;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions, asked for from Android 6.0 (Marshmallow) on.
 */
public class MarshMallowHelper {

    /**
     * True when every permission is granted; otherwise asks for them under requestCode and the
     * answer comes to the activity's onRequestPermissionsResult.
     */
    public boolean isPermissionGranted(Activity activity, int requestCode, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public boolean checkGrantResults(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
