/*
 * Static helpers that format and parse dates with SimpleDateFormat in the default locale, name
 * weekdays, compare calendar days and count days until a date. They also throttle clicks through
 * one shared last-click timestamp.
 */
package com.galtenix.sx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	
	public static final String HHMM = "HH:mm";
	public static final String YYYYMMDD = "yyyyMMdd";
	public static final String YYYY_MM_DD = "yyyy-MM-dd";
	public static final String Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 获取自定义时间格式
	 * @param time
	 * @return
	 */
	public static String getStrTime(Long time) {
		// 24-hour clock, for example "12月17日 13:05". A null time fails on unboxing.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
		return sdf.format(new Date(time));
	}


	/**
	 * @param date
	 * @return String 根据日期返回星期期
	 */
	public static String getWeekOfDate(Date date) {
		String[] weekDaysName = {"星期日",
				"星期一",
				"星期二",
				"星期三",
				"星期四", "星期五", "星期六"};
		// A null date falls back to the current time.
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday maps to index 0 and
		// Saturday to 6.
		int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (intWeek < 0) {
			intWeek = 0;
		}

		return weekDaysName[intWeek];
	}

	/**
	 * 字符转换成Date类型
	 * @param date
	 * @param format
	 * @return
	 */
	public static Date stringTransDate(String date, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		Date result = null;
		try {
			// Returns null when the text does not match the pattern, so callers must check for
			// null.
			result = dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return result;
	}

	/**
	 * 时间字符串格式化
	 * @param time
	 * @param source
	 * @param target
	 * @return
	 */
	public static String timeStyleTrans(String time, String source, String target) {
		SimpleDateFormat sourceFormat = new SimpleDateFormat(source, Locale.getDefault());
		SimpleDateFormat targetFormat = new SimpleDateFormat(target, Locale.getDefault());
		String data = "";
		try {
			// Any failure, including a mismatched or null input, yields the empty string.
			data = targetFormat.format(sourceFormat.parse(time));
		} catch (Exception e) {

		}

		return data;
	}


    /**
     * 获取星期 周日 周一
     * @param date
     * @return
     */
    public static String getShortWeekOfDate(Date date) {
        String[] weekDaysName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		// Same index mapping as getWeekOfDate, with short names.
		int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (intWeek < 0) {
			intWeek = 0;
		}
		return weekDaysName[intWeek];
    }

	/**
	 * Shared by every caller of isFastDoubleClick, so all taps count against one window.
	 */
	private static long lastClickTime;
	/**
	 * 是否快速点击
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A tap within 1000 ms of the last accepted tap returns true without updating the
		// timestamp, so the window is measured from the last accepted tap. The abs also treats a
		// clock moved backwards by under a second as fast.
		if ( Math.abs(time - lastClickTime) <1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 返回两个日期是否是同一天
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameDate(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 *  相隔天数
	 * @param date
	 * @return
	 */
	public static long calculationDayNum(String date) {
		try{
			SimpleDateFormat format = new SimpleDateFormat(Y_M_D_H_M_S, Locale.getDefault());
			// Formatting then parsing drops milliseconds so begin matches the second precision of
			// end.
			Date begin = format.parse(format.format(new Date()));
			Date end = format.parse(date + " 23:59:59");
			long between = (end.getTime() - begin.getTime()) / 1000;//除以1000是为了转换成秒
			// Integer division truncates toward zero. With now at 10:00 and a date one day ahead,
			// the gap to 23:59:59 is 37 h 59 m 59 s, giving 1. Yesterday gives 0 and earlier dates
			// give negative counts, and a parse failure returns 0.
			return between / 60 / 60 / 24;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取时间
	 * @param systemData
	 * @return
	 */
	public static String getDateToString(long systemData) {
		Date date = new Date(systemData);
		SimpleDateFormat sf = new SimpleDateFormat(Y_M_D_H_M_S, Locale.getDefault());
		return sf.format(date);
	}

}
