/*
 * Tests saving to the album, sharing and setting the wallpaper from the game screen. Album writes
 * are read back from the insert statements that the shadow content resolver records. Answers to
 * the game are read from the UnityPlayer log. Each file comes from file(), so it is a 4 x 4 PNG
 * whatever its extension. The wallpaper test installs its own shadow, which keeps the decoded
 * image for the assertion.
 */
package com.galnero.hidden.object.difference.clue.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import com.galnero.hidden.object.difference.clue.cn.social.QQShareActivity;
import com.galnero.hidden.object.difference.clue.cn.social.ShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.InputStream;
import java.util.List;

public class MediaTest extends AppTestBase {

    /**
     * Every MediaStore insert made through the app's resolver so far, in order; each statement
     * holds the target uri and the column values.
     */
    private static List<ShadowContentResolver.InsertStatement> inserts() {
        return shadowOf(app().getContentResolver()).getInsertStatements();
    }

    @Test
    public void saveToAlbumInsertsEachPathOnceAndAnswersTheGame() throws Exception {
        UnityPlayerActivity activity = game().get();
        String path = file("shot.png");
        // Saving the same path twice makes only one insert, but the game gets OnSaved(0) both
        // times, so one insert and two messages are expected.
        activity.saveToAlbum("Album", "OnSaved", activity, path, 0);
        activity.saveToAlbum("Album", "OnSaved", activity, path, 0);
        assertEquals(1, inserts().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts().get(0).getUri());
        assertEquals("shot.png", inserts().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(2, logs("UnityPlayer").stream().filter("UnitySendMessage Album.OnSaved(0)"::equals).count());
    }

    @Test
    public void saveToAlbumV2SavesImageAndVideoOnlyWithStoragePermission() throws Exception {
        UnityPlayerActivity activity = game().get();
        // Without WRITE_EXTERNAL_STORAGE nothing is inserted and the permission is requested; the
        // count of two below comes from the two later calls, so the denied call sends no answer.
        UnityPlayerActivity.saveToAlbumV2("Album", "OnSaved", activity, file("shot.png"), 0);
        assertTrue(inserts().isEmpty());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnityPlayerActivity.saveToAlbumV2("Album", "OnSaved", activity, file("shot.png"), 0);
        // Type 1 sends the file to the video collection; its MIME type is video/mp4 though the
        // content is PNG.
        UnityPlayerActivity.saveToAlbumV2("Album", "OnSaved", activity, file("clip.mp4"), 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts().get(0).getUri());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, inserts().get(1).getUri());
        assertEquals("video/mp4", inserts().get(1).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(2, logs("UnityPlayer").stream().filter("UnitySendMessage Album.OnSaved(0)"::equals).count());
    }

    @Test
    public void shareGoesToSystemSheetWithAlbumUri() throws Exception {
        UnityPlayerActivity activity = game().get();
        String path = file("share.png");
        activity.startShare("{\"app\":\"system\",\"type\":\"image\",\"path\":\"file://" + path + "\",\"title\":\"T\",\"desc\":\"\",\"content\":\"\"}");
        Intent chooser = nextStarted(activity);
        // A system share opens the chooser, wrapping an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse(ShareUtil.mSharePath.get(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void qqShareNeedsQQAndHandsTheFileToIt() throws Exception {
        UnityPlayerActivity activity = game().get();
        String info = "{\"app\":\"qq\",\"type\":\"video\",\"path\":\"" + file("clip.mp4") + "\",\"title\":\"T\",\"desc\":\"\",\"content\":\"\"}";
        activity.startShare(info);
        // Without QQ installed, nothing is started.
        assertNull(nextStarted(activity));

        install("com.tencent.mobileqq");
        activity.startShare(info);
        Intent qqShare = nextStarted(activity);
        assertEquals(QQShareActivity.class.getName(), qqShare.getComponent().getClassName());
        // Building QQShareActivity with that intent does all its work in onCreate: it starts QQ's
        // send intent and finishes.
        QQShareActivity share = Robolectric.buildActivity(QQShareActivity.class, qqShare).setup().get();
        Intent send = nextStarted(share);
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertEquals("video/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.isFinishing());
    }

    /** Robolectric's own wallpaper shadow needs a class that SDK 35 lacks; this one keeps the image. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static so the test can read the image after SetWallPaper returns; nothing resets it
         * between tests.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            // The shadow replaces this four-argument setStream, so the test can see the image: it
            // decodes the stream and returns 1 as the wallpaper id.
            wallpaper = BitmapFactory.decodeStream(data);
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void wallpaperIsSetFromImageFile() throws Exception {
        UnityPlayerActivity activity = game().get();
        activity.SetWallPaper(file("wall.png"));
        // A width of 4 shows the test's 4 x 4 image reached the wallpaper manager.
        assertEquals(4, WallpaperShadow.wallpaper.getWidth());
    }
}
