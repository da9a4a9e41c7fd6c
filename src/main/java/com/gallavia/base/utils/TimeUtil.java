/*
 * Formats durations and Unix timestamps into clock strings, dates and relative Chinese phrases
 * such as minutes or hours ago. The relative methods take seconds and compare them against the
 * current clock.
 */
package com.gallavia.base.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
	private static DateFormat dfDay2 = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Splits milliseconds into hours, minutes and seconds and shows hours only when non-zero, e.g.
	 * 3725000 gives "01:02:05" and 125000 gives "02:05".
	 */
	public static String timeFormat(long time) {
		StringBuffer timeStr = new StringBuffer();

		int hour = (int) (time / (1000 * 60 * 60));
		int min = (int) ((time % (1000 * 60 * 60)) / (1000 * 60));
		int sec = (int) ((time % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		if (hour > 0) {
			timeStr.append(String.format("%02d", hour)).append(":");
		}
		timeStr.append(String.format("%02d", min)).append(":").append(String.format("%02d", sec));

		return timeStr.toString();
	}

	public static String formatMySongTime(long userTimeStmp) {
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy.MM.dd");

		return dateFm.format(userTimeStmp);
	}

	/**
	 * 将用户打印时间转为 详细时间
	 *
	 * @return
	 */
	public static String converTime(String posrTime) {
		long datatime = ParseUtils.parseLong(posrTime);
		return converTime(datatime);
	}

	/**
	 * Picks a band by elapsed whole minutes: under 1 is just now (also for future times), under 60
	 * is minutes, under 1440 is hours and under 8640 is days, e.g. 7200 seconds ago gives "2小时前".
	 * Older times show month and day, with the year added when it differs from the current one.
	 */
	public static String converTime(long datatime) {
		String str = null;
		long time = (System.currentTimeMillis()) / 1000 - datatime;
		int times = (int) time / 60;
		if (times < 1) {
			str = "刚刚";
		} else if (times >= 1 && times < 60) {
			str = String.format("%1$s分钟前", String.valueOf(times));
		} else if (times >= 60 && times < 1440) {
			str = String.format("%1$s小时前", String.valueOf(times / 60));
		} else if (times >= 1440 && times < 8640) {
			str = String.format("%1$s天前", String.valueOf(times / 1440));
		} else {
			// dfDay2 needs milliseconds, hence the *1000; its yyyy-MM-dd output splits into year,
			// month and day.
			String infos[] = dfDay2.format(datatime * 1000).split("-");
			Calendar c = Calendar.getInstance();
			String year = "" + c.get(Calendar.YEAR);
			if (year.equalsIgnoreCase(infos[0])) {
				str = infos[1] + "月" + infos[2] + "日";
			} else {
				str = infos[0] + "年" + infos[1] + "月" + infos[2] + "日";
			}
		}
		return str;
	}

	/**
	 * Uses the same bands and date fallback as converTime, without the ago suffix.
	 */
	public static String converNotifyTime(long datatime) {
		String str = null;
		long time = (System.currentTimeMillis()) / 1000 - datatime;
		int times = (int) time / 60;
		if (times < 1) {
			str = "刚刚";
		} else if (times >= 1 && times < 60) {
			str = String.format("%1$s分钟", String.valueOf(times));
		} else if (times >= 60 && times < 1440) {
			str = String.format("%1$s小时", String.valueOf(times / 60));
		} else if (times >= 1440 && times < 8640) {
			str = String.format("%1$s天", String.valueOf(times / 1440));
		} else {
			String infos[] = dfDay2.format(datatime * 1000).split("-");
			Calendar c = Calendar.getInstance();
			String year = "" + c.get(Calendar.YEAR);
			if (year.equalsIgnoreCase(infos[0])) {
				str = infos[1] + "月" + infos[2] + "日";
			} else {
				str = infos[0] + "年" + infos[1] + "月" + infos[2] + "日";
			}
		}
		return str;
	}

    /**
     * Truncates to whole seconds, e.g. 3725999 gives "01:02:05" and 65000 gives "01:05".
     */
    public static String playerTime(long durationInMilliseconds){
        long duration = durationInMilliseconds / 1000;
        long h = duration / 3600;
        long m = (duration - h * 3600) / 60;
        long s = duration - h * 3600 - m * 60;
		String time = null;
        if (h > 0) {
			time = String.format("%02d:%02d:%02d", h, m, s);
		}else{
			time = String.format("%02d:%02d", m, s);
		}
		return time;
    }


}
