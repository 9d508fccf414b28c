/*
 * Shows a pager's page titles as a row of tabs inside a horizontal scroll view and keeps the row
 * and the pager in step both ways. setViewPager builds one TextView per adapter page into a single
 * horizontal strip. A tap on a tab sets the pager's current item, and the pager's page-selected
 * callback then calls selectTab, which marks that tab selected, clears the others and scrolls the
 * row to it. The strip and the pager are the only state, and both are set up before any tab can be
 * tapped.
 */
package com.music.star.player.newtab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page title of a ViewPager's adapter. Tapping a tab shows its
 * page, and the tab of the shown page is marked selected and scrolled into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * The only child of the scroll view; its children are the tabs in page order, so child i is
	 * the tab of page i.
	 */
	private final LinearLayout mTabStrip;
	private ViewPager mViewPager;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets evenly distributed tabs stretch over the whole width.
		setFillViewport(true);
		mTabStrip = new LinearLayout(context);
		mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Builds the tabs from the pager's adapter, which must be set first. With distributeEvenly
	 * true the tabs share the width equally; otherwise each wraps its title and the row scrolls.
	 */
	public void setViewPager(ViewPager viewPager, boolean distributeEvenly) {
		// Clears the tabs of an earlier call, so calling again with a new adapter leaves no old
		// tabs behind.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;

		PagerAdapter adapter = viewPager.getAdapter();
		// 16 dp turned into pixels for the current screen density, used on every side of each tab.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			// Copied into a final local so each click listener keeps its own page index rather
			// than the loop variable.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			LinearLayout.LayoutParams params;
			if (distributeEvenly) {
				// Width 0 with weight 1 lets the strip split its width equally among the tabs.
				params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			} else {
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			mTabStrip.addView(tab, params);
		}

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Marks the tab of the page already shown, since no page-selected callback comes for it.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
		// A position with no tab gives null here, so only the selection marks change and nothing
		// scrolls.
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			// Scrolls with animation until the tab's left edge sits at the left of the row.
			smoothScrollTo(tab.getLeft(), 0);
		}
	}
}
