/*
 * Wraps the app's SQLite database in an ORMLite helper that maps the two table classes to tables
 * and hands out DAOs for them. One instance is shared through getInstance. Each DAO getter creates
 * its DAO on first use, and close clears both so later calls recreate them. A version change drops
 * and recreates both tables.
 */
package com.weltazo.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weltazo.database.table.AppIdTable;
import com.weltazo.database.table.PostDateTable;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * 数据库帮助类，使用orm（对象关系映射）完成对sqlite的封装。
 * 实体类与数据库的表做一一映射。
 * */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this value triggers onUpgrade, which discards all stored rows.
     */
    private static final int DATABASE_VERSION = 2;
    // 存储的数据库的名称
    public static final String DATABASE_NAME = "xz_gamedata.db";

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed helper.
     */
    private static volatile DatabaseHelper instance;

    // 真正负责操作数据库的对象
    private Dao<AppIdTable, Integer> appIdDao;
    private Dao<PostDateTable, Integer> postDateDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource source) {
        try {
           // Creation failures are printed and not rethrown.
           TableUtils.createTable(connectionSource, AppIdTable.class);
           TableUtils.createTable(connectionSource, PostDateTable.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Drops the tables with errors ignored, then rebuilds them, so an upgrade discards
            // existing rows instead of migrating them.
            TableUtils.dropTable(connectionSource, AppIdTable.class, true);
            TableUtils.dropTable(connectionSource, PostDateTable.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 单例模式
    public static DatabaseHelper getInstance(Context context) {
        // The Context from the first call is kept for the life of the instance. Contexts passed in
        // later calls are ignored.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }

        return instance;
    }

    public Dao<AppIdTable, Integer> getAppIdDao() throws Exception{
        if (appIdDao == null) {
            appIdDao = getDao(AppIdTable.class);
        }
        return appIdDao;
    }

    public Dao<PostDateTable, Integer> getPostDateDao() throws Exception{
        if (postDateDao == null) {
            postDateDao = getDao(PostDateTable.class);
        }
        return postDateDao;
    }

    /**
     * Does nothing unless both DAOs have been fetched since the last close. Otherwise it empties
     * both tables by dropping and recreating them.
     */
    public void rebuildTables() {
        try {
            if (appIdDao != null && postDateDao != null) {
                TableUtils.dropTable(appIdDao, true);
                TableUtils.dropTable(postDateDao, true);
                TableUtils.createTable(connectionSource, AppIdTable.class);
                TableUtils.createTable(connectionSource, PostDateTable.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // Clearing the cached DAOs makes the next getter call create fresh ones.
        super.close();
        appIdDao = null;
        postDateDao = null;
    }
}
