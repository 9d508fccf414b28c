/*
 * Shows two lock screen checkboxes, one for the "lockscreen" key and one for "lockscreen_ics" in
 * the "SETTING" preferences. Each change is stored and also pushed to mService. onCreate must open
 * the preferences before onCreateView, because setViews reads both keys to set the boxes. Each row
 * tap flips its box, writes the new int and calls the matching service setter.
 */
package com.music.star.player.fragment.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.music.star.player.R;
import com.music.star.player.fragment.BasicFragment;
import com.music.star.player.utils.Logger;

public class SettingLockScreenFragment extends BasicFragment implements
		View.OnClickListener {
	private CheckBox cb_setting_lockscreen_star,cb_setting_lockscreen_ics;
	private RelativeLayout rl_setting_lockscreen_star, rl_setting_lockscreen_ics;
	private View rootView;
	private int mLockScreen,mLockScreen_ics; 
	private SharedPreferences mSettingPref; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting_lockscreen, null);
		setViews();
		return rootView;
	}

	private void setViews() {
		rl_setting_lockscreen_star = (RelativeLayout) rootView
				.findViewById(R.id.rl_setting_lockscreen_star);
		rl_setting_lockscreen_ics = (RelativeLayout) rootView
				.findViewById(R.id.rl_setting_lockscreen_ics);
		rl_setting_lockscreen_star.setOnClickListener(this);
		rl_setting_lockscreen_ics.setOnClickListener(this);
		cb_setting_lockscreen_star = (CheckBox) rootView
				.findViewById(R.id.cb_setting_lockscreen_star);
		cb_setting_lockscreen_ics = (CheckBox) rootView
				.findViewById(R.id.cb_setting_lockscreen_ics);
		// For both keys a stored 0 means checked. A missing "lockscreen" reads as 0, so the star
		// box starts checked.
		mLockScreen = mSettingPref.getInt("lockscreen", 0);
		if (mLockScreen == 0) {
			cb_setting_lockscreen_star.setChecked(true);
		} else {
			cb_setting_lockscreen_star.setChecked(false);
		}
		// A missing "lockscreen_ics" reads as 1, so unlike the star box this one starts unchecked.
		mLockScreen_ics = mSettingPref.getInt("lockscreen_ics", 1);
		if (mLockScreen_ics == 0) {
			cb_setting_lockscreen_ics.setChecked(true);
		} else {
			cb_setting_lockscreen_ics.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_setting_lockscreen_star) {
			if (cb_setting_lockscreen_star.isChecked()) {
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("lockscreen", 1);
				editor.apply();
				cb_setting_lockscreen_star.setChecked(false);
				// The preference and checkbox are already changed before the service call. If the
				// call throws, the error is only logged and the saved value stays. The service
				// then keeps its old setting while the box shows the new one, until the row is
				// tapped again.
				try {
					mService.setLockScreen_star(1);
				} catch (Exception e) {
					Logger.error(e);
				}
			} else {
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("lockscreen", 0);
				editor.apply();
				cb_setting_lockscreen_star.setChecked(true);
				try {
					mService.setLockScreen_star(0);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}else if (v.getId() == R.id.rl_setting_lockscreen_ics) {
			// This row toggles the same way as the star row, but it sends the ics value to
			// setLockScreen instead of setLockScreen_star.
			if (cb_setting_lockscreen_ics.isChecked()) {
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("lockscreen_ics", 1);
				editor.apply();
				cb_setting_lockscreen_ics.setChecked(false);
				try {
					mService.setLockScreen(1);
				} catch (Exception e) {
					Logger.error(e);
				}
			} else {
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("lockscreen_ics", 0);
				editor.apply();
				cb_setting_lockscreen_ics.setChecked(true);
				try {
					mService.setLockScreen(0);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
	}
}
