package cn.valrenor.order.view.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Server times are seconds; the screens show them as date and time in the phone's zone.
 */
public class TimeUtilsTest {

	private TimeZone zone;

	@Before
	public void setUp() {
		// The default zone is JVM-wide: keep it to restore after, and fix UTC+8 so 00:00 UTC reads
		// 08:00.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void secondsBecomeDateAndTimeAndOtherTextStaysAsItIs() {
		// 2015-01-01 00:00 UTC
		assertEquals("2015-01-01 08:00", TimeUtils.timeToString(1420070400));
		assertEquals("2015-01-01 08:00", TimeUtils.timeToString("1420070400"));
		assertEquals("尽快送达", TimeUtils.timeToString("尽快送达"));
	}
}
