/*
 * Backs a plain list of playlist names for a dialog, binding each row's title from the
 * PlayListData at that position. Rows are recycled through a ViewHolder kept in the view's tag,
 * and the adapter does no click handling of its own.
 */
package com.music.star.player.adapter.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.data.PlayListData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

public class PlaylistDialogAdapter extends BaseAdapter {
	private ArrayList<PlayListData> mPlaylistList = null;
	private int nResource = 0;
	private LayoutInflater mInflater = null;
	/**
	 * Holder of the row most recently bound; reassigned on every getView call.
	 */
	private ViewHolder mViewHolder = null;

	public PlaylistDialogAdapter(Context context, int resource,
			ArrayList<PlayListData> aList) {
		mPlaylistList = aList;
		nResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mPlaylistList.size();
	}

	@Override
	public PlayListData getItem(int position) {
		return mPlaylistList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mPlaylistList.get(position).getId();
	}

	/**
	 * Swaps the backing list without notifying; callers must call notifyDataSetChanged afterwards.
	 */
	public void setPlaylistList(ArrayList<PlayListData> playlistData) {
		mPlaylistList = playlistData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 最初は inflate でLayout を パース
		if (convertView == null) {
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_adapter_list_dialog_title = (TextView) convertView
					.findViewById(R.id.tv_adapter_list_dialog_title);
			convertView.setTag(mViewHolder);
		} else {
			// Holderを使って再利用
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A failed lookup or bind is logged, and the row is still returned.
		try {
			PlayListData data = getItem(position);

			mViewHolder.tv_adapter_list_dialog_title.setText(data.getName());
		} catch (Exception e) {
			Logger.error(e);
		}

		return convertView;
	}

	/**
	 * 一覧の各行
	 */
	static final class ViewHolder {
		protected TextView tv_adapter_list_dialog_title;
	}
}
