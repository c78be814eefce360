/*
 * Drives the splash screen's first-launch privacy notice under Robolectric and checks each way out
 * of it. showNotice builds the splash activity and returns the notice popup's view. Each test then
 * clicks or touches that view and reads three things: what the activity started, whether it is
 * finishing, and the "pop_permission_showed" flag in the "permission_access" preferences. Allowing
 * leads through a READ_PHONE_STATE request to the game screen, and rejecting closes without
 * either. A launch with the flag already set skips the notice. The splash field holds the current
 * test's activity for these checks.
 */
package com.galnero.hidden.object.difference.clue.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnero.hidden.object.difference.clue.cn.thirdparty.SPFUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SplashActivityTest extends AppTestBase {

    private SplashActivity splash;

    /**
     * setup() runs the activity through create, start and resume. The notice must be showing
     * afterwards or the test fails here, so every caller may assume a visible notice.
     */
    private View showNotice() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /**
     * A missing key reads as false, the same as a notice that was never accepted.
     */
    private boolean popShowedFlag() {
        return app().getSharedPreferences("permission_access", Context.MODE_PRIVATE).getBoolean("pop_permission_showed", false);
    }

    @Test
    public void firstLaunchAllowAsksPhoneStateThenOpensGame() {
        View notice = showNotice();
        assertTrue(((TextView) notice.findViewById(R.id.tv_content)).getText().toString().contains("《隐私政策》和《服务协议》"));
        assertEquals("同意", ((TextView) notice.findViewById(R.id.btn_allow)).getText().toString());

        notice.findViewById(R.id.btn_allow).performClick();
        // Allow triggers a runtime permission request, which the shadow records instead of asking
        // a user.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertTrue(SPFUtils.getShowPermission(splash));
        // On Android a permission request starts the system's request activity, so that is the
        // only start so far. The game is not opened until the result comes back.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(splash).getAction());
        assertNull(nextStarted(splash));

        // Even a denial moves on: the game screen is started, the splash finishes and the shown
        // flag is stored.
        splash.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(popShowedFlag());
    }

    @Test
    public void rejectClosesWithoutFlagOrGame() {
        // Rejecting finishes the splash without starting anything and leaves the flag unset, so a
        // fresh launch shows the notice again.
        showNotice().findViewById(R.id.tv_reject).performClick();
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
        assertFalse(popShowedFlag());
    }

    @Test
    public void tipsPanelOpensAndCloses() {
        View notice = showNotice();
        View panel = notice.findViewById(R.id.rl_fcm_tp);
        assertEquals(View.GONE, panel.getVisibility());
        notice.findViewById(R.id.iv_fcm_tips).performClick();
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        View allow = notice.findViewById(R.id.btn_allow);
        // A real down/up pair at Allow's centre goes through hit testing, unlike performClick.
        // With the tips panel open no permission request follows, so the open panel keeps the tap
        // from reaching Allow.
        float x = allow.getX() + allow.getWidth() / 2f, y = allow.getY() + allow.getHeight() / 2f;
        notice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        notice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        notice.findViewById(R.id.iv_fcm_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void laterLaunchGoesStraightToGame() {
        // Sets the flag as an accepted notice would, so setup finds no notice to show.
        app().getSharedPreferences("permission_access", Context.MODE_PRIVATE).edit().putBoolean("pop_permission_showed", true).apply();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertNull(shadowOf(app()).getLatestPopupWindow());
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noticeLinksOpenChannelPolicyPages() {
        TextView content = showNotice().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The notice text carries exactly two links, the privacy policy first and the service
        // agreement second. Each opens its page with ACTION_VIEW.
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent privacy = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://cdn.publisher.example/resource/file/service_policy/xunwudazhentan/privacy-policy.html", privacy.getDataString());
        links[1].onClick(content);
        assertEquals("https://cdn.publisher.example/resource/file/service_policy/xunwudazhentan/service-policy.html", nextStarted(splash).getDataString());
    }
}
