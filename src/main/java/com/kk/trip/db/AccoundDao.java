/*
 * Keeps the signed-in account as one row of the UserInfo table, through the DBHelper that
 * OpenHelperManager shares. getUserInfo reads the first row, updateUserInfo empties the table and
 * then saves, and cleanUserInfo only empties it. Every database error is printed and swallowed.
 */
package com.kk.trip.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.kk.trip.modle.bean.UserInfo;

/**
 * 用户账号数据库工具类
 */
public class AccoundDao {

    Context context;

    Dao<UserInfo, Integer> dao;

    public AccoundDao(Context context) {
        this.context = context;
        try {
            OrmLiteSqliteOpenHelper helper = OpenHelperManager
                    .getHelper(context, DBHelper.class);
            dao = helper.getDao(UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取信息
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        try {
            // An empty table yields a new blank UserInfo, whose userId of 0 fails
            // isAvailableAccount; null comes back only if the query throws.
            userInfo = (UserInfo) dao.queryBuilder().queryForFirst();
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        try {
            // Clearing every row before the save keeps at most one account stored.
            dao.deleteBuilder().delete();
            dao.createOrUpdate(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cleanUserInfo() {
        try {
            dao.deleteBuilder().delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
