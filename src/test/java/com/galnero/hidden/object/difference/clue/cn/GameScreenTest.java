/*
 * Drives the game screen through the Robolectric harness. The tests check the view layout and
 * which calls reach the UnityPlayer, the handling of deep links, the channel and version facts,
 * the installed-app checks and the store pages. Each test starts from game(), so the sign-in
 * request is already popped. What reaches the player is read back from the lines logged under its
 * tag.
 */
package com.galnero.hidden.object.difference.clue.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class GameScreenTest extends AppTestBase {

    @Test
    public void hostsPlayerAndForwardsEventsButConsumesBack() {
        ActivityController<UnityPlayerActivity> controller = game();
        UnityPlayerActivity activity = controller.get();
        // The root holds the player at index 0 and the purchase progress bar at index 1.
        ViewGroup root = activity.findViewById(R.id.unity_root);
        assertTrue(root.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity.findViewById(R.id.purchase_pb), root.getChildAt(1));
        assertTrue(root.getChildAt(1) instanceof ProgressBar);

        // The expected log begins with "resume" from the setup in game(); this pause and resume
        // add the next two entries.
        controller.pause().resume();
        activity.onWindowFocusChanged(true);
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // Back returns true yet the activity is not finishing, so the key is handled here.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        // The list has no entry for onTrimMemory and none for the back key; the touch shows up as
        // action 0, which is ACTION_DOWN.
        assertEquals(Arrays.asList("resume", "pause", "resume", "windowFocusChanged true", "lowMemory",
                "injectEvent key " + KeyEvent.KEYCODE_A, "injectEvent motion 0"), logs("UnityPlayer"));
    }

    @Test
    public void deepLinkIsKeptForColorByNumberOnlyAndHandedOutOnce() {
        ActivityController<UnityPlayerActivity> controller = game();
        // A link whose host is not ColorByNumber is dropped, so the stored link stays "".
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gameclue://other/1")));
        assertEquals("", controller.get().getWebLinkData());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gameclue://ColorByNumber/level?id=3")));
        assertEquals("gameclue://ColorByNumber/level?id=3", controller.get().getWebLinkData());
        // The second read gives "" because reading the link also clears it.
        assertEquals("", controller.get().getWebLinkData());
    }

    @Test
    public void appFactsForTheChannel() {
        UnityPlayerActivity activity = game().get();
        // These match this build's channel and version: platform hw_qm, version name 1.0.0 and
        // version code 1.
        assertEquals("hw_qm", activity.PlatformName());
        assertEquals("1.0.0", activity.VersionName());
        assertEquals(1, activity.getVersionCode(activity));
        assertEquals(BuildConfig.APPLICATION_ID, activity.getPackageName());
        assertEquals("https://cdn.publisher.example/resource/file/service_policy/xunwudazhentan/privacy-policy.html", activity.retrieveUrlForPrivacyPolicy());
        assertEquals("https://cdn.publisher.example/resource/file/service_policy/xunwudazhentan/service-policy.html", activity.retrieveUrlForTermOfUse());
        assertEquals("著作权人：示例工作室乙  软著登记号：2020SR034943", activity.retrieveCopyRightContent());
        // The settings screen opens on this app's details page, with the app given as a package:
        // uri.
        activity.startSettingPage();
        Intent settings = nextStarted(activity);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + BuildConfig.APPLICATION_ID, settings.getDataString());
    }

    @Test
    public void installedAppChecks() {
        UnityPlayerActivity activity = game().get();
        // Each check answers 0 or 1, not a boolean; it gives 1 only once the package is
        // registered.
        assertEquals(0, activity.checkQQInstall());
        assertEquals(0, activity.checkDyInstall());
        install("com.tencent.mobileqq");
        install("com.ss.android.ugc.aweme");
        assertEquals(1, activity.checkQQInstall());
        assertEquals(1, activity.checkDyInstall());
    }

    @Test
    public void storePagesOpenInTheChannelStore() {
        UnityPlayerActivity activity = game().get();
        // Without the store app, checkStore gives "", so the store intent carries no package and
        // any handler of market links may take it.
        assertEquals("", activity.checkStore("hw_qm"));
        activity.startShop("com.example.other");
        Intent shop = nextStarted(activity);
        assertEquals("market://details?id=com.example.other", shop.getDataString());
        assertNull(shop.getPackage());

        install("com.huawei.appmarket");
        // Once the store is installed, hw_qm maps to it, while oppo still gets "".
        assertEquals("com.huawei.appmarket", activity.checkStore("hw_qm"));
        assertEquals("", activity.checkStore("oppo"));
        // startAppShop opens this app's own page, in the installed store; startStoreReview is
        // checked only for its data string.
        activity.startAppShop();
        Intent review = nextStarted(activity);
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, review.getDataString());
        assertEquals("com.huawei.appmarket", review.getPackage());
        activity.startStoreReview();
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, nextStarted(activity).getDataString());
    }
}
