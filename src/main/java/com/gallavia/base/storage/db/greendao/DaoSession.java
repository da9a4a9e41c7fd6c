/*
 * Builds the greenDAO session for the TopicHistorySheet entity: the constructor takes that DAO's
 * config from the shared map, gives it an identity scope of the requested type, creates the DAO
 * and registers it so generic session calls reach it.
 */
package com.gallavia.base.storage.db.greendao;

import com.gallavia.base.storage.db.sheets.TopicHistorySheet;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig topicHistorySheetDaoConfig;

    private final TopicHistorySheetDao topicHistorySheetDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope stays separate from other sessions built from
        // the same map.
        topicHistorySheetDaoConfig = daoConfigMap.get(TopicHistorySheetDao.class).clone();
        topicHistorySheetDaoConfig.initIdentityScope(type);

        topicHistorySheetDao = new TopicHistorySheetDao(topicHistorySheetDaoConfig, this);

        registerDao(TopicHistorySheet.class, topicHistorySheetDao);
    }

    /**
     * Empties only the entity cache; database rows are untouched.
     */
    public void clear() {
        topicHistorySheetDaoConfig.clearIdentityScope();
    }

    public TopicHistorySheetDao getTopicHistorySheetDao() {
        return topicHistorySheetDao;
    }

}
