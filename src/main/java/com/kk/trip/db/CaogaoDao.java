/*
 * Reads, saves and deletes Caogao rows through an ORMLite DAO that the constructor takes from
 * DBHelper via OpenHelperManager. Every method catches all exceptions and only prints them, so
 * callers never see a failure.
 */
package com.kk.trip.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.kk.trip.modle.bean.Caogao;

import java.util.ArrayList;
import java.util.List;

public class CaogaoDao {
    Dao<Caogao, Integer> dao;

    Context context;

    public CaogaoDao(Context context) {
        this.context = context;
        try {
            // If this fails, dao stays null; later calls then throw inside their own try blocks
            // and are only printed.
            OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(context, DBHelper.class);
            dao = helper.getDao(Caogao.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Caogao> getCaogao() {
        List<Caogao> list = null;
        try {
            QueryBuilder<Caogao, Integer> qb = dao.queryBuilder();
            // Sorting by descending id puts the highest ids first.
            qb.orderBy("id", false);
            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An error or a null result still yields an empty list, so callers never get null.
        if (list == null) {
            list = new ArrayList<Caogao>();
        }
        return list;
    }

    public void add(Caogao history) {
        try {
            if (history != null) {
                dao.createOrUpdate(history);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCaogao(int id) {
        try {
            DeleteBuilder<Caogao, Integer> db = dao.deleteBuilder();
            db.where().eq("id", id);
            db.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
