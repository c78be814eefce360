package com.priletec.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CommonUtils {

	/**
	 * Whether the permission is granted. When it is not and the context is an Activity, the
	 * system is asked for it, so a later call can find it granted.
	 */
	public static boolean checkPermission(Context context, String permission) {
		if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		if (context instanceof Activity) {
			// Request code 100 is used. A context that is not an Activity cannot ask, so the
			// method only reports false.
			ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 100);
		}
		return false;
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The name is empty rather than null when the package lookup fails.
			return "";
		}
	}
}
