/*
 * Shows a list of every charset available to the JVM, each row giving the song title and artist as
 * that charset would decode them, so the user can pick the encoding that makes the tag text
 * readable. The caller sets the type, title, artist and listener before showing the dialog.
 * onCreateDialog builds the rows through getCharset, and a tap passes the row's Charset to the
 * listener and closes the dialog.
 */
package com.music.star.player.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.music.star.player.R;
import com.music.star.player.adapter.etc.TagEncodeListDialogAdapter;
import com.music.star.player.data.TagEncodeData;
import com.music.star.player.listener.BaseMessageListener;
import com.music.star.player.utils.Logger;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class TagEncodeDialogFragment extends DialogFragment{

	public static final int TAG_ENCODE_SELECT = 0;
	
	private int dialogType;

	/**
	 * Defaults to a no-op listener; the click handler only delivers a charset when setListener
	 * gave a TagEncodeListMessageListener, since the cast otherwise fails and is logged.
	 */
	private BaseMessageListener.MessageListener msgListener = listener;
	private String songTitle = "";
	private String artist = "";

	private static BaseMessageListener.MessageListener listener = new BaseMessageListener.MessageListener() {
		@Override
		public void loadCompleate() {}
	};
	
	/**
	 * 생성자 함수
	 * @return
	 */
	public static TagEncodeDialogFragment newInstance() {
		TagEncodeDialogFragment f = new TagEncodeDialogFragment();
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		// dialogType defaults to 0, which is TAG_ENCODE_SELECT; any other value returns no dialog.
		switch (dialogType) {
		case TAG_ENCODE_SELECT: {
			View layout = inflater.inflate(R.layout.dialog_preset_select, null);
			
			// If building the list fails, the error is logged and the dialog still opens, with an
			// empty list.
			try {
				final ListView lv = (ListView)layout.findViewById(R.id.lv_dialog_presets);
				// Title and artist are joined into one preview string, e.g. "A" and "B" give "A |
				// B".
				ArrayList<TagEncodeData> data = getCharset(songTitle + " | " + artist);
				
				final BaseAdapter adapter = new TagEncodeListDialogAdapter(getActivity(), R.layout.adapter_preset_dialog, data);
				lv.setScrollingCacheEnabled(false);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 리스너 호출
						if (msgListener != null) {
							try {
								((BaseMessageListener.TagEncodeListMessageListener)msgListener).setEncode(((TagEncodeData)adapter.getItem(position)).getCharSet());
							} catch (Exception e) {
								Logger.error(e);
							}
						}
						
						dismiss();
					}
				});
			} catch (Exception e) {
				Logger.error(e);
			}
			
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			builder.setView(layout);
			builder.setTitle(getString(R.string.tag_encoding_title));
			builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			Dialog alertDialog = builder.create();
			return alertDialog;
		}
		default:
			return null;
		}
	}
	
	// 문자열을 ISO-8859-1 바이트로 되돌린 뒤 사용 가능한 각 문자셋으로 다시 디코딩한 목록
	private ArrayList<TagEncodeData> getCharset(String testString){
		ArrayList<TagEncodeData> dList = new ArrayList<TagEncodeData>();

		try {

			// availableCharsets returns a sorted map, so rows appear in charset-name order.
			Map<String, Charset> charList = Charset.availableCharsets();
			String decodeValue;
			
			Iterator<Charset> it2 = charList.values().iterator();

			while(it2.hasNext()){
				
				Charset value = it2.next();

				// 인코딩하고 디코딩을 한다
				byte[] latin1Bytes = testString.getBytes("ISO-8859-1");
				// Characters that ISO-8859-1 cannot hold are turned into '?' by getBytes, so only
				// Latin-1 text is reinterpreted faithfully.
				decodeValue = new String(latin1Bytes, value);
				
				TagEncodeData data = new TagEncodeData();
				data.setTitle(decodeValue);
				data.setCharSet(value);
				dList.add(data);
			}

		} catch (Exception e) {
			// An exception stops the loop, and the rows built so far are still returned.
			Logger.error(e);
		}
		
		return dList;
	}
	
	/**
	 * 대화상자 타입설정
	 * @param type
	 * 0: 인코딩 선택
	 */
	public void setType(int type) {
		this.dialogType = type;
	}
	
	public void setSongTitle(String songTitle) {
		this.songTitle = songTitle;
	}
	
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	/**
	 * 리스너 설정
	 * @param listener
	 */
	public void setListener(BaseMessageListener.MessageListener listener) {
		this.msgListener = listener;
	}
}
