// Stand-in for the host app's ORM factory: one SQLite database per account on the Application.
package com.tencent.mobileqq.persistence;

import android.app.AppGlobals;

import com.tencent.mobileqq.app.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class EntityManagerFactory {
    protected final String name;
    private final Map<String, SQLiteOpenHelper> helpers = new HashMap<>();

    protected EntityManagerFactory(String name) {
        this.name = name;
    }

    public EntityManager createEntityManager() {
        return new EntityManager(build(name));
    }

    public synchronized SQLiteOpenHelper build(String account) {
        SQLiteOpenHelper helper = helpers.get(account);
        if (helper == null) {
            helper = new SQLiteOpenHelper(AppGlobals.getInitialApplication(), "secmsg_" + account + ".db");
            helpers.put(account, helper);
        }
        return helper;
    }
}
