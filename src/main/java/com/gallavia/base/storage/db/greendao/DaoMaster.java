/*
 * Ties the schema together. The static methods create or drop each table, and the constructor
 * registers each DAO so that sessions take their configs from daoConfigMap. OpenHelper creates the
 * tables the first time the database file is opened.
 */
package com.gallavia.base.storage.db.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema: creates its tables and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * The open helper is given this number, and raising it makes an existing database run
     * onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        TopicHistorySheetDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        TopicHistorySheetDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TopicHistorySheetDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses Session identity scope, so loading the same key twice in one
        // session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables when the database is first made.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
