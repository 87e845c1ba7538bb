package com.dorbetor.mobile.models.booking;

import java.io.Serializable;
import java.util.List;

// Model of the StaffTimeScheduleResponse payload: the fields the screens read and write.
public class StaffTimeScheduleResponse implements Serializable {

    private List<Object> staffTimeScheduleResponses;
    private List<Object> operatingHoursDetails;
    private boolean holiday;
    private HolidayDetails holidayDetails;

    public List<Object> getStaffTimeScheduleResponses() {
        return staffTimeScheduleResponses;
    }

    public void setStaffTimeScheduleResponses(List<Object> staffTimeScheduleResponses) {
        this.staffTimeScheduleResponses = staffTimeScheduleResponses;
    }

    public List<Object> getOperatingHoursDetails() {
        return operatingHoursDetails;
    }

    public void setOperatingHoursDetails(List<Object> operatingHoursDetails) {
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

    public static class HolidayDetails implements Serializable {
        private List<Object> timeSlots;

        public List<Object> getTimeSlots() {
            return timeSlots;
        }
    }
}
