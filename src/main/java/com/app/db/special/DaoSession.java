/*
 * Session that owns the single UserCfgDao. The constructor copies its config, gives the copy an
 * identity scope and registers the DAO under UserCfg. clear() empties that scope.
 */
package com.app.db.special;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userCfgDaoConfig;

    private final UserCfgDao userCfgDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that setting up the identity scope does not change the shared
        // config held in daoConfigMap.
        userCfgDaoConfig = daoConfigMap.get(UserCfgDao.class).clone();
        userCfgDaoConfig.initIdentityScope(type);

        userCfgDao = new UserCfgDao(userCfgDaoConfig, this);

        registerDao(UserCfg.class, userCfgDao);
    }
    
    public void clear() {
        userCfgDaoConfig.getIdentityScope().clear();
    }

    public UserCfgDao getUserCfgDao() {
        return userCfgDao;
    }

}
