// Stand-in for org.sqlite.database.bridge.WelderexDBOpenHelperFactory of the sqlite.org Android
// bindings (encrypted SQLite, not on Maven Central). It opens the database with the platform's
// SQLite through androidx's FrameworkSQLiteOpenHelperFactory; the master key is kept but the file
// is not encrypted.
package org.sqlite.database.bridge;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class WelderexDBOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final SupportSQLiteOpenHelper.Factory delegate = new FrameworkSQLiteOpenHelperFactory();
    private String masterKey;

    /** The key the database would be encrypted with; returns this factory for chaining. */
    public WelderexDBOpenHelperFactory setMasterKey(String key) {
        this.masterKey = key;
        return this;
    }

    public String getMasterKey() {
        return masterKey;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return delegate.create(configuration);
    }
}
