package com.music.star.player.adapter.etc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.data.TagEncodeData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

/**
 * Tag Encode List Dialog Adapter
 * @see ArrayList
 * @see Logger
 * @see LayoutInflater
 * @see ImageView
 * @see TextView
 * @see ViewHolder
 * @see View
 * @see ViewGroup
 * @see Context
 */
public class TagEncodeListDialogAdapter extends BaseAdapter{
	
	/** inflater */
	private LayoutInflater mInflater;
    
	/** ViewHolder mViewHolder */
	private ViewHolder mViewHolder;
	
	/** Tag Encode Data ArrayList*/
    private ArrayList<TagEncodeData> mEncodeList;
    
    /** Resource */
    private int nResource;
    
    /**
     * Tag Encode List Dialog Adapter Create
     * @param context come from {@link Context}
     * @param layout resource Layout int
     * @param mEncodeList Tag Encode Data ArrayList
     */
    public TagEncodeListDialogAdapter(Context context, int layout, ArrayList<TagEncodeData> mEncodeList){
    	// The list must not be null, because getCount reads its size without a check.
    	this.mEncodeList = mEncodeList;
    	this.nResource = layout;
    	
	    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return mEncodeList.size();
	}

	@Override
	public TagEncodeData getItem(int position) {
		return mEncodeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // General ListView optimization code.
        if (convertView == null) {
            // Passing false leaves attaching to the list itself, since adding a child to an
            // AdapterView directly throws.
            convertView = mInflater.inflate(nResource, parent, false);
            
            mViewHolder = new ViewHolder();

            mViewHolder.tv_eq_preset_name = (TextView) convertView.findViewById(R.id.tv_eq_preset_name);
            
            convertView.setTag(mViewHolder);
		} else {
            mViewHolder = (ViewHolder) convertView.getTag();
		}

        // A failing item is logged, not thrown, and the recycled row then keeps the title it
        // showed before.
        try {
        	TagEncodeData encSet = getItem(position);
        	mViewHolder.tv_eq_preset_name.setText(encSet.getTitle());
        }catch(Exception e){
        	Logger.error(e);
        }
		
		return convertView;
	}
	
	/**
	 * Custom Listview ViewHolder Class
	 * @see TextView
	 * @see ImageView
	 */
    static final class ViewHolder {
    	protected TextView tv_eq_preset_name;
    	/**
    	 * getView binds only tv_eq_preset_name, so this field stays null.
    	 */
    	protected ImageView ib_eq_preset_remove;

    }
}
