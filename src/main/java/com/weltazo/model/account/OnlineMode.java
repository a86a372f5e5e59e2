/*
 * Records an account's online session (start, end, ts) and checks its values. Helpers turn the
 * current adjusted day from DeviceUtil into start-of-day and end-of-day timestamps.
 */
package com.weltazo.model.account;

import android.util.Log;

import com.weltazo.tool.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OnlineMode {

	private final String event = "online";

	private String accountId;
	private long start;
	private long end;
	private long ts;
	/**
	 * End of the current day, set when the full constructor or setStart runs. It stays 0 after the
	 * default constructor.
	 */
	private long cutTime;
	
	public OnlineMode() {
	}
	
	public OnlineMode(String accountId, long start, long end, long ts) {
		this.accountId = accountId;
		this.start = start;
		this.end = end;
		this.ts = ts;
		setCutTime();
	}

	public String getAccountId() { return accountId; }

	public void setAccountId(String accountId) { this.accountId = accountId; }

	public long getStart() {
		return start;
	}
	public void setStart(long start) {
		// cutTime comes from the current day, not from start, so the order of these two lines does
		// not change it.
		setCutTime();
		this.start = start;
	}
	public long getEnd() {
		return end;
	}
	public void setEnd(long end) {
		this.end = end;
	}
	public long getTs() {
		return ts;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	
	/**
	 * Zero passes for start, end and ts. Only a negative value or a null or empty accountId fails.
	 */
	public boolean checkParam() {
		// 有参数为负数或accountId为空
		if (start < 0 || end < 0 || ts < 0 || null == accountId || accountId.equals("")) {
			Log.d("OnlineMode", "Params error");
			return false;
		}
		
		return true;		
	} 
	
	private void setCutTime() {
		String dateString = todayStr();
		cutTime = DeviceUtil.dateToStamp(dateString + " 23:59:59"); 
	}
	
	public long obtainToday() {
		String dateString = todayStr();
		long starDay = DeviceUtil.dateToStamp(dateString + " 00:00:00");
		return starDay;
	}
	
	public String todayStr() {        
		// Formats in the device's default time zone. This pattern plus a time of day is the string
		// passed to DeviceUtil.dateToStamp.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    	return sdf.format(new Date(DeviceUtil.getOffsetTime()));        
	}
	
	public long obtainCutTime() {
		return cutTime;
	}

	public String getEvent() { return event; }
}
