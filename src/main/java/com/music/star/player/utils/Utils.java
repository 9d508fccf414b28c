/*
 * Holds static helpers with no shared state. stringForTime formats player times, getColorList
 * parses the widget color setting, and decodeReduceFile loads album art at a reduced size.
 * fastblur and the two getRoundedCornerBitmap methods make new bitmaps from an existing one, and
 * isStarTagEdit asks the package manager whether the tag editor can take an edit request. fastblur
 * runs blurLines twice, once over the rows and once over the columns, with the clamp and channel
 * helpers.
 */
package com.music.star.player.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;

/**
 * Formatting and bitmap helpers shared by the player, lock screen, widget and list screens.
 */
public class Utils {

	/** package of the tag editor app that takes "startag://edit?..." */
	private static final String STAR_TAG_PACKAGE = "com.music.star.startag";

	/** corner radius in pixels used by getRoundedCornerBitmap(Bitmap) */
	private static final int DEFAULT_ROUND_RADIUS = 12;

	/**
	 * Player position or duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
	 */
	public static String stringForTime(int timeMs) {
		// Integer division drops the milliseconds: 3725000 ms gives 3725 seconds, which is 1 hour,
		// 2 minutes and 5 seconds, so "1:02:05"; 125000 ms gives "02:05".
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		} else {
			return String.format("%02d:%02d", minutes, seconds);
		}
	}

	/**
	 * Widget background setting "A,R,G,B" (e.g. "136,0,0,0") as {A, R, G, B} for Color.argb.
	 * Anything that is not four integers gives null.
	 */
	public static int[] getColorList(String value) {
		if (value == null) {
			return null;
		}

		// Spaces around the numbers are allowed, since each part is trimmed; "1,2,3" has three
		// parts and gives null.
		String[] parts = value.split(",");
		if (parts.length != 4) {
			return null;
		}

		int[] colors = new int[4];
		try {
			for (int i = 0; i < 4; i++) {
				colors[i] = Integer.parseInt(parts[i].trim());
			}
		} catch (NumberFormatException e) {
			Logger.error(e);
			return null;
		}

		return colors;
	}

	/**
	 * Decodes an image file scaled down by a power of two while both sides stay at least
	 * requiredSize, so large album art does not fill the memory. Null when the file cannot be
	 * decoded.
	 */
	public static Bitmap decodeReduceFile(File f, int requiredSize) {
		FileInputStream stream = null;
		try {
			// size only, no pixels
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			stream = new FileInputStream(f);
			BitmapFactory.decodeStream(stream, null, bounds);
			stream.close();
			// Set to null after each close, so the finally block closes only a stream that an
			// exception left open.
			stream = null;

			int width = bounds.outWidth;
			int height = bounds.outHeight;
			int scale = 1;
			// Halves while both halved sides stay at least requiredSize: a 1000 by 800 image with
			// requiredSize 200 goes to 500 by 400, then 250 by 200, and stops because 125 is under
			// 200, so it decodes with scale 4.
			while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The decoder keeps one pixel in every scale pixels along each side.
			options.inSampleSize = scale;
			stream = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			stream = null;
			return bitmap;
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
		return null;
	}

	/**
	 * Stack blur: every pixel becomes the average of its neighbours within radius, weighted
	 * radius + 1 at the centre and falling by one per pixel of distance (a triangle), first along
	 * the rows, then along the columns. Returns a new ARGB_8888 bitmap; sentBitmap is left as it
	 * is, since callers show it as well.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
		// A mutable ARGB_8888 copy, so the result can be written with setPixels whatever the
		// source config.
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

		int[] rowBlurred = new int[w * h];
		// Row pass: h lines of w pixels, line i starting at i * w, its pixels next to each other.
		blurLines(pixels, rowBlurred, h, w, w, 1, radius);
		// Column pass on the row result: w lines of h pixels, line i starting at pixel i, its
		// pixels w apart; it writes back into pixels.
		blurLines(rowBlurred, pixels, w, h, 1, w, radius);

		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One pass of the blur over lineCount lines of length len. Line i starts at i * lineStep and
	 * its pixels are step apart. Pixels past either end repeat the end pixel.
	 *
	 * The weighted sum of a pixel is kept while the window slides: moving one pixel on adds the
	 * pixels right of the old centre up to radius + 1 away (each gains one weight) and subtracts
	 * those from radius left up to the old centre (each loses one weight).
	 */
	private static void blurLines(int[] src, int[] dst, int lineCount, int len, int lineStep, int step,
			int radius) {
		// The weights add up to (radius + 1) squared, so dividing by it gives the average: radius
		// 1 has weights 1, 2, 1, which sum to 4.
		int div = (radius + 1) * (radius + 1);
		int last = len - 1;

		// per channel: 0 alpha, 1 red, 2 green, 3 blue
		int[] sum = new int[4];
		// pixels from radius left up to the centre
		int[] leftSum = new int[4];
		// pixels right of the centre up to radius away
		int[] rightSum = new int[4];

		for (int line = 0; line < lineCount; line++) {
			int start = line * lineStep;

			for (int c = 0; c < 4; c++) {
				sum[c] = 0;
				leftSum[c] = 0;
				rightSum[c] = 0;
			}

			// Fills the window of the first pixel; places before the start repeat pixel 0, and k =
			// 0 goes into the left sum with the centre.
			for (int k = -radius; k <= radius; k++) {
				int p = src[start + clamp(k, last) * step];
				int weight = radius + 1 - Math.abs(k);
				for (int c = 0; c < 4; c++) {
					int v = channel(p, c);
					sum[c] += weight * v;
					if (k <= 0) {
						leftSum[c] += v;
					} else {
						rightSum[c] += v;
					}
				}
			}

			// Worked for radius 1 on one channel of [0, 4, 8]: the first sum is 0 + 0 + 4 = 4,
			// giving 1. Sliding adds the right sum 4 and the entering 8 and subtracts the left sum
			// 0, giving 16 and so 4. Then 16 + 8 + 8 - 4 = 28 gives 7, so the output is [1, 4, 7].
			for (int x = 0; x < len; x++) {
				// Each channel average is at most 255, so the four shifted values do not overlap.
				dst[start + x * step] = ((sum[0] / div) << 24) | ((sum[1] / div) << 16)
						| ((sum[2] / div) << 8) | (sum[3] / div);

				int leaving = src[start + clamp(x - radius, last) * step];
				// The pixel that moves from the right sum into the left sum as the centre
				// advances.
				int next = src[start + clamp(x + 1, last) * step];
				int entering = src[start + clamp(x + radius + 1, last) * step];
				for (int c = 0; c < 4; c++) {
					int vEntering = channel(entering, c);
					int vNext = channel(next, c);
					sum[c] += rightSum[c] + vEntering - leftSum[c];
					// Updated after sum, because the step for sum needs the old left and right
					// sums.
					leftSum[c] += vNext - channel(leaving, c);
					rightSum[c] += vEntering - vNext;
				}
			}
		}
	}

	/**
	 * Repeats the end pixel for any place outside 0..last.
	 */
	private static int clamp(int i, int last) {
		if (i < 0) {
			return 0;
		}
		if (i > last) {
			return last;
		}
		return i;
	}

	private static int channel(int pixel, int c) {
		// Channel 0 shifts by 24 and gives alpha, channel 3 shifts by 0 and gives blue; the
		// unsigned shift keeps alpha positive.
		return (pixel >>> (24 - c * 8)) & 0xff;
	}

	/**
	 * A new bitmap of the same size with the corners cut round with radius pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);

		// the rounded shape first, then the image drawn only where the shape is
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// SRC_IN keeps the image only where the rounded shape was drawn, so the cut-off corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		return getRoundedCornerBitmap(bitmap, DEFAULT_ROUND_RADIUS);
	}

	/**
	 * Whether the tag editor app is installed and takes the "startag://edit?..." view intent that
	 * the callers send; otherwise they open its store page.
	 */
	public static boolean isStarTagEdit(Context context) {
		// setPackage limits the match to the tag editor, so another app taking the same scheme
		// gives false.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("startag://edit"));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setPackage(STAR_TAG_PACKAGE);

		// A null from resolveActivity means no activity in that package matches.
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}
}
