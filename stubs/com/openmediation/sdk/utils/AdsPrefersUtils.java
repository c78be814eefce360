// Stand-in for the OpenMediation ad SDK (not rebuilt): reads what it keeps in its preferences.
package com.openmediation.sdk.utils;

import android.content.Context;

public class AdsPrefersUtils {
    public static final String PREFERENCES = "om_sdk_prefers";

    public static Object getParam(Context context, String key, Object defaultValue) {
        Object value = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
