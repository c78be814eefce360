package com.galnero.hidden.object.difference.clue.cn;

import android.app.Activity;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Executors;

public class UpgradeAppUtil {

    /**
     * The remote config; the system property remote.config.url points a run elsewhere.
     */
    private static final String CONFIG_URL = "http://resource.example/config/android-config-cn.json";

    /**
     * Reads the channel's entry of the remote config, {"version_code", "title", "content"}, off the
     * main thread, and shows the upgrade dialog when the installed version is older. Any failure
     * is printed and the game goes on.
     */
    public static void checkAppVersion(Activity activity, String channel) {
        // The network read must stay off the main thread, where Android refuses network calls.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("remote.config.url", CONFIG_URL)).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token.
                String body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                // getJSONObject throws when the config has no entry for this channel, which ends
                // the check through the catch.
                JSONObject config = new JSONObject(body).getJSONObject(channel);
                // The cast throws for any other activity class, and that failure is only printed.
                UnityPlayerActivity unityActivity = (UnityPlayerActivity) activity;
                if (unityActivity.getVersionCode(activity) < config.getInt("version_code")) {
                    unityActivity.upgradeAppDialog(config.optString("title"), config.optString("content"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
