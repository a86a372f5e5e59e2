/*
 * Records the outcome of one batch upload. A reply whose code field is 0 marks every row of the
 * batch SUCCESSS and reports the row count. Any other reply, a parse error or a transport failure
 * marks the rows FAIL, so the next round queries them again. Both paths then check whether the
 * token needs refreshing and clear the pool's sending flag.
 */
package com.weltazo.tool;

import com.weltazo.em.SendType;
import com.weltazo.inf.NetListener;
import com.weltazo.inf.OnSendListener;

import org.json.JSONObject;

class SendResultListener implements NetListener {
    final SendRunnable runnable;

    SendResultListener(SendRunnable runnable) {
        this.runnable = runnable;
    }

    public void onSuccess(Object call, String responseStr) {
        try {
            JSONObject result = new JSONObject(responseStr);
            // A missing code field reads as -1, so only an explicit 0 counts as success.
            if (result.optInt("code", -1) == 0) {
                Logd.e(this.runnable.pool.Tag, "数据发送成功：" + responseStr);
                this.runnable.pool.updataSendStatus(this.runnable.sendingList, SendType.SUCCESSS);
                OnSendListener onSendListener = SendDataPool.onSendListener;
                if (onSendListener != null) {
                    // The count is of stored rows, which can exceed the number of data entries
                    // sent after deduplication.
                    onSendListener.onSuccess(this.runnable.sendingList.size());
                }
            } else {
                Logd.e(this.runnable.pool.Tag, "数据发送失败：" + responseStr);
                this.runnable.pool.updataSendStatus(this.runnable.sendingList, SendType.FAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logd.e(this.runnable.pool.Tag, "数据发送失败解析异常：" + e.getMessage());
            this.runnable.pool.updataSendStatus(this.runnable.sendingList, SendType.FAIL);
        }
        this.runnable.pool.refreshToken();
        // Cleared last, after the statuses are written, so the next round sees the rows in their
        // final states.
        this.runnable.pool.sending = false;
    }

    public void onFailure(Object call, Exception e) {
        if (e != null) {
            Logd.e(this.runnable.pool.Tag, "数据发送失败：" + e);
        }
        this.runnable.pool.updataSendStatus(this.runnable.sendingList, SendType.FAIL);
        this.runnable.pool.refreshToken();
        this.runnable.pool.sending = false;
    }
}
