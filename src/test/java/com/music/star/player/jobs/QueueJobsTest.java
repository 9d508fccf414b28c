/*
 * Robolectric tests drive the now-playing queue end to end, from the home screen's song list and
 * from the player's queue view. The setup seeds a sample library and preferences, and helpers
 * start the service through its binder, fill the queue, open screens and tap rows or popup menu
 * items. Each test then compares up to three copies of the queue: the application's in-memory
 * list, the service as seen through IMusicPlayer, and the rows saved by NowplaylistDB. Preferences
 * must be committed before startService or playing runs, and StarHost.settle follows every action
 * so that posted work is done before anything is asserted.
 */
package com.music.star.player.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.music.star.player.FrogActivity;
import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MusicPlayerActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.data.NowPlayData;
import com.music.star.player.data.SongData;
import com.music.star.player.database.NowplaylistDB;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.view.dragsort.DragSortListView;
import com.music.star.stubs.StarHost;
import com.music.star.stubs.StarMediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The now-playing queue, from the song lists and from the player's queue view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class QueueJobsTest {

    /**
     * Shared by every helper; its song list is the in-memory queue that appQueue reads.
     */
    private MyApplication app;
    /**
     * Null until startService runs; a second startService call replaces it with the binder of the
     * newly started service, so later assertions go to that one.
     */
    private IMusicPlayer imp;
    /** The library by title: Copper Sky, Harbor Lights, Morning Light, Quiet Roads, Static Waves. */
    private ArrayList<SongData> songs;

    /**
     * First-run settings written (a tap plays, songs are added at the back) and one-song repeat,
     * so the short samples do not move on by themselves.
     */
    @Before
    public void library() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        StarHost.setUp(app, StarHost.sampleMusic(), true);
        app.getSharedPreferences("SETTING", 0).edit().putBoolean("initplaymode", true)
                .putInt("playmode", 1).putInt("nowaddmode", MyApplication.NOW_ADDTYPE_BACK).commit();
        app.getSharedPreferences("MUSIC", 0).edit().putInt("repeatmode", 1).commit();
        // Sorted by title, so indexes 0 to 4 follow the order in the field comment, and every
        // index passed to playing, ids or songs.get refers to this list.
        songs = MusicUtils.getSongListForDB(app, null, null, MediaStore.Audio.Media.TITLE);
    }

    private void startService() {
        imp = IMusicPlayer.Stub.asInterface(StarHost.startService(app).onBind(new Intent()));
    }

    /** The queue holds the songs at these library indexes, the one at index play playing. */
    private void playing(int play, int... queue) throws Exception {
        startService();
        ArrayList<SongData> list = new ArrayList<SongData>();
        for (int i : queue) {
            list.add(songs.get(i));
        }
        app.setAllPlayData(list, play);
        // Under shuffle the start position is always 0, so a test that turns shuffle on must
        // commit it before calling playing; e.g. playing(1, 0, 1, 2) queues songs 0, 1 and 2 and
        // starts at 1 (Harbor Lights), but passes 0 when shufflemode is 1.
        imp.startListPlay(app.getSharedPreferences("MUSIC", 0).getInt("shufflemode", 0) == 1 ? 0 : play);
        StarHost.settle();
    }

    private ActivityController<MainActivity> home() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StarHost.settle();
        return main;
    }

    /** The song list on screen (the home screen opens on the songs tab, header row first). */
    private static ListView shownList(View v) {
        // Hidden views and views with no visible area return null, so a ListView on an unshown tab
        // is never picked; the search is depth-first and the first visible ListView wins.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = shownList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView songList(Activity a) {
        return shownList(a.getWindow().getDecorView());
    }

    /** Taps "more" on a list row and then the popup row titled titleRes. */
    private void rowMenu(ListView list, int position, int titleRes) throws Exception {
        // getChildAt counts only laid-out rows, hence the first-visible offset; positions include
        // the header row, so position 5 in the song list is library index 4.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.ll_song_adapter_more).performClick();
        // The latest popup's content holds the menu rows in its first child, each a TextView
        // matched against the localized title.
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(app.getString(titleRes))) {
                rows.getChildAt(i).performClick();
                StarHost.settle();
                return;
            }
        }
        // Fails the test instead of silently doing nothing when no row carries that title.
        throw new AssertionError("no menu row " + app.getString(titleRes));
    }

    /** The queue view, opened as the mini player's list button opens it. */
    private ActivityController<MusicPlayerActivity> queueView() throws Exception {
        MainActivity main = home().get();
        main.findViewById(R.id.iv_mini_player_area_list).performClick();
        ActivityController<MusicPlayerActivity> player =
                Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        StarHost.settle();
        return player;
    }

    private static DragSortListView queueList(Activity player) {
        return (DragSortListView) player.findViewById(R.id.lv_player_list);
    }

    /**
     * Swipes a queue row away. The list's remove animation re-posts itself until its clock time
     * is up, so the clock is moved past it before the looper runs.
     */
    private static void swipeAway(Activity player, int which) throws Exception {
        // The index counts queue entries from 0 with no header offset: with queue 0 to 4,
        // swipeAway(player, 1) removes song 1.
        queueList(player).removeItem(which);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        StarHost.settle();
    }

    /**
     * Order is kept, so comparisons with appQueue and savedQueue check the queue order, not just
     * its contents.
     */
    private List<String> ids(int... indexes) {
        List<String> out = new ArrayList<String>();
        for (int i : indexes) {
            out.add(songs.get(i).getId());
        }
        return out;
    }

    private List<String> appQueue() {
        List<String> out = new ArrayList<String>();
        for (SongData s : app.getSongList()) {
            out.add(s.getId());
        }
        return out;
    }

    /** Saves the five songs as the queue and the play settings, then deletes the last song. */
    private void saveQueueAndDeleteTheLastSong(int lately, int shuffleMode) throws Exception {
        // All five songs are saved in title order; latelymusic is the saved play index and
        // shufflemode the saved shuffle flag, both read when the service starts.
        NowplaylistDB.insertChangeSongListDb(app, songs);
        app.getSharedPreferences("MUSIC", 0).edit().putInt("latelymusic", lately).putInt("shufflemode", shuffleMode).commit();
        // The file of Static Waves is deleted and rescanned, so the provider no longer has it and
        // the restored queue must drop it.
        File gone = new File(songs.get(4).getData());
        assertTrue(gone.delete());
        StarMediaProvider.get().scan(gone);
    }

    /** player.db's queue in the order the service restores it. */
    private List<String> savedQueue() throws Exception {
        List<String> out = new ArrayList<String>();
        for (NowPlayData row : NowplaylistDB.selectSongListDb(app)) {
            out.add(row.getSongId());
        }
        return out;
    }

    private void assertPlaying(int song) throws Exception {
        // Compared by title because getMusicName returns the playing song's title.
        assertTrue(imp.isPlaying());
        assertEquals(songs.get(song).getTitle(), imp.getMusicName());
    }

    // A tap in the song list replaces the saved queue (here one song) with the list and plays.
    @Test
    public void tapInSongListReplacesQueueAndPlaysTappedSong() throws Exception {
        // The saved queue holds only song 4, so the replacement by all five songs is visible.
        NowplaylistDB.insertChangeSongListDb(app, new ArrayList<SongData>(songs.subList(4, 5)));
        startService();
        ListView list = songList(home().get());

        // Row 0 is the header, so row 3 is library index 2 (Morning Light), which is why index 2
        // is expected.
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        StarHost.settle();

        assertEquals(ids(0, 1, 2, 3, 4), savedQueue());
        assertEquals(ids(0, 1, 2, 3, 4), appQueue());
        assertEquals(5, imp.getPlayTotalCount());
        assertEquals(2, imp.getIndex());
        assertPlaying(2);
    }

    // "Add to play queue" appends; the playing song stays; the order is saved.
    @Test
    public void addToQueueAppendsKeepsPlayingAndSavesOrderOnPause() throws Exception {
        // Queue is songs 0, 1, 2 with song 1 playing; row 5 is song 4, appended at the back, so
        // the index stays 1.
        playing(1, 0, 1, 2);
        ActivityController<MainActivity> main = home();

        rowMenu(songList(main.get()), 5, R.string.action_nowplaylist_add);

        assertEquals(ids(0, 1, 2, 4), appQueue());
        assertEquals(4, imp.getPlayTotalCount());
        assertEquals(1, imp.getIndex());
        assertPlaying(1);
        // The saved queue is checked only after pause, which is where this path writes it.
        main.pause();
        StarHost.settle();
        assertEquals(ids(0, 1, 2, 4), savedQueue());
    }

    // Added to the front: the song goes first and the playing index moves with the playing song.
    @Test
    public void addToFrontShiftsPlayingIndexAndSavesOrder() throws Exception {
        // Front mode gives 4, 0, 1, 2, so the playing song 1 moves from index 1 to index 2.
        app.getSharedPreferences("SETTING", 0).edit().putInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT).commit();
        playing(1, 0, 1, 2);
        ActivityController<MainActivity> main = home();

        rowMenu(songList(main.get()), 5, R.string.action_nowplaylist_add);

        assertEquals(ids(4, 0, 1, 2), appQueue());
        assertEquals(2, imp.getIndex());
        assertPlaying(1);
        main.pause();
        StarHost.settle();
        assertEquals(ids(4, 0, 1, 2), savedQueue());
    }

    // "Play" under shuffle, added at the back, plays that song.
    @Test
    public void rowMenuPlayUnderShufflePlaysThatSongAndSavesItLast() throws Exception {
        // Committed before playing, so the service starts at position 0 under shuffle.
        app.getSharedPreferences("MUSIC", 0).edit().putInt("shufflemode", 1).commit();
        playing(0, 0, 1, 2);
        ListView list = songList(home().get());

        rowMenu(list, 5, R.string.action_play);

        assertPlaying(4);
        assertEquals(ids(0, 1, 2, 4), appQueue());
        // Saved without any screen pausing: the restored order must already be right.
        assertEquals(ids(0, 1, 2, 4), savedQueue());
    }

    // A new service restores the saved queue without the gone song and prepares the last one.
    @Test
    public void serviceStartRestoresSavedQueueAndPreparesLastSong() throws Exception {
        // Saved index 2 points at Morning Light, which the new service must prepare.
        saveQueueAndDeleteTheLastSong(2, 0);

        startService();
        StarHost.settle();

        // Four entries remain after song 4 is gone, and the saved rows are rewritten without it as
        // well.
        assertEquals(ids(0, 1, 2, 3), appQueue());
        assertEquals(ids(0, 1, 2, 3), savedQueue());
        assertEquals(4, imp.getPlayTotalCount());
        assertEquals(songs.get(2).getTitle(), imp.getMusicName());
        // The song is prepared but not started: isInitialized is true while isPlaying is false.
        assertTrue(imp.isInitialized());
        assertFalse(imp.isPlaying());
    }

    // Under shuffle: with the saved song gone the queue is shorter than the saved index, and it
    // still loads with its shuffle list.
    @Test
    public void underShuffleAQueueShorterThanTheSavedIndexStillLoads() throws Exception {
        // Saved index 4 equals the restored length of 4, one past the last entry; the assertions
        // only need the shuffle list filled and its first entry prepared.
        saveQueueAndDeleteTheLastSong(4, 1);

        startService();
        StarHost.settle();

        assertEquals(4, imp.getPlayTotalCount());
        assertEquals(4, app.getSongListShuffle().size());
        assertEquals(app.getSongListShuffle().get(0).getTitle(), imp.getMusicName());
    }

    // After an add to the front, a new service prepares the song that was playing.
    @Test
    public void afterAddToFrontNewServicePreparesTheSongThatWasPlaying() throws Exception {
        app.getSharedPreferences("SETTING", 0).edit().putInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT).commit();
        playing(1, 0, 1, 2);
        rowMenu(songList(home().get()), 5, R.string.action_nowplaylist_add);

        // The new binder must report index 2 with song 1's title, so the restored position follows
        // the front insert instead of the old index 1.
        startService();
        StarHost.settle();

        assertEquals(2, imp.getIndex());
        assertEquals(songs.get(1).getTitle(), imp.getMusicName());
    }

    // The queue view lists the queue (help once), a tap plays that row and marks it.
    @Test
    public void queueViewFromMiniPlayerListsQueueAndTapPlaysRow() throws Exception {
        playing(0, 0, 1, 2, 3, 4);
        MusicPlayerActivity player = queueView().get();
        ListView list = queueList(player);

        assertEquals(View.VISIBLE, list.getVisibility());
        // The adapter has two rows beyond the five queue entries.
        assertEquals(5, list.getAdapter().getCount() - 2);
        // The first opening of the queue view sets play_queue_help to 1 and shows the help dialog.
        assertEquals(1, app.getSharedPreferences("SETTING", 0).getInt("play_queue_help", 0));
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag("playqueue_help"));

        // Row 0 is not a queue entry, so list position 4 is queue index 3 (Quiet Roads).
        list.performItemClick(null, 4, 4);
        StarHost.settle();

        assertEquals(3, imp.getIndex());
        assertPlaying(3);
        // The equalizer icon marks the tapped row as the playing one.
        assertEquals(View.VISIBLE, list.getChildAt(4 - list.getFirstVisiblePosition()).findViewById(R.id.iv_player_eq).getVisibility());
    }

    // Under shuffle the tapped row leads the new shuffle order and plays.
    @Test
    public void underShuffleTapPlaysTappedRowFirst() throws Exception {
        app.getSharedPreferences("MUSIC", 0).edit().putInt("shufflemode", 1).commit();
        playing(0, 0, 1, 2, 3, 4);
        ListView list = queueList(queueView().get());

        list.performItemClick(null, 4, 4);
        StarHost.settle();

        // The tapped song leads the new shuffle order (shuffle index 0) while its queue index
        // stays 3.
        assertEquals(0, imp.getIndexShuffle());
        assertEquals(3, imp.getIndex());
        assertPlaying(3);
    }

    // A drag reorders the queue, the index follows the playing song, pause saves the order.
    @Test
    public void dragKeepsPlayingSongAndSavesNewOrderOnPause() throws Exception {
        playing(2, 0, 1, 2, 3, 4);
        ActivityController<MusicPlayerActivity> player = queueView();

        // The first entry moves to the end: 0, 1, 2, 3, 4 becomes 1, 2, 3, 4, 0, so the playing
        // song 2 shifts from index 2 to 1.
        queueList(player.get()).moveItem(0, 4);
        StarHost.settle();

        assertEquals(ids(1, 2, 3, 4, 0), appQueue());
        assertEquals(1, imp.getIndex());
        assertPlaying(2);
        player.pause();
        StarHost.settle();
        assertEquals(ids(1, 2, 3, 4, 0), savedQueue());
    }

    // A swiped row leaves the queue everywhere; next at the end wraps inside the shorter queue.
    @Test
    public void swipeRemoveShortensQueueSoNextWrapsToFirst() throws Exception {
        // The last song plays at index 4; removing song 0 makes its index 3, still last, so next
        // wraps to index 0, which is now song 1.
        playing(4, 0, 1, 2, 3, 4);
        MusicPlayerActivity player = queueView().get();

        swipeAway(player, 0);

        assertEquals(ids(1, 2, 3, 4), appQueue());
        // Checked without any pause, so the removal must already be in player.db.
        assertEquals(ids(1, 2, 3, 4), savedQueue());
        assertEquals(4, imp.getPlayTotalCount());
        assertEquals(3, imp.getIndex());
        imp.next();
        StarHost.settle();
        assertEquals(0, imp.getIndex());
        assertPlaying(1);
    }

    // Swiping the playing row: the song that moves into its place plays.
    @Test
    public void swipingThePlayingRowPlaysTheSongTakingItsPlace() throws Exception {
        // Song 1 plays at index 1; once it is removed, song 2 takes index 1 and is the one
        // playing.
        playing(1, 0, 1, 2, 3, 4);
        MusicPlayerActivity player = queueView().get();

        swipeAway(player, 1);

        assertEquals(ids(0, 2, 3, 4), appQueue());
        assertEquals(1, imp.getIndex());
        assertPlaying(2);
    }

    // "Delete all" empties the queue in memory, player.db and the service, and stops.
    @Test
    public void clearAllEmptiesQueueAndStopsService() throws Exception {
        playing(1, 0, 1, 2, 3, 4);
        MusicPlayerActivity player = queueView().get();

        player.findViewById(R.id.ib_player_list_selected_alldel).performClick();
        StarHost.settle();

        assertTrue(app.getSongList().isEmpty());
        assertTrue(savedQueue().isEmpty());
        assertFalse(imp.isPlaying());
        // With the queue empty the service reports an empty name and a count of 0.
        assertEquals("", imp.getMusicName());
        assertEquals(0, imp.getPlayTotalCount());
    }

    // The queue goes into a playlist; a row menu opens the row's album.
    @Test
    public void queueAddsAllToPlaylistAndRowMenuOpensAlbum() throws Exception {
        // The only playlist made, so row 0 of the selection dialog is taken to be this one.
        Uri playlist = MusicUtils.createPlaylist(app, "Road Trip");
        playing(0, 3, 1, 2);
        MusicPlayerActivity player = queueView().get();

        player.findViewById(R.id.ib_player_list_selected_add).performClick();
        StarHost.settle();
        DialogFragment dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("playlist_select");
        ListView playlists = (ListView) dialog.getDialog().findViewById(R.id.lv_dialog_playlist);
        playlists.performItemClick(null, 0, playlists.getItemIdAtPosition(0));
        StarHost.settle();

        // Playlist members come back as long ids and are turned into strings to match SongData
        // ids.
        long[] members = MusicUtils.getSongListForPlaylist(app, Long.parseLong(playlist.getLastPathSegment()));
        List<String> added = new ArrayList<String>();
        for (long id : members) {
            added.add(String.valueOf(id));
        }
        // Compared as sets because the order is not asserted; the size check catches duplicates a
        // set would hide.
        assertEquals(new HashSet<String>(ids(3, 1, 2)), new HashSet<String>(added));
        assertEquals(3, added.size());

        // Position 1 is the first queue entry, song 3 (Quiet Roads), so its album id is expected
        // in TID.
        rowMenu(queueList(player), 1, R.string.action_album_move);
        Intent album = shadowOf(player).getNextStartedActivity();
        assertEquals(FrogActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(3, album.getIntExtra("UI_TYPE", 0));
        assertEquals(Long.parseLong(songs.get(3).getAlbum_id()), album.getLongExtra("TID", 0));
    }
}
