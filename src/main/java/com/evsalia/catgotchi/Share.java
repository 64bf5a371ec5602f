/*
 * Launches system share sheets for a fixed app link or for a screenshot. share posts the text-only
 * chooser to the UI thread. shareFBO converts raw RGBA pixels to a bitmap and writes it as a PNG
 * under the app files directory on the calling thread. It then posts a chooser that sends the
 * image through a FileProvider URI, with a caption built from msg.
 */
package com.evsalia.catgotchi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Share {

	private static final String TAG = Share.class.getSimpleName();

	private static void _share(Context context) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String shareBody = "Pixel cats are waiting for you! http://play.google.com/store/apps/details?id=com.evsalia.catgotchi";
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		context.startActivity(Intent.createChooser(shareIntent, "Share Catgotchi"));
		return;
	}

	static String getTag() {
		return TAG;
	}

	static void shareApp(Context context) {
		_share(context);
	}

	static void shareImage(Context context, File image, String msg) {
		_share(context, image, msg);
	}

	private static File savePNG(Context context, Bitmap bitmap) {
		try {
			final String savedPath = "gotchi.png";
			// The directory and file name are fixed, so each share overwrites the previous image.
			File outDir = new File(context.getFilesDir(), "forshare");
			outDir.mkdirs();
			File imagePath = new File(outDir, savedPath);
			FileOutputStream fos = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			return imagePath;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void _share(Context context, File savedPng, String msg) {
		// Must match a FileProvider authority declared for the app, and the file must lie in a
		// path that provider exposes.
		String authority = "com.evsalia.catgotchi.fileprovider";
		Uri imageUri = FileProvider.getUriForFile(context, authority, savedPng);
		if (imageUri == null) {
			Log.e(TAG, "Didn't create png file.");
			return;
		}

		// Example: msg "tabby" yields "My tabby! " followed by the link.
		final String shareMsg = "My " + msg + "! http://play.google.com/store/apps/details?id=com.evsalia.catgotchi";

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Grants the receiving app read access to the content URI, which it could not open
		// otherwise.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
		shareIntent.setType("image/png");
		context.startActivity(Intent.createChooser(shareIntent, "Share Cat Photo"));
		return;
	}

	private static File savePNG(Context context, byte[] image, int width, int height) {
		return savePNG(context, createRGBBitmap(image, width, height));
	}

	/**
	 * The input holds 4 bytes per pixel in row-major order; the fourth byte is skipped and alpha
	 * is set opaque. Example: width 3, pixel x=1, y=2 gives rowStart 6, bytesRowStart 24 and pos
	 * 28, so bytes 28 to 30 are R, G and B. An array shorter than width*height*4 throws.
	 */
	private static Bitmap createRGBBitmap(byte[] image, int width, int height) {
		int[] rgbArray = new int[width * height];
		for (int y = 0; y < height; y++) {
			int rowStart = y * width;
			int bytesRowStart = rowStart * 4;
			for (int x = 0; x < width; x++) {
				int pos = bytesRowStart + x * 4;
				rgbArray[rowStart + x] = Color.rgb(image[pos] & 0xFF, image[pos + 1] & 0xFF, image[pos + 2] & 0xFF);
			}
		}
		return Bitmap.createBitmap(rgbArray, width, height, Bitmap.Config.ARGB_8888);
	}

	public static void share(final Activity activity) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						shareApp(activity);
					} catch (Throwable th) {
						Log.w(getTag(), th);
					}
				}
			});
		} catch (Throwable th) {
			Log.w(TAG, th);
		}
	}

	public static void shareFBO(final Activity activity, final String msg, final byte[] image, final int width, final int height) {
		final File imgFile = savePNG(activity, image, width, height);
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						shareImage(activity, imgFile, msg);
					} catch (Throwable th) {
						Log.w(getTag(), th);
					}
				}
			});
		} catch (Throwable th) {
			Log.w(TAG, th);
		}
	}
}
