/*
 * Runs an equalizer screen with up to ten vertical band bars, knobs for bass and virtualizer
 * strength, three on/off switches and a music-volume bar, and pushes their values to a bound
 * IMusicPlayer service. onStart binds the service. When it connects, the band count and level
 * range are read from it, and setEq restores bars, labels and knob positions from the state kept
 * by EqualizerStateDB. Bar and knob moves reach the service at once, but only while the matching
 * flag (mShareEq, mShareBass or mShareVirtual) is 1; these flags mirror the SETTING preferences.
 * Each bar's progress is its level minus minEQLevel, and storeEqState saves snapshots and applies
 * switched effects on a background thread.
 */
package com.music.star.player.audiofx;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.data.EqPresetsData;
import com.music.star.player.data.EqStateData;
import com.music.star.player.database.EqualizerStateDB;
import com.music.star.player.fragment.dialog.EqDialogFragment;
import com.music.star.player.listener.BaseMessageListener;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.ServiceUtil;
import com.music.star.player.view.VerticalSeekBar;
import com.music.star.player.view.knob.RoundKnobButton;
import com.music.star.player.view.knob.Singleton;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EqualizerActivity extends FragmentActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Application object, used here only as the source of the device preset list after the service
     * has been asked to publish it.
     */
    protected MyApplication myApp;
    /**
     * The SETTING preferences: the keys equalizer, bass and virtual hold 1 for on and 0 for off,
     * and read as 0 when absent.
     */
    private SharedPreferences mSettingPref;
    /**
     * Message code for the bass job in mHandler; onClickEq also passes this value to storeEqState,
     * where effect code 1 selects the equalizer switch.
     */
    private static final int BASSBOOST = 1;
    /**
     * Rotary knobs built in code and added to frame_bass and frame_virtual; each reports a 0..100
     * percentage to its listener on rotation.
     */
    RoundKnobButton base_rk, virtual_rk;
    RelativeLayout frame_bass, frame_virtual;
    /**
     * Fourteen bass dial overlays: index 0 is shown while the bass switch is off, and indexes 1 to
     * 13 step through the knob percentage; viewBass keeps exactly one of them visible.
     */
    ImageView iv_bass_dial_0, iv_bass_dial_1, iv_bass_dial_2, iv_bass_dial_3, iv_bass_dial_4,
            iv_bass_dial_5, iv_bass_dial_6, iv_bass_dial_7, iv_bass_dial_8, iv_bass_dial_9,
            iv_bass_dial_10, iv_bass_dial_11, iv_bass_dial_12, iv_bass_dial_13;
    /**
     * Fourteen virtualizer dial overlays, used by viewVirtual with the same indexing as the bass
     * set.
     */
    ImageView iv_vir_dial_0, iv_vir_dial_1, iv_vir_dial_2, iv_vir_dial_3, iv_vir_dial_4,
            iv_vir_dial_5, iv_vir_dial_6, iv_vir_dial_7, iv_vir_dial_8, iv_vir_dial_9,
            iv_vir_dial_10, iv_vir_dial_11, iv_vir_dial_12, iv_vir_dial_13;
    ImageView iv_bass_switch, iv_virtual_switch;
    TextView tv_eq_preset_name;
    LinearLayout ll_eq_preset, ll_eq_preset_save;
    /**
     * Containers for bars 6 to 10, made visible by setEq only when the service reports at least
     * that many bands.
     */
    LinearLayout ll_eq_seekbar_6, ll_eq_seekbar_7, ll_eq_seekbar_8, ll_eq_seekbar_9,
            ll_eq_seekbar_10;
    /**
     * Band bars, where bar n drives band index n-1 on the service. Progress is level minus
     * minEQLevel, so with the default range a bar runs 0..3000 and 1500 is the flat middle.
     */
    VerticalSeekBar sb_eq_1, sb_eq_2, sb_eq_3, sb_eq_4, sb_eq_5,
            sb_eq_6, sb_eq_7, sb_eq_8, sb_eq_9, sb_eq_10;

    /**
     * Center-frequency labels, filled once in setEq from the service's values.
     */
    TextView tv_eq_cf_1, tv_eq_cf_2, tv_eq_cf_3, tv_eq_cf_4, tv_eq_cf_5,
            tv_eq_cf_6, tv_eq_cf_7, tv_eq_cf_8, tv_eq_cf_9, tv_eq_cf_10;
    /**
     * Gain labels, each showing its band level divided by 100 with integer truncation; for
     * example, level 650 shows 6 and level -650 shows -6.
     */
    TextView tv_eq_user_1, tv_eq_user_2, tv_eq_user_3, tv_eq_user_4, tv_eq_user_5,
            tv_eq_user_6, tv_eq_user_7, tv_eq_user_8, tv_eq_user_9, tv_eq_user_10;

    ImageView iv_eq_switch;

    /**
     * Band count, replaced by the service's value in onServiceConnected. Bars 1 to 5 are handled
     * unconditionally throughout, while bars 6 to 10 are checked against this count.
     */
    int numberOfBands = 5;
    /**
     * Level range, replaced by the service's range on connection and reset to ±1500 if reading it
     * throws; every bar's max is set to maxEQLevel minus minEQLevel.
     */
    int minEQLevel = -1500, maxEQLevel = 1500;
    /**
     * Bound player service: null before the binding completes and again after onStop or a
     * disconnect. Every call on it sits inside a try block that logs failures.
     */
    IMusicPlayer mService;
    LinearLayout ll_eq_layout, ll_equal_back;
    /**
     * Stays null if setLayoutVolunm throws before fetching it; onKeyDown then catches the
     * resulting exception and falls through to default key handling.
     */
    AudioManager audioManager = null;
    SeekBar sb_eq_volumn;
    /**
     * On/off flags (1 or 0) that mirror the preference keys and gate the live pushes from bars and
     * knobs to the service.
     */
    int mShareEq = 0, mShareBass = 0, mShareVirtual = 0;
    /**
     * Last knob percentages (0..100). They are kept while a switch is off, so turning it back on
     * reapplies the same strength, percent times 10.
     */
    int mBassPercent = 0, mVirtualPercent = 0;
    /**
     * Last music-stream volume index read at setup or written by the volume bar.
     */
    int mVolumnValue = 0;

    /**
     * The theme is applied before setContentView so the inflated views use it, and the hardware
     * volume keys are tied to the music stream. Setup runs band bars and the equalizer switch
     * first, then the knobs and their switches, then the volume bar. The service is bound only
     * later in onStart, so band count and level range still hold their field defaults here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.MY_THEME == 1) {
            this.setTheme(R.style.appTheme_Light);
        }
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_equalizer);
        myApp = (MyApplication) getApplicationContext();
        mSettingPref = getSharedPreferences("SETTING", MODE_PRIVATE);

        ll_equal_back = (LinearLayout) this.findViewById(R.id.ll_equal_back);
        ll_equal_back.setOnClickListener(this);
        setLayout();
        setLayoutBassAndVirtual();
        setLayoutVolunm();
    }

    /**
     * Shared scaling helper: InitGUIFrame is called with this activity before any Scale call in
     * setLayoutBassAndVirtual.
     */
    Singleton m_Inst = Singleton.getInstance();
    /**
     * Token returned by bindToService in onStart and handed back to unbindFromService in onStop.
     */
    private ServiceUtil.ServiceToken mToken;

    /**
     * Binds the player service each time the activity starts; srvConn then fills mService and
     * calls setEq once the binding completes.
     */
    @Override
    protected void onStart() {
        mToken = ServiceUtil.bindToService(this, srvConn);
        super.onStart();
    }

    /**
     * Unbinds, drops the service reference, then saves bars, preset name and knob percentages.
     * Because switchOn is false, storeEqState only writes the database and makes no call on the
     * now-null mService.
     */
    @Override
    protected void onStop() {
        ServiceUtil.unbindFromService(mToken);
        mService = null;
        storeEqState(false, true, 0);
        super.onStop();
    }

    /**
     * Sets up the music-volume bar, whose range is the stream's maximum index and whose start is
     * the current index. The listener is attached after setProgress, so the initial sync does not
     * write the volume back. Later changes, from touch or from onKeyDown, are written with flags
     * 0, which shows no system volume panel.
     */
    private void setLayoutVolunm() {
        sb_eq_volumn = (SeekBar) findViewById(R.id.sb_eq_volumn);

        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            sb_eq_volumn.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            sb_eq_volumn.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            mVolumnValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            sb_eq_volumn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    // Writes the bar position straight to the music stream and records it in
                    // mVolumnValue.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    mVolumnValue = progress;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles volume up and down itself: it steps the music stream by one index with the system
     * panel shown, reads the resulting index back into the bar, and consumes the key. Reading the
     * index back keeps the bar in step with the index the system actually accepted. Other keys,
     * and any exception (for example a null audioManager), go to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {

            if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1
                        , AudioManager.FLAG_SHOW_UI);
                // If this changes the bar's progress, the bar's listener also runs and writes the
                // same index again, this time without flags.
                sb_eq_volumn.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1,
                        AudioManager.FLAG_SHOW_UI);
                sb_eq_volumn.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                return true;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds both knobs, connects their rotation to the service and to the dial overlays, and sets
     * the bass and virtualizer switches from preferences. The knobs start at 0 percent; setEq
     * moves them to the saved percentages once the service has connected.
     */
    private void setLayoutBassAndVirtual() {
        m_Inst.InitGUIFrame(this);

        iv_bass_dial_0 = (ImageView) findViewById(R.id.iv_bass_dial_0);
        iv_bass_dial_1 = (ImageView) findViewById(R.id.iv_bass_dial_1);
        iv_bass_dial_2 = (ImageView) findViewById(R.id.iv_bass_dial_2);
        iv_bass_dial_3 = (ImageView) findViewById(R.id.iv_bass_dial_3);
        iv_bass_dial_4 = (ImageView) findViewById(R.id.iv_bass_dial_4);
        iv_bass_dial_5 = (ImageView) findViewById(R.id.iv_bass_dial_5);
        iv_bass_dial_6 = (ImageView) findViewById(R.id.iv_bass_dial_6);
        iv_bass_dial_7 = (ImageView) findViewById(R.id.iv_bass_dial_7);
        iv_bass_dial_8 = (ImageView) findViewById(R.id.iv_bass_dial_8);
        iv_bass_dial_9 = (ImageView) findViewById(R.id.iv_bass_dial_9);
        iv_bass_dial_10 = (ImageView) findViewById(R.id.iv_bass_dial_10);
        iv_bass_dial_11 = (ImageView) findViewById(R.id.iv_bass_dial_11);
        iv_bass_dial_12 = (ImageView) findViewById(R.id.iv_bass_dial_12);
        iv_bass_dial_13 = (ImageView) findViewById(R.id.iv_bass_dial_13);

        iv_vir_dial_0 = (ImageView) findViewById(R.id.iv_vir_dial_0);
        iv_vir_dial_1 = (ImageView) findViewById(R.id.iv_vir_dial_1);
        iv_vir_dial_2 = (ImageView) findViewById(R.id.iv_vir_dial_2);
        iv_vir_dial_3 = (ImageView) findViewById(R.id.iv_vir_dial_3);
        iv_vir_dial_4 = (ImageView) findViewById(R.id.iv_vir_dial_4);
        iv_vir_dial_5 = (ImageView) findViewById(R.id.iv_vir_dial_5);
        iv_vir_dial_6 = (ImageView) findViewById(R.id.iv_vir_dial_6);
        iv_vir_dial_7 = (ImageView) findViewById(R.id.iv_vir_dial_7);
        iv_vir_dial_8 = (ImageView) findViewById(R.id.iv_vir_dial_8);
        iv_vir_dial_9 = (ImageView) findViewById(R.id.iv_vir_dial_9);
        iv_vir_dial_10 = (ImageView) findViewById(R.id.iv_vir_dial_10);
        iv_vir_dial_11 = (ImageView) findViewById(R.id.iv_vir_dial_11);
        iv_vir_dial_12 = (ImageView) findViewById(R.id.iv_vir_dial_12);
        iv_vir_dial_13 = (ImageView) findViewById(R.id.iv_vir_dial_13);


        frame_bass = (RelativeLayout) findViewById(R.id.frame_bass);
        frame_virtual = (RelativeLayout) findViewById(R.id.frame_virtual);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Knob made from the dial and point drawables at 168 units, converted through
        // m_Inst.Scale, and centered in frame_bass.
        base_rk = new RoundKnobButton(this,
                R.drawable.dial,
                R.drawable.dial_point,
                R.drawable.dial_point,
                m_Inst.Scale(168), m_Inst.Scale(168));

        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        frame_bass.addView(base_rk, params);

        base_rk.setRotorPercentage(0);
        base_rk.SetState(true);

        base_rk.SetListener(new RoundKnobButton.RoundKnobButtonListener() {
            public void onStateChange(boolean newstate) {
            }

            // Records the percentage and sends percent times 10 as bass strength, but only while
            // the bass switch is on (37 gives 370). It then refreshes the overlay. If the service
            // is not connected while the switch is on, the call throws, the overlay is not updated
            // for that rotation and the error is logged.
            public void onRotate(int percentage) {
                try {
                    mBassPercent = percentage;
                    if (mShareBass == 1) {
                        mService.setBassStrength(percentage * 10);
                    }
                    viewBassPoint(percentage);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });

        virtual_rk = new RoundKnobButton(this,
                R.drawable.dial,
                R.drawable.dial_point,
                R.drawable.dial_point,
                m_Inst.Scale(168),
                m_Inst.Scale(168));

        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        frame_virtual.addView(virtual_rk, params);

        virtual_rk.setRotorPercentage(0);
        virtual_rk.SetState(true);

        virtual_rk.SetListener(new RoundKnobButton.RoundKnobButtonListener() {
            public void onStateChange(boolean newstate) {
            }

            // Same flow as the bass knob: the percentage is stored, percent times 10 goes to
            // setVirtualStrength only while the virtualizer switch is on, and the overlay follows.
            public void onRotate(int percentage) {
                try {
                    mVirtualPercent = percentage;
                    if (mShareVirtual == 1) {
                        mService.setVirtualStrength(percentage * 10);
                    }
                    viewVirtualPoint(percentage);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });

        // Each switch image follows its stored flag, and a click toggles it through onClickBass or
        // onClickVirtual.
        iv_bass_switch = (ImageView) findViewById(R.id.iv_bass_switch);
        mShareBass = mSettingPref.getInt("bass", 0);
        if (mShareBass == 1) {
            iv_bass_switch.setImageResource(R.drawable.btn_sw_on);
        } else {
            iv_bass_switch.setImageResource(R.drawable.btn_sw_off);
        }
        iv_bass_switch.setOnClickListener(this);

        iv_virtual_switch = (ImageView) findViewById(R.id.iv_virtual_switch);
        mShareVirtual = mSettingPref.getInt("virtual", 0);
        if (mShareVirtual == 1) {
            iv_virtual_switch.setImageResource(R.drawable.btn_sw_on);
        } else {
            iv_virtual_switch.setImageResource(R.drawable.btn_sw_off);
        }
        iv_virtual_switch.setOnClickListener(this);

    }

    /**
     * Looks up the preset rows, the ten bars with their frequency and gain labels, and the
     * equalizer switch. No bar listener is attached here; setEq does that after restoring
     * progress. With the equalizer flag on, thumbs change to the on drawable without reapplying
     * progress, using numberOfBands as it stands before the service connects.
     */
    private void setLayout() {

        ll_eq_preset = (LinearLayout) this.findViewById(R.id.ll_eq_preset);
        ll_eq_preset_save = (LinearLayout) this.findViewById(R.id.ll_eq_preset_save);
        ll_eq_preset.setOnClickListener(this);
        ll_eq_preset_save.setOnClickListener(this);

        tv_eq_preset_name = (TextView) findViewById(R.id.tv_eq_preset_name);

        ll_eq_seekbar_6 = (LinearLayout) findViewById(R.id.ll_eq_seekbar_6);
        ll_eq_seekbar_7 = (LinearLayout) findViewById(R.id.ll_eq_seekbar_7);
        ll_eq_seekbar_8 = (LinearLayout) findViewById(R.id.ll_eq_seekbar_8);
        ll_eq_seekbar_9 = (LinearLayout) findViewById(R.id.ll_eq_seekbar_9);
        ll_eq_seekbar_10 = (LinearLayout) findViewById(R.id.ll_eq_seekbar_10);

        sb_eq_1 = (VerticalSeekBar) findViewById(R.id.sb_eq_1);
        sb_eq_2 = (VerticalSeekBar) findViewById(R.id.sb_eq_2);
        sb_eq_3 = (VerticalSeekBar) findViewById(R.id.sb_eq_3);
        sb_eq_4 = (VerticalSeekBar) findViewById(R.id.sb_eq_4);
        sb_eq_5 = (VerticalSeekBar) findViewById(R.id.sb_eq_5);
        sb_eq_6 = (VerticalSeekBar) findViewById(R.id.sb_eq_6);
        sb_eq_7 = (VerticalSeekBar) findViewById(R.id.sb_eq_7);
        sb_eq_8 = (VerticalSeekBar) findViewById(R.id.sb_eq_8);
        sb_eq_9 = (VerticalSeekBar) findViewById(R.id.sb_eq_9);
        sb_eq_10 = (VerticalSeekBar) findViewById(R.id.sb_eq_10);

        tv_eq_cf_1 = (TextView) findViewById(R.id.tv_eq_cf_1);
        tv_eq_cf_2 = (TextView) findViewById(R.id.tv_eq_cf_2);
        tv_eq_cf_3 = (TextView) findViewById(R.id.tv_eq_cf_3);
        tv_eq_cf_4 = (TextView) findViewById(R.id.tv_eq_cf_4);
        tv_eq_cf_5 = (TextView) findViewById(R.id.tv_eq_cf_5);
        tv_eq_cf_6 = (TextView) findViewById(R.id.tv_eq_cf_6);
        tv_eq_cf_7 = (TextView) findViewById(R.id.tv_eq_cf_7);
        tv_eq_cf_8 = (TextView) findViewById(R.id.tv_eq_cf_8);
        tv_eq_cf_9 = (TextView) findViewById(R.id.tv_eq_cf_9);
        tv_eq_cf_10 = (TextView) findViewById(R.id.tv_eq_cf_10);

        tv_eq_user_1 = (TextView) findViewById(R.id.tv_eq_user_1);
        tv_eq_user_2 = (TextView) findViewById(R.id.tv_eq_user_2);
        tv_eq_user_3 = (TextView) findViewById(R.id.tv_eq_user_3);
        tv_eq_user_4 = (TextView) findViewById(R.id.tv_eq_user_4);
        tv_eq_user_5 = (TextView) findViewById(R.id.tv_eq_user_5);
        tv_eq_user_6 = (TextView) findViewById(R.id.tv_eq_user_6);
        tv_eq_user_7 = (TextView) findViewById(R.id.tv_eq_user_7);
        tv_eq_user_8 = (TextView) findViewById(R.id.tv_eq_user_8);
        tv_eq_user_9 = (TextView) findViewById(R.id.tv_eq_user_9);
        tv_eq_user_10 = (TextView) findViewById(R.id.tv_eq_user_10);

        iv_eq_switch = (ImageView) findViewById(R.id.iv_eq_switch);
        mShareEq = mSettingPref.getInt("equalizer", 0);
        if (mShareEq == 1) {
            iv_eq_switch.setImageResource(R.drawable.btn_sw_on);
            viewEqThumb(true, false);
        } else {
            iv_eq_switch.setImageResource(R.drawable.btn_sw_off);
        }
        iv_eq_switch.setOnClickListener(this);
    }

    /**
     * Swaps every band thumb up to numberOfBands between the on and off drawables, leaving bars
     * beyond that alone. When reapplyProgress is true, each bar is set again to its own progress
     * after the swap.
     */
    private void viewEqThumb(boolean iseffect, boolean reapplyProgress) {
        if (iseffect == true) {
            sb_eq_1.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
            sb_eq_2.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
            sb_eq_3.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
            sb_eq_4.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
            sb_eq_5.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
            if (numberOfBands >= 6)
                sb_eq_6.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));

            if (numberOfBands >= 7)
                sb_eq_7.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));

            if (numberOfBands >= 8)
                sb_eq_8.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
            if (numberOfBands >= 9)
                sb_eq_9.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
            if (numberOfBands >= 10)
                sb_eq_10.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
        } else {
            sb_eq_1.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
            sb_eq_2.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
            sb_eq_3.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
            sb_eq_4.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
            sb_eq_5.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
            if (numberOfBands >= 6)
                sb_eq_6.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));

            if (numberOfBands >= 7)
                sb_eq_7.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));

            if (numberOfBands >= 8)
                sb_eq_8.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
            if (numberOfBands >= 9)
                sb_eq_9.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
            if (numberOfBands >= 10)
                sb_eq_10.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
        }
        if (reapplyProgress == true) {
            sb_eq_1.setProgressAndThumb(sb_eq_1.getProgress());
            sb_eq_2.setProgressAndThumb(sb_eq_2.getProgress());
            sb_eq_3.setProgressAndThumb(sb_eq_3.getProgress());
            sb_eq_4.setProgressAndThumb(sb_eq_4.getProgress());
            sb_eq_5.setProgressAndThumb(sb_eq_5.getProgress());
            if (numberOfBands >= 6) {
                sb_eq_6.setProgressAndThumb(sb_eq_6.getProgress());
            }

            if (numberOfBands >= 7)
                sb_eq_7.setProgressAndThumb(sb_eq_7.getProgress());

            if (numberOfBands >= 8)
                sb_eq_8.setProgressAndThumb(sb_eq_8.getProgress());

            if (numberOfBands >= 9)
                sb_eq_9.setProgressAndThumb(sb_eq_9.getProgress());

            if (numberOfBands >= 10)
                sb_eq_10.setProgressAndThumb(sb_eq_10.getProgress());
        }
    }

    /**
     * Restores the screen from saved state once the service is available. For each band up to
     * numberOfBands, it sets the bar range, labels the center frequency and applies the stored
     * progress and gain label. It then places both knobs and their overlays. Bars 6 to 10 get this
     * activity as listener inside their own blocks, and bars 1 to 5 at the end, always after their
     * progress is set.
     */
    private void setEq() {

        try {
            EqStateData eqStateData = EqualizerStateDB.getEqStateDb(this);
            // The name stored with the state becomes the displayed preset name.
            tv_eq_preset_name.setText(eqStateData.getStatusName());

            if (numberOfBands >= 1) {
                // With the default range the max is 3000. A stored 2150 gives level 650 and label
                // 6; a stored 850 gives level -650 and label -6, since the division truncates
                // toward zero.
                sb_eq_1.setMax(maxEQLevel - minEQLevel);
                // The service frequency is divided by 1000 before getStrCentFreq chooses between
                // the Hz and kHz forms.
                tv_eq_cf_1.setText(getStrCentFreq(mService.getCenterFreq(0) / 1000));

                // A stored -1 means the band has no saved value, so the bar is set to -minEQLevel,
                // the flat middle, and its label reads 0.
                if (eqStateData.getBand1() == -1) {
                    sb_eq_1.setProgressAndThumb(-minEQLevel);
                    tv_eq_user_1.setText("0");
                } else {
                    sb_eq_1.setProgressAndThumb(eqStateData.getBand1());
                    tv_eq_user_1.setText(
                            "" + (short) (eqStateData.getBand1() + minEQLevel) / 100);
                }
            }

            if (numberOfBands >= 2) {
                sb_eq_2.setMax(maxEQLevel - minEQLevel);
                tv_eq_cf_2.setText(getStrCentFreq(mService.getCenterFreq(1) / 1000));

                if (eqStateData.getBand2() == -1) {
                    sb_eq_2.setProgressAndThumb(-minEQLevel);
                    tv_eq_user_2.setText("0");
                } else {
                    sb_eq_2.setProgressAndThumb(eqStateData.getBand2());
                    tv_eq_user_2.setText(
                            "" + (short) (eqStateData.getBand2() + minEQLevel) / 100);
                }
            }
            if (numberOfBands >= 3) {
                sb_eq_3.setMax(maxEQLevel - minEQLevel);
                tv_eq_cf_3.setText(getStrCentFreq(mService.getCenterFreq(2) / 1000));

                if (eqStateData.getBand3() == -1) {
                    sb_eq_3.setProgressAndThumb(-minEQLevel);
                    tv_eq_user_3.setText("0");
                } else {
                    sb_eq_3.setProgressAndThumb(eqStateData.getBand3());
                    tv_eq_user_3.setText(
                            "" + (short) (eqStateData.getBand3() + minEQLevel) / 100);
                }
            }
            if (numberOfBands >= 4) {
                sb_eq_4.setMax(maxEQLevel - minEQLevel);
                tv_eq_cf_4.setText(getStrCentFreq(mService.getCenterFreq(3) / 1000));

                if (eqStateData.getBand4() == -1) {
                    sb_eq_4.setProgressAndThumb(-minEQLevel);
                    tv_eq_user_4.setText("0");
                } else {
                    sb_eq_4.setProgressAndThumb(eqStateData.getBand4());
                    tv_eq_user_4.setText(
                            "" + (short) (eqStateData.getBand4() + minEQLevel) / 100);
                }
            }
            if (numberOfBands >= 5) {
                sb_eq_5.setMax(maxEQLevel - minEQLevel);
                tv_eq_cf_5.setText(getStrCentFreq(mService.getCenterFreq(4) / 1000));

                if (eqStateData.getBand5() == -1) {
                    sb_eq_5.setProgressAndThumb(-minEQLevel);
                    tv_eq_user_5.setText("0");
                } else {
                    sb_eq_5.setProgressAndThumb(eqStateData.getBand5());
                    tv_eq_user_5.setText(
                            "" + (short) (eqStateData.getBand5() + minEQLevel) / 100);
                }
            }
            if (numberOfBands >= 6) {
                // The container is shown only when the service reports a sixth band; the same
                // pattern repeats for bars 7 to 10.
                ll_eq_seekbar_6.setVisibility(View.VISIBLE);
                sb_eq_6.setMax(maxEQLevel - minEQLevel);
                tv_eq_cf_6.setText(getStrCentFreq(mService.getCenterFreq(5) / 1000));

                if (eqStateData.getBand6() == -1) {
                    sb_eq_6.setProgressAndThumb(-minEQLevel);
                    tv_eq_user_6.setText("0");
                } else {
                    sb_eq_6.setProgressAndThumb(eqStateData.getBand6());
                    tv_eq_user_6.setText(
                            "" + (short) (eqStateData.getBand6() + minEQLevel) / 100);
                }
                sb_eq_6.setOnSeekBarChangeListener(this);
            }
            if (numberOfBands >= 7) {
                ll_eq_seekbar_7.setVisibility(View.VISIBLE);
                sb_eq_7.setMax(maxEQLevel - minEQLevel);
                tv_eq_cf_7.setText(getStrCentFreq(mService.getCenterFreq(6) / 1000));

                if (eqStateData.getBand7() == -1) {
                    sb_eq_7.setProgressAndThumb(-minEQLevel);
                    tv_eq_user_7.setText("0");
                } else {
                    sb_eq_7.setProgressAndThumb(eqStateData.getBand7());
                    tv_eq_user_7.setText(
                            "" + (short) (eqStateData.getBand7() + minEQLevel) / 100);
                }
                sb_eq_7.setOnSeekBarChangeListener(this);
            }
            if (numberOfBands >= 8) {
                ll_eq_seekbar_8.setVisibility(View.VISIBLE);
                sb_eq_8.setMax(maxEQLevel - minEQLevel);
                tv_eq_cf_8.setText(getStrCentFreq(mService.getCenterFreq(7) / 1000));

                if (eqStateData.getBand8() == -1) {
                    sb_eq_8.setProgressAndThumb(-minEQLevel);
                    tv_eq_user_8.setText("0");
                } else {
                    sb_eq_8.setProgressAndThumb(eqStateData.getBand8());
                    tv_eq_user_8.setText(
                            "" + (short) (eqStateData.getBand8() + minEQLevel) / 100);
                }
                sb_eq_8.setOnSeekBarChangeListener(this);
            }
            if (numberOfBands >= 9) {
                ll_eq_seekbar_9.setVisibility(View.VISIBLE);
                sb_eq_9.setMax(maxEQLevel - minEQLevel);
                tv_eq_cf_9.setText(getStrCentFreq(mService.getCenterFreq(8) / 1000));

                if (eqStateData.getBand9() == -1) {
                    sb_eq_9.setProgressAndThumb(-minEQLevel);
                    tv_eq_user_9.setText("0");
                } else {
                    sb_eq_9.setProgressAndThumb(eqStateData.getBand9());
                    tv_eq_user_9.setText(
                            "" + (short) (eqStateData.getBand9() + minEQLevel) / 100);
                }
                sb_eq_9.setOnSeekBarChangeListener(this);
            }
            if (numberOfBands >= 10) {
                ll_eq_seekbar_10.setVisibility(View.VISIBLE);
                sb_eq_10.setMax(maxEQLevel - minEQLevel);
                tv_eq_cf_10.setText(getStrCentFreq(mService.getCenterFreq(9) / 1000));

                if (eqStateData.getBand10() == -1) {
                    sb_eq_10.setProgressAndThumb(-minEQLevel);
                    tv_eq_user_10.setText("0");
                } else {
                    sb_eq_10.setProgressAndThumb(eqStateData.getBand10());
                    tv_eq_user_10.setText(
                            "" + (short) (eqStateData.getBand10() + minEQLevel) / 100);
                }
                sb_eq_10.setOnSeekBarChangeListener(this);
            }

            // Knobs and overlays take the stored percentages. The two fields are set as well, so
            // later switch toggles and rotations start from these values.
            base_rk.setRotorPercentage(eqStateData.getBass());
            virtual_rk.setRotorPercentage(eqStateData.getVirtual());

            mBassPercent = eqStateData.getBass();
            mVirtualPercent = eqStateData.getVirtual();
            viewBassPoint(mBassPercent);
            viewVirtualPoint(mVirtualPercent);

            // Bars 1 to 5 are registered only after every restored value is in place.
            sb_eq_1.setOnSeekBarChangeListener(this);
            sb_eq_2.setOnSeekBarChangeListener(this);
            sb_eq_3.setOnSeekBarChangeListener(this);
            sb_eq_4.setOnSeekBarChangeListener(this);
            sb_eq_5.setOnSeekBarChangeListener(this);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Formats a frequency value. Below 1000 it prints the integer with Hz. Otherwise it divides by
     * 1000 and formats with DecimalFormat(".#"), which keeps at most one decimal and drops a
     * trailing .0. For example, 910 gives 910Hz, 3600 gives 3.6kHz and 14000 gives 14kHz. If
     * formatting throws, the empty string is returned.
     */
    private String getStrCentFreq(int cf) {
        String strcf = "";
        try {
            DecimalFormat decimalFormat = new DecimalFormat(".#");
            if (cf < 1000) {
                strcf = cf + "Hz";
            } else {
                strcf = decimalFormat.format((float) cf / 1000) + "kHz";
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return strcf;
    }

    /**
     * Routes clicks by view id. The three switches toggle their effects, the preset row opens the
     * preset list dialog, the save row opens the save dialog seeded with the current bar
     * positions, and the back row finishes the activity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_eq_switch) {
            onClickEq();
        } else if (view.getId() == R.id.iv_bass_switch) {
            onClickBass();
        } else if (view.getId() == R.id.iv_virtual_switch) {
            onClickVirtual();
        } else if (view.getId() == R.id.ll_eq_preset) {
            EqDialogFragment eqNamePresetDialogFragment = EqDialogFragment.newInstance();
            eqNamePresetDialogFragment.setType(EqDialogFragment.EQ_PRESET);
            eqNamePresetDialogFragment.setListener(new EqSetPresetMessageListener());
            eqNamePresetDialogFragment.setNumberOfBands(numberOfBands);
            // Device presets are fetched from the service only when the band count is not 5; with
            // 5 bands the dialog gets no device list.
            if (numberOfBands != 5) {
                eqNamePresetDialogFragment.setArrayDevicePresetData(getDevicePreset());
            }
            eqNamePresetDialogFragment.show(getSupportFragmentManager(), "preset_select");
        } else if (view.getId() == R.id.ll_eq_preset_save) {
            EqDialogFragment eqNamePresetDialogFragment = EqDialogFragment.newInstance();
            eqNamePresetDialogFragment.setType(EqDialogFragment.EQ_PRESET_SAVE);
            eqNamePresetDialogFragment.setListener(new EqSetPresetMessageListener());
            // The save dialog receives bar progress values, not levels, through getNowPresetData.
            eqNamePresetDialogFragment.setEqPresetData(getNowPresetData());
            eqNamePresetDialogFragment.show(getSupportFragmentManager(), "preset_select");
        } else if (view.getId() == R.id.ll_equal_back) {
            finish();
        }

    }

    /**
     * Toggles the equalizer flag, stores it in preferences and swaps the bar thumbs, reapplying
     * progress. Turning it off also turns bass and virtualizer off: both flags are forced to 1
     * first, so the toggles that follow always land on off, each sending strength 0. Finally
     * storeEqState runs with effect code 1, which maps to setUseEqualizer(on); the database is
     * written only when switching on.
     */
    private void onClickEq() {

        boolean on = false;
        if (mShareEq == 1) {
            iv_eq_switch.setImageResource(R.drawable.btn_sw_off);

            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt("equalizer", 0);
            editor.apply();

            mShareEq = 0;
            viewEqThumb(false, true);

            mShareBass = 1;
            mShareVirtual = 1;
            onClickBass();
            onClickVirtual();

        } else {
            iv_eq_switch.setImageResource(R.drawable.btn_sw_on);

            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt("equalizer", 1);
            editor.apply();

            mShareEq = 1;
            viewEqThumb(true, true);
            on = true;
        }
        try {

            // BASSBOOST holds 1, the code storeEqState treats as the equalizer switch.
            storeEqState(true, on, BASSBOOST);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Toggles the bass flag and its preference, and refreshes the overlay (index 0 when off). It
     * then hands effect code 2 to storeEqState: switching on applies mBassPercent times 10,
     * switching off applies 0. The percentage itself is kept, so switching back on restores the
     * same strength.
     */
    private void onClickBass() {
        boolean on = false;
        if (mShareBass == 1) {
            iv_bass_switch.setImageResource(R.drawable.btn_sw_off);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt("bass", 0);
            editor.apply();
            mShareBass = 0;
        } else {
            iv_bass_switch.setImageResource(R.drawable.btn_sw_on);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt("bass", 1);
            editor.apply();
            mShareBass = 1;
            on = true;
        }
        viewBassPoint(mBassPercent);
        try {
            storeEqState(true, on, 2);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Same toggle as onClickBass, but for the virtualizer, using preference key virtual and effect
     * code 3.
     */
    private void onClickVirtual() {
        boolean on = false;
        if (mShareVirtual == 1) {
            iv_virtual_switch.setImageResource(R.drawable.btn_sw_off);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt("virtual", 0);
            editor.apply();
            mShareVirtual = 0;
        } else {
            iv_virtual_switch.setImageResource(R.drawable.btn_sw_on);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt("virtual", 1);
            editor.apply();
            mShareVirtual = 1;
            on = true;
        }
        viewVirtualPoint(mVirtualPercent);
        try {
            storeEqState(true, on, 3);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The service is asked to publish its device presets first, and the list is then read from the
     * application object. Any failure returns the empty list created at the start.
     */
    private ArrayList<EqPresetsData> getDevicePreset() {
        ArrayList<EqPresetsData> eqPresetsData = new ArrayList<EqPresetsData>();
        try {
            mService.setDevicePreset();
            eqPresetsData = myApp.getDevicePreset();
        } catch (Exception e) {
            Logger.error(e);
        }
        return eqPresetsData;
    }

    /**
     * Builds a snapshot of the bars for the save dialog, marked userSave 1. Values are raw
     * progress (level minus minEQLevel), the same form that setEqPreset applies back. Bands above
     * numberOfBands keep whatever defaults a new EqPresetsData has.
     */
    private EqPresetsData getNowPresetData() {
        EqPresetsData eqPresetsData = new EqPresetsData();
        try {
            eqPresetsData.setUserSave(1);
            eqPresetsData.setBand1(sb_eq_1.getProgress());
            eqPresetsData.setBand2(sb_eq_2.getProgress());
            eqPresetsData.setBand3(sb_eq_3.getProgress());
            eqPresetsData.setBand4(sb_eq_4.getProgress());
            eqPresetsData.setBand5(sb_eq_5.getProgress());
            if (numberOfBands >= 6)
                eqPresetsData.setBand6(sb_eq_6.getProgress());
            if (numberOfBands >= 7)
                eqPresetsData.setBand7(sb_eq_7.getProgress());
            if (numberOfBands >= 8)
                eqPresetsData.setBand8(sb_eq_8.getProgress());
            if (numberOfBands >= 9)
                eqPresetsData.setBand9(sb_eq_9.getProgress());
            if (numberOfBands >= 10)
                eqPresetsData.setBand10(sb_eq_10.getProgress());
        } catch (Exception e) {
            Logger.error(e);
        }
        return eqPresetsData;

    }

    /**
     * Applies a device preset by its id through the service, first switching the equalizer on if
     * it is off. It then reads the resulting band levels back to place the bars and labels. For
     * example, with min -1500 a level of -300 gives progress 1200 and label -3.
     */
    private void setDevicePresetProgress(EqPresetsData eqPresetsData) {

        tv_eq_preset_name.setText(eqPresetsData.getPresetName());

        try {
            if (mShareEq == 0) {
                iv_eq_switch.setImageResource(R.drawable.btn_sw_on);

                SharedPreferences.Editor editor = mSettingPref.edit();
                editor.putInt("equalizer", 1);
                editor.apply();

                mShareEq = 1;
                viewEqThumb(true, true);
            }
            mService.usePreset(eqPresetsData.getDevicePresetId());

            // Listeners are removed while the bars move, so onProgressChanged does not run for
            // these changes and send the levels back through setBandLevel. They are reattached
            // once every bar is placed.
            sb_eq_1.setOnSeekBarChangeListener(null);
            sb_eq_2.setOnSeekBarChangeListener(null);
            sb_eq_3.setOnSeekBarChangeListener(null);
            sb_eq_4.setOnSeekBarChangeListener(null);
            sb_eq_5.setOnSeekBarChangeListener(null);

            // The level is cast to short before the integer division by 100, so the label is a
            // truncated whole number.
            tv_eq_user_1.setText("" + (short) mService.getBandLevel(0) / 100);
            tv_eq_user_2.setText("" + (short) mService.getBandLevel(1) / 100);
            tv_eq_user_3.setText("" + (short) mService.getBandLevel(2) / 100);
            tv_eq_user_4.setText("" + (short) mService.getBandLevel(3) / 100);
            tv_eq_user_5.setText("" + (short) mService.getBandLevel(4) / 100);

            sb_eq_1.setProgressAndThumb(mService.getBandLevel(0) - minEQLevel);
            sb_eq_2.setProgressAndThumb(mService.getBandLevel(1) - minEQLevel);
            sb_eq_3.setProgressAndThumb(mService.getBandLevel(2) - minEQLevel);
            sb_eq_4.setProgressAndThumb(mService.getBandLevel(3) - minEQLevel);
            sb_eq_5.setProgressAndThumb(mService.getBandLevel(4) - minEQLevel);

            // Bars 6 to 10 are detached, set and reattached inside their own blocks, each guarded
            // by the band count.
            if (numberOfBands >= 6) {
                sb_eq_6.setOnSeekBarChangeListener(null);
                tv_eq_user_6.setText("" + (short) mService.getBandLevel(5) / 100);
                sb_eq_6.setProgressAndThumb(mService.getBandLevel(5) - minEQLevel);
                sb_eq_6.setOnSeekBarChangeListener(this);
            }

            if (numberOfBands >= 7) {
                sb_eq_7.setOnSeekBarChangeListener(null);
                tv_eq_user_7.setText("" + (short) mService.getBandLevel(6) / 100);
                sb_eq_7.setProgressAndThumb(mService.getBandLevel(6) - minEQLevel);
                sb_eq_7.setOnSeekBarChangeListener(this);
            }

            if (numberOfBands >= 8) {
                sb_eq_8.setOnSeekBarChangeListener(null);
                tv_eq_user_8.setText("" + (short) mService.getBandLevel(7) / 100);
                sb_eq_8.setProgressAndThumb(mService.getBandLevel(7) - minEQLevel);
                sb_eq_8.setOnSeekBarChangeListener(this);
            }

            if (numberOfBands >= 9) {
                sb_eq_9.setOnSeekBarChangeListener(null);
                tv_eq_user_9.setText("" + (short) mService.getBandLevel(8) / 100);
                sb_eq_9.setProgressAndThumb(mService.getBandLevel(8) - minEQLevel);
                sb_eq_9.setOnSeekBarChangeListener(this);
            }

            if (numberOfBands >= 10) {
                sb_eq_10.setOnSeekBarChangeListener(null);
                tv_eq_user_10.setText("" + (short) mService.getBandLevel(9) / 100);
                sb_eq_10.setProgressAndThumb(mService.getBandLevel(9) - minEQLevel);
                sb_eq_10.setOnSeekBarChangeListener(this);
            }
            sb_eq_1.setOnSeekBarChangeListener(this);
            sb_eq_2.setOnSeekBarChangeListener(this);
            sb_eq_3.setOnSeekBarChangeListener(this);
            sb_eq_4.setOnSeekBarChangeListener(this);
            sb_eq_5.setOnSeekBarChangeListener(this);

        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Applies a stored preset by moving the bars to its progress values and showing its name. It
     * neither switches the equalizer on nor calls the service itself; anything further depends on
     * the bars' attached listener.
     */
    private void setEqPreset(EqPresetsData eqPresetsData) {

        tv_eq_preset_name.setText(eqPresetsData.getPresetName());
        sb_eq_1.setProgressAndThumb(eqPresetsData.getBand1());
        sb_eq_2.setProgressAndThumb(eqPresetsData.getBand2());
        sb_eq_3.setProgressAndThumb(eqPresetsData.getBand3());
        sb_eq_4.setProgressAndThumb(eqPresetsData.getBand4());
        sb_eq_5.setProgressAndThumb(eqPresetsData.getBand5());
        if (numberOfBands >= 6) {
            sb_eq_6.setProgressAndThumb(eqPresetsData.getBand6());
        }

        if (numberOfBands >= 7) {
            sb_eq_7.setProgressAndThumb(eqPresetsData.getBand7());
        }

        if (numberOfBands >= 8) {
            sb_eq_8.setProgressAndThumb(eqPresetsData.getBand8());
        }
        if (numberOfBands >= 9) {
            sb_eq_9.setProgressAndThumb(eqPresetsData.getBand9());
        }
        if (numberOfBands >= 10) {
            sb_eq_10.setProgressAndThumb(eqPresetsData.getBand10());
        }
    }

    /**
     * Receives the preset chosen in EqDialogFragment. With 5 bands every preset is applied as
     * stored bar values; otherwise the preset's userSave value decides between the service path
     * and bar values.
     */
    class EqSetPresetMessageListener implements BaseMessageListener.EqPresetMessageListener {

        @Override
        public void setPreset(EqPresetsData eqPresetsData) {
            if (numberOfBands == 5) {
                setEqPreset(eqPresetsData);
            } else {
                // userSave 0 marks a preset provided by the device
                if (eqPresetsData.getUserSave() == 0) {
                    setDevicePresetProgress(eqPresetsData);
                } else {
                    setEqPreset(eqPresetsData);
                }
            }
        }

        @Override
        public void loadCompleate() {
        }
    }

    /**
     * Maps bar n to band index n-1, updates its label from level = minEQLevel + progress, and
     * sends that level as a short only while the equalizer flag is 1. fromUser is ignored, so
     * programmatic moves reach the service too. For example, progress 2000 with min -1500 gives
     * level 500 and label 5.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (seekBar.getId() == R.id.sb_eq_1) {
                tv_eq_user_1.setText("" + (short) (minEQLevel + progress) / 100);
                if (mShareEq == 1)
                    mService.setBandLevel(0, (short) (progress + minEQLevel));
            } else if (seekBar.getId() == R.id.sb_eq_2) {
                tv_eq_user_2.setText("" + (short) (minEQLevel + progress) / 100);
                if (mShareEq == 1)
                    mService.setBandLevel(1, (short) (progress + minEQLevel));
            } else if (seekBar.getId() == R.id.sb_eq_3) {
                tv_eq_user_3.setText("" + (short) (minEQLevel + progress) / 100);
                if (mShareEq == 1)
                    mService.setBandLevel(2, (short) (progress + minEQLevel));
            } else if (seekBar.getId() == R.id.sb_eq_4) {
                tv_eq_user_4.setText("" + (short) (minEQLevel + progress) / 100);
                if (mShareEq == 1)
                    mService.setBandLevel(3, (short) (progress + minEQLevel));
            } else if (seekBar.getId() == R.id.sb_eq_5) {
                tv_eq_user_5.setText("" + (short) (minEQLevel + progress) / 100);
                if (mShareEq == 1)
                    mService.setBandLevel(4, (short) (progress + minEQLevel));
            } else if (seekBar.getId() == R.id.sb_eq_6) {
                tv_eq_user_6.setText("" + (short) (minEQLevel + progress) / 100);
                if (mShareEq == 1)
                    mService.setBandLevel(5, (short) (progress + minEQLevel));
            } else if (seekBar.getId() == R.id.sb_eq_7) {
                tv_eq_user_7.setText("" + (short) (minEQLevel + progress) / 100);
                if (mShareEq == 1)
                    mService.setBandLevel(6, (short) (progress + minEQLevel));
            } else if (seekBar.getId() == R.id.sb_eq_8) {
                tv_eq_user_8.setText("" + (short) (minEQLevel + progress) / 100);
                if (mShareEq == 1)
                    mService.setBandLevel(7, (short) (progress + minEQLevel));
            } else if (seekBar.getId() == R.id.sb_eq_9) {
                tv_eq_user_9.setText("" + (short) (minEQLevel + progress) / 100);
                if (mShareEq == 1)
                    mService.setBandLevel(8, (short) (progress + minEQLevel));
            } else if (seekBar.getId() == R.id.sb_eq_10) {
                tv_eq_user_10.setText("" + (short) (minEQLevel + progress) / 100);
                if (mShareEq == 1)
                    mService.setBandLevel(9, (short) (progress + minEQLevel));
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * When a drag ends, the preset name changes to Custom, so the next storeEqState snapshot
     * records that name.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tv_eq_preset_name.setText("Custom");
    }

    /**
     * On connection it replaces the band count and level range with the service's values. If a
     * read throws, the range goes back to ±1500 and the count keeps whatever was read before the
     * failure. It then restores the screen. On disconnect mService becomes null, and later calls
     * on it fail inside their try blocks.
     */
    ServiceConnection srvConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mService = IMusicPlayer.Stub.asInterface(service);
            try {
                numberOfBands = mService.getNumberOfBands();
                minEQLevel = mService.getMinBandLevel();
                maxEQLevel = mService.getMaxBandLevel();

            } catch (Exception e) {
                minEQLevel = -1500;
                maxEQLevel = 1500;
                Logger.error(e);
            }
            // setEq runs only after the range is known, because bar maxima, restored positions and
            // labels all depend on minEQLevel and maxEQLevel.
            setEq();
        }
    };

    /**
     * Does its work on a new thread. When on is true, it saves all ten bars' progress, the shown
     * preset name and both knob percentages through deleteAndInsertDb. When switchOn is true, it
     * applies the effect code: 1 sets equalizer use, 2 sets bass strength to percent times 10 or
     * 0, and 3 does the same for the virtualizer. Any other code, such as the 0 from onStop,
     * applies nothing. Failures are logged.
     */
    private void storeEqState(final boolean switchOn, final boolean on, final int effect) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    if (on == true) {
                        // Save the current state to the database
                        EqStateData eqStateData = new EqStateData();
                        eqStateData.setBand1(sb_eq_1.getProgress());
                        eqStateData.setBand2(sb_eq_2.getProgress());
                        eqStateData.setBand3(sb_eq_3.getProgress());
                        eqStateData.setBand4(sb_eq_4.getProgress());
                        eqStateData.setBand5(sb_eq_5.getProgress());
                        // All ten bars are saved whatever numberOfBands is; bars beyond it keep
                        // whatever progress they already have.
                        eqStateData.setBand6(sb_eq_6.getProgress());
                        eqStateData.setBand7(sb_eq_7.getProgress());
                        eqStateData.setBand8(sb_eq_8.getProgress());
                        eqStateData.setBand9(sb_eq_9.getProgress());
                        eqStateData.setBand10(sb_eq_10.getProgress());

                        // The displayed preset name is saved, so a drag that set Custom is
                        // remembered as Custom.
                        eqStateData.setStatusName(tv_eq_preset_name.getText().toString());
                        eqStateData.setBass(mBassPercent);
                        eqStateData.setVirtual(mVirtualPercent);

                        EqualizerStateDB.deleteAndInsertDb(EqualizerActivity.this, eqStateData);

                    }
                    // Apply the switched effect on the service
                    if (switchOn == true) {
                        if (effect == 1) {
                            mService.setUseEqualizer(on);
                        } else if (effect == 2) {
                            if (on == true) {
                                mService.setBassStrength(mBassPercent * 10);
                            } else {
                                mService.setBassStrength(0);
                            }
                        } else if (effect == 3) {
                            if (on == true) {
                                mService.setVirtualStrength(mVirtualPercent * 10);
                            } else {
                                mService.setVirtualStrength(0);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        t.start();

    }

    /**
     * Schedules a message 400 ms ahead after removing any pending message with the same code, so a
     * burst of calls ends in a single run after the last one. obtainMessage does not enqueue, so
     * removing before sending leaves the new message intact.
     */
    void runMessageDelayed(int msg) {
        Message m = mHandler.obtainMessage(msg);
        mHandler.removeMessages(msg);
        mHandler.sendMessageDelayed(m, 400);
    }

    /**
     * For the BASSBOOST code, when the bass flag is on, it enables bass on the service and sets
     * the strength from mBassPercent times 10; other codes are ignored.
     */
    protected final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BASSBOOST:
                    try {
                        if (mShareBass == 1) {
                            mService.setBassEnable(true);
                            for (int i = 0; i < 10; i++) {
                                mService.setBassStrength(mBassPercent * 10);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Chooses the virtualizer overlay: index 0 when the switch is off, otherwise one of 13 ranges
     * of roughly 8 percent each. For example, 45 falls in 42 to 49 and shows index 6, and 100
     * shows index 13. A percentage outside 0..100 matches no branch and leaves the overlays
     * unchanged.
     */
    private void viewVirtualPoint(int virtualPercent) {
        if (mShareVirtual == 0) {
            viewVirtual(0);
        } else {
            if (virtualPercent >= 0 && virtualPercent < 9) {
                viewVirtual(1);
            } else if (virtualPercent >= 9 && virtualPercent < 17) {
                viewVirtual(2);
            } else if (virtualPercent >= 17 && virtualPercent < 25) {
                viewVirtual(3);
            } else if (virtualPercent >= 25 && virtualPercent < 33) {
                viewVirtual(4);
            } else if (virtualPercent >= 33 && virtualPercent < 42) {
                viewVirtual(5);
            } else if (virtualPercent >= 42 && virtualPercent < 50) {
                viewVirtual(6);
            } else if (virtualPercent >= 50 && virtualPercent < 58) {
                viewVirtual(7);
            } else if (virtualPercent >= 58 && virtualPercent < 66) {
                viewVirtual(8);
            } else if (virtualPercent >= 66 && virtualPercent < 74) {
                viewVirtual(9);
            } else if (virtualPercent >= 74 && virtualPercent < 82) {
                viewVirtual(10);
            } else if (virtualPercent >= 82 && virtualPercent < 91) {
                viewVirtual(11);
            } else if (virtualPercent >= 91 && virtualPercent < 98) {
                viewVirtual(12);
            } else if (virtualPercent >= 98 && virtualPercent <= 100) {
                viewVirtual(13);
            }
        }
    }

    /**
     * Shows the overlay whose index matches and hides the other 13 with INVISIBLE, which keeps
     * their space in the layout; an index outside 0..13 hides all of them.
     */
    private void viewVirtual(int dialIndex) {
        if (dialIndex == 0) {
            iv_vir_dial_0.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_0.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 1) {
            iv_vir_dial_1.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_1.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 2) {
            iv_vir_dial_2.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_2.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 3) {
            iv_vir_dial_3.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_3.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 4) {
            iv_vir_dial_4.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_4.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 5) {
            iv_vir_dial_5.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_5.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 6) {
            iv_vir_dial_6.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_6.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 7) {
            iv_vir_dial_7.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_7.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 8) {
            iv_vir_dial_8.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_8.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 9) {
            iv_vir_dial_9.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_9.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 10) {
            iv_vir_dial_10.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_10.setVisibility(View.INVISIBLE);
        }
        if (dialIndex == 11) {
            iv_vir_dial_11.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_11.setVisibility(View.INVISIBLE);
        }
        if (dialIndex == 12) {
            iv_vir_dial_12.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_12.setVisibility(View.INVISIBLE);
        }
        if (dialIndex == 13) {
            iv_vir_dial_13.setVisibility(View.VISIBLE);
        } else {
            iv_vir_dial_13.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same mapping as viewVirtualPoint, applied to the bass overlays: off shows index 0, 8 percent
     * shows 1, 9 shows 2, and 97 shows 12.
     */
    private void viewBassPoint(int bassPercent) {
        if (mShareBass == 0) {
            viewBass(0);
        } else {
            if (bassPercent >= 0 && bassPercent < 9) {
                viewBass(1);
            } else if (bassPercent >= 9 && bassPercent < 17) {
                viewBass(2);
            } else if (bassPercent >= 17 && bassPercent < 25) {
                viewBass(3);
            } else if (bassPercent >= 25 && bassPercent < 33) {
                viewBass(4);
            } else if (bassPercent >= 33 && bassPercent < 42) {
                viewBass(5);
            } else if (bassPercent >= 42 && bassPercent < 50) {
                viewBass(6);
            } else if (bassPercent >= 50 && bassPercent < 58) {
                viewBass(7);
            } else if (bassPercent >= 58 && bassPercent < 66) {
                viewBass(8);
            } else if (bassPercent >= 66 && bassPercent < 74) {
                viewBass(9);
            } else if (bassPercent >= 74 && bassPercent < 82) {
                viewBass(10);
            } else if (bassPercent >= 82 && bassPercent < 91) {
                viewBass(11);
            } else if (bassPercent >= 91 && bassPercent < 98) {
                viewBass(12);
            } else if (bassPercent >= 98 && bassPercent <= 100) {
                viewBass(13);
            }
        }
    }

    /**
     * Shows the bass overlay whose index matches and hides the other 13 with INVISIBLE; an index
     * outside 0..13 hides all of them.
     */
    private void viewBass(int dialIndex) {
        if (dialIndex == 0) {
            iv_bass_dial_0.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_0.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 1) {
            iv_bass_dial_1.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_1.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 2) {
            iv_bass_dial_2.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_2.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 3) {
            iv_bass_dial_3.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_3.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 4) {
            iv_bass_dial_4.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_4.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 5) {
            iv_bass_dial_5.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_5.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 6) {
            iv_bass_dial_6.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_6.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 7) {
            iv_bass_dial_7.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_7.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 8) {
            iv_bass_dial_8.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_8.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 9) {
            iv_bass_dial_9.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_9.setVisibility(View.INVISIBLE);
        }

        if (dialIndex == 10) {
            iv_bass_dial_10.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_10.setVisibility(View.INVISIBLE);
        }
        if (dialIndex == 11) {
            iv_bass_dial_11.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_11.setVisibility(View.INVISIBLE);
        }
        if (dialIndex == 12) {
            iv_bass_dial_12.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_12.setVisibility(View.INVISIBLE);
        }
        if (dialIndex == 13) {
            iv_bass_dial_13.setVisibility(View.VISIBLE);
        } else {
            iv_bass_dial_13.setVisibility(View.INVISIBLE);
        }
    }

    private void setLayoutEq() {
        try {
            ll_eq_layout = (LinearLayout) findViewById(R.id.ll_eq_layout);

            for (int j = 0; j < numberOfBands; j++) {
                LinearLayout.LayoutParams mLLParam = new LinearLayout.LayoutParams
                        (0, LinearLayout.LayoutParams.MATCH_PARENT);
                mLLParam.weight = 1;
                LinearLayout ll = new LinearLayout(this);
                ll.setLayoutParams(mLLParam);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setGravity(Gravity.CENTER_HORIZONTAL);

                LinearLayout.LayoutParams mSeekBarLLParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                mLLParam.weight = 1;
                VerticalSeekBar seekBar = new VerticalSeekBar(this);
                seekBar.setLayoutParams(mSeekBarLLParam);
                seekBar.setMinimumHeight((int) convertDpToPixel(4, this));
                seekBar.setThumbOffset((int) convertDpToPixel(9, this));
                seekBar.setProgressDrawable(getResources()
                        .getDrawable(R.drawable.seekbar_custom_eq));
                seekBar.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Converts dp to pixels by multiplying by densityDpi over DENSITY_DEFAULT (160). For example,
     * 9 dp at 480 dpi gives 27 px, and at 160 dpi the value is unchanged.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

}
