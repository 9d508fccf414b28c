/*
 * Pairs a start and a bind of the player service and returns a token holding what unbinding needs,
 * so a screen can unbind later without keeping the connection itself.
 */
package com.music.star.player.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.music.star.player.MusicPlayerService;

/**
 * Binds screens to MusicPlayerService. Each screen binds in onStart and unbinds with the token in
 * onStop.
 */
public class ServiceUtil {

	/**
	 * One binding: the context that bound and its connection.
	 */
	public static class ServiceToken {
		/**
		 * Unbinding must go through the same context that bound, so it is kept with the
		 * connection.
		 */
		Context mContext;
		ServiceConnection mConnection;

		ServiceToken(Context context, ServiceConnection connection) {
			mContext = context;
			mConnection = connection;
		}
	}

	/**
	 * Starts the service, so playback outlives the screen, and binds callback to it.
	 *
	 * @return the token for unbindFromService, or null when the service cannot be bound
	 */
	public static ServiceToken bindToService(Context context, ServiceConnection callback) {
		context.startService(new Intent(context, MusicPlayerService.class));
		// With flags 0 the bind does not create the service itself; the startService call just
		// before it does.
		if (context.bindService(new Intent().setClass(context, MusicPlayerService.class), callback, 0)) {
			return new ServiceToken(context, callback);
		}
		return null;
	}

	/**
	 * Unbinds what bindToService bound. A null token (the binding failed) does nothing.
	 */
	public static void unbindFromService(ServiceToken token) {
		if (token == null) {
			return;
		}
		token.mContext.unbindService(token.mConnection);
	}
}
