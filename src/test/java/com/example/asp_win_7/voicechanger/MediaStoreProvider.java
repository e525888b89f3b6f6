/*
 * Keeps MediaStore audio rows in an in-memory SQLite database, so tests can seed tracks and then
 * check what the app reads and writes through the content resolver. install registers the provider
 * under the MediaStore authority. onCreate builds the single audio table, and addTrack seeds rows
 * straight into it. query, insert, update and delete each ignore the Uri and work on that one
 * table, so every MediaStore Uri the app uses reaches the same rows.
 */
package com.example.asp_win_7.voicechanger;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * Stands for the device's MediaStore in tests: its audio rows in an SQLite table that answers the
 * app's queries, inserts and deletes.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Created in onCreate, so addTrack and the overrides work only after install has set the
     * provider up.
     */
    private SQLiteDatabase db;
    /**
     * Makes inserts fail, as a media store that refuses a row does: insert then returns null.
     */
    public boolean refusesInserts;

    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    public void addTrack(String path, long duration, String album, long albumId, String mimeType, int isMusic) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        // The display name is the part after the last slash, so "Music/Rock Song.mp3" gives "Rock
        // Song.mp3". A path without a slash gives the whole path, since lastIndexOf returns -1 and
        // -1 + 1 is 0.
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        db.insert("audio", null, values);
    }

    @Override
    public boolean onCreate() {
        // A null path makes SQLite open an in-memory database, so each installed provider starts
        // with an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " duration INTEGER, date_added INTEGER, album TEXT, album_id INTEGER, artist TEXT, mime_type TEXT,"
                + " is_music INTEGER, title TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id goes on the end of the Uri, so a test can take it back with
        // getLastPathSegment and find the row with an "_id=" selection.
        return refusesInserts ? null : ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
