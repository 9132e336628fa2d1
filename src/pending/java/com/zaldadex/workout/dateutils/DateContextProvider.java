/*
 * A ContentProvider used only to run DateInitializer.init with the provider's context when the
 * provider is created, which the platform does during app start-up before Application.onCreate. It
 * exposes no data: queries, type lookups and inserts return null, and deletes and updates report 0
 * rows. Returning true from onCreate marks the provider as loaded.
 */
package com.zaldadex.workout.dateutils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import dateinit.DateInitializer;

public final class DateContextProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        DateInitializer dateInitializer = DateInitializer.INSTANCE;
        Context context = getContext();
        dateInitializer.init(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
