/*
 * Contract for a song list adapter that switches check-box visibility and animation and tracks
 * selected positions in a SparseBooleanArray.
 */
package com.music.star.player.impl;

import android.util.SparseBooleanArray;

public interface SongAdapterImpl {
	void setCheckView(boolean visable);
    void setShowAnimation(boolean show);
    
    SparseBooleanArray getSelectedIds();
    int getSelectedCount();
    void removeSelection();
    void toggleSelection(int position);
}
