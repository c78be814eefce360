/*
 * Keeps the running Application in a static field when it is created. A static init then starts,
 * in order, the union SDK, device utilities, ad-eCPM tracking and analytics. Because init reads
 * that static field, it only works after onCreate has run. The other helpers check for a game data
 * file, read manifest metadata and look up the current process name.
 */
package com.priletec.ads;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.galnero.hidden.object.difference.clue.cn.R;
import com.galnero.hidden.object.difference.clue.cn.utility.AdChannelUtil;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.DeviceUtil;
import com.priletec.analytics.thinking.ThinkingManager;
import com.dalrevex.UnionManager;

import java.io.File;
import java.util.List;

public class KKApplication extends Application {

	public static Application application;

	@Override
	public void onCreate() {
		super.onCreate();

		application = this;

		// 在APP初始化的代码里添加如下代码：
		String processName = getProcessName(KKApplication.this, Process.myPid());
		if (!getPackageName().equalsIgnoreCase(processName)) {

		}
	}

	/**
	 * DeviceUtil.init runs before UserEventManager.initData, which reads its saved values through
	 * DeviceUtil.getApplication(). The app ids and keys come from string resources, and the Reyun
	 * channel comes from AdChannelUtil.
	 */
	public static void init(){
		UnionManager.initSdk(application);
		// 配置sdk
		DeviceUtil.init(application);
		UserEventManager.getSingleInstance().initData(application);

		String appId = application.getString(R.string.olab_app_id);

		String appName = application.getString(R.string.olab_app_name);
		String rYAppKey = application.getString(R.string.ry_app_key);

		ThinkingManager.instance().initThinkingData(application, appName, appId, "http://analytics.example/");

		Analytics.instance().initThinkingData(application, appId);

		// 初始化热云统计
		String channel = AdChannelUtil.getAppChannelNAME(application);
		Analytics.instance().initReyun(application, rYAppKey, channel);
	}

	public static boolean hasUnityGameDb() {
		String externalFilesDir = application.getExternalFilesDir(null).getAbsolutePath();
		File file = new File(externalFilesDir + "/gamedb/db_user.dat");
		return file.exists();
	}

	/**
	 * Returns the manifest meta-data string for key, or null when the key is absent. When the
	 * lookup throws, including when the app has no meta-data bundle, it returns an empty string.
	 */
	public static String getChannelName(Context ctx, String key) {
		PackageManager packageManager = ctx.getPackageManager();
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Scans the running processes for pid and returns that process's name. It returns null when
	 * the ActivityManager or its process list is unavailable, or when no entry matches.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
			if (runningApps == null) {
				return null;
			}
			for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
				if (procInfo.pid == pid) {
					return procInfo.processName;
				}
			}
		}
		return null;
	}
}
