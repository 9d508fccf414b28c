/*
 * Registers a component with AudioManager so that headset and media button presses reach it,
 * through the platform method deprecated since API 21.
 */
package com.music.star.player.widget.remotecontrol;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers the receiver that gets the headset and media button presses.
 */
@SuppressWarnings("deprecation")
public class MediaButtonHelper {

	/**
	 * The receiver must be a manifest-declared component. The service passes the ComponentName of
	 * its media button receiver.
	 */
	public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager,
			ComponentName receiver) {
		audioManager.registerMediaButtonEventReceiver(receiver);
	}
}
