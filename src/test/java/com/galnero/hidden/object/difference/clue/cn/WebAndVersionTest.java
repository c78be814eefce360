/*
 * Exercises two paths out of the game screen. The first test opens a web page through startWeb and
 * builds the web activity from the intent that was started. It then calls the page bridge by
 * method name to check the close button, replies to JavaScript, sharing and the message that
 * closes the page. The other tests serve a remote config from a local HTTP server, point the game
 * at it with the remote.config.url system property, and look at the dialog the version check
 * leaves. The server field and that property are shared state, so stopServer resets both after
 * each test.
 */
package com.galnero.hidden.object.difference.clue.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galnero.hidden.object.difference.clue.cn.mc.JsApi;
import com.galnero.hidden.object.difference.clue.cn.mc.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import wendu.dsbridge.DWebView;

public class WebAndVersionTest extends AppTestBase {

    private HttpServer server;

    @After
    public void stopServer() {
        // Cleared so a later test does not fetch from a server that is gone. server stays null in
        // a test that never started one.
        System.clearProperty("remote.config.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void webPageTalksToTheGameThroughTheBridge() throws Exception {
        UnityPlayerActivity game = game().get();
        game.startWeb("https://page.example/event.html", "Event");
        idle();
        Intent intent = nextStarted(game);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        DWebView webView = web.findViewById(R.id.web_view);
        View close = web.findViewById(R.id.btn_close);
        assertEquals("https://page.example/event.html", shadowOf(webView).getLastLoadedUrl());
        // The object registered under "_dsbridge" is the bridge the page's script calls. Each call
        // names a method, passes its arguments as a JSON array string ("[null]" for none) and
        // gives an optional callback name.
        DWebView bridge = (DWebView) shadowOf(webView).getJavascriptInterface("_dsbridge");

        assertEquals(View.GONE, close.getVisibility());
        bridge.call("showCloseBtn", "[null]", null);
        idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        bridge.call("hideCloseBtn", "[null]", null);
        idle();
        assertEquals(View.GONE, close.getVisibility());

        bridge.call("invokeUnityAsync", "[\"hi\"]", "onAnswer");
        idle();
        // The async result is handed back by evaluating a call of the named callback: "hi" comes
        // back as onAnswer("hi [Hello JS async]").
        assertEquals("onAnswer(\"hi [Hello JS async]\")", shadowOf(webView).getLastEvaluatedJavascript());
        new JsApi(webView, web).invokeJs("level=3");
        idle();
        assertEquals("invokeJs(\"level=3\")", shadowOf(webView).getLastEvaluatedJavascript());

        // The single argument is a JSON object sent as a string inside the JSON array, hence the
        // doubled escaping. A system share of an image opens a chooser.
        bridge.call("socialShare", "[\"{\\\"app\\\":\\\"system\\\",\\\"type\\\":\\\"image\\\",\\\"path\\\":\\\"" + file("page.png") + "\\\",\\\"title\\\":\\\"T\\\",\\\"desc\\\":\\\"\\\",\\\"content\\\":\\\"\\\"}\"]", null);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(web).getAction());

        bridge.call("invokeUnitySync", "[\"closed\"]", null);
        // The synchronous "closed" message both finishes the page and is forwarded to the
        // AdsManager object in the game.
        assertTrue(web.isFinishing());
        assertTrue(logs("UnityPlayer").contains("UnitySendMessage AdsManager.ReceiveMsg(closed)"));
    }

    /** Serves the remote config on 127.0.0.1, opens the game screen and waits for the check. */
    private Dialog checkVersion(String config) throws Exception {
        CountDownLatch served = new CountDownLatch(1);
        // Port 0 takes any free port, which is read back below for the URL. A backlog of 0 uses
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = config.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted down only after the body is written, so the await below means the game has
            // fetched the config.
            served.countDown();
        });
        server.start();
        // Set before game() so the version check started by the game screen reads this address.
        System.setProperty("remote.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/android-config-cn.json");
        game();
        assertTrue(served.await(10, TimeUnit.SECONDS));
        // Fetching is not the same as handling the response. The pause and idle() let the result
        // be processed and any dialog be shown on the main looper.
        Thread.sleep(300);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsUpgradeDialogThatOpensTheMarket() throws Exception {
        // A version_code of 2 under the hw_qm key gets the dialog, whose message is the config's
        // content. Its positive button opens the app's market page.
        Dialog dialog = checkVersion("{\"hw_qm\":{\"version_code\":2,\"title\":\"新版本\",\"content\":\"请更新\"}}");
        assertTrue(dialog.isShowing());
        assertEquals("请更新", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(app()).getNextStartedActivity();
        assertEquals("market://details?id=com.galnero.hidden.object.difference.clue.cn", market.getDataString());
    }

    @Test
    public void sameVersionOrNoServerShowsNoDialog() throws Exception {
        // version_code 1 gives no dialog. Then, with the server stopped, a second game screen
        // fails to fetch and still shows none.
        assertNull(checkVersion("{\"hw_qm\":{\"version_code\":1,\"title\":\"新版本\",\"content\":\"请更新\"}}"));
        server.stop(0);
        game();
        Thread.sleep(300);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
