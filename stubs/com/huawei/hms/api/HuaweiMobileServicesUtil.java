// Stand-in for HMS Core's service set-up (a service, not rebuilt).
package com.huawei.hms.api;

import android.app.Application;
import android.util.Log;

public class HuaweiMobileServicesUtil {
    public static void setApplication(Application application) {
        Log.i("HMS", "setApplication");
    }
}
