/*
 * Binds a list of SongData to rows inflated from the given layout, reusing each row's subviews
 * through a ViewHolder kept in the row's tag. Each getView call resets the visible state a
 * recycled row may carry: order handle, selection background, title or file name, the "artist |
 * album" line and the like star. The mType value then decides whether album art is loaded, hidden,
 * or replaced by a track number. Taps on the more area, the star and the album image go to the
 * popup handler, a TaskLikeAction, and album navigation, each bound to that row's position.
 * dispose clears the image loader's cache.
 */
package com.music.star.player.adapter.song;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.music.star.player.data.SongData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

public class SongListAdapter extends SongBaseAdapter {
    private LayoutInflater mInflater;
    private int nResource;
    private ImageLoaderNew imageLoaderLazyList;
    protected Message msg;

    public static final int TYPE_SONG = 0;
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_SONG_NO_IMG = 2;
    /**
     * Only TYPE_SONG and TYPE_SONG_NO_IMG are tested in getView; any other value, TYPE_ALBUM
     * included, takes the track-number branch.
     */
    private int mType = TYPE_SONG;

    public SongListAdapter(Context context, int nResource,
                           ArrayList<SongData> mSongList,
                           int mType,
                           ArrayList<String> likeList, Activity mActivity, android.support.v4.app.Fragment mFragment) {
        super(context, nResource, mSongList);
        mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.nResource = nResource;
        this.mSongList = mSongList;
        this.mType = mType;
        this.mLikeKeys = likeList;
        this.mActivity = mActivity;
        this.mFragment = mFragment;
        // One loader per adapter, created for song images; dispose clears its cache.
        this.imageLoaderLazyList = new ImageLoaderNew(mContext, ImageLoaderNew.IMG_SONG);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return mSongList != null ? mSongList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not anything from the song, so a row's id changes when songs
        // move.
        return position;
    }

    /**
     * Caches the row's subviews so findViewById runs only when a row is first inflated, not on
     * every rebind.
     */
    protected static final class ViewHolder {
        protected RelativeLayout rl_song;
        protected ImageView iv_song_adapter_album;
        protected TextView tv_adapter_songname;
        protected TextView tv_adapter_singername;
        protected ImageView iv_adapter_more;
        protected RelativeLayout ll_song_adapter_more;
        protected ImageView iv_song_adapter_like;
        protected ImageView iv_song_adapter_order;
        protected TextView tv_adapter_track;
    }

    /**
     * Overwritten on every getView call, so it only refers to the row being bound at that moment;
     * the click listeners capture position and data instead of reading it.
     */
    private ViewHolder mViewHolder;

    public SongData getItem(int position) {
        // There is no bounds check, so an out-of-range position throws IndexOutOfBoundsException,
        // which getView's outer catch logs.
        return mSongList.get(position);
    }

    /**
     * 초기화
     * 1) 해당 곡의 정보를 가져온다
     * 2) 앨범 이미지를 가져온다
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(nResource, parent, false);
            mViewHolder = new ViewHolder();

            mViewHolder.rl_song = (RelativeLayout) convertView.findViewById(R.id.rl_adapter_song);
            mViewHolder.ll_song_adapter_more = (RelativeLayout) convertView.findViewById(R.id.ll_song_adapter_more);
            mViewHolder.tv_adapter_singername = (TextView) convertView.findViewById(R.id.tv_song_adapter_singername);
            mViewHolder.tv_adapter_songname = (TextView) convertView.findViewById(R.id.tv_song_adapter_songname);
            mViewHolder.iv_song_adapter_album = (ImageView) convertView.findViewById(R.id.iv_song_adapter_album);
            mViewHolder.iv_adapter_more = (ImageView) convertView.findViewById(R.id.iv_song_adapter_more);
            mViewHolder.iv_song_adapter_like = (ImageView) convertView.findViewById(R.id.iv_song_adapter_like);
            mViewHolder.iv_song_adapter_order = (ImageView) convertView.findViewById(R.id.iv_song_adapter_order);
            mViewHolder.tv_adapter_track = (TextView) convertView.findViewById(R.id.tv_adapter_track);

            // Storing the holder in the tag lets the else branch recover it when the list hands
            // back a recycled view.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception during binding is logged and the row is still returned, possibly only
        // partly filled.
        try {
            final SongData data = getItem(position);

            // Both branches set visibility because a recycled row keeps whatever state its
            // previous item left.
            if (mIsOrderEdit) {
                mViewHolder.iv_song_adapter_order.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.iv_song_adapter_order.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind so that a recycled row acts on its current
            // position, not the one it showed before.
            mViewHolder.ll_song_adapter_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPopupClick(v, position);
                }
            });

            mViewHolder.iv_song_adapter_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task receives the tapped star view, the song id and the shared like-key
                    // list, so it works on the same list this adapter reads.
                    TaskLikeAction likeAction = new TaskLikeAction(mContext, (ImageView) v, data.getId(), 0,
                            mLikeKeys, false);
                    likeAction.execute();
                }
            });

            // The album image's selected state follows the selection entry for this position.
            mViewHolder.iv_song_adapter_album.setSelected(mSelectedItemsIds.get(position));

            // The theme's listPressBackground is used only when check mode is on and the row is
            // selected; every other case sets transparent, which also clears a color left by
            // recycling.
            if (isCheckView) {
                //현재 체크상태 보여주기
                if (mSelectedItemsIds.get(position)) {
                    TypedValue typedValue = new TypedValue();
                    mContext.getTheme().resolveAttribute(R.attr.listPressBackground, typedValue, true);
                    mViewHolder.rl_song.setBackgroundColor(mContext.getResources().getColor(typedValue.resourceId));
                } else {
                    mViewHolder.rl_song.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                }
            } else {
                mViewHolder.rl_song.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            }

            String song_name = data.getTitle();

            // When isSongFileName() is true, the file name replaces the title, and that text is
            // also what the keyword highlighting works on.
            if (isSongFileName()) {
                song_name = data.getFile_name();
            }

            //키워드 있을 경우 키워드 컬러로 rendering
            if (mKeyword != null && !"".equals(mKeyword)) {
                PlayerStringUtil.changeKeywordColor(mViewHolder.tv_adapter_songname, song_name, mKeyword,
                        mContext.getResources().getColor(R.color.holo_background_item_blue));
            } else {
                mViewHolder.tv_adapter_songname.setText(song_name);
            }
            // Artist "A" and album "B" give "A | B"; a null field is concatenated as "null".
            mViewHolder.tv_adapter_singername.setText(data.getArtist() + " | " + data.getAlbum());

            // The star image comes from the theme's on or off drawable, depending on whether the
            // song id is in the like keys; a null key list always gives the off star.
            if (mLikeKeys != null && mLikeKeys.contains(data.getId())) {
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, typedValue, true);
                mViewHolder.iv_song_adapter_like.setImageResource(typedValue.resourceId);
            } else {
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, typedValue, true);
                mViewHolder.iv_song_adapter_like.setImageResource(typedValue.resourceId);
            }

            if (mType == TYPE_SONG) {
                // mIsImgReload chooses DisplayReloadImage over DisplayImage for the album id.
                if (mIsImgReload) {
                    imageLoaderLazyList.DisplayReloadImage(mContext, data.getAlbum_id(), mViewHolder.iv_song_adapter_album);
                } else {
                    imageLoaderLazyList.DisplayImage(mContext, data.getAlbum_id(), mViewHolder.iv_song_adapter_album);

                }
                Logger.i("playerdev", "songlist albumId ::: " + data.getAlbum_id() + "  name : " + data.getAlbum());
                mViewHolder.iv_song_adapter_album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doActionAlbumMove(position);
                    }
                });
            } else if (mType == TYPE_SONG_NO_IMG) {
                // Only the album image is hidden here; the track view's visibility is left
                // unchanged.
                mViewHolder.iv_song_adapter_album.setVisibility(View.GONE);
            } else {
                mViewHolder.iv_song_adapter_album.setVisibility(View.GONE);
                mViewHolder.tv_adapter_track.setVisibility(View.VISIBLE);
                try {
                    // The parsed track is taken modulo 1000, so "2005" shows 5 and "12" shows 12;
                    // a value that does not parse falls to the catch and is shown as its raw text.
                    int track = Integer.parseInt(data.getTrack()) % 1000;
                    mViewHolder.tv_adapter_track.setText("" + track);
                } catch (Exception e) {
                    mViewHolder.tv_adapter_track.setText("" + data.getTrack());
                    Logger.error(e);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return convertView;
    }


    public void dispose() {
        // The null check only guards the call; the constructor always assigns the loader.
        if (imageLoaderLazyList != null) imageLoaderLazyList.clearCache();
    }


}
