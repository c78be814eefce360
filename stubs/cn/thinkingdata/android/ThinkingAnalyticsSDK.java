// Stand-in for the ThinkingData analytics SDK (a service, not rebuilt): logs what it receives.
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();
    private final String appId;

    private ThinkingAnalyticsSDK(String appId) {
        this.appId = appId;
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        Log.i("ThinkingData", "init " + appId + " " + serverUrl);
        ThinkingAnalyticsSDK instance = new ThinkingAnalyticsSDK(appId);
        INSTANCES.put(appId, instance);
        return instance;
    }

    /** The instance made earlier for this app id, or null. */
    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        return INSTANCES.get(appId);
    }

    /**
     * This stub only logs, whereas the real SDK records the event for upload.
     */
    public void track(String eventName) {
        Log.i("ThinkingData", appId + " track " + eventName);
    }
}
