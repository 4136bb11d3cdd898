/*
 * Ties the four table DAOs to one database connection. The constructor clones each DAO's shared
 * config from the given map, gives the clone an identity scope of the requested type, builds the
 * DAO on it and registers it under its entity class. The generic entity methods inherited from
 * AbstractDaoSession find the right DAO through that registration, while the getters hand out the
 * same DAO instances for typed queries. Each DAO and its scope live as long as the session.
 */
package cn.quaderex.common2.greendao.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one session on the app's database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DrawDataEntityDao drawDataEntityDao;
    private final EditTextHistoryEntityDao editTextHistoryEntityDao;
    private final HospitalImageTypeEntityDao hospitalImageTypeEntityDao;
    private final QrStudyHistoryEntity2Dao qrStudyHistoryEntity2Dao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold a config for each of the four DAO classes; a missing one makes get
        // return null, and the clone call then throws a NullPointerException.
        drawDataEntityDao = new DrawDataEntityDao(config(daoConfigMap, DrawDataEntityDao.class, type), this);
        editTextHistoryEntityDao = new EditTextHistoryEntityDao(config(daoConfigMap, EditTextHistoryEntityDao.class, type), this);
        hospitalImageTypeEntityDao = new HospitalImageTypeEntityDao(config(daoConfigMap, HospitalImageTypeEntityDao.class, type), this);
        qrStudyHistoryEntity2Dao = new QrStudyHistoryEntity2Dao(config(daoConfigMap, QrStudyHistoryEntity2Dao.class, type), this);
        // Registration keys each DAO by its entity class, so a session call such as insert on a
        // DrawDataEntity is routed to drawDataEntityDao.
        registerDao(DrawDataEntity.class, drawDataEntityDao);
        registerDao(EditTextHistoryEntity.class, editTextHistoryEntityDao);
        registerDao(HospitalImageTypeEntity.class, hospitalImageTypeEntityDao);
        registerDao(QrStudyHistoryEntity2.class, qrStudyHistoryEntity2Dao);
    }

    // Each session gets its own copy of the config, with an identity scope of the session's type
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    public DrawDataEntityDao getDrawDataEntityDao() {
        return drawDataEntityDao;
    }

    public EditTextHistoryEntityDao getEditTextHistoryEntityDao() {
        return editTextHistoryEntityDao;
    }

    public HospitalImageTypeEntityDao getHospitalImageTypeEntityDao() {
        return hospitalImageTypeEntityDao;
    }

    public QrStudyHistoryEntity2Dao getQrStudyHistoryEntity2Dao() {
        return qrStudyHistoryEntity2Dao;
    }
}
