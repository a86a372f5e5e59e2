/*
 * Collects game analytics events, turns each into a JSON row and keeps it in a local database for
 * batched upload. The constructor builds a shared device record and starts a key-based login; when
 * the server answers with code 0 the token is kept, the server time offset and session are
 * fetched, and location and start-up events are recorded. Each event method builds a model and
 * passes it through getQueueItem, which adds a per-event daily counter and the device id. The
 * result then goes to addData, which writes the row and asks the send pool to upload once 20
 * unsent rows are waiting. Account id, token, keys, session and context are static and shared by
 * every instance, and rows are stored but not sent while no token is held.
 */
package com.weltazo.tool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltazo.constant.ServerConfig;
import com.weltazo.database.dao.PostDateDao;
import com.weltazo.database.helper.DatabaseHelper;
import com.weltazo.database.table.PostDateTable;
import com.weltazo.em.GenderType;
import com.weltazo.em.PaymentType;
import com.weltazo.em.SendType;
import com.weltazo.em.TypeVirtualCurrency;
import com.weltazo.em.TypeVirtualItem;
import com.weltazo.inf.NetListener;
import com.weltazo.model.LocationData;
import com.weltazo.model.PostDateModel;
import com.weltazo.model.account.ExitModel;
import com.weltazo.model.account.LocationMode;
import com.weltazo.model.account.LoginModel;
import com.weltazo.model.account.LogoutModel;
import com.weltazo.model.account.MobileBindModel;
import com.weltazo.model.account.OnlineMode;
import com.weltazo.model.account.RegisterModel;
import com.weltazo.model.account.RoleLogin;
import com.weltazo.model.account.RoleRegister;
import com.weltazo.model.account.SetAccountTypeModel;
import com.weltazo.model.account.SetAgeModel;
import com.weltazo.model.account.SetGameServerModel;
import com.weltazo.model.account.SetGenderModel;
import com.weltazo.model.account.SetLevelModel;
import com.weltazo.model.account.TokenModel;
import com.weltazo.model.coin.BuyGift;
import com.weltazo.model.coin.BuyVirtualCurrency;
import com.weltazo.model.coin.BuyVirtualItemsByRC;
import com.weltazo.model.coin.BuyVirtualItemsByVC;
import com.weltazo.model.coin.ConsumeVirtualItem;
import com.weltazo.model.coin.ExchangeVCbyVC;
import com.weltazo.model.coin.ExchangeVCbyVI;
import com.weltazo.model.coin.ExchangeVIbyVI;
import com.weltazo.model.coin.OpenGift;
import com.weltazo.model.coin.SysGiveVC;
import com.weltazo.model.coin.SysGiveVI;
import com.weltazo.model.coin.VirtualCoin;
import com.weltazo.model.coin.VirtualItemType;
import com.weltazo.model.error.ErrorEvent;
import com.weltazo.model.level.LevelsBegin;
import com.weltazo.model.level.LevelsCompleteModel;
import com.weltazo.model.level.LevelsFailModel;
import com.weltazo.model.operate.ActivityLifeModel;
import com.weltazo.model.operate.ActivityTimeModel;
import com.weltazo.model.operate.CustomEvent;
import com.weltazo.model.operate.OtherEvent;
import com.weltazo.model.operate.SDKButtonClickModel;
import com.weltazo.model.operate.StartUpModel;
import com.ilongyuan.pingFramwork.TraceRouteListener;
import com.ilongyuan.pingFramwork.TraceRouteManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as channel, dataRecord and resumeTime belong to one instance, but the static fields
 * are shared, so a second instance overwrites the context, keys and account id the first one
 * reads.
 */
public class GamerCenter {
    /**
     * debug tag
     */
    public static String Tag = "GamerCenter";
    /**
     * 默认属性值
     */
    public static final String DEFAULT_VAULE = "unKnown";
    /**
     * 渠道号
     */
    private final String channel;
    /**
     * 数据池
     */
    private final SendDataPool sendDataPool;
    /**
     * 用户Id
     */
    public static String accountId = "unknown";
    /**
     * 玩家数据
     */
    private PostDateTable dataRecord;
    /**
     * 切入前台的时间
     */
    private long resumeTime;
    /**
     * sdk的上下文对象
     */
    protected static Context appContext;

    /**
     * 获得数据池
     */
    public SendDataPool getSendDataPool() {
        // The pool is final and set once in the constructor, so callers get the same object for
        // the whole life of this instance.
        return sendDataPool;
    }

    /**
     * context 应用上下文对象
     * chena 渠道号
     * accessKey 用户请控制台申请到的accessKey
     * secretKey 用户请控制台申请到的secretKey
     */
    public GamerCenter(Context context, String chena, String accessKey, String secretKey, XZLoginCallBack callBack) {
        // Bad arguments are only logged, not rejected; construction goes on with whatever was
        // passed.
        if (context == null || chena == null || chena.isEmpty()) {
            Logd.e(Tag, "error ! context: " + (context == null) + ", channel: " + chena);
        }
        // appContext must be set before initModel runs, because initModel hands the static
        // context, not the parameter, to initRecord.
        GamerCenter.appContext = context;
        this.channel = chena;
        // This starts the first foreground span, so an onPause that comes before any onResume
        // still reports a duration measured from construction.
        this.resumeTime = DeviceUtil.getOffsetTime();
        this.sendDataPool = SendDataPool.getSdkCenterInit(context);
        // The device record is built before login starts, so events added while the login is
        // pending are already written to the database; they are not sent until a token arrives.
        initModel();
        loginSDK(accessKey, secretKey, callBack);
    }

    /**
     * 注册SDK崩溃监听，崩溃信息作为错误事件上报
     */
    public void registerCrashHandler() {
        // Without a context no handler is registered; crash text goes through errorReport, so it
        // becomes an ordinary queued event.
        if (appContext == null) {
            return;
        }
        CrashHandler.getInstance(appContext, new CrashCallback() {
            @Override
            public void onCrash(String info) {
                errorReport(info);
            }
        });
    }

    /**
     * token值
     */
    public static TokenModel tokenModel;
    /**
     * access_key
     */
    public static String access_key;
    /**
     * secret_key
     */
    public static String secret_key;
    /**
     * session
     */
    public static String session;
    /**
     * Stays true until some reply reaches onSuccess; addData reads it together with
     * loginInProgress to decide whether to start the login again.
     */
    private boolean needLogin = true;
    /**
     * Blocks overlapping login requests: it is set before the request and cleared in both
     * callbacks.
     */
    private boolean loginInProgress;

    /**
     * 登录sdk中心
     */
    public void loginSDK(final String access_key, final String secret_key, final XZLoginCallBack callBack) {
        // A call made while a request is pending is dropped together with its callback, so that
        // callback is never invoked.
        if (loginInProgress) {
            return;
        }
        // Empty keys end the call before anything is stored; addData's retry passes the static
        // keys, so a retry after empty keys were given also stops here.
        if (TextUtils.isEmpty(access_key) || TextUtils.isEmpty(secret_key)) {
            return;
        }
        loginInProgress = true;
        // The keys are kept in static fields so that addData can repeat the login later, with a
        // null callback.
        GamerCenter.access_key = access_key;
        GamerCenter.secret_key = secret_key;
        RequestManager.requestAccessToken(new NetListener() {
            @Override
            public void onSuccess(Object object, String json) {
                // Any server reply clears needLogin, a non-zero code included, so addData's
                // automatic retry happens only after a network failure reported through onFailure.
                loginInProgress = false;
                needLogin = false;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code", -1);
                    // Only code 0 counts as success; a missing code falls back to -1 and goes to
                    // the failure branch.
                    if (code == 0) {
                        Logd.e(Tag, "======================>身份认证成功");
                        // Setting tokenModel is what lets addData upload rows; until it is set,
                        // rows are only written to the database.
                        tokenModel = JSON.parseObject(jsonObject.optString("data"), TokenModel.class);
                        Logd.e(Tag, "model================>" + (tokenModel.getAccess_token() != null));
                        if (callBack != null) {
                            callBack.onLoginSuccess();
                        }
                        // Server config and the start-up data are requested only after a
                        // successful login, so the events queued by initData reach addData with a
                        // token present and can be sent.
                        requestInit();
                        initData();
                    } else {
                        Logd.e(Tag, "======================>身份认证失败，请检查accessKey和secretKey是否正确，错误信息:" + json);
                        if (callBack != null) {
                            callBack.onLoginFailed();
                        }
                    }
                } catch (Exception e) {
                    // An unparsable reply, or a null token model reaching the log line above,
                    // lands here and is reported as a failed login, even though needLogin was
                    // already cleared.
                    e.printStackTrace();
                    Logd.e(Tag, "======================>身份认证失败，数据异常，错误信息：" + json);
                    if (callBack != null) {
                        callBack.onLoginFailed();
                    }
                }
            }

            @Override
            public void onFailure(Object object, Exception e) {
                // A network failure sets the retry flag again, so the next addData call starts a
                // new login.
                needLogin = true;
                loginInProgress = false;
                Logd.e(Tag, "======================>身份认证失败，错误信息：" + e.getMessage());
                if (callBack != null) {
                    callBack.onLoginFailed();
                }
            }
        });
    }

    private void ensureAccountId() {
        // The text check matches the lowercase starting value of accountId; a null, empty or
        // placeholder id is replaced by the device id from DeviceUtil.getIMEI.
        if (GamerCenter.accountId == null || GamerCenter.accountId.length() == 0 || GamerCenter.accountId.equals("unknown")) {
            GamerCenter.accountId = DeviceUtil.getIMEI(appContext);
        }
    }

    /**
     * 初始化数据
     */
    public void initModel() {
        Logd.e(Tag, "initModel calling...");
        // 确保accountId存在
        ensureAccountId();

        // The record is given the accountId value settled just above; a later assignment to the
        // static field does not change the value already passed in.
        initRecord(appContext, channel);
    }

    /**
     * 上报位置和启动事件，清理已发送的数据
     */
    private void initData() {
        Logd.e(Tag, "====================>calling initData...");
        // The location comes back through a listener, so the location event may be queued after
        // the start-up event below.
        LocationManager.getLocation(appContext, new LocationManager.LocationListener() {
            @Override
            public void onEvent(LocationData locationData) {
                // The country slot of addLocation receives the location's country code, while the
                // countryCode and countryId slots are filled with the fixed placeholder text.
                addLocation(
                        locationData.getCountryCode(), locationData.getProvince(), locationData.getCity(), "unKnown", "unKnown",
                        locationData.getLanguage(), locationData.getLanguageCountryCode()
                );
            }
        });

        // startUp queues the start-up event and flushes it at once; deleteSentData then removes
        // rows already marked as sent.
        startUp();
        deleteSentData();
    }

    private void requestInit() {
        RequestManager.requestServerConfig(new NetListener() {
            @Override
            public void onSuccess(Object object, String data) {
                // A null body is logged and ignored, and the session and time offset keep their
                // previous values.
                if (data == null) {
                    Logd.e(Tag, "init failed");
                    return;
                }
                Logd.e(Tag, data);
                try {
                    // The config sits under a data object; if that object is missing an exception
                    // is thrown and caught below, and the earlier values stay.
                    JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
                    // Stores server time minus local time: a server_time of 1000500 with a local
                    // clock of 1000000 gives 500, while a missing server_time reads as 0 and gives
                    // the negative local clock.
                    ServerConfig.timestamp = jsonObject.optLong("server_time") - System.currentTimeMillis();
                    // A missing session_id becomes an empty string through optString.
                    session = jsonObject.optString("session_id");
                    Logd.e(Tag, "game data, init success");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logd.e(Tag, "初始化数据解析异常,数据初始化失败");
                }
            }

            @Override
            public void onFailure(Object object, Exception e) {
                // No retry is scheduled here; requestInit is private and is called only after a
                // successful login, so the config is fetched again only then.
                Logd.d("Init", "onFailure, " + e);
                Logd.e(Tag, "初始化失败！请求服务器失败,等待下次重试");
            }
        });
    }

    /**
     * 将事件添加到数据模块
     */
    public synchronized void addData(String data) {
        // A lost login is retried on the next event, with no callback, and only when no request is
        // pending and the last attempt failed on the network.
        if (tokenModel == null && !loginInProgress && needLogin) {
            loginSDK(access_key, secret_key, null);
        }
        Logd.e("addData", "addData calling..." + data);
        // getQueueItem returns an empty string on a JSON error, so such events are dropped here.
        if (data == null || data.isEmpty()) {
            Logd.e(Tag, "添加数据失败，因为数据不能为空");
            return;
        }
        if (dataRecord == null) {
            // dataRecord为null时重新初始化，没有渠道号则不添加数据
            ensureAccountId();
            // Rebuilding the record needs the channel; without one, the event is dropped instead
            // of being stored without a template.
            if (TextUtils.isEmpty(channel)) {
                Logd.d("GamerCenter", "mSender is null, now return...");
                return;
            }
            initRecord(appContext, channel);
            // With a token present, initData queues the location and start-up events again after a
            // rebuild; its startUp call re-enters this synchronized method on the same thread,
            // which Java's reentrant locks allow.
            if (tokenModel != null) {
                // 已认证时重新上报初始化数据
                initData();
            }
        }
        // One shared PostDateTable carries the device fields for every row. Only ts and data
        // change per event, so the insert must happen before the next event overwrites them (addData is
        // synchronized: events come from the game thread and from network callbacks).
        dataRecord.setTs(DeviceUtil.getOffsetTime());
        dataRecord.setData(data);
        Logd.e(Tag, "添加数据:" + dataRecord.toString());
        // The insert returns the row id, and cleanupByCount uses that id as a running row count.
        int id = PostDateDao.insertPostData(appContext, dataRecord);
        Logd.d(Tag, "数据ID:" + id);
        // Without a token the row stays in the database as unsent and no upload is attempted.
        if (tokenModel == null) {
            Logd.e(Tag, "用户未认证成功，添加数据后暂不发送");
            return;
        }
        // Upload is triggered by the number of pending rows, not by each event.
        sendWhenReady();
        // Database housekeeping runs only while Logd.isDebug is set.
        if (Logd.isDebug) {
            cleanupByCount(id);
        }
    }

    /**
     * 删除已经成功发送后的数据
     */
    private void deleteSentData() {
        try {
            // Throwable is caught so that a database error here cannot escape from initData after
            // startUp has run.
            PostDateDao.deletePostDataByType(appContext, SendType.SUCCESSS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 即使发送统计数据
     */
    public void sendDataImmediately() {
        if (sendDataPool == null) {
            return;
        }
        sendDataPool.readyData();
    }

    public void setRoleId(String roleId) {
        SendDataPool sendDataPool = getSendDataPool();
        if (sendDataPool != null) {
            // The role id is written straight onto the pool's field; no event is queued.
            sendDataPool.roleId = roleId;
        } else {
            Logd.e("tag", "sendDataPool is null !");
        }
    }

    private void cleanupByCount(int id) {
        // The row id works as a counter: ids 1000, 2000 and so on delete sent rows, e.g. id 3000
        // deletes them; an id above 200000 that is not a multiple of 1000, e.g. 200001, rebuilds
        // the tables instead.
        if (id % 1000 == 0) {
            PostDateDao.deletePostDataByType(appContext, SendType.SUCCESSS);
            Logd.d(Tag, "清理数据");
            Logd.e("SendDataPool", "清理数据, 总条数：" + id);
        } else if (id > 200000) {
            trimOverflow();
            Logd.d(Tag, "清理表");
        }
    }

    private void trimOverflow() {
        // Rows are read into memory before rebuildTables runs, so they can be written back
        // afterwards.
        ArrayList<PostDateTable> datas = PostDateDao.queryAllPostData(appContext);
        DatabaseHelper.getInstance(appContext).rebuildTables();
        if (datas != null) {
            // Up to 1000 rows are inserted again; above that they are not written back, and a
            // DataException event reports the count and goes through addData into the rebuilt
            // tables.
            if (datas.size() > 1000) {
                Logd.e("SendDataPool", "数据库中数据总条数：" + datas.size());
                OtherEvent("DataException", "datas.size:" + datas.size() + " 条数据可能丢失");
            } else {
                for (PostDateTable tb : datas) {
                    PostDateDao.insertPostData(appContext, tb);
                }
            }
        }
    }

    /**
     * 待发送的数据达到20条时发送到服务器
     */
    private void sendWhenReady() {
        try {
            // Counts rows that are still waiting or that failed before, filtered by app id; e.g.
            // 19 pending rows send nothing, and the 20th triggers readyData.
            ArrayList<PostDateTable> data = PostDateDao.queryPostDataByAppId(appContext, Gamer.gameAppId, SendType.WAIT, SendType.FAIL);
            Logd.e("tag_statis", "statisticDataNumber: " + data.size() + ", " + Gamer.gameAppId);
            if (data.size() >= 20) {
                Logd.e("tag_number", "data.size(): " + data.size());
                sendDataPool.readyData();
            }
        } catch (Exception e) {
            // A query failure only skips this upload attempt, because the row was already stored.
            e.printStackTrace();
        }
    }

    /**
     * 将数据追加事件和index属性
     *
     * @param data 数据对象
     * @return String
     */
    protected String getQueueItem(Object data) {
        Logd.e(Tag, "getQueueItem calling...");
        //根据数据的不同类型进行json转换
        String _data;
        // JSONObject and String inputs pass through as text, other objects are serialized with
        // fastjson, and null is replaced by an error event so that something is still recorded.
        if (data instanceof JSONObject) {
            _data = data.toString();
        } else if (data instanceof String) {
            _data = (String) data;
        } else if (data != null) {
            _data = JSON.toJSONString(data);
        } else {
            //数据为空时，发送errorEvent
            _data = JSON.toJSONString(new ErrorEvent(accountId, "getQueueItem发送错误", DeviceUtil.getOffsetTime()));
        }
        //获得index标志
        int index = 1;
        // The store holds a JSON array of EVENT, TIME and INDEX entries, one per event name, and
        // the per-day sequence number below is derived from it.
        String localData = LocalStore.getIndexKey(appContext);
        try {
            //将数据转为JSONObject对象
            JSONObject jsonObject = new JSONObject(_data);
            //获得数据的事件名
            String event = jsonObject.optString("event");
            if (!localData.isEmpty()) {
                //获得本地数据的数组
                JSONArray localArray = new JSONArray(localData);
                //相同事件标志位置
                int targetIndex = -1;
                // If several entries share a name, the last match wins.
                for (int i = 0; i < localArray.length(); i++) {
                    if (localArray.getJSONObject(i).optString("EVENT").equals(event)) {
                        targetIndex = i;
                    }
                }
                //临时变量
                JSONArray data1 = new JSONArray();

                long time = DeviceUtil.getOffsetTime();
                JSONObject object1 = new JSONObject();
                // Found on the same day, the entry is replaced and the counter rises, e.g. an
                // INDEX of 4 recorded earlier today gives tick 5; found on another day, it is
                // replaced and restarts at 1; not found, all entries are kept and a new one
                // starting at 1 is appended.
                if (targetIndex != -1) {
                    //记录的时间戳和当前时间是否是同一天
                    if (LocalStore.isSameDay(localArray.getJSONObject(targetIndex).optLong("TIME"), time)) {
                        for (int y = 0; y < localArray.length(); y++) {
                            if (y != targetIndex) {
                                data1.put(localArray.get(y));
                            }
                        }
                        // optInt gives 0 for a missing INDEX, so such an entry restarts at 1.
                        index = localArray.getJSONObject(targetIndex).optInt("INDEX") + 1;
                    } else {
                        for (int y = 0; y < localArray.length(); y++) {
                            if (y != targetIndex) {
                                data1.put(localArray.get(y));
                            }
                        }
                    }
                } else {
                    for (int y = 0; y < localArray.length(); y++) {
                        data1.put(localArray.get(y));
                    }
                }

                // The new entry is appended last with the current time, so the next call for this
                // event on the same day finds it.
                object1.put("INDEX", index);
                object1.put("TIME", time);
                object1.put("EVENT", event);
                data1.put(object1);
                LocalStore.saveIndexKey(appContext, String.valueOf(data1));
            } else {
                // With nothing stored yet, the array starts with one entry whose counter is 1.
                JSONArray data1 = new JSONArray();
                JSONObject object1 = new JSONObject();
                object1.put("EVENT", event);
                object1.put("TIME", DeviceUtil.getOffsetTime());
                object1.put("INDEX", 1);
                data1.put(object1);
                LocalStore.saveIndexKey(appContext, String.valueOf(data1));
            }
            //数据写入index属性
            jsonObject.put("tick", index);
            //数据写入设备的id
            jsonObject.put("nodeId", DeviceUtil.getIMEI(appContext));
            // Any failure, text that is not a JSON object included, returns an empty string, which
            // addData rejects.
            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设置游戏区服信息
     *
     * @param server 游戏区服id
     */
    public void setGameArea(String server) {
        Logd.e(Tag, "setGameArea calling...");
        // This changes the shared record, so every later row carries this area until initRecord
        // builds a new record.
        if (dataRecord != null) {
            dataRecord.setGameArea(server);
        } else {
            Logd.e(Tag, "设置区服失败，因为数据模型为空，请检查是否初始化");
        }
    }

    protected void startUp() {
        Logd.e(Tag, "startUp calling..");
        try {
            StartUpModel startUpModel = new StartUpModel(DeviceUtil.getOffsetTime());
            addData(getQueueItem(startUpModel));
            // The start-up event is flushed at once through readyData instead of waiting for the
            // 20-row threshold.
            sendDataPool.readyData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addLocation(String country, String province, String city, String countryCode, String countryId, String language, String area) {
        try {
            LocationMode locationMode = new LocationMode(accountId, country, province, city,
                    countryCode, countryId, language, area, DeviceUtil.getOffsetTime());
            String localData = getQueueItem(locationMode);
            Logd.e("locationMode---->" + localData);
            addData(localData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 游戏注册
     *  */
    public void Register(String method, String rolename, String email, String mobile) {
        Logd.e(Tag, "Register call...");
        try {
            RegisterModel registerModel = new RegisterModel(accountId, method, rolename, email, mobile, DeviceUtil.getOffsetTime());
            // The event is added only if the model's own check passes; a failed check drops it
            // silently. Registration is flushed at once.
            if (registerModel.checkParam()) {
                addData(getQueueItem(registerModel));
                sendDataPool.readyData();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户账号
     *
     * @param account 用户账号
     */
    public void setAccount(String account) {
        // A null account is ignored and the current id is kept; no event is queued.
        if (account != null) {
            accountId = account;
        }
    }

    /*
     * 游戏登录
    **/
    public void Login(String account) {
        try {
            Logd.e(Tag, "login calling..");
            // Unlike setAccount, the id is replaced before the check, even when the login model
            // rejects it or the account is null.
            accountId = account;
            LoginModel loginEvent = new LoginModel(account, DeviceUtil.getOffsetTime());
            if (loginEvent.checkParams()) {
                addData(getQueueItem(loginEvent));
                sendDataPool.readyData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 设置帐号类型
     *  */
    public void setAccountType(String account) {
        Logd.e(Tag, "setAccountType calling...");
        try {
            SetAccountTypeModel setAccountTypeModel = new SetAccountTypeModel(accountId, account, DeviceUtil.getOffsetTime());
            if (setAccountTypeModel.checkParams()) {
                addData(getQueueItem(setAccountTypeModel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户性别
     *
     * @param gender 用户性别
     */
    public void setGender(GenderType gender) {
        Logd.e(Tag, "setGender calling...");
        try {
            // The enum's ordinal is sent, so reordering the GenderType constants changes the
            // reported numbers; a null gender throws and is caught below.
            SetGenderModel setGenderModel = new SetGenderModel(accountId, gender.ordinal(), DeviceUtil.getOffsetTime());
            addData(getQueueItem(setGenderModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户年龄
     *
     * @param age 用户年龄
     */
    public void setAge(int age) {
        Logd.e(Tag, "setAge calling...");
        try {
            SetAgeModel setAgeModel = new SetAgeModel(accountId, age, DeviceUtil.getOffsetTime());
            if (setAgeModel.checkParams()) {
                addData(getQueueItem(setAgeModel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户等级
     *
     * @param level 用户等级
     */
    public void setLevel(int level) {
        Logd.e(Tag, "setLevel calling...");
        try {
            SetLevelModel setLevelModel = new SetLevelModel(accountId, level, DeviceUtil.getOffsetTime());
            if (setLevelModel.checkParams()) {
                addData(getQueueItem(setLevelModel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户游戏区服
     *
     * @param server 玩家区服信息
     */
    public void setGameServer(String server) {
        Logd.e(Tag, "setGameServer calling...");
        try {
            // Writes the static PostDateModel.gameArea, which is separate from setGameArea, the
            // method that changes this instance's record.
            PostDateModel.gameArea = server;
            SetGameServerModel setGameServerModel = new SetGameServerModel(accountId, server, DeviceUtil.getOffsetTime());
            if (setGameServerModel.checkParams()) {
                addData(getQueueItem(setGameServerModel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 绑定手机号
     * @param mobile-手机号
     *        bind-手机号是否已绑定
     * */
    public void MobileBind(String mobile, boolean bind) {
        Logd.e(Tag, "mobileBind calling..");
        try {
            MobileBindModel mobileBindModel = new MobileBindModel(accountId, mobile, DeviceUtil.getOffsetTime(), bind);
            if (mobileBindModel.checkParams()) {
                addData(getQueueItem(mobileBindModel));//添加数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录用户登出数据
     */
    public void logout() {
        Logd.e(Tag, "logout calling...");
        try {
            LogoutModel logoutModel = new LogoutModel(accountId, DeviceUtil.getOffsetTime());
            addData(getQueueItem(logoutModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出事件
     */
    public void ExitEvent() {
        Logd.e(Tag, "exitEvent calling...");
        try {
            ExitModel exitModel = new ExitModel(accountId, DeviceUtil.getOffsetTime());
            addData(getQueueItem(exitModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 角色登录
     * roleId-角色id
     * roleName-角色名
     * roleLevel-角色等级
     * */
    public void addRoleLogin(String roleId, String roleName, String roleLevel) {
        Logd.e(Tag, "addRoleLogin calling..");
        try {
            RoleLogin roleLogin = new RoleLogin(accountId, roleId, roleName, roleLevel, DeviceUtil.getOffsetTime());
            addData(getQueueItem(roleLogin));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 角色注册
     * roleId-角色Id
     * roleName-角色名
     * roleLevel-角色等级
     * */
    public void addRoleRegister(String roleId, String roleName, String roleLevel) {
        Logd.e(Tag, "addRoleLogin calling..");
        try {
            RoleRegister roleRegister = new RoleRegister(accountId, roleId, roleName, roleLevel, DeviceUtil.getOffsetTime());
            addData(getQueueItem(roleRegister));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置route域名
     */
    public void setTracerouteEventWithHost(final Activity activity, String host) {
        // Registers the listener first, then starts the trace for the host, with the three
        // trailing options left null.
        TraceRouteManager.Companion.getInstance().setRouterListener(new TraceRouteListener() {
            @Override
            public void OnNetTraceUpdated(String log) {
                Logd.e(Tag, "router OnNetTraceUpdated :" + log);
            }

            @Override
            public void OnNetTraceFinished(String log) {
                Logd.e(Tag, "router OnNetTraceFinished :" + log);
                try {
                    // The finished log must parse as a JSON object; it is then recorded as a
                    // traceroute event and flushed without waiting for the batch threshold.
                    JSONObject jsonObject = new JSONObject(log);
                    setTracerouteEventWithHost("traceroute",jsonObject);
                    sendDataImmediately();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logd.e(Tag, "OnNetTraceFinished JSONException========>" + e.getCause());
                }

            }

            @Override
            public void OnNetTraceError(int i, final String msg) {
                Logd.e(Tag, "router OnNetTraceError========>" + i + ":::::" + msg);
                // A Toast must be shown from the main thread, so the error message is posted to
                // the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        TraceRouteManager.Companion.getInstance().startRouter(activity, host, null, null, null);
    }

    /**
     * 游戏开始事件
     *
     * @param levelId
     */
    public void gameBegin(String levelId) {
        Logd.e(Tag, "gameBegin calling...");
        try {
            LevelsBegin levelsBegin = new LevelsBegin(accountId, levelId, DeviceUtil.getOffsetTime());
            if (levelsBegin.checkParams()) {
                addData(getQueueItem(levelsBegin));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏完成事件
     *
     * @param levelId
     */
    public void gameComplete(String levelId) {
        Logd.e(Tag, "gameComplete calling...");
        try {
            LevelsCompleteModel levelId1 = new LevelsCompleteModel(accountId, levelId, DeviceUtil.getOffsetTime());
            if (levelId1.checkParams()) {
                addData(getQueueItem(levelId1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏失败事件
     *
     * @param levelId
     * @param reason
     */
    public void gameFail(String levelId, String reason) {
        Logd.e(Tag, "gameFail calling...");
        try {
            LevelsFailModel levelsFailModel = new LevelsFailModel(accountId, levelId, reason, DeviceUtil.getOffsetTime());
            if (levelsFailModel.checkParams()) {
                addData(getQueueItem(levelsFailModel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误事件
     *
     * @param error
     */
    public void errorReport(String error) {
        Logd.e(Tag, "errorReport calling...");
        try {
            ErrorEvent errorEvent = new ErrorEvent(accountId, error, DeviceUtil.getOffsetTime());
            // The crash handler also calls this method, so crash text arrives here as an error
            // event.
            addData(getQueueItem(errorEvent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sdk按钮事件
     *
     * @param button
     */
    public void ButtonClick(String button) {
        Log.d(Tag, "SDKButtonClick calling...");
        try {
            SDKButtonClickModel buttonClick = new SDKButtonClickModel(accountId, button, DeviceUtil.getOffsetTime());
            addData(getQueueItem(buttonClick));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用生命周期事件
     *
     * @param activityName
     * @param event
     */
    public void ActivityLife(String activityName, String event) {
        Logd.d(Tag, "ActivityLife calling...");
        try {
            ActivityLifeModel activityLifeModel = new ActivityLifeModel(accountId, activityName, event, DeviceUtil.getOffsetTime());
            addData(getQueueItem(activityLifeModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用使用时长事件
     *
     * @param time
     * @param activity
     */
    public void ActivityUserRunningTime(int time, String activity) {
        Logd.d(Tag, "ActivityUserRunningTime calling...");
        try {
            ActivityTimeModel activityTime = new ActivityTimeModel(accountId, time, activity, DeviceUtil.getOffsetTime());
            addData(getQueueItem(activityTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 购买虚拟币
     * @params1 orderId-订单号
     *         amount-金额
     *         currency-虚拟币类型
     *         gain-获得的虚拟币
     *  @params5 productId-产品ID
     *  @params6 paymentType-支付方式*/
    public void buyVirtualCurrency(String orderId, int amount, TypeVirtualCurrency currency, int gain, String productId, PaymentType paymentType) {
        Logd.e(Tag, "buyVirtualItemsByVC calling...");
        try {
            BuyVirtualCurrency buyVirtualCurrency = new BuyVirtualCurrency(accountId, orderId, amount, currency, gain, DeviceUtil.getOffsetTime(), paymentType, productId);
            if (buyVirtualCurrency.checkParams()) {
                addData(getQueueItem(buyVirtualCurrency));
                // Purchases, like login and registration, are flushed at once rather than waiting
                // for 20 pending rows.
                sendDataPool.readyData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买礼包
     *
     * @param orderId     订单号
     * @param productId   产品ID
     * @param currency    虚拟币类型
     * @param amount      金额
     * @param paymentType 支付方式
     */
    public void buyGift(String orderId, TypeVirtualCurrency currency, int amount, String productId, PaymentType paymentType) {
        Logd.e(Tag, "buyGift calling...");
        try {
            BuyGift gift = new BuyGift(accountId, orderId, currency, amount, DeviceUtil.getOffsetTime(), productId, paymentType);
            if (gift.checkParams()) {
                addData(getQueueItem(gift));
                // A gift purchase is also flushed at once once its check passes.
                sendDataPool.readyData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 礼包打开化
     *
     * @param giftId
     * @param virtualItems
     * @param virtualCoins
     */
    public void openGift(String giftId, ArrayList<VirtualItemType> virtualItems, ArrayList<VirtualCoin> virtualCoins) {
        Logd.e(Tag, "openGift calling...");
        try {
            OpenGift gift = new OpenGift(accountId, giftId, virtualItems, virtualCoins, DeviceUtil.getOffsetTime());
            if (gift.checkParams()) {
                addData(getQueueItem(gift));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏赠送虚拟币
     *
     * @param method 赠送方式
     * @param amount 金额
     */
    public void sysGiveVC(String method, int amount) {
        Logd.e(Tag, "sysGiveVC calling...");
        try {
            SysGiveVC giveVC = new SysGiveVC(accountId, method, amount, DeviceUtil.getOffsetTime());
            if (giveVC.checkParams()) {
                addData(getQueueItem(giveVC));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买虚拟物品
     *
     * @param method       购买方式
     * @param amount       金额
     * @param virtualItems 虚拟物品
     */
    public void buyVirtualItemsByVC(String method, int amount, ArrayList<VirtualItemType> virtualItems) {
        Logd.e(Tag, "buyVirtualItemsByVC calling...");
        try {
            BuyVirtualItemsByVC byVC = new BuyVirtualItemsByVC(accountId, method, amount, virtualItems, DeviceUtil.getOffsetTime());
            if (byVC.checkParams()) {
                addData(getQueueItem(byVC));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用虚拟物品兑换虚拟币
     *
     * @param virtualItems 虚拟物品
     * @param method       兑换方式
     * @param amount       金额
     */
    public void exchangeVCbyVI(ArrayList<VirtualItemType> virtualItems, String method, int amount) {
        Logd.e(Tag, "exchangeVCbyVI calling...");
        try {
            ExchangeVCbyVI exchangeVCbyVI = new ExchangeVCbyVI(accountId, virtualItems, method, amount, DeviceUtil.getOffsetTime());
            if (exchangeVCbyVI.checkParams()) {
                addData(getQueueItem(exchangeVCbyVI));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同种虚拟物品兑换
     *
     * @param tempItems1 之前虚拟物品
     * @param tempItems2 替换后虚拟物品
     */
    public void exchangeVIbyVI(ArrayList<VirtualItemType> tempItems1, ArrayList<VirtualItemType> tempItems2) {
        Logd.e(Tag, "exchangeVIbyVI calling...");
        try {
            ExchangeVIbyVI vIbyVI = new ExchangeVIbyVI(accountId, tempItems1, tempItems2, DeviceUtil.getOffsetTime());
            if (vIbyVI.checkParams()) {
                addData(getQueueItem(vIbyVI));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏通过控制台赠送虚拟物品
     *
     * @param items 虚拟物品
     */
    public void sysGiveVI(ArrayList<VirtualItemType> items) {
        Logd.e(Tag, "sysGiveVI calling...");
        try {
            SysGiveVI sysGiveVI = new SysGiveVI(accountId, items, DeviceUtil.getOffsetTime());
            if (sysGiveVI.checkParams()) {
                addData(getQueueItem(sysGiveVI));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 真实货币购买虚拟物品的行为
     */
    public void buyVirtualItemsByRC(TypeVirtualCurrency currency, int amount, ArrayList<VirtualItemType> items, String productId, PaymentType paymentType) {
        Logd.e(Tag, "buyVirtualItemsByRC calling...");
        try {
            BuyVirtualItemsByRC buyVirtualItemsByRC = new BuyVirtualItemsByRC(accountId, currency, amount, items, DeviceUtil.getOffsetTime(), productId, paymentType);
            if (buyVirtualItemsByRC.checkParams()) {
                addData(getQueueItem(buyVirtualItemsByRC));
                // A purchase with real currency is flushed at once, as the other purchase events
                // are.
                sendDataPool.readyData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 虚拟物品消耗
     *
     * @param itemType
     * @param operate
     * @param count
     */
    public void consumeVirtualItem(TypeVirtualItem itemType, String operate, int count) {
        Logd.e(Tag, "consumeVirtualItem calling...");
        try {
            ConsumeVirtualItem consumeVirtualItem = new ConsumeVirtualItem(accountId, itemType, operate, count
                    , DeviceUtil.getOffsetTime());
            if (consumeVirtualItem.checkParams()) {
                addData(getQueueItem(consumeVirtualItem));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 虚拟币兑换虚拟币
     *
     * @param tempCoin1 之前的虚拟币
     * @param tempNum1  之前的虚拟币数量
     * @param tempCoin2 替换虚拟币
     * @param tempNum2  替换虚拟币数量
     */
    public void exchangeVCbyVC(String tempCoin1, int tempNum1, String tempCoin2, int tempNum2) {
        Logd.e(Tag, "exchangeVCbyVC calling...");
        try {
            ExchangeVCbyVC vCbyVC = new ExchangeVCbyVC(accountId, tempCoin1, tempNum1, tempCoin2, tempNum2, DeviceUtil.getOffsetTime());
            if (vCbyVC.checkParams()) {
                addData(getQueueItem(vCbyVC));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 其它事件
     *
     * @param event
     * @param params
     */
    public void OtherEvent(String event, String params) {
        Logd.e(Tag, "OtherEvent calling...");
        try {
            OtherEvent otherEvent = new OtherEvent(accountId, event, params, DeviceUtil.getOffsetTime());
            addData(getQueueItem(otherEvent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件
     *
     * @param eventId
     * @param Params
     */
    public void custumEvent(String eventId, HashMap<String, String> Params) {
        Logd.e(Tag, "custumEvent calling...");
        try {
            // CustomEvent returns a JSONObject, which getQueueItem passes through as text without
            // serializing it again.
            JSONObject data = CustomEvent.OnEvent(eventId, Params);
            addData(getQueueItem(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 追加事件名和时间后添加路由追踪数据
     *
     */
    public void setTracerouteEventWithHost(String event, JSONObject params) {
        Logd.e(Tag, "custumEvent calling...");
        try {
            // The caller's object is changed in place: event and ts are added, or overwritten,
            // before it is queued.
            params.put("event",event);
            params.put("ts",DeviceUtil.getOffsetTime());
            addData(getQueueItem(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 在线事件
     */
    public void onPause() {
        Logd.e(Tag, "onPasue calling...");
        try {
            OnlineMode onlineMode = new OnlineMode();
            // Only null or empty ids are replaced here; unlike ensureAccountId, the placeholder
            // text is kept.
            if (accountId == null || accountId.length() == 0) {
                accountId = DeviceUtil.getIMEI(appContext);
            }
            Logd.e(Tag, "accountId: " + accountId);
            onlineMode.setAccountId(accountId);
            // The online span runs from the last onResume, or from construction, to now; e.g. a
            // resume at 10000 and a pause at 70000 give start 10000 and end 70000.
            onlineMode.setStart(resumeTime);
            onlineMode.setEnd(DeviceUtil.getOffsetTime());
            onlineMode.setTs(DeviceUtil.getOffsetTime());
            String Data = getQueueItem(onlineMode);
            Logd.d(Tag, "online事件添加：" + JSON.toJSONString(onlineMode));
            addData(Data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化记录
     */
    private void initRecord(Context context, String channel) {
        // The app id is read when the record is built, so a later change reaches rows only after
        // the record is built again.
        String appId = Gamer.gameAppId;
        String apkChannel = ApkMetaReader.readMetaValue(context);
        String curAppVer = DeviceUtil.getAppVersion(context);
        String ip = DeviceUtil.getPhoneIp();
        String imei = DeviceUtil.getIMEI(context);
        String model = DeviceUtil.getPhoneManufacturer();
        String mobileBrand = DeviceUtil.getPhoneBrand();
        String phoneNetWork = DeviceUtil.getPhoneNetWork(context);
        String simResolution = DeviceUtil.getSIMResolution(context);
        // A new 32-character random string is made each time the record is built.
        String randomString = DeviceUtil.getRandomString(32);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Screen ratio in lowest terms, height first: 1080 by 2340 has a gcd of 180, and 2340/180
        // = 13 and 1080/180 = 6 give 13:6.
        int hcf = DeviceUtil.gcd(width, height);    // 最大公约数
        String ratio = (height / hcf) + ":" + (width / hcf);    // 比例
        int statusBarHeight = DeviceUtil.getStatusBarHeight(context);
        float fontSize = DeviceUtil.getFontSize(context);
        // The ts given here is overwritten for each row by addData, and data is filled in per
        // event there too.
        dataRecord = new PostDateTable(appId, 1, channel, apkChannel, curAppVer, "1.0.6", DeviceUtil.getOffsetTime(), ip, imei, model, mobileBrand, phoneNetWork, simResolution, randomString, "", ratio, width, height, statusBarHeight, fontSize, accountId);
    }

    /**
     * 当app切入前台时，记录开始时间
     */
    public void onResume() {
        Logd.e(Tag, "onResume calling...");
        // Marks the start of the span that onPause reports; without it, onPause measures from
        // construction or from the previous onResume.
        resumeTime = DeviceUtil.getOffsetTime();
    }

    public void getCountry(Activity activity, final LocationManager.LocationListener openCode) {
        // Passes the listener straight through and queues no event, unlike the location lookup in
        // initData.
        LocationManager.getLocation(activity, openCode);
    }
}
