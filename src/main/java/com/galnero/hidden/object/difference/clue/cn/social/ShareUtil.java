/*
 * Shares an image or video described by a JSON string, either through QQShareActivity for the "qq"
 * and "qq_zone" targets or through the system chooser for anything else. startShare stores the
 * caller's listener in a static field that disposeShareResult later invokes, so only the most
 * recent listener receives results. On Android 10 and later, the source file is first copied into
 * the album through ExtensionUtil, and the resulting path is cached per source path. On older
 * versions, the file is looked up under external storage and turned into a content or file Uri.
 */
package com.galnero.hidden.object.difference.clue.cn.social;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galnero.hidden.object.difference.clue.cn.ExtensionUtil;
import com.priletec.tools.SingleMediaScanner;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShareUtil {

    /**
     * Replaced on every startShare call; until the first call it is null, and disposeShareResult
     * then does nothing.
     */
    private static IShareResultListener sIShareResultListener;
    private static SingleMediaScanner singleMediaScanner;

    /**
     * Keyed by the stripped source path and holding the path returned by insert2Album, so sharing
     * the same file again on Android 10+ does not insert it into the album a second time.
     */
    public static HashMap<String,String> mSharePath = new HashMap<>();

    private static void logE(Object msg) {
    }

    public static void disposeShareResult(int code, String msg) {
        if (sIShareResultListener != null) {
            sIShareResultListener.onShareResult(code, msg);
        }
    }

    /**
     * 是否安装某app
     */
    public static boolean isAppExist(Context context, String packageName) {
        boolean isAppExist = false;

        // A null or empty name returns false before any package query.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // Compares against every installed package, ignoring case, and stops at the first match.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageName.equalsIgnoreCase(packageInfos.get(i).packageName)) {
                isAppExist = true;
                break;
            }
        }

        return isAppExist;
    }


    /**
     * Expects the JSON keys app, type, path, title, desc and content. getString throws if any key
     * is missing, and that exception, like any other thrown here, is caught below and reported as
     * code 1. This method itself reports no success result.
     */
    public static void startShare(Context activity, String sJsonInfo, IShareResultListener listener) {
        try {
            logE(sJsonInfo);
            sIShareResultListener = listener;
            JSONObject object = new JSONObject(sJsonInfo);
            String app = object.getString("app");
            String type = object.getString("type");
            String filePath = object.getString("path");
            filePath = filePath.replace("file://", "");
            String title = object.getString("title");
            String desc = object.getString("desc");
            String content = object.getString("content");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!mSharePath.containsKey(filePath)) {
                    String path2Album = ExtensionUtil.insert2Album(activity, filePath);
                    mSharePath.put(filePath, path2Album);
                    filePath = path2Album;
                } else {
                    filePath = mSharePath.get(filePath);
                }
            }

            // This branch forwards the original JSON, not the album path, to QQShareActivity. If
            // the package is not installed, it shows a toast and returns early.
            if ("qq".equalsIgnoreCase(app) || "qq_zone".equalsIgnoreCase(app)) {

                    if (!isAppExist(activity, "com.tencent.mobileqq")) {
                        Toast.makeText(activity, "请安装QQ", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent(activity, QQShareActivity.class);
                    intent.putExtra("shareInfo", sJsonInfo);
                    activity.startActivity(intent);


            } else {
                // Here filePath is the path returned by insert2Album, parsed directly as the
                // stream Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // Any type other than exactly "image" is shared as video.
                    if (type.equals("image"))
                        intent.setType("image/*");
                    else
                        intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the Context is not an
                    // Activity; the chooser needs the flag as well, since it is the intent
                    // actually started.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent chooser = Intent.createChooser(intent, title);
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(chooser);
                }else {
                    // Only the last path segment is kept and placed under the external storage
                    // root, so "/data/tmp/shot.png" becomes "<root>/shot.png". If that file does
                    // not exist, nothing is shared and no result is reported.
                    File shareFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Uri.parse(filePath).getLastPathSegment());
                    if (shareFile.exists()) {
                        String absolutePath = shareFile.getAbsolutePath();
                        if (singleMediaScanner == null) {
                            singleMediaScanner = new SingleMediaScanner(activity);
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        if (type.equals("image"))
                            intent.setType("image/*");
                        else
                            intent.setType("video/*");
                        // 分享主题
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);

                        // 优先使用媒体库中的Uri，找不到时再用文件Uri
                        Uri mediaUri = getMediaUriFromPath(activity, absolutePath);
                        // On Android 7+ a file Uri cannot be passed to other apps, so a
                        // FileProvider Uri is built instead. Its authority, the package name plus
                        // ".fileprovider", must match the provider declared for this app.
                        if (mediaUri == null) {
                            File src = new File(absolutePath);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mediaUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", src);
                            } else {
                                mediaUri = Uri.fromFile(src);
                            }
                        }

                        intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Intent chooser = Intent.createChooser(intent, title);
                        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(chooser);
                    }
                }
            }

        } catch (Exception e) {
            logE(e.getMessage());
            disposeShareResult(1, "分享失败");
        }
    }

    /**
     * Asks the media scanner, through a broadcast, to index the file at the given Uri string.
     */
    public static void scanFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.parse(filePath));
        context.sendBroadcast(scanIntent);
    }

    /**
     * Looks the path up only in the external video table, so image paths normally yield null and
     * the caller falls back to a file-based Uri.
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        Uri mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(mediaUri, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);

        if (cursor != null && cursor.getCount() > 0) {
            // Rechecks each row's DATA value against path. The cursor is closed before a match is
            // returned, or after the loop when nothing matches.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int videoDataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                if (videoDataIndex != -1) {
                    String videoData = cursor.getString(videoDataIndex);

                    if (videoData.equals(path)) {
                        // Appends the row _ID to the video collection Uri, so id 42 gives
                        // .../video/media/42.
                        Uri uri = ContentUris.withAppendedId(mediaUri, cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                        cursor.close();
                        return uri;
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public interface IShareResultListener {
        void onShareResult(int resultCode, String msg);
    }

}
