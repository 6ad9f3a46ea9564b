// Stand-in for the host app's SQLiteDatabase wrapper.
package com.tencent.mobileqq.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.CancellationSignal;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Null when a table of the query is not there yet. */
    public Cursor rawQuery(String sql, String[] args, String editTable, CancellationSignal signal) {
        try {
            return db.rawQueryWithFactory(null, sql, args, editTable, signal);
        } catch (SQLiteException e) {
            if (isNoTable(e)) {
                return null;
            }
            throw e;
        }
    }

    public static boolean isNoTable(SQLiteException e) {
        return e.getMessage() != null && e.getMessage().contains("no such table");
    }
}
