package com.priletec.tools;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.ArrayList;

/**
 * Has the system media scanner add the given files, so that the gallery lists them.
 */
public class SingleMediaScanner {

	private final Context mContext;
	private final ArrayList<String> mPaths;
	private final ArrayList<String> mMimeTypes;

	public SingleMediaScanner(Context context) {
		this(context, new ArrayList<>(), new ArrayList<>());
	}

	public SingleMediaScanner(Context context, ArrayList<String> paths, ArrayList<String> mimeTypes) {
		mContext = context;
		mPaths = paths;
		mMimeTypes = mimeTypes;
	}

	public void scanFile() {
		// Paths and types pair by index. The lists are held, not copied, so entries added after
		// construction are scanned too.
		MediaScannerConnection.scanFile(mContext, mPaths.toArray(new String[0]), mMimeTypes.toArray(new String[0]), null);
	}
}
