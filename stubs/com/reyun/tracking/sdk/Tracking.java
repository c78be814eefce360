// Stand-in for the Reyun tracking SDK (a service, not rebuilt): logs what it receives.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {
    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        Log.i("Reyun", "init " + appKey + " " + channelId);
    }

    public static void setEvent(String eventName) {
        Log.i("Reyun", "event " + eventName);
    }
}
