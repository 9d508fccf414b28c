package com.music.star.player.music;

import android.content.Context;
import android.content.SharedPreferences;

import com.music.star.player.data.SongData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Queues live in the "MUSIC" preferences as comma-separated song ids, under the keys below or a
 * caller-given key.
 */
public class MusicQueueUtils {
	
	public static final String QUEUE_ORDER = "queue_order";
	public static final String QUEUE = "queue";
	public static final String QUEUE_SHUFFLE = "queue_shuffle";

	/**
	 * Overwrites the key with the ids joined by commas, so ids 5, 8 and 13 give "5,8,13". An empty
	 * list stores "".
	 */
	public static void setQueueData(Context mContext,
			ArrayList<SongData> mStringID,String SharedPreferencesName) {
		SharedPreferences settings = mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		String getInput = "";
		try {
			int m = 0;
			int size = mStringID.size();
			for (int i = 0; i < size; i++) {
				m = i;
				m++;
				// m is i + 1, so the comma is left off only after the last id.
				if (size != m)
					getInput += mStringID.get(i).getId() + ",";
				else
					getInput += mStringID.get(i).getId();
			}
		} catch (Exception e) {
			// The string built before the failure is still written below.
			Logger.error(e);
		}

		SharedPreferences.Editor mSharedPreferencesEdit = settings.edit();
		mSharedPreferencesEdit.putString(SharedPreferencesName, getInput);
		// apply writes in the background, while MusicPreferences uses commit on the same "MUSIC"
		// file.
		mSharedPreferencesEdit.apply();
	}

	public static void setQueueOrder(Context mContext,
			ArrayList<String> mStringID) {
		SharedPreferences settings = mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		String getInput = "";
		try {
			int m = 0;
			int size = mStringID.size();
			for (int i = 0; i < size; i++) {
				m = i;
				m++;
				if (size != m)
					getInput += mStringID.get(i) + ",";
				else
					getInput += mStringID.get(i);
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		SharedPreferences.Editor mSharedPreferencesEdit = settings.edit();
		mSharedPreferencesEdit.putString(QUEUE_ORDER, getInput);
		mSharedPreferencesEdit.apply();
	}


	/**
	 * Appends to the stored string and adds a comma only when it is non-empty. "5,8" plus id 13
	 * gives "5,8,13".
	 */
	public static void addQueueData(Context mContext,
			ArrayList<SongData> mStringID,String SharedPreferencesName) throws Exception {
		SharedPreferences settings = mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		String getOutput = settings.getString(SharedPreferencesName, "");

		try {
			int size = mStringID.size();
			for (int i = 0; i < size; i++) {
				if (!"".equals(getOutput))
					getOutput += "," + mStringID.get(i).getId();
				else
					getOutput = mStringID.get(i).getId();
			}

		} catch (Exception e) {
			Logger.error(e);
		}

		SharedPreferences.Editor mSharedPreferencesEdit = settings.edit();
		mSharedPreferencesEdit.putString(SharedPreferencesName, getOutput);
		mSharedPreferencesEdit.apply();
	}

	public static void addQueueOrder(Context mContext,
			ArrayList<String> mStringID) throws Exception {
		SharedPreferences settings = mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		String getOutput = settings.getString(QUEUE_ORDER, "");

		try {
			int size = mStringID.size();
			for (int i = 0; i < size; i++) {
				if (!"".equals(getOutput))
					getOutput += "," + mStringID.get(i);
				else
					getOutput = mStringID.get(i);
			}

		} catch (Exception e) {
			Logger.error(e);
		}

		SharedPreferences.Editor mSharedPreferencesEdit = settings.edit();
		mSharedPreferencesEdit.putString(QUEUE_ORDER, getOutput);
		mSharedPreferencesEdit.apply();
	}

	/**
	 * Returns null when nothing is stored. The array is sized by token count, and a token that
	 * fails parseLong leaves a trailing 0, so "5,x,8" gives [5, 8, 0].
	 */
	public static long[] getQueueList(Context mContext, String SharedPreference) {
		String queueId = getQueue(mContext, SharedPreference);
		long[] mQueueData = null;

		try {
			if (!"".equals(queueId)) {
				StringTokenizer st = new StringTokenizer(queueId, ",");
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

	/**
	 * An empty queue yields a null array. Reading its length throws, the exception is caught, and
	 * 0 is returned.
	 */
	public static int getSizeQueueList(Context mContext, String SharedPreferences) {
		int splayini = 0;
		try {
			splayini = getQueueList(mContext, SharedPreferences).length;
		} catch (Exception e) {
			Logger.error(e);
		}

		return splayini;
	}

	/**
	 * Reverse of getQueueList: {5, 8} gives "5,8", and null or empty input gives "".
	 */
	public static String getQueueForLong(long[] mStringID) throws Exception {
		String getInputQueue = "";
		if (mStringID == null) {
			return getInputQueue;
		}

		for (long aMStringID : mStringID) {
			if (!"".equals(getInputQueue)) {
				getInputQueue += "," + aMStringID;
			} else {
				getInputQueue = aMStringID + "";
			}
		}

		return getInputQueue;
	}

	/**
	 * Returns "" when the key is absent.
	 */
	public static String getQueue(Context mContext, String SharedPreferencesName) {
		SharedPreferences settings = mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		String queueId = settings.getString(SharedPreferencesName, "");
		return queueId;
	}

}
