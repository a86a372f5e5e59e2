/*
 * Holds one logout event: a fixed event name plus the account id and time, set once in the
 * constructor and read through getters.
 */
package com.weltazo.model.account;

/**
 * An account logs out. Event name "logout".
 */
public class LogoutModel {
    private final String event = "logout";

    private String accountId;
    private long ts;

    public LogoutModel(String accountId, long ts) {
        this.accountId = accountId;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public long getTs() { return ts; }
}
