/*
 * Holds constants shared through this interface: intent action strings, command name strings,
 * integer message codes and the shuffle and repeat modes. Interface fields are implicitly public,
 * static and final, so any class can use them as compile-time constants.
 */
package com.music.star.player;

public interface IMusicPlayerServiceCont {
	String REPEAT_ACTION = "com.music.star.player.musicservicecommand.repeat";
	String SHUFFLE_ACTION = "com.music.star.player.musicservicecommand.shuffle";

	String SERVICECMD = "com.music.star.player.musicservicecommand";
	/**
	 * This is the key string; the CMD values below are the command names paired with it.
	 */
	String CMDNAME = "command";
	String CMDTOGGLEPAUSE = "togglepause";
	String CMDSTOP = "stop";
	String CMDPAUSE = "pause";
	String CMDPREVIOUS = "previous";
	String CMDNEXT = "next";
	String CMDSHUFFLE = "shuffle";
	String CMDREPEAT = "repeat";

	String POSITION_CHANGED = "com.music.star.player.musicservicecommand.positionchanged";
	String VIEW_ACTION = "com.music.star.player.viewupdate";
	String VIEW_BLUR_ACTION = "com.music.star.player.viewupdateblur";
	String VIEW_ACTION_NOTSONGINFO = "com.music.star.player.notsonginfoviewupdate";
	String VIEW_BASE_ACTION = "com.music.star.player.viewbaseupdate";
	String VIEWUPDATE = "VIEWUPDATE";

	String PLAYSTATE_CHANGED = "com.music.star.player.playstatechanged";
	String PLAYMODE_CHANGED = "com.music.star.player.playmodechanged";
	String PLAYBACK_NETWORK_OUT_ACTION = "com.music.star.player.palybacknetworkout";
	String PLAYBACK_COMPLETE_ACTION = "com.music.star.player.playbackcomplete";
	String  TOWDEVICE_LIMIT_ACTION = "com.music.star.player.towdevicelimit";

	/**
	 * TRACK_ENDED and PLAYBACKSERVICE_STATUS share the value 1, so one switch cannot tell them
	 * apart.
	 */
	int TRACK_ENDED = 1;
	  
	int TRACK_ENDED_ONEMIN = 14;

	/**
	 * Codes used here are 1 to 6, 8 and 9, 11 to 13, with FADEIN at 10 and TRACK_ENDED_ONEMIN at
	 * 14; 7 is not defined.
	 */
	int PLAYBACKSERVICE_STATUS = 1;
	int RELEASE_WAKELOCK = 2;
	int SERVER_DIED = 3;
	int FOCUSCHANGE = 4;
	int FADEDOWN = 5;
	int FADEUP = 6;
	int NETWORK_OUT = 8;
	int TRACK_SKIP = 9;
    int NEXT_SERVICE = 11;
    int PREV_SERVICE = 12;
    int INITDATA = 13;
    
	/**
	 * Shuffle modes are 0 and 1.
	 */
	int SHUFFLE_NONE = 0;
	int SHUFFLE_NORMAL = 1;

	/**
	 * Repeat modes run from 0 to 2.
	 */
	int REPEAT_NONE = 0;
	int REPEAT_CURRENT = 1;
	int REPEAT_ALL = 2;

	String CHANGE_BUTTON_PLAY_ACTION  = "com.music.star.player.changebuttonplay";
	String CHANGE_BUTTON_PAUSE_ACTION  = "com.music.star.player.changebuttonpause";
	String PROGRESS_UPDATE_ACTION = "com.music.star.player.progressupdate";

	String CLOSE_NOTI_ACTION = "com.music.star.player.musicservicecommand.noticlose";
	String CMDNOADULT = "noadult";
	
	String TOGGLEPAUSE_ACTION = "com.music.star.player.musicservicecommand.togglepause";
	String PAUSE_ACTION = "com.music.star.player.musicservicecommand.pause";
	String NEXT_ACTION = "com.music.star.player.musicservicecommand.next";
	String PREVIOUS_ACTION = "com.music.star.player.musicservicecommand.previous";

	/**
	 * Takes the value 10, which lies between TRACK_SKIP and NEXT_SERVICE.
	 */
	int FADEIN = 10;
}
