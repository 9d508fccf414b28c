/*
 * Groups callback interfaces that report results back to a caller. Every nested interface except
 * StartAndEndMessageListener extends MessageListener, so each implementer also supplies
 * loadCompleate() alongside its own result method, such as a bitmap, EQ preset, charset, theme
 * index or path.
 */
package com.music.star.player.listener;

import android.content.Context;
import android.graphics.Bitmap;

import com.music.star.player.data.EqPresetsData;

import java.nio.charset.Charset;

public interface BaseMessageListener {
	public interface MessageListener {
	    void loadCompleate();
	}
	public interface AutoSearchMessageListener extends MessageListener{
	    void setBitmap(Bitmap mBitmap);
	    void search(String artist, String album, String title);	
	}
	public interface EqPresetMessageListener extends MessageListener{
	    void setPreset(EqPresetsData mPreset);
	}
	public interface TagEncodeListMessageListener extends MessageListener{
		void setEncode(Charset charset);
	}
	
	public interface ThemeSelectMessageListener extends MessageListener{
		void select(Context context, int select);
		void select(int select);
	}
	
	/**
	 * Overloads loadCompleate with a path argument, so implementers provide both the no-argument
	 * and the path form.
	 */
	public interface FileDeleteMessageListener extends MessageListener{
		void loadCompleate(String path);
	}
	
	public interface PlaylistAddMessageListener extends MessageListener{
		void nowPlayligListAddComplete();
	}
	
	/**
	 * Does not extend MessageListener, so implementers need not supply loadCompleate().
	 */
	public interface StartAndEndMessageListener{
	    void startCompleate();
	    void endCompleate();
	}

}
