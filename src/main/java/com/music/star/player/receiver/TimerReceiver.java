/*
 * When its broadcast arrives, sends a close command broadcast and then marks the timer stopped by
 * writing 0 under timer in the SETTING preferences.
 */
package com.music.star.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.music.star.player.utils.Logger;

public class TimerReceiver extends BroadcastReceiver {

    public static final String ACTION_TIMER = "com.music.star.player.receiver.TIMER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is logged and swallowed so onReceive always returns normally.
        try {
            Intent i = new Intent("com.music.star.player.musicservicecommand.noticlose");
            // Sent before the preference write, so the close command goes out even if saving
            // fails.
            context.sendBroadcast(i);

            SharedPreferences mSharedPreferences = context.getSharedPreferences("SETTING",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor mSharedPreferencesEdit = mSharedPreferences.edit();
            mSharedPreferencesEdit.putInt("timer", 0); // value=0 is stop timer
            mSharedPreferencesEdit.apply();

        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
