/*
 * Supplies ViewPager pages from a list of TabInfo, each giving a fragment class, its arguments and
 * a tag used as the page title. getItem builds a new fragment from these, records it in
 * fragmentList and, for a BasicFragment, registers the context as its action-bar listener. Because
 * getItemPosition returns POSITION_NONE, the pager drops and rebuilds every page on each data
 * change.
 */
package com.music.star.player.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.music.star.player.MainActivity;
import com.music.star.player.fragment.BasicFragment;
import com.music.star.player.tab.TabInfo;

import java.util.ArrayList;
import java.util.List;

public class TabsChartPagerAdapter extends FragmentStatePagerAdapter {
    private List<TabInfo> mTabs = null;

    private Context context = null;

    private List<Fragment> fragmentList = null;


    /**
     * pContext must be a MainActivity whenever a tab yields a BasicFragment, because getItem casts
     * it.
     */
    public TabsChartPagerAdapter(Context pContext, FragmentManager fm,
                                 List<TabInfo> pTabs) {
        super(fm);
        context = pContext;
        mTabs = pTabs;
        fragmentList = new ArrayList<Fragment>();
    }

    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTag();
    }

    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int index) {

        // Instantiate the tab's fragment, keep it in the list and register the activity as its action bar listener
        Fragment fragment = Fragment.instantiate(context, mTabs.get(index).getClss().getName(), mTabs.get(index).getArgs());
        // Each call appends and nothing here removes, so rebuilt pages add more entries and the
        // list can outgrow the tab count and drift from tab order.
        fragmentList.add(fragment);
        if (fragment instanceof BasicFragment) {
            ((BasicFragment) fragment).setOnActionBarCheckListener((MainActivity) context);
        }

        return fragment;
    }

    public List<TabInfo> getmTabs() {
        return mTabs;
    }

    public void setmTabs(List<TabInfo> mTabs) {
        // Swapping tabs takes effect only after notifyDataSetChanged.
        this.mTabs = mTabs;
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }


    // Makes the pager recreate all pages on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
