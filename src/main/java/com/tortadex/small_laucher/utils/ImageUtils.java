/*
 * Bitmap helpers that always return exactly w x h pixels, stretching the source without keeping
 * its aspect ratio. decodeBitmap first decodes the file at full size, then hands the result to the
 * Bitmap overload of resizeIcon.
 */
package com.tortadex.small_laucher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class ImageUtils {

	/**
	 * Decodes the file into a w x h bitmap; null when the file does not decode.
	 */
	public static Bitmap decodeBitmap(String path, int w, int h) {
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) {
			return null;
		}
		return resizeIcon(bmp, w, h);
	}

	/**
	 * Draws the drawable into a new w x h bitmap.
	 */
	public static Bitmap resizeIcon(Drawable drawable, int w, int h) {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bmp;
	}

	public static Bitmap resizeIcon(Bitmap bitmap, int w, int h) {
		// The true flag asks for filtered scaling, which smooths the stretched pixels.
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
