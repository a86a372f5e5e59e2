package com.weltazo.model.account;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * An account logs in. Event name "login".
 */
public class LoginModel {
    private final String event = "login";

    private String accountId;
    private long ts;

    public LoginModel(String accountId, long ts) {
        this.accountId = accountId;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId) || ts < 0) {
            Logd.d("LoginModel", "Params error");
            return false;
        }
        return true;
    }
}
