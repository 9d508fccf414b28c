/*
 * Fetches one image over HTTP on a background thread and reads it whole into memory. It measures
 * the image, then decodes it with a power-of-two sample size so that neither side drops below 500
 * pixels when the source is larger. The UI thread shows the progress bar before the fetch and
 * hides it afterwards. A decoded bitmap replaces the placeholder, and a null result changes
 * nothing but the progress bar.
 */
package com.music.star.player.common.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.music.star.player.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image of the album art search result (params[0] is its URL) and shows it in
 * imageView, with progress shown meanwhile. The image is left as a BitmapDrawable, which the
 * dialog reads back when the image is chosen. On success the placeholder baseView is hidden; on
 * failure it stays.
 */
public class TaskGoogleImgAction extends AsyncTask<String, Void, Bitmap> {

	/** the image is scaled down while both sides stay at least this size */
	private static final int REQUIRED_SIZE = 500;

	/**
	 * The views are held from construction and touched only in onPreExecute and onPostExecute,
	 * which run on the UI thread.
	 */
	ImageView imageView;
	ProgressBar progress;
	ImageView baseView;

	public TaskGoogleImgAction(ImageView imageView, ProgressBar progress, ImageView baseView) {
		this.imageView = imageView;
		this.progress = progress;
		this.baseView = baseView;
	}

	@Override
	protected void onPreExecute() {
		progress.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			// The bytes are kept so the image can be decoded twice, once for its size and once for
			// its pixels, without a second download.
			byte[] data = out.toByteArray();

			// size only, no pixels
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);

			int width = bounds.outWidth;
			int height = bounds.outHeight;
			int scale = 1;
			// For example, a 2400x1800 image halves to 1200x900 (scale 2), then stops because
			// 900/2 is below 500, so it is decoded at 1200x900. An image whose size cannot be read
			// skips the loop and decodes to null.
			while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			// An inSampleSize of 2 keeps every second pixel in each direction, so the bitmap needs
			// a quarter of the memory.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Any failure, whether in the URL, the connection, the stream or the decoding, ends here
		// as null, which onPostExecute treats as nothing to show.
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		progress.setVisibility(View.GONE);
		if (result != null) {
			imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), result));
			baseView.setVisibility(View.GONE);
		}
		super.onPostExecute(result);
	}
}
