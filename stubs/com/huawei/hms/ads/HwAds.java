// Stand-in for the Huawei ads SDK (a service, not rebuilt): init only logs.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public class HwAds {
    public static void init(Context context) {
        Log.i("HMS", "HwAds.init");
    }
}
