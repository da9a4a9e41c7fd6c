/*
 * Maps TopicHistorySheet objects to rows of one SQLite table and back. The Properties ordinals fix
 * the column order. createTable uses the same order, as do bindValues (ordinal + 1 as the
 * statement index) and readEntity (offset + ordinal). The greenDAO base class calls bindValues on
 * insert and update, updateKeyAfterInsert after an insert, and readKey and readEntity when it
 * loads rows.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.TopicHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TOPIC_HISTORY_SHEET", keyed on the topic's tid.
 */
public class TopicHistorySheetDao extends AbstractDao<TopicHistorySheet, Long> {

    public static final String TABLENAME = "TOPIC_HISTORY_SHEET";

    /**
     * These column descriptors are used to build queries. The tid property is the primary key and
     * is stored in the column named _id.
     */
    public static class Properties {
        public final static Property Tid = new Property(0, Long.class, "tid", true, "_id");
        public final static Property Real = new Property(1, String.class, "real", false, "REAL");
        public final static Property Cover = new Property(2, String.class, "cover", false, "COVER");
        public final static Property Face = new Property(3, String.class, "face", false, "FACE");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Uid = new Property(5, String.class, "uid", false, "UID");
        public final static Property Playurl = new Property(6, String.class, "playurl", false, "PLAYURL");
        public final static Property Media = new Property(7, String.class, "media", false, "MEDIA");
        public final static Property Access_count = new Property(8, int.class, "access_count", false, "ACCESS_COUNT");
        public final static Property Forwards = new Property(9, int.class, "forwards", false, "FORWARDS");
        public final static Property Localtime = new Property(10, long.class, "localtime", false, "LOCALTIME");
    }

    public TopicHistorySheetDao(DaoConfig config) {
        super(config);
    }

    public TopicHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted with no
        // tid gets a new one. The three numeric columns are NOT NULL because they hold primitives
        // that are always bound. With ifNotExists true the statement reads CREATE TABLE IF NOT
        // EXISTS and does nothing when the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_HISTORY_SHEET\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"REAL\" TEXT," +
                "\"COVER\" TEXT," +
                "\"FACE\" TEXT," +
                "\"NICKNAME\" TEXT," +
                "\"UID\" TEXT," +
                "\"PLAYURL\" TEXT," +
                "\"MEDIA\" TEXT," +
                "\"ACCESS_COUNT\" INTEGER NOT NULL ," +
                "\"FORWARDS\" INTEGER NOT NULL ," +
                "\"LOCALTIME\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_HISTORY_SHEET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopicHistorySheet entity) {
        // Statements are reused between rows, so old bindings are cleared first. Any slot left
        // unbound after that goes in as SQL NULL.
        stmt.clearBindings();
        Long tid = entity.getTid();
        // A null tid is left unbound, which lets SQLite choose the key on insert.
        if (tid != null) {
            stmt.bindLong(1, tid);
        }
        bindString(stmt, 2, entity.getReal());
        bindString(stmt, 3, entity.getCover());
        bindString(stmt, 4, entity.getFace());
        bindString(stmt, 5, entity.getNickname());
        bindString(stmt, 6, entity.getUid());
        bindString(stmt, 7, entity.getPlayurl());
        bindString(stmt, 8, entity.getMedia());
        stmt.bindLong(9, entity.getAccess_count());
        stmt.bindLong(10, entity.getForwards());
        stmt.bindLong(11, entity.getLocaltime());
    }

    /**
     * Null values are skipped so that they are stored as NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TopicHistorySheet entity) {
        // Adapts a raw Android statement to the wrapper type so that both paths share one binding
        // routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so one row can hold the
        // columns of several entities.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TopicHistorySheet readEntity(Cursor cursor, int offset) {
        TopicHistorySheet entity = new TopicHistorySheet();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TopicHistorySheet entity, int offset) {
        // Reads the columns in the same order they are created in, and a NULL _id becomes a null
        // tid.
        entity.setTid(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setReal(readString(cursor, offset + 1));
        entity.setCover(readString(cursor, offset + 2));
        entity.setFace(readString(cursor, offset + 3));
        entity.setNickname(readString(cursor, offset + 4));
        entity.setUid(readString(cursor, offset + 5));
        entity.setPlayurl(readString(cursor, offset + 6));
        entity.setMedia(readString(cursor, offset + 7));
        // The numeric columns are NOT NULL, so they are read without a null check.
        entity.setAccess_count(cursor.getInt(offset + 8));
        entity.setForwards(cursor.getInt(offset + 9));
        entity.setLocaltime(cursor.getLong(offset + 10));
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(TopicHistorySheet entity, long rowId) {
        entity.setTid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TopicHistorySheet entity) {
        return entity != null ? entity.getTid() : null;
    }

    @Override
    public boolean hasKey(TopicHistorySheet entity) {
        return entity.getTid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write changed entities back to their existing rows.
        return true;
    }
}
