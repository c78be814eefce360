/*
 * Maps the app's distribution channel, read through AdChannelUtil, to the web addresses of the
 * terms of use and the privacy policy. Both methods look up the channel string and pick a
 * hard-coded URL for each known channel, with a fallback page for any other value.
 */
package com.galnero.hidden.object.difference.clue.cn;

import android.content.Context;

import com.galnero.hidden.object.difference.clue.cn.utility.AdChannelUtil;

public class UrlUtil {

    /**
     * Returns the terms-of-use address for the current channel; for example, channel "xw_qm"
     * yields the user_agreement page, and an unlisted channel such as "abc" falls through to the
     * default service-policy page.
     */
    public static String retrieveUrlForTermOfUse(Context context) {
        String url = "https://cdn.publisher.example/document/quanmindazhentan/terms-of-use.html";
        String channel = AdChannelUtil.getAppChannelNAME(context);
        // A switch on a String needs a non-null value; a null channel would throw
        // NullPointerException here.
        switch (channel) {
            case "hw_cn":
                url = "https://cdn.publisher.example/resource/file/service_policy/service-policy.html";
                break;
            case "xw_qm":
                url = "https://cdn.publisher.example/document/quanmindazhentan/huawei/user_agreement.html";
                break;
            case "oppo":
                url = "https://cdn.publisher.example/document/quanmindazhentan/terms-of-use.html";
                break;
            case "xw_hw":
                url = "https://cdn.publisher.example/document/quanmindazhentan/terms-of-use.html";
                break;
            default:
                url = "https://cdn.publisher.example/resource/file/service_policy/xunwudazhentan/service-policy.html";
        }
        return url;
    }

    /**
     * Uses the same channel mapping as the terms method but returns privacy pages; "oppo" and
     * "xw_hw" share one address.
     */
    public static String retrieveUrlForPrivacyPolicy(Context context) {
        String url = "https://cdn.publisher.example/resource/file/service_policy/xunwudazhentan/privacy-policy.html";
        String channel = AdChannelUtil.getAppChannelNAME(context);
        switch (channel) {
            case "hw_cn":
                url = "https://cdn.publisher.example/resource/file/service_policy/privacy-policy.html";
                break;
            case "xw_qm":
                url = "https://cdn.publisher.example/document/quanmindazhentan/huawei/privacy_policy.html";
                break;
            case "oppo":
                url = "https://cdn.publisher.example/document/quanmindazhentan/privacy_policy.html";
                break;
            case "xw_hw" :
                url = "https://cdn.publisher.example/document/quanmindazhentan/privacy_policy.html";
                break;
            default:
                url = "https://cdn.publisher.example/resource/file/service_policy/xunwudazhentan/privacy-policy.html";
        }
        return url;
    }
}
