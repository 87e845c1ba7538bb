/*
 * Reads a 10-character number (nine digits plus x or v) or a 12-digit number into a birth year, a
 * day code and a gender. Validity is decided once in the constructor, and the birth date is worked
 * out only for a valid number. For an invalid number, getBirthDate returns null and
 * getBirthTimeMillis returns 0.
 */
package app.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class NricInfo {
    private final boolean valid;
    private String nric;
    private String birthDate;
    private long birthTimeMillis;
    private int birthYear;
    private int dayOfYear;
    private String gender;

    public NricInfo(String nricNumber) {
        nric = nricNumber;
        valid = parseNric();
        if (valid) {
            parseBirthDate();
        }
    }

    private void parseBirthDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Calendar calendar = Calendar.getInstance();

        // In non-leap years, day numbers after the 59th are shifted back by one
        int day = dayOfYear;
        if (!isLeapYear(birthYear) && dayOfYear > 59) {
            day = dayOfYear - 1;
        }

        // The calendar starts from the current time, so the time of day is kept here. Formatting
        // and then parsing the date afterward resets it to local midnight.
        calendar.set(Calendar.YEAR, birthYear);
        calendar.set(Calendar.DAY_OF_YEAR, day);

        birthDate = simpleDateFormat.format(calendar.getTime());

        try {
            Date date = simpleDateFormat.parse(birthDate);
            Objects.requireNonNull(date);
            birthTimeMillis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private boolean parseNric() {
        boolean isValid = false;
        try {
            nric = nric.replaceAll("\\s", "");
            // In the 10-character form, the first two digits are a year in the 1900s ("85" gives
            // 1985) and the next three are the day code. The 12-digit form carries a four-digit
            // year instead.
            if(nric.matches("^([0-9]{9}[xXvV])$")){
                birthYear = Integer.parseInt("19" + nric.substring(0, 2));
                dayOfYear = Integer.parseInt(nric.substring(2, 5));
            }
            else if (nric.matches("^([0-9]{12})$")) {
                birthYear = Integer.parseInt(nric.substring(0, 4));
                dayOfYear = Integer.parseInt(nric.substring(4, 7));
            } else {
                return false;
            }

            // The year must fall between 1900 and the current year, inclusive.
            if (birthYear >= 1900 && birthYear <= Calendar.getInstance().get(Calendar.YEAR)) {
                // Day numbers above 500 mark a female holder
                if (dayOfYear > 500) {
                    gender = "F";
                    dayOfYear -= 500;
                } else {
                    gender = "M";
                }

                // The day code is checked after the 500 is removed, so a code of 532 gives day 32
                // and "F".
                if (dayOfYear >= 1 && dayOfYear <= 366) {
                    isValid = true;
                }
            }
        } catch (Exception ignored){ }

        // Any exception, such as a null input at replaceAll, is swallowed and the number stays
        // invalid.
        return isValid;
    }

    private boolean isLeapYear(int paramInt) {
        return ((paramInt % 4 == 0) && (paramInt % 100 != 0)) || (paramInt % 400 == 0);
    }

    public String getBirthDate() {
        return birthDate;
    }

    public long getBirthTimeMillis() {
        return birthTimeMillis;
    }

    public String getGender() {
        return gender;
    }

    public boolean isValid() {
        return valid;
    }
}
