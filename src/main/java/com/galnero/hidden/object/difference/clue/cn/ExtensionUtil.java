package com.galnero.hidden.object.difference.clue.cn;

import android.content.Context;
import android.net.Uri;

import com.priletec.tools.FileUtils;

import java.io.File;
import java.net.URLConnection;

public class ExtensionUtil {

    /**
     * Copies the file into the album, as a video or an image by its type, and returns the new
     * item's content uri, or null when the copy fails.
     */
    public static String insert2Album(Context context, String path) {
        // A name with no known extension gives a null type, and such a file is saved as an image.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        Uri uri = FileUtils.insertToAlbum(context, new File(path), mimeType != null && mimeType.startsWith("video"));
        return uri == null ? null : uri.toString();
    }
}
