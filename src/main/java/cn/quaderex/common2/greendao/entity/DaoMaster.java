/*
 * Schema entry point for greenDAO. The static helpers create or drop the four entity tables, the
 * constructor registers the same four DAO classes, and sessions are built from the registered
 * configs. OpenHelper creates the tables on a fresh database, and DevOpenHelper drops and
 * recreates them when the schema version changes, so stored rows do not survive an upgrade.
 */
package cn.quaderex.common2.greendao.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The app's database schema (version 1): one table per entity of this package.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, creating a table that already exists fails; with true, it is
     * skipped.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DrawDataEntityDao.createTable(db, ifNotExists);
        EditTextHistoryEntityDao.createTable(db, ifNotExists);
        HospitalImageTypeEntityDao.createTable(db, ifNotExists);
        QrStudyHistoryEntity2Dao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists true, missing tables are skipped instead of failing, which the upgrade path
     * relies on.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        DrawDataEntityDao.dropTable(db, ifExists);
        EditTextHistoryEntityDao.dropTable(db, ifExists);
        HospitalImageTypeEntityDao.dropTable(db, ifExists);
        QrStudyHistoryEntity2Dao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each DAO must be registered here for daoConfigMap to hold its config, which both newSession
     * variants pass to DaoSession.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DrawDataEntityDao.class);
        registerDaoClass(EditTextHistoryEntityDao.class);
        registerDaoClass(HospitalImageTypeEntityDao.class);
        registerDaoClass(QrStudyHistoryEntity2Dao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses the Session identity scope, so within one session a loaded row
        // maps to one object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables when the database is new.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // The helper calls this only for a new database, so the tables are created without the
            // if-not-exists guard.
            createAllTables(db, false);
        }
    }

    /**
     * Drops and recreates all tables on a schema upgrade: the tables hold caches only.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Old tables go first, then onCreate builds the current schema again; every stored row
            // is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
