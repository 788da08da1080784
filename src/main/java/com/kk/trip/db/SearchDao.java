/*
 * Stores search keys per type and lists them back, highest id first. add drops rows with the same
 * type and key before saving the new bean, so each key appears once per type, and deleteHistory
 * clears a whole type. Every method prints and swallows database errors, so a failure never
 * reaches the caller.
 */
package com.kk.trip.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.kk.trip.modle.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录数据库
 */
public class SearchDao {

    Context context;

    Dao<SearchHistory, Integer> dao;

    public SearchDao(Context context) {
        this.context = context;
        try {
            OrmLiteSqliteOpenHelper helper = OpenHelperManager
                    .getHelper(context, DBHelper.class);
            dao = helper.getDao(SearchHistory.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取搜索历史
     */
    public List<String> getHistory(int type) {
        List<String> list = new ArrayList<String>();

        try {
            QueryBuilder<SearchHistory, Integer> query = dao.queryBuilder();

            // Filters to one type and sorts by id descending, so the row with the highest id comes
            // first; for example, ids 3, 7 and 5 give their keys in the order 7, 5, 3.
            query.where().eq("type", type);

            query.orderBy("id", false);

            List<SearchHistory> hisList = query.query();

            // The returned list is never null: with no rows, or with an error before the loop, it
            // is empty.
            if (hisList != null && !hisList.isEmpty()) {
                for (int i = 0; i < hisList.size(); i++) {
                    list.add(hisList.get(i).getSearchKey());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 新增或者修改历史搜索
     */
    public void add(SearchHistory bean) {
        if (bean == null) {
            return;
        }
        try {
            DeleteBuilder<SearchHistory, Integer> delete = dao.deleteBuilder();
            // Both type and searchKey must match, so the same key stored under another type is
            // kept.
            delete.where().eq("type", bean.getType()).and().eq("searchKey", bean.getSearchKey());
            delete.delete();

            dao.createOrUpdate(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除历史
     */
    public void deleteHistory(int type) {
        try {
            DeleteBuilder<SearchHistory, Integer> delete = dao.deleteBuilder();
            delete.where().eq("type", type);
            delete.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
