package com.galnero.hidden.object.difference.clue.cn.thirdparty;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SetWallpaper {

    /**
     * Makes the image file the wallpaper. Where the app may not set it itself, the system's
     * crop-and-set screen gets the file through the FileProvider of that authority.
     */
    public static void setWallpaper(Activity activity, String path, String authority) {
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        try (InputStream in = new FileInputStream(path)) {
            manager.setStream(in);
        } catch (SecurityException e) {
            try {
                Intent intent = manager.getCropAndSetWallpaperIntent(FileProvider.getUriForFile(activity, authority, new File(path)));
                // The system screen can open the FileProvider uri only with this read grant.
                activity.startActivity(intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
