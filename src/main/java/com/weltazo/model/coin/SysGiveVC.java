package com.weltazo.model.coin;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * The game gives amount of virtual currency. Event name "sysGiveVC".
 */
public class SysGiveVC {
    private final String event = "sysGiveVC";

    private String accountId;
    private String method;
    private int amount;
    private long ts;

    public SysGiveVC(String accountId, String method, int amount, long ts) {
        this.accountId = accountId;
        this.method = method;
        this.amount = amount;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getMethod() { return method; }

    public int getAmount() { return amount; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId) || amount < 0 || ts < 0) {
            Logd.d("SysGiveVC", "Params error");
            return false;
        }
        return true;
    }
}
