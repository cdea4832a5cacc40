package com.sellalin.trendtracker.view;

import android.os.Environment;

import java.io.File;

/**
 * Files under the external storage root, by path relative to it.
 */
public class FileStorage {

	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The directory, made if it does not exist yet. */
	public static File getDirectory(String relativePath) {
		File directory = getFile(relativePath);
		directory.mkdirs();
		return directory;
	}

	public static File getFile(String relativePath) {
		return new File(Environment.getExternalStorageDirectory(), relativePath);
	}
}
