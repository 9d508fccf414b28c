/*
 * Feeds playlist names to a Spinner, using one layout for both the closed selection and the open
 * drop-down. getView and getDropDownView share the same inflate-or-recycle and bind steps, and
 * each puts the PlayListData name into a single TextView and logs any error. The list comes from
 * the constructor or from setPlaylist and is read by reference.
 */
package com.music.star.player.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.data.PlayListData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

public class QuickSpinnerAdapter extends ArrayAdapter<PlayListData> {

	private int nResource;
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	/**
	 * Read by the overridden getCount and getItem, so setPlaylist changes what the Spinner shows
	 * even though the list given to super stays the same.
	 */
	ArrayList<PlayListData> mPlayListData = new ArrayList<PlayListData>();

	public QuickSpinnerAdapter(Context context, int nResource, ArrayList<PlayListData> playlist_data) {

		super(context, nResource, playlist_data);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.nResource = nResource;
		this.mPlayListData = playlist_data;

	}

	/**
	 * There is no notify call here; the Spinner shows the new list after notifyDataSetChanged.
	 */
	public void setPlaylist(ArrayList<PlayListData> pdata) {
		this.mPlayListData = pdata;
	}

	@Override
	public int getCount() {
		// A null list gives an empty Spinner.
		if (mPlayListData != null) {
			return mPlayListData.size();
		}
		return 0;
	}

	@Override
	public PlayListData getItem(int position) {
		return mPlayListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The Spinner calls this for each row of the open list; the body is the same as getView's.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();

			mViewHolder.tv_adapter_quick_spinner = (TextView) convertView.findViewById(R.id.tv_adapter_quick_spinner);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			// ListView에 사용할 datum 얻기
			PlayListData data = getItem(position);

			mViewHolder.tv_adapter_quick_spinner.setText(data.getName());

		} catch (Exception e) {
			
			Logger.error(e);
		}
		return convertView;
	}

	/**
	 * The Spinner calls this for the closed view that shows the selected playlist.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();

			mViewHolder.tv_adapter_quick_spinner = (TextView) convertView.findViewById(R.id.tv_adapter_quick_spinner);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			// ListView에 사용할 datum 얻기

			PlayListData data = getItem(position);

			mViewHolder.tv_adapter_quick_spinner.setText(data.getName());

		} catch (Exception e) {
			Logger.error(e);
		}
		return convertView;
	}

	/**
	 * Holds the single name view and is stored as the row tag.
	 */
	protected static final class ViewHolder {
		protected TextView tv_adapter_quick_spinner;
	}
}
