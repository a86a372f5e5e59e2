package com.weltazo.model.level;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * A level is started. Event name "levelsBegin".
 */
public class LevelsBegin {
    private final String event = "levelsBegin";

    private String accountId;
    private String levelId;
    private long ts;

    public LevelsBegin(String accountId, String levelId, long ts) {
        this.accountId = accountId;
        this.levelId = levelId;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getLevelId() { return levelId; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(levelId) || ts < 0) {
            Logd.d("LevelsBegin", "Params error");
            return false;
        }
        return true;
    }
}
