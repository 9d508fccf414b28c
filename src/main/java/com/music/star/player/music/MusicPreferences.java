/*
 * Keeps the play queue as a comma-separated string under the key queue in the MUSIC preferences,
 * plus one saved earlier value under queue_prev. Replacing the queue moves the old value into
 * queue_prev, and changeQueueAndPrevQueue swaps the two, so calling it twice restores the first
 * state. Every write uses commit, which saves synchronously before returning.
 */
package com.music.star.player.music;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.StringTokenizer;

public class MusicPreferences {

	public static void setQueueChangePrefer(Context mContext, String queue) {
		SharedPreferences mSharedPreferences= mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		// Read before editing so the replaced queue can be kept as queue_prev.
		String queue_prev = mSharedPreferences.getString("queue","");
		SharedPreferences.Editor mSharedPreferencesEdit = mSharedPreferences.edit();
		mSharedPreferencesEdit.putString("queue", queue);
		mSharedPreferencesEdit.putString("queue_prev", queue_prev);
		mSharedPreferencesEdit.commit();
	}

	public static void setQueueAddLastPrefer(Context mContext, String queue) {
		SharedPreferences mSharedPreferences= mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		String currentQueue = mSharedPreferences.getString("queue","");
		SharedPreferences.Editor mSharedPreferencesEdit = mSharedPreferences.edit();
		// With no queue stored yet the result starts with a comma, e.g. adding 5 to an empty queue
		// stores ",5"; comma tokenizers such as isQueueExist skip the empty part.
		mSharedPreferencesEdit.putString("queue", currentQueue+","+queue);
		mSharedPreferencesEdit.commit();
	}
	

	public static void changeQueueAndPrevQueue(Context mContext) {
		SharedPreferences mSharedPreferences= mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		
		String queue = mSharedPreferences.getString("queue","");
		String prev_queue = mSharedPreferences.getString("queue_prev","");
		
		SharedPreferences.Editor mSharedPreferencesEdit = mSharedPreferences.edit();
		
		mSharedPreferencesEdit.putString("queue", prev_queue);
		mSharedPreferencesEdit.putString("queue_prev", queue);
		mSharedPreferencesEdit.commit();
	}
	
	
	public static boolean isQueueExist(Context mContext) {
		boolean isExist = false;
		
		SharedPreferences mSharedPreferences= mContext.getSharedPreferences("MUSIC",
				Context.MODE_PRIVATE);
		
		String queue = mSharedPreferences.getString("queue","");
		// The token check matters too: a string of only commas such as ",," is not empty but has
		// no tokens, so it still reports false.
		if(!"".equals(queue)) {
			StringTokenizer st = new StringTokenizer(queue, ",");
			
			if(st.hasMoreTokens()) {
				isExist = true;
			}
				
		}
		
		return isExist;
	}

}
