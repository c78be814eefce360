package com.priletec.analytics;

import android.app.Application;

import com.reyun.tracking.sdk.Tracking;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * Sends the game's tracking events to ThinkingData and Reyun once each is set up.
 */
public class Analytics {

	private static final Analytics INSTANCE = new Analytics();

	private ThinkingAnalyticsSDK mThinking;

	private boolean mReyunReady;

	public static Analytics instance() {
		return INSTANCE;
	}

	/**
	 * Takes the ThinkingData instance that ThinkingManager set up for this app id.
	 */
	public void initThinkingData(Application application, String appId) {
		mThinking = ThinkingAnalyticsSDK.sharedInstance(application, appId);
	}

	public void initReyun(Application application, String appKey, String channel) {
		Tracking.initWithKeyAndChannelId(application, appKey, channel);
		// The flag is set only after Reyun's init returns, so no event reaches Reyun before that.
		mReyunReady = true;
	}

	/**
	 * Each backend gets the event only once its init has run. Until then the event is dropped for
	 * that backend.
	 */
	public void setTrackingEvent(String eventName) {
		if (mReyunReady) {
			Tracking.setEvent(eventName);
		}
		if (mThinking != null) {
			mThinking.track(eventName);
		}
	}
}
