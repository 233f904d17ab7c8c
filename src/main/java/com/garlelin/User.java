/*
 * Holds one alarm row's display strings as given, null included. UserCustomAdapter reads them to
 * fill a row and parses rowNum as the row's item id. Only the name can change after construction.
 */
package com.garlelin;

/**
 * One alarm as shown in the alarm list: its time, days, status ("R" running, "P" paused), name
 * and database row number.
 */
public class User {
	String timeOfAlarm;
	String dayname;
	String runningStatus;
	String alarmName;
	String rowNum;

	public User(String timeOfAlarm, String dayname, String runningStatus, String alarmName, String rowNum) {
		this.timeOfAlarm = timeOfAlarm;
		this.dayname = dayname;
		this.runningStatus = runningStatus;
		this.alarmName = alarmName;
		this.rowNum = rowNum;
	}

	public String getTimeOfAlarm() {
		return timeOfAlarm;
	}

	public String getDayname() {
		return dayname;
	}

	public String getRunningStatus() {
		return runningStatus;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public String getRowNum() {
		return rowNum;
	}
}
