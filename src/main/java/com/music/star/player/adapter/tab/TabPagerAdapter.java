/*
 * Pager adapter that creates each page's fragment from a TabInfo's class name and arguments, and
 * records every fragment it creates. Replacing the tab list with setmTabs bumps a generation
 * counter that is folded into item ids, and getItemPosition always returns POSITION_NONE. After
 * notifyDataSetChanged the pager therefore drops its old pages, and because the ids differ it
 * calls getItem again instead of reusing fragments from the previous list.
 */
package com.music.star.player.adapter.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.music.star.player.tab.TabInfo;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<TabInfo> mTabs = null;
    private Context context = null;
    private List<Fragment> fragmentList = null;
    private long mTabsGeneration = 0;

    public TabPagerAdapter(Context context, FragmentManager fm, List<TabInfo> mTabs) {
        super(fm);
        this.context = context;
        this.mTabs = mTabs;
        fragmentList = new ArrayList<Fragment>();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTag();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment = Fragment.instantiate(context, mTabs.get(pos).getClss().getName(), mTabs.get(pos).getArgs());
        // Every call appends and nothing here removes entries, so the list grows each time pages
        // are rebuilt.
        fragmentList.add(fragment);

        return fragment;
    }

    public List<TabInfo> getmTabs() {
        return mTabs;
    }

    public void setmTabs(List<TabInfo> mTabs) {
        this.mTabs = mTabs;
        // Callers still need to call notifyDataSetChanged for the pager to rebuild its pages.
        mTabsGeneration++;
    }

    @Override
    public long getItemId(int position) {
        // The generation goes in the upper 32 bits: generation 2, position 3 gives 2·2^32 + 3 =
        // 8589934595, which is distinct from any id of generation 1.
        return (mTabsGeneration << 32) + position;
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as gone, so all pages are rebuilt on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
