/*
 * Walks one launch end to end and prints each step instead of asserting. The launcher activity is
 * found through the package manager and created by reflection with the launch intent, so the
 * manifest decides what starts. The notice is handled only when it is showing; the permission is
 * then granted both in the shadow and through the result callback. The intent the splash starts
 * becomes the next activity. That activity's unity_root children, its first started intent and the
 * tagged log lines are printed.
 */
package com.galnero.hidden.object.difference.clue.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a phone does, with Robolectric as the phone: the manifest's launcher activity
 * inside the manifest's application. It prints what comes up, taps Allow on the notice, grants the
 * permission and opens the game screen that follows. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, which would fail at the next use.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Application " + app.getClass().getName() + " of " + app.getPackageName());
        // asSubclass throws if the launcher class is not an Activity. Passing the launch intent
        // gives getIntent() what a phone would.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs work posted to the main looper, such as showing the notice, before the popup is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Launcher activity: " + splash.getClass().getName());
        PopupWindow notice = shadowOf(app).getLatestPopupWindow();
        // On a launch after the notice was accepted there is no popup, and the splash has already
        // started the game.
        if (notice != null && notice.isShowing()) {
            View view = notice.getContentView();
            System.out.println("Notice:\n  " + ((TextView) view.findViewById(R.id.tv_content)).getText()
                    + "\n  [" + ((TextView) view.findViewById(R.id.btn_allow)).getText() + "] ["
                    + ((TextView) view.findViewById(R.id.tv_reject)).getText() + "]");
            view.findViewById(R.id.btn_allow).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            System.out.println("Tapped Allow; asked for " + String.join(", ", request.requestedPermissions) + " (request " + request.requestCode + "), granted");
            // Granting in the shadow first keeps later permission checks in step with the GRANTED
            // result delivered next.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Must not be null: both branches expect the splash to have started the next screen by
        // now.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash finishing: " + splash.isFinishing() + "; next: " + next.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = game.findViewById(R.id.unity_root);
        System.out.println("Game screen " + game.getClass().getSimpleName() + ", unity_root holds:");
        for (int i = 0; i < root.getChildCount(); i++) {
            System.out.println("  " + root.getChildAt(i).getClass().getName());
        }
        System.out.println("Asked of the HMS sign-in screen: " + shadowOf(game).getNextStartedActivity().getAction());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // matches needs the whole tag to equal one of the four names.
            if (item.tag.matches("UnityPlayer|HMS|ThinkingData|Reyun")) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
    }
}
