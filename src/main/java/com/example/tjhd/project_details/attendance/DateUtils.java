/*
 * Static helpers that parse and reformat date strings between the patterns "yyyy-MM", "yyyy-MM-dd"
 * and "yyyy-MM-dd HH:mm:ss". They also step a year-month forward or back, list every day of a
 * month, and compare dates or times of day. The parse helpers return their input unchanged when it
 * does not match the expected pattern, and the compare helpers return 0 on a parse failure, the
 * same value as for equal dates. The two static formatters are shared by getLastMonth,
 * getPreMonth, getMonthFullDay, getLastDay and the two changeYearsMoon methods.
 */
package com.example.tjhd.project_details.attendance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {

    private static SimpleDateFormat ymSdf = new SimpleDateFormat("yyyy-MM");
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Trims the seconds from a full timestamp: "2017-06-05 14:27:30" becomes "2017-06-05 14:27".
     * Input that does not match is returned unchanged.
     */
    public static String DeleteSeconds(String time){
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date parse = sdf2.parse(time);
            SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm");
            time = dateFormat.format(parse);
        } catch (ParseException e) {
        }
        return time;
    }

    public static String getNowDate(){//当前日期
        Date date=new Date();
       SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
       return dateFormat.format(date);
    }

    static String newYearsMoon(){//当前年月
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    static String changeYearsMoon(String time){//2017-01转2017年01月
        try {
            Date parse = ymSdf.parse(time);
            SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy年MM月");
            time = dateFormat.format(parse);
        } catch (ParseException e) {
        }
        return time;
    }

    public static String changeYearsMoonDay(String time){//2017-01-01转2017年01月01日
        try {
            SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy年MM月dd日");
            Date parse = sdf.parse(time);
            time = dateFormat.format(parse);
        } catch (ParseException e) {
        }
        return time;
    }

    /**
     * Parsing then formatting with the same pattern pads the fields, so "2017-1-5" becomes
     * "2017-01-05".
     */
    public static String changeYearsMoonDayT(String time){//2017-01-01转2017-01-01
        try {
            SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
            Date parse = sdf.parse(time);
            time = dateFormat.format(parse);
        } catch (ParseException e) {
        }
        return time;
    }

    public static String changeTime(String time){//2017-06-05 14:27:00转14:27
        SimpleDateFormat array = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = array.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            time = sdf.format(date);
        } catch (ParseException e) {
        }
        return time;
    }

    public static String changeTimeHMS(String time){//2017-06-05 14:27:00转14:27:00
        SimpleDateFormat array = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = array.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            time = sdf.format(date);
        } catch (ParseException e) {
        }
        return time;
    }


    static int getYear(){//获取年份
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String y = format.format(date);
        return Integer.parseInt(y);
    }
    static String getMonth(){//获取月份
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("MM");
        return format.format(date);
    }
    /**
     * Calendar months are 0-based, so m - 2 is the previous month. For "2017-01" that index is -1,
     * which rolls back to "2016-12". Day 5 exists in every month, so the result never spills into
     * another month.
     */
    public static String getLastMonth(String yearMonth){//传入2017-01 获取上个月
        Calendar ca = Calendar.getInstance();
        int index = Integer.parseInt(yearMonth.substring(0, 4));
        String m = yearMonth.substring(5, 7);
        m = "0".equals(m.substring(0, 1)) ? m.substring(1, 2) : m.substring(0, 2);
        ca.set(index, Integer.parseInt(m)-2, 5);
        return ymSdf.format(ca.getTime());
    }
    public static String getPreMonth(String yearMonth){//传入2017-01 获取下个月
        Calendar ca = Calendar.getInstance();
        int index = Integer.parseInt(yearMonth.substring(0, 4));
        String m = yearMonth.substring(5, 7);
        m = "0".equals(m.substring(0, 1)) ? m.substring(1, 2) : m.substring(0, 2);
        // The 1-based month used as a 0-based index is the next month. For "2017-12" the index 12
        // rolls over to "2018-01".
        ca.set(index, Integer.parseInt(m), 5);
        return ymSdf.format(ca.getTime());
    }
    /**
     * Returns every day of the month in order, for example 28 entries from "2017-02-01" to
     * "2017-02-28".
     */
    static List<String> getMonthFullDay(String yearMonth){//根据yearMonth 获取整月的日期
        List<String> fulldate = new ArrayList<String>();
        int year = Integer.parseInt(yearMonth.substring(0, 4));
        int month = Integer.parseInt(yearMonth.substring(5, 7));
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);
        //注意:月份是从0开始算起的
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        //获取某月最大天数
        int dayFirst = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i <= dayFirst - 1; i++) {
            if(sdf.format(cal.getTime()).equals(getLastDay(year,month))) {
                break;
            }
            // The first pass keeps day 1 without advancing. Each later pass moves one day forward
            // before adding it.
            cal.add(Calendar.DATE, i == 0 ? 0 : 1);
            fulldate.add(sdf.format(cal.getTime()));
        }
        return fulldate;
    }

    /**
     * Month is passed 1-based, so as a 0-based index it names the following month. Day 0 of that
     * month resolves to the last day of the requested one: (2017, 2) gives "2017-02-28".
     */
    private static String getLastDay(int year, int month) {//根据年和月获取该月最后一天
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        //注意:月份是从0开始算起的
        cal.set(Calendar.MONTH, month);
        //天为0,结果为上个月的最后一天
        cal.set(Calendar.DATE, 0);
        return sdf.format(cal.getTime());
    }


    //yyyy-MM-dd比较两个日期大小 1：str1大，2:str2大，0：一样大
    public static int compare_date(String str1,String str2){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = format.parse(str1);
            Date date2 = format.parse(str2);
            if (date1.getTime() > date2.getTime()){
                return  1;
            }else if (date1.getTime() < date2.getTime()){
                return  2;
            }else {
                return  0;
            }
        } catch (ParseException e) {

        }
        return  0;
    }
    //yyyy-MM比较两个日期大小 1：str1大，2:str2大，0：一样大
    public static int compare_Month(String str1,String str2){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        try {
            Date date1 = format.parse(str1);
            Date date2 = format.parse(str2);
            if (date1.getTime() > date2.getTime()){
                return  1;
            }else if (date1.getTime() < date2.getTime()){
                return  2;
            }else {
                return  0;
            }
        } catch (ParseException e) {

        }
        return  0;
    }

    /**
     * 判断时间是否在时间段内
     *
     * @param beginTimeStr
     * @param endTimeStr
     * @param nowTimeStr
     * @return
     */
    public static boolean belongCalendar(String beginTimeStr,String endTimeStr,String nowTimeStr) {
        // Empty strings or strings that fail to parse return false instead of throwing.
        if (beginTimeStr.equals("") || endTimeStr.equals("") || nowTimeStr.equals("") ){
            return false;
        }
        // Parsing only "HH:mm:ss" puts all three values on the same default date, so only the time
        // of day is compared. A range whose begin is later than its end, such as one crossing
        // midnight, always returns false.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date beginTime=null;
        Date endTime=null;
        Date nowTime=null;
        try {
            nowTime = df.parse(nowTimeStr);
            beginTime = df.parse(beginTimeStr);
            endTime = df.parse(endTimeStr);
        } catch (Exception e) {
            return false;
        }
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        // The bounds are exclusive: with "08:00:00" to "18:00:00", exactly "08:00:00" returns
        // false, while "08:00:01" returns true.
        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }
}
