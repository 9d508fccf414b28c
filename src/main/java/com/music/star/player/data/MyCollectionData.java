/*
 * An empty class; MyCollectionListData extends it as its supertype.
 */
package com.music.star.player.data;

public class MyCollectionData {

}
