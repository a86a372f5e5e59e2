package com.weltazo.model.level;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * A level is failed, for a reason. Event name "levelsFail".
 */
public class LevelsFailModel {
    private final String event = "levelsFail";

    private String accountId;
    private String levelId;
    private String reason;
    private long ts;

    public LevelsFailModel(String accountId, String levelId, String reason, long ts) {
        this.accountId = accountId;
        this.levelId = levelId;
        this.reason = reason;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getLevelId() { return levelId; }

    public String getReason() { return reason; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(levelId) || ts < 0) {
            Logd.d("LevelsFailModel", "Params error");
            return false;
        }
        return true;
    }
}
