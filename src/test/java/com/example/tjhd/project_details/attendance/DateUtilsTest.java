/*
 * Plain JUnit checks of the static DateUtils helpers: stepping months across the year boundary,
 * listing a month's days, comparing dates, testing a time against a range, and reformatting
 * strings. The cases with unreadable input pin down the fallback value each helper returns, with
 * no exception expected.
 */
package com.example.tjhd.project_details.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class DateUtilsTest {

    @Test
    public void monthsStepAcrossTheYear() {
        // getLastMonth steps back one month and getPreMonth steps forward one, each rolling the
        // year between December and January.
        assertEquals("2016-12", DateUtils.getLastMonth("2017-01"));
        assertEquals("2017-10", DateUtils.getLastMonth("2017-11"));
        assertEquals("2018-01", DateUtils.getPreMonth("2017-12"));
        assertEquals("2017-02", DateUtils.getPreMonth("2017-01"));
    }

    @Test
    public void aMonthListsEachOfItsDays() {
        List<String> february = DateUtils.getMonthFullDay("2017-02");
        assertEquals(28, february.size());
        assertEquals("2017-02-01", february.get(0));
        assertEquals("2017-02-28", february.get(27));
        // A leap-year February lists 29 days.
        assertEquals(29, DateUtils.getMonthFullDay("2016-02").size());
    }

    @Test
    public void datesCompareAndUnreadableOnesCountAsEqual() {
        // compare_date returns 1 when the first date is later and 2 when it is earlier. It returns
        // 0 when the dates are equal or either text cannot be parsed.
        assertEquals(1, DateUtils.compare_date("2017-01-02", "2017-01-01"));
        assertEquals(2, DateUtils.compare_date("2017-01-01", "2017-01-02"));
        assertEquals(0, DateUtils.compare_date("2017-01-01", "2017-01-01"));
        assertEquals(0, DateUtils.compare_date("soon", "2017-01-01"));
        assertEquals(2, DateUtils.compare_Month("2017-01", "2017-02"));
    }

    @Test
    public void aTimeIsInsideOnlyStrictlyBetweenTheBounds() {
        assertTrue(DateUtils.belongCalendar("08:00:00", "18:00:00", "12:00:00"));
        assertFalse(DateUtils.belongCalendar("08:00:00", "18:00:00", "08:00:00"));
        assertFalse(DateUtils.belongCalendar("08:00:00", "18:00:00", "19:00:00"));
        // A range whose start is after its end contains nothing, not even a time after the start.
        assertFalse(DateUtils.belongCalendar("22:00:00", "06:00:00", "23:00:00"));
        assertFalse(DateUtils.belongCalendar("", "18:00:00", "12:00:00"));
    }

    @Test
    public void formatsKeepTextTheyCannotRead() {
        assertEquals("2017-06-05 14:27", DateUtils.DeleteSeconds("2017-06-05 14:27:00"));
        assertEquals("later", DateUtils.DeleteSeconds("later"));
        // A single-digit month and day are padded to two digits.
        assertEquals("2017-01-05", DateUtils.changeYearsMoonDayT("2017-1-5"));
        assertEquals("2017年01月01日", DateUtils.changeYearsMoonDay("2017-01-01"));
        assertEquals("14:27", DateUtils.changeTime("2017-06-05 14:27:00"));
    }
}
