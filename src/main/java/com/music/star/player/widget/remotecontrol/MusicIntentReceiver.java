/*
 * Turns system audio-output and media-button broadcasts into command intents for
 * MusicPlayerService. Each handled event builds an intent whose action names a command (pause,
 * togglepause, next or previous) and points it at the service through one ComponentName. It then
 * starts the service, with startForegroundService from Android O onward and startService before
 * that. The headset hook key is the one case with state: a static counter collects presses, and a
 * single delayed task fires 800 ms after the first press, picks the command from the count and
 * resets it.
 */
package com.music.star.player.widget.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;

import com.music.star.player.MusicPlayerService;
import com.music.star.player.utils.Logger;

public class MusicIntentReceiver extends BroadcastReceiver {

    /**
     * Static so the count carries across onReceive calls while the 800 ms window is open; only the
     * delayed task sets it back to 0.
     */
    static int clickCount = 0;
    int n_click = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Built once per broadcast and set on every command intent, so each one is delivered
        // explicitly to MusicPlayerService.
        ComponentName comp=new ComponentName(context, MusicPlayerService.class);

        // Fired when audio output is about to fall back to the speaker, for example when
        // headphones are unplugged; this sends pause rather than togglepause, so this event never
        // starts playback.
        if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService((new Intent("com.music.star.player.musicservicecommand.pause").setComponent(comp)));
            } else {
                context.startService((new Intent("com.music.star.player.musicservicecommand.pause").setComponent(comp)));
            }

        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            // A missing extras bundle or key event throws inside this block and is caught below,
            // so a malformed media-button intent is only logged.
            try {
                KeyEvent key = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                // Each press delivers a down and an up event; keeping only ACTION_DOWN counts a
                // press once.
                if (key.getAction() != KeyEvent.ACTION_DOWN) return;
                switch (key.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK: {
                        SharedPreferences prefs = context.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
                        // When the "headset" setting is 1 the hook key is ignored and the
                        // broadcast is not aborted, so other receivers still get it.
                        if (prefs.getInt("headset", 0) == 1) return;

                        // Clicks within 800 ms: one toggles playback, two skip to next, three go to previous.
                        clickCount++;
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                // The count is read when the task runs, not when it was posted, so
                                // presses that arrive during the wait decide the command; a count
                                // above 3 sends nothing.
                                if (clickCount == 1) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        context.startForegroundService((new Intent("com.music.star.player.musicservicecommand.togglepause").setComponent(comp)));
                                    } else {
                                        context.startService((new Intent("com.music.star.player.musicservicecommand.togglepause").setComponent(comp)));
                                    }
                                }
                                if (clickCount == 2) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        context.startForegroundService((new Intent("com.music.star.player.musicservicecommand.next").setComponent(comp)));
                                    } else {
                                        context.startService((new Intent("com.music.star.player.musicservicecommand.next").setComponent(comp)));
                                    }
                                }
                                if (clickCount == 3) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        context.startForegroundService((new Intent("com.music.star.player.musicservicecommand.previous").setComponent(comp)));
                                    } else {
                                        context.startService((new Intent("com.music.star.player.musicservicecommand.previous").setComponent(comp)));
                                    }
                                }
                                // Reset after every run so the next press opens a new window.
                                clickCount = 0;
                            }
                        };

                        // Only the first press schedules the task; for example, presses at 0, 300
                        // and 600 ms give one run at 800 ms with clickCount 3, which sends
                        // previous.
                        if (clickCount == 1) handler.postDelayed(r, 800L);
                        // Stops lower-priority receivers of the ordered media-button broadcast
                        // from also acting on the hook key; no other key case aborts.
                        abortBroadcast();
                        break;
                    }
                    // Stop is mapped to pause, the same command that becoming noisy sends.
                    case KeyEvent.KEYCODE_MEDIA_STOP: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService((new Intent("com.music.star.player.musicservicecommand.pause").setComponent(comp)));
                        } else {
                            context.startService((new Intent("com.music.star.player.musicservicecommand.pause").setComponent(comp)));
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService((new Intent("com.music.star.player.musicservicecommand.previous").setComponent(comp)));
                        } else {
                            context.startService((new Intent("com.music.star.player.musicservicecommand.previous").setComponent(comp)));
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService((new Intent("com.music.star.player.musicservicecommand.next").setComponent(comp)));
                        } else {
                            context.startService((new Intent("com.music.star.player.musicservicecommand.next").setComponent(comp)));
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService((new Intent("com.music.star.player.musicservicecommand.pause").setComponent(comp)));
                        } else {
                            context.startService((new Intent("com.music.star.player.musicservicecommand.pause").setComponent(comp)));
                        }
                        break;
                    }
                    // Play falls through to togglepause, so pressing play while music is playing
                    // pauses it.
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService((new Intent("com.music.star.player.musicservicecommand.togglepause").setComponent(comp)));
                        } else {
                            context.startService((new Intent("com.music.star.player.musicservicecommand.togglepause").setComponent(comp)));
                        }
                        break;
                    }
                    // Other key codes send nothing and the broadcast continues to later receivers.
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception in the media-button branch is logged and that event is dropped
                // without a command.
                Logger.error(e);
            }
        }
    }
}
