/*
 * Batches stored event rows per app id and uploads them, driven by a main-thread Handler tick
 * every 60 seconds. Each tick calls readyData, which after one second loads rows in WAIT, FAIL or
 * SENDING state, marks them SENDING, and passes each app id's batch to sendData. sendData fills in
 * country, IP and account, serialises the batch and posts a SendRunnable. The shared sending flag
 * keeps later rounds out until SendResultListener records SUCCESSS or FAIL and clears it.
 */
package com.weltazo.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltazo.constant.SqlGuardConfig;
import com.weltazo.database.dao.AppIdDao;
import com.weltazo.database.dao.PostDateDao;
import com.weltazo.database.table.AppIdTable;
import com.weltazo.database.table.PostDateTable;
import com.weltazo.em.SendType;
import com.weltazo.inf.NetListener;
import com.weltazo.inf.OnSendListener;
import com.weltazo.model.PostDateModel;
import com.weltazo.model.account.TokenModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据整合及发送工具
 */
public class SendDataPool {
    public final String Tag = SendDataPool.class.getSimpleName();
    private static SendDataPool instance;
    /**
     * Set by sendData and cleared by SendResultListener after each upload, or by sendData on
     * error; readyData and its delayed runnable skip the round while it is true.
     */
    boolean sending = false;
    /**
     * Copied into every batch built by loadPendingData; it stays "unknown" unless it is set.
     */
    public String roleId = "unknown";
    public Handler handler;
    /**
     * Static, so a single listener serves every pool; SendResultListener reports successful row
     * counts to it.
     */
    public static OnSendListener onSendListener;
    /**
     * The only message code used. It marks the periodic tick, and scheduleNextReady removes any
     * pending one before posting again, so ticks do not pile up.
     */
    public final int DELAYED_WHAT = 0x01;
    private final Context context;

    public SendDataPool(Context context) {
        this.context = context;
        // Creating the handler also posts the first tick, 60 seconds after construction.
        initHandler(context);
    }

    public static SendDataPool getSdkCenterInit(Context context) {
        // Only the first context is kept; later calls return the existing pool whatever context
        // they pass.
        if (instance == null) {
            instance = new SendDataPool(context);
        }
        return instance;
    }

    public synchronized void readyData() {
        try {
            Logd.e("readyData", "readyData calling...");
            // Without a token the round ends here. A new login starts only when the center object
            // and both stored keys are present, and the next tick checks again.
            if (GamerCenter.tokenModel == null) {
                Logd.d(Tag, "身份未认证成功！判断是否重新认证身份");
                if (Gamer.gamerCenter != null && !TextUtils.isEmpty(GamerCenter.access_key) && !TextUtils.isEmpty(GamerCenter.secret_key)) {
                    Gamer.gamerCenter.loginSDK(GamerCenter.access_key, GamerCenter.secret_key, null);
                }
                return;
            }

            if (sending) {
                Logd.d(Tag, "正在发送数据");
                return;
            }

            // The batch is built one second later on the handler's main-looper thread, so loading
            // rows and posting the SendRunnable happen there, not on the caller's thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rounds posted within the same second would send the same rows again.
                    if (sending) return;
                    ArrayList<AppIdTable> appIds = AppIdDao.queryAllAppIds(context);
                    if (appIds == null) {
                        return;
                    }
                    // Each app id is sent as its own batch. sendData sets sending, but this loop
                    // still goes on to the remaining app ids in the same pass.
                    for (AppIdTable appId : appIds) {
                        Map<String, Object> data = loadPendingData(appId.getAppid());
                        if (data.size() == 0) {
                            continue;
                        }
                        sendData(data);
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PostDateModel dedupeData(Map<String, Object> data) {
        // Relies on the "postData" key filled in by loadPendingData. Duplicate strings are
        // dropped, but the HashSet loses their order; e.g. [a, b, a] becomes two entries in no
        // fixed order.
        PostDateModel model = (PostDateModel) data.get("postData");
        assert model != null;
        HashSet<String> hasSet = new HashSet<>(model.getData());
        model.setData(new ArrayList<>(hasSet));
        return model;
    }

    /**
     * 发送数据
     */
    private synchronized void sendData(Map<String, Object> data) {
        try {
            if (data == null || data.size() == 0) {
                Logd.e(Tag, "SendService data=null");
                return;
            }
            // Rescheduling first pushes the next tick a full 60 seconds past this send.
            scheduleNextReady();
            sending = true;
            PostDateModel model = dedupeData(data);
            model.setCountry(LocationManager.DefaultCountryCode);
            model.setIp(LocationManager.DefaultIP);
            model.setAccountId(GamerCenter.accountId);
            // tabdata still holds every row, including those whose data string was a duplicate, so
            // all of them receive the final status.
            ArrayList<PostDateTable> list = (ArrayList<PostDateTable>) data.get("tabdata");
            // replaceKeywords runs on the serialised JSON text, so it can change key names as well
            // as values.
            String result = replaceKeywords(JSON.toJSONString(model));
            Logd.e("sendData", "准备发送数据：" + result);
            handler.post(new SendRunnable(this, result, list));
        } catch (Throwable e) {
            e.printStackTrace();
            // Clearing the flag here keeps a failed build from blocking every later round. Rows
            // already marked SENDING are picked up again, because loadPendingData also queries
            // that state.
            sending = false;
        }
    }


    /**
     * 如果refresh_after时间已过，就去更新token
     */
    final void refreshToken() {
        final TokenModel model = GamerCenter.tokenModel;
        // refresh_after is in seconds and is scaled to milliseconds; e.g. 100 becomes 100000, and
        // a refresh starts once the clock has passed it.
        if (model != null && model.getRefresh_after() * 1000L < System.currentTimeMillis()) {
            RequestManager.requestAccessToken(new NetListener() {
                @Override
                public void onSuccess(Object call, String response) {
                    if (TextUtils.isEmpty(response)) return;
                    try {
                        JSONObject result = new JSONObject(response);
                        // Only code 0 with parseable data replaces the shared token; any other
                        // code, or a JSON error, leaves the old token in place.
                        if (result.optInt("code", -1) == 0) {
                            Logd.e(Tag, "======================>更新token成功");
                            String data = result.optString("data", "");
                            TokenModel model = JSON.parseObject(data, TokenModel.class);
                            if (model != null) {
                                GamerCenter.tokenModel = model;
                            }
                        } else {
                            Logd.e(Tag, "======================>更新token失败code不为0:" + response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logd.e(Tag, "======================>更新token失败数据异常:" + response);
                    }
                }

                @Override
                public void onFailure(Object call, Exception e) {
                    Logd.e(Tag, "======================>更新token失败Exception:" + e.getMessage());
                }
            });
        }
    }

    /**
     * 加载本地数据---根据唯一码
     */
    private Map<String, Object> loadPendingData(String xMinAppId) {
        // SENDING is queried along with WAIT and FAIL, so rows left in SENDING by a round that
        // never got a reply are sent again.
        ArrayList<PostDateTable> queryData = PostDateDao.queryPostDataByAppId(context, xMinAppId, new SendType[]{SendType.WAIT, SendType.FAIL, SendType.SENDING});
        SendType status = SendType.SENDING;
        Map<String, Object> listData = new HashMap<>();
        if (queryData == null || queryData.size() == 0) return listData;

        // The new status is written to the database row by row before the batch is built.
        updataSendStatus(queryData, status);

        PostDateModel postDateModel = new PostDateModel();
        ArrayList<String> data = new ArrayList<>();
        for (PostDateTable item : queryData) {
            data.add(item.getData());
        }
        // The first row supplies the shared fields and the other rows contribute only their data
        // strings. The timestamp, role, device id and idfaimei are set fresh for this batch.
        postDateModel = queryData.get(0).changePostDataModel();
        postDateModel.setAppId(xMinAppId);
        postDateModel.setData(data);
        postDateModel.setTs(DeviceUtil.getOffsetTime());
        postDateModel.setRoleId(roleId);
        postDateModel.setDeviceId(DeviceUtil.getIMEI(context));
        postDateModel.setIdfaimei(postDateModel.getDeviceId());
        // "postData" and "tabdata" are the keys that dedupeData and sendData read back.
        listData.put("postData", postDateModel);
        listData.put("tabdata", queryData);
        return listData;
    }

    //执行周期性发送任务
    private void scheduleNextReady() {
        // Removing the pending tick first keeps repeated calls from stacking several timers; 60 *
        // 1000 ms is one minute.
        handler.removeMessages(DELAYED_WHAT);
        Message msg = handler.obtainMessage(DELAYED_WHAT);
        handler.sendMessageDelayed(msg, 60 * 1000);
    }

    //1、初始化Handler
    private void initHandler(Context context) {
        // Bound to the main looper, so ticks, the delayed batch runnable and SendRunnable all run
        // on the main thread, in the order they were posted.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Logd.e("tag_handler", "001 =====" );
                    // readyData may return early, so the next tick is scheduled here in either
                    // case.
                    readyData();
                    scheduleNextReady();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        Message msg = handler.obtainMessage(DELAYED_WHAT);
        handler.sendMessageDelayed(msg, 60 * 1000);
    }

    /**
     * 更新数据的发送状态
     */
    public void updataSendStatus(ArrayList<PostDateTable> sendingList, SendType status) {
        for (PostDateTable table : sendingList) {
            // Each row's status is set in memory and then written back through PostDateDao, one
            // row at a time.
            table.setSendType(status);
            PostDateDao.updatePostData(context,table);
        }
    }

    private String replaceKeywords(String sql) {
        // Keys are regular expressions and values are replacement strings for replaceAll. They are
        // applied one after another in the map's iteration order, so a later pattern also sees
        // text produced by earlier replacements.
        for (Map.Entry<String, String> entry : SqlGuardConfig.sqlKeywordMap.entrySet()) {
            sql = sql.replaceAll(entry.getKey(), entry.getValue());
        }
        return sql;
    }
}
