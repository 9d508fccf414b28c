/*
 * Holds the broadcast action string used to ask for a playlist refresh.
 */
package com.music.star.player.common;

public class ActionConstants {

    public static final String ACTION_REFRESH_PLAYLIST     = "com.music.star.player.refreshplaylist";

}
