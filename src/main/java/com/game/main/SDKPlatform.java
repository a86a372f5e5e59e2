/*
 * Bridges a channel SDK manager and Unity. Game-side calls (init, login, pay, exit, logout, user
 * info) go to DSChannelManager, and doInit registers lambdas that turn the SDK's results into JSON
 * or plain-string messages sent to the Unity game object through sendMsg. init must run first,
 * since it stores the activity and object name that sendMsg, showMsg and ShowPrivacy read. It also
 * shows a consent dialog until agreement is saved in SharedPreferences. Subclasses supply login,
 * pay, user center and extension handling, may set channelType, and can add callbacks through
 * channelCallBack.
 */
package com.game.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.talletra.sdk.common.business.LyCallbackDsl;
import com.talletra.sdk.common.core.DSChannelManager;
import com.talletra.sdk.common.extension.EnumInterface;
import com.talletra.sdk.common.middle.LyType;
import com.ilongyuan.permission.core.PermissionCallBack;
import com.ilongyuan.permission.ex.PermissionKey;
import com.ilongyuan.permission.model.PermissionParam;
import com.ilongyuan.permission.ui.PermissionManager;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKPlatform {
    /**
     * Returned by GameActivity.getchannelName.
     */
    public static final String channelName = "union";
    /**
     * Unity method names that receive login and pay results.
     */
    public static final String LOGIN_EVENT = "OnLogin";
    public static final String PAY_EVENT = "OnPay";
    public static final String TAG = "SDKPlatform";
    /**
     * Unity receiver object name, set in init.
     */
    public String gameObject;
    public Activity  mActivity;

    /**
     * Keys of the JSON payloads built by onLogin and onPay.
     */
    public static final String MESSAGE = "msg";
    public  static final String CONTENT = "content";
    public static final String INIT_SUCCESS = "onInitSuccess";
    public static final String INIT_FAILED = "onInitFailed";
    public static final String LOGOUT = "OnLogout";

    // This method is designed to connect sdk and game
    public  SDKPlatform init(Activity activity, String gameObject) {
        // Both fields are assigned before ShowPrivacy, which reads mActivity for preferences and
        // the dialog.
        this.mActivity = activity;
        this.gameObject = gameObject;
        ShowPrivacy();
        return this;
    }

    // This method is used for send message from native to Unity layer.
    public void sendMsg(String method, String msg) {
        Log.e("SDKPlatform", "gameObject:" + this.gameObject +"  funName:"+method+"  message:"+msg);
        // Unity calls the method named by method on the object named gameObject, passing msg as
        // its single string argument.
        UnityPlayer.UnitySendMessage(this.gameObject, method, msg);
    }

    public void showMsg(String msg) {
        // Toasts must be shown from the UI thread, so the call is posted there.
        this.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Each callback factory returns a new Java lambda for a Kotlin function type; the lambdas
     * return null as their Unit result.
     */
    public  Function1<String,Unit> OnLoginSuccess() {
        Function1<String, Unit> loginSuccess = (String content) -> {
            Log.e(TAG, "OnLoginSuccess calling...: " + content);
            onLogin(true, content);
            return null;
        };
        return loginSuccess;
    }



    /**
     * Builds a payload such as {"msg":"success","content":"<SDK content>"} and sends it to
     * OnLogin; if JSON building throws, the trace is printed and nothing is sent.
     */
    private void onLogin(boolean success, String content) {
        try {
            JSONObject result = new JSONObject();
            result.put(MESSAGE, success ? "success" : "failed");
            result.put(CONTENT, content);
            sendMsg(LOGIN_EVENT, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public  Function0<Unit> OnLoginCancel() {
        return () -> {
            Log.e(TAG, "OnLoginCancel calling...");
            // Cancel is reported the same way as failure: "failed" with empty content.
            onLogin(false, "");
            return null;
        };
    }

    public  Function2<Integer, String, Unit> OnLoginFail() {
        return (Integer code, String errorMsg) -> {
            Log.e(TAG, "OnLoginFail calling...");
            // The SDK's code and errorMsg are only partly logged and not sent to Unity.
            onLogin(false, "");
            return null;
        };

    }

    public  Function1<LyType, Unit> OnLogout() {

        return (LyType type) -> {
            Log.e(TAG, "OnLogout calling...");
            // Sends the enum constant's name as a plain string, not JSON.
            this.sendMsg(LOGOUT,type.name());
            return null;
        };
    }

    public  Function0<Unit> OnExit() {
        return () -> {
            Log.e(TAG, "OnExit calling...");
            // finish is followed by System.exit(0), which ends the process, so the return below is
            // not reached.
            this.mActivity.finish();
            System.exit(0);
            return null;
        };
    }

    public   Function1<String,Unit> OnPaySuccess(){

        return (String orderNo) -> {
            Log.i(TAG, "OnPaySuccess calling..., " + orderNo);

            // Unity gets content "0" on success; the order number only goes to the log.
            onPay(true, 0);
            return null;
        };
    }



    public   Function2<Integer,String,Unit> OnPayFail(){
        return (Integer errorCode,String errorMsg) -> {

            Log.i(TAG, "OnPayFail calling...., " + errorMsg + "  code:" + errorCode);
            // A null SDK code becomes 2, so content is "0" for success, "1" for cancel, "2" for a
            // failure without a code, and otherwise the SDK's own code.
            if(errorCode == null) errorCode = 2;

            onPay(false, errorCode);
            return null;
        };
    }

    /**
     * Builds a payload such as {"msg":"failed","content":"1"} for OnPay; code is turned into text
     * by string concatenation.
     */
    private void onPay(boolean success, Integer code){
        try {
            JSONObject result = new JSONObject();
            result.put(MESSAGE, success ? "success" : "failed");
            result.put(CONTENT, code + "");

            this.sendMsg(PAY_EVENT, result.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  Function0<Unit> OnPayCancel(){
        return () -> {
            onPay(false, 1);
            return null;
        };


    }

    // Callback for share successful
    public  Function2<Integer,String,Unit> OnShareSucceed(){
        // Unity receives only the SDK's msg text, unwrapped, on OnShareComplete.
        return (code, msg) -> {
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("code", code);
                jObj.put("msg", msg);

                this.sendMsg("OnShareComplete", msg);
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        };

    }
    // Callback for share failed
    public  Function2<Integer,String,Unit> OnShareFail(){
        return (code, msg) -> {
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("code", code);
                jObj.put("msg", msg);

                // Failure sends the raw msg text to OnShareError.
                this.sendMsg("OnShareError", msg);
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        };
    }
    // Callback for share canceled
    public  Function2<Integer, String,Unit> OnShareCancel(){

        return (code, msg) -> {
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("code", code);
                jObj.put("msg", msg);

                // Cancel sends the raw msg text to OnShareCancel.
                this.sendMsg("OnShareCancel", msg);
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        };
    }

    public Function2<String,String,Unit> OnchannelOperationCallback(){
        // Sends {"funcName":...,"result":...} to OnExtensionFunc so Unity can match a result to
        // the extension call that produced it.
        return (funcName,result) -> {
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("funcName", funcName);
                jObj.put("result", result);
                this.sendMsg("OnExtensionFunc", jObj.toString());
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        };
    }


    // Method for channel init
    public void doInit() {
        Log.d("CHANNEL_TAG", "SDKPlatform doInit calling...baseplatform");
        // Registers every result handler with the manager through its callback DSL; login, logout,
        // pay, share and exit results then reach Unity through the factories above.
        DSChannelManager.Companion.getInstance().setChannelCallback((LyCallbackDsl dsl) -> {
            dsl.loginSuccess(OnLoginSuccess());
            dsl.loginCancel(OnLoginCancel());
            dsl.loginFail(OnLoginFail());
            dsl.logoutSucceed(OnLogout());
            dsl.paySuccess(OnPaySuccess());
            dsl.payFail(OnPayFail());
            dsl.payCancel(OnPayCancel());
            dsl.shareSuccess(OnShareSucceed());
            dsl.shareFail(OnShareFail());
            dsl.exit(OnExit());
            dsl.channelOperationCallback(OnchannelOperationCallback());
            // initSucceed only calls onInit(true), which has an empty body, and writes a log line;
            // Unity is not sent a message for it.
            dsl.initSucceed(() -> {
                onInit(true);
                Log.d("CHANNEL_TAG", "初始化成功");
                return null;
            });
            // Subclass hook runs last, after all common handlers have been set on the same dsl.
            channelCallBack(dsl);
            return null;
        });
    }

    // Method for channel login with the subclass's channel type
    public void doLogin(String content) {
        // channelType stays null unless a subclass assigned it before this call.
        DSChannelManager.Companion.getInstance().channelLogin(channelType, null);
    }

    // Hook for channel subclasses to register extra callbacks.
    public void channelCallBack(LyCallbackDsl dsl) {
    }

    // Method for login function
    public abstract void SDKLogin();

    public abstract  void doExtensionFunc(String funcName,String param);
    // Method for send user info to sdk layer
    public void loginSuccess(String userId, String timeStamp, String signature){

    };
    // Method for userCenter function
    public abstract void showUserCenter(String msg);

    // Channel type used for login, set by channel subclasses
    protected EnumInterface channelType;
    // Method for pay function
    public void doPay(String jsonStr){
        try {
            // Invalid JSON throws here; the catch prints the trace and no payment starts and no
            // OnPay message is sent.
            JSONObject jo = new JSONObject(jsonStr);
            // get params
            String amount = jo.optString("amount");
            // JSON keys differ from parameter names: orderId becomes orderNo, notifyUri becomes
            // callbackUrl, userName becomes roleName.
            String orderNo = jo.optString("orderId");
            String userId = jo.optString("userId");
            String callbackUrl = jo.optString("notifyUri");
            // optString returns an empty string for a missing key, so an absent productName
            // reaches the check below as empty.
            String productName = jo.optString("productName");
            String productId = jo.optString("productId");
            String roleName = jo.optString("userName");
            String isSandbox = jo.optString("isSandBox");
            // check params valid
            if (productName == null || productName.length() == 0) {
                // An empty name is replaced with the literal "product_name".
                productName = "product_name";
            }

            // call pay function
            this.doPay(amount, orderNo, userId, callbackUrl, productName, productId, roleName, jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  abstract void doPay(String amount,String orderNo, String userId, String callbackUrl, String productName, String productId, String roleName, JSONObject jo);

    public HashMap<String, Object> GetComPayParams(String amount,
                                                             String appOrderId,
                                                             String notifyUrl,
                                                             String productName,
                                                             String productId,
                                                             String payChannel) {
        // Keys are the CHANNEL_* strings; values are stored unchecked, so null arguments become
        // null entries.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("CHANNEL_AMOUNT", amount);
        extra.put("CHANNEL_APP_ORDER_ID", appOrderId);
        extra.put("CHANNEL_NOTIFY_URL", notifyUrl);
        extra.put("CHANNEL_PRODUCT_NAME", productName);
        extra.put("CHANNEL_PRODUCT_ID", productId);
        extra.put("CHANNEL_PAY_CHANNEL", payChannel);

        return extra;
    }
    public void ChannelPay(Object channelType) {
        // Hands the prepared channel payment to the manager; results come back through the pay
        // handlers registered in doInit.
        DSChannelManager.Companion.getInstance().channelPay(channelType);
    }

    // Method for Exit function
    public void doExit(String content) {
        Log.e(TAG, "SDKPlatform doExit calling...");
        // The manager reports back through the exit handler from doInit, which finishes the
        // activity and ends the process.
        DSChannelManager.Companion.getInstance().channelExit();
    }
    // Method for send GameData to sdk layer
    public void doReportUserInfo(String content){
        Log.e(TAG, "SDKPlatform DoReportUserInfo calling...");
        // Empty strings are not reported; content must be non-null because isEmpty is called on
        // it.
        if(!content.isEmpty()){
            DSChannelManager.Companion.getInstance().reportUserInfo(content);
        }
    };


    // Method for logout function
    public void doLogout(String content) {
        Log.e(TAG, "SDKPlatform doLogout calling...");
        // The result returns through the OnLogout handler, which sends the logout type name to
        // Unity.
        DSChannelManager.Companion.getInstance().channelLogout(null);
    }

    private void onInit(boolean success) {
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Both result hooks are forwarded unchanged to the manager.
        DSChannelManager.Companion.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DSChannelManager.Companion.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public void ShowPrivacy() {
        // The file "__privacy__" holds one int flag; 1 means the user has already agreed.
        SharedPreferences mySharedPreferences = mActivity.getSharedPreferences("__privacy__", Activity.MODE_PRIVATE);

        // Defaults to 0 when nothing is stored, so the dialog shows on first launch and whenever
        // agreement was never saved.
        int privacyInt = mySharedPreferences.getInt("__privacy_agree__", 0);
        if (privacyInt==1){
            return;
        }
        // The agreement keys "contract", "privacy" and "childProt" are what agreementClick
        // receives when a link is tapped.
        PermissionParam permissionParam = new PermissionParam.Builder()
                .setTitle("示例游戏用户协议和隐私政策")
                .addAgreement("《用户协议》", "contract")
                .addAgreement("《隐私协议》", "privacy")
                .addAgreement("《儿童隐私保护指引》", "childProt")
                .addPermission(PermissionKey.PERMISSION_GENERAL,"普通权限","访问设备信息、应用列表、IP地址、设备标识符、网络类型信息。满足基础游戏服务功能，保证游戏正常运行。")
                .addPermission(PermissionKey.PERMISSION_STORAGE,"存储权限","缓存图片/视频，降低流量消耗。\n届时您可以选择同意或者拒绝开启相关权限。")
                .build();

        PermissionManager.Companion.show(mActivity,permissionParam, new PermissionCallBack() {
            @Override
            public void succeed() {
                Log.e("ShowPrivacy", "Agree");
                SharedPreferences.Editor myEditor = mActivity.getSharedPreferences("__privacy__", Activity.MODE_PRIVATE).edit();
                myEditor.putInt("__privacy_agree__",1);
                // apply writes asynchronously, so the flag is read as 1 only once the write has
                // landed or the in-memory preferences reflect it.
                myEditor.apply();
            }

            @Override
            public void fail() {
                Log.e("ShowPrivacy", "Refuse");
                // Refusing closes the activity; the flag stays 0, so the dialog returns on the
                // next launch.
                mActivity.finish();
            }

            @Override
            public void agreementClick(String s) {
                Log.e("ShowPrivacy", "agreementClick: "+s );
                // Each agreement key opens its own page; any other key is only logged.
                if ("contract".equals(s)){
                    toUrl("https://www.studio.example/Index/gameContract.html");
                }else if ("privacy".equals(s)){
                    toUrl("https://www.studio.example/Index/privacy.html");
                }else if ("childProt".equals(s)){
                    toUrl("https://www.studio.example/Index/child_privacy.html");
                }
            }
        });

    }

    /**
     * Opens url with a VIEW intent; with no app able to handle it, startActivity throws
     * ActivityNotFoundException, which is not caught here.
     */
    private void toUrl(String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        mActivity.startActivity(intent);

    }
}
