/*
 * Lets the user pick the background colour of the 4x4 music widget with four seek bars for alpha,
 * red, green and blue, and previews the result on a panel laid over the current wallpaper.
 * onCreate restores the saved choice from the "SETTING" preferences. Every seek bar change and the
 * Default button go through changeColorBackground to repaint the preview. OK stores the four
 * values as a comma-separated string and then hands off to MusicAppWidgetProvide4x4. The intent's
 * data string decides whether this run configures a new widget and returns its id, or only
 * recolours one already placed.
 */
package com.music.star.player.widget;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class WidgetSet44Activity extends Activity implements View.OnClickListener {
    /**
     * Data string that marks a launch for recolouring a placed widget rather than configuring a
     * new one.
     */
    public static final String WIDGET_STR_4X4 = "4X4";

    /**
     * Intent data string read in onCreate; it is null when the launching intent has no data, and
     * the OK branch then takes the configuration path.
     */
    String type = "";
    /**
     * Widget id from the launching extras; it stays 0 when there are no extras, and it is echoed
     * back in the OK result.
     */
    int mAppWidgetId;
    private SharedPreferences mSettingPref;

    // View
    TextView tv_widget_setting_actionbar_title;
    ImageView iv_widget_setting_back;

    /**
     * Preview panel whose background is repainted with the chosen ARGB colour.
     */
    LinearLayout ll_widget_setting_background;

    SeekBar seekbar_trans;
    SeekBar seekbar_red;
    SeekBar seekbar_green;
    SeekBar seekbar_blue;

    Button bt_widget_set_cancel;
    Button bt_widget_set_default;
    Button bt_widget_set_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.appTheme_Light);
        setContentView(R.layout.activity_widget_setting);

        mSettingPref = this.getSharedPreferences("SETTING", Context.MODE_PRIVATE);

        Intent mIntent = getIntent();
        type = mIntent.getDataString();

        Bundle extras = mIntent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // A cancelled result is set first so that leaving by back or Cancel reports failure to
            // the widget host, which then drops a widget being configured; only a successful OK
            // replaces it.
            setResult(RESULT_CANCELED);
        }

        tv_widget_setting_actionbar_title = (TextView) findViewById(R.id.tv_widget_setting_actionbar_title);
        tv_widget_setting_actionbar_title.setText(getResources().getString(R.string.widget_set_title) + "(4X4)");
        iv_widget_setting_back = (ImageView) findViewById(R.id.iv_widget_setting_back);
        // Shows the home-screen wallpaper behind the preview so the translucency can be judged
        // against it.
        iv_widget_setting_back.setImageDrawable(WallpaperManager.getInstance(WidgetSet44Activity.this).getDrawable());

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
            // Stored as "alpha,red,green,blue"; with nothing saved, the default 136,0,0,0 gives
            // black at 136/255, about 53% opaque.
            String value = mSettingPref.getString("widget44", "136,0,0,0");
            int[] color = Utils.getColorList(value);
            // Anything other than exactly four parsed values leaves the seek bars at their layout
            // values.
            if (color != null && color.length == 4) {
                seekbar_trans.setProgress(color[0]);
                seekbar_red.setProgress(color[1]);
                seekbar_green.setProgress(color[2]);
                seekbar_blue.setProgress(color[3]);
                // setProgress notifies listeners only when a value changes, so this call still
                // paints the preview when every saved value equals the bar's current one.
                changeColorBackground();
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Each of the four listeners ignores touch start and stop and repaints the preview on any
     * progress change, including changes made by setProgress in code.
     */
    SeekBar.OnSeekBarChangeListener onSeekbar_trans = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            changeColorBackground();
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekbar_red = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            changeColorBackground();
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekbar_green = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            changeColorBackground();
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekbar_blue = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            changeColorBackground();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_widget_set_cancel) {
            finish();
        } else if (v.getId() == R.id.bt_widget_set_default) {
            // These are the same values as the preference default, so Default matches a widget
            // that has never been saved; nothing is stored until OK.
            seekbar_trans.setProgress(136);
            seekbar_red.setProgress(0);
            seekbar_green.setProgress(0);
            seekbar_blue.setProgress(0);
            changeColorBackground();
        } else if (v.getId() == R.id.bt_widget_set_ok) {
            try {
                // For example alpha 136, red 255, green 0 and blue 0 is saved as "136,255,0,0",
                // the format read back in onCreate.
                String value = seekbar_trans.getProgress() + "," + seekbar_red.getProgress() + "," + seekbar_green.getProgress() + "," + seekbar_blue.getProgress();
                SharedPreferences.Editor editor = mSettingPref.edit();
                editor.putString("widget44", value);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
                // A "4X4" data string means an existing widget is only recoloured, and no result
                // is returned.
                if (type != null && WIDGET_STR_4X4.equals(type)) {
                    MusicAppWidgetProvide4x4.getInstance().setWidgetBackgroundForActivity(this);
                } else {
                    // Configuration path: the widget is started, then RESULT_OK returns the same
                    // widget id so the host keeps it.
                    MusicAppWidgetProvide4x4.getInstance().startAppWidgetForActivity(this);
                    Intent result = new Intent();
                    result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    setResult(RESULT_OK, result);
                }

            } catch (Exception e) {
                Logger.error(e);
            }
            // This runs even when saving failed; the result then stays cancelled unless setResult
            // was already reached.
            finish();
        }
    }

    /**
     * Reads all four bars fresh on each call, so any listener or button can call it without
     * passing values.
     */
    public void changeColorBackground() {
        int alpha = seekbar_trans.getProgress();
        int red = seekbar_red.getProgress();
        int green = seekbar_green.getProgress();
        int blue = seekbar_blue.getProgress();
        // Color.argb packs the components into one int, so 136,0,0,0 becomes 0x88000000.
        int color = Color.argb(alpha, red, green, blue);
        ll_widget_setting_background.setBackgroundColor(color);
    }
}
