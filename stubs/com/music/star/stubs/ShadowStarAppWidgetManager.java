// Stands in for the home screen that hosts the app's widgets: on top of Robolectric's widget host,
// a partial update is applied to the widget's views already shown, as a launcher does, and an update
// addressed to a provider reaches every widget of that provider.
package com.music.star.stubs;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowStarAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int id : appWidgetIds) {
            // The change is applied at once on the caller's thread; on a device the launcher
            // applies it later, in its own process.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
