// Stand-in for the MoEngage SDK's content provider: the four tables of MoEDataContract in one SQLite file.
package com.moe.pushlibrary.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * URIs: content://authority/table for the whole table and .../table/_id for one row. A query
 * honours the query parameter LIMIT. An insert returns .../table/_id.
 */
public class MoEProvider extends ContentProvider {

    private static final String[][] TABLES = {
            {MoEDataContract.MessageEntity.TABLE, "gtime INTEGER, msg TEXT, msgclicked INTEGER DEFAULT 0, msgttl INTEGER"},
            {MoEDataContract.DatapointEntity.TABLE, "gtime INTEGER, details TEXT"},
            {MoEDataContract.InAppMessageEntity.TABLE, "gtime INTEGER, campaign_id TEXT, align_type TEXT, inapp_type TEXT,"
                    + " ttl INTEGER, min_delay INTEGER, max_times INTEGER, shown_count INTEGER DEFAULT 0,"
                    + " persistent INTEGER, priority INTEGER, context TEXT, last_shown INTEGER DEFAULT 0,"
                    + " is_clicked INTEGER DEFAULT 0, has_errors INTEGER DEFAULT 0, auto_dismiss INTEGER,"
                    + " cancelable INTEGER, content TEXT, show_only_in TEXT, status TEXT, dim_style TEXT"},
            {MoEDataContract.UnifiedInboxEntity.TABLE, "gtime INTEGER, msg_id TEXT, author TEXT, message_type INTEGER,"
                    + " msgclicked INTEGER DEFAULT 0, msg_details TEXT, msgttl INTEGER, status INTEGER, timestamp INTEGER,"
                    + " content_uri TEXT, server_url TEXT, linkify INTEGER, msg_tag TEXT, blob_id TEXT"}};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "moengage.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String[] t : TABLES) {
                    db.execSQL("CREATE TABLE " + t[0] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + t[1] + ")");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String name = uri.getPathSegments().get(0);
        for (String[] t : TABLES) {
            if (t[0].equals(name)) return name;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    /** For .../table/_id the row id is added to the selection as a parameter. */
    private static String selection(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) return selection;
        return TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] args(Uri uri, String[] args) {
        if (uri.getPathSegments().size() < 2) return args;
        String[] all = args == null ? new String[1] : Arrays.copyOf(args, args.length + 1);
        all[all.length - 1] = uri.getLastPathSegment();
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String limit = uri.getQueryParameter("LIMIT");
        if (limit != null) limit = String.valueOf(Integer.parseInt(limit));
        Cursor c = helper.getReadableDatabase().query(table(uri), projection, selection(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder, limit);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        if (id < 0) return null;
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update(table(uri), values, selection(uri, selection), args(uri, selectionArgs));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(table(uri), selection(uri, selection), args(uri, selectionArgs));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
