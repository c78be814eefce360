// Stand-in for HMS app update (a service, not rebuilt): the check finds no update unless a test
// sets updateOffered; the update dialog itself is only logged.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static boolean updateOffered;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent().putExtra("status", updateOffered ? 7 : 3);
        if (updateOffered) {
            intent.putExtra("updatesdk_update_info", new ApkUpgradeInfo());
        }
        callBack.onUpdateInfo(intent);
    }

    /**
     * This stub only logs, whereas HMS shows the update dialog.
     */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        Log.i("HMS", "showUpdateDialog");
    }
}
