/*
 * Holds one exit event for serialisation: a fixed event name plus the account id and time, with
 * getters only and no parameter check.
 */
package com.weltazo.model.account;

/**
 * The player leaves the game. Event name "exit".
 */
public class ExitModel {
    private final String event = "exit";

    private String accountId;
    private long ts;

    public ExitModel(String accountId, long ts) {
        this.accountId = accountId;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public long getTs() { return ts; }
}
