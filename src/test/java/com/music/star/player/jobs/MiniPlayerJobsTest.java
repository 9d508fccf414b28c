package com.music.star.player.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MusicPlayerActivity;
import com.music.star.player.MusicPlayerService;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.data.SongData;
import com.music.star.player.database.NowplaylistDB;
import com.music.star.player.utils.MusicUtils;
import com.music.star.stubs.StarHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The mini player at the bottom of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerJobsTest {

    private MyApplication app;
    private MusicPlayerService service;
    private IMusicPlayer imp;
    /** The library by title: Copper Sky, Harbor Lights, Morning Light, Quiet Roads, Static Waves. */
    private ArrayList<SongData> songs;
    private MainActivity main;

    /**
     * The saved queue holds the library by title and the last song was Static Waves (the longest,
     * 3.2 s), so the service starts with it prepared, not playing. One-song repeat keeps it there.
     */
    @Before
    public void homeWithPreparedSong() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        StarHost.setUp(app, StarHost.sampleMusic(), true);
        songs = MusicUtils.getSongListForDB(app, null, null, MediaStore.Audio.Media.TITLE);
        NowplaylistDB.insertChangeSongListDb(app, songs);
        app.getSharedPreferences("MUSIC", 0).edit().putInt("latelymusic", 4).putInt("repeatmode", 1).commit();
        service = StarHost.startService(app);
        imp = IMusicPlayer.Stub.asInterface(service.onBind(new Intent()));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StarHost.settle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        main.findViewById(id).performClick();
        StarHost.settle();
    }

    private void assertShownAndPlaying(int song) throws Exception {
        assertTrue(imp.isPlaying());
        assertEquals(song, imp.getIndex());
        assertEquals(songs.get(song).getTitle(), imp.getMusicName());
        assertEquals(songs.get(song).getTitle(), text(R.id.tv_player_area_title));
    }

    // The bar shows the prepared song; playing started from the notification moves the progress.
    @Test
    public void showsSongAndMovesProgressWhenPlaybackStartsElsewhere() throws Exception {
        ProgressBar progress = (ProgressBar) main.findViewById(R.id.pb_player_bottom);
        assertEquals("Static Waves", text(R.id.tv_player_area_title));
        assertEquals("The Lantern Club", text(R.id.tv_player_area_artist));
        assertEquals(0, progress.getProgress());

        // The notification's play button, as the platform delivers it to the service.
        service.onStartCommand(new Intent("com.music.star.player.musicservicecommand.togglepause"), 0, 1);
        StarHost.settle();

        assertTrue(imp.isPlaying());
        assertEquals(imp.getDuration(), progress.getMax());
        assertTrue(progress.getProgress() > 0);
    }

    // Play, previous, next and pause reach the service and the bar shows the song.
    @Test
    public void playNextAndPreviousButtonsDriveTheService() throws Exception {
        click(R.id.iv_mini_player_area_play);
        assertShownAndPlaying(4);

        click(R.id.iv_mini_player_area_prev);
        assertShownAndPlaying(3);

        click(R.id.iv_mini_player_area_next);
        assertShownAndPlaying(4);

        click(R.id.iv_mini_player_area_play);
        assertFalse(imp.isPlaying());
    }

    // Next and previous tapped before the service has connected leave the app running.
    @Test
    public void skipBeforeTheServiceConnectsDoesNotCrash() throws Exception {
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicPlayerService.class));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(LockScreenWidgetJobsTest.uncaughtBy(main.findViewById(R.id.iv_mini_player_area_next)));
        assertNull(LockScreenWidgetJobsTest.uncaughtBy(main.findViewById(R.id.iv_mini_player_area_prev)));
    }

    // After the notification closed the player, play opens the current song again.
    @Test
    public void playAfterNotificationCloseReopensTheCurrentSong() throws Exception {
        click(R.id.iv_mini_player_area_prev);
        service.onStartCommand(new Intent("com.music.star.player.musicservicecommand.noticlose"), 0, 1);
        StarHost.settle();
        assertFalse(imp.isInitialized());

        click(R.id.iv_mini_player_area_play);

        assertShownAndPlaying(3);
    }

    // The bar opens the player, the list button the queue view.
    @Test
    public void barOpensPlayerAndListButtonOpensQueue() throws Exception {
        click(R.id.ll_player_area);
        Intent player = shadowOf(main).getNextStartedActivity();
        click(R.id.iv_mini_player_area_list);
        Intent queue = shadowOf(main).getNextStartedActivity();

        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("PLAYER_UITYPE", -1));
        assertEquals(1, player.getIntExtra("PLAYER_START", 0));
        assertEquals(MusicPlayerActivity.class.getName(), queue.getComponent().getClassName());
        assertEquals(1, queue.getIntExtra("PLAYER_UITYPE", -1));
        assertEquals(1, queue.getIntExtra("PLAYER_START", 0));
    }
}
