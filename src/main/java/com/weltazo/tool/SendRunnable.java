/*
 * Carries one serialised batch and its stored rows to RequestManager.syncData when run, with a
 * SendResultListener that updates those rows afterwards.
 */
package com.weltazo.tool;

import java.util.ArrayList;

class SendRunnable implements Runnable {
    final SendDataPool pool;
    final String data;
    final ArrayList sendingList;

    SendRunnable(SendDataPool pool, String data, ArrayList sendingList) {
        this.pool = pool;
        this.data = data;
        this.sendingList = sendingList;
    }

    public void run() {
        RequestManager.syncData(this.data, new SendResultListener(this));
    }
}
