/* Stand-in for the engine's fork of libgdx's Android backend (not in this repository): a small working replacement. See README. */
package com.badlogic.gdx.backends.android;

import android.content.Context;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

/**
 * No classpath or external handles, unlike libgdx.
 */
public final class AndroidFiles {
	private final Context context;

	public AndroidFiles(Context context) {
		this.context = context.getApplicationContext();
	}

	public FileHandle absolute(String path) {
		return new FileHandle(context, path, Files.FileType.Absolute);
	}

	public FileHandle internal(String path) {
		return new FileHandle(context, path, Files.FileType.Internal);
	}

	public FileHandle local(String path) {
		return new FileHandle(context, path, Files.FileType.Local);
	}
}
