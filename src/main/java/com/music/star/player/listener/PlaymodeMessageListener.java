/*
 * Stores a play mode through the theme-select callback: select(Context, int) writes 0 or 1 under
 * "playmode" in the "SETTING" preferences, while loadCompleate and select(int) do nothing.
 */
package com.music.star.player.listener;

import android.content.Context;
import android.content.SharedPreferences;

public class PlaymodeMessageListener implements BaseMessageListener.ThemeSelectMessageListener {
	@Override
	public void loadCompleate() {
		
	}

	@Override
	public void select(int select) {
		
	}

	@Override
	public void select(Context context, int select) {
        SharedPreferences aSharedPreferences = context.getSharedPreferences("SETTING", 0);
        // Any value other than 0 is stored as 1, so select(ctx, 2) saves playmode 1; mode 0 above
        // is MODE_PRIVATE.
        if(select == 0){
			SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
			aSharedPreferencesEdit.putInt("playmode", 0);
			aSharedPreferencesEdit.apply();
        }else{
			SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
			aSharedPreferencesEdit.putInt("playmode", 1);
			aSharedPreferencesEdit.apply();
        }
	}

}
