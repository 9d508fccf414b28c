// Stands in for the device's virtualizer effect (android.media.audiofx.Virtualizer): strength is
// supported and stays as set, 0..1000.
package com.music.star.stubs;

import android.media.audiofx.Virtualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(Virtualizer.class)
public class ShadowStarVirtualizer extends ShadowAudioEffect {

    private short strength;

    @Implementation
    protected boolean getStrengthSupported() {
        return true;
    }

    @Implementation
    protected void setStrength(short strength) {
        if (strength < 0 || strength > 1000) {
            throw new IllegalArgumentException("AudioEffect: bad parameter value");
        }
        this.strength = strength;
    }

    @Implementation
    protected short getRoundedStrength() {
        // Returns the value exactly as set; a device may round it to a strength it supports.
        return strength;
    }
}
