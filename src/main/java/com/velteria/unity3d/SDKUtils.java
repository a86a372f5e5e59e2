/*
 * Bridge between Unity scripts and the Gamer and GamerCenter API: each public method forwards its
 * arguments, sometimes after turning int codes into enums or a JSON string into a map. Results go
 * back to Unity either as return values or through UnityPlayer.UnitySendMessage to the object
 * named in the constructor. Calls must come in order: currentActivity sets the activity, then
 * initSDK uses it to create the GamerCenter and attach a ReportFragment, and the GamerCenter-based
 * methods need that instance.
 */
package com.velteria.unity3d;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltazo.em.PaymentType;
import com.weltazo.em.TypeVirtualCurrency;
import com.weltazo.model.LocationData;
import com.weltazo.tool.DeviceUtil;
import com.weltazo.tool.Gamer;
import com.weltazo.tool.GamerCenter;
import com.weltazo.tool.LocationManager;
import com.weltazo.tool.Logd;
import com.weltazo.tool.XZLoginCallBack;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SDKUtils {
	private static final String TAG = "SDKUtils";
	/**
	 * Fixed tag by which injectIn finds an already attached ReportFragment, so repeated injection
	 * adds at most one.
	 */
	private static final String TAG_FRAGMENT_REPORT = "tag_fragment_report";
	/**
	 * Name of the Unity GameObject that gets UnitySendMessage callbacks; the anonymous callbacks
	 * read this field when they fire, so changing it later redirects them.
	 */
	public String name;
	//构造传入接收回调的 unity 对象的name
	public SDKUtils(String name) {
		this.name = name;
	}
	
	/**
	 * Set only by currentActivity; initSDK, injectIn and the location, device and common-data
	 * calls read it, so it must be set before them.
	 */
	private Activity activity;
	/**
	 * Created only in initSDK; every event method dereferences it, so initSDK must have run first.
	 */
	private GamerCenter gamerCenter;


	/**
	 * 设置日志是否开启
	 */
	public void debugLogEnable(boolean isDebug) {
		// Writes a static flag, so the setting is process-wide rather than per SDKUtils instance.
		Logd.isDebug = isDebug;
	}
	
	/**
	 * Call this before initSDK and any activity-based method; the reference is kept until it is
	 * replaced.
	 */
	public void currentActivity(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * Adds a UI-less ReportFragment to the activity, first checking by tag so that at most one is
	 * attached.
	 */
	private void injectIn(){
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager.findFragmentByTag(TAG_FRAGMENT_REPORT) == null) {
        	Fragment fragment = new ReportFragment();
            fragmentManager.beginTransaction()
                .add(fragment, TAG_FRAGMENT_REPORT)
                .commit();
            // Runs the commit now instead of later, so an immediate second call finds the fragment
            // by tag and does not add a duplicate.
            fragmentManager.executePendingTransactions();
        }
    }

	/**
	 * 在unity的MainActivity中初始化SDK配置信息
	 * @param appId 创建游戏创建的appId
	 * @param appKey 创建游戏时候生成的appkey
	 * @param appSecret 创建游戏时候生成的appSecret
	 * @param channelId 分发渠道号
	 * @param subChannelId 可选的附加参数，为空时不传入
	 * @param callBackName 初始化结果回调的方法名
	 */
	public void initSDK(String appId, String appKey, String appSecret, String channelId, String subChannelId, final String callBackName) {
		// A non-empty subChannelId selects the Gamer.init overload that takes it, while null or ""
		// uses the shorter overload; both send the same success or failure strings to
		// callBackName.
		if (!TextUtils.isEmpty(subChannelId)) {
			gamerCenter = Gamer.init(activity,appId, channelId, subChannelId, appKey, appSecret, new XZLoginCallBack() {
				@Override
				public void onLoginSuccess() {
					UnityPlayer.UnitySendMessage(name,callBackName,"android init success");
				}

				@Override
				public void onLoginFailed() {
					UnityPlayer.UnitySendMessage(name,callBackName,"android init failed");
				}
			});
		} else {
			gamerCenter = Gamer.init(activity,appId, channelId, appKey, appSecret, new XZLoginCallBack() {
				@Override
				public void onLoginSuccess() {
					UnityPlayer.UnitySendMessage(name,callBackName,"android init success");
				}

				@Override
				public void onLoginFailed() {
					UnityPlayer.UnitySendMessage(name,callBackName,"android init failed");
				}
			});
		}
		// runOnUiThread runs injectIn at once when already on the UI thread and otherwise queues
		// it, so the fragment may be added after initSDK returns.
		activity.runOnUiThread(this::injectIn);
	}

	/**
	 * 获取位置信息（经纬度加国家id）
	 * @param callBackName
	 */
	public void getLocationInfo(final String callBackName){
		// The result arrives through the listener; the LocationData is serialized with fastjson
		// and sent as a JSON string to callBackName on the named Unity object.
		gamerCenter.getCountry(activity, new LocationManager.LocationListener() {
			@Override
			public void onEvent(LocationData locationData) {
				UnityPlayer.UnitySendMessage(name,callBackName,JSON.toJSONString(locationData));
			}
		});
	}

	/**
	 * 手动触发立即发送数据的接口，适用于重要用户（如付费用户）发生的事件，如用户在玩游戏的过程中，充值成功，调用这个方法，上报行为数据；
	 */
	public void sendDataImmediately(){
		gamerCenter.sendDataImmediately();
	}

	/**
	 * 设置自定义的设备ID
	 * @param id
	 */
	public void setCustomDeviceId(String id){
		// Static call on Gamer, so unlike most methods here it does not need the GamerCenter from
		// initSDK.
		Gamer.setDeviceID(id);
	}

	/**
	 * 设置 account ID，玩家ID
	 * 在登录，注册，创建角色，加入服务器等需要玩家登录信息的事件前调用此方法
	 * @param account
	 */
	public void setAccountID(String account){
		gamerCenter.setAccount(account);
	}

	/**
	 * 对指定主机发起路由追踪事件
	 * @param host
	 */
	public void setTraceRouteEventWithHost( String host){
		gamerCenter.setTracerouteEventWithHost(activity, host);
	}

	/**
	 * 获取设备ID
	 * @return 设备id
	 */
	public String getDeviceId(){
		// Returns whatever DeviceUtil.getIMEI gives for the current activity, with no caching
		// here.
		return DeviceUtil.getIMEI(activity);
	}
	/**
	 * 获取SDK时间
	 * @return
	 */
	public String getSDKTime(){
		// Converts the offset time to text for Unity, e.g. 1500 becomes "1500".
		return String.valueOf(DeviceUtil.getOffsetTime());
	}

	/**
	 * 获取基础公共数据
	 * @param account
	 * @param gameId
	 * @param channelId
	 * @return
	 */
	public String getBaseDataWithAccountId( String account,String gameId, String channelId){
		// Arguments are handed over in the order account, channelId, gameId, followed by the IP
		// from DeviceUtil.getPhoneIp.
		String s = Gamer.commonData(activity, account, channelId, gameId, DeviceUtil.getPhoneIp());
		return s;
	}

	/**
	 * 设置account type，账户类型
	 * 登录、注册、等需要传递账户信息的事件发生前必须要调用此方法
	 * @param accountType 账号类型:facebook，twitter，guest等
	 */
	public void setAccountTypeEventWithTypeName(String accountType){
		gamerCenter.setAccountType(accountType);
	}

	/**
	 * 设置游戏内付费、充值成功调用此方法，仅当游戏内购买虚拟币时才使用
	 * @param bought_item 购买虚拟币的货币名称
	 * @param bought_item_type 购买虚拟币的订单id
	 * @param bought_bi 购买虚拟币的数量
	 * @param virtual_currency_type  虚拟货币的类型:
	 * CNY=0,人民币
	 * USD=1,美元
	 * GBP=2,英镑
	 * EUR=3,欧元
	 * @param virtual_currency_Amount 充值虚拟币对应的美元额度
	 * @param pament_type 充值的支付方式 0:支付宝，1:微信，2:银联，3:财付通，4:话费，5：apple，其他值:其他
	 */
	public void getBuyVirtualCurrencyEventWithVirtualCurrencyName(String bought_item, String bought_item_type,
															  int bought_bi, int virtual_currency_type,
															  int virtual_currency_Amount, int pament_type){
		// Unity passes currency and payment as ints; both are mapped to enums first, and unknown
		// codes fall back as described in getCurrencyType and getPayType.
		gamerCenter.buyVirtualCurrency(bought_item_type, bought_bi,
				getCurrencyType(virtual_currency_type), virtual_currency_Amount, bought_item, getPayType(pament_type));
	}

	/**
	 * Maps 0, 1, 2 and 3 to CNY, USD, GBP and EUR; any other value, such as -1 or 7, yields CNY
	 * rather than an error.
	 */
	private TypeVirtualCurrency getCurrencyType(int type ){
		TypeVirtualCurrency gamerType;
		if (type == 0) {
			gamerType = TypeVirtualCurrency.CNY;
		} else if (type == 1) {
			gamerType = TypeVirtualCurrency.USD;
		} else if (type == 2) {
			gamerType = TypeVirtualCurrency.GBP;
		} else if (type == 3) {
			gamerType = TypeVirtualCurrency.EUR;
		} else {
			gamerType = TypeVirtualCurrency.CNY;//默认为人民币
		}
		return gamerType;
	}
	/**
	 * Maps 0 through 5 to ALIPAY, WXPAY, UNIONPAY, TENPAY, SMSPAY and APPLE; any other code, such
	 * as 9, becomes OTHER.
	 */
	private PaymentType getPayType(int pament_type){
		PaymentType payType;
		switch (pament_type) {
			case 0:
				payType = PaymentType.ALIPAY;
				break;
			case 1:
				payType = PaymentType.WXPAY;
				break;
			case 2:
				payType = PaymentType.UNIONPAY;
				break;
			case 3:
				payType = PaymentType.TENPAY;
				break;
			case 4:
				payType = PaymentType.SMSPAY;
				break;
			case 5:
				payType = PaymentType.APPLE;
				break;

			default:
				payType = PaymentType.OTHER;
		}
		return payType;
	}
	/**
	 * 设置 自定义事件
	 * @param eventName 事件名字或者唯一id
	 * @param param  额外参数
	 */
	public void setCustomEventWithEventName(String eventName, String param){
		// param must be a JSON object string; if it fails to parse, the event is still sent, but
		// with an empty map.
		gamerCenter.custumEvent(eventName, getMap(param));
	}

	/**
	 * 退出游戏
	 */
	public void setExitEvent(){
		gamerCenter.ExitEvent();
	}

	/**
	 * 加入游戏服务器
	 * @param server  服务器id
	 */
	public void setGameServerEventWithServerName(String server){
		gamerCenter.setGameServer(server);
	}

	/**
	 * 登录事件
	 */
	public void setLoginEventWithAccountId(String accountId){
		gamerCenter.Login(accountId);
	}

	/**
	 * 注销事件
	 */
	public void setLogOutEvent(){
		gamerCenter.logout();
	}

	/**
	 * 注册事件
	 * @param accountId
	 * @param accountName
	 * @param accountAge
	 * @param accountGender
	 * @param serverId
	 */
	public void setRegisterEventWithAccountId( String accountId, String accountName,
											   String accountAge, String accountGender, String serverId ){
		// setAccount runs before Register, which matches the documented rule that the account must
		// be set before registration events.
		gamerCenter.setAccount(accountId);
		gamerCenter.Register(accountName, accountAge, accountGender, serverId);
	}

	/**
	 * 创建角色
	 * @param roleId
	 * @param roleName
	 * @param roleGender
	 */
	public void setRegisterRoleEventWithRoleId( String roleId, String roleName, String roleGender){
		gamerCenter.addRoleRegister(roleId, roleName, roleGender);
	}


	/**
	 * 创建角色登录事件，调用此方法时，必须先调用setAccountID
	 * @param roleId
	 * @param roleName
	 * @param roleGender
	 */
	public void setRoleLoginEventWithRoleId(String roleId, String roleName, String roleGender){
		gamerCenter.addRoleLogin(roleId, roleName, roleGender);
	}

	/**
	 * 游戏内付费事件，仅当游戏内购买实体商品时才使用
	 * @param bought_item 所购买的商品
	 * @param bought_bi 所购买商品数量
	 * @param item_buy_orderId 所购买商品的orderid
	 * @param currency_type 货币单位
	 * @param pament_type 充值的支付方式 0:支付宝，1:微信，2:银联，3:财付通，4:话费，5：apple，其他值:其他
	 */
	public void SetBuyVirtualItemsByRCWithCurrencyType( int currency_type, String bought_item,
														int bought_bi, String item_buy_orderId, int pament_type){
		// Uses the same int-to-enum mapping as the virtual-currency purchase, and passes the order
		// id first.
		gamerCenter.buyGift(item_buy_orderId, getCurrencyType(currency_type), bought_bi, bought_item, getPayType(pament_type));
	}


	/**
	 * 注册未捕获异常处理器（请在初始化的时候调用）
	 */
	public void registerExceptionHanlder(){
		gamerCenter.registerCrashHandler();
	}

	/**
	 * Flattens a JSON object string into a String map, passing every value through String.valueOf,
	 * so {"lv":3,"vip":true} gives lv to "3" and vip to "true", and a nested object becomes its
	 * JSON text. Any exception, such as one from malformed or non-object input, is printed and an
	 * empty map is returned instead.
	 */
	public static HashMap<String, String> getMap(String jsonString) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			Iterator<String> iterator = jsonObject.keys();
			String key;
			String value;
			HashMap<String, String> valueMap = new HashMap<>();
			while (iterator.hasNext()) {
				key = iterator.next();
				value = String.valueOf(jsonObject.get(key));
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when parsing threw, so callers always get a non-null map.
		return new HashMap<>();
	}
}
