/*
 * Holds one swap of a list of virtual items for another list, with the account id and timestamp,
 * set once in the constructor and read through getters. checkParams passes only when the id is
 * non-empty, both lists pass VirtualItemType.check and ts is zero or more.
 */
package com.weltazo.model.coin;

import android.text.TextUtils;
import com.weltazo.tool.Logd;
import java.util.ArrayList;

/**
 * Virtual items are exchanged for other virtual items. Event name "exchangeVIbyVI".
 */
public class ExchangeVIbyVI {
    private final String event = "exchangeVIbyVI";

    private String accountId;
    private ArrayList<VirtualItemType> fromItems;
    private ArrayList<VirtualItemType> toItems;
    private long ts;

    public ExchangeVIbyVI(String accountId, ArrayList<VirtualItemType> fromItems, ArrayList<VirtualItemType> toItems, long ts) {
        this.accountId = accountId;
        this.fromItems = fromItems;
        this.toItems = toItems;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public ArrayList<VirtualItemType> getFromItems() { return fromItems; }

    public ArrayList<VirtualItemType> getToItems() { return toItems; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        // Both lists follow the same rule, so either may be empty but neither may be null. For
        // example, fromItems [("a", 2)] with toItems [] passes, while toItems null fails. Nothing
        // checks that the two lists differ or balance.
        if (TextUtils.isEmpty(accountId)
                || !VirtualItemType.check(fromItems)
                || !VirtualItemType.check(toItems)
                || ts < 0) {
            Logd.d("ExchangeVIbyVI", "Params error");
            return false;
        }
        return true;
    }
}
