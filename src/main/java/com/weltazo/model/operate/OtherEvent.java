/*
 * Wraps a freely named event whose parameters arrive as one text field rather than a map as in
 * CustomEvent. The event name stays fixed at "other", and the given name travels in its own field.
 * Nothing is validated.
 */
package com.weltazo.model.operate;

/**
 * Any other event, by name, with its parameters as text. Event name "other".
 */
public class OtherEvent {
    private final String event = "other";

    private String accountId;
    private String name;
    private String params;
    private long ts;

    public OtherEvent(String accountId, String name, String params, long ts) {
        this.accountId = accountId;
        this.name = name;
        this.params = params;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getName() { return name; }

    public String getParams() { return params; }

    public long getTs() { return ts; }
}
