package com.music.star.player.adapter.etc;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.data.TabSetData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

/**
 * Tabs Order Adapter
 * @see ArrayAdapter
 * @see Message
 * @see LayoutInflater
 * @see ViewGroup
 * @see ArrayList
 * @see ViewHolder
 * @see View
 * @see ImageView
 * @see TextView
 * @see Context
 */
public class TabsOrderAdapter extends ArrayAdapter<TabSetData> {
	/** inflater @see LayoutInflater */
	private LayoutInflater mInflater;
	
	/** View Holder @see ViewHolder*/
    private ViewHolder mViewHolder;
    
    /** Resource */
    private int nResource;
    
	/** message @see Message*/
	protected Message msg;
	
    /** Tabs Data ArrayList @see ArrayList @see TabSetData*/
	private ArrayList<TabSetData> mTabDatas;
	
	/**
     * Tabs Order Adapter Create
     * @param context come from {@link Context}
     * @param layout resource Layout int
     * @param mTabsList Tabs Data ArrayList
     */
    public TabsOrderAdapter(Context context, int layout, ArrayList<TabSetData> mTabsList) {
    	// The same list is passed to ArrayAdapter and kept here. getCount and getItem below read
    	// the kept reference.
    	super(context, layout, mTabsList);
	    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
    	this.nResource = layout;
    	this.mTabDatas = mTabsList;
    }
	
    @Override
	public int getCount() {
    	// A null list yields an empty view rather than an exception. getItem is then never
    	// reached, since no position is valid.
    	if(mTabDatas != null){
    		return mTabDatas.size();
    	}else{
    		return 0;
    	}
	}

	@Override
	public TabSetData getItem(int position) {
		return mTabDatas.get(position);
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // General ListView optimization code.
        if (convertView == null) {
            convertView = mInflater.inflate(nResource, parent, false);
            
            mViewHolder = new ViewHolder();
            
            mViewHolder.iv_song_adapter_order = (ImageView) convertView.findViewById(R.id.iv_song_adapter_order);
            mViewHolder.tv_tab_name = (TextView) convertView.findViewById(R.id.tv_tab_name);
            mViewHolder.cb_tabs_remove = (CheckBox) convertView.findViewById(R.id.cb_tabs_remove);
            
            convertView.setTag(mViewHolder);
		} else {
            mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		TabSetData tabData = getItem(position);
		mViewHolder.tv_tab_name.setText(tabData.getName());
		
		try {
			// A getIsView() of 0 shows the remove box checked, and any other value unchecks it.
			// Both branches set the state because recycled rows keep the last one.
			if(tabData.getIsView() == 0){
	    		mViewHolder.cb_tabs_remove.setChecked(true);
	    	}else{
	    		mViewHolder.cb_tabs_remove.setChecked(false);
	    	}
		}catch(Exception e){
			// A failure here is only logged, and the row is still returned with its name set.
			Logger.error(e);
		} 
		
		return convertView;
	}
	
	/**
	 * Custom Listview ViewHolder Class
	 * @see ImageView
	 * @see TextView
	 * @see CheckBox
	 */
    protected static final class ViewHolder {
        protected TextView tv_tab_name;
        protected ImageView iv_song_adapter_order;
        protected CheckBox cb_tabs_remove;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}
}
