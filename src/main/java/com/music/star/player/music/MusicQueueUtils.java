/*
 * Stores and reads song id lists as comma-separated strings in the MUSIC preferences, under a key
 * given by the caller or the fixed queue_order key. The set methods overwrite the stored string,
 * the add methods append to it, and getQueueList parses a stored string back into a long array.
 * Writes use apply, which updates the in-memory preferences at once and saves to disk in the
 * background.
 */
package com.music.star.player.music;

import android.content.Context;
import android.content.SharedPreferences;

import com.music.star.player.data.SongData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class MusicQueueUtils {
	
	/**
	 * Preference keys for the queue order, the queue and its shuffled form.
	 */
	public static final String QUEUE_ORDER = "queue_order";
	public static final String QUEUE = "queue";
	public static final String QUEUE_SHUFFLE = "queue_shuffle";

	public static void setQueueData(Context mContext,
			ArrayList<SongData> songs,String key) {
		SharedPreferences settings = mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		String joined = "";
		try {
			int m = 0;
			int size = songs.size();
			for (int i = 0; i < size; i++) {
				// m is i + 1, so the comma is left off only after the last id; ids 3, 7, 9 give
				// "3,7,9".
				m = i;
				m++;
				if (size != m)
					joined += songs.get(i).getId() + ",";
				else
					joined += songs.get(i).getId();
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		// Runs even after an exception, so a null list stores an empty string and a failure
		// partway stores the ids joined so far.
		SharedPreferences.Editor mSharedPreferencesEdit = settings.edit();
		mSharedPreferencesEdit.putString(key, joined);
		mSharedPreferencesEdit.apply();
	}

	public static void setQueueOrder(Context mContext,
			ArrayList<String> songIds) {
		SharedPreferences settings = mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		String joined = "";
		try {
			int m = 0;
			int size = songIds.size();
			for (int i = 0; i < size; i++) {
				m = i;
				m++;
				if (size != m)
					joined += songIds.get(i) + ",";
				else
					joined += songIds.get(i);
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		SharedPreferences.Editor mSharedPreferencesEdit = settings.edit();
		mSharedPreferencesEdit.putString(QUEUE_ORDER, joined);
		mSharedPreferencesEdit.apply();
	}


	public static void addQueueData(Context mContext,
			ArrayList<SongData> songs,String key) throws Exception {
		SharedPreferences settings = mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		String queue = settings.getString(key, "");

		try {
			int size = songs.size();
			for (int i = 0; i < size; i++) {
				// A comma is added only once the string is non-empty, so appending 4 and 5 to ""
				// gives "4,5" and to "1" gives "1,4,5".
				if (!"".equals(queue))
					queue += "," + songs.get(i).getId();
				else
					queue = songs.get(i).getId();
			}

		} catch (Exception e) {
			Logger.error(e);
		}

		SharedPreferences.Editor mSharedPreferencesEdit = settings.edit();
		mSharedPreferencesEdit.putString(key, queue);
		mSharedPreferencesEdit.apply();
	}

	public static void addQueueOrder(Context mContext,
			ArrayList<String> songIds) throws Exception {
		SharedPreferences settings = mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		String queue = settings.getString(QUEUE_ORDER, "");

		try {
			int size = songIds.size();
			for (int i = 0; i < size; i++) {
				if (!"".equals(queue))
					queue += "," + songIds.get(i);
				else
					queue = songIds.get(i);
			}

		} catch (Exception e) {
			Logger.error(e);
		}

		SharedPreferences.Editor mSharedPreferencesEdit = settings.edit();
		mSharedPreferencesEdit.putString(QUEUE_ORDER, queue);
		mSharedPreferencesEdit.apply();
	}

	public static long[] getQueueList(Context mContext, String key) {
		String queueId = getQueue(mContext, key);
		// Stays null when nothing is stored under the key, and null is what the method returns
		// then.
		long[] mQueueData = null;

		try {
			if (!"".equals(queueId)) {
				StringTokenizer st = new StringTokenizer(queueId, ",");
				// Sized by the token count, but a token that fails to parse is skipped without
				// advancing j, so "1,x,3" yields [1, 3, 0].
				mQueueData = new long[st.countTokens()];
				int j = 0;
				while (st.hasMoreTokens()) {
					try {
						String token = st.nextToken();
						if (!"".equals(token)) {
							mQueueData[j] = Long.parseLong(token);
							j++;
						}
					} catch (Exception e) {
						Logger.error(e);
					}

				}
			}

		} catch (Exception e) {
			Logger.error(e);
		}

		return mQueueData;
	}

	public static int getSizeQueueList(Context mContext, String key) {
		int size = 0;
		try {
			// An empty queue gives a null array, so length throws and the catch leaves size at 0.
			size = getQueueList(mContext, key).length;
		} catch (Exception e) {
			Logger.error(e);
		}

		return size;
	}

	public static String getQueueForLong(long[] ids) throws Exception {
		String joined = "";
		// A null array gives an empty string; otherwise [2, 8] gives "2,8".
		if (ids == null) {
			return joined;
		}

		for (long id : ids) {
			if (!"".equals(joined)) {
				joined += "," + id;
			} else {
				joined = id + "";
			}
		}

		return joined;
	}

	public static String getQueue(Context mContext, String key) {
		SharedPreferences settings = mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

}
