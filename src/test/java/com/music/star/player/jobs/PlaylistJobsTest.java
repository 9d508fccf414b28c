/*
 * Exercises playlists and likes through MainActivity's tabs and FrogActivity's screens, and checks
 * each result both on screen and in storage. Playlists and their members are written and read
 * through the media store's Audio.Playlists URIs by the helpers at the end. Likes are read
 * directly from the music_like table of player.db. home() chooses the opening tab by writing
 * main_view before the activity is built, and open() builds FrogActivity from an intent. The
 * click, press, pick and longPress helpers settle after each action, so lists and dialogs are
 * current when assertions run.
 */
package com.music.star.player.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.music.star.player.FrogActivity;
import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.R;
import com.music.star.player.data.AlbumData;
import com.music.star.player.data.ArtistData;
import com.music.star.player.data.PlayListData;
import com.music.star.player.data.SongData;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.fragment.album.AlbumListFragment;
import com.music.star.player.fragment.artist.ArtistListFragment;
import com.music.star.player.fragment.menu.LeftMenuFragment;
import com.music.star.player.fragment.playlist.PlaylistFragment;
import com.music.star.player.fragment.song.SongListFragment;
import com.music.star.player.view.dragsort.DragSortListView;
import com.music.star.stubs.StarHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Playlists and likes, from the app's screens on the media stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {

    /**
     * Values written to PREF_UI main_view to choose which home tab MainActivity opens on.
     */
    private static final int SONGS = 1, PLAYLISTS = 2, ALBUMS = 4, ARTISTS = 5;

    private Application app;
    private IMusicPlayer imp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StarHost.setUp(app, StarHost.sampleMusic(), true);
        // Starts the service and keeps only its binder, which the play tests read.
        imp = IMusicPlayer.Stub.asInterface(StarHost.startService(app).onBind(new Intent()));
    }

    @Test
    public void listShowsPlaylistsNewestFirstAndReloadsOnBroadcast() throws Exception {
        playlist("Morning");
        // A playlist with an empty name is stored but never listed. The screen shows the other two
        // in reverse order of creation.
        playlist("");
        playlist("Evening");
        ListView rows = playlistRows(home(PLAYLISTS));
        assertEquals(Arrays.asList("Evening", "Morning"), shown(rows));

        playlist("Night");
        // A playlist added while the screen is open appears only after the refreshplaylist
        // broadcast, and then it is at the top of the same ListView.
        app.sendBroadcast(new Intent("com.music.star.player.refreshplaylist"));
        StarHost.settle();
        assertEquals(Arrays.asList("Night", "Evening", "Morning"), shown(rows));
    }

    @Test
    public void headerCreatesPlaylist() throws Exception {
        playlist("Morning");
        ListView rows = playlistRows(home(PLAYLISTS));
        // The add row is a header inside the list, so it is found by id within the list.
        click(rows.findViewById(R.id.ll_playlist_add));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.tv_dialog_update)).setText("Road Trip");
        press(d, DialogInterface.BUTTON_POSITIVE);
        // Stored names read by id descending put the new playlist first, as the screen does.
        assertEquals(Arrays.asList("Road Trip", "Morning"), playlistNames());
        assertEquals(Arrays.asList("Road Trip", "Morning"), shown(rows));
    }

    @Test
    public void rowMenuRenamesPlaylist() throws Exception {
        playlist("Morning");
        ListView rows = playlistRows(home(PLAYLISTS));
        // Child 1 because child 0 is the add header. Its more button opens a popup menu.
        click(rows.getChildAt(1).findViewById(R.id.ll_folder_adapter_more));
        menu(R.string.action_playlist_update);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = d.findViewById(R.id.tv_dialog_update);
        // The rename dialog opens already filled with the current name.
        assertEquals("Morning", name.getText().toString());
        name.setText("Sunrise");
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Sunrise"), playlistNames());
        assertEquals(Arrays.asList("Sunrise"), shown(rows));
    }

    @Test
    public void longPressDeletesPlaylist() throws Exception {
        long gone = playlist("Morning", "Copper Sky");
        playlist("Evening");
        ListView rows = playlistRows(home(PLAYLISTS));
        // Position 2 is Morning: the header is at 0 and Evening, the newer playlist, is at 1.
        longPress(rows, 2);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Evening"), playlistNames());
        // After the delete no members remain under the old playlist id.
        assertEquals(Arrays.asList(), members(gone));
        assertEquals(Arrays.asList("Evening"), shown(rows));
    }

    @Test
    public void rowOpensPlaylistSongsInPlayOrderAndSortsThem() throws Exception {
        // playlist() gives the first title the highest play order, so this playlist runs Static
        // Waves, Copper Sky, Quiet Roads.
        long id = playlist("Morning", "Static Waves", "Copper Sky", "Quiet Roads");
        ListView rows = playlistRows(home(PLAYLISTS));
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        // UI_TYPE 5 with PARENT_ID and IS_PLAYLIST_SONGS opens the playlist's song screen.
        assertEquals(5, started.getIntExtra("UI_TYPE", 0));
        assertEquals(id, started.getLongExtra("PARENT_ID", 0));
        assertTrue(started.getBooleanExtra("IS_PLAYLIST_SONGS", false));

        FrogActivity songs = open(started);
        ListView list = songs.findViewById(android.R.id.list);
        // Songs first show in play order, highest first, the same order members() reads.
        assertEquals(Arrays.asList("Static Waves", "Copper Sky", "Quiet Roads"), shown(list));

        click(songs.findViewById(R.id.ib_actionbar_order));
        // Sort choice 2 is saved as sort_playlist in the SETTING preferences and reorders the list
        // by title.
        pick(ShadowAlertDialog.getLatestAlertDialog(), 2);
        assertEquals(2, app.getSharedPreferences("SETTING", 0).getInt("sort_playlist", 0));
        assertEquals(Arrays.asList("Copper Sky", "Quiet Roads", "Static Waves"), shown(list));
    }

    @Test
    public void rowMenuPlaysPlaylist() throws Exception {
        playlist("Morning", "Quiet Roads", "Copper Sky");
        ListView rows = playlistRows(home(PLAYLISTS));
        click(rows.getChildAt(1).findViewById(R.id.ll_folder_adapter_more));
        // Play from the row menu starts the first song in play order and queues only the
        // playlist's two songs.
        menu(R.string.action_play);
        assertTrue(imp.isPlaying());
        assertEquals("Quiet Roads", imp.getMusicName());
        assertEquals(2, imp.getPlayTotalCount());
    }

    @Test
    public void selectedSongsGoToExistingPlaylist() throws Exception {
        long id = playlist("Morning", "Static Waves");
        MainActivity a = home(SONGS);
        ListView list = songRows(a);
        // The song list has one header, so positions 1 and 2 are Copper Sky and Harbor Lights. The
        // first long press starts selection and the second adds to it.
        longPress(list, 1);
        longPress(list, 2);
        click(a.findViewById(R.id.action_mode_add));
        // Row 1 of the playlist dialog is Morning, the only existing playlist.
        pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
        // The added songs come before Static Waves, because they get higher play orders and
        // members() reads highest first.
        assertEquals(Arrays.asList("Copper Sky", "Harbor Lights", "Static Waves"), members(id));
    }

    @Test
    public void selectedSongsGoToNewPlaylist() throws Exception {
        MainActivity a = home(SONGS);
        ListView list = songRows(a);
        longPress(list, 3);
        click(a.findViewById(R.id.action_mode_add));
        // The dialog's positive button asks for a new playlist, and that opens a second dialog for
        // the name.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.tv_dialog_update)).setText("Fresh");
        press(name, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Fresh"), playlistNames());
        assertEquals(Arrays.asList("Morning Light"), members(playlistId("Fresh")));
        // The playlist tab in the same activity already lists the new playlist, with no broadcast
        // sent by the test.
        assertEquals(Arrays.asList("Fresh"), shown(playlistRows(a)));
    }

    @Test
    public void dropMovesSongInPlaylist() throws Exception {
        long id = playlist("Morning", "Copper Sky", "Harbor Lights", "Quiet Roads");
        DragSortListView list = open(songsIntent(id)).findViewById(android.R.id.list);
        // Moves row 0 (Copper Sky) to position 2. The stored play order follows the new row order.
        list.moveItem(0, 2);
        StarHost.settle();
        assertEquals(Arrays.asList("Harbor Lights", "Quiet Roads", "Copper Sky"), members(id));
        assertEquals(Arrays.asList("Harbor Lights", "Quiet Roads", "Copper Sky"), shown(list));
    }

    @Test
    public void dragRemoveTakesSongOutOfPlaylist() throws Exception {
        long id = playlist("Morning", "Copper Sky", "Harbor Lights", "Quiet Roads");
        DragSortListView list = open(songsIntent(id)).findViewById(android.R.id.list);
        // Removes row 1, Harbor Lights, and the stored members lose it too.
        list.removeItem(1);
        StarHost.settle();
        assertEquals(Arrays.asList("Copper Sky", "Quiet Roads"), members(id));
        assertEquals(Arrays.asList("Copper Sky", "Quiet Roads"), shown(list));
    }

    @Test
    public void starLikesAndUnlikesSong() throws Exception {
        ListView list = songRows(home(SONGS));
        // Child 2 is Harbor Lights, since the header takes child 0.
        View star = list.getChildAt(2).findViewById(R.id.iv_song_adapter_like);
        click(star);
        // A song like is a row of type 0 keyed by the song id. A second tap on the same star
        // deletes that row.
        assertEquals(Arrays.asList("0:" + songId("Harbor Lights")), likes());
        click(star);
        assertEquals(Arrays.asList(), likes());
    }

    @Test
    public void starLikesAlbum() throws Exception {
        MainActivity a = home(ALBUMS);
        AbsListView list = listIn(find(a, AlbumListFragment.class));
        AlbumData album = (AlbumData) list.getItemAtPosition(0);
        click(list.getChildAt(0).findViewById(R.id.iv_adapter_album_like));
        // Album likes are stored with type 1 and keyed by the album id.
        assertEquals(Arrays.asList("1:" + album.getId()), likes());
    }

    @Test
    public void starLikesArtist() throws Exception {
        MainActivity a = home(ARTISTS);
        AbsListView list = listIn(find(a, ArtistListFragment.class));
        ArtistData artist = (ArtistData) list.getItemAtPosition(0);
        click(list.getChildAt(0).findViewById(R.id.iv_adapter_artist_like));
        // Artist likes are stored with type 2 and keyed by the artist id.
        assertEquals(Arrays.asList("2:" + artist.getId()), likes());
    }

    @Test
    public void drawerShowsLikedSongsAlbumsAndArtistsNewestFirst() throws Exception {
        MusicLikeDB db = new MusicLikeDB();
        db.insertDb(app, String.valueOf(songId("Quiet Roads")), MusicLikeDB.TYPE_SONG);
        db.insertDb(app, String.valueOf(songId("Copper Sky")), MusicLikeDB.TYPE_SONG);
        // Album and artist likes are keyed by a song's album_id and artist_id columns in the media
        // store.
        db.insertDb(app, column("Copper Sky", "album_id"), MusicLikeDB.TYPE_ALBUM);
        db.insertDb(app, column("Quiet Roads", "artist_id"), MusicLikeDB.TYPE_ARTIST);
        // like_view is stored in PREF_UI before MainActivity is built, so the screen reads it when
        // it opens.
        app.getSharedPreferences("PREF_UI", 0).edit().putInt("like_view", 1).commit();

        MainActivity a = home(SONGS);
        ListView menu = find(a, LeftMenuFragment.class).getView().findViewById(R.id.left_menu_list_view);
        // Row 1 of the left menu opens the liked screen, and the intent it started is then built
        // into a FrogActivity.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        FrogActivity liked = open(shadowOf(app).getNextStartedActivity());

        // Copper Sky comes before Quiet Roads, the reverse of the order the likes were inserted
        // in, so the newest like is listed first.
        assertEquals(Arrays.asList("Copper Sky", "Quiet Roads"),
                shown(listIn(find(liked, SongListFragment.class))));
        assertEquals(Arrays.asList(column("Copper Sky", "album")),
                shown(listIn(find(liked, AlbumListFragment.class))));
        assertEquals(Arrays.asList(column("Quiet Roads", "artist")),
                shown(listIn(find(liked, ArtistListFragment.class))));
    }

    // --- screens

    private MainActivity home(int tab) throws Exception {
        app.getSharedPreferences("PREF_UI", 0).edit().putInt("main_view", tab).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        StarHost.settle();
        return a;
    }

    private FrogActivity open(Intent intent) throws Exception {
        FrogActivity a = Robolectric.buildActivity(FrogActivity.class, intent).setup().get();
        StarHost.settle();
        return a;
    }

    /** The intent the playlist row opens, for the jobs that continue on that screen. */
    private Intent songsIntent(long id) {
        // Carries the same extras the playlist row sends, so the song screen opens as it does from
        // the row.
        return new Intent(app, FrogActivity.class).putExtra("homebutton", 1).putExtra("UI_TYPE", 5)
                .putExtra("PARENT_ID", id).putExtra("TITLE_NAME", "Morning")
                .putExtra("IS_PLAYLIST_SONGS", true);
    }

    private static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        // Returns the first fragment of the type held by the activity's support manager, and fails
        // if there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list or grid a fragment shows. */
    private static AbsListView listIn(Fragment f) {
        return findList(f.getView());
    }

    /**
     * Depth-first search that returns the first AbsListView, so a fragment that shows a grid works
     * too. It returns null when the tree has none.
     */
    private static AbsListView findList(View v) {
        if (v instanceof AbsListView) {
            return (AbsListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AbsListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private ListView playlistRows(MainActivity a) {
        return find(a, PlaylistFragment.class).getView().findViewById(R.id.lv_folderlist);
    }

    private ListView songRows(MainActivity a) {
        return find(a, SongListFragment.class).getView().findViewById(R.id.lv_chart);
    }

    /** Names of the rows a list shows, headers left out. */
    private static List<String> shown(AbsListView lv) {
        List<String> out = new ArrayList<>();
        // Header rows take adapter positions in a ListView, so they are skipped to keep only
        // items. Other AbsListViews have no headers.
        int headers = lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0;
        for (int i = headers; i < lv.getCount(); i++) {
            Object o = lv.getItemAtPosition(i);
            // Any item that is not a playlist, song or album is cast to ArtistData, so an item of
            // another type throws ClassCastException.
            out.add(o instanceof PlayListData ? ((PlayListData) o).getName()
                    : o instanceof SongData ? ((SongData) o).getTitle()
                    : o instanceof AlbumData ? ((AlbumData) o).getAlbum() : ((ArtistData) o).getArtist());
        }
        return out;
    }

    private static void click(View v) throws Exception {
        // performClick returns false when no listener handled the click, so a missing handler
        // fails here.
        assertTrue(v.performClick());
        StarHost.settle();
    }

    private static void longPress(ListView lv, int position) throws Exception {
        AdapterView.OnItemLongClickListener l = lv.getOnItemLongClickListener();
        assertNotNull("no long-press listener", l);
        // Calls the long-press listener directly with the row's view, adapter position and id.
        // Positions count header rows.
        l.onItemLongClick(lv, lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
        StarHost.settle();
    }

    private static void press(AlertDialog d, int which) throws Exception {
        d.getButton(which).performClick();
        StarHost.settle();
    }

    private static void pick(AlertDialog d, int position) throws Exception {
        // Both the playlist dialog and the sort dialog show their choices in lv_dialog_playlist,
        // so this helper serves both.
        ListView lv = d.findViewById(R.id.lv_dialog_playlist);
        lv.performItemClick(lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
        StarHost.settle();
    }

    /** Chooses the popup menu row with this title. */
    private void menu(int title) throws Exception {
        // Reads the popup the same way as the player overflow: the first child of the content view
        // holds one TextView per row.
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (app.getString(title).equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                click(rows.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no menu row " + app.getString(title));
    }

    // --- the media stand-in and player.db

    private long playlist(String name, String... titles) {
        ContentValues v = new ContentValues();
        v.put(Audio.Playlists.NAME, name);
        // parseId reads the new playlist's row id from the URI the insert returns.
        long id = ContentUris.parseId(app.getContentResolver().insert(Audio.Playlists.EXTERNAL_CONTENT_URI, v));
        for (int i = 0; i < titles.length; i++) {
            ContentValues m = new ContentValues();
            m.put(Audio.Playlists.Members.AUDIO_ID, songId(titles[i]));
            // Play orders count down, for example 3, 2, 1 for three titles, so reading highest
            // first gives the titles back in argument order.
            m.put(Audio.Playlists.Members.PLAY_ORDER, titles.length - i);
            app.getContentResolver().insert(Audio.Playlists.Members.getContentUri("external", id), m);
        }
        return id;
    }

    private List<String> strings(Uri uri, String column, String where, String[] args, String order) {
        List<String> out = new ArrayList<>();
        // Queries a single column and returns every value as a string in the given order. The
        // cursor is closed even if reading fails.
        try (Cursor c = app.getContentResolver().query(uri, new String[] {column}, where, args, order)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    private List<String> playlistNames() {
        // _id DESC puts the newest playlist first, the same order the screen shows.
        return strings(Audio.Playlists.EXTERNAL_CONTENT_URI, "name", null, null, "_id DESC");
    }

    private long playlistId(String name) {
        // Takes the first match; a name with no playlist throws IndexOutOfBoundsException.
        return Long.parseLong(strings(Audio.Playlists.EXTERNAL_CONTENT_URI, "_id", "name = ?",
                new String[] {name}, null).get(0));
    }

    /** A playlist's songs, newest first (highest play order first). */
    private List<String> members(long id) {
        return strings(Audio.Playlists.Members.getContentUri("external", id), "title", null, null,
                "play_order DESC");
    }

    private String column(String title, String column) {
        // Finds the song by exact title and returns the column from the first matching row; an
        // unknown title throws.
        return strings(Audio.Media.EXTERNAL_CONTENT_URI, column, "title = ?", new String[] {title}, null).get(0);
    }

    private long songId(String title) {
        return Long.parseLong(column(title, "_id"));
    }

    /** Rows of player.db's music_like as "type:key", oldest first. */
    private List<String> likes() {
        List<String> out = new ArrayList<>();
        // Opens player.db read-only by its path and queries music_like with raw SQL, so the check
        // sees the stored rows themselves.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("player.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT music_type, music_key FROM music_like ORDER BY _id", null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0) + ":" + c.getString(1));
            }
        }
        return out;
    }
}
