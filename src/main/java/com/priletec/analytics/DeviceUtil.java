package com.priletec.analytics;

import android.app.Application;

/**
 * Keeps the application for the analytics and ad helpers that have no context of their own.
 */
public class DeviceUtil {

	private static Application sApplication;

	public static void init(Application application) {
		sApplication = application;
	}

	public static Application getApplication() {
		// This is null until init has run.
		return sApplication;
	}
}
