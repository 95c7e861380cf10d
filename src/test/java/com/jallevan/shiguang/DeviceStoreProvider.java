// Stand-in for the host's media store, picked documents and device calendar: tables in memory, files in the cache.
package com.jallevan.shiguang;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Keeps the "media" authority's rows in an images table and maps any other authority to the table
 * named by the URI's first path segment. Every insert backs the new row URI with a cache file, so
 * streams opened on it work.
 */
public class DeviceStoreProvider extends ContentProvider {
    /** Shared by every authority this class is registered under; set to null before each test. */
    public static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Tables are created only while db is null, so both registrations after a reset share one
        // in-memory database (create(null)).
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT,"
                    + " relative_path TEXT, is_pending INTEGER, _data TEXT)");
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT,"
                    + " visible INTEGER, calendar_access_level INTEGER)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, dtstart INTEGER,"
                    + " dtend INTEGER, allDay INTEGER, eventTimezone TEXT, description TEXT, eventLocation TEXT)");
        }
        return true;
    }

    private static String table(Uri uri) {
        // For example, .../calendars maps to "calendars", and any media URI maps to "images".
        return uri.getAuthority().equals("media") ? "images" : uri.getPathSegments().get(0);
    }

    private static boolean isRow(Uri uri) {
        // An all-digit last segment marks a single-row URI, such as .../events/7.
        return uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("instances")) {
            // instances/when/<begin>/<end>: the events overlapping the window
            return db.rawQuery("SELECT _id AS event_id, title, dtstart AS begin, dtend AS end, allDay, calendar_id,"
                    + " description, eventLocation FROM events WHERE dtstart < ? AND dtend > ? ORDER BY dtstart",
                    new String[]{path.get(3), path.get(2)});
        }
        if (isRow(uri)) {
            // A row URI ignores the caller's selection and filters by id alone.
            return db.query(table(uri), projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sort);
        }
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The inserted row id is appended to the collection URI, so callers receive a per-row URI.
        Uri row = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        backWithFile(getContext(), row);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return isRow(uri) ? db.update(table(uri), values, "_id = ?", new String[]{uri.getLastPathSegment()})
                : db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return isRow(uri) ? db.delete(table(uri), "_id = ?", new String[]{uri.getLastPathSegment()})
                : db.delete(table(uri), selection, args);
    }

    /** Backs the URI's streams with a cache file (a provider's file descriptor is not usable here). */
    public static void backWithFile(Context context, Uri uri) {
        // The file name joins the authority and the path with slashes replaced, for example
        // "media_external_images_media_1".
        File file = new File(context.getCacheDir(), uri.getAuthority() + uri.getPath().replace('/', '_'));
        ShadowContentResolver resolver = Shadows.shadowOf(context.getContentResolver());
        // Each call opens a new stream. Output replaces the file's contents, and reading before
        // any write fails.
        resolver.registerOutputStreamSupplier(uri, () -> (OutputStream) open(file, true));
        resolver.registerInputStreamSupplier(uri, () -> (InputStream) open(file, false));
    }

    private static Closeable open(File file, boolean write) {
        try {
            return write ? new FileOutputStream(file) : new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // Suppliers cannot throw checked exceptions, so a missing file surfaces as
            // UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
