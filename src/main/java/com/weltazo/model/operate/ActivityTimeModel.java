/*
 * Holds the time spent in one activity, together with the account id and timestamp, set once in
 * the constructor and read through getters. Nothing is validated, so time may be zero or negative
 * and the strings may be null.
 */
package com.weltazo.model.operate;

/**
 * Time spent in an activity. Event name "activityTime".
 */
public class ActivityTimeModel {
    private final String event = "activityTime";

    private String accountId;
    private int time;
    private String activity;
    private long ts;

    public ActivityTimeModel(String accountId, int time, String activity, long ts) {
        this.accountId = accountId;
        this.time = time;
        this.activity = activity;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public int getTime() { return time; }

    public String getActivity() { return activity; }

    public long getTs() { return ts; }
}
