// Stands in for the device's wallpaper service (android.app.WallpaperManager): getInstance hands out
// a manager, and the wallpaper it shows is a plain colour.
package com.music.star.stubs;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(WallpaperManager.class)
public class ShadowStarWallpaperManager {

    private static final int WALLPAPER_COLOR = 0xFF37474F;

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        // Ignores context and makes a new manager on every call; the platform returns the
        // context's cached wallpaper service.
        return ReflectionHelpers.callConstructor(WallpaperManager.class);
    }

    @Implementation
    protected Drawable getDrawable() {
        return new ColorDrawable(WALLPAPER_COLOR);
    }
}
