package com.weltazo.inf;

/**
 * Told how many stored rows a batch upload settled as sent.
 */
public interface OnSendListener {
    void onSuccess(int count);
}
