/*
 * Drives the playback service through its binder, its start commands, broadcasts, the notification
 * it posts and its media session, moving the main looper's clock only when a test calls idle. Each
 * test first calls start(), which fills the queue with five sample songs and binds the service;
 * the fields app, service, player and startId are shared by every helper. The service works on
 * threads of its own, so playing state is checked through await, which polls while pumping the
 * main looper, before the exact assertions run. Commands go straight to onStartCommand with a
 * rising start id, as a started service would receive them.
 */
package com.music.star.player.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.MusicPlayerActivity;
import com.music.star.player.MusicPlayerService;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.widget.MusicAppWidgetProvide;
import com.music.star.stubs.StarHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The playback service, its notification, commands, interruptions and session. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /** The sample songs as the queue holds them, sorted by title. */
    private static final String[] TITLES =
            {"Copper Sky", "Harbor Lights", "Morning Light", "Quiet Roads", "Static Waves"};
    /**
     * Prefix of every service command action; the tests append the command word, and one test
     * drops the trailing dot to send the command as an extra instead.
     */
    private static final String CMD = "com.music.star.player.musicservicecommand.";

    private Application app;
    private MusicPlayerService service;
    private IMusicPlayer player;
    /**
     * Pre-incremented for each delivered command, so every onStartCommand call gets a new,
     * increasing id.
     */
    private int startId;

    // Bound, the service stays; once the last client unbinds it stops itself after the delay.
    @Test
    public void idleServiceStopsItselfOnceNoClientIsBound() throws Exception {
        start();

        // After 61 s with a client still bound the service has not stopped, so binding alone keeps
        // it alive.
        idle(61000);
        assertFalse(shadowOf(service).isStoppedBySelf());

        service.onUnbind(new Intent());
        // Not stopped at 59 s after the unbind but stopped by 61 s, so the stop delay lies between
        // the two; 60 s fits.
        idle(59000);
        assertFalse(shadowOf(service).isStoppedBySelf());
        idle(2000);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // A service the platform creates for a widget's update, with nothing bound, stops after
    // the delay when nothing plays; one that plays does not.
    @Test
    public void serviceStartedByAWidgetStopsWhenIdleButNotWhilePlaying() throws Exception {
        start();
        // A second, never-bound instance, so only the widget command decides whether it stays.
        MusicPlayerService started = Robolectric.buildService(MusicPlayerService.class).create().get();
        started.onStartCommand(widgetUpdate(), 0, 1);
        idle(61000);
        assertTrue(shadowOf(started).isStoppedBySelf());

        // Repeat one keeps a song playing through the 61 s idle below, so the service is still
        // playing when the delay would run out.
        player.setRepeatMode(1);
        player.startListPlay(0);
        assertPlaying(0);
        service.onUnbind(new Intent());
        fire(widgetUpdate());
        idle(61000);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    // The binder plays the chosen queue row and moves through the queue.
    @Test
    public void binderPlaysTheChosenSongAndSkips() throws Exception {
        start();

        player.startListPlay(2);
        assertPlaying(2);
        // The queue size: all five sample songs.
        assertEquals(5, player.getPlayTotalCount());

        player.next();
        assertPlaying(3);
        player.prev();
        assertPlaying(2);

        player.seekTo(400);
        // Lets the pending seek complete on the looper before the position is read.
        idle(0);
        assertEquals(400, player.getCurrentPosition());
        player.pause();
        assertFalse(player.isPlaying());
        assertEquals(TITLES[2], player.getMusicName());
    }

    // A finished song advances, wraps with repeat all, restarts with repeat one and ends the
    // queue with repeat off.
    @Test
    public void finishedSongFollowsTheRepeatMode() throws Exception {
        start();
        player.startListPlay(3);

        // From row 3 the end moves to row 4; the next end wraps to row 0, because start() waits
        // for repeat mode 2.
        toEnd();
        assertPlaying(4);
        toEnd();
        assertPlaying(0);

        player.setRepeatMode(1);
        // With repeat one the same row restarts: 100 ms after the end it is still row 0, at
        // position 100.
        toEnd();
        idle(100);
        assertPlaying(0);
        assertEquals(100, player.getCurrentPosition());

        player.setRepeatMode(0);
        player.startListPlay(4);
        toEnd();
        // The end of the last row with repeat off is handled on the service's threads, so the test
        // waits for both the stopped player and the play icon before checking that the row stays
        // 4.
        await(() -> !service.isPlaying() && toggleIcon() == R.drawable.round_play_arrow_white_36);
        assertFalse(service.isPlaying());
        assertFalse(service.isInitialized());
        assertEquals(4, service.getIndex());
        assertEquals(R.drawable.round_play_arrow_white_36, toggleIcon());
        assertTrue(sent("com.music.star.player.playbackcomplete"));
    }

    // With shuffle the next song is the next one of the shuffled list, which starts with the
    // song that was playing when shuffle was turned on.
    @Test
    public void finishedSongInShuffleGoesToTheNextShuffledSong() throws Exception {
        start();
        player.startListPlay(1);

        command(CMD + "shuffle");
        // Read before the song ends, so it names the shuffled entry that should follow.
        String second = ((MyApplication) app).getSongListShuffle().get(1).getTitle();
        assertEquals(TITLES[1], ((MyApplication) app).getSongListShuffle().get(0).getTitle());

        toEnd();
        // Queue rows follow TITLES order, because start() sorts the queue by title, so the title's
        // index in TITLES is the expected row.
        assertPlaying(Arrays.asList(TITLES).indexOf(second));
        assertEquals(1, service.getIndexShuffle());
    }

    // Playing posts the foreground notification; its buttons reach the service; after close
    // the notification is gone and the unbound service stops itself, which it did not while the
    // paused notification was showing.
    @Test
    public void notificationShowsTheSongAndItsButtonsDriveTheService() throws Exception {
        start();
        player.startListPlay(0);

        Notification n = notification();
        assertNotNull(n);
        assertEquals("star_music", n.getChannelId());
        assertEquals("The Lantern Club", n.extras.getString(Notification.EXTRA_TEXT));
        // Of the four actions, the tests use index 1 as play or pause, 2 as next and 3 as close.
        assertEquals(4, n.actions.length);
        // The content intent must resolve to the player activity.
        ResolveInfo viewer = app.getPackageManager()
                .resolveActivity(shadowOf(n.contentIntent).getSavedIntent(), 0);
        assertEquals(MusicPlayerActivity.class.getName(), viewer.activityInfo.name);

        fire(n.actions[2].actionIntent);
        assertPlaying(1);
        // The notification is reposted after each change, so it is fetched again rather than
        // reusing n.
        fire(notification().actions[1].actionIntent);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.round_play_arrow_white_36, toggleIcon());

        // Unbound but paused with the notification still showing: 61 s later it has not stopped
        // itself.
        service.onUnbind(new Intent());
        idle(61000);
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Close removes the notification; only after that does the idle service stop itself.
        fire(notification().actions[3].actionIntent);
        assertNull(notification());
        idle(61000);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // After a close the toggle command opens the song again; the mode commands cycle and persist.
    @Test
    public void commandIntentsReopenAClosedPlayerAndChangeModes() throws Exception {
        start();
        player.startListPlay(0);

        command(CMD + "noticlose");
        assertFalse(service.isInitialized());
        command(CMD + "togglepause");
        assertPlaying(0);

        // Starting from 2, each repeat command moves the mode 2 to 1 to 0, and the last value is
        // saved under "repeatmode" in the "MUSIC" preferences.
        command(CMD + "repeat");
        assertEquals(1, service.getRepeatMode());
        command(CMD + "repeat");
        assertEquals(0, service.getRepeatMode());
        assertEquals(0, app.getSharedPreferences("MUSIC", 0).getInt("repeatmode", -1));

        command(CMD + "shuffle");
        assertEquals(1, service.getShuffleMode());
        assertEquals(1, app.getSharedPreferences("MUSIC", 0).getInt("shufflemode", -1));
        // Turning shuffle off also empties the application's shuffled list.
        command(CMD + "shuffle");
        assertEquals(0, service.getShuffleMode());
        assertTrue(((MyApplication) app).getSongListShuffle().isEmpty());

        // under shuffle, a closed player reopens the song it showed
        player.startListPlay(2);
        command(CMD + "shuffle");
        command(CMD + "noticlose");
        command(CMD + "togglepause");
        assertPlaying(2);

        // The action without the trailing dot carries the command word in the "command" extra
        // instead.
        service.onStartCommand(new Intent(CMD.substring(0, CMD.length() - 1))
                .putExtra("command", "pause"), 0, ++startId);
        assertFalse(service.isPlaying());
    }

    // Previous restarts the song once it has played 5 s, and goes back before that.
    @Test
    public void previousCommandRestartsASongPlayedForFiveSeconds() throws Exception {
        start();
        // Gives row 1 a 20000 ms length, so it is still playing after the 6 s idle below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                MediaStore.Audio.Media.getContentUri("external", songId(1))),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        player.startListPlay(1);
        idle(6000);

        // After 6 s of play, previous restarts the song: same row, position 0.
        command(CMD + "previous");
        idle(0);
        assertPlaying(1);
        assertEquals(0, service.getCurrentPosition());

        // Only 4 s have played since the restart, under the 5 s limit, so previous moves back to
        // row 0.
        idle(4000);
        command(CMD + "previous");
        assertPlaying(0);
    }

    // The same commands as broadcasts reach the running service; closing while playing
    // stops and resets the player and removes the notification.
    @Test
    public void broadcastCommandsReachTheRunningService() throws Exception {
        start();
        player.startListPlay(0);

        // A broadcast, not a start command, reaches the receiver of the running service.
        app.sendBroadcast(new Intent(CMD + "next"));
        assertPlaying(1);

        app.sendBroadcast(new Intent(CMD + "noticlose"));
        // Lets the close finish on the looper before state and notification are checked.
        idle(0);
        assertFalse(service.isPlaying());
        assertFalse(service.isInitialized());
        assertNull(notification());
    }

    // Unplugging pauses, plugging back in resumes with a fade-in; a plug-in after a pause of
    // the user's own resumes nothing; "becoming noisy" sends the pause command.
    @Test
    public void headsetUnplugPausesAndPlugResumes() throws Exception {
        start();
        player.startListPlay(0);

        // State 0 is unplugged and 1 plugged, the platform's values for this broadcast.
        headset(0);
        assertFalse(service.isPlaying());
        headset(1);
        idle(10);
        assertPlaying(0);
        // The resume starts at volume 0 and, 1100 ms later, has faded up to full volume.
        assertEquals(0f, shadowPlayer().getLeftVolume(), 0f);
        idle(1100);
        assertEquals(1f, shadowPlayer().getLeftVolume(), 0f);

        // A pause by the user is not undone by a later plug-in.
        player.pause();
        headset(1);
        idle(1000);
        assertFalse(service.isPlaying());

        player.play();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
        // Becoming noisy starts the pause command; the test delivers it to the service itself.
        fire(startedService(CMD + "pause"));
        assertFalse(service.isPlaying());
    }

    // One, two and three hook presses within 800 ms toggle, skip to next and go back; the
    // hook is ignored when the headset setting is 1; the media keys send their commands.
    @Test
    public void headsetHookAndMediaKeysSendTheirCommands() throws Exception {
        start();
        // Indexed by press count minus one.
        String[] byPresses = {"togglepause", "next", "previous"};
        for (int presses = 1; presses <= 3; presses++) {
            for (int i = 0; i < presses; i++) {
                mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
                idle(100);
            }
            // Waiting 800 ms after the last press closes the press window, so the command is sent
            // only then.
            idle(800);
            Intent sent = startedService(CMD + byPresses[presses - 1]);
            // Only the two-press command is delivered; it moves the queue from row 0 to row 1.
            if (presses == 2) {
                fire(sent);
                assertPlaying(1);
            }
        }

        // With the headset setting at 1, a hook press starts no command at all.
        app.getSharedPreferences("SETTING", 0).edit().putInt("headset", 1).commit();
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        idle(1000);
        assertNull(shadowOf(app).getNextStartedService());

        // Paired by index with actions; both pause and stop map to the pause command.
        int[] keys = {KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PAUSE,
                KeyEvent.KEYCODE_MEDIA_STOP};
        String[] actions = {"next", "previous", "togglepause", "pause", "pause"};
        for (int i = 0; i < keys.length; i++) {
            mediaKey(keys[i]);
            startedService(CMD + actions[i]);
        }
    }

    // A call pauses and resumes afterwards; a permanent loss of audio focus pauses.
    @Test
    public void callsAndFocusLossPausePlayback() throws Exception {
        start();
        player.startListPlay(0);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);

        // Ringing pauses at once; the later idle state resumes the song that the call paused.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(10);
        assertPlaying(0);

        // Takes the focus listener the service registered with its last request and reports a
        // permanent loss.
        shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.isPlaying());
        // A call ending now resumes nothing, since the pause came from the focus loss and not from
        // a call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(100);
        assertFalse(service.isPlaying());
    }

    // The media session tells the song and whether it plays.
    @Test
    public void mediaSessionFollowsTheSongAndPlayState() throws Exception {
        start();
        player.startListPlay(3);

        // The session and its metadata are private, so they are read by reflection through
        // field().
        MediaSessionCompat session = (MediaSessionCompat) field(service, "mMediaSession");
        assertTrue(session.isActive());
        assertEquals(PlaybackStateCompat.STATE_PLAYING,
                session.getController().getPlaybackState().getState());
        MediaMetadataCompat meta = (MediaMetadataCompat) field(field(session, "mImpl"), "mMetadata");
        assertEquals(TITLES[3], meta.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals(service.getArtistName(), meta.getString(MediaMetadata.METADATA_KEY_ARTIST));
        assertEquals(service.getAlbumName(), meta.getString(MediaMetadata.METADATA_KEY_ALBUM));
        assertEquals(service.getDuration(), meta.getLong(MediaMetadata.METADATA_KEY_DURATION));

        // After 300 ms of play the pause records a paused state at position 300.
        idle(300);
        player.pause();
        PlaybackStateCompat state = session.getController().getPlaybackState();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state.getState());
        assertEquals(300, state.getPosition());
    }

    // After a player error the next song plays, at once for an ordinary error and 2 s later
    // when the media server died.
    @Test
    public void playerErrorsMoveOnToTheNextSong() throws Exception {
        start();
        // Row 0 fails with an ordinary error and row 1 with a server-died error, each 300 ms into
        // the song.
        mediaInfo(0).scheduleErrorAtOffset(300, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        mediaInfo(1).scheduleErrorAtOffset(300, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        player.startListPlay(0);

        // 300 ms in, row 0 fails and row 1 plays with no wait.
        idle(300);
        assertPlaying(1);

        // 300 ms into row 1 the server-died error leaves the player uninitialized.
        idle(300);
        assertFalse(service.isInitialized());
        // 1900 ms after the error the row is still 1; 100 ms later, 2000 ms in all, row 2 plays.
        idle(1900);
        assertEquals(1, service.getIndex());
        idle(100);
        assertPlaying(2);
    }

    /** Puts the five sample songs in the queue and creates and binds the service. */
    private void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StarHost.setUp(app, StarHost.sampleMusic(), true);
        ((MyApplication) app).setAllPlayData(MusicUtils.getSongListForDB(app,
                MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.TITLE), 0);
        service = StarHost.startService(app);
        // The binder comes from onBind on the same instance, so binder calls reach the service
        // under test.
        player = IMusicPlayer.Stub.asInterface(service.onBind(new Intent()));
        // The service reads its play modes on a thread of its own (default repeat all).
        await(() -> service.getRepeatMode() == 2);
    }

    /** Waits for the service's worker threads to reach the song of that queue row, playing. */
    private void assertPlaying(int row) throws Exception {
        // Polls until every condition holds; await itself never fails, so the assertions below
        // report the first condition that still does not.
        await(() -> service.isPlaying() && row == service.getIndex()
                && notification() != null
                && TITLES[row].equals(notification().extras.getString(Notification.EXTRA_TITLE)));
        assertTrue(service.isPlaying());
        assertEquals(row, service.getIndex());
        assertEquals(TITLES[row], service.getMusicName());
        assertEquals(TITLES[row], notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.round_pause_white_36, toggleIcon());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; sleeping lets the service threads run and idling
        // the main looper runs what they posted there.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within ms of the clock; idle(0) runs only the tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the clock to the end of the playing song. */
    private void toEnd() {
        // For example, at position 400 of a 1000 ms song it idles 600 ms.
        idle(service.getDuration() - service.getCurrentPosition());
    }

    private void command(String action) {
        // An explicit component, as a PendingIntent built for the service would carry.
        service.onStartCommand(new Intent(action).setComponent(
                new ComponentName(app, MusicPlayerService.class)), 0, ++startId);
    }

    /** Delivers a service PendingIntent's intent as the platform would. */
    private void fire(PendingIntent pending) {
        // Fails unless the PendingIntent was made to start a service.
        assertTrue(shadowOf(pending).isServiceIntent());
        fire(shadowOf(pending).getSavedIntent());
    }

    private void fire(Intent intent) {
        // Only intents aimed at the player service are delivered, to the same bound instance under
        // test.
        assertEquals(MusicPlayerService.class.getName(), intent.getComponent().getClassName());
        service.onStartCommand(intent, 0, ++startId);
    }

    private Intent startedService(String action) {
        // Takes the next started-service intent off the app's queue, so successive calls check
        // commands in the order they were sent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** The command a home-screen widget's update starts the service with. */
    private Intent widgetUpdate() {
        // An empty id array is enough for onUpdate to start the service; the started intent is
        // returned.
        new MusicAppWidgetProvide().onUpdate(app, AppWidgetManager.getInstance(app), new int[0]);
        return shadowOf(app).getNextStartedService();
    }

    private Notification notification() {
        // The notification posted under id 1, or null once it is removed.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private int toggleIcon() {
        // Action 1's icon: pause while playing, play while paused.
        return notification().actions[1].getIcon().getResId();
    }

    private boolean sent(String action) {
        // True if a broadcast with that action was ever sent.
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    private void headset(int state) {
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", state));
        // Lets the service's receiver handle the plug broadcast before the caller checks it.
        idle(0);
    }

    /** Sends a key press as the platform does: an ordered broadcast of its down event. */
    private void mediaKey(int keyCode) {
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)), null);
        idle(0);
    }

    private ShadowMediaPlayer shadowPlayer() throws Exception {
        // Two reflection hops: the service's mPlayer, then that object's mMediaPlayer.
        return shadowOf((MediaPlayer) field(field(service, "mPlayer"), "mMediaPlayer"));
    }

    private long songId(int row) {
        // The song's id from the queue row, used to build the content URI the media is keyed by.
        return Long.parseLong(((MyApplication) app).getSongList().get(row).getId());
    }

    private ShadowMediaPlayer.MediaInfo mediaInfo(int row) {
        // Uses the same data source key that addMediaInfo takes, so scheduled errors attach to
        // that row's media.
        return ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(app,
                MediaStore.Audio.Media.getContentUri("external", songId(row))));
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks up the class chain to find the field, so fields declared in superclasses are found
        // too; it rethrows once the top of the chain is reached.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Needed because the fields read are private.
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
