package cn.quaderex.common2.database;

import android.content.Context;

import cn.quaderex.common2.greendao.entity.DaoMaster;
import cn.quaderex.common2.greendao.entity.DaoSession;

public class GreenDaoManager {
    private static GreenDaoManager instance;
    private String dbName;
    private Context context;
    private DaoMaster daoMaster;

    private GreenDaoManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context so the singleton holds no Activity. Calls after the first are
     * ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new GreenDaoManager(context.getApplicationContext());
        }
    }

    /**
     * Throws until init has run.
     */
    public static GreenDaoManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("GreenDaoUtils 未初始化");
        }
        return instance;
    }

    // Reuses the open master for the same database name, otherwise closes it and opens the requested one
    private DaoMaster openMaster(Context app, String dbName) {
        if (daoMaster != null && this.dbName != null) {
            if (dbName.equals(this.dbName)) return daoMaster;
            this.dbName = dbName;

            // The old database is closed before another name is opened.
            daoMaster.getDatabase().close();
            daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(app, dbName).getWritableDatabase());
            return daoMaster;
        }
        this.dbName = dbName;
        daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(app, dbName, null).getWritableDatabase());
        return daoMaster;
    }

    /**
     * The name is always "quaderex.db", so after the first call the master is reused and each call
     * gets a new session on it.
     */
    public DaoSession getSession() {
        return openMaster(context, "quaderex.db").newSession();
    }
}
