/*
 * Groups fixed values for the player: a select-mode broadcast action and its two extras, queue
 * insertion modes, album art sizes in pixels, the notification channel and an analytics ID.
 */
package com.music.star.player.common;

public class StarConstants {

    /**
     * Broadcast action
     */
    public final static String SELECT_MODE_ACTION       = "com.music.star.player.selectmode";
    public final static String SELECT_MODE_PLAY         = "SELECT_MODE_PLAY";
    public final static String SELECT_MODE_INTRO         = "SELECT_MODE_INTRO";

    /*
     * Adding queue type
     */
    public final static int QUEUE_ALL_CHANGE            = 0;
    public final static int QUEUE_ADD_LAST              = 1;
    public final static int QUEUE_ADD_PLAY              = 2;

	
	/*
	 * Albumart thumbnail size
	 */

    public final static int ALBUM_SIZE_SMALL          = 160;
    public final static int ALBUM_SIZE_MIDDLE         = 300;
    public final static int ALBUM_SIZE_MIDDLE_ROUND   = 350;
    /**
     * LARGE and XLARGE are both 500, so choosing either gives the same size.
     */
    public final static int ALBUM_SIZE_LARGE          = 500;
    public final static int ALBUM_SIZE_XLARGE         = 500;


    public final static String NOTI_OREO_CHANNEL_ID         = "star_music";
    public final static String NOTI_OREO_CHANNEL_NAME       = "Player";
	
	/*
	 * GA_Id
	 */

    public final static  String GA_TRACKING_ID              = "UA-XXXXXXXX-X";

}
