/*
 * Records a level completion as an account id, level id and timestamp set once in the constructor.
 * checkParams returns true only when both ids are non-empty and ts is zero or more.
 */
package com.weltazo.model.level;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * A level is completed. Event name "levelsComplete".
 */
public class LevelsCompleteModel {
    private final String event = "levelsComplete";

    private String accountId;
    private String levelId;
    private long ts;

    public LevelsCompleteModel(String accountId, String levelId, long ts) {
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
        // TextUtils.isEmpty treats null and "" alike, so a null levelId fails. A ts of 0 passes
        // and -1 fails.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(levelId) || ts < 0) {
            Logd.d("LevelsCompleteModel", "Params error");
            return false;
        }
        return true;
    }
}
