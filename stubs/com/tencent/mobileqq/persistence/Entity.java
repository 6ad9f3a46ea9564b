// Stand-in for the host app's ORM entity: public non-static fields are the columns, _id the key.
package com.tencent.mobileqq.persistence;

public abstract class Entity {
    public static final int NEW = 1000, MANAGED = 1001, DETACHED = 1002, REMOVED = 1003;

    public long _id = -1;
    private int status = NEW;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        _id = id;
    }

    /** The table this entity's row lives in. */
    public String getTableName() {
        return getClass().getSimpleName();
    }
}
