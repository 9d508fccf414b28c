package com.music.star.player.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Playlists;

/**
 * Playlist helper over the MediaStore external playlist tables. The folder methods only store
 * their request in fields and connect the scanner, so one instance serves one folder request at a
 * time: a second call overwrites what, handler, selectedPath and playlistAddProcessType.
 */
public class MusicUtil {

	private Context context;
	private MediaScannerConnection mediaScannerConnection;

	protected Uri[] arrayUri;
	protected int what;
	protected int currentCount, totalCount;
	protected Handler handler;

	public MusicUtil(Context context) {

		this.context = context;
	}

	/**
	 * 기존의 플레이리스트를 삭제하는 메소드
	 * @param playlistId
	 */
	public void deletePlaylistForId(long playlistId) {

		// The id is a long concatenated into the selection, so no quoting is needed; an unknown id
		// deletes nothing.
		context.getContentResolver().delete(Playlists.EXTERNAL_CONTENT_URI, Playlists._ID + "=" + playlistId, null);

	}

	/**
	 * Id 값을 이용하여 해당 플레이리스트를 이름을 변경 할수 있다.
	 * @param playlistId
	 * @param playlistName
	 */
	public void changePlaylistNameForId(long playlistId, String playlistName) {

		ContentValues values = new ContentValues();
		values.put(Playlists.NAME, playlistName);
		// Only the row with this _ID is renamed; an unknown id updates zero rows without error.
		context.getContentResolver().update(Playlists.EXTERNAL_CONTENT_URI, values, Playlists._ID + "=" + playlistId, null);

	}

	/**
	 * 새로운 플레이리스트를 생성한다.
	 * @param playlistName : 생성할 플레이리스트명
	 */
	public void createPlaylistForName(String playlistName) {
		// Values for the new playlist name
		ContentValues values = new ContentValues();
		values.put(Playlists.NAME, playlistName);
		// Nothing checks for an existing playlist of the same name, so duplicates can be created.
		context.getContentResolver().insert(Playlists.EXTERNAL_CONTENT_URI, values);
	}

	protected String playlistAddProcessType;
	protected String playlistName;
	protected String selectedPath;
	private long playlistId;

	/**
	 * 플레이리스트 ID값을 이용하여 해당 플에이리스트에 단말기의 새로운 폴더의 음원들을 추가하는 메소드.
	 * 
	 * -먼저 음원의 Scan 작업이 발생하고 그후에playlistAddProcessType의 exist 문자를 가지고
	 * 기존의 플레이리스트에 추가하는 메소드가 실행된다.
	 * 
	 * @param playlistId : 플레이리스트 ID값
	 * @param selectedPath : 추가할 음원들이 있는 폴더의 경로
	 * @param handler
	 */
	public void addFolderSongForPlaylistId(long playlistId, String selectedPath, Handler handler) {
		// what and playlistAddProcessType always go in pairs: 0/queue, 1/new, 2/exist.
		what = 2;
		this.handler = handler;
		playlistAddProcessType = "exist";
		this.playlistId = playlistId;
		this.selectedPath = selectedPath;

		mediaScannerConnection.connect();

	}

	/**
	 * 컨텐츠 ID값을 이용하여 해당 플레이리스트에 곡을 추가하는 메소드.
	 * @param playlistId 
	 * @param contentId
	 */
	public void insertSongForPlaylistId(long playlistId, long contentId) {

		// count(*) returns the current number of members, which is the base for the new play
		// order.
		String[] projection = new String[] { "count(*)" };
		Uri uri = Audio.Playlists.Members.getContentUri("external", playlistId);
		// Run query
		Cursor cur = context.getContentResolver().query(uri, projection, null, null, null);
		// If the query yields no row, the song is not added.
		if (cur.moveToFirst()) {
			long order = cur.getInt(0);

			ContentValues values = new ContentValues();
			// The play order is one past the member count, e.g. 5 members give 6, so the song goes
			// last after members numbered from 1 as MusicUtils.addSongToPlaylist numbers them.
			values.put(Audio.Playlists.Members.PLAY_ORDER, order + 1);
			values.put(Audio.Playlists.Members.AUDIO_ID, contentId);
			context.getContentResolver().insert(Audio.Playlists.Members.getContentUri("external", playlistId), values);
		}
		if (cur != null) {
			cur.close();
		}

	}

	/**
	 * Contents ID값을 이용해서 해당 플레이리스트에서 곡을 삭제하는 메소드.
	 * @param playlistId
	 * @param contentId
	 */
	public void deleteSongForPlaylistId(long playlistId, long contentId) {

		context.getContentResolver().delete(Playlists.Members.getContentUri("external", playlistId), Playlists.Members.AUDIO_ID + "=" + contentId,
				null);

	}

	/**
	 * 플레이리스트명을 비교해서 동일하다면 해당 플레이리스트의 ID값을 구한다.
	 * @param playlistName
	 * @return
	 */
	public long getPlaylistIdForName(String playlistName) {

		// Stays -1 when no playlist has exactly this name.
		long playlistId = -1;
		String[] projection = new String[] { Playlists._ID, Playlists.NAME };
		Cursor cur = context.getContentResolver().query(Playlists.EXTERNAL_CONTENT_URI, projection,
				Playlists.NAME + "='" + playlistName.replaceAll("'", "''") + "'", null, null);
		if (cur.moveToFirst()) {
			// When names repeat, the first matching row wins.
			playlistId = cur.getInt(0);
		}
		if (cur != null) {
			cur.close();
		}

		return playlistId;
	}

	/**
	 * ContentId 값으로 구성된 플레이리스트를 만드는 메소드.
	 * @param playlistName
	 * @param songId
	 */
	public void createPlaylistAndAddSongForSongId(String playlistName, long songId) {

		// The insert does not return the new id, so the playlist is looked up by name before the
		// song is added.
		createPlaylistForName(playlistName);
		playlistId = getPlaylistIdForName(playlistName);
		insertSongForPlaylistId(playlistId, songId);

	}

	public void createPlaylistAndAddAlbumSongForAlbumId(String playlistName, long albumId) {
	}

	public void createPlaylistAndAddArtistSongForArtistId(String playlistName, long artistId) {
	}

	public void addAlbumSongForPlaylistId(long playlistId, long albumId) {
	}

	public void addArtistSongForPlaylistId(long playlistId, long artistId) {
	}

	/**
	 * 폴더에서 재생 하는 메소드.
	 * 해당 폴더내의 임시 플레이 리스트를 생성하고 그걸 이용해 재생한다.
	 * @param folderPath
	 */
	public void addFolderSongForQueue(String folderPath, Handler handler) {
		what = 0;
		this.handler = handler;
		playlistAddProcessType = "queue";
		selectedPath = folderPath;
		mediaScannerConnection.connect();
	}

	public void createPlaylistForPath(String folderPath, String playlistName, Handler handler) {
		// The playlist row is created before scanning starts, so it exists even if the folder adds
		// no songs.
		what = 1;
		this.handler = handler;
		playlistAddProcessType = "new";
		this.playlistName = playlistName;
		createPlaylistForName(playlistName);
		selectedPath = folderPath;
		mediaScannerConnection.connect();
	}
}
