// Stands in for the device's media player (android.media.MediaPlayer) where Robolectric's differs:
// release() drops the player's listeners, as the platform's does, so an error whose listener
// releases the player and returns false brings no completion callback afterwards.
package com.music.star.stubs;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class ShadowStarMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void _release() {
        super._release();
        setOnCompletionListener(null);
        setOnErrorListener(null);
        setOnPreparedListener(null);
        setOnInfoListener(null);
        setOnSeekCompleteListener(null);
    }
}
