// Stand-in for the host app's ORM transaction: begin, mark successful with commit, finish with end.
package com.tencent.mobileqq.persistence;

import android.database.sqlite.SQLiteDatabase;

public class EntityTransaction {
    private final SQLiteDatabase db;

    EntityTransaction(SQLiteDatabase db) {
        this.db = db;
    }

    public void begin() {
        db.beginTransaction();
    }

    public void commit() {
        db.setTransactionSuccessful();
    }

    public void end() {
        db.endTransaction();
    }
}
