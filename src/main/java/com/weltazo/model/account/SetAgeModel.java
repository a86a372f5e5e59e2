package com.weltazo.model.account;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * The player's age is set. Event name "setAge".
 */
public class SetAgeModel {
    private final String event = "setAge";

    private String accountId;
    private int age;
    private long ts;

    public SetAgeModel(String accountId, int age, long ts) {
        this.accountId = accountId;
        this.age = age;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public int getAge() { return age; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId) || age < 0 || ts < 0) {
            Logd.d("SetAgeModel", "Params error");
            return false;
        }
        return true;
    }
}
