package com.weltazo.model.account;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * The account type (guest, facebook ...) is set. Event name "setAccountType".
 */
public class SetAccountTypeModel {
    private final String event = "setAccountType";

    private String accountId;
    private String accountType;
    private long ts;

    public SetAccountTypeModel(String accountId, String accountType, long ts) {
        this.accountId = accountId;
        this.accountType = accountType;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getAccountType() { return accountType; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(accountType) || ts < 0) {
            Logd.d("SetAccountTypeModel", "Params error");
            return false;
        }
        return true;
    }
}
