package com.weltazo.model.coin;

import android.text.TextUtils;

import java.util.List;

/**
 * An amount of one virtual currency, as listed in OpenGift.
 */
public class VirtualCoin {
    private String coin;
    private int amount;

    public VirtualCoin(String coin, int amount) {
        this.coin = coin;
        this.amount = amount;
    }

    public String getCoin() { return coin; }

    public int getAmount() { return amount; }

    /** False for a null list or an entry with an empty name or a negative amount. */
    public static boolean check(List<VirtualCoin> coins) {
        if (coins == null) return false;
        for (VirtualCoin c : coins) {
            if (c == null || TextUtils.isEmpty(c.coin) || c.amount < 0) return false;
        }
        return true;
    }
}
