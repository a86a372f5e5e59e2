/*
 * Carries one lifecycle step of an activity, with the account id, activity name and timestamp, all
 * set once in the constructor and read through getters. Unlike the level and coin records it has
 * no checkParams, so null or empty fields are kept as given.
 */
package com.weltazo.model.operate;

/**
 * An activity passes a lifecycle step (lifecycle, e.g. onResume). Event name "activityLife".
 */
public class ActivityLifeModel {
    private final String event = "activityLife";

    private String accountId;
    private String activityName;
    private String lifecycle;
    private long ts;

    public ActivityLifeModel(String accountId, String activityName, String lifecycle, long ts) {
        this.accountId = accountId;
        this.activityName = activityName;
        this.lifecycle = lifecycle;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getActivityName() { return activityName; }

    public String getLifecycle() { return lifecycle; }

    public long getTs() { return ts; }
}
