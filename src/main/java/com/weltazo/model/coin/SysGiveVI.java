package com.weltazo.model.coin;

import android.text.TextUtils;
import com.weltazo.tool.Logd;
import java.util.ArrayList;

/**
 * The game gives virtual items. Event name "sysGiveVI".
 */
public class SysGiveVI {
    private final String event = "sysGiveVI";

    private String accountId;
    private ArrayList<VirtualItemType> items;
    private long ts;

    public SysGiveVI(String accountId, ArrayList<VirtualItemType> items, long ts) {
        this.accountId = accountId;
        this.items = items;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public ArrayList<VirtualItemType> getItems() { return items; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId) || !VirtualItemType.check(items) || ts < 0) {
            Logd.d("SysGiveVI", "Params error");
            return false;
        }
        return true;
    }
}
