/*
 * Toggles whether one item is liked in a background task and then sets a star icon to match.
 * onPreExecute shows a progress dialog, doInBackground deletes or inserts the like row through
 * MusicLikeDB and mirrors the change in arrKeys, and onPostExecute closes the dialog and picks the
 * on or off drawable from the returned flag. arrKeys is the caller's own list, changed in place on
 * the background thread, so the caller sees the new set of liked keys.
 */
package com.music.star.player.common.task.like;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.widget.ImageView;

import com.music.star.player.R;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.utils.StarProgressDialog;

import java.util.ArrayList;

public class TaskLikeAction extends AsyncTask<String, Void, Boolean> {

    Context context;
    StarProgressDialog dialog;
	ImageView imageView;
    String musicId = "";
    int likeType;
    boolean isPlayer = false;
    ArrayList<String> arrKeys;
	public TaskLikeAction(Context context, ImageView imageView,String musicId , int likeType, ArrayList<String> arrKeys, boolean isPlayer){
        this.context = context;
		dialog = new StarProgressDialog(context);
		this.musicId = musicId;
		this.imageView = imageView;
        this.likeType = likeType;
        this.arrKeys =  arrKeys;
        this.isPlayer =  isPlayer;
	}

	protected void onPreExecute() {

		dialog.viewDialog();
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {

        // toggle the like state: remove if already liked, otherwise add
        try{
            // Membership in arrKeys decides the direction; the list changes only after the
            // database call returns, so an exception leaves it as it was and the task returns
            // false.
            if(arrKeys.contains(musicId)){
                new MusicLikeDB().deleteDb(context, musicId, likeType);
                arrKeys.remove(musicId);
                return false;
            }else{
                new MusicLikeDB().insertDb(context, musicId, likeType);
                arrKeys.add(musicId);
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
	}

	protected void onPostExecute(Boolean aBoolean) {
		try
		{
            super.onPostExecute(aBoolean);

            dialog.closeDialog();
            TypedValue typedValue = new TypedValue();

            // The dialog is already closed here, so a null image view still ends the dialog, just
            // without an icon change.
            if(imageView == null) return;

            // Player screens use fixed dark drawables; elsewhere the drawable comes from the
            // current theme's attribute.
            if(isPlayer){
                if(aBoolean){
                    imageView.setImageResource(R.drawable.xml_selector_star_on_list_dark);
                }else{
                    imageView.setImageResource(R.drawable.xml_selector_star_off_list_dark);
                }
            }else{
                if(aBoolean){
                    context.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, typedValue, true);
                    imageView.setImageResource(typedValue.resourceId);
                }else{
                    context.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, typedValue, true);
                    imageView.setImageResource(typedValue.resourceId);
                }
            }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
