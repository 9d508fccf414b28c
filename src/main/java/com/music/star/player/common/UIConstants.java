/*
 * Defines the bundle keys used to pass screen parameters, the order codes for the music home list,
 * the numeric type of every menu screen, and player and home button modes. The TYPE_MENU values
 * run from 0 to 28 with no gaps or repeats, so each screen type has its own int. Some constants in
 * the player group share numbers, so those values only stay distinct inside their own pair.
 */
package com.music.star.player.common;

/**
 * Music player UI based constants.
 *
 */
public class UIConstants {

    /*
     * bundle types
     */
    public final static String BUNDLE_UI_TYPE                      = "UI_TYPE";                        // UI Type
    /**
     * Each bundle key is the string used both to put and to get an extra; sender and receiver must
     * use the same constant or the value is not found.
     */
    public final static String BUNDLE_TID                          = "TID";					          // track row id
    public final static String BUNDLE_PARENT_ID                    = "PARENT_ID";					          // parent row id
    public final static String BUNDLE_SEARCH_KEYWORD               = "SEARCH_KEYWORD";                      // search keyword type
    public final static String BUNDLE_CAL_DATE                     = "CAL_DATE";                         // cal date
    public final static String BUNDLE_TITLE_NAME                   = "TITLE_NAME";                          // page title
    public final static String BUNDLE_FOLDER_NAME                  = "FOLDER_NAME";                         // folder path type
    /**
     * The key string here is ORDER_TYPE rather than the field name; its value is one of the ORDER_
     * codes below.
     */
    public final static String BUNDLE_MUSIC_HOME_ORDER             = "ORDER_TYPE";                          // music home order type
    public final static String BUNDLE_LEFT_TYPE                   = "LEFT_TYPE";                            // music home left type
    public final static String BUNDLE_IS_PLAYLIST_SONGS            = "IS_PLAYLIST_SONGS";                            // whether showing playlist songs
    public final static String BUNDLE_IS_SEARCH_UI                 = "IS_SEARCH_UI";                            // whether showing search UI
    public final static String BUNDLE_PLAYER_START                 =  "PLAYER_START";
    public final static String BUNDLE_PLAYER_UITYPE                = "PLAYER_UITYPE";
    public final static String BUNDLE_ACTION_BAR_CHECK_MODE        = "ACTION_BAR_CHECK_MODE";

    /*
     * music home orders
     */
    public final static int ORDER_NAME                             = 0;
    public final static int ORDER_ADDED                            = 1;
    public final static int ORDER_NAME_DESC                        = 2;
    public final static int ORDER_ADDED_ASC                        = 3;
    public final static int ORDER_PLAYED                           = 4;

    /*
     * TYPE MENU
     */
    public final static int TYPE_MENU_SONG                    = 0;
    public final static int TYPE_MENU_HOME_TAB                = 1;
    public final static int TYPE_MENU_ALBUMS                  = 2;
    public final static int TYPE_MENU_ALBUM_SONGS             = 3;
    public final static int TYPE_MENU_PLAYLISTS               = 4;
    public final static int TYPE_MENU_PLAYLIST_SONGS          = 5;
    public final static int TYPE_MENU_ARTISTS                 = 6;
    public final static int TYPE_MENU_ARTIST_ALBUMS           = 7;
    public final static int TYPE_MENU_ARTIST_SONGS            = 8;
    public final static int TYPE_MENU_ARTIST_TAB              = 9;
    public final static int TYPE_MENU_GENRES                  = 10;
    public final static int TYPE_MENU_GENRE_TAB               = 11;
    public final static int TYPE_MENU_GENRE_ALBUMS            = 12;
    public final static int TYPE_MENU_GENRE_SONGS             = 13;
    public final static int TYPE_MENU_SONG_LIKE               = 14;
    public final static int TYPE_MENU_ALBUMS_LIKE             = 15;
    public final static int TYPE_MENU_ARTISTS_LIKE            = 16;
    public final static int TYPE_MENU_LIKE                    = 17;
    public final static int TYPE_MENU_SEARCH                  = 18;
    public final static int TYPE_MENU_SEARCH_ARTISTS          = 19;
    public final static int TYPE_MENU_SEARCH_SONGS            = 20;
    public final static int TYPE_MENU_SEARCH_ALBUMS           = 21;
    public final static int TYPE_MENU_FOLDERS                 = 22;
    public final static int TYPE_MENU_SETTING                 = 23;
    public final static int TYPE_MENU_CALENDAR_SONGS          = 24;
    public final static int TYPE_MENU_WEBVIEW_MOVIE           = 25;
    public final static int TYPE_MENU_SETTING_LOCKSCREEN      = 26;
    public final static int TYPE_MENU_SETTING_HEADSET         = 27;
    public final static int TYPE_MENU_SETTING_TABS            = 28;



    /**
     * PLAYER_NOTI and PLAYER_BASE are both 0, and PLAYER_LIST and PLAYER_BOTTOM are both 1, so a
     * stored int cannot tell which pair it came from; it only has meaning within the group its
     * caller uses.
     */
    public final static int PLAYER_NOTI                       = 0;
    public final static int PLAYER_LIST                       = 1;
    public final static int PLAYER_BOTTOM                       = 1;                                            // bottom player
    public final static int PLAYER_BASE                       = 0;                                            // base player

    /**
     * Home button modes: 0 shows the list button, 1 shows the back button.
     */
    public final static int HOMEBUTTON_LIST                 = 0;                                            // homebutton show list button
    public final static int HOMEBUTTON_BACK                 = 1;                                            // homebutton back button
    public final static String HOMEBUTTON_TYPE            = "homebutton";

}
