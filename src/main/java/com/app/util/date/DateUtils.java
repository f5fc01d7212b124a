/*
 * Formats and checks time strings in the pattern yyyy-MM-dd HH:mm:ss, using the device's default
 * time zone. A new SimpleDateFormat is made on each call.
 */
package com.app.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，时间字符串格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按指定格式返回当前时间
	 */
	public static String getNowDateFormat(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}

	/**
	 * 当前时间加上days天后的时间，days为负时是以前的时间
	 */
	public static String getNowDate(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * 时间是否是今天
	 */
	public static boolean isToday(String time) {
		// A string counts as today when it starts with today's yyyy-MM-dd, so any time of day
		// matches.
		return time != null && time.startsWith(getNowDateFormat("yyyy-MM-dd"));
	}

	/**
	 * 距离time是否还不到minute分钟，time为空或格式不对时返回false
	 */
	public static boolean isTimeMatch(String time, int minute) {
		try {
			Date date = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
			// minute * 60 is computed as an int and only then widened by 1000L, so 5 gives 300000
			// ms. A time in the future gives a negative difference and so returns true. A null or
			// malformed string throws and returns false.
			return System.currentTimeMillis() - date.getTime() < minute * 60 * 1000L;
		} catch (Exception e) {
			return false;
		}
	}
}
