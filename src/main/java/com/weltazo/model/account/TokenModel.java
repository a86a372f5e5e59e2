/*
 * Holds an access-token response and fills its fields from a JSON string in formatJson.
 */
package com.weltazo.model.account;

import org.json.JSONObject;

public class TokenModel {
    /**
     * The string fields start empty, so their getters return "" rather than null before formatJson
     * runs.
     */
    private String access_token="";
    /**
     * Stays 0 when the key is absent or not numeric. No unit is applied here.
     */
    private int access_expire;
    private int refresh_after;
    private String company="";
    private String project="";

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getAccess_expire() {
        return access_expire;
    }

    public void setAccess_expire(int access_expire) {
        this.access_expire = access_expire;
    }

    public int getRefresh_after() {
        return refresh_after;
    }

    public void setRefresh_after(int refresh_after) {
        this.refresh_after = refresh_after;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    /**
     * Missing keys become "" or 0 through optString and optInt. Only the JSONObject constructor
     * can throw here, so input that cannot be parsed leaves every field unchanged.
     */
    public void formatJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.access_token = jsonObject.optString("access_token");
            this.access_expire = jsonObject.optInt("access_expire");
            this.refresh_after = jsonObject.optInt("refresh_after");
            this.company = jsonObject.optString("company");
            this.project = jsonObject.optString("project");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
