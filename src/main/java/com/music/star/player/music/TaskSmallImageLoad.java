/*
 * Builds an album art content URI for a numeric album id off the main thread and sets it on the
 * given ImageView when done.
 */
package com.music.star.player.music;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.music.star.player.utils.Logger;

public class TaskSmallImageLoad extends AsyncTask<Void, Void, Uri> {

	Context mContext;
	String mAlbumId = "";
	ImageView mAlbumMini;

	public TaskSmallImageLoad(Context mContext, String mAlbumId,
			ImageView mAlbumMini) {
		this.mContext = mContext;
		this.mAlbumId = mAlbumId;
		this.mAlbumMini = mAlbumMini;
	}

	@Override
	protected Uri doInBackground(Void... params) {
		Uri mAlbumArt = null;

		try {
			mAlbumArt = ContentUris.withAppendedId(
					Uri.parse("content://media/external/audio/albumart"),
					Long.parseLong(mAlbumId));

		} catch (Exception ex) {
			Logger.error(ex);
		}

		return mAlbumArt;
	}

	@Override
	protected void onPostExecute(Uri result) {
		// Runs on the main thread, which is where the view may be updated.
		mAlbumMini.setImageURI(result);
		super.onPostExecute(result);
	}

}
