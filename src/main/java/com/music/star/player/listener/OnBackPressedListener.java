/*
 * Callback through which a back-button press can be passed to an implementer.
 */
package com.music.star.player.listener;

public interface OnBackPressedListener 
{
    public abstract void onBackPressed();
}
