/*
 * Carries what is known about one day's schedule: staff booked intervals, the branch's weekly
 * hours, a holiday flag and holiday intervals. The outer lists can be set, but the nested classes
 * have only getters, so their fields are filled only by whatever writes fields directly, such as a
 * deserializer, and stay null otherwise.
 */
package com.dorbetor.mobile.models.booking;

import java.io.Serializable;
import java.util.List;

// Model of the StaffTimeScheduleResponse payload: the fields the screens read and write.
public class StaffTimeScheduleResponse implements Serializable {

    /**
     * Null rather than empty when no list was supplied, so callers must null-check before
     * iterating.
     */
    private List<StaffTimeSchedule> staffTimeScheduleResponses;
    private List<OperatingHoursDetail> operatingHoursDetails;
    /**
     * A primitive boolean, so it reads false when no value was supplied.
     */
    private boolean holiday;
    /**
     * Only meaningful when holiday is true; it can be null even then if no details were supplied.
     */
    private HolidayDetails holidayDetails;

    public List<StaffTimeSchedule> getStaffTimeScheduleResponses() {
        return staffTimeScheduleResponses;
    }

    public void setStaffTimeScheduleResponses(List<StaffTimeSchedule> staffTimeScheduleResponses) {
        this.staffTimeScheduleResponses = staffTimeScheduleResponses;
    }

    public List<OperatingHoursDetail> getOperatingHoursDetails() {
        return operatingHoursDetails;
    }

    public void setOperatingHoursDetails(List<OperatingHoursDetail> operatingHoursDetails) {
        this.operatingHoursDetails = operatingHoursDetails;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public HolidayDetails getHolidayDetails() {
        return holidayDetails;
    }

    public void setHolidayDetails(HolidayDetails holidayDetails) {
        this.holidayDetails = holidayDetails;
    }

    /**
     * Has no setter and no constructor, so in this code timeSlots can only be filled by direct
     * field writes.
     */
    public static class HolidayDetails implements Serializable {
        private List<TimeSlot> timeSlots;

        public List<TimeSlot> getTimeSlots() {
            return timeSlots;
        }
    }

    /** One staff member's booked intervals on the chosen day. */
    public static class StaffTimeSchedule implements Serializable {
        private List<TimeSlot> timeSlots;

        public List<TimeSlot> getTimeSlots() {
            return timeSlots;
        }
    }

    /** A booked or closed interval, "HH:mm" to "HH:mm". */
    public static class TimeSlot implements Serializable {
        /**
         * Times are "HH:mm" text that is never parsed here, so ordering two slots needs a parse,
         * while a plain string compare such as "09:30" < "10:00" works only while both values keep
         * two digits each.
         */
        private String startTime;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    /** The branch's opening hours on one day of the week (workingDay such as "Monday"). */
    public static class OperatingHoursDetail implements Serializable {
        private String workingDay;
        /**
         * The working-day marker is a string, not a boolean, so callers compare its text, and a
         * null value is not false.
         */
        private String isWorkingDay;
        private String startTime;
        private String endTime;

        public String getWorkingDay() {
            return workingDay;
        }

        public String getIsWorkingDay() {
            return isWorkingDay;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
