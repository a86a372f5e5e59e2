package com.weltazo.model.account;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * The player's level is set. Event name "setLevel".
 */
public class SetLevelModel {
    private final String event = "setLevel";

    private String accountId;
    private int level;
    private long ts;

    public SetLevelModel(String accountId, int level, long ts) {
        this.accountId = accountId;
        this.level = level;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public int getLevel() { return level; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId) || level < 0 || ts < 0) {
            Logd.d("SetLevelModel", "Params error");
            return false;
        }
        return true;
    }
}
