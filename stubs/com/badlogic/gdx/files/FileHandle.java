/* Stand-in for the engine's fork of libgdx's Android backend (not in this repository): a small working replacement. See README. */
package com.badlogic.gdx.files;

import android.content.Context;
import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * A file of one of three kinds: internal (the app's assets, read-only), local (under the app's
 * files dir) or absolute (a path).
 */
public class FileHandle {
	private final Context context;
	private final String path;
	private final Files.FileType type;

	public FileHandle(Context context, String path, Files.FileType type) {
		this.context = context;
		this.path = path.replace('\\', '/');
		this.type = type;
	}

	public Files.FileType type() {
		return type;
	}

	public String path() {
		return path;
	}

	/** The file on disk; for an internal file only its path. */
	public File file() {
		return type == Files.FileType.Local ? new File(context.getFilesDir(), path) : new File(path);
	}

	private AssetManager assets() {
		return context.getAssets();
	}

	public FileHandle child(String name) {
		return new FileHandle(context, path.isEmpty() ? name : new File(path, name).getPath(), type);
	}

	public FileHandle parent() {
		File parent = new File(path).getParentFile();
		String parentPath = parent != null ? parent.getPath() : type == Files.FileType.Absolute ? "/" : "";
		return new FileHandle(context, parentPath, type);
	}

	public boolean exists() {
		if (type != Files.FileType.Internal) return file().exists();
		try {
			assets().open(path).close();
			return true;
		} catch (IOException e) {
			return isDirectory();
		}
	}

	public boolean isDirectory() {
		if (type != Files.FileType.Internal) return file().isDirectory();
		try {
			String[] names = assets().list(path);
			return names != null && names.length > 0;
		} catch (IOException e) {
			return false;
		}
	}

	public long length() {
		if (type != Files.FileType.Internal) return file().length();
		try (InputStream in = read()) {
			long length = 0;
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) >= 0; ) length += n;
			return length;
		} catch (IOException | GdxRuntimeException e) {
			return 0;
		}
	}

	public InputStream read() {
		try {
			return type == Files.FileType.Internal ? assets().open(path) : new FileInputStream(file());
		} catch (IOException e) {
			throw new GdxRuntimeException("Cannot read " + path + " (" + type + ")", e);
		}
	}

	public OutputStream write(boolean append) {
		if (type == Files.FileType.Internal) throw new GdxRuntimeException("Cannot write to an internal file: " + path);
		File file = file();
		File parent = file.getParentFile();
		if (parent != null) parent.mkdirs();
		try {
			return new FileOutputStream(file, append);
		} catch (IOException e) {
			throw new GdxRuntimeException("Cannot write " + path + " (" + type + ")", e);
		}
	}

	public boolean mkdirs() {
		return type != Files.FileType.Internal && file().mkdirs();
	}

	public FileHandle[] list() {
		return list(null);
	}

	/** The children whose names match the glob, such as "*.lua"; all of them for null. */
	public FileHandle[] list(String glob) {
		String[] names;
		try {
			names = type == Files.FileType.Internal ? assets().list(path) : file().list();
		} catch (IOException e) {
			names = null;
		}
		// A glob here; libgdx's list(String) takes a suffix such as ".lua".
		PathMatcher matcher = glob == null ? null : FileSystems.getDefault().getPathMatcher("glob:" + glob);
		List<FileHandle> children = new ArrayList<>();
		if (names != null) for (String name : names) {
			if (matcher == null || matcher.matches(Paths.get(name))) children.add(child(name));
		}
		return children.toArray(new FileHandle[0]);
	}

	/** Throws GdxRuntimeException when the source can't be read or the destination written. */
	public boolean copyTo(FileHandle dest) {
		try (InputStream in = read(); OutputStream out = dest.write(false)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) >= 0; ) out.write(buffer, 0, n);
			return true;
		} catch (IOException e) {
			throw new GdxRuntimeException("Cannot copy " + path + " to " + dest.path, e);
		}
	}

	public boolean moveTo(FileHandle dest) {
		if (type == Files.FileType.Internal) throw new GdxRuntimeException("Cannot move an internal file: " + path);
		// Copies then deletes, and a directory fails at read; libgdx tries a rename first and
		// moves directories.
		return copyTo(dest) && file().delete();
	}

	/** Deletes the file or the directory with everything in it; internal files stay. */
	public boolean deleteDirectory() {
		return type != Files.FileType.Internal && delete(file());
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) delete(child);
		return file.delete();
	}
}
