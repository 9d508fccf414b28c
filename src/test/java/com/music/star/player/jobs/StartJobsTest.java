/*
 * Robolectric tests that drive the player's start screen through its real activities, fragments
 * and bound service. Each test begins with library(), which sets up the host with the sample
 * songs, starts the player service, binds it through IMusicPlayer and reads the song library in
 * title order. The static helpers launch activities, let posted work settle, draw frames, click
 * views and turn list rows into plain strings. They need no test instance. The tests check what
 * the screens show and the values the app writes to its shared preferences and to the queue table.
 */
package com.music.star.player.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.music.star.player.FrogActivity;
import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MusicPlayerService;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.data.AlbumData;
import com.music.star.player.data.ArtistData;
import com.music.star.player.data.GenreData;
import com.music.star.player.data.LeftMenuModel;
import com.music.star.player.data.NowPlayData;
import com.music.star.player.data.SongData;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.database.NowplaylistDB;
import com.music.star.player.fragment.setting.SettingFragment;
import com.music.star.player.fragment.song.SongListFragment;
import com.music.star.player.fragment.tab.TabsLikePagerFragment;
import com.music.star.player.utils.MusicUtils;
import com.music.star.stubs.StarHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The start screen, its drawers, home tabs and action bar. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The five sample titles in title order, the order the song tab shows by default. The tests
     * rely on index i here naming library.get(i), so subList(3, 5) and library.get(1) point at the
     * same songs in both lists.
     */
    static final List<String> BY_NAME =
            Arrays.asList("Copper Sky", "Harbor Lights", "Morning Light", "Quiet Roads", "Static Waves");

    private MyApplication app;
    /**
     * Player interface bound to the service started in library(). The tests read play state and
     * set repeat through it, as a client would.
     */
    private IMusicPlayer imp;
    /**
     * Song rows sorted by title, read before any activity starts.
     */
    private ArrayList<SongData> library;

    @Before
    public void library() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        StarHost.setUp(app, StarHost.sampleMusic(), true);
        MusicPlayerService service = StarHost.startService(app);
        // onBind with an empty intent hands back the service's binder, and asInterface wraps it in
        // the IMusicPlayer calls.
        imp = IMusicPlayer.Stub.asInterface(service.onBind(new Intent()));
        // The sample songs last about a second: repeating one keeps the song played in place.
        imp.setRepeatMode(1);
        // Sorted by TITLE, so this list lines up with BY_NAME.
        library = MusicUtils.getSongListForDB(app, null, null, MediaStore.Audio.Media.TITLE);
    }

    /**
     * Returns the first attached support fragment of the type. It throws AssertionError with the
     * type's name, so a missing screen fails at once rather than as a null pointer later.
     */
    static <T> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** What the rows of an adapter view show: song titles, album, artist or genre names, folders. */
    static List<String> titles(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows of any other type fall back to toString, and null rows are skipped, so the
            // result can be shorter than getCount().
            if (item instanceof SongData) out.add(((SongData) item).getTitle());
            else if (item instanceof AlbumData) out.add(((AlbumData) item).getAlbum());
            else if (item instanceof ArtistData) out.add(((ArtistData) item).getArtist());
            else if (item instanceof GenreData) out.add(((GenreData) item).getName());
            else if (item != null) out.add(item.toString());
        }
        return out;
    }

    /**
     * setup() runs the activity through create, start and resume with the given intent. Settling
     * afterwards lets work posted during start finish before the caller asserts.
     */
    static <T extends MainActivity> T launch(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StarHost.settle();
        return activity;
    }

    static MainActivity launchMain() throws Exception {
        // MAIN with the LAUNCHER category is the intent a home-screen start sends.
        return launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    static ListView songTab(MainActivity main) {
        // getView() is null until the fragment's view exists, so call this only after launch has
        // settled.
        return (ListView) fragment(main, SongListFragment.class).getView().findViewById(R.id.lv_chart);
    }

    /** Lets the screen draw as a display would: the host draws no frames, and pager scrolls and
     * drawer slides run on from drawing. */
    static void frames(Activity activity) throws Exception {
        // Settling first lets layout give the decor view its size, since createBitmap throws on a
        // zero width or height.
        StarHost.settle();
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        decor.draw(canvas);
        // A second pass lets scroll and slide steps that began on the first pass run on before the
        // final settle.
        decor.draw(canvas);
        StarHost.settle();
    }

    private SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences(name, 0);
    }

    static void click(View v) throws Exception {
        // performClick runs the listener at once, and the settle lets anything it posted run too.
        v.performClick();
        StarHost.settle();
    }

    /** The song ids of the queue kept in player.db, in queue order. */
    static List<String> savedQueue(MyApplication app) throws Exception {
        List<String> ids = new ArrayList<>();
        for (NowPlayData row : NowplaylistDB.selectSongListDb(app)) ids.add(row.getSongId());
        return ids;
    }

    // The launcher start shows the seven home tabs on the song tab, songs listed by name.
    @Test
    public void startShowsHomeTabsOnTheSongList() throws Exception {
        MainActivity main = launchMain();

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Seven home tabs, with index 1, the song tab, chosen when no tab is saved.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(BY_NAME, titles(songTab(main)));
        // The application records that the main screen is alive once it has started.
        assertTrue(app.isMainAlive());
    }

    // Home starts with row 1 marked; drawer rows 17 (liked music) and settings open their
    // screens; row 1 goes home again.
    @Test
    public void leftDrawerOpensLikesSettingsAndHome() throws Exception {
        MainActivity main = launchMain();
        ListView menu = (ListView) main.findViewById(R.id.left_menu_list_view);
        // Row 0 is home, marked as the current screen on start.
        assertTrue(((LeftMenuModel) menu.getItemAtPosition(0)).isSelected());
        assertFalse(((LeftMenuModel) menu.getItemAtPosition(1)).isSelected());
        // Position 1 and id 1, with no row view, go straight to the list's item click listener.
        menu.performItemClick(null, 1, 1);
        // getNextStartedActivity removes the intent it returns, so each later call in this test
        // sees the next start.
        Intent likes = shadowOf(main).getNextStartedActivity();
        assertEquals(FrogActivity.class.getName(), likes.getComponent().getClassName());
        // UI_TYPE 17 picks the liked-music screen, and LEFT_TYPE carries the drawer row that was
        // clicked.
        assertEquals(17, likes.getIntExtra("UI_TYPE", 0));
        assertEquals(1, likes.getIntExtra("LEFT_TYPE", 0));

        // The recorded intent is launched for real to check the screen it opens.
        FrogActivity likeScreen = launch(FrogActivity.class, likes);
        fragment(likeScreen, TabsLikePagerFragment.class);
        assertEquals("Starred music", ((TextView) likeScreen.findViewById(R.id.tv_action_title)).getText().toString());

        // Settings is a separate view under the menu list, so it is clicked directly and not
        // through performItemClick.
        click(likeScreen.findViewById(R.id.ll_left_menu_setting));
        Intent settings = shadowOf(likeScreen).getNextStartedActivity();
        assertEquals(23, settings.getIntExtra("UI_TYPE", 0));
        FrogActivity settingScreen = launch(FrogActivity.class, settings);
        fragment(settingScreen, SettingFragment.class);
        // The settings indicator shows which drawer entry is current on that screen.
        assertEquals(View.VISIBLE, settingScreen.findViewById(R.id.left_menu_setting_item_indicate).getVisibility());

        ((ListView) settingScreen.findViewById(R.id.left_menu_list_view)).performItemClick(null, 0, 0);
        Intent home = shadowOf(settingScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to an existing MainActivity instead of stacking a new one on the child
        // screens.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // A child screen's back closes an open drawer first, then finishes.
    @Test
    public void childScreenBackClosesDrawerThenFinishes() throws Exception {
        FrogActivity likeScreen = launch(FrogActivity.class,
                new Intent(app, FrogActivity.class).putExtra("UI_TYPE", 17).putExtra("homebutton", 1));
        DrawerLayout drawer = (DrawerLayout) likeScreen.findViewById(R.id.drawer_layout);
        // With animate false the drawer opens at once, so no frames are needed before back is
        // pressed.
        drawer.openDrawer(Gravity.END, false);

        likeScreen.onBackPressed();
        // Closing animates, so frames lets the slide finish before the drawer state is read.
        frames(likeScreen);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        // The first back only closes the drawer. The second finishes the screen.
        assertFalse(likeScreen.isFinishing());
        likeScreen.onBackPressed();
        assertTrue(likeScreen.isFinishing());
    }

    // The quick panel shows the saved playlist's songs, and its star tab the starred songs.
    @Test
    public void quickPanelShowsPlaylistThenStarredSongs() throws Exception {
        // createPlaylist returns a content Uri, and parseId takes the playlist id from its last
        // segment.
        long playlist = ContentUris.parseId(MusicUtils.createPlaylist(app, "Road trip"));
        // Adds library entries 3 and 4, "Quiet Roads" and "Static Waves".
        MusicUtils.addSongsToPlaylist(playlist, new ArrayList<>(library.subList(3, 5)), app);
        // library.get(1) is "Harbor Lights", starred as a song.
        new MusicLikeDB().insertDb(app, library.get(1).getId(), MusicLikeDB.TYPE_SONG);

        MainActivity main = launchMain();
        ListView quick = (ListView) main.findViewById(R.id.lv_quickmenu_list);
        Spinner playlists = (Spinner) main.findViewById(R.id.sp_quick_playlist);
        // Only the one playlist exists, so the spinner has one entry and the panel opens on it.
        assertEquals(1, playlists.getAdapter().getCount());
        assertEquals(2, titles(quick).size());
        // containsAll because the panel's order for playlist songs is not part of this check.
        assertTrue(titles(quick).containsAll(BY_NAME.subList(3, 5)));
        // The panel saves the playlist it shows, under PLAYLIST/playlistid.
        assertEquals(playlist, prefs("PLAYLIST").getLong("playlistid", -1));

        click(main.findViewById(R.id.ll_quick_star));
        assertEquals(Arrays.asList("Harbor Lights"), titles(quick));
        // quick_type 1 records the star tab, the same value the next test presets to open on
        // starred songs.
        assertEquals(1, prefs("PLAYLIST").getInt("quick_type", 0));
    }

    // A quick-panel row plays that song with the panel's list as the queue.
    @Test
    public void quickPanelRowPlaysItsSong() throws Exception {
        // Stars library entries 2 to 4, so the panel lists three songs.
        for (SongData song : library.subList(2, 5)) {
            new MusicLikeDB().insertDb(app, song.getId(), MusicLikeDB.TYPE_SONG);
        }
        // commit writes at once, so the launch below reads the star tab as the saved choice.
        prefs("PLAYLIST").edit().putInt("quick_type", 1).commit();
        MainActivity main = launchMain();
        ListView quick = (ListView) main.findViewById(R.id.lv_quickmenu_list);
        List<String> shown = titles(quick);

        // Position 1 plays the second row shown.
        quick.performItemClick(null, 1, 1);
        StarHost.settle();

        // Repeat mode 1, set in library(), keeps the short sample song playing, so isPlaying stays
        // true after the settle.
        assertTrue(imp.isPlaying());
        assertEquals(shown.get(1), imp.getMusicName());
        List<String> queued = new ArrayList<>();
        // Maps each saved queue id back to its title through library. Equality then means the
        // queue holds exactly the panel's rows in the panel's order.
        for (String id : savedQueue(app)) {
            for (SongData s : library) if (s.getId().equals(id)) queued.add(s.getTitle());
        }
        assertEquals(shown, queued);
    }

    // Choosing a tab is remembered and shows the sort spinner; a new start opens that tab.
    @Test
    public void chosenHomeTabIsRememberedAndShowsSortSpinner() throws Exception {
        MainActivity main = launchMain();
        // The first child of the tabs view holds one child per tab, indexed as the pager's pages
        // are.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(4).performClick();
        // Frames let the pager's scroll to tab 4 run through.
        frames(main);

        // main_view keeps the chosen tab index, with 1 as the default read here.
        assertEquals(4, prefs("PREF_UI").getInt("main_view", 1));
        // The sort control shows on tab 4 and is gone on tab 3.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_action_quick).getVisibility());
        tabs.getChildAt(3).performClick();
        frames(main);
        assertEquals(View.GONE, main.findViewById(R.id.ll_action_quick).getVisibility());

        // A fresh launch reads main_view back and opens on tab 3.
        assertEquals(3, ((ViewPager) launchMain().findViewById(R.id.pager)).getCurrentItem());
    }

    // The sort spinner writes order_type and the home lists come back in that order.
    @Test
    public void sortSpinnerReordersHomeSongs() throws Exception {
        MainActivity main = launchMain();

        ((Spinner) main.findViewById(R.id.sp_actionbar_order)).setSelection(2);
        // The settle lets the spinner's selection listener run.
        StarHost.settle();

        assertEquals(2, prefs("PREF_UI").getInt("order_type", 0));
        // Choosing an order finishes the screen and starts a new one, which the last line
        // launches.
        assertTrue(main.isFinishing());
        List<String> reversed = new ArrayList<>(BY_NAME);
        Collections.reverse(reversed);
        // order_type 2 lists the same five songs in reverse title order.
        assertEquals(reversed, titles(songTab(launch(MainActivity.class, shadowOf(main).getNextStartedActivity()))));
    }

    // The check button puts the shown list into edit mode; back leaves it.
    @Test
    public void checkButtonEntersEditModeAndBackLeavesIt() throws Exception {
        MainActivity main = launchMain();
        View check = main.findViewById(R.id.ib_actionbar_check);
        assertEquals(View.VISIBLE, check.getVisibility());

        // The check button is visible on the song tab, so this click enters edit mode for that
        // list.
        click(check);
        View editBar = main.findViewById(R.id.action_bar_check_mode_layout);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        assertTrue(fragment(main, SongListFragment.class).getActionMode());

        // Back leaves edit mode first without finishing the screen.
        main.onBackPressed();
        StarHost.settle();
        assertEquals(View.GONE, editBar.getVisibility());
        assertFalse(fragment(main, SongListFragment.class).getActionMode());
        assertFalse(main.isFinishing());
    }
}
