/*
 * Wraps the platform RemoteControlClient, which is deprecated, and passes every call straight
 * through to it. The service builds one around a media-button PendingIntent and registers it with
 * RemoteControlHelper. It then sets the playback state and transport flags, and pushes song
 * metadata through MetadataEditorCompat chains that end in apply.
 */
package com.music.star.player.widget.remotecontrol;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * Holds the service's {@link RemoteControlClient}, which feeds the lock screen and other remote
 * controls with the play state, the transport buttons and the song's metadata.
 */
@SuppressWarnings("deprecation")
public class RemoteControlClientCompat {

	/**
	 * The single platform client for this wrapper's life. Every method below acts on this object.
	 */
	private final RemoteControlClient mActualRemoteControlClient;

	/**
	 * The intent is broadcast when a remote control button is pressed; the service aims it at
	 * its media button receiver.
	 */
	public RemoteControlClientCompat(PendingIntent pendingIntent) {
		mActualRemoteControlClient = new RemoteControlClient(pendingIntent);
	}

	/**
	 * Collects metadata changes until apply is called. With startEmpty true, values not put again
	 * are cleared.
	 */
	public MetadataEditorCompat editMetadata(boolean startEmpty) {
		return new MetadataEditorCompat(mActualRemoteControlClient.editMetadata(startEmpty));
	}

	/**
	 * Takes a RemoteControlClient.PLAYSTATE_* value.
	 */
	public void setPlaybackState(int state) {
		mActualRemoteControlClient.setPlaybackState(state);
	}

	/**
	 * Takes RemoteControlClient.FLAG_KEY_MEDIA_* values joined with |.
	 */
	public void setTransportControlFlags(int transportControlFlags) {
		mActualRemoteControlClient.setTransportControlFlags(transportControlFlags);
	}

	/**
	 * Package-private, so only RemoteControlHelper in this package can hand the raw client to
	 * AudioManager. Callers elsewhere see only the wrapper.
	 */
	RemoteControlClient getActualRemoteControlClientObject() {
		return mActualRemoteControlClient;
	}

	/**
	 * Chains the puts of one metadata update. The keys are MediaMetadataRetriever.METADATA_KEY_*
	 * values, and 100 (MetadataEditor.BITMAP_KEY_ARTWORK) for the artwork.
	 */
	public static class MetadataEditorCompat {

		/**
		 * One platform editor per editMetadata call. Its puts stay pending until apply.
		 */
		private final RemoteControlClient.MetadataEditor mActualMetadataEditor;

		/**
		 * Private, so an editor can only come from editMetadata, already bound to this client's
		 * platform editor.
		 */
		private MetadataEditorCompat(RemoteControlClient.MetadataEditor actualMetadataEditor) {
			mActualMetadataEditor = actualMetadataEditor;
		}

		/**
		 * Returning this lets a caller chain putString, putLong and putBitmap, then end with
		 * apply.
		 */
		public MetadataEditorCompat putString(int key, String value) {
			mActualMetadataEditor.putString(key, value);
			return this;
		}

		public MetadataEditorCompat putLong(int key, long value) {
			mActualMetadataEditor.putLong(key, value);
			return this;
		}

		public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
			mActualMetadataEditor.putBitmap(key, bitmap);
			return this;
		}

		/**
		 * Sends the collected values to the remote controls.
		 */
		public void apply() {
			mActualMetadataEditor.apply();
		}
	}
}
