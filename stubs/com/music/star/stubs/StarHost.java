// Stands in for the device a test runs the app on: mounted external storage, a music folder scanned
// into the media stand-in (which also tells the media player stand-in each song's duration), and
// Picasso's start-up provider, which the platform would start from the app's manifest, and the
// music service, which the platform creates in the app's process when a screen binds to it.
package com.music.star.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.MusicPlayerService;
import com.music.star.player.MyApplication;
import com.music.star.player.utils.MusicUtils;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

public final class StarHost {

    private StarHost() {
    }

    /** The sample music folder: -Dstar.music, else stubs/music under the working folder. */
    public static File sampleMusic() {
        return new File(System.getProperty("star.music", "stubs/music")).getAbsoluteFile();
    }

    /**
     * Sets the host up for one test. With copy, the files of musicDir are first copied into the
     * Music folder of external storage (so a test may change or delete them) and that folder is
     * scanned instead. Returns the folder scanned.
     */
    public static File setUp(Context context, File musicDir, boolean copy) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = musicDir.getAbsoluteFile();
        if (copy) {
            dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
            copyTree(musicDir, dir);
        }
        // Only this folder reaches the media tables; a device's scanner also covers the rest of
        // external storage, so files placed elsewhere stay unknown here.
        StarMediaProvider.get().scan(dir);
        Robolectric.setupContentProvider(PicassoProvider.class,
                context.getPackageName() + ".com.squareup.picasso");
        return dir;
    }

    /**
     * Creates MusicPlayerService as the platform does on the first bind, and hands its binder to
     * every later bind of the app's screens.
     */
    public static MusicPlayerService startService(Application app) {
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        // The binder is made once here, from onBind with an empty Intent, and the service exists
        // before any bind; the platform passes the binding Intent and creates the service on the
        // first bind.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.onBind(new Intent()));
        return service;
    }

    /** Starts the service, queues every song by title and plays the first, as a song list does. */
    public static MusicPlayerService startAndPlay(MyApplication app) throws Exception {
        MusicPlayerService service = startService(app);
        Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID}, null, null, MediaStore.Audio.Media.TITLE);
        long[] ids = new long[c.getCount()];
        for (int i = 0; c.moveToNext(); i++) {
            ids[i] = c.getLong(0);
        }
        c.close();
        app.setAllPlayData(MusicUtils.getSongDataListForDB(app, ids), 0);
        IMusicPlayer.Stub.asInterface(service.onBind(new Intent())).startListPlay(0);
        settle();
        return service;
    }

    /** Runs the main thread until the screen is still, giving background tasks time to post back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyTree(child, new File(to, child.getName()));
                }
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
