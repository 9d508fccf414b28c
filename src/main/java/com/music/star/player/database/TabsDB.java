/*
 * Reads and rewrites the rows of tabs_order, which StarDBHelper seeds with one row per main tab.
 * selectTabsListDb returns the tabs sorted by tabs_order. updateTabsOrder writes back each tab's
 * order and visibility by _id inside one transaction, so callers pass objects that came from the
 * select. Errors are logged rather than thrown, and a failed update rolls back all rows.
 */
package com.music.star.player.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.music.star.player.data.TabSetData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

public class TabsDB {

	/**
	 * Load DB tab info
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<TabSetData> selectTabsListDb(Context context) throws Exception {
		ArrayList<TabSetData> tabs_info = new ArrayList<TabSetData>();
		StarDBHelper starDBHelper = new StarDBHelper(context);
		SQLiteDatabase db = starDBHelper.getReadableDatabase();

		Cursor c = null;
		try {
			c = db.rawQuery("SELECT _id, name, tabs_order, isview"
										+ " FROM tabs_order" + " ORDER BY " + "tabs_order ASC;", null);
			while (c.moveToNext()) {
				TabSetData data = new TabSetData();
				data.setId(c.getInt(0));
				data.setName(c.getString(1));
				data.setOrder(c.getInt(2));
				data.setIsView(c.getInt(3));
				tabs_info.add(data);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (c != null)
				c.close();
			starDBHelper.close();
		}
		return tabs_info;
	}
	
	public static void updateTabsOrder(Context context, ArrayList<TabSetData> tab_info) throws Exception
	{

		StarDBHelper starDBHelper = new StarDBHelper(context);
		SQLiteDatabase db = starDBHelper.getWritableDatabase();
		
		try {
			db.beginTransaction();
			
			int len = tab_info.size();
			
			for (int i = 0; i < len; i++)
			{
				// Rows are matched by _id, so a TabSetData whose id matches no row changes
				// nothing. Values are written as given, with no check for gaps or duplicate order
				// numbers.
				db.execSQL("UPDATE tabs_order" + " SET tabs_order=" + tab_info.get(i).getOrder() + ""
							+ ", isview=" + tab_info.get(i).getIsView() + " WHERE _id=" + tab_info.get(i).getId() + ";");	
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			starDBHelper.close();
		}
	}
}
