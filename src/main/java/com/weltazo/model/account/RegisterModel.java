/*
 * Holds one registration event built from account id, method, role name, email, mobile and time,
 * with getters for serialisation. checkParam rejects only an empty account id or a negative time.
 * Method, role name, email and mobile are not checked.
 */
package com.weltazo.model.account;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * An account registers; email and mobile may be empty. Event name "register".
 */
public class RegisterModel {
    /**
     * Fixed for the class; getEvent exposes it so each serialised record names its kind.
     */
    private final String event = "register";

    private String accountId;
    private String method;
    private String roleName;
    private String email;
    private String mobile;
    private long ts;

    public RegisterModel(String accountId, String method, String roleName, String email, String mobile, long ts) {
        this.accountId = accountId;
        this.method = method;
        this.roleName = roleName;
        this.email = email;
        this.mobile = mobile;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getMethod() { return method; }

    public String getRoleName() { return roleName; }

    public String getEmail() { return email; }

    public String getMobile() { return mobile; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParam() {
        // Example: accountId "a1" with ts 0 passes, while accountId "" or ts -1 fails.
        if (TextUtils.isEmpty(accountId) || ts < 0) {
            Logd.d("RegisterModel", "Params error");
            return false;
        }
        return true;
    }
}
