/*
 * Edits the title, album and artist tags of one audio file. onCreate fills three fields from the
 * launching Intent and keeps the file path. The save button reads the file with jaudiotagger, sets
 * or removes each field, commits the tag to the file and closes with RESULT_OK. Any failure in
 * reading, tagging or writing keeps the screen open and shows a toast.
 */
package com.music.star.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.music.star.player.utils.Logger;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;

/**
 * Tag editor for one song file. It is started with the String extras TAG_MUSIC_PATH,
 * TAG_MUSIC_ID, TAG_MUSIC_TITLE, TAG_MUSIC_ALBUM and TAG_MUSIC_ARTIST, shows title, album and
 * artist for editing, and on save writes them into the file and answers RESULT_OK.
 */
public class TagModActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * The path from TAG_MUSIC_PATH is used only on save, so a missing path surfaces there as a
	 * caught exception and the failure toast.
	 */
	private String mPath;

	private EditText et_tag_mod_title;
	private EditText et_tag_mod_album;
	private EditText et_tag_mod_artist;
	private Button bt_tag_mod_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView so the layout is inflated with it.
		if (MyApplication.MY_THEME == 1) {
			setTheme(R.style.appTheme_Light);
		}
		setContentView(R.layout.activity_tag_mod);

		et_tag_mod_title = (EditText) findViewById(R.id.et_tag_mod_title);
		et_tag_mod_album = (EditText) findViewById(R.id.et_tag_mod_album);
		et_tag_mod_artist = (EditText) findViewById(R.id.et_tag_mod_artist);
		bt_tag_mod_save = (Button) findViewById(R.id.bt_tag_mod_save);
		bt_tag_mod_save.setOnClickListener(this);

		Intent intent = getIntent();
		mPath = intent.getStringExtra("TAG_MUSIC_PATH");
		et_tag_mod_title.setText(intent.getStringExtra("TAG_MUSIC_TITLE"));
		et_tag_mod_album.setText(intent.getStringExtra("TAG_MUSIC_ALBUM"));
		et_tag_mod_artist.setText(intent.getStringExtra("TAG_MUSIC_ARTIST"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_tag_mod_save) {
			try {
				AudioFile audioFile = AudioFileIO.read(new File(mPath));
				// A file without a tag gets a new default tag of its format, so the three fields
				// always have a tag to go into.
				Tag tag = audioFile.getTagOrCreateAndSetDefault();
				setTagField(tag, FieldKey.TITLE, et_tag_mod_title.getText().toString());
				setTagField(tag, FieldKey.ALBUM, et_tag_mod_album.getText().toString());
				setTagField(tag, FieldKey.ARTIST, et_tag_mod_artist.getText().toString());
				// The result is set only after commit returns, so the caller sees RESULT_OK only
				// for a file that was written.
				audioFile.commit();

				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				// The screen stays open with the edits, so the user can try again or leave.
				Logger.error(e);
				Toast.makeText(this, R.string.tag_mod_save_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * An emptied field is removed from the tag rather than written as an empty value.
	 */
	private void setTagField(Tag tag, FieldKey key, String value) throws Exception {
		// For example, clearing the album field deletes ALBUM, while title and artist are still
		// set from their own text in the same save.
		if (value.length() == 0) {
			tag.deleteField(key);
		} else {
			tag.setField(key, value);
		}
	}
}
