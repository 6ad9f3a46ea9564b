// Stand-in for the host app's SQLiteOpenHelper; tables are made by the ORM on first insert.
package com.tencent.mobileqq.app;

import android.content.Context;

public class SQLiteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {
    public SQLiteOpenHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The writable database. */
    public SQLiteDatabase b() {
        return new SQLiteDatabase(getWritableDatabase());
    }
}
