/*
 * Maps DrawDataEntity objects to rows of the DRAW_DATA_ENTITY table for greenDAO's AbstractDao,
 * which runs the statements and calls back into this class. Writes go through bindValues and reads
 * through readEntity. The Properties ordinals fix the column order that both use: ordinal n is
 * cursor column offset + n and statement parameter n + 1. A null id is left unbound so SQLite
 * picks the row id, which updateKeyAfterInsert copies back into the entity.
 */
package cn.quaderex.common2.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "DRAW_DATA_ENTITY" (DrawDataEntity).
 */
public class DrawDataEntityDao extends AbstractDao<DrawDataEntity, Long> {

    public static final String TABLENAME = "DRAW_DATA_ENTITY";

    public static class Properties {
        /**
         * Ordinals must match the column order in createTable, since reads and binds address
         * columns by position, not by name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StudyUuid = new Property(1, String.class, "studyUuid", false, "STUDY_UUID");
        public final static Property SeriesUuId = new Property(2, String.class, "seriesUuId", false, "SERIES_UU_ID");
        public final static Property ImageUuid = new Property(3, String.class, "imageUuid", false, "IMAGE_UUID");
        public final static Property DrawData = new Property(4, byte[].class, "drawData", false, "DRAW_DATA");
    }

    public DrawDataEntityDao(DaoConfig config) {
        super(config);
    }

    public DrawDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row; every other column
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DRAW_DATA_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"STUDY_UUID\" TEXT ," +
                "\"SERIES_UU_ID\" TEXT ," +
                "\"IMAGE_UUID\" TEXT ," +
                "\"DRAW_DATA\" BLOB" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRAW_DATA_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DrawDataEntity entity) {
        // The statement is reused across entities; clearing first leaves every skipped parameter
        // NULL instead of carrying the previous entity's value, which is how null fields reach the
        // table.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String studyUuid = entity.getStudyUuid();
        if (studyUuid != null) {
            stmt.bindString(2, studyUuid);
        }
        String seriesUuId = entity.getSeriesUuId();
        if (seriesUuId != null) {
            stmt.bindString(3, seriesUuId);
        }
        String imageUuid = entity.getImageUuid();
        if (imageUuid != null) {
            stmt.bindString(4, imageUuid);
        }
        byte[] drawData = entity.getDrawData();
        if (drawData != null) {
            stmt.bindBlob(5, drawData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DrawDataEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DrawDataEntity readEntity(Cursor cursor, int offset) {
        DrawDataEntity entity = new DrawDataEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DrawDataEntity entity, int offset) {
        // offset is the cursor position of the id column, so these columns can also be read from a
        // wider row; the isNull guards turn NULL columns into null fields.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setStudyUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSeriesUuId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDrawData(cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DrawDataEntity entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, so the caller's object gets its
        // key; for example, inserting an entity with a null id into a table that never held rows
        // sets id to 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DrawDataEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DrawDataEntity entity) {
        // Expects a non-null entity, unlike getKey, which returns null for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
