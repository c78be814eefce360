package com.galnero.hidden.object.difference.clue.cn.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import org.json.JSONObject;

import java.io.File;

/**
 * Hands the file of the "shareInfo" JSON to QQ and finishes; a failure goes back through
 * ShareUtil.disposeShareResult with code 1.
 */
public class QQShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JSONObject info = new JSONObject(getIntent().getStringExtra("shareInfo"));
            String path = info.getString("path").replace("file://", "");
            // From Android 10 ShareUtil has put the file in the album already.
            String albumUri = ShareUtil.mSharePath.get(path);
            // Otherwise the file goes out through the app's FileProvider, whose authority is the
            // package name plus ".fileprovider".
            Uri uri = albumUri != null ? Uri.parse(albumUri)
                    : FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image".equals(info.getString("type")) ? "image/*" : "video/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, info.optString("title"));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // QQ can read the content uri only with this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Only QQ may take the intent. When QQ is absent, startActivity throws and the failure
            // is reported.
            intent.setPackage("com.tencent.mobileqq");
            startActivity(intent);
        } catch (Exception e) {
            ShareUtil.disposeShareResult(1, "分享失败");
        }
        // The activity finishes on both paths, so it never stays on screen.
        finish();
    }
}
