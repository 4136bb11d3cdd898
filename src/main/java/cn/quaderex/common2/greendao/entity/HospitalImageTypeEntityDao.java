/*
 * Stores HospitalImageTypeEntity objects in HOSPITAL_IMAGE_TYPE_ENTITY for greenDAO. The three
 * list fields have no column type of their own, so bindValues passes them through
 * TypeListConverter or StringListConverter to strings before binding, and readEntity converts the
 * stored text back with the same converter. Null lists are never handed to a converter on write,
 * and NULL columns are never handed to one on read; both stay null. Column positions follow the
 * Properties ordinals: cursor offset + n, statement parameter n + 1.
 */
package cn.quaderex.common2.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.quaderex.common2.model.CheckBean;
import cn.quaderex.common2.database.converter.StringListConverter;
import cn.quaderex.common2.database.converter.TypeListConverter;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "HOSPITAL_IMAGE_TYPE_ENTITY" (HospitalImageTypeEntity).
 */
public class HospitalImageTypeEntityDao extends AbstractDao<HospitalImageTypeEntity, Long> {

    public static final String TABLENAME = "HOSPITAL_IMAGE_TYPE_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HospitalCode = new Property(1, String.class, "hospitalCode", false, "HOSPITAL_CODE");
        /**
         * Declared as String because the column holds the converter's text form, not the List the
         * entity exposes.
         */
        public final static Property TypeList = new Property(2, String.class, "typeList", false, "TYPE_LIST");
        public final static Property DeptList = new Property(3, String.class, "deptList", false, "DEPT_LIST");
        public final static Property AuthWards = new Property(4, String.class, "authWards", false, "AUTH_WARDS");
    }

    /**
     * One converter instance per DAO, shared by deptList and authWards; typeList has its own
     * because its elements are CheckBean.TypeListBean objects.
     */
    private final StringListConverter stringListConverter = new StringListConverter();
    private final TypeListConverter typeListConverter = new TypeListConverter();

    public HospitalImageTypeEntityDao(DaoConfig config) {
        super(config);
    }

    public HospitalImageTypeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All data columns are TEXT, including the three list columns; HOSPITAL_CODE has no unique
        // constraint, so inserting twice for one hospital gives two rows.
        db.execSQL("CREATE TABLE " + constraint + "\"HOSPITAL_IMAGE_TYPE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"HOSPITAL_CODE\" TEXT ," +
                "\"TYPE_LIST\" TEXT ," +
                "\"DEPT_LIST\" TEXT ," +
                "\"AUTH_WARDS\" TEXT" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOSPITAL_IMAGE_TYPE_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HospitalImageTypeEntity entity) {
        // Clearing first makes every parameter skipped below NULL rather than the value from the
        // entity bound before.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String hospitalCode = entity.getHospitalCode();
        if (hospitalCode != null) {
            stmt.bindString(2, hospitalCode);
        }
        List<CheckBean.TypeListBean> typeList = entity.getTypeList();
        if (typeList != null) {
            // Converted only when the list is non-null; an empty list still goes through the
            // converter and is stored as whatever text it produces.
            stmt.bindString(3, typeListConverter.convertToDatabaseValue(typeList));
        }
        List<String> deptList = entity.getDeptList();
        if (deptList != null) {
            stmt.bindString(4, stringListConverter.convertToDatabaseValue(deptList));
        }
        List<String> authWards = entity.getAuthWards();
        if (authWards != null) {
            stmt.bindString(5, stringListConverter.convertToDatabaseValue(authWards));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HospitalImageTypeEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public HospitalImageTypeEntity readEntity(Cursor cursor, int offset) {
        HospitalImageTypeEntity entity = new HospitalImageTypeEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HospitalImageTypeEntity entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setHospitalCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Each list column is decoded with the converter that encoded it: TYPE_LIST with
        // typeListConverter, DEPT_LIST and AUTH_WARDS with stringListConverter; swapping them
        // would misread stored rows.
        entity.setTypeList(cursor.isNull(offset + 2) ? null : typeListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setDeptList(cursor.isNull(offset + 3) ? null : stringListConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setAuthWards(cursor.isNull(offset + 4) ? null : stringListConverter.convertToEntityProperty(cursor.getString(offset + 4)));
    }

    @Override
    protected final Long updateKeyAfterInsert(HospitalImageTypeEntity entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so an object built with the
        // four-argument constructor has its id after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HospitalImageTypeEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HospitalImageTypeEntity entity) {
        // Requires a non-null entity; getKey above accepts null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
