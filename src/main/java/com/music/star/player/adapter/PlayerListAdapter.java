/*
 * Shows the play queue as song rows with title, an "artist | album" line, album art loaded by
 * ImageLoaderNew, a like star and a "more" button. The row at playingSongIndex gets an animated
 * equalizer icon that runs or stops according to the player service's isPlaying. The constructor
 * registers the adapter with MusicPlayerActivity as its OnMusicPlayListener, so onStart and
 * onPause start or stop the last bound equalizer animation after a short delay. dispose clears the
 * image loader cache.
 */
package com.music.star.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoaderNew;
import com.music.star.player.IMusicPlayer;
import com.music.star.player.MusicPlayerActivity;
import com.music.star.player.R;
import com.music.star.player.adapter.song.SongBaseAdapter;
import com.music.star.player.common.task.like.TaskLikeAction;
import com.music.star.player.data.SongData;
import com.music.star.player.listener.OnMusicPlayListener;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlayerListAdapter extends SongBaseAdapter implements OnMusicPlayListener {
    private final int defaultColor = Color.parseColor("#ffffff");
    private final int playingColor = Color.parseColor("#464646");
    private final int defaultTextColor = Color.parseColor("#3e3e3e");
    private final int playingSongTextColor = Color.parseColor("#3995cd");
    private final int playingArtistTextColor = Color.parseColor("#ffffff");
    private LayoutInflater mInflater;
    private int nResource;
    /**
     * Holds the animation of the most recently bound playing row; onStart and onPause act only on
     * this one drawable.
     */
    private AnimationDrawable animationDrawable = null;
    private IMusicPlayer mService = null;
    /**
     * -1 marks no row, since list positions start at 0.
     */
    private int playingSongIndex = -1;

    private ImageLoaderNew imageLoaderLazyList;
    /**
     * A field rather than a local, so each getView call overwrites it with the holder of the row
     * being bound.
     */
    private ViewHolder mViewHolder;

    /**
     * context must be a MusicPlayerActivity, because the constructor casts it to register this
     * adapter as the play listener; any other Context throws ClassCastException.
     */
    public PlayerListAdapter(Context context, int nResource, ArrayList<SongData> songList, IMusicPlayer mService) {
        super(context, nResource, songList);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nResource = nResource;
        ((MusicPlayerActivity) context).setOnMusicPlayListener(this);
        this.mService = mService;

        imageLoaderLazyList = new ImageLoaderNew(mContext, ImageLoaderNew.IMG_SONG);
    }

    public int getCount() {
        // A null list counts as zero rows.
        return mSongList != null ? mSongList.size() : 0;
    }

    public SongData getItem(int i) {
        return mSongList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(nResource, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.rl_adapter_song = (RelativeLayout) convertView.findViewById(R.id.rl_adapter_song);
            mViewHolder.iv_song_adapter_order = (ImageView) convertView.findViewById(R.id.iv_song_adapter_order);
            mViewHolder.tv_song_adapter_singername = (TextView) convertView.findViewById(R.id.tv_song_adapter_singername);
            mViewHolder.tv_song_adapter_songname = (TextView) convertView.findViewById(R.id.tv_song_adapter_songname);
            mViewHolder.iv_song_adapter_more = (ImageView) convertView.findViewById(R.id.iv_song_adapter_more);
            mViewHolder.ll_song_adapter_more = (RelativeLayout) convertView.findViewById(R.id.ll_song_adapter_more);
            mViewHolder.iv_player_eq = (ImageView) convertView.findViewById(R.id.iv_player_eq);
            mViewHolder.iv_song_adapter_album = (ImageView) convertView.findViewById(R.id.iv_song_adapter_album);
            mViewHolder.iv_song_adapter_like = (ImageView) convertView.findViewById(R.id.iv_song_adapter_like);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            final SongData data = getItem(position);

            mViewHolder.tv_song_adapter_songname.setText(data.getTitle());
            mViewHolder.tv_song_adapter_singername.setText(data.getArtist()
                    + " | " + data.getAlbum());

            // Text is reset to white on every bind; only the equalizer icon marks the playing row.
            mViewHolder.tv_song_adapter_songname.setTextColor(Color.WHITE);
            mViewHolder.tv_song_adapter_singername.setTextColor(Color.WHITE);

            if (playingSongIndex == position) {
                mViewHolder.iv_player_eq.setVisibility(View.VISIBLE);
                mViewHolder.iv_player_eq.setBackgroundResource(R.drawable.player_list_eq_animation);
                // Setting the background resource on each bind gives this view an
                // AnimationDrawable, and the field is repointed to it.
                animationDrawable = (AnimationDrawable) mViewHolder.iv_player_eq.getBackground();

                try {
                    // isPlaying is a remote call; a RemoteException is logged and the animation is
                    // left in whatever state it had.
                    if (mService.isPlaying())
                        animationDrawable.start();
                    else if (animationDrawable.isRunning())
                        animationDrawable.stop();
                } catch (RemoteException e) {
                    Logger.error(e);
                }
            } else {
                // The static frame replaces the animated background so a recycled row that once
                // showed the playing song stops showing the animation.
                mViewHolder.iv_player_eq.setBackgroundResource(R.drawable.player_list_eq1);
                mViewHolder.iv_player_eq.setVisibility(View.GONE);
            }


            // Listeners are reattached on every bind so the captured position and data match the
            // song the recycled row shows now.
            mViewHolder.ll_song_adapter_more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPlayerPopupClick(v, position);
                }
            });

            mViewHolder.iv_song_adapter_like.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The task gets the tapped star view, the song id and the inherited mLikeKeys
                    // collection to toggle the like state.
                    TaskLikeAction action = new TaskLikeAction(mContext, (ImageView) v, data.getId(), 0, mLikeKeys, true);
                    action.execute();
                }
            });

            mViewHolder.ll_song_adapter_more.setVisibility(View.VISIBLE);
            mViewHolder.iv_song_adapter_order.setVisibility(View.VISIBLE);
            mViewHolder.iv_song_adapter_order.setImageResource(R.drawable.ic_order);


            // The star shows as on only when mLikeKeys contains this song id; a null collection
            // shows every star off.
            if (mLikeKeys != null && mLikeKeys.contains(data.getId())) {
                mViewHolder.iv_song_adapter_like.setImageResource(R.drawable.xml_selector_star_on_list_dark);
            } else {
                mViewHolder.iv_song_adapter_like.setImageResource(R.drawable.xml_selector_star_off_list_dark);
            }

            // Album art is fetched by album id into this row's image view by the lazy loader.
            imageLoaderLazyList.DisplayImage(mContext, data.getAlbum_id(), mViewHolder.iv_song_adapter_album);
        } catch (Exception e) {
            Logger.error(e);
        }

        return convertView;
    }


    /**
     * albumId must hold a numeric album id. Long.parseLong rejects anything else, which sends
     * control to the fallback in the catch.
     */
    private void setAlbumImage(String albumId, ImageView albumImgView) {
        // The theme's default album drawable is resolved before the try, so the catch block can
        // use it.
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.baseAlbumSmallDrawable, typedValue, true);

        try {


            String[] albumIds = {albumId};
            MusicUtils.getAlbumInfoForDB(mContext, "_id=?",
                    albumIds, null);
            android.net.Uri albumArtUri = MusicUtils.getAlbumArtUri(mContext, Long.parseLong(albumId));
            Logger.d("frzmind", "album path ::: " + albumArtUri.getPath());

            // Any exception from the id parse, the lookup or the bitmap decode falls through to
            // the Picasso fallback.
            albumImgView.setImageBitmap(MusicUtils.getAlbumBitmap(mContext, Long.parseLong(albumId)));
        } catch (Exception e) {
            // Fall back to the theme's default album drawable
            Picasso.get().load(typedValue.resourceId).into(albumImgView);
            Logger.error(e);
        }
    }

    /**
     * Takes effect on the next bind, so callers need notifyDataSetChanged for the marker to move;
     * -1 clears it.
     */
    public void setPlayingSongIndex(int index) {
        this.playingSongIndex = index;
    }


    @Override
    public void onStart() {
        // Null until a playing row has been bound at least once.
        if (animationDrawable != null) {
            // The start is posted 500 ms later, not run at once.
            handler.postDelayed(new Runnable() {
                public void run() {
                    animationDrawable.start();
                }
            }, 500);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, where
     * both delayed Runnables then run.
     */
    Handler handler = new Handler();

    @Override
    public void onPause() {
        if (animationDrawable != null) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    animationDrawable.stop();
                    // Resetting to frame 0 makes the stopped icon show its first frame rather than
                    // wherever the animation halted, 300 ms after the pause.
                    animationDrawable.selectDrawable(0);
                }
            }, 300);
        }
    }

    /**
     * Call when the list is torn down to drop cached images held by the loader.
     */
    public void dispose() {
        if (imageLoaderLazyList != null) {
            imageLoaderLazyList.clearCache();
        }
    }

    /**
     * Caches the row's child views; not every field is read during binding.
     */
    protected static final class ViewHolder {
        protected RelativeLayout rl_adapter_song;
        protected ImageView iv_song_adapter_order;
        protected TextView tv_song_adapter_singername;
        protected TextView tv_song_adapter_songname;
        protected ImageView iv_song_adapter_more;
        protected RelativeLayout ll_song_adapter_more;
        protected ImageView iv_player_eq;
        protected ImageView iv_song_adapter_album;
        protected ImageView iv_song_adapter_like;
    }
}
