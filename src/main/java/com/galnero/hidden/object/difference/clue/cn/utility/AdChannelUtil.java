package com.galnero.hidden.object.difference.clue.cn.utility;

import android.content.Context;

import com.galnero.hidden.object.difference.clue.cn.UnityPlayerActivity;
import com.galnero.hidden.object.difference.clue.cn.social.ShareUtil;
import com.priletec.ads.KKApplication;

public class AdChannelUtil {

    private static final String HUAWEI_MARKET = "com.huawei.appmarket";

    /**
     * The CHANNEL_NAME meta-data, or "" when there is none; never null.
     */
    public static String getAppChannelNAME(Context context) {
        String channelName = KKApplication.getChannelName(context, "CHANNEL_NAME");
        return channelName == null ? "" : channelName;
    }

    /**
     * Opens goodId's page in the channel's store, or lets the system pick one when it is not
     * installed.
     */
    public static void openShop(Context context, String goodId) {
        // An empty store package leaves the choice of store app to the system.
        UnityPlayerActivity.launchAppDetail(context, goodId, checkStore(context, getAppChannelNAME(context)));
    }

    public static void checkStoreReview(Context context) {
        // A review opens this app's own page in the store.
        openShop(context, context.getPackageName());
    }

    /**
     * The package of the channel's store app when it is installed, else "". Every channel but
     * oppo is a Huawei one, whose store is AppGallery.
     */
    public static String checkStore(Context context, String channelName) {
        // oppo is matched in any letter case, and it never gets AppGallery. Other channels get it
        // only when it is installed.
        if (!"oppo".equalsIgnoreCase(channelName) && ShareUtil.isAppExist(context, HUAWEI_MARKET)) {
            return HUAWEI_MARKET;
        }
        return "";
    }
}
