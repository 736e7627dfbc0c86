/*
 * Formats and parses dates. determineDateMessage builds a localized "posted ... ago" message from
 * Joda-Time periods measured against the current UTC time. The other methods convert between epoch
 * milliseconds, strings and Calendar, in the device's default zone or in UTC. The DATE_FORMAT
 * constants are SimpleDateFormat patterns to pass as dateFormat. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.solvoto.devel.utils;

import android.content.Context;

import com.solvoto.devel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Years;

public class DateUtils {

    public static final String DATE_FORMAT_1 = "MMM d, yyyy";
    public static final String DATE_FORMAT_2 = "EEEE MMMM dd";
    public static final String DATE_FORMAT_3 = "MM/dd/yyyy";
    public static final String DATE_FORMAT_4 = "h:mm a";
    public static final String DATE_FORMAT_5 = "MMM d, yyyy h:mm a";


    /**
     * Checks units from years down to minutes and returns the message for the first one that is at
     * least 1. A post 3 hours old has 0 years, months and days, so hours gives the hours string
     * with 3; one 40 seconds old reaches minutes == 0 and gets the seconds string.
     */
    public static String determineDateMessage(Context context, DateTime createdLocalDate) {
        int years = Years.yearsBetween(new DateTime(createdLocalDate), new DateTime(DateTimeZone.UTC)).getYears();
        if (years > 1) {
            return context.getString(R.string.time_posted_years, years);
        } else if (years == 1) {
            return context.getString(R.string.time_posted_year);
        }

        int months = Months.monthsBetween(new DateTime(createdLocalDate), new DateTime(DateTimeZone.UTC)).getMonths();
        if (months > 1) {
            return context.getString(R.string.time_posted_months, months);
        } else if (months == 1) {
            return context.getString(R.string.time_posted_month);
        }

        int days = Days.daysBetween(new DateTime(createdLocalDate), new DateTime(DateTimeZone.UTC)).getDays();
        if (days > 1) {
            return context.getString(R.string.time_posted_days, days);
        } else if (days == 1) {
            return context.getString(R.string.time_posted_day);
        }

        int hours = Hours.hoursBetween(createdLocalDate, new DateTime(DateTimeZone.UTC)).getHours();
        if (hours > 1) {
            return context.getString(R.string.time_posted_hours, hours);
        } else if (hours == 1) {
            return context.getString(R.string.time_posted_hour);
        }

        int minutes = Minutes.minutesBetween(createdLocalDate, new DateTime(DateTimeZone.UTC)).getMinutes();
        if (minutes > 1) {
            return context.getString(R.string.time_posted_minutes, minutes);
        } else if (minutes == 1) {
            return context.getString(R.string.time_posted_minute);
        } else if (minutes == 0) {
            return context.getString(R.string.time_posted_seconds);
        } else {
            // A negative minute count, meaning a creation time in the future, gives an empty
            // message.
            return "";
        }
    }

    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        // Formatted in the default locale and default time zone, so the same milliseconds print
        // differently on devices in other zones.
        return formatter.format(calendar.getTime());
    }

    public static Calendar getCalendar(String strDate, String dateFormat)
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        Date date;
        try {
            // Text is read as wall time in the default zone. Text that does not match the pattern
            // logs the ParseException and the method returns null, so callers must check. A
            // pattern with no date fields, such as DATE_FORMAT_4, yields a Calendar on 1 January
            // 1970.
            date = sdf.parse(strDate);
            cal.setTime(date);
            return cal;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDateInUTC(long milliSeconds, String dateFormat)
    {
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        // Only the zone is set and the default locale still applies; for example 0 ms with
        // DATE_FORMAT_3 gives 01/01/1970 on every device.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return simpleDateFormat.format(calendar.getTime());
    }

    public static Calendar getCalendarInUTC(String strDate, String dateFormat)
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        // The text is read as UTC wall time, so "01/01/1970" with DATE_FORMAT_3 becomes instant 0.
        // The returned Calendar is in the default zone, so its fields show that instant in local
        // time. Unparseable text returns null.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = simpleDateFormat.parse(strDate);
            cal.setTime(date);
            return cal;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
