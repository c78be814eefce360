/*
 * Bridges the Huawei joint-operations SDK into the app lifecycle. initSdk needs the Application
 * and init needs an Activity. Sign-in results and resumes are forwarded to the shared
 * JointOperationsManager singleton. A successful sign-in is handed to loginSuc, and onResume
 * fetches the game player only once that manager reports isLogin.
 */
package com.dalrevex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.example.feature_hwjo.JointOperationsManager;
import com.example.feature_hwjo.utils.Util;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;

/**
 * 功能: 初始化联运sdk 如:华为联运等联运方式
 */
public class UnionManager {
	public static void initSdk(Application context) {
		//---华为联运
		HwAds.init(context);
		JointOperationsManager.getInstance().initHuaWeiService(context);
	}

	public static void init(Activity activity) {
		JointOperationsManager.getInstance().initApps(activity);
	}

	/**
	 * Only request code 2002 is handled; any other code does nothing. The sign-in result arrives
	 * as JSON in an intent extra, and a parse failure is swallowed, so nothing further happens.
	 */
	public static void onActivityResult(View view, Activity activity, int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 2002:  //华为
				if (data == null) {
					return;
				}
				String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
				if (TextUtils.isEmpty(jsonSignInResult)) {
					return;
				}
				try {
					HuaweiIdAuthResult signInResult = new HuaweiIdAuthResult().fromJson(jsonSignInResult);
					if (0 == signInResult.getStatus().getStatusCode()) {//登录成功
						JointOperationsManager.getInstance().loginSuc(activity);
					} else {
						// A nonzero status does not retry at once; retryLogin is posted on the
						// view's message queue to run one second later.
						view.postDelayed(() -> JointOperationsManager.getInstance().retryLogin(view, activity), 1000);
					}
				} catch (Exception ignored) {
				}
				break;
		}
	}

	public static void onResume(Activity activity) {
		Util.printLog("HWJO==WP", "isLogin : " + JointOperationsManager.getInstance().isLogin);
		if (JointOperationsManager.getInstance().isLogin) {
			JointOperationsManager.getInstance().getGamePlayer(activity);
		}
	}

	public static void onDestroy(Activity activity) {
	}
}
