/*
 * Robolectric tests that drive the library screens of MainActivity, and the FrogActivity pages
 * those screens open, against the sample music that StarHost installs, with the player service
 * bound in-process. library() builds fresh state before each test, and `library` holds the
 * expected song order, sorted by title. Most tests launch the main screen through the
 * StartJobsTest helpers, then tap rows, long-press rows or open a row's popup menu. They then
 * check three things: the service through `imp`, the application's queue through queue() and
 * ids(), and the intents the screens started. next() consumes the next started intent and launches
 * the FrogActivity it names.
 */
package com.music.star.player.jobs;

import static com.music.star.player.jobs.StartJobsTest.BY_NAME;
import static com.music.star.player.jobs.StartJobsTest.click;
import static com.music.star.player.jobs.StartJobsTest.fragment;
import static com.music.star.player.jobs.StartJobsTest.launch;
import static com.music.star.player.jobs.StartJobsTest.launchMain;
import static com.music.star.player.jobs.StartJobsTest.savedQueue;
import static com.music.star.player.jobs.StartJobsTest.songTab;
import static com.music.star.player.jobs.StartJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.music.star.player.FrogActivity;
import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MusicPlayerService;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.data.SongData;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.fragment.album.AlbumInfoFragment;
import com.music.star.player.fragment.album.AlbumListFragment;
import com.music.star.player.fragment.artist.ArtistListFragment;
import com.music.star.player.fragment.date.CalendarFragment;
import com.music.star.player.fragment.folder.FolderListFragment;
import com.music.star.player.fragment.genre.GenreListFragment;
import com.music.star.player.fragment.search.SearchFragment;
import com.music.star.player.fragment.song.SongListFragment;
import com.music.star.player.utils.MusicUtils;
import com.music.star.stubs.StarHost;
import com.music.star.stubs.StarMediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Browsing the library by song, album, artist, genre, folder, date and search. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    /**
     * Set anew in library() before every test, so no test sees another test's queue or service.
     */
    private MyApplication app;
    private File music;
    private IMusicPlayer imp;
    private ArrayList<SongData> library;

    @Before
    public void library() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // `music` is the folder the sample files were placed in; the folder test adds a sub-folder
        // inside it.
        music = StarHost.setUp(app, StarHost.sampleMusic(), true);
        MusicPlayerService service = StarHost.startService(app);
        // Wrapping the binder that onBind returns through Stub.asInterface gives the test a handle
        // on this very service instance, so calls such as isPlaying read its live state without a
        // service connection.
        imp = IMusicPlayer.Stub.asInterface(service.onBind(new Intent()));
        // The sample songs last about a second: repeating one keeps the song played in place.
        imp.setRepeatMode(1);
        // Null selection and title order make the expected order C, H, M, Q, S: index 1 is Harbor
        // Lights and index 2 is Morning Light. The song tab shows the same order below its shuffle
        // header, so list row n holds library index n-1.
        library = MusicUtils.getSongListForDB(app, null, null, MediaStore.Audio.Media.TITLE);
    }

    /**
     * Finds the fragment of the given type through StartJobsTest.fragment, then the view with the
     * given id inside it; the cast holds only for ids that name an AdapterView.
     */
    private AdapterView<?> list(MainActivity screen, Class<? extends Fragment> type, int id) {
        return (AdapterView<?>) fragment(screen, type).getView().findViewById(id);
    }

    /**
     * The position of the first row whose label matches, counted the way titles() counts. The
     * result is -1 when no row matches, and tap() would pass that on unchecked.
     */
    private static int row(AdapterView<?> list, String label) {
        return titles(list).indexOf(label);
    }

    /** Taps an item of a list as the platform does (header rows counted in position). */
    private static void tap(AdapterView<?> list, int position) throws Exception {
        // No row view is passed, but the item id comes from the adapter at the same position, so
        // listeners that read the id see what a real tap would give them.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        StarHost.settle();
    }

    /** Opens a row's menu from its more button and taps the menu row titled titleRes. */
    private void menu(AdapterView<?> list, int position, int moreId, int titleRes) throws Exception {
        // Builds a fresh row view from the adapter instead of using the one on screen, so the row
        // need not be laid out. Its more button is what opens the popup window.
        View row = ((android.widget.Adapter) list.getAdapter()).getView(position, null, (ViewGroup) list);
        row.findViewById(moreId).performClick();
        // The popup's content view holds the menu rows as TextViews in its first child; the rows
        // are matched by the string resource's text, not by position.
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(app.getString(titleRes))) {
                click(rows.getChildAt(i));
                return;
            }
        }
        // Reached only when no row text matches, so a renamed or missing menu entry fails the test
        // loudly here.
        throw new AssertionError("no menu row " + app.getString(titleRes));
    }

    private FrogActivity next(MainActivity from, int uiType) throws Exception {
        // This takes the intent off the started-activity queue, so each call checks the activity
        // started since the previous check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(FrogActivity.class.getName(), intent.getComponent().getClassName());
        // An intent without a UI_TYPE extra reads as 0, which fails against any page type the
        // tests use.
        assertEquals(uiType, intent.getIntExtra("UI_TYPE", 0));
        return launch(FrogActivity.class, intent);
    }

    /**
     * The titles of the application's current queue, in play order.
     */
    private List<String> queue() {
        List<String> out = new ArrayList<>();
        for (SongData s : app.getSongList()) out.add(s.getTitle());
        return out;
    }

    /**
     * The ids in list order, for comparing with the queue that savedQueue reads back.
     */
    private List<String> ids(List<SongData> songs) {
        List<String> out = new ArrayList<>();
        for (SongData s : songs) out.add(s.getId());
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // The song tab lists the music rows only, with the liked song's star on.
    @Test
    public void songListShowsMusicRowsWithLikes() throws Exception {
        // Clearing IS_MUSIC on the row titled Static Waves leaves four songs; the list must drop
        // it, so the expected titles are BY_NAME.subList(0, 4).
        ContentValues notMusic = new ContentValues();
        notMusic.put(MediaStore.Audio.Media.IS_MUSIC, 0);
        app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, notMusic,
                MediaStore.Audio.Media.TITLE + "=?", new String[] {"Static Waves"});
        // library.get(2) is Morning Light, which sits at row 3 because of the shuffle header at
        // row 0.
        new MusicLikeDB().insertDb(app, library.get(2).getId(), MusicLikeDB.TYPE_SONG);

        ListView songs = songTab(launchMain());
        assertEquals(BY_NAME.subList(0, 4), titles(songs));
        // Row 0 is the shuffle header; row 3 is the liked Morning Light.
        assertTrue(star(songs, 3) != star(songs, 1));
        assertEquals(star(songs, 1), star(songs, 2));
    }

    /**
     * Builds the row's view fresh and returns the resource id its like image's drawable was made
     * from, so liked and unliked rows can be told apart without knowing the drawables.
     */
    private int star(ListView songs, int position) {
        ImageView like = (ImageView) songs.getAdapter().getView(position, null, songs).findViewById(R.id.iv_song_adapter_like);
        return shadowOf(like.getDrawable()).getCreatedFromResId();
    }

    // Tapping a song queues the list as shown and plays it; the shuffle header plays all songs.
    @Test
    public void tappedSongPlaysWithTheListAsQueue() throws Exception {
        MainActivity main = launchMain();
        ListView songs = songTab(main);

        // Row 3 is Morning Light. The whole list becomes the queue in title order, and the saved
        // queue must hold the same ids.
        tap(songs, 3);
        assertTrue(imp.isPlaying());
        assertEquals("Morning Light", imp.getMusicName());
        assertEquals(BY_NAME, queue());
        assertEquals(ids(library), savedQueue(app));

        click(fragment(main, SongListFragment.class).getView().findViewById(R.id.rl_header_songlist));
        // The header shuffles, so the queue is compared as a set. The saved queue must then follow
        // the shuffled order, and the current index must point at the song that is playing.
        assertEquals(new HashSet<>(BY_NAME), new HashSet<>(queue()));
        assertEquals(ids(app.getSongList()), savedQueue(app));
        assertEquals(queue().get(imp.getIndex()), imp.getMusicName());
    }

    // Long presses select rows, select-all and cancel work, play plays the selection.
    @Test
    public void selectedSongsPlay() throws Exception {
        MainActivity main = launchMain();
        ListView songs = songTab(main);
        View editBar = main.findViewById(R.id.action_bar_check_mode_layout);

        // Row 2 is Harbor Lights. The first long press enters select mode with a count of 1, and
        // select-all counts all five songs, since no row is hidden in this test.
        longPress(songs, 2);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        assertEquals("1", text(main, R.id.tv_action_edit_num));
        click(main.findViewById(R.id.action_mode_selectall));
        assertEquals("5", text(main, R.id.tv_action_edit_num));
        click(main.findViewById(R.id.action_mode_cancel));
        assertEquals(View.GONE, editBar.getVisibility());

        // Rows 2 and 4 are Harbor Lights and Quiet Roads. Play queues exactly the selection in
        // list order, starts its first song and leaves select mode.
        longPress(songs, 2);
        longPress(songs, 4);
        click(main.findViewById(R.id.action_mode_play));
        assertEquals(Arrays.asList("Harbor Lights", "Quiet Roads"), queue());
        assertEquals("Harbor Lights", imp.getMusicName());
        assertEquals(View.GONE, editBar.getVisibility());
    }

    private static void longPress(ListView list, int position) throws Exception {
        // Calls the list's long-click listener directly, with the position as the id and no row
        // view, and ignores whether the listener consumed the event.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        StarHost.settle();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // A song's menu opens its album and its artist; so does a tap on its album art.
    @Test
    public void songMenuGoesToAlbumAndArtist() throws Exception {
        MainActivity main = launchMain();
        ListView songs = songTab(main);
        SongData harbor = library.get(1);

        // Row 2 is Harbor Lights. Its album entry must start page type 3 with TID set to the
        // song's album id, which SongData holds as a string and the test parses as a long.
        menu(songs, 2, R.id.ll_song_adapter_more, R.string.action_album_move);
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(3, album.getIntExtra("UI_TYPE", 0));
        assertEquals(Long.parseLong(harbor.getAlbum_id()), album.getLongExtra("TID", 0));

        // The artist entry uses page type 9 and passes the artist id as PARENT_ID instead of TID.
        menu(songs, 2, R.id.ll_song_adapter_more, R.string.action_artist_move);
        Intent artist = shadowOf(main).getNextStartedActivity();
        assertEquals(9, artist.getIntExtra("UI_TYPE", 0));
        assertEquals(Long.parseLong(harbor.getArtist_id()), artist.getLongExtra("PARENT_ID", 0));

        // The album art on a freshly built row must start the same album page as the menu entry
        // did.
        songs.getAdapter().getView(2, null, songs).findViewById(R.id.iv_song_adapter_album).performClick();
        assertEquals(album.getLongExtra("TID", 0), shadowOf(main).getNextStartedActivity().getLongExtra("TID", 0));
    }

    // An album of the album tab opens its page: name, artist and tracks by number.
    @Test
    public void albumOpensItsPage() throws Exception {
        MainActivity main = launchMain();
        AdapterView<?> albums = list(main, AlbumListFragment.class, R.id.gv_chart);
        // Position 2 is Silver Harbor. Its page lists Morning Light before Harbor Lights, which is
        // the reverse of name order, because tracks follow their track number.
        assertEquals(Arrays.asList("Night Signals", "Northern Lines", "Silver Harbor"), titles(albums));

        tap(albums, 2);
        FrogActivity page = next(main, 3);
        View info = fragment(page, AlbumInfoFragment.class).getView();
        assertEquals("Silver Harbor", text(info, R.id.tv_albuminfo_albumname));
        assertEquals("Aurora Lane", text(info, R.id.tv_albuminfo_artistname));
        assertEquals(Arrays.asList("Morning Light", "Harbor Lights"), titles((ListView) info.findViewById(R.id.lv_albuminfo)));
    }

    // An artist opens its page with the artist's albums and songs.
    @Test
    public void artistOpensAlbumsAndSongs() throws Exception {
        MainActivity main = launchMain();
        AdapterView<?> artists = list(main, ArtistListFragment.class, R.id.gv_chart);
        // Position 0 is Aurora Lane. Page type 9 shows both of that artist's albums and its three
        // songs.
        assertEquals(Arrays.asList("Aurora Lane", "The Lantern Club"), titles(artists));

        tap(artists, 0);
        FrogActivity page = next(main, 9);
        assertEquals(Arrays.asList("Northern Lines", "Silver Harbor"), titles(list(page, AlbumListFragment.class, R.id.gv_chart)));
        assertEquals(Arrays.asList("Quiet Roads", "Morning Light", "Harbor Lights"), titles(songTab(page)));
    }

    // A genre opens its albums and songs.
    @Test
    public void genreOpensAlbumsAndSongs() throws Exception {
        MainActivity main = launchMain();
        AdapterView<?> genres = list(main, GenreListFragment.class, R.id.lv_folderlist);
        // The genre order is not asserted, so the list is compared as a set and the Pop row is
        // looked up by label.
        assertEquals(new HashSet<>(Arrays.asList("Pop", "Rock", "Folk")), new HashSet<>(titles(genres)));

        tap(genres, row(genres, "Pop"));
        FrogActivity page = next(main, 11);
        assertEquals(Arrays.asList("Silver Harbor"), titles(list(page, AlbumListFragment.class, R.id.gv_chart)));
        assertEquals(Arrays.asList("Morning Light", "Harbor Lights"), titles(songTab(page)));
    }

    // A folder lists its own songs, not its sub-folder's, in the sort order chosen.
    @Test
    public void folderListsItsSongsInChosenOrder() throws Exception {
        // A copy of copper-sky.mp3 in a sub-folder, scanned into the provider, gives the library a
        // second folder and a sixth song. Page type 22 must still list only the five songs
        // directly in the first folder.
        File live = new File(music, "Live");
        live.mkdirs();
        Files.copy(new File(music, "copper-sky.mp3").toPath(), new File(live, "copper-sky-live.mp3").toPath());
        StarMediaProvider.get().scan(live);

        MainActivity main = launchMain();
        AdapterView<?> folders = list(main, FolderListFragment.class, R.id.lv_folderlist);
        assertEquals(Arrays.asList(music.getPath(), live.getPath()), titles(folders));

        tap(folders, 0);
        FrogActivity page = next(main, 22);
        ListView songs = songTab(page);
        assertEquals(BY_NAME, titles(songs));

        // The order button opens a dialog whose list holds the sort choices. Choice 1 is stored as
        // sort_folder_song in the SETTING preferences, and the list that is already open is
        // refilled in reverse name order.
        click(page.findViewById(R.id.ib_actionbar_order));
        ListView sorts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_playlist);
        tap(sorts, 1);
        assertEquals(1, app.getSharedPreferences("SETTING", 0).getInt("sort_folder_song", 0));
        List<String> reversed = new ArrayList<>(BY_NAME);
        Collections.reverse(reversed);
        assertEquals(reversed, titles(songs));
    }

    // The calendar counts this month's songs; the count opens them.
    @Test
    public void calendarMonthOpensItsSongs() throws Exception {
        MainActivity main = launchMain();
        // The first child of the calendar list is this month, and all five sample songs count
        // toward it. Its count area opens page type 24, which the test compares as a set.
        View month = ((ViewGroup) fragment(main, CalendarFragment.class).getView().findViewById(R.id.ll_cal_list)).getChildAt(0);
        assertEquals("5", text(month, R.id.tv_cal_num));

        click(month.findViewById(R.id.ll_cal_num_area));
        FrogActivity page = next(main, 24);
        assertEquals(new HashSet<>(BY_NAME), new HashSet<>(titles(songTab(page))));
    }

    // Typing finds artists, songs and albums with counts; each result opens or plays.
    @Test
    public void searchFindsOpensAndPlays() throws Exception {
        MainActivity main = launchMain();
        click(main.findViewById(R.id.ib_actionbar_search));
        FrogActivity search = next(main, 18);
        ((EditText) search.findViewById(R.id.action_bar_search_mode_search_bar)).setText("er");
        StarHost.settle();

        View found = fragment(search, SearchFragment.class).getView();
        AdapterView<?> artists = (AdapterView<?>) found.findViewById(R.id.lv_search_artist);
        AdapterView<?> songs = (AdapterView<?>) found.findViewById(R.id.lv_search_songs);
        AdapterView<?> albums = (AdapterView<?>) found.findViewById(R.id.lv_search_album);
        assertEquals(Arrays.asList("The Lantern Club"), titles(artists));
        assertEquals(Arrays.asList("Copper Sky"), titles(songs));
        assertEquals(Arrays.asList("Northern Lines", "Silver Harbor"), titles(albums));
        assertEquals("(2)", text(found, R.id.tv_search_album_count));

        tap(artists, 0);
        // Each started intent is taken off the queue here, so the album check that follows reads
        // the album tap's intent and not the artist's.
        assertEquals(2L, shadowOf(search).getNextStartedActivity().getLongExtra("PARENT_ID", 0));
        tap(albums, 1);
        Intent album = shadowOf(search).getNextStartedActivity();
        assertEquals(3, album.getIntExtra("UI_TYPE", 0));
        assertEquals(1L, album.getLongExtra("TID", 0));

        // Tapping a found song plays it in place. The songs header instead opens page type 20,
        // listing only the matching songs.
        tap(songs, 0);
        assertEquals("Copper Sky", imp.getMusicName());

        click(found.findViewById(R.id.rl_search_song_Header));
        assertEquals(Arrays.asList("Copper Sky"), titles(songTab(next(search, 20))));
    }

    // An album row's "play" under shuffle with add-to-back plays that album's first track.
    @Test
    public void albumMenuPlayUnderShufflePlaysThatAlbum() throws Exception {
        // The whole library is queued and playing with shuffle on. The add mode is committed
        // before the main screen launches, so the screen reads the new setting.
        app.setAllPlayData(library, 0);
        imp.startListPlay(0);
        imp.setShuffleMode(1);
        app.getSharedPreferences("SETTING", 0).edit().putInt("nowaddmode", MyApplication.NOW_ADDTYPE_BACK).commit();
        MainActivity main = launchMain();
        AdapterView<?> albums = list(main, AlbumListFragment.class, R.id.gv_chart);

        // Play on Silver Harbor starts that album's first track, Morning Light. The size check
        // shows how: 5 queued songs plus the album's 2 tracks appended at the back gives 7.
        menu(albums, row(albums, "Silver Harbor"), R.id.ll_song_adapter_more, R.string.action_play);
        assertTrue(imp.isPlaying());
        assertEquals("Morning Light", imp.getMusicName());
        assertEquals(7, app.getSize());
    }

    // An artist row's "shuffle" queues that artist's songs alone and plays one of them.
    @Test
    public void artistMenuShufflePlaysItsSongs() throws Exception {
        MainActivity main = launchMain();
        AdapterView<?> artists = list(main, ArtistListFragment.class, R.id.gv_chart);

        // The queue holds only Aurora Lane's three songs in shuffled order, so the test checks it
        // as a set. The saved queue and the current index must agree with it.
        menu(artists, row(artists, "Aurora Lane"), R.id.ll_song_adapter_more, R.string.action_shuffle);
        assertEquals(new HashSet<>(Arrays.asList("Quiet Roads", "Morning Light", "Harbor Lights")), new HashSet<>(queue()));
        assertEquals(ids(app.getSongList()), savedQueue(app));
        assertEquals(queue().get(imp.getIndex()), imp.getMusicName());
    }
}
