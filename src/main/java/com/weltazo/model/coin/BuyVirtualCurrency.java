/*
 * Holds one purchase of virtual currency: amount is the real money paid in currency, and gain is
 * the virtual currency received. The payment type is stored as the text from
 * PaymentType.changeStr. checkParams requires non-empty account and order ids and a non-negative
 * amount, gain and time. It does not check currency, payment type or product id.
 */
package com.weltazo.model.coin;

import android.text.TextUtils;
import com.weltazo.em.PaymentType;
import com.weltazo.em.TypeVirtualCurrency;
import com.weltazo.tool.Logd;

/**
 * Virtual currency (gain) is bought for amount of real money; the payment type is reported by its label. Event name "buyVirtualCurrency".
 */
public class BuyVirtualCurrency {
    private final String event = "buyVirtualCurrency";

    private String accountId;
    private String orderId;
    private int amount;
    private TypeVirtualCurrency currency;
    private int gain;
    private long ts;
    private String paymentType;
    private String productId;

    /**
     * Argument order differs from BuyGift: amount comes before currency, and paymentType before
     * productId, so callers must follow this order.
     */
    public BuyVirtualCurrency(String accountId, String orderId, int amount, TypeVirtualCurrency currency, int gain, long ts, PaymentType paymentType, String productId) {
        this.accountId = accountId;
        this.orderId = orderId;
        this.amount = amount;
        this.currency = currency;
        this.gain = gain;
        this.ts = ts;
        this.paymentType = PaymentType.changeStr(paymentType);
        this.productId = productId;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getOrderId() { return orderId; }

    public int getAmount() { return amount; }

    public TypeVirtualCurrency getCurrency() { return currency; }

    public int getGain() { return gain; }

    public long getTs() { return ts; }

    public String getPaymentType() { return paymentType; }

    public String getProductId() { return productId; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        // Example: amount 0 with gain 0 passes, but gain -1 fails even when the amount is valid.
        if (TextUtils.isEmpty(accountId)
                || TextUtils.isEmpty(orderId)
                || amount < 0
                || gain < 0
                || ts < 0) {
            Logd.d("BuyVirtualCurrency", "Params error");
            return false;
        }
        return true;
    }
}
