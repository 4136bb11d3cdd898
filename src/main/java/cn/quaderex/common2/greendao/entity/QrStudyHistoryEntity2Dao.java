/*
 * Maps QrStudyHistoryEntity2 objects to the twelve-column QR_STUDY_HISTORY_ENTITY2 table for
 * greenDAO. bindValues writes the fields into statement parameters 1 to 12, and readEntity reads
 * them back from cursor columns offset to offset + 11, both in the order of the Properties
 * ordinals. The nested QrCodeEntity goes through QrCodeEntityConverter to and from one text
 * column. The two int fields go to NOT NULL integer columns, so they are always bound and are read
 * without a null check. A null id is left for SQLite to assign and is written back by
 * updateKeyAfterInsert.
 */
package cn.quaderex.common2.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.quaderex.common2.database.converter.QrCodeEntityConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "QR_STUDY_HISTORY_ENTITY2" (QrStudyHistoryEntity2).
 */
public class QrStudyHistoryEntity2Dao extends AbstractDao<QrStudyHistoryEntity2, Long> {

    public static final String TABLENAME = "QR_STUDY_HISTORY_ENTITY2";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User = new Property(1, String.class, "user", false, "USER");
        /**
         * Typed String because the column holds the converter's text, not the QrCodeEntity object
         * itself.
         */
        public final static Property QrCodeEntity = new Property(2, String.class, "qrCodeEntity", false, "QR_CODE_ENTITY");
        public final static Property PatientName = new Property(3, String.class, "patientName", false, "PATIENT_NAME");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property Age = new Property(5, String.class, "age", false, "AGE");
        public final static Property CheckNo = new Property(6, String.class, "checkNo", false, "CHECK_NO");
        public final static Property CheckTime = new Property(7, String.class, "checkTime", false, "CHECK_TIME");
        public final static Property CheckType = new Property(8, String.class, "checkType", false, "CHECK_TYPE");
        public final static Property Hospital = new Property(9, String.class, "hospital", false, "HOSPITAL");
        /**
         * The only primitive properties; their NOT NULL columns in createTable match the int
         * fields, which cannot hold null.
         */
        public final static Property ReportStatus = new Property(10, int.class, "reportStatus", false, "REPORT_STATUS");
        public final static Property NullFilm = new Property(11, int.class, "nullFilm", false, "NULL_FILM");
    }

    /**
     * Used for both writing and reading QR_CODE_ENTITY, so whatever text convertToDatabaseValue
     * produces must be accepted by convertToEntityProperty.
     */
    private final QrCodeEntityConverter qrCodeEntityConverter = new QrCodeEntityConverter();

    public QrStudyHistoryEntity2Dao(DaoConfig config) {
        super(config);
    }

    public QrStudyHistoryEntity2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER has no index or constraint; the table holds rows of every user, distinguished only
        // by this column's value.
        db.execSQL("CREATE TABLE " + constraint + "\"QR_STUDY_HISTORY_ENTITY2\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER\" TEXT ," +
                "\"QR_CODE_ENTITY\" TEXT ," +
                "\"PATIENT_NAME\" TEXT ," +
                "\"GENDER\" TEXT ," +
                "\"AGE\" TEXT ," +
                "\"CHECK_NO\" TEXT ," +
                "\"CHECK_TIME\" TEXT ," +
                "\"CHECK_TYPE\" TEXT ," +
                "\"HOSPITAL\" TEXT ," +
                "\"REPORT_STATUS\" INTEGER NOT NULL ," +
                "\"NULL_FILM\" INTEGER NOT NULL" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QR_STUDY_HISTORY_ENTITY2\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QrStudyHistoryEntity2 entity) {
        // Clears all parameters first; the nullable fields skipped below then go in as NULL rather
        // than keeping the previous entity's values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }
        QrCodeEntity qrCodeEntity = entity.getQrCodeEntity();
        if (qrCodeEntity != null) {
            // The QR code object is converted only when present; a history row without one keeps
            // QR_CODE_ENTITY NULL.
            stmt.bindString(3, qrCodeEntityConverter.convertToDatabaseValue(qrCodeEntity));
        }
        String patientName = entity.getPatientName();
        if (patientName != null) {
            stmt.bindString(4, patientName);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(6, age);
        }
        String checkNo = entity.getCheckNo();
        if (checkNo != null) {
            stmt.bindString(7, checkNo);
        }
        String checkTime = entity.getCheckTime();
        if (checkTime != null) {
            stmt.bindString(8, checkTime);
        }
        String checkType = entity.getCheckType();
        if (checkType != null) {
            stmt.bindString(9, checkType);
        }
        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(10, hospital);
        }
        // Bound unconditionally: the int fields always have a value, 0 if never set, which
        // satisfies the NOT NULL columns.
        stmt.bindLong(11, entity.getReportStatus());
        stmt.bindLong(12, entity.getNullFilm());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QrStudyHistoryEntity2 entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public QrStudyHistoryEntity2 readEntity(Cursor cursor, int offset) {
        QrStudyHistoryEntity2 entity = new QrStudyHistoryEntity2();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QrStudyHistoryEntity2 entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // A NULL column is never passed to the converter and gives a null QrCodeEntity.
        entity.setQrCodeEntity(cursor.isNull(offset + 2) ? null : qrCodeEntityConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setPatientName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAge(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCheckNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCheckTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCheckType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHospital(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // No isNull check is needed because REPORT_STATUS and NULL_FILM are NOT NULL; these are
        // cursor columns offset + 10 and offset + 11, matching ordinals 10 and 11.
        entity.setReportStatus(cursor.getInt(offset + 10));
        entity.setNullFilm(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(QrStudyHistoryEntity2 entity, long rowId) {
        // Receives the id SQLite assigned on insert; for example, a history entry built with the
        // two-argument constructor has a null id and gets its new row id here, so later update or
        // delete calls can use it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QrStudyHistoryEntity2 entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(QrStudyHistoryEntity2 entity) {
        // entity must be non-null; only getKey tolerates null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that the entity's fields can be set, so it calls
        // updateKeyAfterInsert after inserts.
        return true;
    }
}
