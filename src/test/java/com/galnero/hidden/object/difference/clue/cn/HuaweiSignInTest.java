/*
 * Tests the Huawei joint-operations flow that the game screen starts. The flow runs client init,
 * the update check and a silent sign-in, then opens the sign-in screen for a result, fetches the
 * player and shows a retry prompt. A last test checks order signatures. Each listener callback is
 * recorded as a string, and each client's outcome is chosen through its static switch before a
 * call. signInScreen sets the listener before the activity is built, so the events fired during
 * startup are recorded too.
 */
package com.galnero.hidden.object.difference.clue.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.PopupWindow;

import com.example.feature_hwjo.JointOperationsManager;
import com.example.feature_hwjo.PopAccountHint;
import com.example.feature_hwjo.appinterface.IJointOperationEventListener;
import com.example.feature_hwjo.utils.SignCheckUtil;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.priletec.ads.KKApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HuaweiSignInTest extends AppTestBase {

    /**
     * Every listener callback appends one line here, so a single list comparison checks both which
     * callbacks came and in what order.
     */
    private final List<String> events = new ArrayList<>();

    private final IJointOperationEventListener listener = new IJointOperationEventListener() {
        public void initFail(int status) { events.add("initFail " + status); }
        public void loginFail(int status) { events.add("loginFail " + status); }
        public void loginSuc() { events.add("loginSuc"); }
        public void onSuccess(Player player) { events.add("player"); }
        public void playerFail(int status) { events.add("playerFail " + status); }
    };

    private static ShadowActivity.IntentForResult signInRequest(Activity activity) {
        // Pops the next intent started for a result, or gives null when none was started since the
        // last pop; this is how the tests see whether the sign-in screen was requested.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The game screen after the main flow, with the sign-in screen's request. */
    private ActivityController<UnityPlayerActivity> signInScreen() {
        // The listener must be in place before setup, because the startup flow already fires
        // "loginFail 2002" while the activity is being built.
        JointOperationsManager.getInstance().setEventListener(listener);
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private void answer(Activity activity, ShadowActivity.IntentForResult request, String json) {
        // null sends a result with no data; a string goes under the HUAWEIID_SIGNIN_RESULT extra,
        // the key that the statusCode 0 case below shows is read.
        Intent data = json == null ? null : new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", json);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void initThenNoUpdateThenSilentSignInFailsAndOpensSignInScreenWithBuoy() {
        KKApplication.init();
        ActivityController<UnityPlayerActivity> controller = signInScreen();
        // With the default switches, init succeeds, no update is offered and the silent sign-in
        // fails, so the sign-in screen is requested with code 2002 and loginFail reports the same
        // number.
        assertEquals(2002, signInRequest(controller.get()).requestCode);
        assertEquals(Arrays.asList("loginFail 2002"), events);
        assertTrue(JointOperationsManager.getInstance().hasHwInit());
        controller.pause();
        List<String> hms = logs("HMS");
        // The last three HMS lines show the float window shown twice, then hidden by the pause.
        assertEquals(Arrays.asList("showFloatWindow", "showFloatWindow", "hideFloatWindow"), hms.subList(hms.size() - 3, hms.size()));
    }

    @Test
    public void signInResultStatusZeroFetchesPlayerAndOthersPromptRetry() {
        UnityPlayerActivity activity = signInScreen().get();
        ShadowActivity.IntentForResult request = signInRequest(activity);
        answer(activity, request, null);
        answer(activity, request, "");
        answer(activity, request, "{\"status\":{\"statusCode\":0}}");
        // The null and empty answers add no event; only statusCode 0 adds loginSuc, followed by
        // the player fetch.
        assertEquals(Arrays.asList("loginFail 2002", "loginSuc", "player"), events);

        // Any other status shows the retry prompt only after a delay: there is none right after
        // the answer, and one after a second of looper time.
        answer(activity, request, "{\"status\":{\"statusCode\":2012}}");
        assertNull(shadowOf(app()).getLatestPopupWindow());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow prompt = shadowOf(app()).getLatestPopupWindow();
        assertTrue(prompt instanceof PopAccountHint && prompt.isShowing());

        // Cancel hides the prompt, and a second later it is shown again; confirm hides it and
        // requests sign-in again with code 2002.
        prompt.getContentView().findViewById(R.id.tv_login_cancel).performClick();
        assertFalse(prompt.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(prompt.isShowing());
        prompt.getContentView().findViewById(R.id.tv_login_confirm).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(2002, signInRequest(activity).requestCode);
    }

    @Test
    public void initFailuresUpdatesAndPlayerFailures() {
        Activity activity = signInScreen().get();
        signInRequest(activity);
        JointOperationsManager manager = JointOperationsManager.getInstance();
        // Startup events are cleared so the list holds only the init failures below.
        events.clear();
        JosAppsClient.initFailStatus = 7401;
        manager.initApps(activity);
        JosAppsClient.initFailStatus = 7002;
        manager.initApps(activity);
        // Statuses 7401 and 7002 stop at initFail with no sign-in requested, while 907135003 goes
        // on to a sign-in request instead.
        assertEquals(Arrays.asList("initFail 7401", "initFail 7002"), events);
        assertNull(signInRequest(activity));

        JosAppsClient.initFailStatus = 907135003;
        manager.initApps(activity);
        assertEquals(2002, signInRequest(activity).requestCode);

        // With an update offered, init shows the update dialog and stops there, so no sign-in is
        // requested.
        AppUpdateClient.updateOffered = true;
        manager.initApps(activity);
        assertEquals("showUpdateDialog", logs("HMS").get(logs("HMS").size() - 1));
        assertNull(signInRequest(activity));

        AppUpdateClient.updateOffered = false;
        // A player fetch failing with 7400 requests sign-in again, while 7001 reaches the listener
        // as playerFail.
        PlayersClient.failStatus = 7400;
        manager.getGamePlayer(activity);
        assertEquals(2002, signInRequest(activity).requestCode);
        PlayersClient.failStatus = 7001;
        manager.getGamePlayer(activity);
        assertEquals("playerFail 7001", events.get(events.size() - 1));
    }

    @Test
    public void signatureCheck() throws Exception {
        // A new RSA key pair signs the JSON with SHA256withRSA; the signature and the public key
        // are Base64 without line wraps, the form doCheck takes.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(pair.getPrivate());
        signer.update("{\"orderId\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(SignCheckUtil.doCheck("{\"orderId\":\"1\"}", sign, key));
        // The four-argument form with "" as its last argument also accepts the good signature.
        assertTrue(SignCheckUtil.doCheck("{\"orderId\":\"1\"}", sign, key, ""));
        // Changed content, a null signature or a null key each give false rather than an
        // exception.
        assertFalse(SignCheckUtil.doCheck("{\"orderId\":\"2\"}", sign, key));
        assertFalse(SignCheckUtil.doCheck("{\"orderId\":\"1\"}", null, key));
        assertFalse(SignCheckUtil.doCheck("{\"orderId\":\"1\"}", sign, null));
    }
}
