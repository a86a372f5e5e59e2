/*
 * Holds one exchange between two virtual currencies: fromAmount of fromCoin given for toAmount of
 * toCoin, with both coins named by free text. checkParams requires the account id and both coin
 * names to be non-empty, and both amounts and the time to be non-negative. It does not require the
 * two coins to differ.
 */
package com.weltazo.model.coin;

import android.text.TextUtils;
import com.weltazo.tool.Logd;

/**
 * fromAmount of one virtual currency is exchanged for toAmount of another. Event name "exchangeVCbyVC".
 */
public class ExchangeVCbyVC {
    private final String event = "exchangeVCbyVC";

    private String accountId;
    private String fromCoin;
    private int fromAmount;
    private String toCoin;
    private int toAmount;
    private long ts;

    public ExchangeVCbyVC(String accountId, String fromCoin, int fromAmount, String toCoin, int toAmount, long ts) {
        this.accountId = accountId;
        this.fromCoin = fromCoin;
        this.fromAmount = fromAmount;
        this.toCoin = toCoin;
        this.toAmount = toAmount;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getFromCoin() { return fromCoin; }

    public int getFromAmount() { return fromAmount; }

    public String getToCoin() { return toCoin; }

    public int getToAmount() { return toAmount; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        // Example: fromCoin "gold", fromAmount 100, toCoin "gem", toAmount 0 passes, while an
        // empty toCoin or fromAmount -5 fails.
        if (TextUtils.isEmpty(accountId)
                || TextUtils.isEmpty(fromCoin)
                || fromAmount < 0
                || TextUtils.isEmpty(toCoin)
                || toAmount < 0
                || ts < 0) {
            Logd.d("ExchangeVCbyVC", "Params error");
            return false;
        }
        return true;
    }
}
