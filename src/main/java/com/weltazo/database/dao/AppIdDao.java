/*
 * Records game app ids in their own table through the shared database helper. An id is added only
 * when no row with it is found, and all stored ids can be read back.
 */
package com.weltazo.database.dao;

import android.content.Context;
import android.util.Log;

import com.weltazo.database.helper.DatabaseHelper;
import com.weltazo.database.table.AppIdTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 专用于保存appid的dao
 * */
public class AppIdDao {

    /**
     * Returned by insertAppId when the lookup or the insert throws.
     */
    public static int defaultId = -1;

    /**
     * Returns 0 when a row with this appid already exists, the new row's generated id after an
     * insert, or defaultId if any step throws.
     */
    public static int insertAppId(Context context, String appid) {
        int lastInsertedId = defaultId;

        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            List<AppIdTable> appIds = helper.getAppIdDao().queryBuilder().where().eq("appid", appid).query();
            // 当前游戏的appid数据已存在
            if (appIds.size() > 0) {
                Log.d("tag", "isExist");
                return 0;
            }

            AppIdTable appIdTable = new AppIdTable(appid);
            helper.getAppIdDao().createIfNotExists(appIdTable);
            lastInsertedId = appIdTable.getId();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastInsertedId;
    }

    /**
     * Returns null when the query throws, or when the returned list is not an ArrayList and the
     * cast fails.
     */
    public static ArrayList<AppIdTable> queryAllAppIds(Context context) {
        ArrayList<AppIdTable> appIds = null;
        try {
            appIds = (ArrayList<AppIdTable>) DatabaseHelper.getInstance(context).getAppIdDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appIds;
    }
}
