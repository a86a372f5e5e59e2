/*
 * Marks an SDK start with only a timestamp; unlike the other records it carries no account id.
 */
package com.weltazo.model.operate;

/**
 * The SDK started. Event name "startup".
 */
public class StartUpModel {
    private final String event = "startup";

    private long ts;

    public StartUpModel(long ts) {
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public long getTs() { return ts; }
}
