/*
 * A date whose toString gives the yyyy-MM-dd keys CalendarView looks up in haveDate; month counts
 * from 1.
 */
package com.mall.serving.voip.view.calendar;

/** A day of the calendar. */
public class Cell {

	private final int year, month, day;

	public Cell(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** yyyy-MM-dd */
	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d", year, month, day);
	}
}
