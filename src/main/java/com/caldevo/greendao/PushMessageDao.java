/*
 * greenDAO data-access object for PUSH_MESSAGE, mapping twelve columns of PushMessage by fixed
 * position: Properties ordinal n is cursor column offset plus n and bind parameter n plus 1, and
 * the column names and types match the table created below. Both readEntity forms read columns 0-7
 * and then fill 8-11 through readExtras. A null field binds as SQL NULL and reads back as null;
 * MORE_ID alone is NOT NULL and always bound. attachEntity gives each entity it attaches the
 * DaoSession this DAO was built with.
 */
package com.caldevo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PUSH_MESSAGE". Columns 0-7 follow PushMessage's full constructor; extend0,
 * extend1, commuity and loginDate, which it does not take, follow as 8-11.
 */
public class PushMessageDao extends AbstractDao<PushMessage, Long> {

    public static final String TABLENAME = "PUSH_MESSAGE";

    /**
     * Properties of entity PushMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Adding a property means taking the next ordinal and matching it in createTable,
         * bindValues, both readEntity forms and readExtras.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlertMessage = new Property(1, String.class, "alertMessage", false, "ALERT_MESSAGE");
        public final static Property MemberId = new Property(2, String.class, "memberId", false, "MEMBER_ID");
        public final static Property Sound = new Property(3, String.class, "sound", false, "SOUND");
        public final static Property MessageType = new Property(4, String.class, "messageType", false, "MESSAGE_TYPE");
        /**
         * Stored as INTEGER 1 or 0, or NULL when unset.
         */
        public final static Property IsRead = new Property(5, Boolean.class, "isRead", false, "IS_READ");
        public final static Property MessageTime = new Property(6, String.class, "messageTime", false, "MESSAGE_TIME");
        /**
         * A primitive long, so an unset moreId is stored as 0 rather than NULL, which suits the
         * NOT NULL column.
         */
        public final static Property MoreId = new Property(7, long.class, "moreId", false, "MORE_ID");
        public final static Property Extend0 = new Property(8, String.class, "extend0", false, "EXTEND0");
        public final static Property Extend1 = new Property(9, String.class, "extend1", false, "EXTEND1");
        public final static Property Commuity = new Property(10, String.class, "commuity", false, "COMMUITY");
        public final static Property LoginDate = new Property(11, String.class, "loginDate", false, "LOGIN_DATE");
    }

    /**
     * Handed to each entity in attachEntity.
     */
    private DaoSession daoSession;

    public PushMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column but MORE_ID accepts NULL, which is what bindValues leaves for a null field.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ALERT_MESSAGE\" TEXT," + // 1: alertMessage
                "\"MEMBER_ID\" TEXT," + // 2: memberId
                "\"SOUND\" TEXT," + // 3: sound
                "\"MESSAGE_TYPE\" TEXT," + // 4: messageType
                "\"IS_READ\" INTEGER," + // 5: isRead
                "\"MESSAGE_TIME\" TEXT," + // 6: messageTime
                "\"MORE_ID\" INTEGER NOT NULL ," + // 7: moreId
                "\"EXTEND0\" TEXT," + // 8: extend0
                "\"EXTEND1\" TEXT," + // 9: extend1
                "\"COMMUITY\" TEXT," + // 10: commuity
                "\"LOGIN_DATE\" TEXT);"); // 11: loginDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushMessage entity) {
        // clearBindings sets every parameter to NULL, so a null field skipped below is stored as
        // NULL, not as a value from an earlier bind of this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns a new rowid on insert.
            stmt.bindLong(1, id);
        }

        String alertMessage = entity.getAlertMessage();
        if (alertMessage != null) {
            stmt.bindString(2, alertMessage);
        }

        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(3, memberId);
        }

        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(4, sound);
        }

        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(5, messageType);
        }

        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // true binds 1 and false 0; null leaves the parameter NULL.
            stmt.bindLong(6, isRead ? 1L : 0L);
        }

        String messageTime = entity.getMessageTime();
        if (messageTime != null) {
            stmt.bindString(7, messageTime);
        }
        // Bound with no null check because getMoreId returns a primitive; 0 is stored as is.
        stmt.bindLong(8, entity.getMoreId());

        String extend0 = entity.getExtend0();
        if (extend0 != null) {
            stmt.bindString(9, extend0);
        }

        String extend1 = entity.getExtend1();
        if (extend1 != null) {
            stmt.bindString(10, extend1);
        }

        String commuity = entity.getCommuity();
        if (commuity != null) {
            stmt.bindString(11, commuity);
        }

        String loginDate = entity.getLoginDate();
        if (loginDate != null) {
            stmt.bindString(12, loginDate);
        }
    }

    @Override
    protected void attachEntity(PushMessage entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so each attached message holds this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it can be nonzero when other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushMessage readEntity(Cursor cursor, int offset) {
        // The constructor takes columns 0-7 in order; isRead is true for any nonzero value and
        // null for NULL, and MORE_ID is read with no null check because the column is NOT NULL.
        PushMessage entity = new PushMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // alertMessage
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // memberId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sound
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // messageType
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isRead
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // messageTime
                cursor.getLong(offset + 7) // moreId
        );
        // Columns 8-11 are set afterwards because the constructor does not take them.
        readExtras(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushMessage entity, int offset) {
        // Every field is overwritten, NULL columns included, so no value from the entity's earlier
        // state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlertMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMemberId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSound(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setMessageTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMoreId(cursor.getLong(offset + 7));
        // Shared with the other readEntity, so both read paths fill the extra columns the same
        // way.
        readExtras(cursor, entity, offset);
    }

    /** Columns 8-11, which the entity's constructor does not take. */
    private void readExtras(Cursor cursor, PushMessage entity, int offset) {
        // Example: with offset 0, extend0 is cursor column 8 and loginDate column 11; with offset
        // 5 they are 13 and 16.
        entity.setExtend0(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtend1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCommuity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLoginDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(PushMessage entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so a message inserted without an id
        // has one afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushMessage entity) {
        // A null entity, or one not yet given an id, gives a null key.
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
