// Stand-in for the host app's per-account entity manager factory.
package com.tencent.mobileqq.data;

import com.tencent.mobileqq.persistence.EntityManagerFactory;

public class QQEntityManagerFactory extends EntityManagerFactory {
    public QQEntityManagerFactory(String account) {
        super(account);
    }

    /** Refuses an empty account and checks that the account's database opens. */
    public void verifyAuthentication() {
        if (name == null || name.length() == 0) {
            throw new IllegalStateException("no account for the database");
        }
        build(name).getWritableDatabase();
    }
}
