/*
 * Exercises settings, their sub-screens, the web view screen and several dialogs. Each choice is
 * checked by the value written to the SETTING preferences and by its effect elsewhere: a restarted
 * home screen in a new theme or layout, the service's answer to screen-off and headset broadcasts,
 * or the service equalizer reached through the binder. setUp puts the sample music in place,
 * starts the service and binds imp, but starts no playback; tests that need a playing service call
 * play() first. Screens are reached as a user reaches them: settings() goes through the home
 * drawer, and sub() through a settings row. open() asserts the UI_TYPE at each step, and every
 * click and pick is followed by StarHost.settle().
 */
package com.music.star.player.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.music.star.player.FrogActivity;
import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.data.SongData;
import com.music.star.player.data.TabSetData;
import com.music.star.player.fragment.album.AlbumListFragment;
import com.music.star.player.fragment.song.SongListFragment;
import com.music.star.player.lockscreen.StarLockScreen;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.view.dragsort.DragSortListView;
import com.music.star.stubs.StarHost;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Settings and their sub-screens, the web view screen and the remaining dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Typed as a plain Application and cast to MyApplication only in play(), where the queue has
     * to be set.
     */
    private Application app;
    /**
     * The sample music folder returned by StarHost.setUp. The rescan test edits a file in it.
     */
    private File music;
    private IMusicPlayer imp;
    /**
     * The SETTING preferences, which most tests read back to see what a choice wrote.
     */
    private SharedPreferences setting;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        music = StarHost.setUp(app, StarHost.sampleMusic(), true);
        // Only the binder is kept; the service object itself is not needed after onBind.
        imp = IMusicPlayer.Stub.asInterface(StarHost.startService(app).onBind(new Intent()));
        setting = app.getSharedPreferences("SETTING", 0);
    }

    /**
     * Before the change, the theme attribute resolves to the light press color. Picking row 1
     * writes theme 0 and sets MyApplication.MY_THEME to 0, and it finishes settings. The main
     * activity it starts then resolves the dark color, so the new theme is applied on restart.
     */
    @Test
    public void themeDialogRestartsMainInNewTheme() throws Exception {
        FrogActivity settings = settings();
        assertEquals(R.color.light_press_background, pressBackground(settings));
        click(settings.findViewById(R.id.rl_setting_theme));
        pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals(0, setting.getInt("theme", 1));
        assertEquals(0, MyApplication.MY_THEME);
        assertTrue(settings.isFinishing());
        MainActivity restarted = main(shadowOf(app).getNextStartedActivity());
        assertEquals(R.color.dark_press_background, pressBackground(restarted));
    }

    /**
     * The drawer's theme row gives the same result as the settings row: theme 0 is written, home
     * finishes, and the restarted home resolves the dark press color.
     */
    @Test
    public void drawerThemeRowRestartsMainInNewTheme() throws Exception {
        MainActivity home = main(new Intent(app, MainActivity.class));
        click(home.findViewById(R.id.ll_left_menu_theme));
        pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals(0, setting.getInt("theme", 1));
        assertTrue(home.isFinishing());
        assertEquals(R.color.dark_press_background, pressBackground(main(shadowOf(app).getNextStartedActivity())));
    }

    // A dialog open when the screen is recreated (a rotation) closes; it does not come back as
    // the new-playlist dialog.
    @Test
    public void dialogOpenWhenTheScreenIsRecreatedCloses() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        StarHost.settle();
        click(home.get().findViewById(R.id.ll_left_menu_theme));
        home.recreate();
        StarHost.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(home.get().getSupportFragmentManager().findFragmentByTag("theme"));
    }

    /**
     * playmode already reads 1 because settings() builds the home screen first, and that writes
     * the first-run defaults. Row 1 in the dialog writes 0. The toggle button then flips it back
     * to 1 and the detail line shows the playmode_queue text.
     */
    @Test
    public void playModeToggleFlipsFromModeChosenInDialog() throws Exception {
        FrogActivity settings = settings();
        assertEquals(1, setting.getInt("playmode", 0));
        click(settings.findViewById(R.id.rl_setting_playmode));
        pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals(0, setting.getInt("playmode", -1));
        click(settings.findViewById(R.id.bt_setting_play_mode));
        assertEquals(1, setting.getInt("playmode", -1));
        assertEquals(app.getString(R.string.playmode_queue), text(settings, R.id.tv_setting_playmode_detail));
    }

    /**
     * The default is NOW_ADDTYPE_BACK. Dialog row 0 writes NOW_ADDTYPE_FRONT, and the toggle flips
     * it back to BACK with the nowadd_back text shown.
     */
    @Test
    public void addPositionToggleFlipsFromPositionChosenInDialog() throws Exception {
        FrogActivity settings = settings();
        assertEquals(MyApplication.NOW_ADDTYPE_BACK, setting.getInt("nowaddmode", -1));
        click(settings.findViewById(R.id.rl_setting_nowadd));
        pick(ShadowAlertDialog.getLatestAlertDialog(), 0);
        assertEquals(MyApplication.NOW_ADDTYPE_FRONT, setting.getInt("nowaddmode", -1));
        click(settings.findViewById(R.id.bt_setting_now_add));
        assertEquals(MyApplication.NOW_ADDTYPE_BACK, setting.getInt("nowaddmode", -1));
        assertEquals(app.getString(R.string.nowadd_back), text(settings, R.id.tv_setting_nowadd_detail));
    }

    /**
     * The lock screen row opens sub-screen 26. The first tap on its option writes 1, and a
     * screen-off broadcast then starts no activity. A second tap writes 0, and screen-off starts
     * StarLockScreen. So 1 here means the lock screen is not shown.
     */
    @Test
    public void lockScreenOptionTellsServiceWhetherToShowLockScreen() throws Exception {
        play();
        FrogActivity lock = sub(settings(), R.id.rl_setting_lockscreen_new, 26);
        click(lock.findViewById(R.id.rl_setting_lockscreen_star));
        assertEquals(1, setting.getInt("lockscreen", 0));
        assertNull(lockScreenOnScreenOff());

        click(lock.findViewById(R.id.rl_setting_lockscreen_star));
        assertEquals(0, setting.getInt("lockscreen", 1));
        assertEquals(StarLockScreen.class.getName(), lockScreenOnScreenOff().getComponent().getClassName());
    }

    /**
     * Before the option is set, one headset hook press makes the receiver start the service with
     * the togglepause action. After a tap writes headset 1, the same press starts no service at
     * all.
     */
    @Test
    public void headsetOptionMakesHookKeyIgnored() throws Exception {
        FrogActivity headset = sub(settings(), R.id.rl_setting_headset, 27);
        assertEquals("com.music.star.player.musicservicecommand.togglepause", hookCommand());
        click(headset.findViewById(R.id.rl_setting_headset));
        assertEquals(1, setting.getInt("headset", 0));
        assertNull(hookCommand());
    }

    /**
     * A drag moving item 0 to slot 2 turns an order such as A, B, C, D into B, C, A, D. The same
     * move is applied to the copy, and the list must match it both right away and after the tabs
     * screen is opened again from settings, so the order is stored.
     */
    @Test
    public void tabOrderDropIsShownAgainWhenReopened() throws Exception {
        FrogActivity settings = settings();
        FrogActivity tabs = sub(settings, R.id.rl_setting_tabs, 28);
        DragSortListView list = tabs.findViewById(android.R.id.list);
        List<String> order = tabNames(list);
        list.moveItem(0, 2);
        StarHost.settle();
        order.add(2, order.remove(0));
        assertEquals(order, tabNames(list));
        assertEquals(order, tabNames((ListView) sub(settings, R.id.rl_setting_tabs, 28).findViewById(android.R.id.list)));
    }

    /**
     * Row 1 writes list_album_type 1 and finishes settings. PREF_UI main_view is set to 4 before
     * the restarted home is built, and the album fragment it shows must then contain the
     * lv_album_list view.
     */
    @Test
    public void albumLayoutRestartsMainWithAlbumList() throws Exception {
        FrogActivity settings = settings();
        click(settings.findViewById(R.id.rl_setting_list_album));
        pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals(1, setting.getInt("list_album_type", 0));
        assertTrue(settings.isFinishing());
        app.getSharedPreferences("PREF_UI", 0).edit().putInt("main_view", 4).commit();
        MainActivity restarted = main(shadowOf(app).getNextStartedActivity());
        assertNotNull(find(restarted, AlbumListFragment.class).getView().findViewById(R.id.lv_album_list));
    }

    /**
     * The equalizer preference is written before playback, so the service has an equalizer when
     * play() starts it. Choosing row 1 in the eq dialog writes eq_use 1, and a band level set
     * through the binder no longer sticks. Choosing row 0 writes 0 and makes it stick again.
     */
    @Test
    public void equalizerUseReleasesAndRestoresServiceEqualizer() throws Exception {
        setting.edit().putInt("equalizer", 1).commit();
        play();
        FrogActivity settings = settings();
        assertTrue(equalizerWorks());
        click(settings.findViewById(R.id.rl_setting_eq));
        pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals(1, setting.getInt("eq_use", 0));
        assertFalse(equalizerWorks());
        click(settings.findViewById(R.id.rl_setting_eq));
        pick(ShadowAlertDialog.getLatestAlertDialog(), 0);
        assertEquals(0, setting.getInt("eq_use", 1));
        assertTrue(equalizerWorks());
    }

    /**
     * The title tag of one sample file is changed on disk before the scan. The scan must close its
     * progress dialog, show the finish toast, and make a newly built home screen list the new
     * title.
     */
    @Test
    public void rescanShowsChangedTagsAndClosesProgressDialog() throws Exception {
        AudioFile mp3 = AudioFileIO.read(new File(music, "copper-sky.mp3"));
        mp3.getTag().setField(FieldKey.TITLE, "Copper Sky (Live)");
        mp3.commit();
        FrogActivity settings = settings();
        click(settings.findViewById(R.id.rl_setting_scan));
        StarHost.settle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals(app.getString(R.string.setting_scan_toast_finish), ShadowToast.getTextOfLatestToast());

        MainActivity home = main(new Intent(app, MainActivity.class));
        ListView songs = find(home, SongListFragment.class).getView().findViewById(R.id.lv_chart);
        assertEquals("Copper Sky (Live)", ((SongData) songs.getItemAtPosition(1)).getTitle());
    }

    /**
     * The version label is "v" plus the package's versionName. Review opens the store page for
     * this package. Suggestion and, after its confirm dialog, translation each start a chooser
     * over a mail intent with one fixed address. The translation mail text includes the playlist
     * title followed by " : ". Recommend starts a chooser with the share_recommend_content text.
     */
    @Test
    public void aboutRowsStartStoreMailAndShareIntents() throws Exception {
        FrogActivity settings = settings();
        String pkg = app.getPackageName();
        assertEquals("v" + app.getPackageManager().getPackageInfo(pkg, 0).versionName,
                text(settings, R.id.tv_version_info));
        click(settings.findViewById(R.id.rl_setting_review));
        assertEquals("market://details?id=" + pkg, shadowOf(app).getNextStartedActivity().getDataString());
        click(settings.findViewById(R.id.rl_setting_suggestion));
        Intent mail = chosen();
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(settings.findViewById(R.id.rl_setting_recommend));
        assertEquals(app.getString(R.string.share_recommend_content), chosen().getStringExtra(Intent.EXTRA_TEXT));
        click(settings.findViewById(R.id.rl_setting_translation));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent offer = chosen();
        assertEquals("translations@mail.example", offer.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(offer.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.title_playlist) + " : "));
    }

    /**
     * The first home screen writes these defaults. After playmode is changed to 0, a second home
     * screen leaves it at 0, so a default does not overwrite a value that is already saved.
     */
    @Test
    public void firstRunWritesDefaultsOnlyOnce() throws Exception {
        main(new Intent(app, MainActivity.class));
        assertEquals(1, setting.getInt("playmode", 0));
        assertEquals(MyApplication.NOW_ADDTYPE_BACK, setting.getInt("nowaddmode", 0));
        assertEquals(1, setting.getInt("folder_song_title", 0));
        assertEquals(1, setting.getInt("bottom_img", 0));
        assertEquals(1, setting.getInt("review_new", 0));
        assertFalse(setting.getBoolean("tag_view", true));

        setting.edit().putInt("playmode", 0).commit();
        main(new Intent(app, MainActivity.class));
        assertEquals(0, setting.getInt("playmode", 1));
    }

    /**
     * UI_TYPE 25 puts a WebView as the first child of content_frame, with a WebViewClient set.
     * Taking the activity through pause, stop and destroy must also call destroy on that WebView.
     */
    @Test
    public void webViewScreenShowsWebViewAndDestroysIt() throws Exception {
        Intent i = new Intent(app, FrogActivity.class).putExtra("UI_TYPE", 25).putExtra("homebutton", 1);
        ActivityController<FrogActivity> c = Robolectric.buildActivity(FrogActivity.class, i).setup();
        StarHost.settle();
        WebView web = (WebView) ((ViewGroup) c.get().findViewById(R.id.content_frame)).getChildAt(0);
        assertNotNull(shadowOf(web).getWebViewClient());
        c.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    /**
     * UI_TYPE 5 with the playlist extras shows the help dialog once and stores playlist_help 1. On
     * the second open no new dialog appears, which the test sees because the latest dialog is
     * still the first one.
     */
    @Test
    public void playlistHelpShowsOnFirstOpenOnly() throws Exception {
        Intent songs = new Intent(app, FrogActivity.class).putExtra("UI_TYPE", 5).putExtra("homebutton", 1)
                .putExtra("IS_PLAYLIST_SONGS", true).putExtra("PARENT_ID", 1L);
        Robolectric.buildActivity(FrogActivity.class, songs).setup();
        StarHost.settle();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals(app.getString(R.string.dialog_tag_help_title), shadowOf(help).getTitle().toString());
        assertEquals(1, setting.getInt("playlist_help", 0));
        press(help, DialogInterface.BUTTON_NEGATIVE);

        Robolectric.buildActivity(FrogActivity.class, songs).setup();
        StarHost.settle();
        assertEquals(help, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * The first back on home does not finish; it shows the review dialog. Its negative button is
     * what finishes the activity.
     */
    @Test
    public void backOnHomeAsksForReviewAndLaterLeaves() throws Exception {
        MainActivity main = main(new Intent(app, MainActivity.class));
        main.onBackPressed();
        StarHost.settle();
        assertFalse(main.isFinishing());
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_review_title), shadowOf(review).getTitle().toString());

        press(review, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    /**
     * The positive button writes review_new 2 and opens the store page without leaving the app.
     * With review_new at 2, the next back finishes at once and shows no new dialog.
     */
    @Test
    public void reviewRateOpensStoreAndNextBackLeavesWithoutAsking() throws Exception {
        MainActivity main = main(new Intent(app, MainActivity.class));
        main.onBackPressed();
        StarHost.settle();
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        press(review, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, setting.getInt("review_new", 0));
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        StarHost.settle();
        assertTrue(main.isFinishing());
        assertEquals(review, ShadowAlertDialog.getLatestAlertDialog());
    }

    // --- screens

    private MainActivity main(Intent intent) throws Exception {
        // Starts are cleared after the build, so a test's later getNextStartedActivity returns
        // only what its own taps started.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StarHost.settle();
        shadowOf(app).clearNextStartedActivities();
        return a;
    }

    /** Settings, opened from the drawer's settings row of the home screen. */
    private FrogActivity settings() throws Exception {
        // The settings screen is built from the intent the drawer row really starts, so the extras
        // it gets match real use.
        MainActivity home = main(new Intent(app, MainActivity.class));
        click(home.findViewById(R.id.ll_left_menu_setting));
        return open(shadowOf(app).getNextStartedActivity(), 23);
    }

    /** The sub-screen a settings row opens. */
    private FrogActivity sub(FrogActivity settings, int row, int uiType) throws Exception {
        // The next started activity is the one this tap launched, because main() cleared older
        // starts.
        click(settings.findViewById(row));
        return open(shadowOf(app).getNextStartedActivity(), uiType);
    }

    private FrogActivity open(Intent intent, int uiType) throws Exception {
        // A row that opens the wrong screen fails here, before any view of that screen is looked
        // up.
        assertEquals(uiType, intent.getIntExtra("UI_TYPE", 0));
        FrogActivity a = Robolectric.buildActivity(FrogActivity.class, intent).setup().get();
        StarHost.settle();
        return a;
    }

    private static <T extends Fragment> T find(MainActivity a, Class<T> type) {
        // Returns the first attached fragment of the given type. If none is attached, the test
        // fails with an AssertionError instead of a null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void click(View v) throws Exception {
        // performClick returns true only when a listener handled the click, so tapping a view with
        // no handler fails the test.
        assertTrue(v.performClick());
        StarHost.settle();
    }

    private static void press(AlertDialog d, int which) throws Exception {
        d.getButton(which).performClick();
        StarHost.settle();
    }

    private static void pick(AlertDialog d, int position) throws Exception {
        // The choice dialogs list their options in lv_dialog_playlist. The clicked child is taken
        // by position, so the position must be a child the list has laid out.
        ListView lv = d.findViewById(R.id.lv_dialog_playlist);
        lv.performItemClick(lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
        StarHost.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int pressBackground(Activity a) {
        // resolveAttribute follows references to the final resource, so the returned id tells
        // which theme the activity was built with.
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(R.attr.listPressBackground, v, true);
        return v.resourceId;
    }

    /** The intent a chooser that was started offers. */
    private Intent chosen() {
        // The chooser's EXTRA_INTENT holds the intent the user would pick a target for. That inner
        // intent is what the callers check.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Names are read in adapter order, so two lists compare equal only when the tab order is the
     * same.
     */
    private static List<String> tabNames(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            out.add(((TabSetData) lv.getItemAtPosition(i)).getName());
        }
        return out;
    }

    // --- the service and the media button receiver

    private void play() throws Exception {
        // The same sorted queue as the player tests, started at index 0. The assertion stops the
        // test early if playback did not begin.
        ArrayList<SongData> songs = MusicUtils.getSongListForDB(app, null, null, MediaStore.Audio.Media.TITLE);
        ((MyApplication) app).setAllPlayData(songs, 0);
        imp.startListPlay(0);
        StarHost.settle();
        assertTrue(imp.isPlaying());
    }

    /** The activity the service starts when the screen goes off, or null. */
    private Intent lockScreenOnScreenOff() throws Exception {
        // Clearing first keeps an earlier start from being mistaken for the screen-off result.
        // getNextStartedActivity returns null when nothing was started.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        StarHost.settle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The service command one press of the headset button sends, or null. */
    private String hookCommand() throws Exception {
        // An ordered broadcast of one ACTION_DOWN KEYCODE_HEADSETHOOK event stands for a single
        // press. The action of the service start it causes is the command that was sent.
        shadowOf(app).clearStartedServices();
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        app.sendOrderedBroadcast(press, null);
        StarHost.settle();
        Intent command = shadowOf(app).getNextStartedService();
        return command == null ? null : command.getAction();
    }

    /** Whether the service has an equalizer that keeps a band level set through the binder. */
    private boolean equalizerWorks() throws Exception {
        // Band 0 is set to 300 and read back. Any other value, including none when there is no
        // equalizer, counts as not working.
        imp.setBandLevel(0, 300);
        return imp.getBandLevel(0) == 300;
    }
}
