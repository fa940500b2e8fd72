/*
 * Turns a Date into a short relative label for lists. A date from today shows its clock time, the
 * two preceding days get fixed labels, and anything older shows a two-digit year/month/day. The
 * boundaries start at today's midnight and move back one day at a time.
 */
package com.mall.serving.voip.view.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tools {

    public static SimpleDateFormat SD_YMD = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 获取时间格式
     * ps:今天的只显示时间 todySDF，昨天的显示“昨天” yesterDaySDF，前天的显示“2天前” yesterDaySDF_1，此范围之外的显示年/月/日 otherSDF。
     * @param date
     * @return
     */
    public static String getTime(Date date) {
        String todySDF = "HH:mm";
        String yesterDaySDF = "昨天";

        String yesterDaySDF_1 = "2天前";

        String otherSDF = "yy/MM/dd";

        SimpleDateFormat sfd = null;

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);

        // The boundary clears the current seconds and milliseconds, so at 15:20:37 "today" starts
        // at 00:00:00.
        Date nowDate = new Date();
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(nowDate);
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);

        // after() is strict, so a date exactly at midnight falls into the next branch. Any future
        // date also counts as today and shows its time. Example with now at 3 Mar 10:00: 3 Mar
        // 08:15 gives "08:15", 2 Mar 23:00 gives "昨天", 1 Mar 08:00 gives "2天前" and 28 Feb gives
        // "yy/MM/dd".
        if (dateCalendar.after(targetCalendar)) {
            sfd = new SimpleDateFormat(todySDF);
            return sfd.format(date);
        } else {
            // The same calendar is moved back in place to the previous midnight, and the next
            // branch moves it back once more. The order of these adds sets the two-day window.
            targetCalendar.add(Calendar.DATE, -1);
            if (dateCalendar.after(targetCalendar)) {
                return yesterDaySDF;
            } else {
                targetCalendar.add(Calendar.DATE, -1);
                if (dateCalendar.after(targetCalendar)) {
                    return yesterDaySDF_1;
                } else {
                    sfd = new SimpleDateFormat(otherSDF);
                    return sfd.format(date);
                }
            }
        }
    }

}
