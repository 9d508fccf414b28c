// Stands in for the device's media scanner: reads one audio file's tags with jaudiotagger into the
// column values that the media stand-in (StarMediaProvider) keeps for it.
package com.music.star.stubs;

import android.content.ContentValues;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.reference.GenreTypes;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StarMediaScanner {

    /** The audio types jaudiotagger reads, by file extension. */
    private static final Map<String, String> MIME_TYPES = Map.of(
            "mp3", "audio/mpeg",
            "flac", "audio/flac",
            "ogg", "audio/ogg",
            "m4a", "audio/mp4",
            "wav", "audio/x-wav",
            "wma", "audio/x-ms-wma",
            "aif", "audio/x-aiff",
            "aiff", "audio/x-aiff",
            "dsf", "audio/x-dsf");

    private static final Pattern LEADING_NUMBER = Pattern.compile("^\\s*(\\d+)");
    private static final Pattern GENRE_NUMBER = Pattern.compile("^\\(?(\\d+)\\)?$");

    static {
        // jaudiotagger logs every frame it reads at INFO
        Logger.getLogger("org.jaudiotagger").setLevel(Level.WARNING);
    }

    /** What one file holds: audio columns with "artist" and "album" as names, its genre and cover. */
    static final class Scanned {
        final ContentValues values = new ContentValues();
        String genre;
        byte[] artwork;
    }

    private StarMediaScanner() {
    }

    /** The mime type of an audio file by its extension, or null when it is no audio we read. */
    static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    static Scanned read(File file) throws Exception {
        AudioFile audio = AudioFileIO.read(file);
        Tag tag = audio.getTag();
        Scanned s = new Scanned();
        ContentValues v = s.values;

        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("_size", file.length());
        v.put("mime_type", mimeType(file));
        v.put("date_modified", file.lastModified() / 1000);
        v.put("duration", Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000));
        // Every scanned file is marked as music whatever folder it lies in, unlike the Android
        // media scanner, which files audio found under folders such as Ringtones, Notifications or
        // Alarms as those kinds and not as music.
        v.put("is_music", 1);

        String title = text(tag, FieldKey.TITLE);
        v.put("title", title != null ? title : StarMediaProvider.baseName(file.getName()));
        // the media store's names for what the tags leave out
        String artist = text(tag, FieldKey.ARTIST);
        String album = text(tag, FieldKey.ALBUM);
        v.put("artist", artist != null ? artist : MediaStore.UNKNOWN_STRING);
        v.put("album", album != null ? album : StarMediaProvider.folderName(file));
        v.put("composer", text(tag, FieldKey.COMPOSER));
        v.put("year", number(text(tag, FieldKey.YEAR)));
        Integer track = number(text(tag, FieldKey.TRACK));
        if (track != null) {
            // the media store counts tracks of later discs on from disc * 1000
            Integer disc = number(text(tag, FieldKey.DISC_NO));
            track += disc != null && disc > 0 ? disc * 1000 : 0;
        }
        v.put("track", track);

        String genre = text(tag, FieldKey.GENRE);
        if (genre != null) {
            // ID3v1 style genres come as a number, e.g. "(17)"
            Matcher m = GENRE_NUMBER.matcher(genre);
            if (m.matches()) {
                String name = GenreTypes.getInstanceOf().getValueForId(Integer.parseInt(m.group(1)));
                genre = name != null ? name : genre;
            }
            s.genre = genre;
        }

        Artwork art = tag != null ? tag.getFirstArtwork() : null;
        if (art != null && art.getBinaryData() != null && art.getBinaryData().length > 0) {
            s.artwork = art.getBinaryData();
        }
        return s;
    }

    private static String text(Tag tag, FieldKey key) {
        if (tag == null) {
            return null;
        }
        try {
            String value = tag.getFirst(key);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            // a tag format without this field
            return null;
        }
    }

    private static Integer number(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = LEADING_NUMBER.matcher(text);
        return m.find() ? Integer.valueOf(m.group(1)) : null;
    }
}
