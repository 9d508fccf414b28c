/*
 * Shows a song list for a quick menu. When listType is 5, each row has a remove button that
 * deletes the song from its playlist; for any other value, each row has a star toggle. An album
 * cover can also be shown or hidden. Both buttons change the backing list in place and call
 * notifyDataSetChanged, so the row disappears at once. Star state is read from mLikeKeys, star
 * changes go through TaskLikeAction, and covers come from a lazy image loader whose cache dispose
 * clears.
 */
package com.music.star.player.adapter.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoaderNew;
import com.music.star.player.R;
import com.music.star.player.common.task.like.TaskLikeAction;
import com.music.star.player.data.SongData;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;

public class QuickMenuAdapter extends ArrayAdapter<SongData> {

	private Context mContext;
	private LayoutInflater mInflater;
	private int nResource;
	private ViewHolder mViewHolder;
	private ImageLoaderNew imageLoaderLazyList;

	/**
	 * Mode constants taken by setType; getView itself only tests listType against 5.
	 */
	public static final int TYPE_PLAYLIST = 0;
	public static final int TYPE_STAR = 1;

	private int listType = TYPE_PLAYLIST;

	/**
	 * A value of 0 shows album covers; any other value hides the cover view.
	 */
	private int list_song_type = 0;

	private ArrayList<SongData> mSongList = new ArrayList<SongData>();
	/**
	 * Ids of starred songs; getView checks each row's id against this list to choose the star
	 * icon, and TaskLikeAction receives the same list.
	 */
	private ArrayList<String> mLikeKeys = new ArrayList<String>();

	public QuickMenuAdapter(Context context, int nResource, ArrayList<SongData> songList, ArrayList<String> mLikeKeys, int type) {

		super(context, nResource, songList);
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.nResource = nResource;
		// Kept as its own field because getCount and getItem are overridden to read it, so
		// setSongList changes what the list shows while the list given to super stays the same.
		this.mSongList = songList;
		this.mLikeKeys = mLikeKeys;
		this.list_song_type = type;

		imageLoaderLazyList = new ImageLoaderNew(context,ImageLoaderNew.IMG_SONG);
	}

	public void setType(int type) {
		this.listType = type;
	}

	/**
	 * Swaps the list without notifying; the view refreshes after notifyDataSetChanged.
	 */
	public void setSongList(ArrayList<SongData> mAllSongList) {
		this.mSongList = mAllSongList;

	}

	public void setSongLikes(ArrayList<String> like_list) {
		this.mLikeKeys = like_list;

	}

	@Override
	public int getCount() {
		if (mSongList != null) {
			return mSongList.size();
		}
		return 0;
	}

	@Override
	public SongData getItem(int position) {
		return mSongList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();

			mViewHolder.tv_quick_adapter_singername = (TextView) convertView.findViewById(R.id.tv_quick_adapter_singername);
			mViewHolder.tv_quick_adapter_songname = (TextView) convertView.findViewById(R.id.tv_quick_adapter_songname);
			mViewHolder.iv_quick_adapter_album = (ImageView) convertView.findViewById(R.id.iv_quick_adapter_album);
			mViewHolder.iv_quick_adapter_like = (ImageView) convertView.findViewById(R.id.iv_quick_adapter_like);
			
			mViewHolder.iv_quick_adapter_remove = (ImageView) convertView.findViewById(R.id.iv_quick_adapter_remove);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			// ListView에 사용할 datum 얻기
			final SongData data = getItem(position);

			// Default star handler. In the listType 5 branch the star is set to GONE, so it cannot
			// be clicked; in the other branch this handler is replaced below.
			mViewHolder.iv_quick_adapter_like.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new TaskLikeAction(mContext, (ImageView) v, data.getId(), 0,
							mLikeKeys, false).execute();
				}
			});

			mViewHolder.tv_quick_adapter_songname.setText(data.getTitle());

			mViewHolder.tv_quick_adapter_singername.setText(data.getArtist() + " | " + data.getAlbum());

			// listType 5 swaps the star for a remove button; every other value shows the star.
			if (listType == 5) {
				mViewHolder.iv_quick_adapter_remove.setVisibility(View.VISIBLE);
				mViewHolder.iv_quick_adapter_like.setVisibility(View.GONE);
				mViewHolder.iv_quick_adapter_remove.setOnClickListener(new View.OnClickListener() {
					@Override
				    public void onClick(View view) {
						// Deletes the song's entry from its playlist in the database, then removes
						// it from the list. The captured position is still current, because
						// notifyDataSetChanged binds every visible row again with new positions.
						try{
							// 플레이리스트 삭제
						    MusicUtils.removeSongFromPlaylist(mContext, mSongList.get(position).getPlaylist_id(),
						    		mSongList.get(position).getPlaylist_song_id());
						    mSongList.remove(position);
						    notifyDataSetChanged();
						} catch (Exception e){Logger.error(e);}
				    }
				});
			} else {
				mViewHolder.iv_quick_adapter_like.setVisibility(View.VISIBLE);
				mViewHolder.iv_quick_adapter_remove.setVisibility(View.GONE);

				if (mLikeKeys != null && mLikeKeys.contains(data.getId())) {
					
					// The star icon is resolved from a theme attribute, so the on and off
					// drawables follow the active theme.
					TypedValue a = new TypedValue();
					mContext.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, a, true);
					
					mViewHolder.iv_quick_adapter_like.setImageResource(a.resourceId);
				} else {
					TypedValue a = new TypedValue();
					mContext.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, a, true);
					
					mViewHolder.iv_quick_adapter_like.setImageResource(a.resourceId);
				}
				
				mViewHolder.iv_quick_adapter_like.setOnClickListener(new View.OnClickListener() {
					@Override
				    public void onClick(View view) {
						// Removes the star from the song with no image view to update, then drops
						// the row from the list at once.
						try{
							// 스타해지
							new TaskLikeAction(mContext, null, data.getId(), 0,
									mLikeKeys, false).execute();
						    mSongList.remove(position);
						    notifyDataSetChanged();
						} catch (Exception e){Logger.error(e);}
				    }
				});
			}
			

			// A list_song_type of 0 loads the cover by album id into the row. Otherwise the cover
			// view is hidden, and since the type is set only in the constructor, recycled rows
			// never show it again.
			if (list_song_type == 0) {
				// 커버 이미지

				imageLoaderLazyList.DisplayImage(mContext, data.getAlbum_id(), mViewHolder.iv_quick_adapter_album);
			} else {
				mViewHolder.iv_quick_adapter_album.setVisibility(View.GONE);
			}

		} catch (Exception e) {

			Logger.error(e);
		}
		return convertView;
	}

	/**
	 * Clears the lazy image loader's cache; nothing else is released here.
	 */
	public void dispose() {

		if (imageLoaderLazyList != null)
			imageLoaderLazyList.clearCache();

	}

	/**
	 * Views found once for each inflated row and kept in its tag.
	 */
	protected static final class ViewHolder {
		protected TextView tv_quick_adapter_singername;
		protected TextView tv_quick_adapter_songname;
		protected ImageView iv_quick_adapter_album;
		protected ImageView iv_quick_adapter_like;
		protected ImageView iv_quick_adapter_remove;
	}
}
