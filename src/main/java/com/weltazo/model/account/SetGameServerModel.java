package com.weltazo.model.account;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * The player joins a game server. Event name "setGameServer".
 */
public class SetGameServerModel {
    private final String event = "setGameServer";

    private String accountId;
    private String server;
    private long ts;

    public SetGameServerModel(String accountId, String server, long ts) {
        this.accountId = accountId;
        this.server = server;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getServer() { return server; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(server) || ts < 0) {
            Logd.d("SetGameServerModel", "Params error");
            return false;
        }
        return true;
    }
}
