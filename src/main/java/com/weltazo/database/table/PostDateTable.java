/*
 * Maps one stored event row to the post_date table through OrmLite annotations, and turns it into
 * the header of an upload batch. A row is built from the device and app fields, then gets its
 * event text through setData. setTs, setGameArea and setSendType can change it before or after it
 * is stored. changePostDataModel copies the shared fields into a new PostDateModel. That model's
 * event list is empty and its send-time fields are unset. The static PostDateModel.gameArea is
 * read only when the row has no area of its own.
 */
package com.weltazo.database.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.weltazo.em.SendType;
import com.weltazo.model.PostDateModel;
import com.weltazo.tool.Gamer;

/**
 * One stored event (data) with the device and app fields of the record it was added with. A new
 * row starts as WAIT.
 */
@DatabaseTable(tableName = "post_date")
public class PostDateTable {
    /**
     * Assigned by OrmLite on insert; it is zero on an object that has not been stored yet.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "app_id")
    private String appId;
    @DatabaseField
    private int platform;
    @DatabaseField
    private String channel;
    /** The sub-channel given to Gamer.init, null without one. */
    @DatabaseField(columnName = "sub_channel")
    private String subChannel;
    @DatabaseField(columnName = "apk_channel")
    private String apkChannel;
    @DatabaseField(columnName = "app_version")
    private String appVersion;
    @DatabaseField(columnName = "sdk_version")
    private String sdkVersion;
    @DatabaseField
    private long ts;
    @DatabaseField
    private String ip;
    @DatabaseField
    private String imei;
    @DatabaseField
    private String model;
    @DatabaseField
    private String brand;
    @DatabaseField
    private String network;
    @DatabaseField
    private String operator;
    @DatabaseField(columnName = "random_id")
    private String randomId;
    @DatabaseField(columnName = "game_area")
    private String gameArea;
    @DatabaseField
    private String ratio;
    @DatabaseField
    private int width;
    @DatabaseField
    private int height;
    @DatabaseField(columnName = "status_bar_height")
    private int statusBarHeight;
    @DatabaseField(columnName = "font_size")
    private float fontSize;
    @DatabaseField(columnName = "account_id")
    private String accountId;
    /**
     * Saved under the enum constant's name, so renaming a SendType constant breaks the match with
     * rows already stored.
     */
    @DatabaseField(columnName = "sendtype")
    private SendType sendType = SendType.WAIT;
    /**
     * LONG_STRING maps to a text column without the length limit of an ordinary string field, so
     * long event text fits.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String data;

    /** For OrmLite. */
    public PostDateTable() {
    }

    /**
     * Argument order as GamerCenter.initRecord passes it. The sub-channel is taken from Gamer.
     */
    public PostDateTable(String appId, int platform, String channel, String apkChannel, String appVersion,
                         String sdkVersion, long ts, String ip, String imei, String model, String brand,
                         String network, String operator, String randomId, String gameArea, String ratio,
                         int width, int height, int statusBarHeight, float fontSize, String accountId) {
        this.appId = appId;
        this.platform = platform;
        this.channel = channel;
        // Read from the static Gamer.subChannelId when the row is built, so a value set later does
        // not reach this row.
        this.subChannel = Gamer.subChannelId;
        this.apkChannel = apkChannel;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.ts = ts;
        this.ip = ip;
        this.imei = imei;
        this.model = model;
        this.brand = brand;
        this.network = network;
        this.operator = operator;
        this.randomId = randomId;
        this.gameArea = gameArea;
        this.ratio = ratio;
        this.width = width;
        this.height = height;
        this.statusBarHeight = statusBarHeight;
        this.fontSize = fontSize;
        this.accountId = accountId;
    }

    public int getId() { return id; }

    public String getAppId() { return appId; }

    public String getData() { return data; }

    public void setData(String data) { this.data = data; }

    public void setTs(long ts) { this.ts = ts; }

    public void setGameArea(String gameArea) { this.gameArea = gameArea; }

    public void setSendType(SendType sendType) { this.sendType = sendType; }

    /**
     * The batch header built from this row's common fields; an empty game area falls back to the
     * one set by setGameServer (PostDateModel.gameArea).
     */
    public PostDateModel changePostDataModel() {
        // Example: a row stored with gameArea null or "" after the server was set to s1 gives the
        // batch area s1. A row with its own area keeps it.
        String area = gameArea == null || gameArea.isEmpty() ? PostDateModel.gameArea : gameArea;
        return new PostDateModel(appId, platform, channel, subChannel, apkChannel, appVersion, sdkVersion, ts, ip, imei,
                model, brand, network, operator, randomId, area, ratio, width, height, statusBarHeight, fontSize, accountId);
    }
}
