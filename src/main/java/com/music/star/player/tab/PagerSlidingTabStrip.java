/*
 * Extends the library's tab strip with an overload that sets the expand flag and the pager in the
 * order the strip needs. It also adds an adapter that forwards only the pager's scroll-state
 * changes to an OnPageChangeCompleteListener.
 */
package com.music.star.player.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tab strip of the com.astuetz:pagerslidingtabstrip library with the two calls the tab pagers
 * use on top of it.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds one tab per page title of the pager's adapter. With isWeight true the tabs share the
	 * width equally (for the two- and three-tab pagers); with false each tab wraps its title and
	 * the strip scrolls.
	 */
	public void setViewPager(ViewPager pager, boolean isWeight) {
		// The tabs read this flag when they are created in setViewPager, so it goes first.
		setShouldExpand(isWeight);
		setViewPager(pager);
	}

	/**
	 * Every scroll-state change of the pager reaches the listener, including the final
	 * SCROLL_STATE_IDLE after a page change. It takes the strip's one page-change listener slot.
	 */
	public void setOnPageChangeCompleteListener(final OnPageChangeCompleteListener listener) {
		setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// Page-selected and page-scrolled calls are not forwarded; only the state (idle,
				// dragging or settling) is.
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
