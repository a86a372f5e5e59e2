package com.weltazo.model.coin;

import android.text.TextUtils;

import java.util.List;

/**
 * One virtual item and how many of it, as listed in the coin events.
 */
public class VirtualItemType {
    private String itemId;
    private int count;

    public VirtualItemType(String itemId, int count) {
        this.itemId = itemId;
        this.count = count;
    }

    public String getItemId() { return itemId; }

    public int getCount() { return count; }

    /** False for a null list or an entry with an empty id or a negative count. */
    public static boolean check(List<VirtualItemType> items) {
        if (items == null) return false;
        for (VirtualItemType item : items) {
            if (item == null || TextUtils.isEmpty(item.itemId) || item.count < 0) return false;
        }
        return true;
    }
}
