/*
 * Lets the user choose the 2x2 widget's background colour with four seek bars for alpha, red,
 * green and blue, previewed over the current wallpaper. The value is read from and written to the
 * "widget22" key of the "SETTING" preferences as "a,r,g,b", falling back to "136,0,0,0". On OK it
 * saves the value, then either asks MusicAppWidgetProvide2x2 to refresh only the background when
 * launched with data "2X2", or treats the launch as widget configuration: it has the widget
 * started and returns RESULT_OK with the widget id.
 */
package com.music.star.player.widget;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.Utils;

/**
 * Widget2X2设置窗口
 */

public class WidgetSet22Activity extends Activity implements View.OnClickListener {

    /**
     * Widget Type
     */
    public static final String WIDGET_STR_2X2 = "2X2";

    TextView tv_widget_setting_actionbar_title;
    ImageView iv_widget_setting_back;
    LinearLayout ll_widget_setting_background;

    SeekBar seekbar_trans;
    SeekBar seekbar_red;
    SeekBar seekbar_green;
    SeekBar seekbar_blue;
    Button bt_widget_set_cancel;
    Button bt_widget_set_default;
    Button bt_widget_set_ok;

    private SharedPreferences mSettingPref;

    /**
     * Stays 0 when the intent has no extras; otherwise the widget being configured, or
     * INVALID_APPWIDGET_ID when the extra is absent.
     */
    int mAppWidgetId;
    /**
     * Replaced in onCreate by getDataString, which is null when the intent carries no data.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated layout uses this theme.
        setTheme(R.style.appTheme_Light);
        setContentView(R.layout.activity_widget_setting);

        mSettingPref = getSharedPreferences("SETTING", Activity.MODE_PRIVATE);

        Intent intent = getIntent();
        type = intent.getDataString();
        Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {
            mAppWidgetId = intentExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            // The result is cancelled up front, so leaving by Back or Cancel reports a failed
            // configuration; only the OK path overrides it.
            setResult(RESULT_CANCELED);
        }

        init();
    }

    private void init() {
        tv_widget_setting_actionbar_title = (TextView) findViewById(R.id.tv_widget_setting_actionbar_title);
        tv_widget_setting_actionbar_title.setText(getResources().getString(R.string.widget_set_title) + "(" + WIDGET_STR_2X2 + ")");

        iv_widget_setting_back = (ImageView) findViewById(R.id.iv_widget_setting_back);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // The wallpaper sits behind the preview panel so the chosen transparency can be judged
        // against it.
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        iv_widget_setting_back.setImageDrawable(wallpaperDrawable);

        ll_widget_setting_background = (LinearLayout) findViewById(R.id.ll_widget_setting_background);

        seekbar_trans = (SeekBar) findViewById(R.id.seekbar_trans);
        seekbar_red = (SeekBar) findViewById(R.id.seekbar_red);
        seekbar_green = (SeekBar) findViewById(R.id.seekbar_green);
        seekbar_blue = (SeekBar) findViewById(R.id.seekbar_blue);
        seekbar_trans.setOnSeekBarChangeListener(onSeekbar_trans);
        seekbar_red.setOnSeekBarChangeListener(onSeekbar_red);
        seekbar_green.setOnSeekBarChangeListener(onSeekbar_green);
        seekbar_blue.setOnSeekBarChangeListener(onSeekbar_blue);

        bt_widget_set_cancel = (Button) findViewById(R.id.bt_widget_set_cancel);
        bt_widget_set_default = (Button) findViewById(R.id.bt_widget_set_default);
        bt_widget_set_ok = (Button) findViewById(R.id.bt_widget_set_ok);

        bt_widget_set_cancel.setOnClickListener(this);
        bt_widget_set_default.setOnClickListener(this);
        bt_widget_set_ok.setOnClickListener(this);

        try {
            String ss_color_str = mSettingPref.getString("widget22"
                    , "136,0,0,0");
            int[] ss_colors = Utils.getColorList(ss_color_str);
            if (ss_colors != null && ss_colors.length == 4) {
                // setProgress fires the listeners only when the value changes, so
                // changeColorBackground is called once more below to paint the preview anyway.
                seekbar_trans.setProgress(ss_colors[0]);
                seekbar_red.setProgress(ss_colors[1]);
                seekbar_green.setProgress(ss_colors[2]);
                seekbar_blue.setProgress(ss_colors[3]);

                changeColorBackground();
            }

        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_widget_set_cancel) {
            finish();
        } else if (view.getId() == R.id.bt_widget_set_default) {
            // Restores the same default as the preference fallback: alpha 136 on black.
            seekbar_trans.setProgress(136);
            seekbar_red.setProgress(0);
            seekbar_green.setProgress(0);
            seekbar_blue.setProgress(0);
            changeColorBackground();
        } else if (view.getId() == R.id.bt_widget_set_ok) {
            try {

                // Example: alpha 136 with red, green and blue at 0 gives "136,0,0,0", the format
                // init reads back.
                String value = seekbar_trans.getProgress() + ","
                        + seekbar_red.getProgress() + "," + seekbar_green.getProgress() + ","
                        + seekbar_blue.getProgress();

                SharedPreferences.Editor ed = mSettingPref.edit();
                ed.putString("widget22", value);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a read of the same preferences in this process right after
                // already sees the new value.
                ed.apply();

                // Data "2X2" marks a launch from the widget's own settings button; anything else,
                // including no data, is handled as widget configuration.
                if (type != null && WIDGET_STR_2X2.equals(type)) {
                    MusicAppWidgetProvide2x2.getInstance().setWidgetBackgroundForActivity(this);
                } else {
                    MusicAppWidgetProvide2x2.getInstance().startAppWidgetForActivity(this);

                    // Make sure we pass back the original appWidgetId
                    Intent resultValue = new Intent();
                    // The host needs the widget id back with RESULT_OK to keep the newly placed
                    // widget.
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    setResult(RESULT_OK, resultValue);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            // Runs even when saving throws, so OK always closes the screen.
            finish();

        }
    }

    /**
     * All four listeners do the same thing: any progress change, from the user or from
     * setProgress, recolours the preview.
     */
    SeekBar.OnSeekBarChangeListener onSeekbar_trans = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            changeColorBackground();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    SeekBar.OnSeekBarChangeListener onSeekbar_red = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            changeColorBackground();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    SeekBar.OnSeekBarChangeListener onSeekbar_green = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            changeColorBackground();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    SeekBar.OnSeekBarChangeListener onSeekbar_blue = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            changeColorBackground();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public void changeColorBackground() {
        // Progress values go straight into Color.argb in alpha, red, green, blue order; 136,0,0,0
        // gives black at about 53% opacity.
        int color = Color.argb(seekbar_trans.getProgress(), seekbar_red.getProgress(), seekbar_green.getProgress(), seekbar_blue.getProgress());
        ll_widget_setting_background.setBackgroundColor(color);
    }

}
