/*
 * Drives a game's startup against Huawei Mobile Services: it initialises the JOS app client,
 * checks for an app update, signs the user in, loads the game player, and shows a floating buoy
 * while a Unity player activity is in front. One shared instance holds the init flag, the login
 * flag, the buoy client and a single event listener that receives success and failure events.
 * initHuaWeiService runs first with the Application. initApps then starts a chain: init success
 * leads to checkUpdate, no update leads to signIn, a failed silent sign-in leads to manualLogIn,
 * and login success leads to getGamePlayer. Several error codes loop back into initApps or end the
 * process.
 */
package com.example.feature_hwjo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.feature_hwjo.appinterface.IJointOperationEventListener;
import com.example.feature_hwjo.utils.Util;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class JointOperationsManager {

    /**
     * Created on the first getInstance call and reused afterwards; PopAccountHint reaches
     * manualLogIn through this same instance.
     */
    private static JointOperationsManager manager;

    /**
     * Set to true only in the init success listener and never set back to false; hasHwInit reads
     * it.
     */
    private boolean hasInit;

    /**
     * Optional: every callback checks it for null, so events are dropped while no listener is set.
     */
    private IJointOperationEventListener eventListener;

    /**
     * Holds the activity given to checkUpdate so the asynchronous update callback can show its
     * dialog without keeping the activity strongly reachable.
     */
    private WeakReference<Context> mContextWeakReference;

    /**
     * Set to true in loginSuc and to false when silent sign-in fails with an ApiException; callers
     * read it directly.
     */
    public boolean isLogin;

    public static JointOperationsManager getInstance() {
        if (manager == null)
            manager = new JointOperationsManager();

        return manager;
    }

    public void setEventListener(IJointOperationEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Registers lifecycle callbacks that show and hide the buoy. Until initApps has succeeded,
     * buoyClient is null, so those calls do nothing.
     */
    public void initHuaWeiService(Application application) {
        HuaweiMobileServicesUtil.setApplication(application);

        // 游戏悬浮球的显示
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                String activityName = activity.getClass().getName();
                // Matches on a substring of the class name, so any activity whose name contains
                // this text toggles the buoy on resume and pause.
                if (activityName.contains("UnityPlayerActivity")) {
                    showGameBuoy();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String activityName = activity.getClass().getName();
                if (activityName.contains("UnityPlayerActivity")) {
                    hideGameBuoy();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * The exit callback passed in AppParams ends the whole process with System.exit(0) when the
     * SDK signals an exit.
     */
    public void initApps(final Activity activity) {
        // 构造公共请求授权参数对象。
        AccountAuthParams params = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        // 创建一个JosAppsClient对象。
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);

        ResourceLoaderUtil.setmContext(activity);

        // 初始化
        Task<Void> task = appsClient.init(new AppParams(params, () -> {
            // 收到退出回调时关闭游戏
            System.exit(0);
        }));
        // On success the buoy client is created before it is shown, and the update check runs
        // last, so sign-in only starts once init has succeeded.
        task.addOnSuccessListener(aVoid -> {
            hasInit = true;

            // loading success
            initGameBuoy(activity);
            // An exception from showing the float window is swallowed so that checkUpdate still
            // runs.
            try {
                showGameBuoy();
            } catch (Exception e) {
                // ignore
            }

            checkUpdate(activity);
        }).addOnFailureListener(e -> {
            // 初始化失败。
            if (e instanceof ApiException) {
                // Failures that are not ApiException instances reach neither the log nor the
                // listener.
                ApiException exception = (ApiException) e;
                int status = exception.getStatusCode();
                if (status == 7401) {
                    Util.printLog("HWJO==WP", "has reject the protocol");
                    if (eventListener != null) {
                        eventListener.initFail(status);
                    }
                } else if (status == 7002) {
                    Util.printLog("HWJO==WP", "Network error");
                    if (eventListener != null) {
                        eventListener.initFail(status);
                    }
                } else if (status == 907135003) {
                    Util.printLog("HWJO==WP", "Init Status = " + status);
                    // Re-runs initApps with the same activity, and the listener is not told. No
                    // count is kept, so each failure with this code starts another init.
                    initApps(activity);
                } else {
                    Util.printLog("HWJO==WP", "Init Other Status = " + status);
                    // For status 30 the process exits here, so initFail is never delivered for it.
                    if (status == 30) {
                        System.exit(0);
                    }

                    if (eventListener != null) {
                        eventListener.initFail(status);
                    }
                }
            }
        });

    }

    /**
     * app升级
     */
    private void checkUpdate(Activity activity) {
        // Stored before the asynchronous call, because onUpdateInfo reads it later.
        mContextWeakReference = new WeakReference<Context>(activity);

        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                // A null intent does nothing, so in that case sign-in is never started from this
                // path.
                if (intent != null) {
                    // -99 is the default logged when the intent lacks the extra.
                    Util.printLog("HWJO==WP", "check update status is:" + intent.getIntExtra("status", -99));
                    int rtnCode = intent.getIntExtra("failcause", -99);
                    String rtnMessage = intent.getStringExtra("failreason");
                    boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                    Util.printLog("HWJO==WP", "rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage);
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // When upgrade info is present only the dialog is shown and signIn is not
                    // called here; sign-in runs only when no update info came back.
                    if (info instanceof ApkUpgradeInfo) {
                        Context dialogContext = mContextWeakReference.get();
                        if (dialogContext != null) {
                            JosApps.getAppUpdateClient(dialogContext).showUpdateDialog(dialogContext, (ApkUpgradeInfo) info, false);
                        }

                        Util.printLog("HWJO==WP", "check update success and there is a new update");
                    } else {
                        // 无更新，直接登录
                        signIn(activity);
                    }

                    Util.printLog("HWJO==WP", "check update isExit=" + isExit);

                    // When compulsoryUpdateCancel is true the process exits after the dialog or
                    // sign-in has already been started.
                    if (isExit) {
                        System.exit(0);
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int responseCode) {
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
            }
        });
    }

    /**
     * Tries silent sign-in first. On success it calls loginSuc. On an ApiException it reports
     * loginFail, clears isLogin and opens the interactive sign-in screen. Other exception types
     * are not handled.
     */
    public void signIn(Activity activity) {
        // 静默登录
        Task<AuthAccount> task = AccountAuthManager.getService(activity, getHuaweiIdParams()).silentSignIn();
        task.addOnSuccessListener(huaweiAccount -> {
            // 预登录成功，根据返回的结果做登录成功处理。
            Util.printLog("HWJO==WP", "signIn success display : " + huaweiAccount.getDisplayName());

            loginSuc(activity);
        }).addOnFailureListener(exception -> {
            // 预登录失败，根据异常信息确定后续操作。
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                Util.printLog("HWJO==WP", "signIn failed:" + apiException.getStatusCode()); // 预登录失败

                if (eventListener != null) {
                    eventListener.loginFail(apiException.getStatusCode());
                }

                isLogin = false;

                // 执行登录操作。
                manualLogIn(activity);
            }
        });
    }

    /**
     * The popup is built once, with the first context passed in, and reused on later calls even if
     * the context differs. That context must be an Activity, or the PopAccountHint constructor
     * throws.
     */
    public void retryLogin(View view, Context context) {
        if (mPopAccountHint == null) {
            mPopAccountHint = new PopAccountHint(context);
        }
        mPopAccountHint.show(view);
    }

    private PopAccountHint mPopAccountHint;

    public void manualLogIn(Activity activity) {
        Intent intent = AccountAuthManager.getService(activity, getHuaweiIdParams()).getSignInIntent();
        intent.putExtra("signInParams", true);
        intent.putExtra("intent.extra.isfullscreen", true);
        // The outcome returns to that activity's onActivityResult under request code 2002, not to
        // this class.
        activity.startActivityForResult(intent, 2002);
    }

    /**
     * The listener is notified before isLogin is set, and the player fetch starts after both.
     */
    public void loginSuc(Activity activity) {
        if (eventListener != null) {
            eventListener.loginSuc();
        }
        isLogin = true;
        getGamePlayer(activity);
    }

    public void getGamePlayer(Activity activity) {
        Task<Player> task = Games.getPlayersClient(activity).getGamePlayer();
        task.addOnSuccessListener(player -> {
            if (eventListener != null) {
                eventListener.onSuccess(player);
            }
        }).addOnFailureListener(exception -> {
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;

                // Either of these codes re-runs the whole initApps chain, which repeats the update
                // check and sign-in before the player is fetched again.
                if (7400 == apiException.getStatusCode() || 7018 == apiException.getStatusCode()) {
                    initApps(activity);
                } else {
                    if (eventListener != null) {
                        eventListener.playerFail(apiException.getStatusCode());
                    }
                }
            }
        });
    }

    /**
     * Null until init succeeds, and show and hide check it for null.
     */
    private BuoyClient buoyClient;

    private void initGameBuoy(Activity activity) {
        buoyClient = Games.getBuoyClient(activity);
    }

    public void showGameBuoy() {
        if (buoyClient != null) {
            buoyClient.showFloatWindow();
        }
    }

    public void hideGameBuoy() {
        if (buoyClient != null) {
            buoyClient.hideFloatWindow();
        }
    }

    /**
     * 账号认证配置项
     */
    private AccountAuthParams getHuaweiIdParams() {
        // Builds a fresh parameter object from the game default on every call, and signIn and
        // manualLogIn each call this.
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean hasHwInit() {
        return hasInit;
    }

}
