/*
 * Loads album, artist or song thumbnails off the UI thread and puts them into ImageViews, keeping
 * decoded bitmaps in a memory cache. Each Display method records the id each view now wants in
 * imageViews, shows a cached bitmap at once if there is one, and otherwise queues a PhotosLoader
 * on a five-thread pool. The loader tries an album-id lookup, then a file path decoded at reduced
 * size, then falls back to a theme default bitmap. It caches the result and posts a
 * BitmapDisplayer through the handler. The worker and the displayer both call imageViewReused, so
 * a view rebound to another id never gets a stale image.
 */
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.music.star.player.R;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoaderNew {

	public static final int IMG_ALBUM = 0;
	public static final int IMG_ARTIST = 1;
	public static final int IMG_SONG = 2;
	MemoryCache memoryCache=new MemoryCache();
	/**
	 * Weak keys let a discarded ImageView drop out of the map, and the map is synchronized because
	 * pool threads read it while the UI thread writes it. The last id put for a view is the one
	 * imageViewReused compares against.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * A Handler built with no arguments is bound to the constructing thread's Looper, so the
	 * loader must be created on the UI thread for BitmapDisplayer to touch views there.
	 */
	Handler handler=new Handler();//handler to display images in UI thread
	
	ExecutorService executorService; 
	/**
	 * Chooses the artist or album path lookup, the decode target size and which default bitmap is
	 * the fallback.
	 */
	int imageType = 0;//IMG_ALBUM, IMG_ARTIST or IMG_SONG

	/**
	 * When true, decodeFile targets 80 pixels whatever imageType is.
	 */
	boolean isArtistList = false;
	Context mContext;

	/**
	 * Both default bitmaps are decoded once in the constructor; getBitmapNew returns tmpBitmap for
	 * IMG_SONG and tmpBitmap_m for the other types.
	 */
	Bitmap tmpBitmap=null;
	Bitmap tmpBitmap_m=null;
	/**
	 * Shared by every view, and used both while a load is pending and when a loaded bitmap is
	 * null; DisplayImage and DisplayReloadImage overwrite it with the theme's small drawable.
	 */
	int stub_id = R.drawable.defalt_album_s;
	boolean isRounding = true;

	public ImageLoaderNew(Context context, int type)
	{
		// At most five loads run at once; further submissions wait in the pool's queue.
		executorService=Executors.newFixedThreadPool(5);
		mContext = context;
		imageType = type;
		if(imageType == IMG_SONG){
			isRounding = true; 
		}else{
			isRounding = false;
		}
		// With resolveRefs true, resourceId holds the drawable that the theme attribute points to.
		TypedValue defaultThumbnailOutValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.baseAlbumSmallDrawable, defaultThumbnailOutValue,true);
		TypedValue defaultMiddleThumbnailOutValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.baseAlbumMiddleDrawable, defaultMiddleThumbnailOutValue,true);
        tmpBitmap = BitmapFactory.decodeResource(context.getResources(), defaultThumbnailOutValue.resourceId);
        tmpBitmap_m = BitmapFactory.decodeResource(context.getResources(), defaultMiddleThumbnailOutValue.resourceId);
	}
	
	public void DisplayImage(Context context, String id, ImageView imageView)
	{
		// Recorded before the cache lookup, so any earlier pending load for this view sees a
		// different id and drops its result.
		imageViews.put(imageView, id);
		Bitmap bitmap=memoryCache.get(id);
		if(bitmap!=null){
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			TypedValue defaultThumbnailOutValue = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.baseAlbumSmallDrawable, defaultThumbnailOutValue,true);
			stub_id = defaultThumbnailOutValue.resourceId;
			queuePhoto(id, imageView);
			imageView.setImageResource(stub_id);
			imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.player_back_image));
		}
	}
	
	/**
	 * Skips the cache and always queues a fresh load, whose result replaces the cached entry for
	 * this id.
	 */
	public void DisplayReloadImage(Context context, String id, ImageView imageView)
	{
		imageViews.put(imageView, id);
		TypedValue defaultThumbnailOutValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.baseAlbumSmallDrawable, defaultThumbnailOutValue,true);
		stub_id = defaultThumbnailOutValue.resourceId;
		queuePhoto(id, imageView);
		imageView.setImageResource(stub_id);
		imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.player_back_image));
	}
	
	/**
	 * Rounding with radius 4 applies only on a cache hit; on a miss no stub is set, and
	 * BitmapDisplayer later sets the loaded bitmap as it is.
	 */
	public void DisplayArtistImage(Context context, String id, ImageView imageView)
	{
		imageViews.put(imageView, id);
		Bitmap bitmap=memoryCache.get(id);
		if(bitmap!=null){
			if(isRounding){
				imageView.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, 4));
			}else{
				imageView.setImageBitmap(bitmap);
			}
		}
		else
		{
			queuePhoto(id, imageView);
			imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.player_back_image));
		}
	}

	public void DisplayRoundingImage(Context context, String id, ImageView imageView)
	{
		imageViews.put(imageView, id);
		Bitmap bitmap=memoryCache.get(id);

		if(bitmap!=null){
			imageView.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, 5));

		}else
		{
			// Stays true for this loader from now on, so later DisplayArtistImage cache hits are
			// rounded too.
			isRounding = true;
			queuePhoto(id, imageView);
			imageView.setImageResource(stub_id);
			imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.player_back_image));
		}
	}

	public void setIsArtistList(boolean isArtistList) {
		this.isArtistList = isArtistList;
	}
	
	private void queuePhoto(String id, ImageView imageView)
	{
		// Each call submits its own task; two requests for the same id both decode.
		PhotoToLoad p=new PhotoToLoad(id, imageView);
		executorService.submit(new PhotosLoader(p));
	}
	
	/**
	 * Tries the album-id bitmap first, then a path from MusicUtils, decoding the file if it exists
	 * or retrying the id lookup if not. A null path, a failed decode or any exception ends in the
	 * type's default bitmap.
	 */
	private Bitmap getBitmapNew(String id) {
		Bitmap tmpbitmap = null;
		try {

			tmpbitmap = getAlbumBitmapForUri(id);
			if (tmpbitmap != null) {
				return tmpbitmap;
			}
			String imgPath = "";
			if(imageType == IMG_ARTIST){
				imgPath = MusicUtils.getAlbumPathForArtistId(mContext, id);
			}else
			{
				imgPath =MusicUtils.getAlbumPath(mContext, id);
			}

			if (imgPath == null) {
				if(imageType == IMG_SONG){
					return tmpBitmap;
				}else{
					return tmpBitmap_m;
				}
			}

			Logger.i("frzmind", "player image path ::: " + imgPath+"  id : "+id);
			File file = new File(imgPath);
			if (file.exists()) {
				tmpbitmap = decodeFile(file);
				if (tmpbitmap != null) {
					return tmpbitmap;
				}
			} else {
				tmpbitmap = getAlbumBitmapForUri(id);
				if (tmpbitmap != null) {
					return tmpbitmap;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		if(imageType == IMG_SONG){
			return tmpBitmap;
		}else{
			return tmpBitmap_m;
		}

	}
	
	/**
	 * The id, or the album id found for an artist id, must parse as a long; a parse failure is
	 * logged and null is returned.
	 */
	private Bitmap getAlbumBitmapForUri(String id)
	{
	    Bitmap result = null;

	    try
	    {
	    	if(imageType == IMG_ARTIST){
    			result = MusicUtils.getAlbumBitmap(mContext, Long.parseLong(MusicUtils.getAlbumIdForArtistId(mContext, id)));

	    	}else{
	    		result = MusicUtils.getAlbumBitmap(mContext, Long.parseLong(id));
	    	}

	    } catch (Exception e) {
	    	Logger.error(e);
	    }

	    return result;
	}
	
	//decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f)
	{
		try {
			if(!f.exists()){
				return null;
			}
			//decode image size
			BitmapFactory.Options o=new BitmapFactory.Options();
			// First pass reads only outWidth and outHeight, without allocating pixels.
			o.inJustDecodeBounds=true;
			FileInputStream stream1 = null;
			try {

				stream1=new FileInputStream(f);
				BitmapFactory.decodeStream(stream1,null,o);
				stream1.close();
			}catch (Exception e) {
				Logger.error(e);
				if(null!=stream1)
					stream1.close();
			}
			// The smaller side is kept at or above 80 for songs and artist lists, and 200
			// otherwise.
			int REQUIRED_SIZE = 0;
			if(imageType == IMG_SONG){
				REQUIRED_SIZE = 80;
			}else{
				REQUIRED_SIZE = 200;
			}
			if(isArtistList){
				REQUIRED_SIZE = 80;
			}

			//Find the correct scale value. It should be the power of 2.
			int width_tmp=o.outWidth, height_tmp=o.outHeight;
			// Worked example for 1000x800 with a target of 200: 500x400 gives scale 2, 250x200
			// gives scale 4, then 125 is below 200, so the scale is 4. If the bounds pass failed,
			// outWidth is -1 and the scale stays 1.
			int scale=1;
			while(true){
				if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
					break;
				width_tmp/=2;
				height_tmp/=2;
				scale*=2;
			}

			//decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// A power-of-two inSampleSize subsamples while decoding, so a scale of 4 yields about
			// a sixteenth of the pixels.
			o2.inSampleSize=scale;
			FileInputStream stream2 = null;
			Bitmap bitmap = null;
			try {
				stream2 = new FileInputStream(f);
				bitmap=BitmapFactory.decodeStream(stream2, null, o2);
				stream2.close();
				return bitmap;
			}catch (Exception e) {
				Logger.error(e);
				if(null!=stream2)
					stream2.close();
			}
			return bitmap;
		} catch (Exception e) {
			Logger.error(e);
		}
		return null;
	}
	
	//Task for the queue
	private class PhotoToLoad
	{
		public String id;
		public ImageView imageView;
		public PhotoToLoad(String id, ImageView imageView){
			this.id=id; 
			this.imageView=imageView;
		}
	}
	
	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;
		PhotosLoader(PhotoToLoad photoToLoad){
			this.photoToLoad=photoToLoad;
		}
		
		@Override
		public void run() {
			try{
				// Skipping early avoids a decode for a view already rebound to another id.
				if(imageViewReused(photoToLoad)) {

					return;
				}
				Bitmap bmp=getBitmapNew(photoToLoad.id);

				// Cached before the second check, so the decode still serves later requests for
				// this id.
				memoryCache.put(photoToLoad.id, bmp);
				// The view may have been rebound while the decode ran.
				if(imageViewReused(photoToLoad)) {

					return;
				}
				BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
				// Views may be changed only on the UI thread.
				handler.post(bd);
			}catch(Throwable th){
				// Catching Throwable means an Error during decode is printed and not rethrown.
				th.printStackTrace();
			}
		}
	}
	
	
	/**
	 * True when no id is recorded for the view or the recorded id differs from the task's.
	 */
	boolean imageViewReused(PhotoToLoad photoToLoad) {
		String id=imageViews.get(photoToLoad.imageView);
		if(id==null || !id.equals(photoToLoad.id)){
			return true;
		}
		return false;
	}

	//Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable
	{
		Bitmap bitmap;
		PhotoToLoad photoToLoad;
		public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
		public void run()
		{
			// Checked again because the view can be rebound between the post and this run.
			if(imageViewReused(photoToLoad)) {

				return;
			}
			if(bitmap!=null){
				photoToLoad.imageView.setImageBitmap(bitmap);
			}
			else
				photoToLoad.imageView.setImageResource(stub_id);

		}
	}

	/**
	 * Pending loads keep running and will refill the cache.
	 */
	public void clearCache() {
		if(null!=memoryCache){
			memoryCache.clear();
		}

	}
}
