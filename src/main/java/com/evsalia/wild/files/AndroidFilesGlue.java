/*
 * Static bridge that lets native code work with libGDX file handles. Paths, globs and child names
 * cross as UTF-8 byte arrays, and file types cross as the integers 0 Absolute, 1 Internal and 2
 * Local. copyTo, moveTo, readBytes and write report failure as false, null or 0 instead of
 * throwing. initialize must run first, because it stores the AndroidFiles that
 * newAndroidFileHandleForNative resolves paths against, then calls nativeInitialize.
 */
package com.evsalia.wild.files;

import android.util.Log;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.evsalia.wild.utils.Utf8Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AndroidFilesGlue {
	/**
	 * Written by initialize and read by newAndroidFileHandleForNative; volatile so a thread other
	 * than the initializing one sees the stored instance.
	 */
	private static volatile AndroidFiles files;

	private static final Files.FileType fileTypeFromInt(int value) {
		Files.FileType fileType;
		switch (value) {
			case 0:
				fileType = Files.FileType.Absolute;
				break;
			case 1:
				fileType = Files.FileType.Internal;
				break;
			case 2:
				fileType = Files.FileType.Local;
				break;
			// Values outside 0..2, such as 7 or -1, fall back to Absolute.
			default:
				fileType = Files.FileType.Absolute;
				break;
		}
		return fileType;
	}

	/**
	 * Decodes the path and resolves it through the stored AndroidFiles by type. For example,
	 * typeInt 1 with bytes for "data/a.txt" returns files.internal("data/a.txt"). This requires
	 * initialize to have run first; otherwise files is null.
	 */
	public static final FileHandle newAndroidFileHandleForNative(byte[] pathBytes, int typeInt) {
		String path = Utf8Utils.toString(pathBytes);
		Files.FileType type = fileTypeFromInt(typeInt);
		switch (type) {
			case Absolute:
				return files.absolute(path);
			case Internal:
				return files.internal(path);
			case Local:
				return files.local(path);
			default:
				return files.absolute(path);
		}
	}

	public static FileHandle[] list(FileHandle fileHandle) {
		return fileHandle.list();
	}

	public static FileHandle[] list(FileHandle fileHandle, byte[] glob) {
		return fileHandle.list(Utf8Utils.toString(glob));
	}
	
	/**
	 * Inverse of fileTypeFromInt for the three supported types; any other libGDX type, such as
	 * Classpath or External, is reported as 0.
	 */
	public static final int getTypeAsInt(FileHandle fileHandle) {
		Files.FileType type = fileHandle.type();
		switch (type) {
			case Absolute:
				return 0;
			case Internal:
				return 1;
			case Local:
				return 2;
			default:
				return 0;
		}
	}

	public static FileHandle child(FileHandle fileHandle, byte[] child) {
		return fileHandle.child(Utf8Utils.toString(child));
	}

	public static native void nativeInitialize();
	
	public static void initialize(AndroidFiles files) {
		AndroidFilesGlue.files = files;
		nativeInitialize();
	}

	/**
	 * A GdxRuntimeException is logged and turned into false, so native callers get a status rather
	 * than an exception; otherwise the handle's own result passes through.
	 */
	public static boolean copyTo(FileHandle src, FileHandle dst) {
		try {
			return src.copyTo(dst);
		} catch (GdxRuntimeException e) {
			Log.e("AndroidFileHandleGlue", "cannot copy file", e);
			return false;
		}
	}

	public static boolean moveTo(FileHandle src, FileHandle dst) {
		try {
			return src.moveTo(dst);
		} catch (GdxRuntimeException e) {
			Log.e("AndroidFileHandleGlue", "cannot move file", e);
			return false;
		}
	}

	public static boolean exists(FileHandle fileHandle) {
		return fileHandle.exists();
	}

	public static boolean isDirectory(FileHandle fileHandle) {
		return fileHandle.isDirectory();
	}

	public static boolean mkdirs(FileHandle fileHandle) {
		return fileHandle.mkdirs();
	}

	public static FileHandle parent(FileHandle fileHandle) {
		return fileHandle.parent();
	}

	public static byte[] path(FileHandle fileHandle) {
		return Utf8Utils.toBytes(fileHandle.path());
	}

	/**
	 * Delegates to deleteDirectory, which in libGDX removes a file, or a directory with all its
	 * contents, recursively.
	 */
	public static boolean remove(FileHandle fileHandle) {
		return fileHandle.deleteDirectory();
	}
	
	@SuppressWarnings("unused")
	public static byte[] readBytes(FileHandle fileHandle) {
		// A null handle yields null, as does any exception while opening or reading, so callers
		// cannot tell these cases apart.
		if (fileHandle == null) return null;
		InputStream is = null;
		try {
			is = fileHandle.read();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];

			int len;
			// Reads in 8192-byte chunks until read returns -1. A 20000-byte file might take reads
			// of 8192, 8192 and 3616 bytes.
			while ((len = is.read(buf)) >= 0) {
				baos.write(buf, 0, len);
			}

			byte[] readBytes = baos.toByteArray();
			return readBytes;

		} catch (Exception e) {
			return null;
		} finally {
			// The stream is closed on every path, and a failing close is ignored so it cannot
			// replace the value being returned.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ignored) {
			}

		}
	}

	@SuppressWarnings("unused")
	public static int write(FileHandle fileHandle, byte[] data, boolean append) {
		try {
			OutputStream output = fileHandle.write(append);
			if (output == null) {
				return 0;
			}
			try {
				output.write(data);
				output.flush();
				return data.length;
			} catch (Exception ex) {
				ex.printStackTrace();
				return 0;
			} finally {
				try {
					output.close();
				} catch (IOException ex) {
				}
			}
		} catch (Exception ex) {
			// Failures raised while opening the stream land here and return 0 without any logging.
			return 0;
		}
	}
	
	public static long length(FileHandle fileHandle) {
		return fileHandle.length();
	}
}
