/*
 * Stores, reads, updates and deletes queued post records through the shared database helper. An
 * insert first registers the record's app id through AppIdDao, and queries filter rows by app id
 * and send type. Database exceptions are printed, not rethrown, and failure shows up as -1, null
 * or false.
 */
package com.weltazo.database.dao;

import android.content.Context;

import com.weltazo.database.helper.DatabaseHelper;
import com.weltazo.database.table.PostDateTable;
import com.weltazo.em.SendType;
import com.weltazo.tool.Logd;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;

public class PostDateDao {

    /**
     * Never assigned in this class, so it is the -1 that insertPostData returns when the insert
     * fails.
     */
    private static int lastInsertedId = -1;
    private static String logTag = "b";

    /**
     * Synchronized on the class, so inserts run one at a time. The result of the appid
     * registration is ignored, and the method returns the created row's generated id.
     */
    public synchronized static int insertPostData(Context context, PostDateTable postDate) {
        int insertedId = lastInsertedId;
        try {
            String appid = postDate.getAppId();
            // 确保appid被加入到数据表中
            AppIdDao.insertAppId(context, appid);

            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            helper.getPostDateDao().create(postDate);
            insertedId = postDate.getId();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertedId;
    }

    public static ArrayList<PostDateTable> queryAllPostData(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        ArrayList<PostDateTable> postData = null;
        try {
            postData = (ArrayList<PostDateTable>) helper.getPostDateDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postData;
    }

    /**
     * Returns at most 100 rows for this appid whose send type matches any of the given types. It
     * returns null for an empty appid, for no types, or when the query throws.
     */
    public static ArrayList<PostDateTable> queryPostDataByAppId(Context context, String appid, SendType... types) {
        if (appid.isEmpty() || types == null || types.length == 0) {
            Logd.e(logTag, "参数不能为空appid: " + (appid == null) + ", types: " + (types == null));
            return null;
        }

        ArrayList<PostDateTable> postDataList = null;
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            QueryBuilder<PostDateTable, Integer> queryBuilder =  helper.getPostDateDao().queryBuilder().limit(100L);
            Where<PostDateTable, Integer> where = queryBuilder.where();
            // app_id AND (sendtype = types[0] OR sendtype = types[1] ...)
            where.eq("app_id", appid);
            where.eq("sendtype", types[0]);
            // Each extra type pushes one more clause, so or(types.length) joins exactly the
            // send-type clauses. With types {A, B}, the stack [app_id, A, B] becomes [app_id, A OR
            // B], and and(2) then yields app_id AND (A OR B).
            for (int i = 1; i < types.length; i++) {
                where.eq("sendtype", types[i]);
            }
            where.or(types.length);
            where.and(2);

            // When no row matches, the result is an empty list, not null.
            postDataList = (ArrayList<PostDateTable>) where.query();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return postDataList;
    }

    /**
     * Updates the row that matches newPostDate's id. Errors are printed and otherwise ignored.
     */
    public static void updatePostData(Context context, PostDateTable newPostDate) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        try {
            helper.getPostDateDao().update(newPostDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the delete has run, false when it throws.
     */
    public static boolean deletePostDataByType(Context context, SendType type) {
        // Deletes every row with this send type, across all app ids.
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        try {
            DeleteBuilder<PostDateTable, Integer> deleteBuilder = helper.getPostDateDao().deleteBuilder();
            deleteBuilder.where().eq("sendtype", type);
            deleteBuilder.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
