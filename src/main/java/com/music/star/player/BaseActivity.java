/*
 * Wraps every content layout so that an action bar view, inflated from a shared layout, becomes
 * its first child, and keeps that view in actionBar for subclasses.
 */
package com.music.star.player;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaseActivity extends FragmentActivity {
	/**
	 * The base view to add actionbar
	 */
	public View actionBar = null;
	
	@Override
    public void setContentView(int layoutResID) {
		FrameLayout tmp = new FrameLayout(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		actionBar = inflater.inflate(R.layout.actionbar_layout, null);
		
		ViewGroup v = (ViewGroup)inflater.inflate(layoutResID, null);
		// Index 0 places the bar before the layout's own children; the root of layoutResID must be
		// a ViewGroup or the cast fails.
		v.addView(actionBar, 0);
		tmp.addView(v);
        super.setContentView(tmp);
    }

}
