/*
 * Converts between dates, millisecond times and strings using SimpleDateFormat patterns in the
 * default locale, with fixed GMT+8 and GMT+9 formatters alongside the device-zone ones. It also
 * rebuilds full dates from six-digit YYMMDD strings, choosing the century differently for expiry
 * and birth dates, and answers past-date and age questions against the current clock. Parse
 * failures are printed and answered with a fallback value instead of an exception.
 */
package com.galtenia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static final String FORMAT_DATE_01 = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_02 = "EEE, dd MMM yyyy";
    public static final String FORMAT_DATE_03 = "yyyy-MM-dd";
    public static final String FORMAT_DATE_04 = "dd-MM-yyyy";
    public static final String FORMAT_DATE_05 = "dd MMM yyyy";
    public static final String FORMAT_DATE_06 = "yyyyMMdd";
    public static final String FORMAT_DATE_07 = "dd.MM.yyyy";
    public static final String FORMAT_DATE_08 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Day-hour and day-hour-minute templates for String.format; 3 days and 5 hours give "03d-05h".
     */
    public static final String FORMAT_TIME_LEFT_01 = "%02dd-%02dh";
    public static final String FORMAT_TIME_LEFT_02 = "%02dd-%02dh-%02dm";

    /**
     * Not final, and read on each getExpiryDate call as the largest number of years ahead of the
     * current two-digit year that still maps to the 2000s.
     */
    public static int MAX_PASSPORT_DURATION = 15;

    public static String convertDateToString(String dateFormat, Date date) {
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return df.format(date);
    }

    public static String convertDateToStringUnixPlus8(String dateFormat, Date date) {
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // The output reads in GMT+8 whatever the device zone is, while the default locale still
        // supplies names.
        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return df.format(date);
    }

    public static String convertDateToStringUnixPlus9(String dateFormat, Date date) {
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("GMT+9"));
        return df.format(date);
    }

    public static Date convertStringToDate(String dateFormat, String date) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // A string that fails to parse yields the current date and time instead of null.
        Date convertedDate = new Date();
        try {
            convertedDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Inherits that fallback, so an unparseable string gives the current epoch milliseconds.
     */
    public static long convertStringToTime(String dateFormat, String date) {
        return convertStringToDate(dateFormat, date).getTime();
    }

    public static String convertStringFormat(String inFormat, String outFormat, String dateString) {
        // Stays empty when dateString does not match inFormat.
        String convertedDate = "";
        SimpleDateFormat inDf = new SimpleDateFormat(inFormat, Locale.getDefault());
        SimpleDateFormat outDf = new SimpleDateFormat(outFormat, Locale.getDefault());
        try {
            Date parsedDate = inDf.parse(dateString);
            convertedDate = outDf.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Returns TRUE if the date is not after the start of yesterday,
     * otherwise FALSE.
     */
    public static boolean isPastDate(Date compareDate) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.MILLISECOND, 0);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        return !compareDate.after(yesterday.getTime());
    }

    /**
     * Completed years between compareDate and now: the year difference drops by one while this
     * year's month and day are still ahead, so month 6 day 15 against today's month 6 day 14 gives
     * one less.
     */
    public static int getYearOld(Date compareDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(compareDate);

        Calendar today = Calendar.getInstance();
        int diff = today.get(Calendar.YEAR) - c.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < c.get(Calendar.MONTH)) {
            diff--;
        } else if (today.get(Calendar.MONTH) == c.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < c.get(Calendar.DAY_OF_MONTH)) {
            diff--;
        }

        return diff;
    }

    /**
     * strExpiry is YYMMDD, and month and day are copied through unchecked. If the current two-digit
     * year is 30, "50" gives 1950 (20 > 15) and "45" gives 2045 (15 is not > 15).
     */
    public static String getExpiryDate(String strExpiry) {
        int expireYear = Integer.parseInt(strExpiry.substring(0, 2));
        String month = strExpiry.substring(2, 4);
        String day = strExpiry.substring(4);

        if (expireYear - (Calendar.getInstance().get(Calendar.YEAR) % 100) > MAX_PASSPORT_DURATION)
            expireYear = 1900 + expireYear;
        else expireYear = 2000 + expireYear;
        return expireYear + "-" + month + "-" + day;
    }

    /**
     * strBirth is YYMMDD: a two-digit year above the current one goes to the 1900s, otherwise to
     * the 2000s, and a 2000s date still in the future is moved back a century. If the current
     * two-digit year is 30, "30" with a later month and day gives 2030, which lies ahead, so 1930.
     */
    public static String getBirthDay(String strBirth) {
        int birthYear = Integer.parseInt(strBirth.substring(0, 2));
        String month = strBirth.substring(2, 4);
        String day = strBirth.substring(4);

        if (birthYear - (Calendar.getInstance().get(Calendar.YEAR) % 100) > 0)
            birthYear = 1900 + birthYear;
        else {
            birthYear = 2000 + birthYear;
            try {
                String birthDate = birthYear + "-" + month + "-" + day;
                // Uses the default locale; if parsing fails the year stays in the 2000s.
                SimpleDateFormat format = new SimpleDateFormat(DateUtil.FORMAT_DATE_03);
                Date birthDateTime = format.parse(birthDate);
                Date now = new Date();
                long diff = birthDateTime.getTime() - now.getTime();

                if (diff > 0)
                    birthYear = birthYear - 100;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return birthYear + "-" + month + "-" + day;
    }
}
