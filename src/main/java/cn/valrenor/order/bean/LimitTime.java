/*
 * Holds one time-limited sale slot: an int week value and start and end times kept as unparsed
 * strings.
 */
package cn.valrenor.order.bean;

/**
 * 限时销售时段
 */
public class LimitTime {
	private int week;
	private String starttime;
	private String endtime;

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

}
