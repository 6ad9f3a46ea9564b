// Stand-in for the host app's ORM EntityManager, on android.database.sqlite.
package com.tencent.mobileqq.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.tencent.mobileqq.app.SQLiteOpenHelper;
import com.tencent.qphone.base.util.QLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EntityManager {
    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();
    private final SQLiteOpenHelper helper;
    private final Set<String> tables = ConcurrentHashMap.newKeySet();

    EntityManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /** Inserts a new entity, making its table on first use; it then is managed (1001). */
    public void persist(Entity entity) {
        String table = entity.getTableName();
        if (!tables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(entity.getClass())) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
            db().execSQL(sql.append(')').toString());
            tables.add(table);
        }
        long id = db().insertOrThrow(table, null, values(entity));
        entity.setId(id);
        entity.setStatus(Entity.MANAGED);
    }

    public boolean update(Entity entity) {
        if (entity.getId() < 0) {
            return false;
        }
        try {
            return db().update(entity.getTableName(), values(entity), "_id=?",
                    new String[]{String.valueOf(entity.getId())}) > 0;
        } catch (SQLiteException e) {
            if (noTable(e)) {
                return false;
            }
            throw e;
        }
    }

    public boolean remove(Entity entity) {
        try {
            boolean removed = db().delete(entity.getTableName(), "_id=?",
                    new String[]{String.valueOf(entity.getId())}) > 0;
            if (removed) {
                entity.setStatus(Entity.REMOVED);
            }
            return removed;
        } catch (SQLiteException e) {
            if (noTable(e)) {
                return false;
            }
            throw e;
        }
    }

    /** The first row of the entity's own table matching the selection, or null. */
    public Entity find(Class<? extends Entity> type, String selection, String[] args) {
        Cursor c = query(false, newEntity(type).getTableName(), null, selection, args, null, null, null, "1");
        List<Entity> list = read(type, c);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The rows of the query as entities; null when its table is not there yet. */
    public List<? extends Entity> rawQuery(Class<? extends Entity> type, String sql, String[] args) {
        try {
            return read(type, db().rawQuery(sql, args));
        } catch (SQLiteException e) {
            if (noTable(e)) {
                return null;
            }
            throw e;
        }
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] args,
            String groupBy, String having, String orderBy, String limit) {
        try {
            return db().query(distinct, table, columns, selection, args, groupBy, having, orderBy, limit);
        } catch (SQLiteException e) {
            if (noTable(e)) {
                return null;
            }
            throw e;
        }
    }

    /** False when a table of the statement is not there yet. */
    public boolean execSQL(String sql) {
        try {
            db().execSQL(sql);
            return true;
        } catch (SQLiteException e) {
            if (noTable(e)) {
                return false;
            }
            throw e;
        }
    }

    public EntityTransaction getTransaction() {
        return new EntityTransaction(db());
    }

    /** The database belongs to the factory's helper, which other managers share: nothing to free here. */
    public void close() {
        tables.clear();
    }

    private static boolean noTable(SQLiteException e) {
        return com.tencent.mobileqq.app.SQLiteDatabase.isNoTable(e);
    }

    private static ArrayList<Entity> read(Class<? extends Entity> type, Cursor c) {
        if (c == null) {
            return null;
        }
        ArrayList<Entity> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                Entity e = newEntity(type);
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String name = c.getColumnName(i);
                    if ("_id".equals(name)) {
                        e.setId(c.getLong(i));
                    }
                    for (Field f : columns(type)) {
                        if (f.getName().equals(name)) {
                            set(e, f, c, i);
                        }
                    }
                }
                e.setStatus(Entity.MANAGED);
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static Entity newEntity(Class<? extends Entity> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " needs a public no-argument constructor", e);
        }
    }

    static List<Field> columns(Class<?> type) {
        return COLUMNS.computeIfAbsent(type, t -> {
            List<Field> list = new ArrayList<>();
            for (Field f : t.getFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !"_id".equals(f.getName())
                        && sqlType(f.getType()) != null) {
                    list.add(f);
                }
            }
            return list;
        });
    }

    private static String sqlType(Class<?> t) {
        if (t == long.class || t == int.class || t == short.class || t == byte.class || t == boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == float.class) {
            return "REAL";
        }
        return t == String.class ? "TEXT" : t == byte[].class ? "BLOB" : null;
    }

    private static ContentValues values(Entity e) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : columns(e.getClass())) {
                Object o = f.get(e);
                String k = f.getName();
                if (o == null) v.putNull(k);
                else if (o instanceof Boolean) v.put(k, (Boolean) o ? 1 : 0);
                else if (o instanceof Number && !(o instanceof Double || o instanceof Float)) v.put(k, ((Number) o).longValue());
                else if (o instanceof Number) v.put(k, ((Number) o).doubleValue());
                else if (o instanceof byte[]) v.put(k, (byte[]) o);
                else v.put(k, (String) o);
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return v;
    }

    private static void set(Entity e, Field f, Cursor c, int i) {
        Class<?> t = f.getType();
        try {
            if (t == long.class) f.setLong(e, c.getLong(i));
            else if (t == int.class) f.setInt(e, c.getInt(i));
            else if (t == short.class) f.setShort(e, c.getShort(i));
            else if (t == byte.class) f.setByte(e, (byte) c.getInt(i));
            else if (t == boolean.class) f.setBoolean(e, c.getInt(i) != 0);
            else if (t == double.class) f.setDouble(e, c.getDouble(i));
            else if (t == float.class) f.setFloat(e, c.getFloat(i));
            else if (t == String.class) f.set(e, c.isNull(i) ? null : c.getString(i));
            else f.set(e, c.isNull(i) ? null : c.getBlob(i));
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
