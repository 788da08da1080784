/*
 * Opens the app's SQLite file through ORMLite and, on first open, creates the UserInfo,
 * SearchHistory and Caogao tables. AccoundDao and SearchDao get their DAOs from it through
 * OpenHelperManager.
 */
package com.kk.trip.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.kk.trip.modle.bean.Caogao;
import com.kk.trip.modle.bean.SearchHistory;
import com.kk.trip.modle.bean.UserInfo;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "kktrip.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a lower stored version
     * is routed to onUpgrade.
     */
    private static final int DB_VERSION = 2;

    /**
     * The name and version arguments are ignored, so this overload opens the same file and version
     * as the single-argument one.
     */
    public DBHelper(Context context, String databaseName,
                    SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Creates the tables on first open. A failure here is only logged, and the database is still
     * marked as created.
     */
    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        // All three tables share one try, so if one creation throws, the tables after it are not
        // created.
        try {
            TableUtils.createTable(connectionSource, UserInfo.class);
            TableUtils.createTable(connectionSource, SearchHistory.class);
            TableUtils.createTable(connectionSource, Caogao.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

}
