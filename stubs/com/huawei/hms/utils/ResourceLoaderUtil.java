// Stand-in for HMS Core's resource loader (a service, not rebuilt).
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    public static void setmContext(Context context) {
    }
}
