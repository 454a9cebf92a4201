/*
 * greenDAO data-access object for the MORE table, whose only column is an integer primary key
 * mapped to More.id. The static methods create and drop the table. The overrides bind an entity to
 * an insert or update statement, read an entity or its key from a cursor starting at a column
 * offset, and write the row id SQLite assigns back into the entity after insert.
 */
package com.caldevo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MORE".
 */
public class MoreDao extends AbstractDao<More, Long> {

    public static final String TABLENAME = "MORE";

    /**
     * Properties of entity More.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor column used by readKey and readEntity, and the bind parameter is
         * ordinal plus one; as INTEGER PRIMARY KEY, _id is the SQLite rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public MoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MORE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MORE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, More entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it can be nonzero when other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public More readEntity(Cursor cursor, int offset) {
        More entity = new More( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, More entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(More entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so a More inserted without an id has
        // one afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(More entity) {
        // A null entity, or one with no id yet, gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
