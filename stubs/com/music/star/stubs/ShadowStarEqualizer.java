// Stands in for the device's equalizer effect (android.media.audiofx.Equalizer): five bands with a
// -1500..1500 mB level range and fixed centre frequencies, band levels that stay as set, and a few
// device presets that set the band levels when used.
package com.music.star.stubs;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(Equalizer.class)
public class ShadowStarEqualizer extends ShadowAudioEffect {

    private static final short MIN_LEVEL = -1500;
    private static final short MAX_LEVEL = 1500;
    /** Centre frequencies in milliHertz. */
    private static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
    private static final String[] PRESET_NAMES = {"Normal", "Classical", "Jazz", "Pop", "Rock"};
    private static final short[][] PRESET_LEVELS = {
            {300, 0, 0, 0, 300},
            {500, 300, -200, 400, 400},
            {400, 200, -200, 200, 500},
            {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}};

    private final short[] levels = new short[CENTER_FREQUENCIES.length];
    private short currentPreset = -1;

    /** The platform constructor reads preset names through native parameters; here they are fixed. */
    @Implementation
    protected void __constructor__(int priority, int audioSession) {
    }

    @Implementation
    protected short getNumberOfBands() {
        return (short) CENTER_FREQUENCIES.length;
    }

    @Implementation
    protected short[] getBandLevelRange() {
        return new short[] {MIN_LEVEL, MAX_LEVEL};
    }

    @Implementation
    protected void setBandLevel(short band, short level) {
        checkBand(band);
        if (level < MIN_LEVEL || level > MAX_LEVEL) {
            throw new IllegalArgumentException("AudioEffect: bad parameter value");
        }
        levels[band] = level;
    }

    @Implementation
    protected short getBandLevel(short band) {
        checkBand(band);
        return levels[band];
    }

    @Implementation
    protected int getCenterFreq(short band) {
        checkBand(band);
        return CENTER_FREQUENCIES[band];
    }

    @Implementation
    protected short getNumberOfPresets() {
        return (short) PRESET_NAMES.length;
    }

    @Implementation
    protected String getPresetName(short preset) {
        return preset >= 0 && preset < PRESET_NAMES.length ? PRESET_NAMES[preset] : "";
    }

    @Implementation
    protected void usePreset(short preset) {
        if (preset < 0 || preset >= PRESET_NAMES.length) {
            throw new IllegalArgumentException("AudioEffect: bad parameter value");
        }
        // A preset's levels here are always its fixed row in PRESET_LEVELS; on a device they come
        // from the effect itself.
        System.arraycopy(PRESET_LEVELS[preset], 0, levels, 0, levels.length);
        currentPreset = preset;
    }

    @Implementation
    protected short getCurrentPreset() {
        return currentPreset;
    }

    private static void checkBand(short band) {
        if (band < 0 || band >= CENTER_FREQUENCIES.length) {
            throw new IllegalArgumentException("AudioEffect: bad parameter value");
        }
    }
}
