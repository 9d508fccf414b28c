/*
 * Reads and writes the Android MediaStore audio tables (media, albums, artists, genres, playlists
 * and playlist members) through a ContentResolver, and turns cursor rows into SongData, AlbumData,
 * ArtistData, PlayListData and GenreData objects. Nearly every reader has the same shape: build a
 * projection, query, resolve column indexes once, copy each row, and close the cursor in finally.
 * Any exception is logged through Logger, and the reader returns whatever it gathered (an empty
 * list, null, an empty string or zero) instead of throwing. The like-list readers take ordered ids
 * from MusicLikeDB, fetch the matching rows with one IN query into an id-keyed map, and walk the
 * ids again to restore the stored order. Playlist writers read the highest play_order first and
 * number new members after it, and the write methods, unlike the readers, let exceptions reach the
 * caller.
 */
package com.music.star.player.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.music.star.player.data.AlbumData;
import com.music.star.player.data.ArtistData;
import com.music.star.player.data.GenreData;
import com.music.star.player.data.PlayListData;
import com.music.star.player.data.SongData;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.music.MusicQueueUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class MusicUtils {
    /**
     * List-type selectors handed to MusicLikeDB.selectDbForLong by the like-list readers: the song
     * reader passes ALL_SONG_LIST (0), the album reader ALBUM_SONG_LIST (1) and the artist reader
     * PLAYLIST_SONG_LIST (2), so each value picks which stored id list comes back.
     */
    public static final int ALL_SONG_LIST = 0;
    public static final int ALBUM_SONG_LIST = 1;
    public static final int PLAYLIST_SONG_LIST = 2;

    /**
     * Shared zero-length result for getSongListForPlaylist and getSongListForCursor when there is
     * no cursor, so callers always get a non-null array they can loop over. Because it has no
     * elements, handing the same instance to every caller lets no caller see another's writes.
     */
    private static final long[] sEmptyList = new long[0];

    /**
     * Looks up one audio row in the external media table by its _id and copies the twelve
     * projected columns, all as strings, into a new SongData. It returns null when no row matches
     * or the provider returns no cursor. When the query throws, the exception is logged and the
     * method returns null, or a partly filled SongData if the failure came while copying, so
     * callers cannot tell a failed query apart from an unknown id.
     */
    public static SongData getSongDataForDB(Context aContext, String id) {
        SongData data = null;

        // The same twelve columns are used by every SongData reader in this class, so a SongData
        // built by any of them has the same fields filled; adding a column here without adding it
        // to the others would make results differ by caller.
        String[] cols = new String[] {
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST_KEY,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED };
        // The id is bound through the selection arguments instead of being pasted into the SQL
        // text, so any string value is matched literally against _id.
        String where = MediaStore.Audio.Media._ID + "=?";
        String[] whereVal = { id };

        if ("".equals(whereVal)) {
            return null;
        }

        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cols, where, whereVal, null);

            // A null cursor, which the provider can return when it is unavailable, skips straight
            // to finally, and null is returned.
            if (cur != null) {
                // Indexes are resolved once, before the loop, rather than per row. getColumnIndex
                // gives -1 for a column the cursor lacks, and a later getString(-1) then throws
                // into the catch below.
                int idIndex = cur.getColumnIndex(MediaStore.Audio.Media._ID);
                int albumIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int album_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int artistIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int artist_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
                int artist_keyIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY);
                int titleIndex = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int trackIndex = cur.getColumnIndex(MediaStore.Audio.Media.TRACK);
                int yearIndex = cur.getColumnIndex(MediaStore.Audio.Media.YEAR);
                int dataIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
                int date_addedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int date_modifiedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

                // The loop reads at most the first row and then breaks. Because _id is unique in
                // the media table, a second row cannot appear anyway, so the loop works as an if.
                while (cur.moveToNext()) {
                    data = new SongData();
                    data.setId(cur.getString(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setAlbum_id(cur.getString(album_idIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setArtist_key(cur.getString(artist_keyIndex));
                    data.setTitle(cur.getString(titleIndex));
                    data.setTrack(cur.getString(trackIndex));
                    data.setYear(cur.getString(yearIndex));
                    data.setData(cur.getString(dataIndex));
                    data.setDate_added(cur.getString(date_addedIndex));
                    data.setDate_modified(cur.getString(date_modifiedIndex));

                    break;
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // The finally block closes the cursor on every path, including after a logged
            // exception, so a failing row read does not keep the cursor open.
            if (cur != null) {
                cur.close();
            }
        }

        return data;
    }

    /**
     * Runs one query per id, in the order of the ids array, and appends each song found. Ids with
     * no media row are skipped silently, so the result can be shorter than the input and positions
     * need not line up: for ids {5, 9, 12} where 9 was deleted, the list holds the songs for 5 and
     * 12, in that order. An empty array returns an empty list without touching the provider.
     */
    public static ArrayList<SongData> getSongDataListForDB(Context aContext, long[] ids) {
        ArrayList<SongData> list = new ArrayList<>();

        String[] cols = new String[] {
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST_KEY,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED };
        String where = MediaStore.Audio.Media._ID + "=?";

        Cursor cur = null;
        SongData data = null;

        try {
            for(long id : ids) {
                // Selection arguments are strings, so the long id is turned into its decimal text,
                // for example 42 into "42".
                String[] whereVal = { "" + id };

                // release the cursor of the previous id before querying the next one
                if (cur != null) {
                    cur.close();
                    cur = null;
                }

                cur = aContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        cols, where, whereVal, null);

                // The cursor is not checked for null here; a null cursor throws on getColumnIndex,
                // the catch below ends the whole loop, and the caller gets only the songs found
                // before that id.
                int idIndex = cur.getColumnIndex(MediaStore.Audio.Media._ID);
                int albumIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int album_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int artistIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int artist_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
                int artist_keyIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY);
                int titleIndex = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int trackIndex = cur.getColumnIndex(MediaStore.Audio.Media.TRACK);
                int yearIndex = cur.getColumnIndex(MediaStore.Audio.Media.YEAR);
                int dataIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
                int date_addedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int date_modifiedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

                // Only the first row for each id is taken, matching the single-row lookup in
                // getSongDataForDB.
                while (cur.moveToNext()) {
                    data = new SongData();
                    data.setId(cur.getString(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setAlbum_id(cur.getString(album_idIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setArtist_key(cur.getString(artist_keyIndex));
                    data.setTitle(cur.getString(titleIndex));
                    data.setTrack(cur.getString(trackIndex));
                    data.setYear(cur.getString(yearIndex));
                    data.setData(cur.getString(dataIndex));
                    data.setDate_added(cur.getString(date_addedIndex));
                    data.setDate_modified(cur.getString(date_modifiedIndex));

                    // Appending in loop order keeps the caller's id order, not the media store's
                    // row order.
                    list.add(data);
                    break;
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // Only the cursor of the last id can still be open here; each earlier one was closed
            // at the top of the next iteration.
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

    /**
     * Returns the album_art column of the albums row with the given _id. The result is "" when no
     * row matches or the query fails, and null when the row exists but its art column is NULL, so
     * callers such as invalidateImageForPath check for both null and empty.
     */
    public static String getAlbumPath(Context aContext, String albumId) {
        String albumPath = "";

        String[] cols = new String[] {
                MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART};

        String where = MediaStore.Audio.Albums._ID + "=?";
        String[] whereVal = { albumId };

        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    cols, where, whereVal, null);

            // A null cursor throws here, and the catch turns it into the "" default. The loop
            // reads the first row only.
            while (cur.moveToNext()) {
                int dataIndex = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
                albumPath = cur.getString(dataIndex);
                break;
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return albumPath;
    }

    /**
     * Removes Picasso's in-memory cache entry for an album image so that the next load reads it
     * again. Picasso caches per URI, so the URI built here has to be the same one used when the
     * image was loaded: a file URI when albumPath names an existing file, otherwise the album art
     * content URI built from albumId.
     */
    public static void invalidateImageForPath(Context aContext, String albumPath, String albumId) {
        try {
            Uri aURI = null;

            // A null or empty path skips the file check, and a path to a file that no longer
            // exists also leaves aURI null; in all three cases the album id decides the URI.
            if (null != albumPath && !"".equals(albumPath)) {
                File f = new File(albumPath);

                if (f.exists()) {
                    aURI = Uri.fromFile(f);
                }
            }

            if (null == aURI) {
                // Long.parseLong throws NumberFormatException for a null or non-numeric albumId;
                // the catch below logs it, and nothing is invalidated.
                aURI = MusicUtils.getAlbumArtUri(aContext, Long.parseLong(albumId));
            }

            // Picasso.get() returns the shared Picasso instance, so the invalidation reaches every
            // view that loads through it.
            Picasso.get().invalidate(aURI);

        } catch (Exception e) {

            Logger.error(e);
        }
    }

    /**
     * Invalidates only the content URI form built from the album id. An entry cached under a file
     * URI for the same album is left in place, which is why invalidateImageForPath exists for
     * path-based images.
     */
    public static void invalidateImageForId(Context aContext, String albumId) {
        try {
            Uri aURI = MusicUtils.getAlbumArtUri(aContext, Long.parseLong(albumId));
            Picasso.get().invalidate(aURI);

        } catch (Exception e) {

            Logger.error(e);
        }
    }

    /**
     * Inserts a row into the albumart table that links an album id to an image file path, and
     * returns true when the provider hands back a URI for the new row. Unlike the readers, it lets
     * exceptions reach the caller.
     */
    public static boolean updateAlbum(Context aContext, String aImagePath, String aAlbumId) throws Exception {
        String[] selectionArgs = new String[] {
                aAlbumId
        };

        // Create a URI to be able to insert the album art
        Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

        ContentValues values = new ContentValues();
        // The album id is stored as a long; a non-numeric aAlbumId throws NumberFormatException
        // before any insert happens.
        values.put(MediaStore.Audio.Media.ALBUM_ID, Long.parseLong(aAlbumId));
        // The raw "_data" column carries the file path of the image.
        values.put("_data", aImagePath);

        Uri uri = aContext.getContentResolver().insert(albumArtUri, values);

        return uri != null;

    }

    /**
     * Returns the album_id of the audio row with the given song _id, as text. It returns "" when
     * no row matches, the cursor is null or the query fails. A NULL album_id would come back as
     * the text "null", because Java string concatenation turns a null reference into those four
     * letters.
     */
    public static String getAlbumId(Context aContext, String songId) {
        // Get the album ID for the song ID
        String[] projection = new String[] { "_id", MediaStore.Audio.Media.ALBUM_ID };
        String selection = MediaStore.Audio.Media._ID + "=?";
        String[] selectionArgs = new String[] {
                songId
        };


        if ("".equals(selectionArgs)) {
            return null;
        }

        String albumIdStr = "";
        Cursor cur = null;

        try {
            // Query to get the album ID with the song ID
            cur = aContext.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionArgs, null);

            if (null != cur) {
                int albumIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);

                // The query returns only one album
                while (cur.moveToNext()) {
                    albumIdStr += "" + cur.getString(albumIndex);
                    break;
                }

                // Returning from inside try still runs finally, so the cursor is closed before the
                // caller receives the id.
                return albumIdStr;
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (null != cur) {
                cur.close();
            }
        }

        // Reached only for a null cursor or after a logged exception.
        return "";
    }

    /**
     * Queries the albums of one artist, keeps those whose album_art is not NULL, and sorts them by
     * _id descending, so the art path returned belongs to the artist's album with the highest _id.
     * The result is null when the artist has no album with art, when the cursor is null, or on any
     * logged error, including a non-numeric artistId rejected by Long.parseLong.
     */
    public static String getAlbumPathForArtistId(Context aContext, String artistId) {
        String[] proj = new String[] { "_id", MediaStore.Audio.Albums.ALBUM_ART };
        Cursor cursor = null;
        String path = null;
        try {
            // "external" selects the external storage volume, as the EXTERNAL_CONTENT_URI queries
            // elsewhere in the class do.
            cursor = aContext.getContentResolver().query(MediaStore.Audio.Artists.Albums.getContentUri("external", Long.parseLong(artistId)),
                    proj, MediaStore.Audio.Albums.ALBUM_ART + " is not null", null,
                    "_id DESC");
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
            }

        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Runs exactly the same query as getAlbumPathForArtistId but returns the _id of the first row
     * instead of its art path, so for unchanged data the two methods pick the same album for an
     * artist. The result is null when there is no album with art, a null cursor, or a logged
     * error.
     */
    public static String getAlbumIdForArtistId(Context aContext, String artistId) {
        String[] proj = new String[] { "_id", MediaStore.Audio.Albums.ALBUM_ART };
        Cursor cursor = null;
        String albumId = null;
        try {
            cursor = aContext.getContentResolver().query(MediaStore.Audio.Artists.Albums.getContentUri("external", Long.parseLong(artistId)),
                    proj, MediaStore.Audio.Albums.ALBUM_ART + " is not null", null,
                    "_id DESC");
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                // Media._ID and the literal "_id" in the projection name the same column, so the
                // lookup finds the album row id.
                albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            }

        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return albumId;
    }

    /**
     * Sorts SongData by title with String.compareTo, which compares UTF-16 code units and is
     * case-sensitive, so "Zebra" comes before "apple". A null title throws NullPointerException;
     * getSongListForPlaylistDB catches and logs exceptions from the sort and still returns its
     * list.
     */
    static class NameAscCompare implements Comparator<SongData> {
        @Override
        public int compare(SongData arg0, SongData arg1) {
            return arg0.getTitle().compareTo(arg1.getTitle());
        }
    }

    /**
     * Swapping the arguments gives the exact reverse of NameAscCompare, with the same
     * case-sensitive order and the same failure on a null title.
     */
    static class NameDescCompare implements Comparator<SongData> {

        @Override
        public int compare(SongData arg0, SongData arg1) {
            return arg1.getTitle().compareTo(arg0.getTitle());
        }
    }

    /**
     * General song reader: the caller's selection, arguments and sort order go to the media table
     * unchanged, and every row is copied into a SongData in cursor order. Placeholders in filter
     * are bound from filterValue. A null cursor gives an empty list. After an exception, the rows
     * read before it stay in the list, and the error is logged.
     */
    public static ArrayList<SongData> getSongListForDB(Context aContext, String filter, String[] filterValue, String sortOrder) {
        ArrayList<SongData> list = new ArrayList<SongData>();

        String[] cols = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST_KEY,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED };

        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cols, filter, filterValue, sortOrder);

            if (cur != null) {
                int idIndex = cur.getColumnIndex(MediaStore.Audio.Media._ID);
                int albumIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int album_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int artistIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int artist_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
                int artist_keyIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY);
                int titleIndex = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int trackIndex = cur.getColumnIndex(MediaStore.Audio.Media.TRACK);
                int yearIndex = cur.getColumnIndex(MediaStore.Audio.Media.YEAR);
                int dataIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
                int date_addedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int date_modifiedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

                while (cur.moveToNext()) {
                    SongData data = new SongData();
                    data.setId(cur.getString(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setAlbum_id(cur.getString(album_idIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setArtist_key(cur.getString(artist_keyIndex));
                    data.setTitle(cur.getString(titleIndex));
                    data.setTrack(cur.getString(trackIndex));
                    data.setYear(cur.getString(yearIndex));
                    data.setData(cur.getString(dataIndex));
                    data.setDate_added(cur.getString(date_addedIndex));
                    data.setDate_modified(cur.getString(date_modifiedIndex));
                    list.add(data);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

    /**
     * Reads rows exactly as getSongListForDB does, with the same projection and mapping, and
     * date_added is kept as the raw text of the column. Keeping the two methods in step matters if
     * callers expect the same SongData shape from both.
     */
    public static ArrayList<SongData> getCalendarSongListForDB(Context aContext, String filter, String[] filterValue, String sortOrder) {
        ArrayList<SongData> list = new ArrayList<SongData>();

        String[] cols = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST_KEY,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED };

        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cols, filter, filterValue, sortOrder);

            if (cur != null) {
                int idIndex = cur.getColumnIndex(MediaStore.Audio.Media._ID);
                int albumIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int album_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int artistIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int artist_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
                int artist_keyIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY);
                int titleIndex = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int trackIndex = cur.getColumnIndex(MediaStore.Audio.Media.TRACK);
                int yearIndex = cur.getColumnIndex(MediaStore.Audio.Media.YEAR);
                int dataIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
                int date_addedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int date_modifiedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

                while (cur.moveToNext()) {
                    SongData data = new SongData();
                    data.setId(cur.getString(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setAlbum_id(cur.getString(album_idIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setArtist_key(cur.getString(artist_keyIndex));
                    data.setTitle(cur.getString(titleIndex));
                    data.setTrack(cur.getString(trackIndex));
                    data.setYear(cur.getString(yearIndex));
                    data.setData(cur.getString(dataIndex));
                    data.setDate_added(cur.getString(date_addedIndex));
                    data.setDate_modified(cur.getString(date_modifiedIndex));
                    list.add(data);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

    /**
     * Groups music rows by the year and month of their date_added into a LinkedHashMap of month
     * key to songs. The query sorts by date_added descending, and a LinkedHashMap keeps insertion
     * order, so the newest month comes first and each month's list also runs newest first. For
     * example, rows s1 and s2 from month A followed by s3 from older month B give {A: [s1, s2], B:
     * [s3]}.
     */
    public static LinkedHashMap<String, ArrayList<SongData>> getSongListCalendarForDB(Context aContext) {
        LinkedHashMap<String, ArrayList<SongData>> list = new LinkedHashMap<String, ArrayList<SongData>>();

        // Keeps only rows whose IS_MUSIC flag is 1, so audio the media store does not mark as
        // music stays out of the calendar.
        String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";

        String[] cols = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST_KEY,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED };

        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cols, selection, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

            if (null != cur) {
                int idIndex = cur.getColumnIndex(MediaStore.Audio.Media._ID);
                int albumIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int album_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int artistIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int artist_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
                int artist_keyIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY);
                int titleIndex = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int trackIndex = cur.getColumnIndex(MediaStore.Audio.Media.TRACK);
                int yearIndex = cur.getColumnIndex(MediaStore.Audio.Media.YEAR);
                int dataIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
                int date_addedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int date_modifiedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

                // Records which month keys already exist, so each month's list is created exactly
                // once. ArrayList.contains scans the list, so each check costs time in proportion
                // to the number of distinct months seen so far.
                ArrayList<String> mapHeadInfos = new ArrayList<String>();

                while (cur.moveToNext()) {
                    // A formatter is created for each row from the current configuration locale,
                    // so no SimpleDateFormat instance is shared across rows or calls. The
                    // formatter uses the default time zone, so songs near a month boundary can
                    // fall into different keys on devices set to different zones.
                    Locale locale = aContext.getResources().getConfiguration().locale;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM",
                            locale);
                    // date_added holds seconds since the epoch, and Date expects milliseconds, so
                    // the value is multiplied by 1000. The "yyyy-MM" pattern turns it into a
                    // four-digit year, a dash and a two-digit month, which becomes the map key.
                    String headTitle = format.format(new Date(cur.getLong(date_addedIndex) * 1000L));

                    if (!mapHeadInfos.contains(headTitle)) {
                        mapHeadInfos.add(headTitle);

                        list.put(headTitle, new ArrayList<SongData>());
                    }

                    SongData data = new SongData();
                    data.setId(cur.getString(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setAlbum_id(cur.getString(album_idIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setArtist_key(cur.getString(artist_keyIndex));
                    data.setTitle(cur.getString(titleIndex));
                    data.setTrack(cur.getString(trackIndex));
                    data.setYear(cur.getString(yearIndex));
                    data.setData(cur.getString(dataIndex));
                    data.setDate_modified(cur.getString(date_modifiedIndex));
                    // Here date_added is replaced by a formatted "yyyy-MM-dd" day string, unlike
                    // the other readers, which keep the raw seconds. Code that parses
                    // getDate_added must know which reader produced the SongData. If formatting
                    // throws, the raw column text is used instead.
                    try {
                        Locale locale2 = aContext.getResources().getConfiguration().locale;
                        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd",
                                locale2);
                        String headTitle2 = format2.format(new Date(cur.getLong(date_addedIndex) * 1000L));
                        data.setDate_added(headTitle2);
                    } catch (Exception el){
                        Logger.error(el);
                        data.setDate_added(cur.getString(date_addedIndex));
                    }

                    // The key always exists at this point, because it was added above when first
                    // seen. Putting the same list back under an existing key does not change a
                    // LinkedHashMap's insertion order, so the month order stays intact.
                    if (list.containsKey(headTitle)) {
                        ArrayList<SongData> snList = list.get(headTitle);

                        if (null != snList) {
                            snList.add(data);

                            list.put(headTitle, snList);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

    /**
     * Runs the caller's selection and arguments (paths) against the media table, then keeps only
     * files lying directly in folderFullPath, and also fills file_name from each path. Only the
     * depth of the path is compared here, not its prefix, so the caller's filter has to limit rows
     * to paths under folderFullPath. folderFullPath must be non-null: its length is read before
     * the try block, so a null reaches the caller as a NullPointerException.
     */
    public static ArrayList<SongData> getSongListForFolderDB(Context aContext, String filter, String[] paths, String sortOrder, String folderFullPath) {
        int pathLen = folderFullPath.length();

        ArrayList<SongData> list = new ArrayList<SongData>();

        String[] cols = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST_KEY,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED };

        Cursor cur = null;


        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cols, filter, paths, sortOrder);

            if (cur != null) {
                int idIndex = cur.getColumnIndex(MediaStore.Audio.Media._ID);
                int albumIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int album_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int artistIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int artist_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
                int artist_keyIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY);
                int titleIndex = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int trackIndex = cur.getColumnIndex(MediaStore.Audio.Media.TRACK);
                int yearIndex = cur.getColumnIndex(MediaStore.Audio.Media.YEAR);
                int dataIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
                int date_addedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int date_modifiedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

                while (cur.moveToNext()) {
                    // skip files that lie in sub folders of the requested folder
                    try {
                        String path = cur.getString(dataIndex);
                        int lastSlash = path.lastIndexOf("/");

                        // A file stays only if the last slash in its path is not past the folder
                        // path's length. With folderFullPath "/music/pop" (length 10),
                        // "/music/pop/a.mp3" has its last slash at 10 and is kept, while
                        // "/music/pop/live/b.mp3" has it at 15 and is skipped.
                        if(lastSlash > pathLen) {
                            continue;
                        }

                    } catch (Exception eDel) {
                        // A null path makes lastIndexOf throw; the exception is logged, and the
                        // row is then kept, because the continue was never reached.
                        Logger.error(eDel);
                    }

                    SongData data = new SongData();
                    data.setId(cur.getString(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setAlbum_id(cur.getString(album_idIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setArtist_key(cur.getString(artist_keyIndex));
                    data.setTitle(cur.getString(titleIndex));
                    data.setTrack(cur.getString(trackIndex));
                    data.setYear(cur.getString(yearIndex));
                    data.setData(cur.getString(dataIndex));
                    data.setDate_added(cur.getString(date_addedIndex));
                    data.setDate_modified(cur.getString(date_modifiedIndex));

                    try {
                        // The file name is the text after the last slash, so "/music/pop/a.mp3"
                        // gives "a.mp3". A path with no slash has lastIndexOf -1 and keeps the
                        // whole path, and a null or empty path gives "".
                        String path = cur.getString(dataIndex);
                        String filename = "";

                        if(null != path && !"".equals(path)) {
                            int lastSlash = path.lastIndexOf("/");

                            filename = path.substring(lastSlash+1, path.length());
                        }

                        data.setFile_name(filename);

                    } catch (Exception e) {

                        Logger.error(e);
                    }

                    list.add(data);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

    /**
     * Returns the distinct parent directories of all music files, in the order the paths sort.
     * Sorting by DATA does not make all files of one directory adjacent (a subfolder's files can
     * sort between them), so each directory is checked against the whole list before it is added.
     * For example, "/m/a/1.mp3", "/m/a/2.mp3" and "/m/b/3.mp3" give ["/m/a", "/m/b"].
     */
    public static ArrayList<String> getSongDirListForDB(Context aContext) {
        ArrayList<String> list = new ArrayList<String>();
        String[] cols = new String[] { MediaStore.Audio.Media.DATA };

        String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";
        String sortOrder = MediaStore.Audio.Media.DATA;
        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cols, selection, null, sortOrder);

            if (cur != null) {
                int dataIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA);

                while (cur.moveToNext()) {
                    try {
                        String path = cur.getString(dataIndex);
                        // The directory is everything before the last slash. A path with no slash
                        // makes substring(0, -1) throw, and a null path throws as well; either one
                        // only skips that row, because the catch sits inside the loop.
                        String dirPath = path.substring(0, path.lastIndexOf("/"));

                        if(!list.contains(dirPath)) {
                            list.add(dirPath);
                        }

                    } catch (Exception e) {

                        Logger.error(e);
                    }
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

    /**
     * Counts matching media rows by asking the provider for the expression "COUNT(*) cnt" as its
     * only column, so the database does the counting and just one value comes back. The result is
     * 0 for a null cursor, an empty cursor or a logged error.
     */
    public static int getSongCountForDB(Context aContext, String filter, String[] filterValue, String sortOrder) {
        int count = 0;

        String[] cols = new String[] { "COUNT(*) cnt" };
        Cursor cur = null;

        try {

            cur = aContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cols, filter, filterValue, sortOrder);

            if (cur != null) {
                // moveToFirst together with break makes this loop an if: an empty cursor returns
                // false at once and count stays 0.
                while (cur.moveToFirst()) {
                    count = cur.getInt(0);
                    break;
                }

            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return count;
    }

    /**
     * Same row mapping as getSongListForDB, but the query runs against the member URI of one
     * genre, so only that genre's songs come back and filter narrows them further.
     */
    public static ArrayList<SongData> getSongListForGenreDB(Context aContext, String filter, String[] filterValue, String sortOrder, long genreId) {
        ArrayList<SongData> list = new ArrayList<SongData>();

        String[] cols = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST_KEY,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED };

        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                    cols, filter, filterValue, sortOrder);

            if (cur != null) {
                int idIndex = cur.getColumnIndex(MediaStore.Audio.Media._ID);
                int albumIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int album_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int artistIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int artist_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
                int artist_keyIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY);
                int titleIndex = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int trackIndex = cur.getColumnIndex(MediaStore.Audio.Media.TRACK);
                int yearIndex = cur.getColumnIndex(MediaStore.Audio.Media.YEAR);
                int dataIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
                int date_addedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int date_modifiedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);


                while (cur.moveToNext()) {
                    SongData data = new SongData();
                    data.setId(cur.getString(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setAlbum_id(cur.getString(album_idIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setArtist_key(cur.getString(artist_keyIndex));
                    data.setTitle(cur.getString(titleIndex));
                    data.setTrack(cur.getString(trackIndex));
                    data.setYear(cur.getString(yearIndex));
                    data.setData(cur.getString(dataIndex));
                    data.setDate_added(cur.getString(date_addedIndex));
                    data.setDate_modified(cur.getString(date_modifiedIndex));
                    list.add(data);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

    /**
     * Same columns as getSongListForDB, but each SongData is stored under its numeric _id so
     * callers can look songs up by id. A HashMap keeps no order, so sortOrder does not shape the
     * result; the like-list readers rebuild order from their own id lists.
     */
    public static HashMap<Long, SongData> getSongListMapForDB(Context aContext, String filter, String[] filterValue, String sortOrder) {
        HashMap<Long, SongData> mapList = new HashMap<Long, SongData>();

        String[] cols = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST_KEY,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED };

        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cols, filter, filterValue, sortOrder);

            if (null != cur) {
                int idIndex = cur.getColumnIndex(MediaStore.Audio.Media._ID);
                int albumIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int album_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int artistIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int artist_idIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
                int artist_keyIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY);
                int titleIndex = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int trackIndex = cur.getColumnIndex(MediaStore.Audio.Media.TRACK);
                int yearIndex = cur.getColumnIndex(MediaStore.Audio.Media.YEAR);
                int dataIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
                int date_addedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int date_modifiedIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);


                while (cur.moveToNext()) {
                    SongData data = new SongData();
                    data.setId(cur.getString(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setAlbum_id(cur.getString(album_idIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setArtist_key(cur.getString(artist_keyIndex));
                    data.setTitle(cur.getString(titleIndex));
                    data.setTrack(cur.getString(trackIndex));
                    data.setYear(cur.getString(yearIndex));
                    data.setData(cur.getString(dataIndex));
                    data.setDate_added(cur.getString(date_addedIndex));
                    data.setDate_modified(cur.getString(date_modifiedIndex));
                    mapList.put(cur.getLong(idIndex), data);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return mapList;
    }

    /**
     * Returns liked songs in the order MusicLikeDB stores their ids: it fetches all of them in one
     * IN query into an id map, then walks the id array to put them in order. Ids with no media row
     * are dropped, so liked ids {7, 3, 9} with song 3 deleted give [song 7, song 9]. Any failure
     * is logged, and the songs collected so far are returned.
     */
    public static ArrayList<SongData> getSongListForLikeDB(Context aContext) {
        ArrayList<SongData> list = new ArrayList<SongData>();

        try {
            long[] idList = (new MusicLikeDB()).selectDbForLong(aContext, MusicUtils.ALL_SONG_LIST);

            // The text returned by getQueueForLong is placed between the parentheses of the IN
            // clause.
            String idQueue = MusicQueueUtils.getQueueForLong(idList);

            int listSize = idList.length;

            String filter = MediaStore.Audio.Media._ID + " IN (" + idQueue + ")";

            // An empty sort order is passed, because the map discards row order anyway.
            String sortOrder = "";

            HashMap<Long, SongData> songSrc = MusicUtils.getSongListMapForDB(aContext, filter, null, sortOrder);

            for(int i = 0; i < listSize; i++) {
                long key = idList[i];
                if(null != songSrc.get(key)) {
                    SongData data = songSrc.get(key);
                    list.add(data);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return list;
    }

    /**
     * Album version of the liked-list lookup: ids stored under ALBUM_SONG_LIST are fetched from
     * the albums table, whose id column is also named _id, and then put back in stored order. Ids
     * with no album row are dropped.
     */
    public static ArrayList<AlbumData> getAlbumListForLikeDB(Context aContext) {
        ArrayList<AlbumData> list = new ArrayList<AlbumData>();

        try {
            long[] idList = (new MusicLikeDB()).selectDbForLong(aContext, MusicUtils.ALBUM_SONG_LIST);

            String idQueue = MusicQueueUtils.getQueueForLong(idList);

            int listSize = idList.length;

            String filter = MediaStore.Audio.Media._ID + " IN (" + idQueue + ")";

            String sortOrder = "";

            HashMap<Long, AlbumData> albumSrc = MusicUtils.getAlbumListMapForDB(aContext, filter, null, sortOrder);

            for(int i = 0; i < listSize; i++) {
                long key = idList[i];
                if(null != albumSrc.get(key)) {
                    AlbumData data = albumSrc.get(key);
                    list.add(data);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return list;
    }

    /**
     * Artist version of the liked-list lookup: it reads the ids stored under PLAYLIST_SONG_LIST,
     * fetches those artists through getArtistListMapForDB with an _id IN filter, and restores the
     * stored order, dropping ids with no artist row.
     */
    public static ArrayList<ArtistData> getArtistListForLikeDB(Context aContext) {
        ArrayList<ArtistData> list = new ArrayList<ArtistData>();

        try {
            long[] idList = (new MusicLikeDB()).selectDbForLong(aContext, MusicUtils.PLAYLIST_SONG_LIST);

            String idQueue = MusicQueueUtils.getQueueForLong(idList);

            int listSize = idList.length;

            String filter = MediaStore.Audio.Media._ID + " IN (" + idQueue + ")";

            HashMap<Long, ArtistData> artistSrc = getArtistListMapForDB(aContext, filter);

            for(int i = 0; i < listSize; i++) {
                long key = idList[i];
                if(null != artistSrc.get(key)) {
                    ArtistData data = artistSrc.get(key);
                    list.add(data);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return list;
    }

    /**
     * Reads the members of one playlist, joined with their audio fields, into SongData objects
     * that also carry the play order, the playlist id and the member row id. The "sort_playlist"
     * preference chooses the order: 0 gives play_order descending and 1 ascending; 2 and 3 query
     * descending and then sort by title ascending or descending in memory; any other value stays
     * play_order descending.
     */
    public static ArrayList<SongData> getSongListForPlaylistDB(Context aContext, String filter, long playlistId) {
        ArrayList<SongData> list = new ArrayList<SongData>();

        String[] cols = new String[] { MediaStore.Audio.Playlists.Members._ID,
                MediaStore.Audio.Playlists.Members.AUDIO_ID, 
                MediaStore.Audio.Playlists.Members.ALBUM,
                MediaStore.Audio.Playlists.Members.ALBUM_ID, 
                MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members.ARTIST_ID, 
                MediaStore.Audio.Playlists.Members.ARTIST_KEY,
                MediaStore.Audio.Playlists.Members.TITLE, 
                MediaStore.Audio.Playlists.Members.TRACK,
                MediaStore.Audio.Playlists.Members.YEAR, 
                MediaStore.Audio.Playlists.Members.DATA, 
                MediaStore.Audio.Playlists.Members.DATE_ADDED,
                MediaStore.Audio.Playlists.Members.DATE_MODIFIED, 
                MediaStore.Audio.Playlists.Members.PLAY_ORDER };

        // Member rows whose audio is not flagged as music are left out.
        String where = MediaStore.Audio.Media.IS_MUSIC + "=1";

        // Mode 0 opens the "SETTING" preferences privately; a missing "sort_playlist" value reads
        // as 0, which gives the descending play-order view.
        int sortFlag = aContext.getSharedPreferences("SETTING", 0).getInt("sort_playlist", 0);

        String sortOrder = "DESC";

        if (sortFlag == 0) {
            sortOrder = "DESC";
        } else if (sortFlag == 1) {
            sortOrder = "ASC";
        }

        // The chosen direction becomes a full ORDER BY term, for example "play_order DESC".
        sortOrder = MediaStore.Audio.Playlists.Members.PLAY_ORDER + " " + sortOrder;

        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                    cols, where, null, sortOrder);

            if (cur != null) {
                // The member row's _ID is different from the song's audio id. The song id is taken
                // from AUDIO_ID so it matches the media table, and the member _ID is kept as
                // playlist_song_id, which is the value removeSongFromPlaylist deletes by.
                int _idIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members._ID);
                int idIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
                int albumIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM);
                int album_idIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM_ID);
                int artistIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST);
                int artist_idIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST_ID);
                int artist_keyIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST_KEY);
                int titleIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE);
                int trackIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.TRACK);
                int yearIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.YEAR);
                int dataIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA);
                int date_addedIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.DATE_ADDED);
                int date_modifiedIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.DATE_MODIFIED);
                int play_orderIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER);

                while (cur.moveToNext()) {
                    SongData data = new SongData();

                    data.setId(cur.getString(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setAlbum_id(cur.getString(album_idIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setArtist_key(cur.getString(artist_keyIndex));
                    data.setTitle(cur.getString(titleIndex));
                    data.setTrack(cur.getString(trackIndex));
                    data.setYear(cur.getString(yearIndex));
                    data.setData(cur.getString(dataIndex));
                    data.setDate_added(cur.getString(date_addedIndex));
                    data.setDate_modified(cur.getString(date_modifiedIndex));
                    // The play order is kept on the song so callers can place it within the
                    // playlist, for example before calling moveItem.
                    data.setPlaylist_order(cur.getInt(play_orderIndex));
                    data.setPlaylist_id(playlistId);
                    data.setPlaylist_song_id(cur.getLong(_idIndex));
                    list.add(data);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // Title sorting runs after the cursor is closed, on the SongData objects in memory. An
        // exception from a comparator is logged, and the list is returned in whatever order it
        // then has.
        try {
            if (sortFlag == 2) {
                Collections.sort(list, new NameAscCompare());
            } else if (sortFlag == 3) {
                Collections.sort(list, new NameDescCompare());
            }
        } catch (Exception e){
            Logger.error(e);
        }

        return list;
    }

    /**
     * Reads album rows with the caller's selection, arguments and sort order.
     * getColumnIndexOrThrow makes a missing column throw IllegalArgumentException, which the catch
     * turns into an empty list instead of values read from a wrong index. Numeric fields such as
     * the song count are stored as text.
     */
    public static ArrayList<AlbumData> getAlbumListForDB(Context aContext, String filter, String[] filterValue, String sortOrder) {
        ArrayList<AlbumData> list = new ArrayList<AlbumData>();

        String[] cols = new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ALBUM_KEY, MediaStore.Audio.Albums.FIRST_YEAR,
                MediaStore.Audio.Albums.LAST_YEAR, MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ARTIST_ID, MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Albums.ALBUM_ART };

        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    cols, filter, filterValue, sortOrder);

            if (cur != null) {
                int idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);
                int albumIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
                int minyearIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.FIRST_YEAR);
                int maxyearIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.LAST_YEAR);
                int artistIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST);
                int artist_idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST_ID);
                int numsongsIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
                int album_artIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART);


                while (cur.moveToNext()) {
                    AlbumData data = new AlbumData();
                    data.setId(cur.getLong(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setMinyear(cur.getString(minyearIndex));
                    data.setMaxyear(cur.getString(maxyearIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setNumsongs(cur.getString(numsongsIndex));
                    data.setAlbum_art(cur.getString(album_artIndex));

                    list.add(data);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

    /**
     * Counts matching album rows with the same COUNT(*) projection as getSongCountForDB, returning
     * 0 for no cursor, no row or a logged error.
     */
    public static int getAlbumCountForDB(Context aContext, String filter, String[] filterValue, String sortOrder) {
        int count = 0;

        String[] cols = new String[] { "COUNT(*) cnt" };
        Cursor cur = null;

        try {

            cur = aContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    cols, filter, filterValue, sortOrder);

            if (cur != null) {
                while (cur.moveToFirst()) {
                    count = cur.getInt(0);
                    break;
                }

            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return count;
    }

    /**
     * Album rows keyed by their numeric _id, for the liked-album lookup; order is not kept.
     */
    public static HashMap<Long, AlbumData> getAlbumListMapForDB(Context aContext, String filter, String[] filterValue, String sortOrder) {
        HashMap<Long, AlbumData> mapAlbum = new HashMap<Long, AlbumData>();

        String[] cols = new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ALBUM_KEY, MediaStore.Audio.Albums.FIRST_YEAR,
                MediaStore.Audio.Albums.LAST_YEAR, MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ARTIST_ID, MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Albums.ALBUM_ART };

        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    cols, filter, filterValue, sortOrder);

            if (cur != null) {
                int idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);
                int albumIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
                int minyearIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.FIRST_YEAR);
                int maxyearIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.LAST_YEAR);
                int artistIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST);
                int artist_idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST_ID);
                int numsongsIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
                int album_artIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART);


                while (cur.moveToNext()) {
                    AlbumData data = new AlbumData();
                    data.setId(cur.getLong(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setMinyear(cur.getString(minyearIndex));
                    data.setMaxyear(cur.getString(maxyearIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setNumsongs(cur.getString(numsongsIndex));
                    data.setAlbum_art(cur.getString(album_artIndex));
                    mapAlbum.put(cur.getLong(idIndex), data);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return mapAlbum;
    }

    /**
     * Reads the albums of one artist from the artist's album URI. On API level 28 and above the
     * projection names the columns literally, with "album_id" as the album id; below it uses the
     * constants, with _ID. The literal names match the values of the constants looked up below, so
     * the same index lookups work on both paths. The artist id is not read from the cursor but
     * copied from the argument.
     */
    public static ArrayList<AlbumData> getAlbumListForArtistDB(Context aContext, String filter, String[] filterValue, String sortOrder,
            long artistId) {
        ArrayList<AlbumData> list = new ArrayList<AlbumData>();

        String[] projection = new String[] {
                "album_id", "album",
                MediaStore.Audio.Artists.Albums.ALBUM_KEY, "minyear", "maxyear", "artist",
                MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Artists.Albums.ALBUM_ART };

        String[] projection9 = new String[] {
                "album_id", "album",
                MediaStore.Audio.Artists.Albums.ALBUM_KEY, "minyear", "maxyear", "artist",
                MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Artists.Albums.ALBUM_ART };

        String[] projection8 = new String[] {
                MediaStore.Audio.Artists.Albums._ID, MediaStore.Audio.Artists.Albums.ALBUM,
                MediaStore.Audio.Artists.Albums.ALBUM_KEY, MediaStore.Audio.Artists.Albums.FIRST_YEAR,
                MediaStore.Audio.Artists.Albums.LAST_YEAR, MediaStore.Audio.Artists.Albums.ARTIST,
                MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Artists.Albums.ALBUM_ART };

        Cursor cur = null;

        try {
            // The pre-28 projection is the default, and the literal one replaces it only when the
            // running SDK is 28 or higher.
            String[] mProjection = projection8;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mProjection = projection9;
            }

            cur = aContext.getContentResolver().query(MediaStore.Audio.Artists.Albums.getContentUri("external", artistId),
                    mProjection, filter, filterValue, sortOrder);

            if (cur != null) {
                int idIndex = -1;

                // The id column has to be chosen with the same SDK test as the projection, since
                // each projection contains only its own id column name.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    idIndex = cur.getColumnIndexOrThrow("album_id");
                } else {
                    idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums._ID);
                }

                int albumIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.ALBUM);
                int minyearIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.FIRST_YEAR);
                int maxyearIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.LAST_YEAR);
                int artistIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.ARTIST);
                int numsongsIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS);
                int album_artIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.ALBUM_ART);


                while (cur.moveToNext()) {
                    AlbumData data = new AlbumData();
                    data.setId(cur.getLong(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setMinyear(cur.getString(minyearIndex));
                    data.setMaxyear(cur.getString(maxyearIndex));
                    data.setArtist(cur.getString(artistIndex));
                    // The long artist id becomes its decimal text, for example 17 into "17".
                    data.setArtist_id(artistId + "");
                    data.setNumsongs(cur.getString(numsongsIndex));
                    data.setAlbum_art(cur.getString(album_artIndex));

                    list.add(data);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

    /**
     * Copies the first album row that matches the caller's selection into one AlbumData. It never
     * returns null: with no match, a null cursor or an error, callers get an AlbumData with
     * nothing set, so they should check its fields rather than test for null.
     */
    public static AlbumData getAlbumInfoForDB(Context aContext, String filter, String[] filterValue, String sortOrder) {
        AlbumData data = new AlbumData();

        String[] cols = new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ALBUM_KEY, MediaStore.Audio.Albums.FIRST_YEAR,
                MediaStore.Audio.Albums.LAST_YEAR, MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ARTIST_ID, MediaStore.Audio.Albums.ARTIST_KEY,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS, MediaStore.Audio.Albums.ALBUM_ART };

        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    cols, filter, filterValue, sortOrder);

            if (cur != null) {
                int idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);
                int albumIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
                int minyearIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.FIRST_YEAR);
                int maxyearIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.LAST_YEAR);
                int artistIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST);
                int artist_idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST_ID);
                int artist_keyIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST_KEY);
                int numsongsIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
                int album_artIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART);

                while (cur.moveToNext()) {
                    data.setId(cur.getLong(idIndex));
                    data.setAlbum(cur.getString(albumIndex));
                    data.setMinyear(cur.getString(minyearIndex));
                    data.setMaxyear(cur.getString(maxyearIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setArtist_id(cur.getString(artist_idIndex));
                    data.setArtist_key(cur.getString(artist_keyIndex));
                    data.setNumsongs(cur.getString(numsongsIndex));
                    data.setAlbum_art(cur.getString(album_artIndex));

                    break;
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return data;
    }

    /**
     * Reads artist rows with the caller's sort order. No selection arguments are passed, so any
     * values the filter needs must already be in its text. Album and track counts are read as
     * ints.
     */
    public static ArrayList<ArtistData> getArtistListForDB(Context aContext, String filter, String sortOrder) {
        ArrayList<ArtistData> list = new ArrayList<ArtistData>();

        String[] cols = new String[] { MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS };

        Cursor cur = null;

        try {

            cur = aContext.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                    cols, filter, null, sortOrder);

            if (cur != null) {
                int idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID);
                int artistIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);
                int numberOfAlbumsIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
                int numberOfTracksIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);


                while (cur.moveToNext()) {
                    ArtistData data = new ArtistData();
                    data.setId(cur.getInt(idIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setNumbersAlbum(cur.getInt(numberOfAlbumsIndex));
                    data.setNumbersTrack(cur.getInt(numberOfTracksIndex));
                    list.add(data);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

    /**
     * Counts artist rows with the same COUNT(*) projection, returning 0 for no cursor, no row or a
     * logged error.
     */
    public static int getArtistCountForDB(Context aContext, String filter, String sortOrder) {
        int count = 0;

        String[] cols = new String[] { "COUNT(*) cnt" };
        Cursor cur = null;

        try {

            cur = aContext.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                    cols, filter, null, sortOrder);

            if (cur != null) {
                while (cur.moveToFirst()) {
                    count = cur.getInt(0);
                    break;
                }

            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return count;
    }

    /**
     * Artist rows keyed by the numeric _id, with no sort, for the liked-artist lookup; the result
     * keeps no order.
     */
    public static HashMap<Long, ArtistData> getArtistListMapForDB(Context aContext, String filter) {
        HashMap<Long, ArtistData> mapArtist = new HashMap<Long, ArtistData>();

        String[] cols = new String[] { MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS };

        Cursor cur = null;

        try {

            cur = aContext.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                    cols, filter, null, null);

            if (cur != null) {
                int idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID);
                int artistIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);
                int numberOfAlbumsIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
                int numberOfTracksIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);


                while (cur.moveToNext()) {
                    ArtistData data = new ArtistData();
                    data.setId(cur.getInt(idIndex));
                    data.setArtist(cur.getString(artistIndex));
                    data.setNumbersAlbum(cur.getInt(numberOfAlbumsIndex));
                    data.setNumbersTrack(cur.getInt(numberOfTracksIndex));
                    mapArtist.put(cur.getLong(idIndex), data);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return mapArtist;
    }

    /**
     * Reads every playlist whose name is not empty, newest first by descending _id. Each row is
     * also logged at info level; columns 1 and 3, by position in the projection, are DATA and
     * DATE_ADDED.
     */
    public static ArrayList<PlayListData> getPlayListForDB(Context aContext, String sortOrder) {
        ArrayList<PlayListData> list = new ArrayList<PlayListData>();

        String[] cols = new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.DATA,
                MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATE_ADDED,
                MediaStore.Audio.Playlists.DATE_MODIFIED };

        String where = "name != ''";

        Cursor cur = null;

        try {

            cur = aContext.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    cols, where, null, MediaStore.Audio.Playlists._ID + " DESC");

            if (cur != null) {
                int idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID);
                int dataIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists.DATA);
                int nameIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME);
                int date_addedIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists.DATE_ADDED);

                while (cur.moveToNext()) {
                    PlayListData info = new PlayListData();
                    info.setId(cur.getLong(idIndex));
                    info.setData(cur.getString(dataIndex));
                    info.setName(cur.getString(nameIndex));
                    info.setDate_added(cur.getString(date_addedIndex));
                    Logger.i("audio_db", "~~ "+cur.getInt(idIndex));
                    Logger.i("audio_db", "|| "+cur.getString(1));
                    Logger.i("audio_db", "|| "+cur.getString(nameIndex));
                    Logger.i("audio_db", "|| "+cur.getString(3));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

    /**
     * Reads the first row of a playlist URI, such as the one returned by createPlaylist. It
     * returns null only when the provider gives no cursor; with no row or after a logged error, it
     * returns an empty PlayListData.
     */
    public static PlayListData getPlayListDataForUri(Context aContext, Uri playlistUri) {
        PlayListData info = new PlayListData();

        String[] cols = new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.DATA,
                MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATE_ADDED,
                MediaStore.Audio.Playlists.DATE_MODIFIED };


        Cursor cur = null;

        try {
            cur = aContext.getContentResolver().query(playlistUri,
                    cols, null, null, null);

            if (cur == null) {
                return null;
            }

            int idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID);
            int dataIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists.DATA);
            int nameIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME);
            int date_addedIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists.DATE_ADDED);

            // moveToNext on a fresh cursor moves to the first row, so only that row is read.
            if (cur.moveToNext()) {
                info.setId(cur.getLong(idIndex));
                info.setData(cur.getString(dataIndex));
                info.setName(cur.getString(nameIndex));
                info.setDate_added(cur.getString(date_addedIndex));
                Logger.i("audio_db", "~~ "+cur.getInt(idIndex));
                Logger.i("audio_db", "|| "+cur.getString(1));
                Logger.i("audio_db", "|| "+cur.getString(nameIndex));
                Logger.i("audio_db", "|| "+cur.getString(3));
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return info;
    }

    /**
     * Reads every genre, sorted by name ascending, into GenreData objects; no selection is applied
     * to the query.
     */
    public static ArrayList<GenreData> getGenreForDB(Context aContext, String filter) {
        ArrayList<GenreData> genreList = new ArrayList<GenreData>();
        String cols[] = new String[] { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME };
        Cursor cur = null;
        try {
            cur = aContext.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    cols, null, null, MediaStore.Audio.Genres.NAME + " ASC");
            if (cur != null) {
                int idIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);
                int nameIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
                while (cur.moveToNext()) {
                    GenreData info = new GenreData();
                    info.setId(cur.getLong(idIndex));
                    info.setName(cur.getString(nameIndex));
                    genreList.add(info);
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return genreList;
    }

    /**
     * Returns the audio ids of a playlist's members in ascending play_order. Only AUDIO_ID is read
     * from the projection, by getSongListForCursor. Without a cursor, the shared empty array is
     * returned.
     */
    public static long[] getSongListForPlaylist(Context context, long plid) {
        String[] cols = new String[] { MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.ALBUM,
                MediaStore.Audio.Playlists.Members.ALBUM_ID, MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members.ARTIST_ID, MediaStore.Audio.Playlists.Members.ARTIST_KEY,
                MediaStore.Audio.Playlists.Members.TITLE, MediaStore.Audio.Playlists.Members.TRACK,
                MediaStore.Audio.Playlists.Members.YEAR, MediaStore.Audio.Playlists.Members.DATA,
                MediaStore.Audio.Playlists.Members.DATE_ADDED, MediaStore.Audio.Playlists.Members.DATE_MODIFIED };

        Cursor cur = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", plid),
                cols, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);

        if (cur != null) {
            long[] list = MusicUtils.getSongListForCursor(cur);

            cur.close();

            return list;
        }

        return sEmptyList;
    }

    /**
     * Copies one id column into a new long array with one slot per cursor row, taking audio_id
     * when the cursor has it and otherwise _id. An empty cursor gives a new zero-length array. The
     * caller keeps ownership of the cursor and has to close it; the cursor is left past its last
     * row.
     */
    public static long[] getSongListForCursor(Cursor cursor) {
        if (cursor == null) {
            return sEmptyList;
        }

        int len = cursor.getCount();

        long[] list = new long[len];
        cursor.moveToFirst();

        int colidx = -1;

        // playlist cursors carry audio_id, plain media cursors only _id
        try {
            colidx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        } catch (IllegalArgumentException ex) {
            colidx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members._ID);
        }

        // The loop is bounded by getCount taken above, so it reads exactly len rows and never
        // checks isAfterLast. For a three-row playlist cursor with audio ids 4, 8 and 2, the
        // result is {4, 8, 2}.
        for (int i = 0; i < len; i++) {
            list[i] = cursor.getLong(colidx);
            cursor.moveToNext();
        }

        return list;
    }

    /**
     * Inserts a playlist row with the given name and sets both timestamps from
     * System.currentTimeMillis, which is in milliseconds. It returns the new row's URI, or null
     * when the provider adds no row; exceptions reach the caller.
     */
    public static Uri createPlaylist(Context context, String name) throws Exception {
        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        ContentValues val = new ContentValues();
        val.put(MediaStore.Audio.Playlists.NAME, name);
        val.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
        val.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());

        Uri newPlaylistUri = context.getContentResolver().insert(playlistUri, val);

        Logger.i("uri", "newPlaylistUri:" + newPlaylistUri);

        return newPlaylistUri;
    }

    /**
     * Deletes one playlist by appending its id to the playlists URI, and returns the number of
     * rows removed, 0 for an unknown id.
     */
    public static int deletePlayList(Context context, long id) throws Exception {
        Uri deleteUri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id);

        return context.getContentResolver().delete(deleteUri, null, null);
    }

    /**
     * Renames a playlist and refreshes its date_modified, returning the number of rows updated (0
     * for an unknown id).
     */
    public static int updatePlaylist(Context context, String name, long id) throws Exception {
        Uri updateUri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id);

        ContentValues val = new ContentValues();
        val.put(MediaStore.Audio.Playlists.NAME, name);
        val.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());

        return context.getContentResolver().update(updateUri, val, null, null);
    }

    /**
     * Writes a new album_art path onto one album row and returns the number of rows updated.
     */
    public static int updateAlbumPath(Context context, String imagePath, long albumId) throws Exception {
        Uri updateUri = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumId);

        ContentValues val = new ContentValues();
        val.put(MediaStore.Audio.Albums.ALBUM_ART, imagePath);

        return context.getContentResolver().update(updateUri, val, null, null);
    }

    /**
     * Adds one song to the end of a playlist. It reads the highest current play_order ("DESC LIMIT
     * 1" is appended to the sort text, so at most one row comes back) and inserts the song with
     * that value plus one. Existing orders 1, 2 and 5 give the new song order 6; an empty playlist
     * gives base 0 and order 1.
     */
    public static void addSongToPlaylist(Context context, long id, long songId) {
        String[] cols = new String[] { MediaStore.Audio.Playlists.Members.PLAY_ORDER };
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);

        Cursor cur = context.getContentResolver().query(uri, cols, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC LIMIT 1");

        int base = 0;

        if (cur.moveToFirst()) {
            base = cur.getInt(0);
        }

        cur.close();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + 1);
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);

        context.getContentResolver().insert(uri, values);
    }

    /**
     * Adds several songs after the current highest play_order in one bulkInsert and returns the
     * number of rows inserted. Orders go in reverse list position: with base 5 and songs A, B, C,
     * A gets 8, B 7 and C 6, so the descending default view in getSongListForPlaylistDB shows A,
     * B, C at the top in list order. Song ids must be numeric text, or Long.parseLong throws
     * before anything is inserted.
     */
    public static int addSongsToPlaylist(long id, ArrayList<SongData> lists, Context context) throws Exception {
        String[] cols = new String[] { MediaStore.Audio.Playlists.Members.PLAY_ORDER };

        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);

        Cursor cur = context.getContentResolver().query(uri, cols, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC LIMIT 1");

        int base = 0;

        if (cur.moveToFirst()) {
            base = cur.getInt(0);
        }

        cur.close();

        int len = lists.size();

        ContentValues[] values = new ContentValues[len];

        for (int i = 0; i < len; i++) {
            values[i] = new ContentValues();
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + (len - i));
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Long.parseLong(lists.get(i).getId()));
        }

        return context.getContentResolver().bulkInsert(uri, values);
    }

    /**
     * Deletes the member row whose _ID equals songId. This is the member row id (playlist_song_id
     * from getSongListForPlaylistDB), not the audio id, so passing a media _id would target a
     * different row or none.
     */
    public static void removeSongFromPlaylist(Context context, long id, long songId) throws Exception {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);

        context.getContentResolver().delete(uri,
                MediaStore.Audio.Playlists.Members._ID + " = " + songId, null);
    }

    /**
     * Opens the album art content URI for the given album and decodes it at full size.
     * openFileDescriptor throws when there is no art, and decodeFileDescriptor returns null for
     * data it cannot decode; the descriptor is closed once decoding returns.
     */
    public static Bitmap getAlbumBitmap(Context context, long albumId) throws Exception {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

        Uri uri = ContentUris.withAppendedId(sArtworkUri, albumId);

        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");

        FileDescriptor fd = pfd.getFileDescriptor();

        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, null);

        pfd.close();

        return bitmap;
    }

    public static Uri getAlbumArtUri(Context context, long albumId) throws Exception {

        Uri sArtworkUri = null;

        try {

            sArtworkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);

            Logger.i("frzmind", "player list ::: albumId "+albumId);

        } catch (Exception e) {

            Logger.error(e);
        }

        return sArtworkUri;
    }

    /**
     * Decodes an image file at reduced size in two passes: the first reads only the dimensions,
     * the second decodes pixels with a power-of-two sample size chosen for target_w. It returns
     * null when the file does not exist or on any logged exception, and the second decode itself
     * returns null when the file is not a readable image.
     */
    public static Bitmap getAlbumBitmap(String filePath, int target_w) {

        Bitmap bitmap = null;

        FileInputStream fs = null;

        try {

            File imageFile = new File(filePath);

            Logger.d("frzmind", "getAlbumBitmap : " + filePath);

            if (!imageFile.exists()) {
                return null;
            }

            Logger.d("frzmind", "getAlbumBitmap 1 ");

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // allocates no pixels. The stream is used up by this pass, so a fresh stream is opened
            // for the real decode.
            options.inJustDecodeBounds = true;

            fs = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(fs, null, options);
            fs.close();
            fs = null;

            Logger.d("frzmind", "getAlbumBitmap 2 ");

            // If the bounds pass could not read the image, outWidth and outHeight are -1, the
            // halving loop does not run, and the scale stays 1.
            int width = options.outWidth;
            int height = options.outHeight;

            // halve the sample size until the image would get smaller than the target
            int scale = 1;
            // Worked example: a 1000x800 image with target_w 200 steps to 500x400 (scale 2), then
            // 250x200 (scale 4), then stops because 125 is below 200. Both sides stay at or above
            // target_w, and inSampleSize stays a power of two. A target_w of 0 or less skips the
            // loop and keeps a scale of 1.
            while (target_w > 0 && width / 2 >= target_w && height / 2 >= target_w) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }

            Logger.d("frzmind", "getAlbumBitmap 3 ");

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The decoder reads only every scale-th pixel in each direction, so a scale of 4
            // yields about one sixteenth of the full pixel count.
            options2.inSampleSize = scale;
            fs = new FileInputStream(imageFile);
            bitmap = BitmapFactory.decodeStream(fs, null, options2);
            fs.close();
            fs = null;

        } catch (Exception e) {
            Logger.error(e);

            return null;

        }

        return bitmap;
    }

    /**
     * Deletes the media rows whose _data equals any of the given paths, one delete call per
     * matching row. A null or empty array returns without querying. Exceptions reach the caller.
     */
    public static void removeAllForPaths(String[] paths, Context aContext) throws Exception {
        String[] cols = new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.TITLE };

        if ((paths == null) || (paths.length == 0)) {
            return;
        }

        int length = paths.length;

        String where = "";

        // Builds one placeholder per path, joined by OR, so three paths give "_data=? OR _data=?
        // OR _data=?" and each path is bound as an argument.
        for (int i = 0; i < length; i++) {
            if (!where.equals("")) {
                where = where + " OR ";
            }

            where = where + "_data=?";
        }

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = aContext.getContentResolver().query(uri, cols, where, paths, null);

        // On an empty cursor, moveToFirst leaves the position after the last row, so isAfterLast
        // is true at once and nothing is deleted.
        for (cursor.moveToFirst(); !cursor.isAfterLast();) {
            int itemId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

            // Each row is removed through its own id URI, which limits the delete to that single
            // row.
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    itemId);

            aContext.getContentResolver().delete(deleteUri, null, null);
            cursor.moveToNext();
        }

        cursor.close();
    }

    /**
     * Takes a URI string, uses its path part to find the media row whose DATA equals it, and
     * deletes that row by id. It returns true only when exactly one row was removed. With a null
     * projection, every column is returned, and column 0 of the first row is read as the id.
     */
    public static boolean deleteFromMediaScanner(String url, Context aContext) {
        Uri uri = Uri.parse(url);

        String filePath = uri.getPath();

        Logger.i("frzmind", "filePath : " + filePath);

        Cursor cursor = aContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DATA + "=?", new String[] { filePath }, null);

        cursor.moveToNext();

        int id = cursor.getInt(0);

        cursor.close();

        Uri deleteUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

        int resultDel = aContext.getContentResolver().delete(deleteUri, null, null);

        return resultDel == 1;
    }

    /**
     * Moves a playlist member from position from to position to. The members URI gets from
     * appended as a path segment and the query parameter move=true, which asks the media provider
     * to treat the update as a move; the values carry the target play_order. It returns true when
     * the provider reports at least one changed row.
     */
    public static boolean moveItem(ContentResolver resolver, long playlistId, int from, int to)
    {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId)
                .buildUpon()
                .appendEncodedPath(String.valueOf(from))
                .appendQueryParameter("move", "true").build();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(to));

        return resolver.update(uri, values, null, null) != 0;
    }
}
