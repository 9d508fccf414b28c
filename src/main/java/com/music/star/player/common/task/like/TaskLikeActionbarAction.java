/*
 * Runs the same like toggle as the list version but updates an ImageButton. A progress dialog
 * covers the background step, which inserts or deletes the like row through MusicLikeDB and adds
 * or removes musicId in the caller's arrKeys list, returning true when the item ends up liked.
 * onPostExecute then closes the dialog and sets the on or off star: fixed dark drawables for the
 * player, theme-resolved ones otherwise.
 */
package com.music.star.player.common.task.like;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.music.star.player.R;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.utils.StarProgressDialog;

import java.util.ArrayList;

public class TaskLikeActionbarAction extends AsyncTask<String, Void, Boolean> {

    Context context;
    StarProgressDialog dialog;
	ImageButton imageButton;
    String musicId = "";
    int likeType;
    boolean isPlayer = false;
    ArrayList<String> arrKeys;
	public TaskLikeActionbarAction(Context context, ImageButton imageButton, String musicId , int likeType, ArrayList<String> arrKeys, boolean isPlayer ){
        this.context = context;
		dialog = new StarProgressDialog(context);
		this.musicId = musicId;
		this.imageButton = imageButton;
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
            // The list is updated only after the database call returns, so on an exception it is
            // unchanged and false is returned, which shows the off icon.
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

            // isPlayer selects the fixed dark drawables; otherwise the theme attribute is resolved
            // into a resource id on each call.
            if(isPlayer){
                if(aBoolean){
                    imageButton.setImageResource(R.drawable.xml_selector_star_on_list_dark);
                }else{
                    imageButton.setImageResource(R.drawable.xml_selector_star_off_list_dark);
                }
            }else{
                if(aBoolean){
                    context.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, typedValue, true);
                    imageButton.setImageResource(typedValue.resourceId);
                }else{
                    context.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, typedValue, true);
                    imageButton.setImageResource(typedValue.resourceId);
                }
            }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
