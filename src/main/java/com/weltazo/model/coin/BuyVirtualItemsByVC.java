/*
 * Holds one purchase of virtual items paid with virtual currency: a method string, an amount, and
 * the bought items as a list of VirtualItemType. Unlike BuyVirtualItemsByRC, it has no real
 * currency, product id or payment type. checkParams requires a non-empty account id, a
 * non-negative amount and time, and a list that VirtualItemType.check accepts. It does not check
 * method.
 */
package com.weltazo.model.coin;

import android.text.TextUtils;
import com.weltazo.tool.Logd;
import java.util.ArrayList;

/**
 * Virtual items are bought with virtual currency. Event name "buyVirtualItemsByVC".
 */
public class BuyVirtualItemsByVC {
    private final String event = "buyVirtualItemsByVC";

    private String accountId;
    private String method;
    private int amount;
    private ArrayList<VirtualItemType> items;
    private long ts;

    public BuyVirtualItemsByVC(String accountId, String method, int amount, ArrayList<VirtualItemType> items, long ts) {
        this.accountId = accountId;
        this.method = method;
        this.amount = amount;
        // Kept by reference rather than copied.
        this.items = items;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getMethod() { return method; }

    public int getAmount() { return amount; }

    public ArrayList<VirtualItemType> getItems() { return items; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        if (TextUtils.isEmpty(accountId)
                || amount < 0
                || !VirtualItemType.check(items)
                || ts < 0) {
            Logd.d("BuyVirtualItemsByVC", "Params error");
            return false;
        }
        return true;
    }
}
