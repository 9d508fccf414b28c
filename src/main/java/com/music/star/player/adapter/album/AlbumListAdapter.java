/*
 * Binds album data into list rows. Rows are inflated once and reused through a ViewHolder kept in
 * the view tag. Each row shows the album and artist names, a keyword highlight, a like star whose
 * state comes from mLikeKeys, and an album image loaded lazily. The more button opens the base
 * class popup for that row, and the star starts a like task. The setters only swap references, so
 * the list shows the change only after the adapter is notified.
 */
package com.music.star.player.adapter.album;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoaderNew;
import com.music.star.player.R;
import com.music.star.player.common.task.like.TaskLikeAction;
import com.music.star.player.common.util.PlayerStringUtil;
import com.music.star.player.data.AlbumData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

public class AlbumListAdapter extends AlbumBaseAdapter {

	private int nResource;
	/**
	 * Holder of the row currently being bound; getView reassigns it on every call.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;

	private int list_album_type = 0;

	private ImageLoaderNew imageLoaderLazyList;

	/**
	 * Album ids as strings; a row shows the "on" star when its id is in this list.
	 */
	public ArrayList<String> mLikeKeys = new ArrayList<String>();

	private String mKeyword = "";

	/**
	 * A type of 0 uses the album-image loader, and any other type uses the loader built with 2. A
	 * type of 2 also hides the image view in getView.
	 */
	public AlbumListAdapter(Context context, int resource, ArrayList<AlbumData> cursor, ArrayList<String> mLikeKeys,
			Activity activity, int type) {
		super(context);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nResource = resource;

		albumDatas = cursor;
		this.mLikeKeys = mLikeKeys;
		if (type == 0) {
			imageLoaderLazyList = new ImageLoaderNew(mContext, ImageLoaderNew.IMG_ALBUM);
		} else {
			imageLoaderLazyList = new ImageLoaderNew(mContext, 2);
		}
		mActivity = activity;
		list_album_type = type;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		int count = 0;
		if (albumDatas != null) {
			count = albumDatas.size();
		}
		return count;
	}

	@Override
	public AlbumData getItem(int position) {

		return albumDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return albumDatas.get(position).getId();
	}

	public void setAlbumList(ArrayList<AlbumData> cursor) {
		albumDatas = cursor;
	}

	public void setLikeKeyList(ArrayList<String> mLikeKeys) {
		this.mLikeKeys = mLikeKeys;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and has its views looked up; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();

			mViewHolder.tv_adapter_singername = ((TextView) convertView.findViewById(R.id.tv_adapter_singername));

			mViewHolder.tv_adapter_albumname = ((TextView) convertView.findViewById(R.id.tv_adapter_albumname));

			mViewHolder.iv_adapter_album = ((ImageView) convertView.findViewById(R.id.iv_adapter_album));
			mViewHolder.iv_adapter_album_like = ((ImageView) convertView.findViewById(R.id.iv_adapter_album_like));

			mViewHolder.ll_song_adapter_more = (RelativeLayout) convertView.findViewById(R.id.ll_song_adapter_more);

			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			final AlbumData data = getItem(position);
			// A null or empty keyword shows the plain album name. Otherwise the keyword and a
			// highlight colour are passed to changeKeywordColor.
			if (mKeyword == null || "".equals(mKeyword)) {
				mViewHolder.tv_adapter_albumname.setText(data.getAlbum());
			} else {	
				PlayerStringUtil.changeKeywordColor(mViewHolder.tv_adapter_albumname, data.getAlbum(), mKeyword, mContext
						.getResources().getColor(R.color.holo_background_item_blue));
			}
			

			mViewHolder.tv_adapter_singername.setText(data.getArtist());

			// Listeners are set again on every bind, because a recycled row would otherwise keep
			// the position of the album it showed before.
			mViewHolder.ll_song_adapter_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onPopupClick(v, position);
				}
			});

			mViewHolder.iv_adapter_album_like.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The task gets the tapped star, the album id as a string and the shared
					// mLikeKeys list.
					TaskLikeAction task = new TaskLikeAction(mContext, (ImageView) v, "" + data.getId(), 1, mLikeKeys,
							false);
					task.execute(new String[0]);
				}
			});

			// Both branches resolve a theme attribute to a drawable, so the star icon follows the
			// current theme.
			if (mLikeKeys.contains("" + data.getId())) {

				TypedValue value = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, value, true);
				mViewHolder.iv_adapter_album_like.setImageResource(value.resourceId);
			} else {
				TypedValue value = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, value, true);
				mViewHolder.iv_adapter_album_like.setImageResource(value.resourceId);
			}

			if (list_album_type == 2) {
				mViewHolder.iv_adapter_album.setVisibility(View.GONE);
			} else {

				// The album id string is the key the loader uses to fetch and cache the image for
				// this view.
				imageLoaderLazyList.DisplayImage(mContext, "" + data.getId(), mViewHolder.iv_adapter_album);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return convertView;
	}

	/**
	 * Clears the image loader's cache; the adapter can still be used, and images will be loaded
	 * again.
	 */
	public void dispose() {
		if (imageLoaderLazyList != null) {
			imageLoaderLazyList.clearCache();
		}
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	protected static final class ViewHolder {

		protected TextView tv_adapter_singername;

		protected TextView tv_adapter_albumname;

		protected ImageView iv_adapter_album;

		protected ImageView iv_adapter_album_like;

		protected RelativeLayout ll_song_adapter_more;

	}

}
