/*
 * Abstract base for list screens that adds a ListView, an adapter and a list of like keys to the
 * service-bound BasicFragment.
 */
package com.music.star.player.fragment;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class MusicFragment extends BasicFragment {

    protected ListView listView;
    protected ArrayList<String> mLikeKeys = new ArrayList<String>();
    protected BaseAdapter adapter;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    /**
     * Each concrete subclass implements this to attach its adapter to listView.
     */
    protected abstract void setListViewAdapter();

}
