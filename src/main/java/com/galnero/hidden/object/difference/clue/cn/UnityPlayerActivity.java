/*
 * Hosts the Unity player view and bridges the game to Android. Lifecycle, key, touch and motion
 * events are forwarded to mUnityPlayer. Public methods let the game ask for sharing, store pages,
 * web pages, album saves, wallpaper, deep links and platform info. onCreate builds the view,
 * stores any deep link, reads the channel name and starts the version check and UnionManager.
 * Results go back to the game either as return values or through UnitySendMessage to a named
 * object and method. Toasts, dialogs and web launches are posted to a main-thread handler.
 */
package com.galnero.hidden.object.difference.clue.cn;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galnero.hidden.object.difference.clue.cn.mc.WebViewActivity;
import com.galnero.hidden.object.difference.clue.cn.social.ShareUtil;
import com.galnero.hidden.object.difference.clue.cn.thirdparty.SetWallpaper;
import com.galnero.hidden.object.difference.clue.cn.utility.AdChannelUtil;
import com.priletec.ads.KKApplication;
import com.priletec.tools.CommonUtils;
import com.priletec.tools.FileUtils;
import com.priletec.tools.SingleMediaScanner;
import com.dalrevex.UnionManager;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressBar mPurchasePb;
    private String mWebLinkData;
    private ViewGroup mUnityRoot;
    /**
     * Starts as "Vivo" but is replaced by the channel name read in onCreate.
     */
    private String chanelName = "Vivo";
    private final String APP_AUTHORITY = "com.galnero.hidden.object.difference.clue.cn.fileprovider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The "unity" extra is rewritten on the activity's intent before UnityPlayer is
        // constructed, because the player reads its command line from that intent.
        String commandLine = updateUnityCommandLineArguments(intent.getStringExtra("unity"));
        intent.putExtra("unity", commandLine);
        setContentView(R.layout.activity_main);
        mPurchasePb = findViewById(R.id.purchase_pb);
        mUnityRoot = findViewById(R.id.unity_root);
        mUnityPlayer = new UnityPlayer(this);
        // Index 0 puts the player behind any children the root already has.
        mUnityRoot.addView(mUnityPlayer, 0);
        mUnityPlayer.requestFocus();
        // Runs during creation so that a link which launched the activity is held for
        // getWebLinkData.
        disposeDeepLink();
        // The channel name is read before the version check, which receives it.
        chanelName = KKApplication.getChannelName(this, "CHANNEL_NAME");
        UpgradeAppUtil.checkAppVersion(this, chanelName);
        UnionManager.init(UnityPlayerActivity.this);
    }

    /**
     * Returns the arguments unchanged; a subclass can override it to alter the player's command
     * line.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    public void logE(String tag, Object s) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, s.toString());
        }
    }

    public void onPermissionGranted() {
    }

    public void SetCurrentType(boolean isInternal) {
    }

    public void qqLogin() {
    }

    public void WechatLogin() {
    }

    private void onClickFeedBackBtn() {
        mHandler.post(() -> Toast.makeText(UnityPlayerActivity.this,
                "如果您遇到任何问题,请发送邮件至feedback@mail.example",
                Toast.LENGTH_LONG).show());
    }

    public void checkDownloadVersion() {
    }

    public void getDouyinAuthData() {
    }

    public void DouYinLogin() {
    }

    /**
     * Returns 1 if the package is installed and 0 if not; the game side receives an int.
     */
    public int checkDyInstall() {
        return ShareUtil.isAppExist(this, "com.ss.android.ugc.aweme") ? 1 : 0;
    }

    public int openUrlScheme(String packageName, String dataScheme) {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result, together with the player, to UnionManager.
        UnionManager.onActivityResult(mUnityPlayer, this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because disposeDeepLink reads getIntent and must see the new link,
        // not the launch one.
        setIntent(intent);
        disposeDeepLink();
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed and posted work is dropped before the activity itself is torn
        // down.
        mUnityPlayer.destroy();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the purchase progress bar when the user returns to the activity.
        if (mPurchasePb != null && mPurchasePb.getVisibility() == View.VISIBLE) {
            mHandler.post(() -> mPurchasePb.setVisibility(View.GONE));
        }
        UnionManager.onResume(UnityPlayerActivity.this);
        mUnityPlayer.resume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level is forwarded; lower levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity; all other events take normal dispatch,
        // which ends in onKeyDown or onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back key-down is consumed here and passed to UnionManager.onDestroy instead of Unity;
        // its key-up still reaches Unity through onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UnionManager.onDestroy(UnityPlayerActivity.this);
            return true;
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public void startWeb(final String url, final String title) {
        // Launched on the main thread; a failure is only logged, and only in debug builds.
        mHandler.post(() -> {
            try {
                WebViewActivity.launch(UnityPlayerActivity.this, url, title);
            } catch (Exception e) {
                logE("Unity", e.getMessage());
            }
        });
    }

    public void startShop(String goodId) {
        // Uses the application object as the context, not this activity.
        AdChannelUtil.openShop(KKApplication.application, goodId);
    }

    public void startAppShop() {
        logE("CJY==", "startAppShop==" + hashCode());
        // Makes the same call as startStoreReview, differing only in the context passed.
        AdChannelUtil.checkStoreReview(KKApplication.application);
    }

    public String checkStore(String channelName) {
        return AdChannelUtil.checkStore(UnityPlayerActivity.this, channelName);
    }

    public void startStoreReview() {
        AdChannelUtil.checkStoreReview(UnityPlayerActivity.this);
    }

    public void startShare(String platform) {
        logE("CJY==share", platform);
        // The callback shows its message as a toast only when the code is 1, posted to the main
        // thread.
        ShareUtil.startShare(UnityPlayerActivity.this, platform, (code, msg) -> {
            if (code == 1) {
                mHandler.post(() -> Toast.makeText(UnityPlayerActivity.this, msg, Toast.LENGTH_LONG).show());
            }
        });
    }

    public int checkQQInstall() {
        return ShareUtil.isAppExist(this, "com.tencent.mobileqq") ? 1 : 0;
    }

    public int checkWXInstall() {
        return 0;
    }

    public int CheckPayInstall(String o, String o1) {
        return 0;
    }

    public void joinQQGroup(String key) {
        logE("CJY==joinQQ", key);
    }

    public void disposeDeepLink() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();
        if (Intent.ACTION_VIEW.equalsIgnoreCase(action) && uri != null) {
            logE("CJY==deepLink==uri", uri.toString());
            String host = uri.getHost();
            if ("colorbynumber".equalsIgnoreCase(host)) {
                mWebLinkData = uri.toString();
            }
        }
    }

    /**
     * Read-once: the stored link is returned and cleared, so a second call gets an empty string
     * until a new link arrives.
     */
    public String getWebLinkData() {
        if (TextUtils.isEmpty(mWebLinkData))
            return "";
        String data = mWebLinkData;
        mWebLinkData = "";
        return data;
    }

    public void startPay(String goodId, String signToken) {
        try {
            logE("Unity", "startPay==" + goodId + " " + signToken);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the system app-details page; unlike the splash version, this activity stays open.
     */
    public void startSettingPage() {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }

    private static void sendUnityMessage(String objectName, String func, String param) {
        // Empty object or method names send nothing. Reflection errors are swallowed, so in that
        // case the game gets no reply.
        if (objectName.length() != 0 && func.length() != 0) {
            try {
                Class<?> c_unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
                Method m_unitySendMessage = c_unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
                m_unitySendMessage.invoke(null, objectName, func, param);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Above P, with storage permission, type 0 is saved as an image and type 1 as a video, and the
     * game is told "0"; any other type gets no reply. On P and below, the file is copied to the
     * external storage root and scanned into the media store; the reply is "0" on success or "2"
     * if the copy fails. Without permission the check is made again and no reply is sent.
     */
    public static void saveToAlbumV2(String objectName, String func, Context context, String path, int type) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (type == 0) {
                    FileUtils.saveImage(context, new File(path));
                    sendUnityMessage(objectName, func, "0");
                } else if (type == 1) {
                    FileUtils.saveVideo(context, new File(path));
                    sendUnityMessage(objectName, func, "0");
                }
            } else {
                CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            if (CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Example: a path ending in shot.png gives the file name shot.png, so the copy
                // goes to the external storage root as shot.png.
                String fileName = Uri.parse(path).getLastPathSegment();
                File desFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName);
                File srcFile = new File(path);
                ArrayList<String> scanPaths = new ArrayList<>();
                ArrayList<String> mimeTypes = new ArrayList<>();
                int copyResult = copyFile(srcFile, desFile);
                if (copyResult == 0) {
                    scanPaths.add(desFile.getAbsolutePath());
                    // Any type other than 0 is scanned as video/mp4 here, while the branch above
                    // accepts only 0 and 1.
                    if (type == 0) {
                        mimeTypes.add("image/png");
                    } else {
                        mimeTypes.add("video/mp4");
                    }
                    SingleMediaScanner scanner = new SingleMediaScanner(context, scanPaths, mimeTypes);
                    scanner.scanFile();
                    sendUnityMessage(objectName, func, "0");
                } else {
                    sendUnityMessage(objectName, func, "2");
                }
            } else {
                CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    public void saveToAlbum(String objectName, String func, Context context, String path, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The album path is cached in ShareUtil.mSharePath under the source path, so saving
            // the same file again does not insert it twice. The game is told "0" whatever
            // insert2Album returned.
            if (!ShareUtil.mSharePath.containsKey(path)) {
                String newPath = ExtensionUtil.insert2Album(context, path);
                ShareUtil.mSharePath.put(path, newPath);
            }
            UnityPlayer.UnitySendMessage(objectName, func, "0");
        } else {
            // Before Q the save goes through saveToAlbumV2, which sends its own reply.
            saveToAlbumV2(objectName, func, context, path, type);
        }
    }

    public void SetWallPaper(String wallPaper) {
        logE("Unity", "设置壁纸 :" + wallPaper);
        SetWallpaper.setWallpaper(this, wallPaper, APP_AUTHORITY);
    }

    /**
     * Returns the name of the running process whose pid matches, or null if the service, the
     * process list or a match is missing.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE));
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Returns 0 on success and -1 on any failure. Streams are closed either way.
     */
    private static int copyFile(File src, File dst) {
        // Copies in 1 KB chunks until read reports no more bytes; FileOutputStream creates or
        // overwrites the destination.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return 0;
        } catch (Exception err) {
            return -1;
        }
    }

    public int getVersionCode(Context context) {
        int verCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Logs through Log.e whatever the debug flag is, unlike logE.
        Log.e("==versioncode", String.valueOf(verCode));
        return verCode;
    }

    private void checkVersion(int time) {
    }

    private void getRemoteConfigJumpShopTime() {
        // Each call runs the fetch on a new single-thread executor, so the network work stays off
        // the calling thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                URL url = new URL("http://resource.example/config/android-config-cn.json");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The connect timeout is 15000 ms (15 s); no read timeout is set.
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.connect();
                // A non-200 response is ignored without any output.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder builder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String tmp;
                    while ((tmp = reader.readLine()) != null) {
                        builder.append(tmp);
                    }
                    // The lines are joined without separators before parsing; a missing
                    // jump_shop_hours or invalid JSON throws and is printed by the catch below.
                    JSONObject object = new JSONObject(builder.toString().trim());
                    checkVersion(object.getInt("jump_shop_hours"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public String PlatformName() {
        Log.e("==chanelname", chanelName);
        // Logs through Log.e and returns the channel name set in onCreate.
        return chanelName;
    }

    public String VersionName() {
        return CommonUtils.getVerName(this);
    }

    public void upgradeAppDialog(final String title, final String content) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The dialog is built on the main thread. The positive button opens the store page for a
        // fixed package with no store app set; the negative button only closes the dialog.
        handler.post(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
                builder.setTitle(title).setMessage(content)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                launchAppDetail(UnityPlayerActivity.this, "com.galnero.hidden.object.difference.clue.cn", "");
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });

    }

    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            // An empty appPkg returns at once. A non-empty marketPkg pins the intent to that store
            // app. NEW_TASK lets a non-activity context start it. A failure, such as no app
            // handling market links, is printed.
            if (TextUtils.isEmpty(appPkg)) return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String retrieveUrlForPrivacyPolicy() {
        return UrlUtil.retrieveUrlForPrivacyPolicy(this);
    }

    public String retrieveUrlForTermOfUse() {
        return UrlUtil.retrieveUrlForTermOfUse(this);
    }

    public String getPackageName() {
        // Overrides the context's package name, so startSettingPage and any other caller of
        // getPackageName on this activity get BuildConfig.APPLICATION_ID.
        return BuildConfig.APPLICATION_ID;
    }

    public String retrieveCopyRightContent() {
        String channelName = AdChannelUtil.getAppChannelNAME(this);
        // The channel is matched ignoring case, and any channel not listed takes the final branch.
        // Example: "HW_CN" picks the second text.
        if (channelName.equalsIgnoreCase("oppo")) {
            return "著作权人：示例工作室甲" + "  软著登记号：2022SRE020721";
        } else if (channelName.equalsIgnoreCase("hw_cn")) {
            return "著作权人：示例工作室乙" + "  软著登记号：2020SR0349432";
        } else if (channelName.equalsIgnoreCase("xw_hw")) {
            return "著作权人：示例工作室乙" + "  软著登记号：2020SR0848018";
        } else if (channelName.equalsIgnoreCase("xw_qm")) {
            return "著作权人：示例工作室甲" + "  软著登记号：2022SRE020721";
        } else {
            return "著作权人：示例工作室乙" + "  软著登记号：2020SR034943";
        }
    }
}
