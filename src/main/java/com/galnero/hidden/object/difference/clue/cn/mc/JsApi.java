/*
 * Bridges JavaScript in a DWebView to the hosting WebViewActivity, the Unity player and sharing.
 * Methods marked @JavascriptInterface are called from the page, while invokeJs goes the other way
 * and calls a handler on the page.
 */
package com.galnero.hidden.object.difference.clue.cn.mc;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.galnero.hidden.object.difference.clue.cn.social.ShareUtil;
import com.unity3d.player.UnityPlayer;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class JsApi {
    private DWebView mDWebView;
    private WebViewActivity mWebViewActivity;

    public JsApi(DWebView webView, WebViewActivity webViewActivity) {
        mDWebView = webView;
        mWebViewActivity = webViewActivity;
    }

    @JavascriptInterface
    public void showCloseBtn(Object msg) {
        if (mWebViewActivity != null)
            mWebViewActivity.showCloseBtn();
    }

    @JavascriptInterface
    public void hideCloseBtn(Object msg) {
        if (mWebViewActivity != null)
            mWebViewActivity.hideCloseBtn();
    }

    /**
     * Closes the web activity first, then forwards msg as a string to the Unity object
     * "AdsManager", method "ReceiveMsg"; any exception from that send is swallowed.
     */
    @JavascriptInterface
    public void invokeUnitySync(Object msg) {
        if(mWebViewActivity != null){
            mWebViewActivity.finish();
        }
        try {
            UnityPlayer.UnitySendMessage("AdsManager", "ReceiveMsg", msg.toString());
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void invokeUnityAsync(Object msg, CompletionHandler<String> handler) {
        handler.complete(msg + " [Hello JS async]");
    }

    @JavascriptInterface
    public void socialShare(Object msg) {
        // Hands the JSON text to ShareUtil; the result code and message reported back are only
        // logged.
        ShareUtil.startShare(mWebViewActivity, msg.toString(), (code, result) -> Log.e("Unity==web==share", code + "==" + result));
    }


    public void invokeJs(Object msg) {
        if (mDWebView != null) {
            mDWebView.callHandler("invokeJs", new Object[]{msg});
        }
    }

    //加入QQ群聊
    @JavascriptInterface
    public void joinQQGroup(Object msg){
    }
}
