/*
 * Drives the player screen against a real MusicPlayerService, reached through its IMusicPlayer
 * binder. Each test checks both what the screen shows and what the service then reports. playing()
 * queues the sample library sorted by title and starts index 0. Most tests then open the screen
 * the way a user does, by tapping the home screen's mini player bar through openFromMiniPlayer.
 * Every tap is followed by StarHost.settle() before any assertion, so posted work and service
 * callbacks have run. Service state is read through imp, the queue through MyApplication, and
 * started activities, popups and notifications through Robolectric shadows.
 */
package com.music.star.player.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.star.player.FrogActivity;
import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MusicPlayerActivity;
import com.music.star.player.MusicPlayerActivityOld;
import com.music.star.player.MusicPlayerService;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.audiofx.EqualizerActivity;
import com.music.star.player.data.SongData;
import com.music.star.player.database.NowplaylistDB;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.utils.Utils;
import com.music.star.stubs.StarHost;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The player screen over the playing queue. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * All four fields are reassigned in playing() before every test, so no queue, mode or binder
     * carries over from one test to the next.
     */
    private MyApplication app;
    private MusicPlayerService service;
    /**
     * A client-side view of the binder the service returns from onBind. Calls such as getIndex,
     * isPlaying and getMusicName read the service's live state rather than anything the screen
     * caches.
     */
    private IMusicPlayer imp;
    private ArrayList<SongData> songs;

    /** The library's five songs queued by title and the first one playing, repeated (mode 1). */
    @Before
    public void playing() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        StarHost.setUp(app, StarHost.sampleMusic(), true);
        service = StarHost.startService(app);
        imp = IMusicPlayer.Stub.asInterface(service.onBind(new Intent()));
        // Sorting by TITLE fixes the queue order. Index i in the service therefore matches
        // songs.get(i), and assertPlaying relies on that.
        songs = MusicUtils.getSongListForDB(app, null, null, MediaStore.Audio.Media.TITLE);
        // The application holds the queue and the start index. The deletion test later reads that
        // same list back with getSongList to see it shrink by one.
        app.setAllPlayData(songs, 0);
        // Repeat mode is 1 before any button is touched. The repeat-button test depends on this
        // starting value for the cycle it expects.
        imp.setRepeatMode(1);
        imp.startListPlay(0);
        // Playback is already running before any activity is built, so the player screen opens on
        // a playing song.
        StarHost.settle();
    }

    private MusicPlayerActivity open(Intent intent) throws Exception {
        // setup() runs the whole create-start-resume lifecycle. The settle that follows lets the
        // service connection and the first screen update land before the caller looks at views.
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        StarHost.settle();
        return player;
    }

    private MusicPlayerActivity openFromMiniPlayer() throws Exception {
        // Opening through the home screen means the player gets exactly the intent and extras the
        // mini player bar sends. The started intent is taken from the main activity's shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StarHost.settle();
        main.findViewById(R.id.ll_player_area).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) throws Exception {
        // Settling after each tap lets handlers posted by the click finish, so the next assertion
        // sees their result.
        a.findViewById(id).performClick();
        StarHost.settle();
    }

    /** Opens the overflow menu and taps the row titled titleRes. */
    private void menu(MusicPlayerActivity player, int titleRes) throws Exception {
        // The overflow button shows a popup window. The rows are TextViews inside the first child
        // of its content view.
        player.findViewById(R.id.ib_actionbar_overflow).performClick();
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            // Rows are matched by their localized title, not by position, so the order of the menu
            // rows does not matter.
            if (row.getText().toString().equals(app.getString(titleRes))) {
                row.performClick();
                StarHost.settle();
                return;
            }
        }
        // A missing row fails the test here instead of silently tapping nothing.
        throw new AssertionError("no menu row " + app.getString(titleRes));
    }

    private void assertPlaying(int index) throws Exception {
        // The three checks must agree: the service is playing, sits at that queue index, and
        // reports the title the library list has there.
        assertTrue(imp.isPlaying());
        assertEquals(index, imp.getIndex());
        assertEquals(songs.get(index).getTitle(), imp.getMusicName());
    }

    /**
     * The pager holds one page per queued song. The total-time label is the service duration
     * formatted by Utils.stringForTime. The blurred background must have received a drawable.
     */
    @Test
    public void miniPlayerOpensPlayerShowingTheTrack() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();

        assertEquals(songs.get(0).getTitle(), text(player, R.id.tv_player_musicname_middle));
        assertEquals(songs.get(0).getArtist(), text(player, R.id.tv_player_artist_middle));
        assertEquals(songs.get(0).getAlbum(), text(player, R.id.tv_player_albumname_middle));
        assertEquals(Utils.stringForTime(imp.getDuration()), text(player, R.id.tv_player_totaltime));
        assertEquals(songs.size(), ((ViewPager) player.findViewById(R.id.player_pager)).getAdapter().getCount());
        assertNotNull(((ImageView) player.findViewById(R.id.iv_player_blur)).getDrawable());
    }

    /**
     * The same button both pauses and resumes. After the second tap the service must still be on
     * index 0, not a different song.
     */
    @Test
    public void pauseButtonPausesAndResumes() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();

        click(player, R.id.ib_pause);
        assertFalse(imp.isPlaying());

        click(player, R.id.ib_pause);
        assertPlaying(0);
    }

    /**
     * Here the close command reaches the service as an app-wide broadcast. It leaves the service
     * uninitialized, and the pause button must then prepare and play index 0 again.
     */
    @Test
    public void playAfterTheServiceStoppedReopensTheSong() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();
        app.sendBroadcast(new Intent("com.music.star.player.musicservicecommand.noticlose"));
        StarHost.settle();
        assertFalse(imp.isInitialized());

        click(player, R.id.ib_pause);
        assertPlaying(0);
    }

    // Next and previous tapped before the service has connected leave the app running.
    @Test
    public void skipBeforeTheServiceConnectsDoesNotCrash() throws Exception {
        // Binding to the service is refused, so both screen classes run with no service
        // connection. The test passes if neither skip tap throws.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicPlayerService.class));
        for (Class<? extends Activity> screen : Arrays.asList(MusicPlayerActivity.class, MusicPlayerActivityOld.class)) {
            Activity player = Robolectric.buildActivity(screen, new Intent().putExtra("PLAYER_UITYPE", 0)).setup().get();
            click(player, R.id.ib_next);
            click(player, R.id.ib_prev);
        }
    }

    /**
     * Each skip starts from position 0, so the result does not depend on how far the song has
     * played. The swipe drags left by 70% of the pager width. That negative offset settles on the
     * next page and must move playback from index 0 to index 1.
     */
    @Test
    public void nextPreviousAndSwipeChangeTheSong() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();

        imp.seekTo(0);
        click(player, R.id.ib_next);
        assertPlaying(1);
        assertEquals(songs.get(1).getTitle(), text(player, R.id.tv_player_musicname_middle));

        imp.seekTo(0);
        click(player, R.id.ib_prev);
        assertPlaying(0);

        imp.seekTo(0);
        ViewPager pager = (ViewPager) player.findViewById(R.id.player_pager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        StarHost.settle();
        assertPlaying(1);
    }

    @Test
    public void seekBarReleaseSeeksTheService() throws Exception {
        // Pausing first keeps the position from advancing, so it can be compared exactly with the
        // seek target.
        MusicPlayerActivity player = openFromMiniPlayer();
        click(player, R.id.ib_pause);
        SeekBar bar = (SeekBar) player.findViewById(android.R.id.progress);
        // The listener is taken from the shadow and called with fromUser true, so the calls look
        // like a real drag by the user.
        SeekBar.OnSeekBarChangeListener user = shadowOf(bar).getOnSeekBarChangeListener();

        user.onStartTrackingTouch(bar);
        // Integer division, so a 3201 ms song gives a target of 1600.
        int half = imp.getDuration() / 2;
        user.onProgressChanged(bar, half, true);
        user.onStopTrackingTouch(bar);
        StarHost.settle();

        assertEquals(half, imp.getCurrentPosition());
        // playing, a touch that ends without a drag leaves the song where the bar shows it
        click(player, R.id.ib_pause);
        StarHost.settle();
        user.onStartTrackingTouch(bar);
        user.onStopTrackingTouch(bar);
        StarHost.settle();
        // The position is only required to be at or past half, because playback keeps advancing
        // after the resume.
        assertTrue(imp.getCurrentPosition() >= half);
    }

    /**
     * Shuffle on stores mode 1 in the MUSIC preferences. It builds a shuffled list of the same
     * size that starts with the current song, and turning shuffle off empties that list. Repeat
     * starts at 1 from setup, and two taps step it 1 to 0 to 2; the last value is also saved.
     */
    @Test
    public void shuffleAndRepeatButtonsSetTheModes() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();
        SharedPreferences music = app.getSharedPreferences("MUSIC", Context.MODE_PRIVATE);

        click(player, R.id.ib_shuffle);
        assertEquals(1, imp.getShuffleMode());
        assertEquals(1, music.getInt("shufflemode", -1));
        assertEquals(songs.size(), app.getSongListShuffle().size());
        assertEquals(songs.get(0).getId(), app.getSongListShuffle().get(0).getId());
        click(player, R.id.ib_shuffle);
        assertEquals(0, imp.getShuffleMode());
        assertTrue(app.getSongListShuffle().isEmpty());

        click(player, R.id.ib_repeat);
        assertEquals(0, imp.getRepeatMode());
        click(player, R.id.ib_repeat);
        assertEquals(2, imp.getRepeatMode());
        assertEquals(2, music.getInt("repeatmode", -1));
    }

    /**
     * Tapping the volume icon swaps the pause button for the volume bar. Moving the bar to 3 sets
     * the music stream volume to 3 at once. The bar hides after a delay, so settle runs three
     * times before it is expected gone and the pause button back.
     */
    @Test
    public void volumeBarSetsTheMusicStreamAndHidesAfterFourSeconds() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();
        SeekBar volume = (SeekBar) player.findViewById(R.id.seekbar_volum);

        player.findViewById(R.id.ib_volum).performClick();
        assertEquals(View.VISIBLE, volume.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.ib_pause).getVisibility());
        volume.setProgress(3);

        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        StarHost.settle();
        StarHost.settle();
        StarHost.settle();
        assertEquals(View.GONE, volume.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ib_pause).getVisibility());
    }

    @Test
    public void equalizerButtonOpensTheEqualizer() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();

        // Only the started intent's target class is checked; no equalizer screen is built.
        player.findViewById(R.id.player_top_eq).performClick();

        assertEquals(EqualizerActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The album row starts FrogActivity with UI_TYPE 3 and TID set to the album id parsed as a
     * long. The artist row uses UI_TYPE 9, PARENT_ID for the artist id and TITLE_NAME for the
     * artist name. The playlist row shows the dialog fragment tagged playlist_select.
     */
    @Test
    public void overflowMovesToAlbumAndArtistAndOffersPlaylists() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();
        SongData song = songs.get(0);

        menu(player, R.string.action_album_move);
        Intent album = shadowOf(player).getNextStartedActivity();
        assertEquals(FrogActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(3, album.getIntExtra("UI_TYPE", 0));
        assertEquals(Long.parseLong(song.getAlbum_id()), album.getLongExtra("TID", 0));

        menu(player, R.string.action_artist_move);
        Intent artist = shadowOf(player).getNextStartedActivity();
        assertEquals(9, artist.getIntExtra("UI_TYPE", 0));
        assertEquals(Long.parseLong(song.getArtist_id()), artist.getLongExtra("PARENT_ID", 0));
        assertEquals(song.getArtist(), artist.getStringExtra("TITLE_NAME"));

        menu(player, R.string.action_playlist_add);
        assertTrue(((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("playlist_select"))
                .getDialog().isShowing());
    }

    @Test
    public void backFromTheNotificationScreenReopensMain() throws Exception {
        // The foreground notification's content PendingIntent is unwrapped to the intent it was
        // saved with. Resolving it through the package manager proves it targets
        // MusicPlayerActivity.
        Intent content = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        ResolveInfo target = app.getPackageManager().resolveActivity(content, 0);
        assertEquals(MusicPlayerActivity.class.getName(), target.activityInfo.name);
        // The resolved class name is set on a copy, so Robolectric builds exactly the activity the
        // notification would open.
        MusicPlayerActivity player = open(new Intent(content).setClassName(app, target.activityInfo.name));
        assertEquals(songs.get(0).getTitle(), text(player, R.id.tv_player_musicname_middle));

        player.findViewById(R.id.ll_action_back).performClick();

        assertTrue(player.isFinishing());
        Intent main = shadowOf(player).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Back from this screen finishes it and starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP
        // set.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void backLeavesTheQueueListFirst() throws Exception {
        // PLAYER_UITYPE 1 opens the screen with the queue list already visible.
        MusicPlayerActivity player = open(new Intent(app, MusicPlayerActivity.class).putExtra("PLAYER_UITYPE", 1));
        assertEquals(View.VISIBLE, player.findViewById(R.id.lv_player_list).getVisibility());

        // The first back only hides the list and keeps the screen open; the second back finishes
        // it.
        player.onBackPressed();
        assertEquals(View.GONE, player.findViewById(R.id.lv_player_list).getVisibility());
        assertFalse(player.isFinishing());

        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /**
     * With nothing installed that handles the tag scheme, the menu row opens a store page. After a
     * VIEW activity for that scheme is registered, the same row sends a URI instead. Its path
     * query parameter carries the song file's path and its id parameter carries the song id.
     */
    @Test
    public void tagMenuOpensTheTagAppOrItsStorePage() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();

        menu(player, R.string.action_tag);
        assertEquals("market://details?id=com.music.star.startag",
                shadowOf(player).getNextStartedActivity().getDataString());

        ComponentName tagApp = new ComponentName("com.music.star.startag", "com.music.star.startag.Edit");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("startag");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(tagApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(tagApp, filter);
        menu(player, R.string.action_tag);
        Uri edit = shadowOf(player).getNextStartedActivity().getData();
        assertEquals("startag", edit.getScheme());
        assertEquals(songs.get(0).getData(), edit.getQueryParameter("path"));
        assertEquals(songs.get(0).getId(), edit.getQueryParameter("id"));
    }

    @Test
    public void albumArtTapShowsTheLyricsTag() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();
        // The album art view of the first pager page is the one for the current song.
        View art = ((ViewGroup) player.findViewById(R.id.player_pager)).getChildAt(0).findViewById(R.id.iv_player_album);

        art.performClick();
        StarHost.settle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.relative_music_lyric).getVisibility());
        // A file with no lyrics shows the lyrics_no string, and tapping the panel's event view
        // hides it again.
        assertEquals(app.getString(R.string.lyrics_no), text(player, R.id.text_music_lyric));
        click(player, R.id.relative_music_lyric_event);
        assertEquals(View.GONE, player.findViewById(R.id.relative_music_lyric).getVisibility());

        // The lyrics are written straight into the playing file's tag. The second tap must show
        // them, which proves they are read from the file on each tap, not kept from the first tap.
        AudioFile file = AudioFileIO.read(new File(imp.getData()));
        Tag tag = file.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.LYRICS, "Copper sky above the bay");
        file.commit();
        art.performClick();
        StarHost.settle();
        assertEquals("Copper sky above the bay", text(player, R.id.text_music_lyric));
    }

    @Test
    public void shareSendsTitleAndArtist() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();

        menu(player, R.string.share_title);

        Intent chooser = shadowOf(player).getNextStartedActivity();
        // The share row starts a chooser wrapping an ACTION_SEND intent. Its text is share_content
        // formatted with the title and then the artist.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_content, songs.get(0).getTitle(), songs.get(0).getArtist()),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteRemovesFileMediaRowAndQueueEntry() throws Exception {
        MusicPlayerActivity player = openFromMiniPlayer();
        String path = imp.getData();

        menu(player, R.string.action_remove);
        DialogFragment dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("song_delete");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StarHost.settle();

        assertFalse(new File(path).exists());
        // The MediaStore row is looked up by its DATA path. try-with-resources closes the cursor
        // even when the assertion fails.
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DATA + "=?", new String[] {path}, null)) {
            assertEquals(0, c.getCount());
        }
        // The deleted song must be gone from the app's queue and the saved now-playing table. The
        // service must have moved to another file and still be playing.
        assertEquals(songs.size() - 1, app.getSongList().size());
        assertEquals(songs.size() - 1, NowplaylistDB.selectSongListDb(app).size());
        assertNotEquals(path, imp.getData());
        assertTrue(imp.isPlaying());
    }
}
