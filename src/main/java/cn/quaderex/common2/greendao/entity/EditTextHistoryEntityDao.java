/*
 * Maps EditTextHistoryEntity objects to the three-column EDIT_TEXT_HISTORY_ENTITY table for
 * greenDAO. bindValues writes id, content and addDate into statement parameters 1 to 3, and
 * readEntity reads them back from cursor columns offset to offset + 2. The content field is
 * written from getContent and filled back through setText. An id left null on insert is chosen by
 * SQLite and copied back by updateKeyAfterInsert.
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
 * DAO of table "EDIT_TEXT_HISTORY_ENTITY" (EditTextHistoryEntity).
 */
public class EditTextHistoryEntityDao extends AbstractDao<EditTextHistoryEntity, Long> {

    public static final String TABLENAME = "EDIT_TEXT_HISTORY_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * Stored as an INTEGER; the entity's Long value is written and read unchanged, with no
         * date conversion here.
         */
        public final static Property AddDate = new Property(2, Long.class, "addDate", false, "ADD_DATE");
    }

    public EditTextHistoryEntityDao(DaoConfig config) {
        super(config);
    }

    public EditTextHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EDIT_TEXT_HISTORY_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CONTENT\" TEXT ," +
                "\"ADD_DATE\" INTEGER" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EDIT_TEXT_HISTORY_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EditTextHistoryEntity entity) {
        // Clears earlier bindings so a null content or addDate is inserted as NULL instead of a
        // value left from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        Long addDate = entity.getAddDate();
        if (addDate != null) {
            stmt.bindLong(3, addDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EditTextHistoryEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public EditTextHistoryEntity readEntity(Cursor cursor, int offset) {
        EditTextHistoryEntity entity = new EditTextHistoryEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EditTextHistoryEntity entity, int offset) {
        // The isNull checks map NULL columns to null fields, which the primitive cursor getters
        // cannot express.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // Content is read back through setText, the entity's setter for the content field.
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddDate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(EditTextHistoryEntity entity, long rowId) {
        // Runs after insert with the new row id; for example, an entity saved with a null id gets
        // the id SQLite assigned, so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EditTextHistoryEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(EditTextHistoryEntity entity) {
        // entity must not be null here; only getKey accepts null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
