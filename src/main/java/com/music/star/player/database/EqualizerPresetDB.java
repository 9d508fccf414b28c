/*
 * Reads and writes rows of the ten_bands_presets table through static methods. Each method opens
 * its own StarDBHelper, runs one SQL statement, and closes the helper in a finally block, so no
 * connection is held between calls. The three readers select the same 13 columns in the same order
 * and copy them into EqPresetsData by column index. The two writers each wrap their single
 * statement in a transaction and pass exceptions to the caller. The readers instead log query
 * errors and return whatever they had filled so far.
 */
package com.music.star.player.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.music.star.player.data.EqPresetsData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

/**
 * TABLE_10BANDS_PRESETS テーブルデータ
 */
public class EqualizerPresetDB {

	// ######################################################################################
	// 関数名：getEqPresetDb
	// 処理概要：Eqプリセットデータベース取得（先頭の1件）
	// 引数：Context
	// 戻値：EqPresetsData
	// ######################################################################################
	public static EqPresetsData getEqPresetDb(final Context pContext) throws Exception {
		// Returned even when the table is empty, so callers get a default-filled object rather
		// than null.
		EqPresetsData pEq = new EqPresetsData();
		StarDBHelper pDbHelper = new StarDBHelper(pContext);
		// The database is opened before the try, so an error while opening is not handled by the
		// catch below and reaches the caller.
		SQLiteDatabase pDb = pDbHelper.getReadableDatabase();
		Cursor pCursor = null;

		try {
			// ----------------------------------------------------------------------------
			// SELECT
			// ----------------------------------------------------------------------------
			StringBuilder sb = new StringBuilder();
			// This column order fixes the cursor indexes used below: 0 is the ID, 1 the name, 2
			// the user-save flag, and 3 to 12 are band1 to band10. Adding or moving a column means
			// shifting every getInt index.
			sb.append("SELECT ");
			sb.append(IDBHelperCont.EQ_ID).append(", ");
			sb.append(IDBHelperCont.PRESET_NAME).append(", ");
			sb.append(IDBHelperCont.USER_SAVE).append(", ");

			sb.append(IDBHelperCont.BAND1).append(", ");
			sb.append(IDBHelperCont.BAND2).append(", ");
			sb.append(IDBHelperCont.BAND3).append(", ");
			sb.append(IDBHelperCont.BAND4).append(", ");
			sb.append(IDBHelperCont.BAND5).append(", ");
			sb.append(IDBHelperCont.BAND6).append(", ");
			sb.append(IDBHelperCont.BAND7).append(", ");
			sb.append(IDBHelperCont.BAND8).append(", ");
			sb.append(IDBHelperCont.BAND9).append(", ");
			sb.append(IDBHelperCont.BAND10);

			sb.append(" FROM ");
			// There is no ORDER BY, so SQL does not define which row comes first.
			sb.append(IDBHelperCont.TABLE_10BANDS_PRESETS).append(";");
			pCursor = pDb.rawQuery(sb.toString(), null);

			// The cursor starts before the first row, so one moveToNext reaches row 0. It returns
			// false on an empty table, and the defaults are kept. Only this one row is read.
			if (pCursor.moveToNext()) {
				pEq.setId(pCursor.getInt(0));								// ID
				pEq.setPresetName(pCursor.getString(1));				// プリセット名
				pEq.setUserSave(pCursor.getInt(2));						// ユーザーセーブ

				pEq.setBand1(pCursor.getInt(3));
				pEq.setBand2(pCursor.getInt(4));
				pEq.setBand3(pCursor.getInt(5));
				pEq.setBand4(pCursor.getInt(6));
				pEq.setBand5(pCursor.getInt(7));
				pEq.setBand6(pCursor.getInt(8));
				pEq.setBand7(pCursor.getInt(9));
				pEq.setBand8(pCursor.getInt(10));
				pEq.setBand9(pCursor.getInt(11));
				pEq.setBand10(pCursor.getInt(12));
			}
		} catch (final Exception pEx) {
			// A failure during the query or while copying is logged, and the object is returned as
			// filled so far.
			Logger.error(pEx);
		} finally {
			if (pCursor != null) {
				pCursor.close();
			}
			// Closing the helper also closes the database it opened, so the cursor is closed
			// first.
			pDbHelper.close();
		}
		return pEq;
	}

	// ######################################################################################
	// 関数名：getEqPresetListDb
	// 処理概要：Eqプリセットデータベース取得
	// 引数：Context
	// 戻値：ArrayList<EqPresetsData>
	// ######################################################################################
	public static ArrayList<EqPresetsData> getEqPresetListDb(final Context pContext) {
		// Stays empty when the table has no rows or the query fails before the first row.
		ArrayList<EqPresetsData> pEqList = new ArrayList<EqPresetsData>();
		StarDBHelper pDbHelper = new StarDBHelper(pContext);
		SQLiteDatabase pDb = pDbHelper.getReadableDatabase();
		Cursor pCursor = null;
		EqPresetsData pEq = null;
		try {
			// ----------------------------------------------------------------------------
			// SELECT
			// ----------------------------------------------------------------------------
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			sb.append(IDBHelperCont.EQ_ID).append(", ");
			sb.append(IDBHelperCont.PRESET_NAME).append(", ");
			sb.append(IDBHelperCont.USER_SAVE).append(", ");

			sb.append(IDBHelperCont.BAND1).append(", ");
			sb.append(IDBHelperCont.BAND2).append(", ");
			sb.append(IDBHelperCont.BAND3).append(", ");
			sb.append(IDBHelperCont.BAND4).append(", ");
			sb.append(IDBHelperCont.BAND5).append(", ");
			sb.append(IDBHelperCont.BAND6).append(", ");
			sb.append(IDBHelperCont.BAND7).append(", ");
			sb.append(IDBHelperCont.BAND8).append(", ");
			sb.append(IDBHelperCont.BAND9).append(", ");
			sb.append(IDBHelperCont.BAND10);

			sb.append(" FROM ");
			sb.append(IDBHelperCont.TABLE_10BANDS_PRESETS);

			sb.append(" ORDER BY ");
			// Sorting on user_save first puts saved presets ahead of the others, and each group is
			// then ordered newest ID first. For rows (id 1, save 0), (id 5, save 1) and (id 3,
			// save 1), the list order is 5, 3, 1.
			sb.append(IDBHelperCont.USER_SAVE).append(" DESC, ");
			sb.append(IDBHelperCont.EQ_ID).append(" DESC");
			sb.append(";");
			pCursor = pDb.rawQuery(sb.toString(), null);

			while (pCursor.moveToNext()) {
				// A fresh object is created for each row because the list keeps references;
				// reusing one instance would make every entry hold the last row.
				pEq = new EqPresetsData();



				pEq.setId(pCursor.getInt(0));             // ID
				pEq.setPresetName(pCursor.getString(1));        // プリセット名
				pEq.setUserSave(pCursor.getInt(2));                        // ユーザーセーブ
				pEq.setBand1(pCursor.getInt(3));
				pEq.setBand2(pCursor.getInt(4));
				pEq.setBand3(pCursor.getInt(5));
				pEq.setBand4(pCursor.getInt(6));
				pEq.setBand5(pCursor.getInt(7));
				pEq.setBand6(pCursor.getInt(8));
				pEq.setBand7(pCursor.getInt(9));
				pEq.setBand8(pCursor.getInt(10));
				pEq.setBand9(pCursor.getInt(11));
				pEq.setBand10(pCursor.getInt(12));
				pEqList.add(pEq);
			}
		} catch (final Exception pEx) {
			// If reading fails partway through the loop, the rows already added are still
			// returned.
			Logger.error(pEx);
		} finally {
			if (pCursor != null) {
				pCursor.close();
			}
			pDbHelper.close();
		}
		return pEqList;
	}

	// ######################################################################################
	// 関数名：getEqMyPresetListDb
	// 処理概要：ユーザー保存のEqプリセットデータベース取得
	// 引数：Context
	// 戻値：ArrayList<EqPresetsData>
	// ######################################################################################
	public static ArrayList<EqPresetsData> getEqMyPresetListDb(final Context pContext) {
		ArrayList<EqPresetsData> pEqList = new ArrayList<EqPresetsData>();
		StarDBHelper pDbHelper = new StarDBHelper(pContext);
		SQLiteDatabase pDb = pDbHelper.getReadableDatabase();
		Cursor pCursor = null;
		EqPresetsData pEq = null;

		try {
			// ----------------------------------------------------------------------------
			// SELECT
			// ----------------------------------------------------------------------------
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			sb.append(IDBHelperCont.EQ_ID).append(", ");
			sb.append(IDBHelperCont.PRESET_NAME).append(", ");
			sb.append(IDBHelperCont.USER_SAVE).append(", ");

			sb.append(IDBHelperCont.BAND1).append(", ");
			sb.append(IDBHelperCont.BAND2).append(", ");
			sb.append(IDBHelperCont.BAND3).append(", ");
			sb.append(IDBHelperCont.BAND4).append(", ");
			sb.append(IDBHelperCont.BAND5).append(", ");
			sb.append(IDBHelperCont.BAND6).append(", ");
			sb.append(IDBHelperCont.BAND7).append(", ");
			sb.append(IDBHelperCont.BAND8).append(", ");
			sb.append(IDBHelperCont.BAND9).append(", ");
			sb.append(IDBHelperCont.BAND10);

			sb.append(" FROM ");
			sb.append(IDBHelperCont.TABLE_10BANDS_PRESETS);
			sb.append(" WHERE ");
			// Keeps only rows whose user_save is exactly 1, which is the value insertPresetDb
			// always writes.
			sb.append(IDBHelperCont.USER_SAVE).append("=1");

			sb.append(" ORDER BY ");
			// Ordered oldest ID first, the reverse of the ID order in getEqPresetListDb.
			sb.append(IDBHelperCont.EQ_ID).append(" ASC");
			sb.append(";");
			pCursor = pDb.rawQuery(sb.toString(), null);

			while (pCursor.moveToNext()) {
				pEq = new EqPresetsData();
				pEq.setId(pCursor.getInt(0));             // ID
				pEq.setPresetName(pCursor.getString(1));        // プリセット名
				pEq.setUserSave(pCursor.getInt(2));                        // ユーザーセーブ

				pEq.setBand1(pCursor.getInt(3));
				pEq.setBand2(pCursor.getInt(4));
				pEq.setBand3(pCursor.getInt(5));
				pEq.setBand4(pCursor.getInt(6));
				pEq.setBand5(pCursor.getInt(7));
				pEq.setBand6(pCursor.getInt(8));
				pEq.setBand7(pCursor.getInt(9));
				pEq.setBand8(pCursor.getInt(10));
				pEq.setBand9(pCursor.getInt(11));
				pEq.setBand10(pCursor.getInt(12));

				pEqList.add(pEq);
			}
		} catch (final Exception pEx) {
			Logger.error(pEx);
		} finally {
			if (pCursor != null) {
				pCursor.close();
			}
			pDbHelper.close();
		}
		return pEqList;
	}

	// ######################################################################################
	// 関数名：insertPresetDb
	// 処理概要：Eqプリセットデータベース挿入
	// 引数：Context
	// 引数：EqPresetsData
	//
	// 戻値：void
	// ######################################################################################
	public static void insertPresetDb(final Context pContext, final EqPresetsData pPresetsData) throws Exception {
		StarDBHelper pDbHelper = new StarDBHelper(pContext);
		SQLiteDatabase pDb = pDbHelper.getWritableDatabase();

		try {
			// The transaction is ended in finally. setTransactionSuccessful is reached only when
			// execSQL succeeds, so on a failure endTransaction rolls the insert back.
			pDb.beginTransaction();

			// ----------------------------------------------------------------------------
			// INSERT
			// ----------------------------------------------------------------------------
			StringBuilder sb = new StringBuilder();
			sb.append("INSERT INTO ");
			sb.append(IDBHelperCont.TABLE_10BANDS_PRESETS);
			sb.append(" (");
			// The column list leaves out _id, which AUTOINCREMENT assigns, and preamp, which stays
			// NULL.
			sb.append(IDBHelperCont.PRESET_NAME).append(", ");
			sb.append(IDBHelperCont.USER_SAVE).append(", ");
			sb.append(IDBHelperCont.BAND1).append(", ");
			sb.append(IDBHelperCont.BAND2).append(", ");
			sb.append(IDBHelperCont.BAND3).append(", ");
			sb.append(IDBHelperCont.BAND4).append(", ");
			sb.append(IDBHelperCont.BAND5).append(", ");
			sb.append(IDBHelperCont.BAND6).append(", ");
			sb.append(IDBHelperCont.BAND7).append(", ");
			sb.append(IDBHelperCont.BAND8).append(", ");
			sb.append(IDBHelperCont.BAND9).append(", ");
			sb.append(IDBHelperCont.BAND10);


			sb.append(")");
			// プリセット名はバインド引数で渡す
			sb.append("VALUES ").append("(?, ");
			// user_save is written as the literal 1 whatever value pPresetsData carries, so every
			// preset inserted here is returned by getEqMyPresetListDb.
			sb.append(1).append(", ");
			sb.append(pPresetsData.getBand1()).append(", ");
			sb.append(pPresetsData.getBand2()).append(", ");
			sb.append(pPresetsData.getBand3()).append(", ");
			sb.append(pPresetsData.getBand4()).append(", ");
			sb.append(pPresetsData.getBand5()).append(", ");
			sb.append(pPresetsData.getBand6()).append(", ");
			sb.append(pPresetsData.getBand7()).append(", ");
			sb.append(pPresetsData.getBand8()).append(", ");
			sb.append(pPresetsData.getBand9()).append(", ");
			sb.append(pPresetsData.getBand10());
			sb.append(");");
			// The one-element array supplies the value for the single ? placeholder.
			pDb.execSQL(sb.toString(), new Object[]{String.valueOf(pPresetsData.getPresetName())});
			pDb.setTransactionSuccessful();
		} finally {
			if (pDb != null) {
				pDb.endTransaction();
			}
			pDbHelper.close();
		}
	}


	// ######################################################################################
	// 関数名：deletePresetDb
	// 処理概要：EQプリセットデータベース削除
	// 引数：Context
	// 引数：id
	// 戻値：void
	// ######################################################################################
	public static void deletePresetDb(final Context pContext, final int dataId) throws Exception {
		StarDBHelper pDbHelper = new StarDBHelper(pContext);
		SQLiteDatabase pDb = pDbHelper.getWritableDatabase();

		try {
			pDb.beginTransaction();

			// ----------------------------------------------------------------------------
			// DELETE
			// ----------------------------------------------------------------------------
			StringBuilder sb = new StringBuilder();
			sb.append("DELETE FROM ");
			sb.append(IDBHelperCont.TABLE_10BANDS_PRESETS);
			sb.append(" WHERE ");
			// dataId is an int appended directly, so it needs no quoting. An ID that matches no
			// row deletes nothing and raises no error.
			sb.append(IDBHelperCont.EQ_ID).append("=").append(dataId);

			sb.append(";");
			pDb.execSQL(sb.toString());
			pDb.setTransactionSuccessful();
		} finally {
			if (pDb != null) {
				pDb.endTransaction();
			}
			pDbHelper.close();
		}
	}



}
