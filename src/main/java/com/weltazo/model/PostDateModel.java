/*
 * Carries one upload batch in the shape in which it is serialised. It holds common device and app
 * fields copied from a stored row and the list of event strings. It also holds role, device,
 * idfaimei and country fields that only setters fill. The 22-argument constructor fills the common
 * fields; the no-argument one leaves them at their defaults with data as an empty list. Because
 * fastjson reads the getters, the area field goes out under the name gameArea.
 */
package com.weltazo.model;

import java.util.ArrayList;

/**
 * One upload batch: the common fields of its first stored row, the event strings in data, and the
 * values SendDataPool sets at send time. Serialised with fastjson through the getters.
 */
public class PostDateModel {
    /**
     * Game server set by GamerCenter.setGameServer; used when a row has no game area of its own.
     */
    public static String gameArea = "";

    private String appId;
    private int platform;
    private String channel;
    private String subChannel;
    private String apkChannel;
    private String appVersion;
    private String sdkVersion;
    private long ts;
    private String ip;
    private String imei;
    private String model;
    private String brand;
    private String network;
    private String operator;
    private String randomId;
    /**
     * Stored as area but exposed through getGameArea, so renaming that getter changes the
     * serialised key.
     */
    private String area;
    private String ratio;
    private int width;
    private int height;
    private int statusBarHeight;
    private float fontSize;
    private String accountId;
    /**
     * No constructor sets roleId, deviceId, idfaimei or country, so they stay null until their
     * setters run.
     */
    private String roleId;
    private String deviceId;
    private String idfaimei;
    private String country;
    /**
     * Starts as an empty list, so events can be appended without a null check. setData replaces
     * the list reference itself.
     */
    private ArrayList<String> data = new ArrayList<>();

    public PostDateModel() {
    }

    /**
     * Takes an area the caller has already resolved; PostDateTable.changePostDataModel passes the
     * row's own area or the static fallback.
     */
    public PostDateModel(String appId, int platform, String channel, String subChannel, String apkChannel,
                         String appVersion, String sdkVersion, long ts, String ip, String imei, String model,
                         String brand, String network, String operator, String randomId, String area, String ratio,
                         int width, int height, int statusBarHeight, float fontSize, String accountId) {
        this.appId = appId;
        this.platform = platform;
        this.channel = channel;
        this.subChannel = subChannel;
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
        this.area = area;
        this.ratio = ratio;
        this.width = width;
        this.height = height;
        this.statusBarHeight = statusBarHeight;
        this.fontSize = fontSize;
        this.accountId = accountId;
    }

    public String getAppId() { return appId; }

    public void setAppId(String appId) { this.appId = appId; }

    public int getPlatform() { return platform; }

    public String getChannel() { return channel; }

    public String getSubChannel() { return subChannel; }

    public String getApkChannel() { return apkChannel; }

    public String getAppVersion() { return appVersion; }

    public String getSdkVersion() { return sdkVersion; }

    public long getTs() { return ts; }

    /**
     * ts, ip and accountId also have setters, so they can be overwritten after the constructor
     * copies them from a row.
     */
    public void setTs(long ts) { this.ts = ts; }

    public String getIp() { return ip; }

    public void setIp(String ip) { this.ip = ip; }

    public String getImei() { return imei; }

    public String getModel() { return model; }

    public String getBrand() { return brand; }

    public String getNetwork() { return network; }

    public String getOperator() { return operator; }

    public String getRandomId() { return randomId; }

    public String getGameArea() { return area; }

    public String getRatio() { return ratio; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getStatusBarHeight() { return statusBarHeight; }

    public float getFontSize() { return fontSize; }

    public String getAccountId() { return accountId; }

    public void setAccountId(String accountId) { this.accountId = accountId; }

    public String getRoleId() { return roleId; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getDeviceId() { return deviceId; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getIdfaimei() { return idfaimei; }

    public void setIdfaimei(String idfaimei) { this.idfaimei = idfaimei; }

    public String getCountry() { return country; }

    public void setCountry(String country) { this.country = country; }

    /**
     * Returns the live list, so adding to it changes this batch's data.
     */
    public ArrayList<String> getData() { return data; }

    public void setData(ArrayList<String> data) { this.data = data; }
}
