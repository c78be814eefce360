package com.galnero.hidden.object.difference.clue.cn.mc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnero.hidden.object.difference.clue.cn.R;

import wendu.dsbridge.DWebView;

/**
 * Shows a page for the game, with JsApi as its bridge. The close button stays hidden until the
 * page asks for it.
 */
public class WebViewActivity extends Activity {

    private View mCloseBtn;

    /**
     * Both extras are read back in onCreate. A null title or url is passed on as it is.
     */
    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(getIntent().getStringExtra("title"));
        mCloseBtn = findViewById(R.id.btn_close);
        mCloseBtn.setOnClickListener(v -> finish());
        DWebView webView = findViewById(R.id.web_view);
        // The object is added before loadUrl, so the page can reach JsApi from its first script.
        webView.addJavascriptObject(new JsApi(webView, this), null);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    // The page calls these from the bridge's thread.
    public void showCloseBtn() {
        // runOnUiThread is needed because a view may be touched only from the main thread.
        runOnUiThread(() -> mCloseBtn.setVisibility(View.VISIBLE));
    }

    public void hideCloseBtn() {
        runOnUiThread(() -> mCloseBtn.setVisibility(View.GONE));
    }
}
