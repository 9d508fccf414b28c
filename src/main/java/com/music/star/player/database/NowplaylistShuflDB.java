package com.music.star.player.database;

/**
 * song shuffle list db
 */
public class NowplaylistShuflDB {

}
