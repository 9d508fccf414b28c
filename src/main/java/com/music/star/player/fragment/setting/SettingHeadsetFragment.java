/*
 * Shows a single checkbox for the headset option and keeps it in step with the int "headset" in
 * the "SETTING" preferences. onCreate opens the preferences before onCreateView builds the views,
 * because setViews reads them. A tap on the row flips both the stored value and the box.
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

public class SettingHeadsetFragment extends BasicFragment implements
		View.OnClickListener {
	private CheckBox cb_setting_headset;
	private RelativeLayout rl_setting_headset;
	private View rootView;
	private SharedPreferences mSettingPref;
	private int mHeadset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting_headset, null);
		setViews();
		return rootView;
	}

	private void setViews() {
		rl_setting_headset = (RelativeLayout) rootView
				.findViewById(R.id.rl_setting_headset);
		rl_setting_headset.setOnClickListener(this);
		cb_setting_headset = (CheckBox) rootView
				.findViewById(R.id.cb_setting_headset);
		// A stored 0 means checked and 1 means unchecked. A missing key reads as 0, so the box
		// starts checked until the user changes it.
		mHeadset = mSettingPref.getInt("headset", 0);
		if (mHeadset == 0) {
			cb_setting_headset.setChecked(true);
		} else {
			cb_setting_headset.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_setting_headset) {
			// The toggle goes by the box's current state, not the stored value. A checked box
			// writes 1 and becomes unchecked; an unchecked box writes 0 and becomes checked. apply
			// saves in the background, so the box changes without waiting for the write.
			if (cb_setting_headset.isChecked()) {
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("headset", 1);
				editor.apply();
				cb_setting_headset.setChecked(false);
			} else {
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("headset", 0);
				editor.apply();
				cb_setting_headset.setChecked(true);
			}

		}
	}
}
