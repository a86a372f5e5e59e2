package com.weltazo.model.account;

/**
 * The player's gender is set, as the GenderType ordinal. Event name "setGender".
 */
public class SetGenderModel {
    private final String event = "setGender";

    private String accountId;
    private int gender;
    private long ts;

    public SetGenderModel(String accountId, int gender, long ts) {
        this.accountId = accountId;
        this.gender = gender;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public int getGender() { return gender; }

    public long getTs() { return ts; }
}
