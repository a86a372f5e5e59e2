/*
 * Holds one gift-pack purchase: account, order id, currency, amount, time, product id and the
 * payment type's label. The constructor turns the PaymentType into text once through
 * PaymentType.changeStr, so the object keeps only the string. checkParams requires a non-empty
 * account id and order id and a non-negative amount and time. It does not check currency, product
 * id or payment type.
 */
package com.weltazo.model.coin;

import android.text.TextUtils;
import com.weltazo.em.PaymentType;
import com.weltazo.em.TypeVirtualCurrency;
import com.weltazo.tool.Logd;

/**
 * A gift pack is bought with real money; the payment type is reported by its label. Event name "buyGift".
 */
public class BuyGift {
    private final String event = "buyGift";

    private String accountId;
    private String orderId;
    private TypeVirtualCurrency currency;
    private int amount;
    private long ts;
    private String productId;
    private String paymentType;

    public BuyGift(String accountId, String orderId, TypeVirtualCurrency currency, int amount, long ts, String productId, PaymentType paymentType) {
        this.accountId = accountId;
        this.orderId = orderId;
        this.currency = currency;
        this.amount = amount;
        this.ts = ts;
        this.productId = productId;
        // The enum itself is not kept; only the converted text is reported.
        this.paymentType = PaymentType.changeStr(paymentType);
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getOrderId() { return orderId; }

    public TypeVirtualCurrency getCurrency() { return currency; }

    public int getAmount() { return amount; }

    public long getTs() { return ts; }

    public String getProductId() { return productId; }

    public String getPaymentType() { return paymentType; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        // Zero passes for amount and ts; only negative values fail.
        if (TextUtils.isEmpty(accountId)
                || TextUtils.isEmpty(orderId)
                || amount < 0
                || ts < 0) {
            Logd.d("BuyGift", "Params error");
            return false;
        }
        return true;
    }
}
