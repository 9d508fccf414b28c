/*
 * Drives the equalizer screen and the player service's audio effects under Robolectric. Each test
 * writes SETTING switches and a saved equalizer state, then starts playback through StarHost and
 * opens the screen. It acts on the screen's views and checks both the views and the Equalizer,
 * BassBoost and Virtualizer objects the service holds, read out of its private fields. The service
 * reference set by startAndPlay is shared by binder() and held(), so those helpers work only after
 * it. Every action is followed by StarHost.settle() before results are read, and presets are
 * checked against player.db with raw SQL.
 */
package com.music.star.player.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.MusicPlayerActivity;
import com.music.star.player.MusicPlayerService;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.audiofx.EqualizerActivity;
import com.music.star.player.data.EqStateData;
import com.music.star.player.database.EqualizerStateDB;
import com.music.star.player.database.StarDBHelper;
import com.music.star.player.view.knob.RoundKnobButton;
import com.music.star.stubs.StarHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The equalizer and sound effects, and the player.db seeding. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerJobsTest {

    /**
     * Application the tests run in; its SETTING preferences and player.db are what the screen and
     * service read.
     */
    private MyApplication app;
    /**
     * Set by startAndPlay; binder() and held() dereference it, so using them before playback
     * starts throws a NullPointerException.
     */
    private MusicPlayerService service;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Prepares the app with StarHost's sample songs before each test; each test then sets its
        // own switches and saved state before starting the service.
        StarHost.setUp(app, StarHost.sampleMusic(), true);
    }

    @Test
    public void eqButtonOpensScreenLoadedFromServiceAndSavedState() throws Exception {
        // Equalizer and bass switched on and the virtualizer left unset, all written before the
        // service starts.
        settings("equalizer", 1, "bass", 1);
        // Saved state: bass 40, virtualizer 70, and bar positions 2000, 1800, 1400, 1800, 2000 for
        // the five bands in order.
        saveState("Rock", 40, 70, 2000, 1800, 1400, 1800, 2000);
        startAndPlay();

        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        StarHost.settle();
        // The top EQ button only records an intent on the activity; the test takes that intent and
        // builds the equalizer screen from it.
        player.findViewById(R.id.player_top_eq).performClick();
        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), started.getComponent().getClassName());
        EqualizerActivity eq = Robolectric.buildActivity(EqualizerActivity.class, started).setup().get();
        StarHost.settle();

        assertEquals("Rock", text(eq, R.id.tv_eq_preset_name));
        // The bars run from 0 to 3000, and the expected labels trace the mapping: position 2000
        // shows 5 and 1400 shows -1, that is (position - 1500) / 100.
        assertEquals(3000, bar(eq, R.id.sb_eq_1).getMax());
        assertEquals(2000, bar(eq, R.id.sb_eq_1).getProgress());
        assertEquals(1400, bar(eq, R.id.sb_eq_3).getProgress());
        assertEquals("5", text(eq, R.id.tv_eq_user_1));
        assertEquals("-1", text(eq, R.id.tv_eq_user_3));
        // Centre frequencies come from the equalizer: 60 and 910 are shown as whole Hz, band 4 as
        // kHz with one decimal.
        assertEquals("60Hz", text(eq, R.id.tv_eq_cf_1));
        assertEquals("3.6kHz", text(eq, R.id.tv_eq_cf_4));
        assertEquals("910Hz", text(eq, R.id.tv_eq_cf_3));
        // bass on at 40% shows dial image 5 of 13; the virtualizer is off, so its image 0
        assertEquals(View.VISIBLE, eq.findViewById(R.id.iv_bass_dial_5).getVisibility());
        assertEquals(View.VISIBLE, eq.findViewById(R.id.iv_vir_dial_0).getVisibility());

        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = bar(eq, R.id.sb_eq_volumn);
        // The volume bar's range is the music stream's own range, so one volume step moves the
        // stream and the bar by exactly one.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        int before = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // onKeyDown is called directly rather than dispatched, so only the screen's own handling
        // of volume-up is checked.
        eq.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(before + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(before + 1, volume.getProgress());
    }

    @Test
    public void eqSwitchCreatesEffectsFromSavedBandsAndReleasesThem() throws Exception {
        // Bass and virtualizer are on but the equalizer key is unset, so the service holds no
        // Equalizer until the switch is pressed.
        settings("bass", 1, "virtual", 1);
        saveState("Rock", 40, 70, 2000, 1800, 1400, 1800, 2000);
        startAndPlay();
        assertNull(held("mEqualizer"));
        EqualizerActivity eq = openEq().get();

        // First press turns the equalizer on, stores 1 and makes the service build the effects on
        // the playing session.
        eq.findViewById(R.id.iv_eq_switch).performClick();
        StarHost.settle();
        assertEquals(1, settings().getInt("equalizer", 0));
        Equalizer equalizer = held("mEqualizer");
        assertEquals(binder().getSesstionId(), ReflectionHelpers.<Integer>getField(service, "mEqSession").intValue());
        // Band levels are the saved positions minus 1500: 2000 gives 500 and 1400 gives -100,
        // while bass 40 becomes strength 400.
        assertEquals(500, equalizer.getBandLevel((short) 0));
        assertEquals(-100, equalizer.getBandLevel((short) 2));
        assertEquals(400, this.<BassBoost>held("mBassBoost").getRoundedStrength());

        // Second press turns everything off: all three switches go to 0 and every effect is
        // dropped, even though bass and virtualizer had been on.
        eq.findViewById(R.id.iv_eq_switch).performClick();
        StarHost.settle();
        assertEquals(0, settings().getInt("equalizer", 1));
        assertEquals(0, settings().getInt("bass", 1));
        assertEquals(0, settings().getInt("virtual", 1));
        assertNull(held("mEqualizer"));
        assertNull(held("mBassBoost"));
        assertNull(held("mVirtual"));
    }

    @Test
    public void bandSliderSetsLevelAndIsSavedAsCustomOnStop() throws Exception {
        settings("equalizer", 1);
        saveState("Rock", 40, 70, 2000, 1800, 1400, 1800, 2000);
        startAndPlay();
        ActivityController<EqualizerActivity> controller = openEq();
        EqualizerActivity eq = controller.get();

        View band2 = eq.findViewById(R.id.sb_eq_2);
        // A press and release at the middle of band 2's width and its top edge; the assertions
        // expect that to move the bar to its maximum 3000.
        touch(band2, MotionEvent.ACTION_DOWN, band2.getWidth() / 2f, 0);
        touch(band2, MotionEvent.ACTION_UP, band2.getWidth() / 2f, 0);
        StarHost.settle();
        // Bar 3000 gives level 1500 on band index 1 and label 15, and any manual change renames
        // the preset Custom.
        assertEquals(1500, this.<Equalizer>held("mEqualizer").getBandLevel((short) 1));
        assertEquals("15", text(eq, R.id.tv_eq_user_2));
        assertEquals("Custom", text(eq, R.id.tv_eq_preset_name));

        // The state is saved when the screen stops, so the controller is paused and stopped first;
        // the saved row then holds Custom, band 2 at 3000 and band 1 unchanged.
        controller.pause().stop();
        StarHost.settle();
        EqStateData saved = EqualizerStateDB.getEqStateDb(app);
        assertEquals("Custom", saved.getStatusName());
        assertEquals(3000, saved.getBand2());
        assertEquals(2000, saved.getBand1());
    }

    @Test
    public void bassAndVirtualizerSwitchesAndKnobsSetStrengths() throws Exception {
        // Only the equalizer is on, so the service holds a BassBoost at strength 0 until the bass
        // switch is pressed.
        settings("equalizer", 1);
        saveState("Rock", 40, 70, 2000, 1800, 1400, 1800, 2000);
        startAndPlay();
        EqualizerActivity eq = openEq().get();
        assertEquals(0, this.<BassBoost>held("mBassBoost").getRoundedStrength());

        // Turning bass on applies the saved 40 as strength 400.
        eq.findViewById(R.id.iv_bass_switch).performClick();
        StarHost.settle();
        assertEquals(1, settings().getInt("bass", 0));
        assertEquals(400, this.<BassBoost>held("mBassBoost").getRoundedStrength());
        // A quarter turn clockwise leaves the knob at 80%, which the bass boost receives as 800.
        turnKnobToRight(knob(eq, R.id.frame_bass));
        StarHost.settle();
        assertEquals(800, this.<BassBoost>held("mBassBoost").getRoundedStrength());

        // The virtualizer knob is turned while its switch is off; the value is kept and applied
        // once the switch turns on, which is why it reports 800 rather than the saved 70.
        turnKnobToRight(knob(eq, R.id.frame_virtual));
        StarHost.settle();
        assertEquals("virtualizer off: the knob is only kept", 0,
                this.<Virtualizer>held("mVirtual").getRoundedStrength());
        eq.findViewById(R.id.iv_virtual_switch).performClick();
        StarHost.settle();
        assertEquals(1, settings().getInt("virtual", 0));
        assertEquals(800, this.<Virtualizer>held("mVirtual").getRoundedStrength());
    }

    // The preset list open when the screen is recreated (a rotation) closes; it does not come
    // back as the save dialog.
    @Test
    public void presetDialogOpenWhenTheScreenIsRecreatedCloses() throws Exception {
        startAndPlay();
        ActivityController<EqualizerActivity> eq = openEq();
        eq.get().findViewById(R.id.ll_eq_preset).performClick();
        StarHost.settle();
        // recreate() destroys and rebuilds the activity as a configuration change would, so any
        // restored fragment would come back here.
        eq.recreate();
        StarHost.settle();
        // The tag is the one the dialog() helper looks up; after the rebuild nothing is registered
        // under it.
        assertNull(eq.get().getSupportFragmentManager().findFragmentByTag("preset_select"));
    }

    @Test
    public void presetDialogListsSeededPresetsAndChoosingOneMovesBarsAndLevels() throws Exception {
        settings("equalizer", 1);
        startAndPlay();
        // player.db exists and is seeded by the time the service is playing; the screen then lists
        // 11 built-in presets.
        assertTrue(app.getDatabasePath("player.db").exists());
        EqualizerActivity eq = openEq().get();

        eq.findViewById(R.id.ll_eq_preset).performClick();
        StarHost.settle();
        ListView list = dialog(eq).findViewById(R.id.lv_dialog_presets);
        assertEquals(11, list.getAdapter().getCount());
        int jazz = position(list, "Jazz");
        // The item click is given a row view built from the adapter, as a tap on that row would
        // supply.
        list.performItemClick(list.getAdapter().getView(jazz, null, list), jazz, list.getItemIdAtPosition(jazz));
        StarHost.settle();

        assertEquals("Jazz", text(eq, R.id.tv_eq_preset_name));
        // Jazz puts band 3 at 1300, that is level -200, matching the third expected level.
        assertEquals(1300, bar(eq, R.id.sb_eq_3).getProgress());
        Equalizer equalizer = held("mEqualizer");
        short[] expected = {400, 200, -200, 200, 500};
        for (short band = 0; band < 5; band++) {
            assertEquals(expected[band], equalizer.getBandLevel(band));
        }
    }

    @Test
    public void savePresetStoresUserRowAndRemoveDeletesIt() throws Exception {
        settings("equalizer", 1);
        saveState("Rock", 40, 70, 2000, 1800, 1400, 1800, 2000);
        startAndPlay();
        EqualizerActivity eq = openEq().get();

        // The save button shows an AlertDialog under the same preset_select tag that dialog()
        // looks up.
        eq.findViewById(R.id.ll_eq_preset_save).performClick();
        StarHost.settle();
        AlertDialog save = (AlertDialog) dialog(eq);
        ((EditText) save.findViewById(R.id.tv_dialog_update)).setText("Mine");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StarHost.settle();
        // The row stored under the typed name is marked user_save 1 and copies the current bar
        // positions.
        assertEquals("1|2000|1800|1400|1800|2000", query(
                "SELECT user_save, band1, band2, band3, band4, band5 FROM ten_bands_presets WHERE name=?", "Mine"));
        assertEquals("Mine", text(eq, R.id.tv_eq_preset_name));

        eq.findViewById(R.id.ll_eq_preset).performClick();
        StarHost.settle();
        ListView list = dialog(eq).findViewById(R.id.lv_dialog_presets);
        // The user row raises the list to 12 and comes first, before the seeded presets.
        assertEquals(12, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mine", ((TextView) row.findViewById(R.id.tv_eq_preset_name)).getText().toString());
        // The remove button deletes both the list entry and the database row; query returns an
        // empty string when no row matches.
        row.findViewById(R.id.ib_eq_preset_remove).performClick();
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("", query("SELECT _id FROM ten_bands_presets WHERE name=?", "Mine"));
    }

    @Test
    public void serviceAttachesEffectsWithSavedLevelsToTheSongSession() throws Exception {
        // All three switches are on before playback, so the service attaches each effect as the
        // song starts.
        settings("equalizer", 1, "bass", 1, "virtual", 1);
        saveState("Rock", 40, 70, 2000, 1800, 1400, 1800, 2000);
        startAndPlay();

        int session = binder().getSesstionId();
        // Each effect is bound to the session id the player reports through its binder.
        assertEquals(session, ReflectionHelpers.<Integer>getField(service, "mEqSession").intValue());
        assertEquals(session, ReflectionHelpers.<Integer>getField(service, "mBassSession").intValue());
        assertEquals(session, ReflectionHelpers.<Integer>getField(service, "mVirtualSession").intValue());
        Equalizer equalizer = held("mEqualizer");
        // Saved positions minus 1500: 2000, 1800, 1400, 1800, 2000 give 500, 300, -100, 300, 500;
        // bass 40 and virtualizer 70 become 400 and 700.
        short[] expected = {500, 300, -100, 300, 500};
        for (short band = 0; band < 5; band++) {
            assertEquals(expected[band], equalizer.getBandLevel(band));
        }
        assertEquals(400, this.<BassBoost>held("mBassBoost").getRoundedStrength());
        assertEquals(700, this.<Virtualizer>held("mVirtual").getRoundedStrength());
        assertTrue(equalizer.getEnabled());
    }

    @Test
    public void noEffectsWhileTheEqIsOffOrTheSystemEqIsChosen() throws Exception {
        // eq_use 1 selects the system equalizer, so the service makes no Equalizer of its own even
        // with the equalizer switch on.
        settings("equalizer", 1, "eq_use", 1);
        startAndPlay();
        assertNull(held("mEqualizer"));

        // With both keys back at 0, moving to the next song must still leave no effects, because
        // the equalizer switch is now off.
        settings("eq_use", 0, "equalizer", 0);
        binder().next();
        StarHost.settle();
        assertNull(held("mEqualizer"));
        assertNull(held("mBassBoost"));
    }

    // ---- helpers ----

    private SharedPreferences settings() {
        // The same SETTING preferences the app reads; mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences("SETTING", 0);
    }

    /**
     * Takes alternating String keys and Integer values; commit() writes synchronously, so the
     * values are in place before the next step.
     */
    private void settings(Object... keyValues) {
        SharedPreferences.Editor e = settings().edit();
        for (int i = 0; i < keyValues.length; i += 2) {
            e.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
        }
        e.commit();
    }

    /**
     * Replaces the single saved equalizer state; bands must hold at least five positions, in band
     * order.
     */
    private void saveState(String name, int bass, int virtual, int... bands) throws Exception {
        EqStateData s = new EqStateData();
        s.setStatusName(name);
        s.setBass(bass);
        s.setVirtual(virtual);
        s.setBand1(bands[0]);
        s.setBand2(bands[1]);
        s.setBand3(bands[2]);
        s.setBand4(bands[3]);
        s.setBand5(bands[4]);
        EqualizerStateDB.deleteAndInsertDb(app, s);
    }

    private void startAndPlay() throws Exception {
        // Starts the service and its playback through StarHost and keeps the service for binder()
        // and held().
        service = StarHost.startAndPlay(app);
    }

    private ActivityController<EqualizerActivity> openEq() throws InterruptedException {
        ActivityController<EqualizerActivity> c = Robolectric.buildActivity(EqualizerActivity.class,
                new Intent(app, EqualizerActivity.class)).setup();
        StarHost.settle();
        return c;
    }

    private IMusicPlayer binder() {
        // Wraps what onBind returns in the AIDL interface so the test calls the service as a
        // client would; a new wrapper is made on each call.
        return IMusicPlayer.Stub.asInterface(service.onBind(new Intent()));
    }

    /** An effect the service holds for the playing session. */
    private <T> T held(String field) {
        // Reads the private field by reflection; null means the service has not made, or has
        // released, that effect.
        return ReflectionHelpers.getField(service, field);
    }

    private static Dialog dialog(EqualizerActivity eq) {
        // Both the preset list and the save dialog are shown under the tag preset_select, so one
        // of them must be showing when this is called.
        return ((DialogFragment) eq.getSupportFragmentManager().findFragmentByTag("preset_select")).getDialog();
    }

    private static int position(ListView list, String name) {
        // Builds each row afresh from the adapter and compares its preset name, failing with an
        // AssertionError when no row matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_eq_preset_name)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static RoundKnobButton knob(Activity a, int frameId) {
        ViewGroup frame = a.findViewById(frameId);
        // Returns the first RoundKnobButton among the frame's direct children.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof RoundKnobButton) {
                return (RoundKnobButton) frame.getChildAt(i);
            }
        }
        throw new AssertionError("no knob");
    }

    /** Drags from the knob's top to its right edge: 90 degrees clockwise, 80%. */
    private static void turnKnobToRight(View knob) {
        float w = knob.getWidth();
        float h = knob.getHeight();
        // Starts at the top centre and ends at the middle of the right edge, a quarter turn about
        // the knob's centre.
        touch(knob, MotionEvent.ACTION_DOWN, w / 2, 0);
        touch(knob, MotionEvent.ACTION_MOVE, w, h / 2);
        touch(knob, MotionEvent.ACTION_UP, w, h / 2);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; the event is recycled after
        // dispatch because obtain takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static SeekBar bar(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows of a player.db query, columns joined by '|', rows by ';'. */
    private String query(String sql, String... args) {
        // Opens its own helper on player.db and closes it in finally, after try-with-resources has
        // closed the cursor.
        StarDBHelper helper = new StarDBHelper(app);
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // The first column of each row gets ';' in front except in the first row, and
                    // every other column gets '|': rows (1,a) and (2,b) give "1|a;2|b", and no
                    // rows give "".
                    sb.append(i == 0 ? (sb.length() == 0 ? "" : ";") : "|").append(c.getString(i));
                }
            }
        } finally {
            helper.close();
        }
        return sb.toString();
    }
}
