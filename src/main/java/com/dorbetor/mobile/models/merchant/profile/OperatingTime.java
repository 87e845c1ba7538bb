/*
 * A Parcelable record of one day's hours, with four Strings behind getters only and no setters.
 * Its only constructor reads from a Parcel. The day, open time, close time and working-day flag
 * are all strings, so no time arithmetic or comparison happens here.
 */
package com.dorbetor.mobile.models.merchant.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A branch's hours for one weekday ("HH:mm" times); isWorkingDay is "Y" on open days.
 */
public class OperatingTime implements Parcelable {
    private String day;
    private String openTime;
    private String closeTime;
    private String isWorkingDay;

    /**
     * The read order here must match writeToParcel: day, openTime, closeTime, isWorkingDay. Since
     * all four are strings, swapping two would not fail but would silently shift values; for
     * example, an open time of "09:00" would be read back as the day.
     */
    protected OperatingTime(Parcel in) {
        day = in.readString();
        openTime = in.readString();
        closeTime = in.readString();
        isWorkingDay = in.readString();
    }

    public static final Creator<OperatingTime> CREATOR = new Creator<OperatingTime>() {
        @Override
        public OperatingTime createFromParcel(Parcel in) {
            return new OperatingTime(in);
        }

        @Override
        public OperatingTime[] newArray(int size) {
            return new OperatingTime[size];
        }
    };

    public String getDay() {
        return day;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    /**
     * The flag is returned as stored. No check ties it to the times, so a non-working day can
     * still carry open and close values.
     */
    public String getIsWorkingDay() {
        return isWorkingDay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeString(openTime);
        dest.writeString(closeTime);
        dest.writeString(isWorkingDay);
    }
}
