/*
 * Adds nothing, inheriting BasicFragment's service binding in onStart and onStop.
 */
package com.music.star.player.fragment;

public class BlankFragment extends BasicFragment {

}
