// Stands in for the device's media provider (MediaStore, authority "media"): the audio, album,
// artist, genre, playlist and album-art tables and views over SQLite, one database per volume
// ("internal", and "external" for every other volume name), filled from real audio files by scan().
package com.music.star.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StarMediaProvider extends ContentProvider {

    public static final String AUTHORITY = MediaStore.AUTHORITY;

    /** What the platform's MediaStore.scanFile sends through ContentResolver.call. */
    private static final String SCAN_FILE_CALL = "scan_file";

    private static final String TAG = "StarMediaProvider";

    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ALBUMS_ID = 4;
    private static final int ARTISTS = 5;
    private static final int ARTISTS_ID = 6;
    private static final int ARTIST_ALBUMS = 7;
    private static final int GENRES = 8;
    private static final int GENRES_ID = 9;
    private static final int GENRE_MEMBERS = 10;
    private static final int PLAYLISTS = 11;
    private static final int PLAYLISTS_ID = 12;
    private static final int PLAYLIST_MEMBERS = 13;
    private static final int PLAYLIST_MEMBERS_ID = 14;
    private static final int ALBUMART = 15;
    private static final int ALBUMART_ID = 16;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/albums/#", ALBUMS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/artists/#", ARTISTS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/artists/#/albums", ARTIST_ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/genres", GENRES);
        MATCHER.addURI(AUTHORITY, "*/audio/genres/#", GENRES_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#", PLAYLISTS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members", PLAYLIST_MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members/#", PLAYLIST_MEMBERS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/albumart", ALBUMART);
        MATCHER.addURI(AUTHORITY, "*/audio/albumart/#", ALBUMART_ID);
    }

    /** Columns of the "audio" view after _id, as "expression AS name" over audio_meta m. */
    private static final String[][] AUDIO_COLUMNS = {
            {"m._data", "_data"}, {"m._display_name", "_display_name"}, {"m._size", "_size"},
            {"m.mime_type", "mime_type"}, {"m.title", "title"}, {"m.title_key", "title_key"},
            {"m.duration", "duration"}, {"m.track", "track"}, {"m.year", "year"},
            {"m.composer", "composer"}, {"m.date_added", "date_added"},
            {"m.date_modified", "date_modified"}, {"m.is_music", "is_music"},
            {"m.is_ringtone", "is_ringtone"}, {"m.is_notification", "is_notification"},
            {"m.is_alarm", "is_alarm"}, {"m.is_podcast", "is_podcast"}, {"m.bookmark", "bookmark"},
            {"m.artist_id", "artist_id"}, {"ar.artist", "artist"}, {"ar.artist_key", "artist_key"},
            {"m.album_id", "album_id"}, {"al.album", "album"}, {"al.album_key", "album_key"}};

    private static final String[] SCHEMA = {
            "CREATE TABLE artists (artist_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " artist_key TEXT NOT NULL UNIQUE, artist TEXT NOT NULL)",
            "CREATE TABLE albums (album_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " album_key TEXT NOT NULL UNIQUE, album TEXT NOT NULL, artist_id INTEGER)",
            "CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)",
            "CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT NOT NULL,"
                    + " _display_name TEXT, _size INTEGER, mime_type TEXT, title TEXT, title_key TEXT,"
                    + " duration INTEGER, track INTEGER, year INTEGER, composer TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, is_music INTEGER NOT NULL DEFAULT 1,"
                    + " is_ringtone INTEGER NOT NULL DEFAULT 0, is_notification INTEGER NOT NULL DEFAULT 0,"
                    + " is_alarm INTEGER NOT NULL DEFAULT 0, is_podcast INTEGER NOT NULL DEFAULT 0,"
                    + " bookmark INTEGER, artist_id INTEGER, album_id INTEGER)",
            "CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)",
            "CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " audio_id INTEGER NOT NULL, genre_id INTEGER NOT NULL, UNIQUE (audio_id, genre_id))",
            "CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " name TEXT, date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " audio_id INTEGER NOT NULL, playlist_id INTEGER NOT NULL,"
                    + " play_order INTEGER NOT NULL DEFAULT 0)",
            "CREATE TRIGGER audio_meta_cleanup DELETE ON audio_meta BEGIN"
                    + " DELETE FROM audio_genres_map WHERE audio_id = old._id;"
                    + " DELETE FROM audio_playlists_map WHERE audio_id = old._id; END",
            "CREATE TRIGGER audio_playlists_cleanup DELETE ON audio_playlists BEGIN"
                    + " DELETE FROM audio_playlists_map WHERE playlist_id = old._id; END",
            "CREATE VIEW audio AS SELECT m._id AS _id, " + select(AUDIO_COLUMNS)
                    + " FROM audio_meta m LEFT JOIN artists ar ON ar.artist_id = m.artist_id"
                    + " LEFT JOIN albums al ON al.album_id = m.album_id",
            // albums and artists are listed while they have music
            "CREATE VIEW album_info AS SELECT al.album_id AS _id, al.album_id AS album_id,"
                    + " al.album AS album, al.album_key AS album_key, ar.artist AS artist,"
                    + " al.artist_id AS artist_id, ar.artist_key AS artist_key,"
                    + " MIN(m.year) AS minyear, MAX(m.year) AS maxyear, COUNT(m._id) AS numsongs,"
                    + " art._data AS album_art"
                    + " FROM albums al JOIN audio_meta m ON m.album_id = al.album_id AND m.is_music = 1"
                    + " LEFT JOIN artists ar ON ar.artist_id = al.artist_id"
                    + " LEFT JOIN album_art art ON art.album_id = al.album_id GROUP BY al.album_id",
            "CREATE VIEW artist_info AS SELECT ar.artist_id AS _id, ar.artist AS artist,"
                    + " ar.artist_key AS artist_key, COUNT(DISTINCT m.album_id) AS number_of_albums,"
                    + " COUNT(m._id) AS number_of_tracks"
                    + " FROM artists ar JOIN audio_meta m ON m.artist_id = ar.artist_id AND m.is_music = 1"
                    + " GROUP BY ar.artist_id",
            "CREATE VIEW audio_genres AS SELECT _id, name FROM genres"
                    + " WHERE _id IN (SELECT genre_id FROM audio_genres_map)",
            "CREATE VIEW audio_genres_members AS SELECT a.*, g.genre_id AS genre_id,"
                    + " g.audio_id AS audio_id FROM audio_genres_map g JOIN audio a ON a._id = g.audio_id",
            "CREATE VIEW audio_playlists_members AS SELECT p._id AS _id, p.audio_id AS audio_id,"
                    + " p.playlist_id AS playlist_id, p.play_order AS play_order, "
                    + select(membersColumns())
                    + " FROM audio_playlists_map p JOIN audio a ON a._id = p.audio_id"};

    private final Map<String, SQLiteDatabase> volumes = new HashMap<>();

    /** The provider answering "media" in this test; ours is registered first when it is not. */
    public static synchronized StarMediaProvider get() {
        ContentProvider registered = ShadowContentResolver.getProvider(MediaStore.AUTHORITY_URI);
        if (registered instanceof StarMediaProvider) {
            return (StarMediaProvider) registered;
        }
        return Robolectric.setupContentProvider(StarMediaProvider.class, AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Scans a file or, walking it, a folder into the external volume as the device's media scanner
     * does: an audio file's row is added or refreshed from its tags, the row of a file that no
     * longer exists is removed. The media player stand-in is told each song's duration under the
     * content Uri the app plays. Returns the file's audio Uri, or null for a folder, a missing file
     * or a file that is no readable audio.
     */
    public synchronized Uri scan(File file) {
        SQLiteDatabase db = db("external");
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    scan(child);
                }
            }
            return null;
        }
        Uri volume = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        if (!file.exists()) {
            if (db.delete("audio_meta", "_data = ?", new String[] {file.getAbsolutePath()}) > 0) {
                notifyChange(volume);
            }
            return null;
        }
        if (StarMediaScanner.mimeType(file) == null) {
            // A file that is not audio gets no row and no Uri; the platform's scanner also records
            // such files, in MediaStore.Files, which this stub keeps no table for.
            return null;
        }
        StarMediaScanner.Scanned scanned;
        try {
            scanned = StarMediaScanner.read(file);
        } catch (Exception e) {
            Log.w(TAG, "Cannot read " + file, e);
            return null;
        }
        long id;
        db.beginTransaction();
        try {
            id = upsertAudio(db, scanned.values);
            String sid = String.valueOf(id);
            db.delete("audio_genres_map", "audio_id = ?", new String[] {sid});
            if (scanned.genre != null) {
                ContentValues map = new ContentValues();
                map.put("audio_id", id);
                map.put("genre_id", rowId(db, "genres", "_id", "name", scanned.genre, null));
                db.insertOrThrow("audio_genres_map", null, map);
            }
            if (scanned.artwork != null) {
                saveArtwork(db, longValue(db, "SELECT album_id FROM audio_meta WHERE _id = ?", sid),
                        scanned.artwork);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Uri uri = ContentUris.withAppendedId(volume, id);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), uri),
                new ShadowMediaPlayer.MediaInfo(scanned.values.getAsInteger("duration"), 0));
        notifyChange(volume);
        return uri;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (SCAN_FILE_CALL.equals(method)) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
            return out;
        }
        // Any other method gets ContentProvider's default null here, whereas the platform's media
        // provider answers a number of other call methods.
        return super.call(method, arg, extras);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Target t = target(uri);
        StringBuilder sql = new StringBuilder("SELECT ")
                .append(projection == null ? "*" : TextUtils.join(", ", projection))
                .append(" FROM ").append(t.from).append(where(t, selection));
        if (!TextUtils.isEmpty(sortOrder)) {
            // the app may end its sort order with a LIMIT, as the old media provider allowed
            sql.append(" ORDER BY ").append(sortOrder);
        }
        // Only the columns of the tables and views in SCHEMA exist. A projection naming another
        // column of the platform's media store, such as album_artist, makes rawQuery throw here
        // instead of returning data.
        Cursor c = db(uri).rawQuery(sql.toString(), args(t, selectionArgs));
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every Uri here; the platform's media provider returns a MIME type, such as
        // vnd.android.cursor.dir/audio for the audio list.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = MATCHER.match(uri);
        SQLiteDatabase db = db(uri);
        List<String> s = uri.getPathSegments();
        Uri result;
        switch (code) {
            case AUDIO:
                result = ContentUris.withAppendedId(uri, upsertAudio(db, values));
                break;
            case PLAYLISTS: {
                ContentValues v = new ContentValues(values);
                if (!v.containsKey("date_added")) {
                    v.put("date_added", System.currentTimeMillis() / 1000);
                }
                result = ContentUris.withAppendedId(uri, db.insertOrThrow("audio_playlists", null, v));
                break;
            }
            case PLAYLIST_MEMBERS: {
                ContentValues v = new ContentValues(values);
                v.put("playlist_id", Long.parseLong(s.get(3)));
                result = ContentUris.withAppendedId(uri, db.insertOrThrow("audio_playlists_map", null, v));
                break;
            }
            case ALBUMART: {
                long albumId = values.getAsLong("album_id");
                setAlbumArt(db, albumId, values.getAsString("_data"));
                result = ContentUris.withAppendedId(uri, albumId);
                break;
            }
            default:
                throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        notifyChange(uri);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        if (t.table == null) {
            throw new UnsupportedOperationException("Cannot delete from " + uri);
        }
        int count = db(uri).delete(t.table, t.key + " IN (SELECT " + t.key + " FROM " + t.from
                + where(t, selection) + ")", args(t, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = MATCHER.match(uri);
        SQLiteDatabase db = db(uri);
        List<String> s = uri.getPathSegments();
        int count;
        if (code == PLAYLIST_MEMBERS_ID && "true".equals(uri.getQueryParameter("move"))) {
            // MediaStore.Audio.Playlists.Members.moveItem: the last segment is the position the
            // member is taken from, play_order the position it goes to
            count = move(db, s.get(3), Integer.parseInt(s.get(5)), values.getAsInteger("play_order"));
        } else if (code == ALBUMS_ID) {
            String albumId = s.get(3);
            count = 0;
            if (values.containsKey("album_art")
                    && longValue(db, "SELECT album_id FROM albums WHERE album_id = ?", albumId) != null) {
                setAlbumArt(db, Long.parseLong(albumId), values.getAsString("album_art"));
                count = 1;
            }
        } else {
            Target t = target(uri);
            if (t.table == null) {
                throw new UnsupportedOperationException("Cannot update " + uri);
            }
            ContentValues v = t.table.equals("audio_meta") ? metaValues(db, values, false) : values;
            count = db.update(t.table, v, t.key + " IN (SELECT " + t.key + " FROM " + t.from
                    + where(t, selection) + ")", args(t, selectionArgs));
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        SQLiteDatabase db = db(uri);
        String id = uri.getLastPathSegment();
        String path;
        switch (MATCHER.match(uri)) {
            case ALBUMART_ID:
                path = stringValue(db, "SELECT _data FROM album_art WHERE album_id = ?", id);
                break;
            case AUDIO_ID:
                path = stringValue(db, "SELECT _data FROM audio_meta WHERE _id = ?", id);
                break;
            default:
                throw new FileNotFoundException("No file behind " + uri);
        }
        // When no album_art row is kept, opening an album's art fails here with
        // FileNotFoundException; the platform's provider first tries to make the art from the
        // album's audio.
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("No file behind " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /** Which rows a Uri names: a table or view to read, a condition, its arguments, and for writes
     * the table and key column to change. */
    private static final class Target {
        final String from;
        final String where;
        final String[] args;
        String table;
        String key = "_id";

        Target(String from, String where, String... args) {
            this.from = from;
            this.where = where;
            this.args = args;
        }

        Target writes(String table) {
            this.table = table;
            return this;
        }
    }

    private static Target target(Uri uri) {
        List<String> s = uri.getPathSegments();
        switch (MATCHER.match(uri)) {
            case AUDIO:
                return new Target("audio", null).writes("audio_meta");
            case AUDIO_ID:
                return new Target("audio", "_id = ?", s.get(3)).writes("audio_meta");
            case ALBUMS:
                return new Target("album_info", null);
            case ALBUMS_ID:
                return new Target("album_info", "_id = ?", s.get(3));
            case ARTISTS:
                return new Target("artist_info", null);
            case ARTISTS_ID:
                return new Target("artist_info", "_id = ?", s.get(3));
            case ARTIST_ALBUMS:
                return new Target("(SELECT a.*, (SELECT COUNT(*) FROM audio_meta m"
                        + " WHERE m.album_id = a._id AND m.artist_id = ? AND m.is_music = 1)"
                        + " AS numsongs_by_artist FROM album_info a)", "numsongs_by_artist > 0", s.get(3));
            case GENRES:
                return new Target("audio_genres", null);
            case GENRES_ID:
                return new Target("audio_genres", "_id = ?", s.get(3));
            case GENRE_MEMBERS:
                return new Target("audio_genres_members", "genre_id = ?", s.get(3));
            case PLAYLISTS:
                return new Target("audio_playlists", null).writes("audio_playlists");
            case PLAYLISTS_ID:
                return new Target("audio_playlists", "_id = ?", s.get(3)).writes("audio_playlists");
            case PLAYLIST_MEMBERS:
                return new Target("audio_playlists_members", "playlist_id = ?", s.get(3))
                        .writes("audio_playlists_map");
            case PLAYLIST_MEMBERS_ID:
                return new Target("audio_playlists_members", "playlist_id = ? AND _id = ?", s.get(3),
                        s.get(5)).writes("audio_playlists_map");
            case ALBUMART:
                return keyedByAlbum(new Target("album_art", null));
            case ALBUMART_ID:
                return keyedByAlbum(new Target("album_art", "album_id = ?", s.get(3)));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static Target keyedByAlbum(Target t) {
        t.writes("album_art").key = "album_id";
        return t;
    }

    /** " WHERE (uri condition) AND (selection)", or "" when there is neither. The selection is
     * the app's own SQL and runs as sent. */
    private static String where(Target t, String selection) {
        boolean hasSelection = !TextUtils.isEmpty(selection);
        if (t.where == null && !hasSelection) {
            return "";
        }
        if (t.where == null) {
            return " WHERE (" + selection + ")";
        }
        return hasSelection ? " WHERE " + t.where + " AND (" + selection + ")" : " WHERE " + t.where;
    }

    /** The Uri's arguments come first: they stand first in the statement. */
    private static String[] args(Target t, String[] selectionArgs) {
        List<String> all = new ArrayList<>(Arrays.asList(t.args));
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        return all.toArray(new String[0]);
    }

    /** Adds an audio row, or refreshes the row already kept for the same file. */
    private long upsertAudio(SQLiteDatabase db, ContentValues values) {
        String path = values.getAsString("_data");
        Long existing = path == null ? null
                : longValue(db, "SELECT _id FROM audio_meta WHERE _data = ?", path);
        if (existing != null) {
            db.update("audio_meta", metaValues(db, values, false), "_id = ?",
                    new String[] {String.valueOf(existing)});
            return existing;
        }
        return db.insertOrThrow("audio_meta", null, metaValues(db, values, true));
    }

    /**
     * Audio values as audio_meta keeps them: artist and album names become the ids of their rows
     * and a title gets its key. A new row also gets what the media store fills in itself: name,
     * title, size and dates from the file, "<unknown>" for a missing artist and the folder's name
     * for a missing album.
     */
    private ContentValues metaValues(SQLiteDatabase db, ContentValues values, boolean newRow) {
        ContentValues v = new ContentValues(values);
        String artist = v.getAsString("artist");
        String album = v.getAsString("album");
        v.remove("artist");
        v.remove("album");
        String path = v.getAsString("_data");
        File file = path == null ? null : new File(path);
        if (newRow) {
            if (file != null) {
                putIfMissing(v, "_display_name", file.getName());
                putIfMissing(v, "_size", file.length());
                putIfMissing(v, "date_modified", file.lastModified() / 1000);
            }
            putIfMissing(v, "date_added", System.currentTimeMillis() / 1000);
            putIfMissing(v, "title", baseName(v.getAsString("_display_name")));
            if (artist == null && !v.containsKey("artist_id")) {
                artist = MediaStore.UNKNOWN_STRING;
            }
            if (album == null && !v.containsKey("album_id")) {
                album = file != null ? folderName(file) : MediaStore.UNKNOWN_STRING;
            }
        }
        if (v.getAsString("title") != null) {
            v.put("title_key", key(v.getAsString("title")));
        }
        if (artist != null) {
            v.put("artist_id", rowId(db, "artists", "artist_id", "artist", artist, null));
        }
        if (album != null) {
            ContentValues albumRow = new ContentValues();
            // an album takes the artist of the song it is first found with
            albumRow.put("artist_id", v.getAsLong("artist_id"));
            v.put("album_id", rowId(db, "albums", "album_id", "album", album, albumRow));
        }
        return v;
    }

    private static void putIfMissing(ContentValues v, String column, Object value) {
        if (v.get(column) == null && value != null) {
            v.put(column, value.toString());
        }
    }

    /** The id of the row named so in an artists, albums or genres table, added when missing. */
    private static long rowId(SQLiteDatabase db, String table, String idColumn, String nameColumn,
            String name, ContentValues extra) {
        boolean keyed = !table.equals("genres");
        String lookup = keyed ? nameColumn + "_key" : nameColumn;
        String value = keyed ? key(name) : name;
        Long id = longValue(db, "SELECT " + idColumn + " FROM " + table + " WHERE " + lookup + " = ?", value);
        if (id != null) {
            return id;
        }
        ContentValues row = extra != null ? new ContentValues(extra) : new ContentValues();
        row.put(nameColumn, name);
        if (keyed) {
            row.put(lookup, value);
        }
        return db.insertOrThrow(table, null, row);
    }

    /** The key the media store sorts and groups names by: case and outer spaces do not count. */
    private static String key(String name) {
        // This only trims and lower-cases. The platform's MediaStore.Audio.keyFor also drops a
        // leading "the", "a" or "an" and some punctuation, so "The Band" and "Band" share a key
        // there but get separate rows here.
        return name.trim().toLowerCase(Locale.ROOT);
    }

    static String folderName(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && !parent.getName().isEmpty() ? parent.getName() : MediaStore.UNKNOWN_STRING;
    }

    static String baseName(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    private static void setAlbumArt(SQLiteDatabase db, long albumId, String path) {
        if (path == null) {
            db.delete("album_art", "album_id = ?", new String[] {String.valueOf(albumId)});
            return;
        }
        ContentValues row = new ContentValues();
        row.put("album_id", albumId);
        row.put("_data", path);
        db.insertWithOnConflict("album_art", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** A cover found in the tags becomes the album's art unless the album has art already. */
    private void saveArtwork(SQLiteDatabase db, Long albumId, byte[] artwork) {
        if (albumId == null || stringValue(db, "SELECT _data FROM album_art WHERE album_id = ?",
                String.valueOf(albumId)) != null) {
            return;
        }
        File dir = new File(getContext().getCacheDir(), "albumthumbs");
        File out = new File(dir, String.valueOf(albumId));
        dir.mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            os.write(artwork);
        } catch (IOException e) {
            Log.w(TAG, "Cannot keep the cover of album " + albumId, e);
            return;
        }
        setAlbumArt(db, albumId, out.getAbsolutePath());
    }

    /** Moves the member at position from (in play order) to position to; the members keep the
     * same set of play_order values. Returns how many members changed place. */
    private static int move(SQLiteDatabase db, String playlistId, int from, int to) {
        List<long[]> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _id, play_order FROM audio_playlists_map"
                + " WHERE playlist_id = ? ORDER BY play_order, _id", new String[] {playlistId})) {
            while (c.moveToNext()) {
                rows.add(new long[] {c.getLong(0), c.getLong(1)});
            }
        }
        if (from < 0 || to < 0 || from >= rows.size() || to >= rows.size() || from == to) {
            return 0;
        }
        long[] orders = new long[rows.size()];
        for (int i = 0; i < orders.length; i++) {
            orders[i] = rows.get(i)[1];
        }
        rows.add(to, rows.remove(from));
        int changed = 0;
        db.beginTransaction();
        try {
            for (int i = 0; i < orders.length; i++) {
                if (rows.get(i)[1] != orders[i]) {
                    ContentValues v = new ContentValues();
                    v.put("play_order", orders[i]);
                    changed += db.update("audio_playlists_map", v, "_id = ?",
                            new String[] {String.valueOf(rows.get(i)[0])});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return changed;
    }

    private static Long longValue(SQLiteDatabase db, String sql, String arg) {
        try (Cursor c = db.rawQuery(sql, new String[] {arg})) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : null;
        }
    }

    private static String stringValue(SQLiteDatabase db, String sql, String arg) {
        try {
            return DatabaseUtils.stringForQuery(db, sql, new String[] {arg});
        } catch (android.database.sqlite.SQLiteDoneException e) {
            return null;
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private SQLiteDatabase db(Uri uri) {
        return db(uri.getPathSegments().isEmpty() ? "external" : uri.getPathSegments().get(0));
    }

    private synchronized SQLiteDatabase db(String volume) {
        String name = MediaStore.VOLUME_INTERNAL.equals(volume) ? volume : MediaStore.VOLUME_EXTERNAL;
        SQLiteDatabase db = volumes.get(name);
        if (db == null) {
            // A null path gives an in-memory database, filled with empty tables. The internal
            // volume therefore holds none of a device's built-in sounds, and all rows are gone
            // once the provider is.
            db = SQLiteDatabase.create(null);
            for (String statement : SCHEMA) {
                db.execSQL(statement);
            }
            volumes.put(name, db);
        }
        return db;
    }

    private static String[][] membersColumns() {
        String[][] columns = new String[AUDIO_COLUMNS.length][];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new String[] {"a." + AUDIO_COLUMNS[i][1], AUDIO_COLUMNS[i][1]};
        }
        return columns;
    }

    private static String select(String[][] columns) {
        StringBuilder sb = new StringBuilder();
        for (String[] column : columns) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(column[0]).append(" AS ").append(column[1]);
        }
        return sb.toString();
    }
}
