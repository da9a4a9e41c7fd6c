/*
 * Keeps one app-wide greenDAO session over the local database and hands out its TopicHistorySheet
 * DAO. init must run before the getters, which return null until it has.
 */
package com.gallavia.base.storage.db;

import android.content.Context;

import com.gallavia.base.storage.db.greendao.DaoMaster;
import com.gallavia.base.storage.db.greendao.DaoSession;
import com.gallavia.base.storage.db.greendao.TopicHistorySheetDao;

import org.greenrobot.greendao.database.Database;

public class DBManager {

    private static final String DBNAME = "idatabase";

    private DaoSession daoSession;

    /**
     * The JVM initializes this holder only on the first get() call, so the instance is created
     * lazily and thread-safely.
     */
    private static class SingletonHolder {
        private static DBManager instance = new DBManager();
    }

    public static DBManager get() {
        return DBManager.SingletonHolder.instance;
    }

    private TopicHistorySheetDao topicHistorySheetDao;

    /**
     * Calling init again replaces both the session and the cached DAO.
     */
    public void init(Context context) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, DBNAME);
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
        topicHistorySheetDao = daoSession.getTopicHistorySheetDao();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public TopicHistorySheetDao getTopicHistorySheetDao() {
        return topicHistorySheetDao;
    }

    /**
     * Replaces only the cached DAO; getDaoSession still holds its own.
     */
    public void setTopicHistorySheetDao(TopicHistorySheetDao topicHistorySheetDao) {
        this.topicHistorySheetDao = topicHistorySheetDao;
    }
}
