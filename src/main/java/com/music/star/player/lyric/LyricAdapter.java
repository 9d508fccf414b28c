/*
 * Feeds a list of timed lyric entries to a list view, inflating one row per entry from the given
 * layout and reusing rows through a holder stored in each row's tag. getView reads currentIndex
 * while binding, so after setCurrentIndex the highlight appears only once rows are redrawn; the
 * row at that position is painted blue and every other row white.
 */
package com.music.star.player.lyric;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.lyric.entry.SyncLyricEntry;

import java.util.ArrayList;

public class LyricAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private int mResource;
	private ArrayList<SyncLyricEntry> mSyncLyricEntries;
	/**
	 * -1 matches no position, so no row is highlighted until setCurrentIndex is called.
	 */
	private int currentIndex = -1;
	private ViewHolder mViewHolder;

	public LyricAdapter(Context context, int resource,
			ArrayList<SyncLyricEntry> syncLyricEntries) {
		mContext = context;
		mResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSyncLyricEntries = syncLyricEntries;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never calls getItem or getView in that
		// case.
		return mSyncLyricEntries!=null? mSyncLyricEntries.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mSyncLyricEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SyncLyricEntry syncLyricEntry = (SyncLyricEntry) getItem(position);

		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.lyric = (TextView) convertView
					.findViewById(R.id.TextView_item_sync_lyric);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.lyric.setText(syncLyricEntry.getLyric());
		
		// Both branches set a color because a recycled row may still show the highlight from the
		// position it held before.
		if( currentIndex == position  )
			mViewHolder.lyric.setTextColor(Color.parseColor("#3995cd"));
		else
			mViewHolder.lyric.setTextColor(Color.parseColor("#ffffff"));

		return convertView;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	protected static final class ViewHolder {
		protected TextView lyric;
	}
}
