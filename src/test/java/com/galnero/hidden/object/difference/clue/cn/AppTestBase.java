/*
 * Base for the Robolectric tests of the app. Its helpers build the game screen, drain the main
 * looper, pop started intents, write small image files, register installed packages and read log
 * lines by tag. resetState runs before every test, so static switches and maps set by one test do
 * not carry into the next.
 */
package com.galnero.hidden.object.difference.clue.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.example.feature_hwjo.JointOperationsManager;
import com.galnero.hidden.object.difference.clue.cn.social.ShareUtil;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.service.AccountAuthService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Runs each test on a fresh app, with the singletons and stand-in answers of earlier tests reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetState() throws Exception {
        // JointOperationsManager keeps its instance in the private static field "manager";
        // clearing it by reflection drops the instance an earlier test set up, listener included.
        Field manager = JointOperationsManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        // These client switches are static, so each test starts with zero failure statuses, no
        // update offered and silentSignInSucceeds false.
        JosAppsClient.initFailStatus = 0;
        AppUpdateClient.updateOffered = false;
        AccountAuthService.silentSignInSucceeds = false;
        PlayersClient.failStatus = 0;
        // The share path map is static in ShareUtil; clearing it stops an album uri stored by one
        // test from being found by another.
        ShareUtil.mSharePath.clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The game screen as the splash starts it, with the sign-in screen it asks for taken off. */
    protected static ActivityController<UnityPlayerActivity> game() {
        // setup() runs create, start and resume. Idling the looper next lets work posted during
        // startup run, so the intent popped after it is already queued, and a test's own
        // nextStarted calls see only what the test causes.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle();
        nextStarted(controller.get());
        return controller;
    }

    protected static void idle() {
        // Runs the tasks now due on the main looper; tasks posted with a delay stay queued until
        // looper time is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        // Pops the oldest started intent, or gives null when none is left, so each call returns
        // the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A 4 x 4 PNG in the app's files, whatever the name's extension. */
    protected static String file(String name) throws Exception {
        // The content is always PNG whatever the name: "clip.mp4" holds a PNG, but any MIME type
        // guessed from its name is video.
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager so that lookups by package name,
        // as the install checks make, find it.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Keeps only each entry's message text, in the order it was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
