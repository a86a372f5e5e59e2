package com.weltazo.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per app id that has stored events; SendDataPool uploads per app id.
 */
@DatabaseTable(tableName = "app_id")
public class AppIdTable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "appid", unique = true)
    private String appid;

    /** For OrmLite. */
    public AppIdTable() {
    }

    public AppIdTable(String appid) {
        this.appid = appid;
    }

    public int getId() { return id; }

    public String getAppid() { return appid; }
}
