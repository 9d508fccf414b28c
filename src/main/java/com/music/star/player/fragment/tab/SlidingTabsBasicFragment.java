/*
 * Hosts a ViewPager whose pages come from the public tabList and links it to a SlidingTabLayout
 * strip. onCreate calls the setTabList hook, which is empty here, so tabList must be filled by an
 * override or assigned directly before onViewCreated reads it. onViewCreated wraps the list in a
 * TabPagerAdapter and passes the pager and the isWeight flag to the strip.
 */
package com.music.star.player.fragment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.star.player.R;
import com.music.star.player.adapter.tab.TabPagerAdapter;
import com.music.star.player.newtab.SlidingTabLayout;
import com.music.star.player.tab.TabInfo;

import java.util.List;

public class SlidingTabsBasicFragment extends Fragment {

    static final String LOG_TAG = "SlidingTabsBasicFragment";
    
    public List<TabInfo> tabList;

    private ViewPager mViewPager;
    private TabPagerAdapter pagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    
    /**
     * Read only in onViewCreated, so setIsWeight has to run before the view is created to affect
     * the strip.
     */
    private boolean isWeight =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slide_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getActivity(), getFragmentManager(), tabList);
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count is at least count-1, so every page stays alive while
        // swiping.
        mViewPager.setOffscreenPageLimit(tabList.size());

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager,isWeight);
    }

    public void setTabList(){
    }
    
    public void setIsWeight(boolean isWeight){
        this.isWeight = isWeight;
    }

}
