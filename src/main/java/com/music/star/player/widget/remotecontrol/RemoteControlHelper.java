/*
 * Registers a RemoteControlClientCompat's underlying platform client with the AudioManager, so
 * that its state and metadata reach the lock screen and other remote controls.
 */
package com.music.star.player.widget.remotecontrol;

import android.media.AudioManager;

/**
 * Registers the service's remote control client with the audio manager.
 */
@SuppressWarnings("deprecation")
public class RemoteControlHelper {

	public static void registerRemoteControlClient(AudioManager audioManager,
			RemoteControlClientCompat remoteControlClient) {
		// The client's media-button intent should already be registered through MediaButtonHelper,
		// or the remote control buttons have nowhere to go.
		audioManager.registerRemoteControlClient(remoteControlClient.getActualRemoteControlClientObject());
	}
}
