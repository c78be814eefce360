/*
 * Stores two boolean flags in the private preferences file "USER_PROPERTY_FILE", each with a
 * getter that defaults to false and a setter.
 */
package com.galnero.hidden.object.difference.clue.cn.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

public class SPFUtils {

    public static final String SHOW_PERMISSION = "show_permission";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("USER_PROPERTY_FILE", Context.MODE_PRIVATE);
    }

    public static boolean getShowPermission(Context context) {
        return getSharedPreferences(context).getBoolean(SHOW_PERMISSION, false);
    }

    public static void setShowPermission(Context context, boolean showPermission) {
        // apply() writes to disk asynchronously, but a read right after it already sees the new
        // value from memory.
        getSharedPreferences(context).edit().putBoolean(SHOW_PERMISSION, showPermission).apply();
    }

    /**是否已经调用过adjust*/
    private static final String OPPO_HAS_ADJUST = "OppoHasAdjust";

    public static boolean getOppoHasAdjust(Context context){
        return getSharedPreferences(context).getBoolean(OPPO_HAS_ADJUST,false);
    }

    public static void setOppoHasAdjust(Context context,boolean value){
        getSharedPreferences(context).edit().putBoolean(OPPO_HAS_ADJUST,value).apply();
    }


}
