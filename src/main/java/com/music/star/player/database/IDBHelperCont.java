/*
 * Holds the database file name, table names, column names and the CREATE TABLE IF NOT EXISTS
 * statements built from them. The DB classes build their SQL by joining these constants, so
 * renaming a value changes both the schema and every query that uses it. Several tables share the
 * same column text, such as "_id", "name" and "songid", and each table is told apart only by its
 * table-name constant.
 */
package com.music.star.player.database;

/**
 * Fields in an interface are implicitly public static final, so each one is a compile-time
 * constant.
 */
public interface IDBHelperCont {
  // --------------------------------------------------------------------------------------------
  // db名
  // --------------------------------------------------------------------------------------------
  String DB_NAME = "player.db";
  // --------------------------------------------------------------------------------------------
  // テーブル名
  // --------------------------------------------------------------------------------------------
  // 10バンドプリセット
  String TABLE_10BANDS_PRESETS = "ten_bands_presets";
  // 5バンドプリセット
  String TABLE_5BANDS_PRESETS = "five_bands_presets";
  // 3バンドプリセット
  String TABLE_3BANDS_PRESETS = "three_bands_presets";
  // 現状
  String TABLE_EQ_STATE = "eq_state";

  // 現在再生リスト
  String TABLE_NOWPLAYLIST = "nowplaylist";

  // シャッフル再生リスト
  String TABLE_NOWPLAYLIST_SHUFFLE = "nowplaylist_shuffle";

  // MUSIC_タブ順番
  String TABLE_TABS_ORDER = "tabs_order";

  // MUSIC_お気に入り
  String TABLE_MUSIC_LIKE = "music_like";

    // --------------------------------------------------------------------------------------------
  // 共通で使用するフィールド
  // --------------------------------------------------------------------------------------------
  String STATUS = "status";                 // ステータス
  /**
   * Preset reads sort on this column and filter on the value 1, and insertPresetDb always writes 1
   * here.
   */
  String USER_SAVE = "user_save";           // ユーザーセーブ
  String PREAMP = "preamp";                 // プリアンプ

  // --------------------------------------------------------------------------------------------
  // プリセット
  // --------------------------------------------------------------------------------------------
  String PRESET_NAME = "name";      // プリセット名

  // --------------------------------------------------------------------------------------------
  // 帯域バンド
  // --------------------------------------------------------------------------------------------
  String BAND1 = "band1";           // BAND 1
  String BAND2 = "band2";           // BAND 2
  String BAND3 = "band3";           // BAND 3
  String BAND4 = "band4";           // BAND 4
  String BAND5 = "band5";           // BAND 5
  String BAND6 = "band6";           // BAND 6
  String BAND7 = "band7";           // BAND 7
  String BAND8 = "band8";           // BAND 8
  String BAND9 = "band9";           // BAND 9
  /**
   * BAND1 to BAND10 are shared by the preset and state tables, so both readers map them to
   * setBand1 to setBand10.
   */
  String BAND10 = "band10";         // BAND 10




  // --------------------------------------------------------------------------------------------
  // EQ状態
  // --------------------------------------------------------------------------------------------
  String BASS = "base";             // ベース
  /**
   * The BASS constant names the SQL column "base", so SQL must use the constant rather than the
   * word bass.
   */
  String VIRTUAL = "virtual";       // バーチャル
  String STATUS_NAME = "status_name";   // ステータス名
  /**
   * "_id" is also the value of NOW_ID, NOW_SHUFL_ID, TABS_ID and LIKE_ID; in every table it is the
   * autoincrement primary key.
   */
  String EQ_ID = "_id";             // ID


  // --------------------------------------------------------------------------------------------
  // 10バンドプリセット
  // --------------------------------------------------------------------------------------------
  String CREATE_10BANDS_PRESETS = "CREATE TABLE IF NOT EXISTS " +
      TABLE_10BANDS_PRESETS + " (" +
      EQ_ID        + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
      PRESET_NAME    + " TEXT NOT NULL," +
      PREAMP        + " INTEGER," +
      USER_SAVE     + " INTEGER," +
      BAND1       + " INTEGER," +
      BAND2       + " INTEGER," +
      BAND3       + " INTEGER," +
      BAND4       + " INTEGER," +
      BAND5       + " INTEGER," +
      BAND6       + " INTEGER," +
      BAND7       + " INTEGER,"+
      BAND8       + " INTEGER," +
      BAND9       + " INTEGER," +
      BAND10       + " INTEGER" + ");";

  // --------------------------------------------------------------------------------------------
  // 状態EQ
  // --------------------------------------------------------------------------------------------
  String CREATE_TABLE_STATE = "CREATE TABLE IF NOT EXISTS " +
      TABLE_EQ_STATE + " (" +
      EQ_ID        + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
      STATUS        + " REAL," +
      PREAMP        + " INTEGER," +
      STATUS_NAME    + " TEXT," +
      BASS      + " INTEGER," +
      VIRTUAL         + " INTEGER," +

      BAND1       + " INTEGER," +
      BAND2       + " INTEGER," +
      BAND3       + " INTEGER," +
      BAND4       + " INTEGER," +
      BAND5       + " INTEGER," +
      BAND6       + " INTEGER," +
      BAND7       + " INTEGER,"+
      BAND8       + " INTEGER," +
      BAND9       + " INTEGER," +
      BAND10       + " INTEGER" + ");";


  // ------------------------------------------------------------------------------------------------------------------
  // 再生リストテーブル
  // ------------------------------------------------------------------------------------------------------------------
  /** 再生リストID */
  String NOW_ID = "_id";
  /** 再生リスト曲ID */
  String NOW_SONG_ID = "songid";
  /** 再生リスト順序 */
  String NOW_SONG_ORDER = "order_num";

  /**
   * songid is TEXT, matching the String songId in NowPlayData, and order_num holds an integer
   * position.
   */
  String CREATE_NOWPLAYLIST =
      "CREATE TABLE IF NOT EXISTS " + TABLE_NOWPLAYLIST + " ( "
          + NOW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + NOW_SONG_ID + " TEXT, "
          + NOW_SONG_ORDER + " INTEGER" + ");";


  // ------------------------------------------------------------------------------------------------------------------
  // 再生リストシャッフルテーブル
  // ------------------------------------------------------------------------------------------------------------------
  String NOW_SHUFL_ID = "_id";
  String NOW_SHUFL_SONG_ID = "songid";
  String NOW_SHUFL_NOW_ID = "nowid";

  /**
   * songid and nowid are both declared TEXT, so SQLite stores values written to them with text
   * affinity.
   */
  String CREATE_NOWPLAYLIST_SHUFL =
      "CREATE TABLE IF NOT EXISTS " + TABLE_NOWPLAYLIST_SHUFFLE + " ( "
          + NOW_SHUFL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + NOW_SHUFL_SONG_ID + " TEXT, "
          + NOW_SHUFL_NOW_ID + " TEXT" + ");";



  // ------------------------------------------------------------------------------------------------------------------
  // タブ表示順テーブル
  // ------------------------------------------------------------------------------------------------------------------
  String TABS_ORDER = "tabs_order";
  /**
   * This column has the same text as the table name TABLE_TABS_ORDER; SQL tells them apart by
   * where they appear in a statement.
   */
  String TABS_IS_VIEW = "isview";
  /**
   * Same text as PRESET_NAME, though it belongs to a different table.
   */
  String TABS_NAME = "name";
  String TABS_ID = "_id";

  String CREATE_TABS_ORDER =
      "CREATE TABLE IF NOT EXISTS " + TABLE_TABS_ORDER + " ( "
          + TABS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + TABS_ORDER + " INTEGER, "
          + TABS_IS_VIEW + " INTEGER, "
          + TABS_NAME + " TEXT" + ");";



  // ------------------------------------------------------------------------------------------------------------------
  // お気に入りテーブル
  // ------------------------------------------------------------------------------------------------------------------
  /** お気に入りID */
  String LIKE_ID = "_id";

  /**
   * Keys are stored as text; MusicLikeDB binds them as strings, and selectDbForLong parses them
   * back to long.
   */
  String LIKE_MUSIC_KEY = "music_key";
  /**
   * The type is declared TEXT, and MusicLikeDB writes and compares it as a quoted number such as
   * '1', so matching is done on text.
   */
  String LIKE_MUSIC_TYPE= "music_type";

  String CREATE_MUSIC_LIKE =
      "CREATE TABLE IF NOT EXISTS " + TABLE_MUSIC_LIKE + " ( "
          + LIKE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + LIKE_MUSIC_KEY + " TEXT, "
          + LIKE_MUSIC_TYPE + " TEXT" + ");";

}
