/*
 * Base fragment for the tab screens. It inflates a PagerSlidingTabStrip over a ViewPager, fills
 * the pager from tabList through a TabsChartPagerAdapter, and looks up the activity's action bar
 * layouts. Subclasses supply the tabs in setTabList, which onCreate runs first. onCreateView calls
 * setListener and viewCurr once the pager is wired up. The default listener refreshes
 * MusicSongBaseFragment pages while check mode is shown.
 */
package com.music.star.player.fragment.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.music.star.player.R;
import com.music.star.player.adapter.TabsChartPagerAdapter;
import com.music.star.player.fragment.BasicFragment;
import com.music.star.player.fragment.MusicSongBaseFragment;
import com.music.star.player.tab.OnPageChangeCompleteListener;
import com.music.star.player.tab.PagerSlidingTabStrip;
import com.music.star.player.tab.TabInfo;
import com.music.star.player.utils.Logger;

import java.util.List;

public class TabsPagerFragment extends BasicFragment{
    
    protected ViewPager mViewPager    = null;    
    public PagerSlidingTabStrip tabs     = null;    
    private RelativeLayout actionBarLayout=null;    
    /**
     * Found in the activity, not in this fragment's view; its visibility decides whether page
     * changes reset the tab fragments' action bars.
     */
    protected LinearLayout actionBarCheckLayout = null;
    
    protected List<TabInfo> tabList  = null;
    public TabsChartPagerAdapter mTabsAdapter = null;
    
    protected Context mContext = null;
    protected Bundle mBundle;
    
    protected String mKeyword = "";
    protected Spinner spinner = null;
    
    protected boolean isSearchView = true;
    
    private boolean isWeight =false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so tabList and the weight flag are set first. tabList must be
        // non-null by onCreateView, whose size call would otherwise throw.
        setTabList();
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
        View view = inflater.inflate(R.layout.slid_tab_layout, null);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);        
        actionBarLayout = (RelativeLayout)getActivity().findViewById(R.id.action_bar_default_layout);
        actionBarCheckLayout = (LinearLayout)getActivity().findViewById(R.id.action_bar_check_mode_layout);        
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mTabsAdapter  = new TabsChartPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), tabList);
        mViewPager.setAdapter(mTabsAdapter);
        // size-1 keeps every page alive: with seven tabs, a limit of 6 reaches all others from any
        // position. A single tab gives 0, which ViewPager replaces with its default of 1.
        mViewPager.setOffscreenPageLimit(tabList.size()-1);
        tabs.setViewPager(mViewPager,isWeight);
        // Runs after setViewPager so overrides can already use tabs and mViewPager.
        setListener();
        viewCurr();
        return view;
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    public void setPosion(int position) {
        
    }
    
    public void setTabList(){
    }
    
    public List<TabInfo> getTabList(){
        return tabList;
    }    
    
    public void setTabList(List<TabInfo> tabList){
        this.tabList = tabList;
    }
    
    public void viewCurr(){
        
    }
    
    public void setIsWeight(boolean isWeight){
        this.isWeight = isWeight;
    }
    
    public void setListener(){
        tabs.setOnPageChangeCompleteListener(new OnPageChangeCompleteListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                try{
                    // If the fragment lookup throws, control jumps to the catch, so setPosion is
                    // skipped for that event.
                    if (actionBarCheckLayout.getVisibility() == View.VISIBLE) {         
                        for (int i = 0; (i < mTabsAdapter.getCount()); i++) {
                            if (mTabsAdapter.getFragmentList().get(i) instanceof MusicSongBaseFragment) {
                                MusicSongBaseFragment tempFragment = (MusicSongBaseFragment) mTabsAdapter.getFragmentList().get(i);
                                tempFragment.initActionBar();
                                tempFragment.onCheckVisiable(true);
                                Logger.d("tabdebug", "tab : " + i);
                            }
                        }
                    }                    
                    setPosion(mViewPager.getCurrentItem());
                }catch(Exception e){
                    Logger.error(e);
                }
            }
        });
    }
}
