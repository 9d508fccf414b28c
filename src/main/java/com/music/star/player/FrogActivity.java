/*
 * A MainActivity variant that reads a UI type from its intent, hides the refresh button, maps the
 * three settings types to the settings left menu, and makes Back close an open drawer before it
 * finishes the activity.
 */
package com.music.star.player;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.music.star.player.common.UIConstants;
import com.music.star.player.utils.Logger;

public class FrogActivity extends MainActivity {

	public int uiType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This is -1 when the intent has no UI_TYPE extra.
		uiType = getIntent().getIntExtra("UI_TYPE", -1);
		
		try{
			findViewById(R.id.ib_actionbar_refresh).setVisibility(View.GONE);
		}catch (Exception e) {
			Logger.error(e);
		}
		try{
			if(uiType == UIConstants.TYPE_MENU_SETTING || uiType == UIConstants.TYPE_MENU_SETTING_LOCKSCREEN || uiType == UIConstants.TYPE_MENU_SETTING_HEADSET){
				leftUiType = UIConstants.TYPE_MENU_SETTING;
			}
		}catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onBackPressed() {
		try{
			// The start drawer is checked first, and each press closes only one drawer; with
			// neither open, finish() runs instead of the superclass handler.
			if(mDrawerLayout.isDrawerOpen(Gravity.START)){
				mDrawerLayout.closeDrawer(Gravity.START);
				return ;
			}else if(mDrawerLayout.isDrawerOpen(Gravity.END)){
				mDrawerLayout.closeDrawer(Gravity.END);
				return ;
			}
		}catch(Exception e){
			Logger.error(e);
		}
		finish();
	}
}
