// Start class: runs the app on the stand-in host the way a launcher starts it, prints what its
// first screen shows and saves a picture of that screen to target/star-start.png.
// Run: mvn -B test -Dtest=StarStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstar.music=FOLDER]
package com.music.star.stubs;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.music.star.player.MainActivity;
import com.music.star.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StarStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File music = StarHost.setUp(app, StarHost.sampleMusic(), false);
        System.out.println("Music folder: " + music + " (" + songCount(app) + " songs)");
        StarHost.startService(app);

        // The launch intent carries no flags, unlike a home-screen launcher, which starts an app
        // with FLAG_ACTIVITY_NEW_TASK set.
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        StarHost.settle();

        View decor = activity.getWindow().getDecorView();
        View title = activity.findViewById(R.id.tv_action_title);
        if (title instanceof TextView) {
            System.out.println("Title: " + ((TextView) title).getText());
        }
        List<View> found = new ArrayList<>();
        collect(decor, found);
        for (View v : found) {
            if (v instanceof com.astuetz.PagerSlidingTabStrip) {
                System.out.println("Tabs: " + String.join(" | ", texts(v)));
            } else {
                ListView list = (ListView) v;
                System.out.println("List (" + list.getCount() + " rows):");
                for (int i = 0; i < list.getChildCount(); i++) {
                    List<String> row = texts(list.getChildAt(i));
                    if (!row.isEmpty()) {
                        System.out.println("  " + String.join(" | ", row));
                    }
                }
            }
        }

        File png = new File("target", "star-start.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }

    private static int songCount(Application app) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"COUNT(*)"}, MediaStore.Audio.Media.IS_MUSIC + "=1", null, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The tab strips and lists on screen, in the order they stand in the view tree. */
    private static void collect(View v, List<View> found) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof com.astuetz.PagerSlidingTabStrip || v instanceof ListView) {
            found.add(v);
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), found);
            }
        }
    }

    /** The texts of the shown, non-empty TextViews under v. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) {
            return out;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }
}
