/*
 * Collects the preference file names, key strings and the int, boolean and string values stored
 * under those keys for the player's settings. Each key is a plain string, and the int constants
 * give the encoded value kept under the matching key. Several groups use 0 and 1 with opposite
 * meanings, so a stored number must be compared with the constants of its own key and never with a
 * literal or another group's constant. Values already saved stay tied to the exact key string and
 * number, so renumbering or renaming breaks reading them back.
 */
package com.music.star.player.common;

public class SharedPreferencesConstants {

    /**
     * Names of three separate preference files; a key only has meaning together with the file it
     * is read from, and the same key in another file is a different entry.
     */
    public final static String PREF_NAME_PLAYLIST              = "PLAYLIST";                                    // Shared Preferences name for playlist type
    public final static String PREF_NAME_UI                    = "PREF_UI";                                     // Shared Preferences name for UI
    public final static String PREF_NAME_SETTING               = "SETTING";                                     // Shared Preferences name for Setting Type
    /**
     * key name
     */
    public final static String KEY_NAME_PLAYLISTID             = "playlistid";                                  // playlist id key name
    public final static String KEY_NAME_PLAYMODE               = "playmode";                                    // play mode key name
    public final static String KEY_NAME_NOWADD                 = "nowaddmode";                                  // addplay, lastplay key name
    public final static String KEY_NAME_BASS                   = "bass";                                        // bass key name
    public final static String KEY_NAME_VIRTUAL               = "virtual";                                     // virtual key name
    public final static String KEY_NAME_INIT_PLAYMODE          = "initplaymode";
    public static final String KEY_NAME_REVIEW                 = "review";
    public static final String KEY_NAME_REVIEW_COUNT           = "reviewcount";


    /**
     * SETTINGS KEY NAME
     */
    public static final String KEY_NAME_THEME                  = "theme";                                        // theme key name
    public static final String KEY_NAME_QUICK_TYPE             = "quick_type";                              // quick panel type key name
    public static final String KEY_NAME_LIST_SONG              = "list_song_type";                          // song layout list type
    public static final String KEY_NAME_LIST_ALBUM             = "list_album_type";                         // album layout list type
    public static final String KEY_NAME_LIST_ARTIST            = "list_artist_type";                        // artist layout list type
    public static final String KEY_NAME_LIKE_VIEW              = "like_view";
    public static final String KEY_NAME_WIDGET_41              = "widget41";                                // widget size
    public static final String KEY_NAME_WIDGET_43              = "widget43";                                // widget size
    public static final String KEY_NAME_WIDGET_44              = "widget44";                                // widget size
    public static final String KEY_NAME_WIDGET_22              = "widget22";                                // widget size
    public static final String KEY_NAME_EQUALIZER              = "equalizer";                               // equalizer type name
    public static final String KEY_NAME_HEADSET                = "headset";                            // headset on key name
    public static final String KEY_NAME_LOCKSCREEN             = "lockscreen";                              // lockscreen key name
    public static final String KEY_NAME_LOCKSCREEN_ICS         = "lockscreen_ics";                          // lockscreen ics key name
    public static final String KEY_NAME_BOTTOM_IMG             = "bottom_img";                          // bottom image key name
    public static final String KEY_NAME_INAPP_NOADS            = "inapp_noads";               // inapp noads key name
    public static final String KEY_NAME_NOTI_OREO              = "is_noti_oreo";							      // noti oreo setting key name
    public static final String KEY_NAME_MAIN_ORDER             = "order_type";
    public static final String KEY_NAME_MAIN_VIEW              = "main_view";
    public static final String KEY_NAME_TAG_VIEW               = "tag_view";
    public static final String KEY_NAME_EQ_USE                 = "eq_use";
    public static final String KEY_NAME_TIMER                  = "timer";
    public static final String KEY_NAME_SORT_FOLDER_SONG       = "sort_folder_song";
    public static final String KEY_NAME_SORT_PLAYLIST          = "sort_playlist";
    public static final String KEY_NAME_FOLDER_SONGSORT        = "folder_song_sort";
    public static final String KEY_NAME_FOLDER_SONGTITLE       = "folder_song_title";
    public static final String KEY_PLAYQUEUE_HELP              = "play_queue_help";
    public static final String KEY_PLAYLIST_HELP               = "playlist_help";
    public static final String KEY_NAME_REVIEW_NEW             = "review_new";
    /**
     * Theme values: dark is 0 and light is 1.
     */
    public final static int THEME_DARK                      = 0;
    public final static int THEME_LIGHT                     = 1;
    /**
     * Lockscreen uses 0 for on and 1 for off, so a stored 0 means enabled.
     */
    public final static int LOCKSCREEN_ON                   = 0;													// lockscreen on
    public final static int LOCKSCREEN_OFF                  = 1;													// lockscreen off
    /**
     * EQ_ON/EQ_OFF and EQ_USE_ON/EQ_USE_OFF encode on and off with swapped numbers: 1 means on in
     * the first pair but off in the second, and 0 the reverse. A stored 1 checked against the
     * wrong pair flips its meaning, so each pair must only be used with its own key.
     */
    public final static int EQ_ON                           = 1;													// equalizer on
    public final static int EQ_USE_ON                       = 0;													// equalizer on
    public final static int EQ_OFF                          = 0;													// equalizer off
    public final static int EQ_USE_OFF                      = 1;													// equalizer off
    /**
     * Headset follows the lockscreen encoding: 0 on, 1 off.
     */
    public final static int HEADSET_ON                      = 0;													// headset on
    public final static int HEADSET_OFF                     = 1;													// headset off
    /**
     * Bottom image uses 0 to hide and 1 to show, the opposite direction from lockscreen and
     * headset.
     */
    public final static int BOTTOM_IMG_HIDE                 = 0;
    public final static int BOTTOM_IMG_SHOW                 = 1;
    /**
     * Song list layout: 0 with image, 1 without.
     */
    public final static int LIST_SONG_IMAGE                 = 0;													// song type image
    public final static int LIST_SONG_NO_IMAGE              = 1;													// song no image
    /**
     * Album and artist layouts share the same three values, 0 grid, 1 list and 2 list without
     * image, so a branch written for one applies unchanged to the other.
     */
    public final static int LIST_ALBUM_GRID                 = 0;													// album type grid
    public final static int LIST_ALBUM_LIST                 = 1;													// album type list
    public final static int LIST_ALBUM_LIST_NO_IMAGE        = 2;													// album type list without image
    public final static int LIST_ARTIST_GRID                = 0;													// artist type grid
    public final static int LIST_ARTIST_LIST                = 1;													// artist type list
    public final static int LIST_ARTIST_LIST_NO_IMAGE       = 2;													// artist type list without image
    /**
     * Folder sort values 0 to 3 are A-Z, Z-A, new and old; playlist sort below has the same four
     * orders numbered differently (new is 0 there, A-Z is 2), so a folder value must not be passed
     * to playlist sorting.
     */
    public final static int SORT_FOLDER_AZ                  = 0;
    public final static int SORT_FOLDER_ZA                  = 1;
    public final static int SORT_FOLDER_NEW                 = 2;
    public final static int SORT_FOLDER_OLD                 = 3;
    public final static int SORT_PLAYLIST_NEW               = 0;
    public final static int SORT_PLAYLIST_OLD               = 1;
    public final static int SORT_PLAYLIST_AZ                = 2;
    public final static int SORT_PLAYLIST_ZA                = 3;
    /**
     * Folder song label: 0 file name, 1 song title.
     */
    public final static int FOLDER_FILENAME                 = 0;
    public final static int FOLDER_SONGTITLE                = 1;


    public final static int QUICK_PLAYLIST                  = 0;
    public final static int QUICK_STAR                      = 1;


    /**
     * Tag view and Oreo notification flags are stored as booleans rather than ints, with true
     * meaning on.
     */
    public final static boolean TAG_VIEW_ON                  = true;
    public final static boolean TAG_VIEW_OFF                 = false;

    public final static boolean OREO_NOTI_ON              = true;
    public final static boolean OREO_NOTI_OFF             = false;

    /**
     * Review values are 1 and 2; neither is 0, so a stored 0 matches neither constant.
     */
    public final static int REVIEW_NO                       = 1;
    public final static int REVIEW_YES                       = 2;


    /**
     * Default for the widget keys, kept as a comma-separated string of four numbers rather than an
     * int.
     */
    public final static String WIDGET_DEFAULT               = "136,0,0,0";
    /**
     * Play mode values: 0 select, 1 queue.
     */
    public final static int PLAYMODE_SELECT                 = 0;
    public final static int PLAYMODE_QUEUE                  = 1;

}
