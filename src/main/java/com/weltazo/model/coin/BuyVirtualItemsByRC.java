/*
 * Holds one purchase of virtual items paid with real money. Currency and amount give the price,
 * and a list of VirtualItemType entries gives what was bought. It also holds the product id and
 * the payment type's label from PaymentType.changeStr, but no order id. checkParams requires a
 * non-empty account id, a non-negative amount and time, and a list that VirtualItemType.check
 * accepts.
 */
package com.weltazo.model.coin;

import android.text.TextUtils;
import com.weltazo.em.PaymentType;
import com.weltazo.em.TypeVirtualCurrency;
import com.weltazo.tool.Logd;
import java.util.ArrayList;

/**
 * Virtual items are bought with real money; the payment type is reported by its label. Event name "buyVirtualItemsByRC".
 */
public class BuyVirtualItemsByRC {
    private final String event = "buyVirtualItemsByRC";

    private String accountId;
    private TypeVirtualCurrency currency;
    private int amount;
    /**
     * The caller's list is kept by reference, so later changes to it show in this event.
     */
    private ArrayList<VirtualItemType> items;
    private long ts;
    private String productId;
    private String paymentType;

    public BuyVirtualItemsByRC(String accountId, TypeVirtualCurrency currency, int amount, ArrayList<VirtualItemType> items, long ts, String productId, PaymentType paymentType) {
        this.accountId = accountId;
        this.currency = currency;
        this.amount = amount;
        this.items = items;
        this.ts = ts;
        this.productId = productId;
        this.paymentType = PaymentType.changeStr(paymentType);
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public TypeVirtualCurrency getCurrency() { return currency; }

    public int getAmount() { return amount; }

    public ArrayList<VirtualItemType> getItems() { return items; }

    public long getTs() { return ts; }

    public String getProductId() { return productId; }

    public String getPaymentType() { return paymentType; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        // VirtualItemType.check runs only after the id and amount tests pass, because || stops at
        // the first true operand.
        if (TextUtils.isEmpty(accountId)
                || amount < 0
                || !VirtualItemType.check(items)
                || ts < 0) {
            Logd.d("BuyVirtualItemsByRC", "Params error");
            return false;
        }
        return true;
    }
}
