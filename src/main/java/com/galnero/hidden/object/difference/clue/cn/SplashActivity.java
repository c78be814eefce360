/*
 * Start screen that shows a permission prompt once and then hands off to the Unity activity. On
 * Android M and above, a SharedPreferences flag decides the path. If the flag is unset, the prompt
 * is shown; its Allow path may request phone-state permission, and its Reject path closes the
 * screen. If the flag is set, the hand-off is posted at once. startMain initialises KKApplication,
 * writes the flag and finishes, so after one hand-off the prompt does not return. Below M the
 * hand-off is immediate.
 */
package com.galnero.hidden.object.difference.clue.cn;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galnero.hidden.object.difference.clue.cn.thirdparty.SPFUtils;
import com.galnero.hidden.object.difference.clue.cn.utility.PermissionUtil;
import com.galnero.hidden.object.difference.clue.cn.view.PermissionAccessPop;
import com.priletec.ads.KKApplication;

public class SplashActivity extends AppCompatActivity {

    private static final String KEY_FOR_POP_PERMISSION_SHOWED = "pop_permission_showed";
    private PermissionAccessPop mPermissionAccessPop;
    /**
     * Main-thread handler used to post the hand-off; onDestroy clears its pending callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The popup is shown through a post on this view, so showAtLocation runs only after the
        // view is attached to the window.
        root = findViewById(R.id.unity_root);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only startMain writes the flag, so rejecting the prompt leaves it unset and the
            // prompt appears again on the next launch.
            if (!checkPopShow()) {
                showPermissionPop(true);
            } else {
                // Posted rather than called directly, so onCreate finishes before this activity
                // starts the next one and finishes itself.
                mHandler.post(this::startMain);
            }
        } else {
            startMain();
        }
    }

    private boolean checkPopShow() {
        // Uses the same preferences file and key as recordPopShowState; the default of false makes
        // a fresh install show the prompt.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("permission_access", MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_FOR_POP_PERMISSION_SHOWED, false);
    }

    private void recordPopShowState() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("permission_access", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(KEY_FOR_POP_PERMISSION_SHOWED, true).apply();
    }

    private void showPermissionPop(boolean enableBackPress) {
        mPermissionAccessPop = new PermissionAccessPop(this, enableBackPress);
        mPermissionAccessPop.setClickListener(new PermissionAccessPop.IPermissionAccessListener() {
            @Override
            public void onClickAllow() {
                SPFUtils.setShowPermission(SplashActivity.this, true);
                // 未授予电话权限且非google品牌设备时才申请权限
                int permission = ContextCompat.checkSelfPermission(
                        SplashActivity.this, Manifest.permission.READ_PHONE_STATE);
                // Requests permission only when it is not yet granted and the brand is not google,
                // compared ignoring case; otherwise it goes straight on. Example: brand "Google"
                // with no grant skips the request.
                if (permission != PackageManager.PERMISSION_GRANTED && !"google".equalsIgnoreCase(Build.BRAND)) {
                    // The hand-off then depends on onRequestPermissionsResult, which goes on only
                    // for request code 101.
                    PermissionUtil.requestPermissions(SplashActivity.this);
                } else {
                    startMain();
                }
            }

            @Override
            public void onClickReject() {
                if (mPermissionAccessPop != null) {
                    mPermissionAccessPop.dismiss();
                }
                SplashActivity.this.finish();
            }
        });
        root.post(() -> mPermissionAccessPop.showAtLocation(
                getWindow().getDecorView(),
                Gravity.NO_GRAVITY, 0, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds whatever the grant results are; any other request code leaves the splash screen
        // in place.
        if (requestCode == 101) {
            startMain();
        }
    }

    /**
     * Records the flag before starting UnityPlayerActivity, and finishing keeps Back from
     * returning to the splash.
     */
    private void startMain() {
        KKApplication.init();
        recordPopShowState();
        Intent intent = new Intent(SplashActivity.this, UnityPlayerActivity.class);
        startActivity(intent);
        finish();
    }

    public void logE(String tag, Object s) {
        // Logs only when the build's DEBUG flag is true.
        if (BuildConfig.DEBUG) {
            Log.e(tag, s.toString());
        }
    }

    /**
     * Opens the system app-details page for this package in a new task, then closes the splash.
     */
    private void startSettingPage() {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        if (mPermissionAccessPop != null) {
            mPermissionAccessPop.dismiss();
        }
        // Removes a posted startMain so it cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
