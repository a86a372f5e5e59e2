/*
 * Holds one exchange of virtual items for an amount of currency, set once in the constructor and
 * read through getters. checkParams gates the record. The account id must be non-empty, the item
 * list must pass VirtualItemType.check, and amount and ts must be zero or more.
 */
package com.weltazo.model.coin;

import android.text.TextUtils;
import com.weltazo.tool.Logd;
import java.util.ArrayList;

/**
 * Virtual items are exchanged for amount of virtual currency. Event name "exchangeVCbyVI".
 */
public class ExchangeVCbyVI {
    private final String event = "exchangeVCbyVI";

    private String accountId;
    private ArrayList<VirtualItemType> items;
    private String method;
    private int amount;
    private long ts;

    public ExchangeVCbyVI(String accountId, ArrayList<VirtualItemType> items, String method, int amount, long ts) {
        this.accountId = accountId;
        this.items = items;
        this.method = method;
        this.amount = amount;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public ArrayList<VirtualItemType> getItems() { return items; }

    public String getMethod() { return method; }

    public int getAmount() { return amount; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        // An empty item list passes, because check rejects only a null list or a bad entry. An
        // amount of 0 passes and -1 fails. method is never checked, so it may be null.
        if (TextUtils.isEmpty(accountId)
                || !VirtualItemType.check(items)
                || amount < 0
                || ts < 0) {
            Logd.d("ExchangeVCbyVI", "Params error");
            return false;
        }
        return true;
    }
}
