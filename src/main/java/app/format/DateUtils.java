/*
 * Static helpers that move between date strings, Date objects and epoch values with
 * SimpleDateFormat. Most of them use the English locale and the device's default time zone. Each
 * call builds its own formatter, so no formatter state is shared between calls. When parsing
 * fails, most methods return a fallback instead: 0, null, the current time, or "", depending on
 * the method. formatOrdinalDate relies on convertUtcToLocal to produce a date with an ordinal
 * suffix.
 */
package app.format;

import android.net.Uri;
import android.text.SpannableString;
import android.text.style.SuperscriptSpan;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /** Calculates the number of days between a date string and now */
    public static long daysBetween(String refDate, String strFormat, boolean negativeEpoch){

        Date reference = null;
        Calendar today = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat, Locale.ENGLISH);
        long diff = 0;
        long days = 0;

        try{

            // With negativeEpoch set, future dates give positive days; without it, past dates give
            // positive days.
            if(negativeEpoch) {
                reference = sdf.parse(refDate);
                diff = reference.getTime() - today.getTimeInMillis();
            } else {
                diff =  today.getTimeInMillis() - sdf.parse(refDate).getTime();
            }

            // toDays truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
            days = TimeUnit.MILLISECONDS.toDays(diff);

        } catch (NullPointerException | ParseException e) {
            //Fail
            e.printStackTrace();
        }

        // A parse failure returns 0, which looks the same as a date earlier the same day.
        return days;
    }

    /** Parses a date string into milliseconds */
    public static long parseToMillis(String epoch, String strFormat){

        Date reference = null;
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat, Locale.ENGLISH);
        long millis = 0;

        try{

            reference = sdf.parse(epoch);
            // A failure leaves millis at 0, the epoch itself.
            millis = reference.getTime();

        } catch (NullPointerException | ParseException e) {
            //Fail
            e.printStackTrace();
        }

        return millis;
    }

    /** Parses a date string into unix epoch seconds, falling back to now */
    public static long parseToUnixSeconds(String dateString, String strFormat) {
        long unixSeconds = 0;
        // The result starts as the current time, so a null input, a bad pattern or a mismatch
        // returns now. Integer division drops the milliseconds, so 1500 ms becomes 1 second.
        long millis = Calendar.getInstance().getTimeInMillis();
        unixSeconds = millis / 1000;

        try {

            // This formatter uses the device's default locale, not English.
            SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
            Date date = sdf.parse(dateString);
            unixSeconds = date.getTime() / 1000;

        } catch (Exception e) { }

        return unixSeconds;
    }

    /** Formats today's date according to a format string */
    public static String formatNow(String strFormat){

        String currentDate = null;
        Date today = null;
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat, Locale.ENGLISH);

        today = new Date();
        currentDate = sdf.format(today);

        return currentDate;
    }

    /** Formats the epoch time according to a format string */
    public static String formatMillis(long epoch, String strFormat){

        String dateString = null;
        Calendar date = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat, Locale.ENGLISH);

        // The instant is formatted in the device's default time zone.
        date.setTimeInMillis(epoch);
        dateString = sdf.format(date.getTime());

        return dateString;
    }

    /** Returns the time difference between a date and today in days */
    public static int daysSince(Date refDate){

        SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        Date today = new Date();
        // The absolute value makes past and future dates both give a non-negative count, and the
        // conversion truncates, so 47 hours gives 1.
        long DateDiff = Math.abs(refDate.getTime() - today.getTime());

        return (int) TimeUnit.DAYS.convert(DateDiff, TimeUnit.MILLISECONDS);
    }

    /** Formats a date string */
    public static String reformatDate(String date, String oFormat, String nFormat) throws ParseException{

        Calendar cal = null;
        String reformattedStr = null;
        Date d = null;
        Date day = null;
        SimpleDateFormat sFormat = null;
        cal = Calendar.getInstance();
        sFormat = new SimpleDateFormat(oFormat, Locale.ENGLISH);

       // A null input returns null without parsing. Every exception inside the try is caught, so a
       // failed parse also gives null instead of being thrown.
       if (date != null) {

            try {

                day = sFormat.parse(date);
                cal.setTime(day);
                d = cal.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat(nFormat, Locale.ENGLISH);
                reformattedStr = sdf.format(d);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return reformattedStr;
    }

    // "dd-MM-yyyy HH:mm"  "yyyy-MM-dd'T'HH:mm:ssZ"

    public static String toUrlDateTime(String date, boolean urlEncode){

        Calendar cal = null;
        String reformattedStr = null;
        Date d = null;
        Date day = null;

        // The input is day-first with a 24-hour time. The output is ISO-style with the device's
        // numeric zone offset and zero seconds.
        String oFormat = "dd-MM-yyyy HH:mm";
        String nFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
        SimpleDateFormat sFormat = null;
        cal = Calendar.getInstance();
        sFormat = new SimpleDateFormat(oFormat, Locale.ENGLISH);

        if (date != null) {

            try {

                day = sFormat.parse(date);
                cal.setTime(day);

                d = cal.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat(nFormat, Locale.ENGLISH);
                reformattedStr = sdf.format(d);
                System.out.println(reformattedStr);

                if(urlEncode) {
                    // Uri.encode escapes characters such as ':' and '+' so the value can go into a
                    // URL query.
                    reformattedStr = Uri.encode(reformattedStr);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return reformattedStr;
    }

    public static SpannableString formatOrdinalDate(String time){

        String targetFormat = "dd-MM-yyyy";
        String date = convertUtcToLocal(targetFormat, time);
        // When conversion fails, the date is "" and an empty result is returned. Splitting on "-"
        // gives the day, month and year, as in "21", "03" and "2020".
        if (date.isEmpty()) {
            return new SpannableString(date);
        }
        String dateInfo[] = date.split("-");

        String day = "", month = "", year = "";
        // The dd pattern always gives two digits, so the day keeps a leading zero, as in "05th".
        day = dateInfo[0];
        month = dateInfo[1];
        year = dateInfo[2];

        String d = day;
        String suffix;
        // Days 11, 12 and 13 reach the final branch and get "th".
        int dayNumb = Integer.parseInt(day);

        // determine suffix for day
        if (dayNumb == 1 || dayNumb == 21 || dayNumb == 31) {
            suffix = "st";
        } else if (dayNumb == 2 || dayNumb == 22) {
            suffix = "nd";
        } else if (dayNumb == 3 || dayNumb == 23) {
            suffix = "rd";
        } else {
            suffix = "th";
        }

        int monthNo = Integer.parseInt(month);
        // The month names come from the device's default locale, and "03" picks months[2].
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();

        String finalDate = d + suffix + " " + months[monthNo - 1] + " " + year;
        SpannableString sPannableString = new SpannableString(finalDate);
        // The superscript covers characters 2 to 4, which is exactly the suffix because the day is
        // always two characters.
        sPannableString.setSpan(new SuperscriptSpan(), 2, 4, 0);

        return sPannableString;
    }

    /**
     * Parses an ISO-style string with a numeric offset and formats that instant in the device's
     * default zone. Any failure returns "", which formatOrdinalDate checks for.
     */
    public static String convertUtcToLocal(String targetFormat, String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat targetDateFormat = new SimpleDateFormat(targetFormat, Locale.ENGLISH);
        targetDateFormat.setTimeZone(TimeZone.getDefault());

        try {
            return targetDateFormat.format(sdf.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
