/*
 * Tracks the ad eCPM earned by this install and fires a one-time analytics event on the day after
 * first launch, once that total reaches a server-configured threshold. initData loads the saved
 * total, stamps the first-launch time if none is saved, and reads the threshold and event name
 * from the cached ad config. differentAdECpm then adds each ad's value, saves the total and checks
 * the condition. initData must run first, because the total and the first-launch date stay null
 * until it does.
 */
package com.priletec.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.openmediation.sdk.utils.AdsPrefersUtils;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.DeviceUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class UserEventManager {

	public final static String AD_TOTAL_ECPM = "ad_total_eCpm";

	public final static String FIRST_INSTALL_DATE = "first_install_date";

	/**
	 * Stores the fired event's name; while this key is empty, the event may still fire.
	 */
	public final static String USER_EVENT_SENT = "user_event_sent";

	private BigDecimal mLocalAdECpm;
	private double mAdConfigECpm;
	private String mFirstStartDate;
	private String mUserEvent;
	private static UserEventManager instance = null;

	public static UserEventManager getSingleInstance() {
		if (instance == null) {
			instance = new UserEventManager();
		}
		return instance;
	}

	private UserEventManager() {
	}

	void initData(Context context) {
		String totalECpm = AdsPrefers.getStringByKey(DeviceUtil.getApplication(), AD_TOTAL_ECPM);
		Log.e("ads", "init localECpm  == " + totalECpm);
		if (!TextUtils.isEmpty(totalECpm)) {
			mLocalAdECpm = new BigDecimal(totalECpm);
		} else {
			mLocalAdECpm = new BigDecimal(0);
		}

		mFirstStartDate = AdsPrefers.getStringByKey(DeviceUtil.getApplication(), FIRST_INSTALL_DATE);
		if (TextUtils.isEmpty(mFirstStartDate)) {
			Date dateTime = new Date();
			long time = dateTime.getTime();
			mFirstStartDate = getDate2String(time);
			AdsPrefers.setStringByKey(DeviceUtil.getApplication(), FIRST_INSTALL_DATE, mFirstStartDate);
		}

		//初始化服务器配置
		String adConfig = (String) AdsPrefersUtils.getParam(context, "key_ini_ad_config", "");
		if (!TextUtils.isEmpty(adConfig)) {
			Log.e("ads", "init data == " + adConfig);
			try {
				JSONObject jsonObject = new JSONObject(adConfig);

				// A missing remoteConfig or an unparsable config throws and is caught below, which
				// leaves the threshold at 0 and the event name null. A missing omNextDayArpu
				// object is skipped without error.
				String remoteConfig = jsonObject.getString("remoteConfig");
				JSONObject ecpmConfig = new JSONObject(remoteConfig).optJSONObject("omNextDayArpu");
				if (ecpmConfig != null) {
					mAdConfigECpm = ecpmConfig.optDouble("arpu", 0);
					mUserEvent = ecpmConfig.optString("eventName", "");
					Log.e("ads", "mAdTotalECpm == " + mLocalAdECpm + " mUserEvent = " + mUserEvent);
				}
			} catch (Exception e) {
				Log.e("ads", "UserEventManager json解析异常..." + e.getMessage());
			}

		}
	}


	/**
	 * Adds one ad's eCPM to the stored running total and saves the total. The event fires only on
	 * the calendar day after the first run, once the total reaches the configured arpu, and only once.
	 * Example: first run on 2023-12-31, current day 2024-01-01, gives 365 + (1 - 365) = 1.
	 */
	public void differentAdECpm(String adECpm) {
		// Summing as BigDecimal keeps the in-memory total exact, though it is saved as a double
		// string. A non-numeric adECpm throws here, before anything is saved.
		BigDecimal adECpmValue = new BigDecimal(adECpm);
		BigDecimal adTotalECpm = mLocalAdECpm.add(adECpmValue);
		mLocalAdECpm = adTotalECpm;
		double totalECpm = adTotalECpm.doubleValue();
		AdsPrefers.setStringByKey(DeviceUtil.getApplication(), AD_TOTAL_ECPM, String.valueOf(totalECpm));

		// If the stored date cannot be parsed, getString2Date returns the current time, so
		// dayNumber becomes 0.
		Date firstStartDate = new Date(getString2Date(mFirstStartDate));
		Date currentDate = new Date();
		int dayNumber = differentDays(firstStartDate, currentDate);
		if (dayNumber == 1 && totalECpm >= mAdConfigECpm && TextUtils.isEmpty(AdsPrefers.getStringByKey(DeviceUtil.getApplication(), USER_EVENT_SENT))) {
			Log.e("ads", "满足条件 dayNumber = " + dayNumber + " totalECpm = " + totalECpm);
			// With no configured event name, nothing is tracked and the sent flag stays empty, so
			// later calls keep re-checking the condition.
			if (mUserEvent != null) {
				Analytics.instance().setTrackingEvent(mUserEvent);
				AdsPrefers.setStringByKey(DeviceUtil.getApplication(), USER_EVENT_SENT, mUserEvent);
			}
			return;
		}

		Log.e("ads", "不满足条件 dayNumber = " + dayNumber + " totalECpm = " + totalECpm);
	}

	/**
	 * Counts calendar days and ignores the time of day. It adds full year lengths from year1 up to
	 * year2 - 1, plus the day-of-year difference. Example: 2024-03-01 (day 61) to 2025-01-10 (day
	 * 10) gives 366 + (10 - 61) = 315.
	 */
	public int differentDays(Date date1, Date date2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(date1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(date2);
		int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
		int day2 = calendar2.get(Calendar.DAY_OF_YEAR);

		int year1 = calendar1.get(Calendar.YEAR);
		int year2 = calendar2.get(Calendar.YEAR);
		if (year1 != year2)   //不同年
		{
			int timeDistance = 0;
			for (int i = year1; i < year2; i++) {
				// Gregorian leap rule, with && binding tighter than ||: 1900 counts 365 days and
				// 2000 counts 366.
				if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)    //闰年
				{
					timeDistance += 366;
				}
				else    //不是闰年
				{
					timeDistance += 365;
				}
			}
			return timeDistance + (day2 - day1);
		}
		else    //同一年
		{
			System.out.println("判断day2 - day1 : " + (day2 - day1));
			return day2 - day1;
		}
	}

	public String getDate2String(long time) {
		Date d = new Date(time);
		// Locale.US keeps the digits ASCII, so getString2Date can parse this text back with the
		// same pattern. Both methods use the default time zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		return sf.format(d);
	}

	public long getString2Date(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date d = new Date();
		try {
			d = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d.getTime();
	}
}
