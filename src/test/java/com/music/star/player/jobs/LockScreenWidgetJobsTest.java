/*
 * Exercises the two lock screens, the remote control client and four home-screen widget sizes
 * against a playing MusicPlayerService under Robolectric. setUp fixes repeat-one, a locked
 * keyguard and widget views rebuilt on each full update. Each test then starts playback through
 * StarHost, drives a screen, widget or broadcast, and reads the service back through its binder.
 * Widget tests follow one order: create the widget, run its colour screen, then take each service
 * intent the widget or screen started off the recorded queue and hand it to onStartCommand. The
 * Kind table gives the shared widget helpers, for each size, the provider, layout, screen and view
 * ids they need.
 */
package com.music.star.player.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadata;
import android.media.RemoteControlClient;
import android.media.session.PlaybackState;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MusicPlayerActivity;
import com.music.star.player.MusicPlayerService;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.lockscreen.StarLockScreen;
import com.music.star.player.lockscreen.StarLockScreenOld;
import com.music.star.player.widget.MusicAppWidgetProvide;
import com.music.star.player.widget.MusicAppWidgetProvide2x2;
import com.music.star.player.widget.MusicAppWidgetProvide4x3;
import com.music.star.player.widget.MusicAppWidgetProvide4x4;
import com.music.star.player.widget.WidgetSet22Activity;
import com.music.star.player.widget.WidgetSet43Activity;
import com.music.star.player.widget.WidgetSet44Activity;
import com.music.star.player.widget.WidgetSetActivity;
import com.music.star.stubs.StarHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The lock screen, remote controls and home-screen widgets. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenWidgetJobsTest {

    private MyApplication app;
    /**
     * Set by startAndPlay and used by binder(), deliverStartedService() and the reflection reads.
     */
    private MusicPlayerService service;
    /**
     * Shadow of the widget manager: it creates widgets and renders the views the providers push to
     * them.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        StarHost.setUp(app, StarHost.sampleMusic(), true);
        // The sample songs last about two seconds: repeat-one keeps the same song on while the
        // main looper runs, so each test knows which song is on.
        app.getSharedPreferences("MUSIC", 0).edit().putInt("repeatmode", 1).commit();
        // After screen-off the device is locked.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // A launcher shows a full update afresh and lays a partial one over what it shows.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    // ---- K. Lock screen ----

    @Test
    public void screenOffWhilePlayingOpensLightLockScreenWithSongThatSwipeCloses() throws Exception {
        startAndPlay();
        // The lock screen is started as an activity from the application context, so the start is
        // recorded on the application.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        StarHost.settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StarLockScreen.class.getName(), started.getComponent().getClassName());
        // Built from the recorded intent so its extras and flags are the ones the service sent.
        StarLockScreen lock = Robolectric.buildActivity(StarLockScreen.class, started).setup().get();
        StarHost.settle();

        // the window was made with the light theme (so it was set before setContentView)
        Resources.Theme light = app.getResources().newTheme();
        // Resolves the light theme's window background so it can be compared with the resource the
        // decor view's background was made from.
        light.applyStyle(R.style.appTheme_Light, true);
        TypedValue background = new TypedValue();
        light.resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(background.resourceId,
                shadowOf(lock.getWindow().getDecorView().getBackground()).getCreatedFromResId());
        // The album image shows the wallpaper: both are ColorDrawables of the same colour.
        assertEquals(((ColorDrawable) WallpaperManager.getInstance(app).getDrawable()).getColor(),
                ((ColorDrawable) ((ImageView) lock.findViewById(R.id.iv_lockscreen_homealbum)).getDrawable()).getColor());
        ViewPager pager = lock.findViewById(R.id.lockscreen_pager);
        // The song page is item 1; dragging by minus 80% of the pager's width carries it off that
        // page, which finishes the activity.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(binder().getMusicName(), text(lock, R.id.tv_lockscreen_song));
        assertEquals(binder().getSinger(), text(lock, R.id.tv_lockscreen_artist));
        assertEquals(binder().getAlbumName(), text(lock, R.id.tv_lockscreen_album));

        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        StarHost.settle();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void noLockScreenWhenPausedOrSwitchedOffInSettings() throws Exception {
        startAndPlay();
        // 1 switches the star lock screen off while playing; the later reset to 0 shows that
        // pausing alone also stops it.
        binder().setLockScreen_star(1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        StarHost.settle();
        // getNextStartedActivity returns null when nothing was started since the last read.
        assertNull(shadowOf(app).getNextStartedActivity());

        binder().setLockScreen_star(0);
        binder().pause();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        StarHost.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockScreenButtonsDriveTheService() throws Exception {
        startAndPlay();
        StarLockScreen lock = Robolectric.buildActivity(StarLockScreen.class).setup().get();
        StarHost.settle();
        // Index of the playing song; repeat-one from setUp keeps it fixed while the looper runs.
        int index = binder().getIndex();

        click(lock, R.id.ib_lockscreen_next);
        assertEquals(index + 1, binder().getIndex());
        // The song label follows each skip, checked against the app's own song list.
        assertEquals(app.getSongList().get(index + 1).getTitle(), text(lock, R.id.tv_lockscreen_song));
        click(lock, R.id.ib_lockscreen_prev);
        assertEquals(index, binder().getIndex());
        assertEquals(app.getSongList().get(index).getTitle(), text(lock, R.id.tv_lockscreen_song));

        click(lock, R.id.ib_lockscreen_play);
        assertFalse(binder().isPlaying());
        // Once paused, the play button shows the play image.
        assertEquals(R.drawable.ic_action_play_l, imageRes(lock.findViewById(R.id.ib_lockscreen_play)));
        click(lock, R.id.ib_lockscreen_play);
        assertTrue(binder().isPlaying());

        // One tap turns the repeat-one mode stored in setUp into 0; one tap on shuffle leaves it
        // at 1.
        click(lock, R.id.ib_repeat);
        assertEquals(0, binder().getRepeatMode());
        click(lock, R.id.ib_shuffle);
        assertEquals(1, binder().getShuffleMode());
    }

    @Test
    public void oldLockScreenPrevAndNextGoTheirWay() throws Exception {
        startAndPlay();
        StarLockScreenOld lock = Robolectric.buildActivity(StarLockScreenOld.class).setup().get();
        StarHost.settle();
        int index = binder().getIndex();
        click(lock, R.id.ib_lockscreen_next);
        assertEquals(index + 1, binder().getIndex());
        click(lock, R.id.ib_lockscreen_prev);
        assertEquals(index, binder().getIndex());
    }

    // Next and previous tapped before the service has connected leave the app running.
    @Test
    public void lockScreenSkipBeforeTheServiceConnectsDoesNotCrash() throws Exception {
        // Binding to the service fails, so neither screen has a service connection when its
        // buttons are tapped.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicPlayerService.class));
        // Both lock screen versions are checked with the same button ids.
        for (Class<? extends Activity> screen : Arrays.asList(StarLockScreen.class, StarLockScreenOld.class)) {
            Activity lock = Robolectric.buildActivity(screen).setup().get();
            // uncaughtBy returns null when no thread left an exception uncaught.
            assertNull(uncaughtBy(lock.findViewById(R.id.ib_lockscreen_next)));
            assertNull(uncaughtBy(lock.findViewById(R.id.ib_lockscreen_prev)));
        }
    }

    @Test
    public void icsLockScreenOptionFeedsRemoteControlClient() throws Exception {
        startAndPlay();
        // 0 selects the ICS-style lock screen, which feeds a RemoteControlClient.
        binder().setLockScreen(0);
        StarHost.settle();

        // The client is reached through the service's compat wrapper, then the framework client's
        // private fields show what it passed on to the media session.
        Object compat = ReflectionHelpers.getField(service, "mRemoteControlClientCompat");
        RemoteControlClient client = ReflectionHelpers.callInstanceMethod(compat, "getActualRemoteControlClientObject");
        assertTrue("registered with the system's media session", client.getMediaSession() != null);
        assertEquals(PlaybackState.STATE_PLAYING, sessionState(client).getState());
        long actions = sessionState(client).getActions();
        // Each listed action bit must be set: masking the actions with it must give the bit
        // itself.
        for (long action : new long[] {PlaybackState.ACTION_SKIP_TO_PREVIOUS, PlaybackState.ACTION_PLAY,
                PlaybackState.ACTION_PAUSE, PlaybackState.ACTION_STOP, PlaybackState.ACTION_SKIP_TO_NEXT}) {
            assertEquals(action, actions & action);
        }
        MediaMetadata metadata = ReflectionHelpers.getField(client, "mMediaMetadata");
        assertEquals(binder().getMusicName(), metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals(binder().getSinger(), metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
        assertEquals(binder().getAlbumName(), metadata.getString(MediaMetadata.METADATA_KEY_ALBUM));
        assertEquals(binder().getDuration(), metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
        // Album art is stored as a bitmap; only its presence is checked.
        assertTrue(metadata.getBitmap(MediaMetadata.METADATA_KEY_ART) != null);

        binder().pause();
        StarHost.settle();
        // Pausing must move the session state to paused.
        assertEquals(PlaybackState.STATE_PAUSED, sessionState(client).getState());
    }

    /** What the remote control client last handed to the system's media session. */
    private static PlaybackState sessionState(RemoteControlClient client) {
        return ReflectionHelpers.getField(client, "mSessionPlaybackState");
    }

    // ---- L. Widgets ----

    private static final Kind W41 = new Kind(MusicAppWidgetProvide.class, R.layout.album_appwidget4x1,
            WidgetSetActivity.class, "widget41", R.id.ll_widget41, R.id.title, R.id.control_play, R.id.ib_control_setting, "4X1");
    /**
     * 4x4 has its own view ids, while 2x2 and 4x3 share ll_widget, title, control_play and
     * ib_control_setting and differ in provider, layout, screen, pref key and data string.
     */
    private static final Kind W44 = new Kind(MusicAppWidgetProvide4x4.class, R.layout.album_appwidget4x4,
            WidgetSet44Activity.class, "widget44", R.id.ll_widget44, R.id.title4x4, R.id.control_play4x4, R.id.ib_control_setting4x4, "4X4");
    private static final Kind W22 = new Kind(MusicAppWidgetProvide2x2.class, R.layout.album_appwidget2x2,
            WidgetSet22Activity.class, "widget22", R.id.ll_widget, R.id.title, R.id.control_play, R.id.ib_control_setting, "2X2");
    private static final Kind W43 = new Kind(MusicAppWidgetProvide4x3.class, R.layout.album_appwidget4x3,
            WidgetSet43Activity.class, "widget43", R.id.ll_widget, R.id.title, R.id.control_play, R.id.ib_control_setting, "4X3");

    @Test
    public void placingA4x1WidgetThroughItsColourScreenShowsTheSong() throws Exception {
        startAndPlay();
        // Opaque colour with red 200, green 100 and blue 50; it is saved as "255,200,100,50" under
        // widget41 and painted as the widget's background.
        int id = placeAndConfigure(W41, 255, 200, 100, 50);
        assertEquals("255,200,100,50", app.getSharedPreferences("SETTING", 0).getString("widget41", null));
        View widget = widgets.getViewFor(id);
        assertEquals(Color.argb(255, 200, 100, 50), background(widget, W41));
        assertEquals(binder().getMusicName(), text(widget, R.id.title));
    }

    @Test
    public void widgetFollowsPlaybackAndItsButtonsDriveTheService() throws Exception {
        startAndPlay();
        // Created directly, without the colour screen, so only the provider's service start has to
        // be delivered.
        int id = widgets.createWidget(MusicAppWidgetProvide.class, R.layout.album_appwidget4x1);
        deliverStartedService();
        View widget = widgets.getViewFor(id);
        int index = binder().getIndex();
        assertEquals(binder().getMusicName(), text(widget, R.id.title));
        // The artist line joins singer and album with " - ".
        assertEquals(binder().getSinger() + " - " + binder().getAlbumName(), text(widget, R.id.artist));
        assertEquals(R.drawable.ic_action_pause_b, imageRes(widget.findViewById(R.id.control_play)));
        // The repeat button shows the repeat-one image because setUp stored repeat mode 1.
        assertEquals(R.drawable.player_btn_1repeat_p, imageRes(widget.findViewById(R.id.control_repeat)));

        widget.findViewById(R.id.control_next).performClick();
        deliverStartedService();
        assertEquals(index + 1, binder().getIndex());
        // Views are fetched again after each delivered command, since every full update recreates
        // them.
        widget = widgets.getViewFor(id);
        assertEquals(app.getSongList().get(index + 1).getTitle(), text(widget, R.id.title));

        // While playing, the album area opens the player screen; after the pause below it opens
        // the main screen.
        widget.findViewById(R.id.album_appwidget).performClick();
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.control_play).performClick();
        deliverStartedService();
        assertFalse(binder().isPlaying());
        widget = widgets.getViewFor(id);
        assertEquals(R.drawable.ic_action_play_b, imageRes(widget.findViewById(R.id.control_play)));
        widget.findViewById(R.id.album_appwidget).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        widget.findViewById(R.id.control_repeat).performClick();
        deliverStartedService();
        assertEquals(0, binder().getRepeatMode());
        widget.findViewById(R.id.control_shuffle).performClick();
        deliverStartedService();
        assertEquals(1, binder().getShuffleMode());
    }

    @Test
    public void recolouringAPlacedWidgetKeepsItsSongAndButtons() throws Exception {
        startAndPlay();
        // Alpha 136 over black; the recolour below must replace it.
        int id = placeAndConfigure(W41, 136, 0, 0, 0);
        // paused, so no playback change redraws the widget after the recolouring
        binder().pause();
        StarHost.settle();
        // The recolour starts no service, yet the song, the play image and a working next button
        // must survive it.
        recolour(id, W41, 255, 0, 0, 255);

        View widget = widgets.getViewFor(id);
        assertEquals(Color.argb(255, 0, 0, 255), background(widget, W41));
        assertEquals(binder().getMusicName(), text(widget, R.id.title));
        assertEquals(R.drawable.ic_action_play_b, imageRes(widget.findViewById(R.id.control_play)));
        int index = binder().getIndex();
        widget.findViewById(R.id.control_next).performClick();
        deliverStartedService();
        assertEquals(index + 1, binder().getIndex());
    }

    @Test
    public void widgets4x4_2x2_4x3ArePlacedShowTheSongPauseAndAreRecoloured() throws Exception {
        startAndPlay();
        for (Kind kind : new Kind[] {W44, W22, W43}) {
            // Each round ends paused, so play is restarted before the next size is placed.
            binder().play();
            int id = placeAndConfigure(kind, 200, 10, 20, 30);
            // The size's pref key is the assertion message, naming which size failed.
            assertEquals(kind.pref, "200,10,20,30", app.getSharedPreferences("SETTING", 0).getString(kind.pref, null));
            assertEquals(kind.pref, Color.argb(200, 10, 20, 30), background(widgets.getViewFor(id), kind));
            assertEquals(kind.pref, binder().getMusicName(), text(widgets.getViewFor(id), kind.title));

            widgets.getViewFor(id).findViewById(kind.play).performClick();
            deliverStartedService();
            assertFalse(kind.pref, binder().isPlaying());
            assertEquals(kind.pref, R.drawable.ic_action_play_b, imageRes(widgets.getViewFor(id).findViewById(kind.play)));
            recolour(id, kind, 255, 0, 128, 0);
            assertEquals(kind.pref, Color.argb(255, 0, 128, 0), background(widgets.getViewFor(id), kind));
            assertEquals(kind.pref, binder().getMusicName(), text(widgets.getViewFor(id), kind.title));
        }
    }

    // ---- helpers ----

    private static final class Kind {
        /**
         * Provider class the shadow manager instantiates when the widget is created.
         */
        final Class<? extends AppWidgetProvider> provider;
        final int layout;
        final Class<? extends Activity> configure;
        /**
         * SETTING key under which the chosen colour is saved as "a,r,g,b".
         */
        final String pref;
        /**
         * Id of the view whose ColorDrawable background carries the chosen colour.
         */
        final int background;
        final int title;
        final int play;
        /**
         * Gear button that reopens the colour screen for a placed widget.
         */
        final int setting;
        /**
         * Data string the gear's intent must carry.
         */
        final String data;

        Kind(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> configure,
                String pref, int background, int title, int play, int setting, String data) {
            this.provider = provider;
            this.layout = layout;
            this.configure = configure;
            this.pref = pref;
            this.background = background;
            this.title = title;
            this.play = play;
            this.setting = setting;
            this.data = data;
        }
    }

    /**
     * The home screen places the widget and opens its colour screen with the new id; OK hands
     * the id back and the service draws the widget.
     */
    private int placeAndConfigure(Kind kind, int... argb) throws Exception {
        // Creating the widget runs the provider, which starts the service; the assertion also
        // takes that intent off the queue, so deliverStartedService later gets the one started
        // after OK.
        int id = widgets.createWidget(kind.provider, kind.layout);
        assertTrue(shadowOf(app).getNextStartedService() != null);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, kind.configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The colour screen is opened as a launcher opens it, with ACTION_APPWIDGET_CONFIGURE and
        // the new id.
        Activity screen = chooseColour(configure, kind, argb);
        // OK must return RESULT_OK with the same id, the result that tells the launcher to keep
        // the widget.
        assertEquals(kind.pref, Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(kind.pref, id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        deliverStartedService();
        return id;
    }

    /** The widget's gear opens its colour screen for the placed widget. */
    private void recolour(int id, Kind kind, int... argb) throws Exception {
        // Clicking a view of the rendered widget fires its pending intent, which here records the
        // colour screen's start.
        widgets.getViewFor(id).findViewById(kind.setting).performClick();
        Intent gear = shadowOf(app).getNextStartedActivity();
        assertEquals(kind.data, gear.getDataString());
        chooseColour(gear, kind, argb);
        // Recolouring a placed widget must start no service.
        assertNull(kind.pref, shadowOf(app).getNextStartedService());
    }

    private Activity chooseColour(Intent intent, Kind kind, int... argb) throws Exception {
        Activity screen = Robolectric.buildActivity(kind.configure, intent).setup().get();
        // Alpha, red, green and blue in that order; argb must hold at least four values within the
        // bars' range.
        int[] bars = {R.id.seekbar_trans, R.id.seekbar_red, R.id.seekbar_green, R.id.seekbar_blue};
        for (int i = 0; i < 4; i++) {
            ((SeekBar) screen.findViewById(bars[i])).setProgress(argb[i]);
        }
        screen.findViewById(R.id.bt_widget_set_ok).performClick();
        StarHost.settle();
        // OK finishes the colour screen.
        assertTrue(screen.isFinishing());
        return screen;
    }

    /** Hands the service the command intent a widget or its screen started, as the platform would. */
    private void deliverStartedService() throws Exception {
        // Robolectric records startService calls without running the service; this takes the
        // oldest one and runs onStartCommand with flags 0 and start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertTrue(intent != null);
        service.onStartCommand(intent, 0, 1);
        StarHost.settle();
    }

    private static int background(View widget, Kind kind) {
        return ((ColorDrawable) widget.findViewById(kind.background).getBackground()).getColor();
    }

    private static int imageRes(View image) {
        // Resource id the image's drawable was loaded from, read through Robolectric's drawable
        // shadow.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        StarHost.settle();
    }

    /** What a worker thread threw and left uncaught after a tap on the button, or null. */
    static Throwable uncaughtBy(View button) throws Exception {
        // A one-slot array lets the lambda store into it; if several exceptions go uncaught, only
        // the last is kept.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Only threads without a handler of their own reach the default handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            button.performClick();
            StarHost.settle();
        } finally {
            // The previous handler is restored even if the click throws, so later tests keep their
            // usual handling.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crash[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void startAndPlay() throws Exception {
        service = StarHost.startAndPlay(app);
    }

    private IMusicPlayer binder() {
        // Wraps what onBind returns in the AIDL interface so the test calls the service as a
        // client would.
        return IMusicPlayer.Stub.asInterface(service.onBind(new Intent()));
    }
}
