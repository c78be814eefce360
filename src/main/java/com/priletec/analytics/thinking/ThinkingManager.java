/*
 * Sets up ThinkingData for one app id and server URL through a shared singleton, logging the app
 * name first; Analytics.initThinkingData later reads back the SDK instance registered for that id.
 */
package com.priletec.analytics.thinking;

import android.app.Application;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

public class ThinkingManager {

	private static final ThinkingManager INSTANCE = new ThinkingManager();

	public static ThinkingManager instance() {
		return INSTANCE;
	}

	/**
	 * Sets up ThinkingData for this app id, sending to serverUrl.
	 */
	public void initThinkingData(Application application, String appName, String appId, String serverUrl) {
		Log.i("ThinkingManager", "init " + appName);
		ThinkingAnalyticsSDK.sharedInstance(application, appId, serverUrl);
	}
}
