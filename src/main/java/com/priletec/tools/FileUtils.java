/*
 * Saves a file into the shared media collections. saveImage and saveVideo only choose the Pictures
 * or Movies target and drop the returned uri. insertToAlbum creates a MediaStore row, streams the
 * file's bytes into it and returns its uri; when the copy fails, the half-made row is deleted.
 */
package com.priletec.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileUtils {

	public static void saveImage(Context context, File file) {
		insertToAlbum(context, file, false);
	}

	public static void saveVideo(Context context, File file) {
		insertToAlbum(context, file, true);
	}

	/**
	 * Copies the file into the shared Pictures or Movies collection through MediaStore (Android 10
	 * and later) and returns the new item's uri, or null when the copy fails.
	 */
	public static Uri insertToAlbum(Context context, File file, boolean video) {
		String mimeType = URLConnection.guessContentTypeFromName(file.getName());
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		// The type guessed from the name wins, and only a name with no known type falls back:
		// "shot" with no extension gets image/png, or video/mp4 when video is true.
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : video ? "video/mp4" : "image/png");
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
		ContentResolver resolver = context.getContentResolver();
		Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// A null uri means no row was made, so there is nothing to delete.
		if (uri == null) {
			return null;
		}
		// try-with-resources closes both streams before the uri is returned; a read or write error
		// lands in the catch below.
		try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return uri;
		} catch (Exception e) {
			// Removes the partly written row so the collection does not list a broken item.
			resolver.delete(uri, null, null);
			return null;
		}
	}
}
