package com.weltazo.model.account;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * A mobile number is bound (bind true) or found unbound. Event name "mobileBind".
 */
public class MobileBindModel {
    private final String event = "mobileBind";

    private String accountId;
    private String mobile;
    private long ts;
    private boolean bind;

    public MobileBindModel(String accountId, String mobile, long ts, boolean bind) {
        this.accountId = accountId;
        this.mobile = mobile;
        this.ts = ts;
        this.bind = bind;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getMobile() { return mobile; }

    public long getTs() { return ts; }

    public boolean isBind() { return bind; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(mobile) || ts < 0) {
            Logd.d("MobileBindModel", "Params error");
            return false;
        }
        return true;
    }
}
