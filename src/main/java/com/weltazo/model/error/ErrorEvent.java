package com.weltazo.model.error;

/**
 * An error text, such as a crash report. Event name "error".
 */
public class ErrorEvent {
    private final String event = "error";

    private String accountId;
    private String error;
    private long ts;

    public ErrorEvent(String accountId, String error, long ts) {
        this.accountId = accountId;
        this.error = error;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getError() { return error; }

    public long getTs() { return ts; }
}
