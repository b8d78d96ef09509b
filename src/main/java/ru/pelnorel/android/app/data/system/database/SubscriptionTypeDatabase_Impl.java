/*
 * Supplies the database for the single subscription_type table, built the same way as the policy
 * database. b builds a k callback with the table SQL, the lifecycle hooks and an expected column
 * layout, then hands it to configuration.a through a config made from configuration.b and
 * configuration.c. The one DAO is created lazily and then shared. The CREATE TABLE in b and the
 * column map in e describe the same two columns and must change together, since e throws when they
 * differ.
 */
package ru.pelnorel.android.app.data.system.database;

import androidx.room.b.f;
import androidx.room.i;
import androidx.room.k;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ru.pelnorel.android.app.data.system.dao.ItemDao;
import ru.pelnorel.android.app.data.system.dao.SubscriptionTypeDaoImpl;

public final class SubscriptionTypeDatabase_Impl extends SubscriptionTypeDatabase {
    /**
     * Assigned only under the lock in getSubscriptionTypeDao; volatile lets the lock-free first
     * read see a finished SubscriptionTypeDaoImpl.
     */
    private volatile ItemDao subscriptionTypeDao;

    @Override
    protected androidx.l.a.c_2 b(androidx.room.a_2 configuration) {
        final k _openCallback = new k(configuration, new k.a_2(4) {
            @Override
            public void b(androidx.l.a.b_2 _db) {
                // id is the TEXT primary key, which is why it alone gets 1 in the map in e; both
                // columns are NOT NULL, matching the true flags there.
                _db.c("CREATE TABLE IF NOT EXISTS `subscription_type` (`id` TEXT NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c5ec4b5bb4d78f4963064e36d7f7230')");
            }

            @Override
            public void a(androidx.l.a.b_2 _db) {
                // Only subscription_type is dropped; room_master_table stays.
                _db.c("DROP TABLE IF EXISTS `subscription_type`");
            }

            @Override
            protected void d(androidx.l.a.b_2 _db) {
                if (SubscriptionTypeDatabase_Impl.this.c != null) {
                    for (int _i = 0, _size = SubscriptionTypeDatabase_Impl.this.c.size(); _i < _size; _i++) {
                        ((i.b_2) SubscriptionTypeDatabase_Impl.this.c.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void c(androidx.l.a.b_2 _db) {
                // Field a is set before a(_db) and the listener loop, so both run with it
                // assigned; the loop is skipped when c is null.
                SubscriptionTypeDatabase_Impl.this.a = _db;
                SubscriptionTypeDatabase_Impl.this.a(_db);
                if (SubscriptionTypeDatabase_Impl.this.c != null) {
                    for (int _i = 0, _size = SubscriptionTypeDatabase_Impl.this.c.size(); _i < _size; _i++) {
                        ((i.b_2) SubscriptionTypeDatabase_Impl.this.c.get(_i)).b(_db);
                    }
                }
            }

            @Override
            public void g(androidx.l.a.b_2 _db) {
                androidx.room.b.c_2.a(_db);
            }

            @Override
            protected void e(androidx.l.a.b_2 _db) {
                // The capacity of 2 matches the two columns. The description is compared with
                // f.a(_db, "subscription_type"), and any difference throws with the expected and
                // found text.
                final HashMap<String, f.a_2> _columnsSubscriptionType = new HashMap<String, f.a_2>(2);
                _columnsSubscriptionType.put("id", new f.a_2("id", "TEXT", true, 1));
                _columnsSubscriptionType.put("description", new f.a_2("description", "TEXT", true, 0));
                final HashSet<f.b_2> _foreignKeysSubscriptionType = new HashSet<f.b_2>(0);
                final HashSet<f.d> _indicesSubscriptionType = new HashSet<f.d>(0);
                final f _infoSubscriptionType = new f("subscription_type", _columnsSubscriptionType, _foreignKeysSubscriptionType, _indicesSubscriptionType);
                final f _existingSubscriptionType = f.a(_db, "subscription_type");
                if (!_infoSubscriptionType.equals(_existingSubscriptionType)) {
                    throw new IllegalStateException("Migration didn't properly handle subscription_type(ru.pelnorel.android.app.data.system.entities.SubscriptionTypeEntity).\n"
                            + " Expected:\n" + _infoSubscriptionType + "\n"
                            + " Found:\n" + _existingSubscriptionType);
                }
            }

            @Override
            public void h(androidx.l.a.b_2 _db) {}
        }, "6c5ec4b5bb4d78f4963064e36d7f7230", "3fabeedcf87927a1a1b7daa9f6968c5d");
        final androidx.l.a.c_2.b_2 _sqliteConfig = androidx.l.a.c_2.b_2.a(configuration.b)
                .a(configuration.c)
                .a(_openCallback)
                .a();
        final androidx.l.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected androidx.room.f c() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new androidx.room.f(this, _shadowTablesMap, _viewTables, "subscription_type");
    }


    @Override
    public ItemDao getSubscriptionTypeDao() {
        // Double-checked locking on this: once built, the DAO is returned without locking, and the
        // check inside the block keeps a race from creating two instances.
        if (subscriptionTypeDao != null) {
            return subscriptionTypeDao;
        } else {
            synchronized(this) {
                if(subscriptionTypeDao == null) {
                    subscriptionTypeDao = new SubscriptionTypeDaoImpl(this);
                }
                return subscriptionTypeDao;
            }
        }
    }
}
