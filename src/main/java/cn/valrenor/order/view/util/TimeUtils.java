package cn.valrenor.order.view.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器的时间是秒数（unix 时间），显示成手机时区里的"年-月-日 时:分"
 */
public class TimeUtils {

	/**
	 * Times are formatted in the device's default time zone, so the same number of seconds reads
	 * differently in each zone.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * 秒数转成时间文字，例如 1420070400 在东八区是 2015-01-01 08:00
	 */
	public static String timeToString(int time) {
		// Seconds are widened to long before the multiplication, or any time after 1970-01-25
		// would overflow an int.
		return new SimpleDateFormat(FORMAT).format(new Date(time * 1000L));
	}

	/**
	 * Same rule for a time that arrives as text. A text that is not a number (an empty or
	 * missing time, or one the server already wrote out) is shown as it is.
	 */
	public static String timeToString(String time) {
		try {
			// Surrounding spaces are trimmed. A value outside the int range fails to parse and is
			// shown unchanged, and a null time returns null.
			return timeToString(Integer.parseInt(time.trim()));
		} catch (Exception e) {
			return time;
		}
	}
}
