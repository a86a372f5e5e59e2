/*
 * Records the opening of one gift pack and what it yielded: a list of items and a list of coin
 * amounts, plus the account, gift id and timestamp. These are set once in the constructor and read
 * through getters. checkParams accepts the record only when both ids are non-empty, each list
 * passes its own check and ts is zero or more.
 */
package com.weltazo.model.coin;

import android.text.TextUtils;
import com.weltazo.tool.Logd;
import java.util.ArrayList;

/**
 * A gift pack is opened and yields items and coins. Event name "openGift".
 */
public class OpenGift {
    private final String event = "openGift";

    private String accountId;
    private String giftId;
    private ArrayList<VirtualItemType> items;
    private ArrayList<VirtualCoin> coins;
    private long ts;

    public OpenGift(String accountId, String giftId, ArrayList<VirtualItemType> items, ArrayList<VirtualCoin> coins, long ts) {
        this.accountId = accountId;
        this.giftId = giftId;
        this.items = items;
        this.coins = coins;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getGiftId() { return giftId; }

    public ArrayList<VirtualItemType> getItems() { return items; }

    public ArrayList<VirtualCoin> getCoins() { return coins; }

    public long getTs() { return ts; }

    /** False, and logged, for an empty id or a negative number. */
    public boolean checkParams() {
        // Each list may be empty but not null, so a gift that yields only coins passes with an
        // empty items list, not with a null one. The conditions stop at the first failure, and
        // each failure writes the same single log line.
        if (TextUtils.isEmpty(accountId)
                || TextUtils.isEmpty(giftId)
                || !VirtualItemType.check(items)
                || !VirtualCoin.check(coins)
                || ts < 0) {
            Logd.d("OpenGift", "Params error");
            return false;
        }
        return true;
    }
}
