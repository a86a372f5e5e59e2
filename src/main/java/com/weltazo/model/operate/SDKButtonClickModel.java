/*
 * Records which SDK button was clicked, for which account and when. The three values are set once
 * in the constructor, read through getters and never validated.
 */
package com.weltazo.model.operate;

/**
 * An SDK button is clicked. Event name "button".
 */
public class SDKButtonClickModel {
    private final String event = "button";

    private String accountId;
    private String button;
    private long ts;

    public SDKButtonClickModel(String accountId, String button, long ts) {
        this.accountId = accountId;
        this.button = button;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getButton() { return button; }

    public long getTs() { return ts; }
}
