/*
 * Tests the sleep timer on the player screen. Setup gives the service the title-sorted library as
 * its queue, plays it with repeat on and opens MusicPlayerActivity. chooseTimer walks the overflow
 * popup to the timer dialog and clicks a row. The tests then read the alarm that row set or
 * cancelled through the shadow AlarmManager, and the "timer" value kept in the SETTING
 * preferences.
 */
package com.music.star.player.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.MusicPlayerActivity;
import com.music.star.player.MusicPlayerService;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.utils.MusicUtils;
import com.music.star.stubs.StarHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The sleep timer set from the player's overflow menu, and its alarm firing. */
@RunWith(RobolectricTestRunner.class)
public class TimerJobsTest {

    private MyApplication app;
    private MusicPlayerService service;
    private IMusicPlayer imp;
    private MusicPlayerActivity player;
    /**
     * Shadow of the app's AlarmManager, which records scheduled alarms and can fire them on
     * demand.
     */
    private ShadowAlarmManager alarms;
    private SharedPreferences setting;

    /** A queue playing and the player screen open on it. */
    @Before
    public void playerOpen() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        StarHost.setUp(app, StarHost.sampleMusic(), true);
        service = StarHost.startService(app);
        imp = IMusicPlayer.Stub.asInterface(service.onBind(new Intent()));
        // The queue must be in place, starting at index 0, before startListPlay(0) plays from it.
        app.setAllPlayData(MusicUtils.getSongListForDB(app, null, null, MediaStore.Audio.Media.TITLE), 0);
        imp.setRepeatMode(1);
        imp.startListPlay(0);
        player = Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent(app, MusicPlayerActivity.class)).setup().get();
        StarHost.settle();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        setting = app.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
    }

    /** Overflow → sleep timer → the dialog's row. */
    private void chooseTimer(int row) throws Exception {
        player.findViewById(R.id.ib_actionbar_overflow).performClick();
        // The newest popup window is the overflow menu, and its content's first child holds one
        // TextView per row.
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Finds the timer row by its label, so the check does not depend on the row's place in
            // the menu.
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(app.getString(R.string.action_timer))) {
                rows.getChildAt(i).performClick();
            }
        }
        StarHost.settle();
        // The timer dialog is found by the fragment tag "timer".
        DialogFragment dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("timer");
        ListView list = (ListView) dialog.getDialog().findViewById(R.id.lv_dialog_playlist);
        // Passes the row view, position and item id as a real tap on that row would.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        StarHost.settle();
    }

    @Test
    public void timerRowSetsAnAlarmForItsMinutes() throws Exception {
        // The trigger time comes from the clock during the call, so it must lie between these
        // readings plus the row's span. Row 1 is 15 minutes, or 900000 ms.
        long before = System.currentTimeMillis();
        chooseTimer(1);
        long after = System.currentTimeMillis();

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 15 * 60 * 1000L && alarm.triggerAtTime <= after + 15 * 60 * 1000L);
        // The preference keeps the chosen row index.
        assertEquals(1, setting.getInt("timer", -1));
    }

    @Test
    public void offCancelsTheAlarm() throws Exception {
        // Row 2 and then row 0, off: the earlier alarm is removed, not left beside a new one.
        chooseTimer(2);
        chooseTimer(0);

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, setting.getInt("timer", -1));
    }

    @Test
    public void firedTimerStopsPlayback() throws Exception {
        chooseTimer(3);

        // fireAlarm delivers the alarm's PendingIntent now instead of waiting for its time.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        StarHost.settle();

        assertFalse(imp.isPlaying());
        assertFalse(imp.isInitialized());
        // Stopping also takes the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
        // After firing, the timer preference reads 0, the same as choosing off.
        assertEquals(0, setting.getInt("timer", -1));
    }
}
