/*
 * Opens the app's xUtils database sx.db at schema version 1. It turns DbException into an
 * unchecked IllegalStateException, so callers need not catch it.
 */
package com.galtenix.sx.utils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Desc:数据库（关注的即时比赛FootRealTimeDataEntity，表在首次保存时建立）
 */
public class DaoUtils {

    public static DbManager initDaoConfig() {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName("sx.db")
                .setDbVersion(1);
        try {
            return x.getDb(config);
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }
}
