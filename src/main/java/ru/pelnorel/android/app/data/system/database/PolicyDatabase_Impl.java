/*
 * Supplies the database for the policy and temp_policy tables. b builds a k callback holding the
 * table SQL, the lifecycle hooks and the expected column layouts, puts it into a config with
 * configuration.b and configuration.c, and returns the helper that configuration.a builds from
 * that config. The two DAO getters each create their DAO once, passing this database to it. The
 * column maps in e must stay in step with the CREATE TABLE text in b, because e throws when a
 * table found differs from the one it describes.
 */
package ru.pelnorel.android.app.data.system.database;

import androidx.room.b.f;
import androidx.room.k;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ru.pelnorel.android.app.data.system.dao.EntityDao;
import ru.pelnorel.android.app.data.system.dao.PolicyDao;
import ru.pelnorel.android.app.data.system.dao.PolicyDaoImpl;
import ru.pelnorel.android.app.data.system.dao.TempPolicyDaoImpl;

public final class PolicyDatabase_Impl extends PolicyDatabase {
    /**
     * Assigned only inside the lock in getPolicyDao; volatile lets the unlocked first read see a
     * DAO fully built by another thread.
     */
    private volatile PolicyDao policyDao;

    /**
     * Holds a TempPolicyDaoImpl typed as EntityDao; filled lazily by getPolicyExtraDao under the
     * same lock on this.
     */
    private volatile EntityDao tempPolicyDao;

    @Override
    protected androidx.l.a.c_2 b(androidx.room.a_2 configuration) {
        // The literal inserted into room_master_table below is the same one passed as the first
        // string after this anonymous class.
        final k _openCallback = new k(configuration, new k.a_2(4) {
            @Override
            public void b(androidx.l.a.b_2 _db) {
                // policyNumber is the primary key, and it is the only policy column given 1 in e;
                // every column is NOT NULL, matching the true flag on each entry there.
                _db.c("CREATE TABLE IF NOT EXISTS `policy` (`policyNumber` TEXT NOT NULL, `region` TEXT NOT NULL, `from` INTEGER NOT NULL, `to` INTEGER NOT NULL, `amount` TEXT NOT NULL, `price` TEXT NOT NULL, `options` TEXT NOT NULL, `countryImgUrl` TEXT NOT NULL, `id` TEXT NOT NULL, `travellers` TEXT NOT NULL, `contacts` TEXT NOT NULL, `isYearly` INTEGER NOT NULL, `consultation` TEXT NOT NULL, PRIMARY KEY(`policyNumber`))");
                // id lacks NOT NULL and is the primary key, so in e it is the one temp_policy
                // column given false and the only one given 1.
                _db.c("CREATE TABLE IF NOT EXISTS `temp_policy` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `countries` TEXT NOT NULL, `dates` TEXT NOT NULL, `isYearly` INTEGER NOT NULL, `ageGroups` TEXT NOT NULL, `promoCode` TEXT NOT NULL, `price` TEXT NOT NULL, `groupsString` TEXT NOT NULL, `persons` TEXT NOT NULL, `contact` TEXT NOT NULL)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row under id 42, so running this again
                // overwrites the stored string instead of adding a row.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de2f2fef0c329efcf7a34cd3fa7a42c8')");
            }

            @Override
            public void a(androidx.l.a.b_2 _db) {
                // Drops only the two entity tables; room_master_table is left in place.
                _db.c("DROP TABLE IF EXISTS `policy`");
                _db.c("DROP TABLE IF EXISTS `temp_policy`");
            }

            @Override
            protected void d(androidx.l.a.b_2 _db) {
                // c may be null, and then the loop is skipped; otherwise each element is cast to
                // androidx.room.i.b_2 and given _db through its a method, in list order.
                if (PolicyDatabase_Impl.this.c != null) {
                    for (int _i = 0, _size = PolicyDatabase_Impl.this.c.size(); _i < _size; _i++) {
                        ((androidx.room.i.b_2) PolicyDatabase_Impl.this.c.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void c(androidx.l.a.b_2 _db) {
                // Field a is set before a(_db) and the listeners' b calls, so those run with it
                // already assigned.
                PolicyDatabase_Impl.this.a = _db;
                PolicyDatabase_Impl.this.a(_db);
                if (PolicyDatabase_Impl.this.c != null) {
                    for (int _i = 0, _size = PolicyDatabase_Impl.this.c.size(); _i < _size; _i++) {
                        ((androidx.room.i.b_2) PolicyDatabase_Impl.this.c.get(_i)).b(_db);
                    }
                }
            }

            @Override
            public void g(androidx.l.a.b_2 _db) {
                androidx.room.b.c_2.a(_db);
            }

            @Override
            protected void e(androidx.l.a.b_2 _db) {
                // The capacity of 13 matches the 13 columns in b. The expected description, with
                // empty foreign key and index sets, is compared with f.a(_db, "policy"), and any
                // difference throws with both texts.
                final HashMap<String, f.a_2> _columnsPolicy = new HashMap<String, f.a_2>(13);
                _columnsPolicy.put("policyNumber", new f.a_2("policyNumber", "TEXT", true, 1));
                _columnsPolicy.put("region", new f.a_2("region", "TEXT", true, 0));
                _columnsPolicy.put("from", new f.a_2("from", "INTEGER", true, 0));
                _columnsPolicy.put("to", new f.a_2("to", "INTEGER", true, 0));
                _columnsPolicy.put("amount", new f.a_2("amount", "TEXT", true, 0));
                _columnsPolicy.put("price", new f.a_2("price", "TEXT", true, 0));
                _columnsPolicy.put("options", new f.a_2("options", "TEXT", true, 0));
                _columnsPolicy.put("countryImgUrl", new f.a_2("countryImgUrl", "TEXT", true, 0));
                _columnsPolicy.put("id", new f.a_2("id", "TEXT", true, 0));
                _columnsPolicy.put("travellers", new f.a_2("travellers", "TEXT", true, 0));
                _columnsPolicy.put("contacts", new f.a_2("contacts", "TEXT", true, 0));
                _columnsPolicy.put("isYearly", new f.a_2("isYearly", "INTEGER", true, 0));
                _columnsPolicy.put("consultation", new f.a_2("consultation", "TEXT", true, 0));
                final HashSet<f.b_2> _foreignKeysPolicy = new HashSet<f.b_2>(0);
                final HashSet<f.d> _indicesPolicy = new HashSet<f.d>(0);
                final f _infoPolicy = new f("policy", _columnsPolicy, _foreignKeysPolicy, _indicesPolicy);
                final f _existingPolicy = f.a(_db, "policy");
                if (!_infoPolicy.equals(_existingPolicy)) {
                    throw new IllegalStateException("Migration didn't properly handle policy(ru.pelnorel.android.app.data.system.entities.PolicyEntity).\n"
                            + " Expected:\n" + _infoPolicy + "\n"
                            + " Found:\n" + _existingPolicy);
                }
                // Same check for the 10 temp_policy columns; policy is checked first, so when both
                // tables differ only the policy mismatch is reported.
                final HashMap<String, f.a_2> _columnsTempPolicy = new HashMap<String, f.a_2>(10);
                _columnsTempPolicy.put("id", new f.a_2("id", "INTEGER", false, 1));
                _columnsTempPolicy.put("countries", new f.a_2("countries", "TEXT", true, 0));
                _columnsTempPolicy.put("dates", new f.a_2("dates", "TEXT", true, 0));
                _columnsTempPolicy.put("isYearly", new f.a_2("isYearly", "INTEGER", true, 0));
                _columnsTempPolicy.put("ageGroups", new f.a_2("ageGroups", "TEXT", true, 0));
                _columnsTempPolicy.put("promoCode", new f.a_2("promoCode", "TEXT", true, 0));
                _columnsTempPolicy.put("price", new f.a_2("price", "TEXT", true, 0));
                _columnsTempPolicy.put("groupsString", new f.a_2("groupsString", "TEXT", true, 0));
                _columnsTempPolicy.put("persons", new f.a_2("persons", "TEXT", true, 0));
                _columnsTempPolicy.put("contact", new f.a_2("contact", "TEXT", true, 0));
                final HashSet<f.b_2> _foreignKeysTempPolicy = new HashSet<f.b_2>(0);
                final HashSet<f.d> _indicesTempPolicy = new HashSet<f.d>(0);
                final f _infoTempPolicy = new f("temp_policy", _columnsTempPolicy, _foreignKeysTempPolicy, _indicesTempPolicy);
                final f _existingTempPolicy = f.a(_db, "temp_policy");
                if (!_infoTempPolicy.equals(_existingTempPolicy)) {
                    throw new IllegalStateException("Migration didn't properly handle temp_policy(ru.pelnorel.android.app.entity.PolicyModel).\n"
                            + " Expected:\n" + _infoTempPolicy + "\n"
                            + " Found:\n" + _existingTempPolicy);
                }
            }

            @Override
            public void h(androidx.l.a.b_2 _db) {}
        }, "de2f2fef0c329efcf7a34cd3fa7a42c8", "642709ac3c664a9b1dbb2e8950e62171");
        // The config carries configuration.b, configuration.c and _openCallback, so the callback
        // above takes effect only through the helper that configuration.a builds.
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
        return new androidx.room.f(this, _shadowTablesMap, _viewTables, "policy","temp_policy");
    }


    @Override
    public PolicyDao getPolicyDao() {
        // Double-checked locking: once the DAO exists it is returned without locking, and the
        // second null test under synchronized(this) stops two threads that both saw null from each
        // building a PolicyDaoImpl.
        if (policyDao != null) {
            return policyDao;
        } else {
            synchronized(this) {
                if(policyDao == null) {
                    policyDao = new PolicyDaoImpl(this);
                }
                return policyDao;
            }
        }
    }

    @Override
    public EntityDao getPolicyExtraDao() {
        // Same pattern as getPolicyDao and the same lock on this, so the two getters never build
        // their DAOs at the same time.
        if (tempPolicyDao != null) {
            return tempPolicyDao;
        } else {
            synchronized(this) {
                if(tempPolicyDao == null) {
                    tempPolicyDao = new TempPolicyDaoImpl(this);
                }
                return tempPolicyDao;
            }
        }
    }
}
