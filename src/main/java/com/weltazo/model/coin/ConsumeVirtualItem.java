package com.weltazo.model.coin;

import android.text.TextUtils;
import com.weltazo.em.TypeVirtualItem;
import com.weltazo.tool.Logd;

/**
 * count virtual items of one kind are used up by operate. Event name "consumeVirtualItem".
 */
public class ConsumeVirtualItem {
    private final String event = "consumeVirtualItem";

    private String accountId;
    private TypeVirtualItem itemType;
    private String operate;
    private int count;
    private long ts;

    public ConsumeVirtualItem(String accountId, TypeVirtualItem itemType, String operate, int count, long ts) {
        this.accountId = accountId;
        this.itemType = itemType;
        this.operate = operate;
        this.count = count;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public TypeVirtualItem getItemType() { return itemType; }

    public String getOperate() { return operate; }

    public int getCount() { return count; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId) || itemType == null || count < 0 || ts < 0) {
            Logd.d("ConsumeVirtualItem", "Params error");
            return false;
        }
        return true;
    }
}
