package com.galnero.hidden.object.difference.clue.cn.utility;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {

    /**
     * Asks for the phone-state permission; the answer comes to the activity under request code 101.
     */
    public static void requestPermissions(Activity activity) {
        // The activity's onRequestPermissionsResult must match request code 101 to see this
        // answer.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
    }
}
