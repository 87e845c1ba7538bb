/*
 * Drives a booking screen where the user picks a staff member, a date and a time for a service,
 * sees that day's schedule as a grid, and then moves on to the booking-details screen. onCreate
 * reads the booking data from the intent, loads the staff list into the spinner and wires up the
 * listeners. Choosing a staff member or a date fetches the staff schedule into scheduleResponse.
 * populateSchedule then fills the opening-hour fields and dayOfWeek, which the time picker and the
 * validation checks read later, so a schedule must load before a time can be picked. Saving runs
 * confirmBooking, then validateBooking, then the server availability check, and ends in
 * openBookingDetails, which starts ActBookingDetails with every chosen value as an intent extra.
 */
package com.dorbetor.mobile.ui.booking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.booking.AvailableStaff;
import com.dorbetor.mobile.models.booking.ShopResponse;
import com.dorbetor.mobile.models.booking.StaffTimeScheduleResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import api.ResponseCode;
import app.format.DateUtils;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;
import ui.swipe.CompatRangeTimePickerDialog;
import ui.swipe.RangeTimePickerDialog;
import merchant.service.ConfirmClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Display a list of staff in a particular outlet/merchant
 * if no staff is chosen, applicable for any of the available staff
 */

public class ActBooking extends ActCommon {


    /**
     * Header labels for the chosen month/year and weekday; dayText also shows the not-available
     * message in red for a non-working day.
     */
    TextView monthText, dayText;
    /**
     * Opening hours of the selected day, set by populateSchedule from "HH:mm" strings. The two
     * slot fields hold minutes divided by 5, and endMinute holds the raw closing minute. Values
     * stay from the last working day parsed when the current day has no working entry.
     */
    int startHour=0, endHour=0, endMinuteSlot=0, startMinuteSlot=0, endMinute=0;
    TextView serviceText, serviceDurationText;
    /**
     * Date text in "dd MMM yyyy" form from the date picker, sent on as the "appDate" extra.
     * Because it is static, it is shared by every instance of this activity.
     */
    static String displayedDate;
    Spinner staffSpinner;
    CheckBox merchantAllowCheckBox;
    /**
     * Index 0 is a placeholder with id -1 and index 1 is the "Any" entry. Server staff follow from
     * index 2, so spinner positions index this list directly.
     */
    ArrayList<AvailableStaff> staffList;
    TextInputEditText timeInput ;
    TextInputEditText dateInput ;
    TextInputLayout dateLayout, timeLayout;
    RelativeLayout dateContainer, timeContainer;
    /**
     * selectedDate is "yyyy-MM-dd" and selectedTime is "HH:mm:ss"; both are joined to build the
     * appointment timestamp. allowMerchantToChange holds "Y" or "N". dayOfWeek is the English day
     * name used to find that day's operating-hours entry.
     */
    String selectedDate, selectedTime, allowMerchantToChange, dayOfWeek;
    /**
     * Last schedule parsed from the server. It is stored even when the grid is not drawn, and the
     * time picker and isNonWorkingDay read it afterwards.
     */
    StaffTimeScheduleResponse scheduleResponse;
    ListView scheduleListView;
    /**
     * displayTime is the "HH:mm" text from the time picker, sent as "appTime".
     */
    String displayTime,serviceDuration;
    TextView saveButton;


    /**
     * Runs the checks in order and shows only the first failure; the availability request is sent
     * only when every check passes. The time and date checks read the input text, and the later
     * checks read selectedTime, the opening-hour fields and scheduleResponse.
     */
    private void validateBooking(String latitude, String longitude, String contactNo, String merchantId, String branchId, String merchantName,
                                String merchantLogo, int serviceId, String bookingFee, String serviceName, int merchantIdint, int branchIdint) throws ParseException {

        // Position 0 is the "select staff" placeholder, so it counts as no staff chosen.
        if (staffSpinner.getSelectedItemPosition() == 0) {
            showMessage(getString(R.string.error), getString(R.string.please_select_staffMember), MessageType.ERROR, getString(R.string.close));

        }else if (timeInput.getText().toString().isEmpty()){
            showMessage(getString(R.string.error), getString(R.string.please_select_time), MessageType.ERROR, getString(R.string.close));

        }else if (dateInput.getText().toString().isEmpty()){
            showMessage(getString(R.string.error), getString(R.string.please_select_a_date), MessageType.ERROR, getString(R.string.close));

        }else if (isTimeOutsideHours()){
            showMessage(getString(R.string.error), getString(R.string.time_causes), MessageType.ERROR, getString(R.string.close));

        }else if (isNonWorkingDay()){
            showMessage(getString(R.string.error), getString(R.string.non_working_day), MessageType.ERROR, getString(R.string.close));

        }else{
            checkAvailability(latitude, longitude, contactNo, merchantId, branchId, merchantName,
                    merchantLogo, serviceId, bookingFee, serviceName, merchantIdint,branchIdint);
        }

    }


    /**
     *  Display staff schedule for a specific date
     * @param selectedDate: chosen date for which schedule is to be displayed
     */
    private void loadStaffSchedule(final int merchantId, int staffId, int branchId, final String selectedDate){

        // The schedule URL comes from the app settings, and the same account token used by every
        // request here goes with it.
        String url = app.getSettings().staffScheduleUrl(merchantId, staffId, branchId, selectedDate);
        String token = AccountHelper.getSettingValue(ActBooking.this);

        // The progress indicator is turned off first thing in the callback, whatever the response
        // code.
        showProgress(true);
        app.getApiClient(ActBooking.this).get(null, url, token, new ResponseListener() {

            @Override
            public void onResponse(String url, int responseCode) {
                showProgress(false);

                Gson gson = new Gson();
                // The callback's first parameter, named url, holds the response body, which is why
                // it is passed to Gson. A 200 response is unwrapped twice: first the envelope,
                // then its response object as the schedule.
                if (responseCode == 200){

                    IpayResponseObject response = gson.fromJson(url, IpayResponseObject.class);
                    // Kept in the field even when the grid is skipped below, so the time-picker
                    // listener can still check operating hours.
                    scheduleResponse= gson.fromJson(response.getResponseObject(), StaffTimeScheduleResponse.class);


                    // Uses the selectedDate parameter, not the field. The grid is drawn only for a
                    // real staff choice and a known date; a staff choice made before any date
                    // still fetches a schedule but leaves the grid untouched.
                    if (staffSpinner.getSelectedItemPosition() != 0 && selectedDate!=null) {
                        try {
                            populateSchedule(scheduleResponse);
                        } catch (ParseException e) {
                            // A date that fails to parse in populateSchedule is only logged, and
                            // the grid keeps whatever it showed before.
                            e.printStackTrace();
                        }
                    }

                }else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }

            }
        });
    }


    /**
     * Check staff availability using chosen date, time and service
     */
    private void checkAvailability(final String latitude, final String longitude, final String contactNo, final String merchantId, final String branchId,
                                  final String merchantName, final String merchantLogo, final int serviceId,final String bookingFee,
                                  final String serviceName, int merchantIdint, int branchIdint) {
        // Joins date and time, for example "yyyy-MM-dd" plus "HH:mm:ss", and reformats the result
        // to "dd-MM-yyyy HH:mm". On a ParseException the value stays null and is still passed on
        // to toUrlDateTime.
        String startTimeStamp = null;
        try {
            startTimeStamp =  DateUtils.reformatDate(selectedDate+" "+selectedTime,"yyyy-MM-dd HH:mm:ss","dd-MM-yyyy HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The availability request passes true as the second argument to toUrlDateTime, while
        // openBookingDetails passes false for the extra it sends.
        startTimeStamp = DateUtils.toUrlDateTime(startTimeStamp, true);

        // validateBooking has already rejected position 0 on this path, so the id always comes
        // from the list. The "Any" entry sends whatever id that object holds.
        int staffId = 0;
        if (staffSpinner.getSelectedItemPosition() != 0)
            staffId = staffList.get(staffSpinner.getSelectedItemPosition()).getId();


        // The query parameters are appended straight after the base URL with no separator in front
        // of appointmentDateTime, so they attach to whatever the base URL ends with.
        String url = app.getSettings().staffAvailabilityUrl(merchantIdint, branchIdint) +
                "appointmentDateTime=" +startTimeStamp+"&serviceId="+serviceId+"&staffId="+staffId;


        String token = AccountHelper.getSettingValue(ActBooking.this);

        showProgress(true);
        app.getApiClient(ActBooking.this).get(null, url, token, new ResponseListener() {

            @Override
            public void onResponse(String url, int responseCode) {
                showProgress(false);

                if (responseCode == 200) {

                    Gson gson = new Gson();
                    IpayResponseObject response = gson.fromJson(url, IpayResponseObject.class);

                    // A successful envelope carries a ShopResponse. Any other response code is
                    // read as an IpayError taken from the same response object.
                    if (ResponseCode.success.matches(response.getResponseCode())){
                        ShopResponse shopResponse = gson.fromJson(response.getResponseObject(), ShopResponse.class);
                        // Only status "Y", in any letter case, continues to the details screen.
                        // Any other status shows the same message as a time outside opening hours.
                        if (shopResponse.getStatus().equalsIgnoreCase("Y")){
                            openBookingDetails(latitude, longitude, contactNo, merchantId, branchId, merchantName, merchantLogo, serviceId,
                                    bookingFee, serviceName);
                        }else {
                            showMessage(getString(R.string.error), getString(R.string.time_causes), MessageType.ERROR, getString(R.string.close));

                        }
                    } else {
                        IpayError error = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                        // Error code "504" gets the connection dialog instead of a plain error
                        // message. Other errors show the server's message, or the generic server
                        // error when that message is null.
                        if ("504".equalsIgnoreCase(error.getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, getString(R.string.close));

                        }else{
                            if (error.getErrorMessage() != null)
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            else
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

                        }
                    }


                } else {
                    // A non-200 HTTP status skips the body entirely and shows the generic server
                    // error.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

                }


            }
        });

    }

    /**
     * Validate the chosen booking details before checking availability
     */
    private void confirmBooking(final String latitude, final String longitude, final String contactNo, final String merchantId, final String branchId,
                                final String merchantName, final String merchantLogo, final int serviceId,final String bookingFee,
                                final String serviceName, int merchantIdint, int branchIdint, View v) {

        // Validation is the only step here. A ParseException from it is only logged, so the user
        // sees no message in that case.
        try {
            validateBooking(latitude, longitude, contactNo, merchantId, branchId,
                    merchantName, merchantLogo, serviceId, bookingFee, serviceName, merchantIdint,branchIdint);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    private void openBookingDetails(final String latitude, final String longitude, final String contactNo, final String merchantId, final String branchId,
                                          final String merchantName, final String merchantLogo, final int serviceId, final String bookingFee, final String serviceName){

        // Builds the same "dd-MM-yyyy HH:mm" timestamp as checkAvailability but converts it with
        // false, and the result travels as the "dateTime" extra.
        String startTimeStamp = null;
        try {
            startTimeStamp =  DateUtils.reformatDate(selectedDate+" "+selectedTime,"yyyy-MM-dd HH:mm:ss","dd-MM-yyyy HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        startTimeStamp = DateUtils.toUrlDateTime(startTimeStamp, false);

        // Each value the details screen needs goes in by key. The ids travel as strings, the
        // service id as an int under "merchantServiceId", and the date and time both in display
        // form and as a timestamp.
        Intent newBookingIntent = new Intent(ActBooking.this, ActBookingDetails.class);
        newBookingIntent.putExtra("latitude", latitude);
        newBookingIntent.putExtra("longitude", longitude);
        newBookingIntent.putExtra("contactNo", contactNo);
        newBookingIntent.putExtra("merchantId",merchantId);
        newBookingIntent.putExtra("branchId", branchId);
        newBookingIntent.putExtra("merchantName", merchantName);
        newBookingIntent.putExtra("merchantLogo", merchantLogo);
        newBookingIntent.putExtra("merchantServiceId", serviceId);
        newBookingIntent.putExtra("bookingFee", bookingFee);
        newBookingIntent.putExtra("serviceName", serviceName);
        newBookingIntent.putExtra("allowMerchantToChange", allowMerchantToChange);
        newBookingIntent.putExtra("appDate", displayedDate);
        newBookingIntent.putExtra("appTime", displayTime);
        newBookingIntent.putExtra("dateTime", startTimeStamp);

        // Staff id and name are added only for a non-placeholder position. The validation before
        // this call means that is the case on this path, including for the "Any" entry.
        if (staffSpinner.getSelectedItemPosition() != 0){
            newBookingIntent.putExtra("merchantStaffId", staffList.get(staffSpinner.getSelectedItemPosition()).getId());
            newBookingIntent.putExtra("staffName", staffList.get(staffSpinner.getSelectedItemPosition()).getName());
        }

        startActivity(newBookingIntent);

    }


    /**
     * Display all time slots available on a particular day based on opening and closing hours
     * Marks booked slots, holiday slots and the time outside the opening hours
     */
    private void populateSchedule(StaffTimeScheduleResponse scheduleResponse) throws ParseException {

        // A null schedule leaves the grid and the opening-hour fields unchanged.
        if (scheduleResponse != null ){
            // The date is parsed in the default locale, but the day name is formatted in English
            // so it can be compared with the server's working-day names.
            Date startDate = new SimpleDateFormat("yyyy-MM-dd").parse(selectedDate);
            SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            dayOfWeek = dayNameFormat.format(startDate);


            // totalTimeSlots sizes the booked-slot arrays. workingHours is the number of hour
            // rows, and stays 0 unless a working day matches.
            int totalTimeSlots = 0, length = 0,workingHours=0;

            if (scheduleResponse.getStaffTimeScheduleResponses() != null){
                //total scheduled time slots
                for (int i = 0; i < scheduleResponse.getStaffTimeScheduleResponses().size(); i++){

                    // The inner loop only reassigns length to the slot-list size, so each entry
                    // adds its slot count. For example, entries with 2 and 3 slots give 5, and an
                    // empty list adds 0.
                    length = 0;
                    for (int u = 0; u < scheduleResponse.getStaffTimeScheduleResponses().get(i).getTimeSlots().size(); u++){
                        length = scheduleResponse.getStaffTimeScheduleResponses().get(i).getTimeSlots().size();
                    }
                    totalTimeSlots +=length;
                }

            }

            // Example: a working day from "09:30" to "18:15" gives startHour 9, endHour 18,
            // startMinuteSlot 6, endMinuteSlot 3, endMinute 15, and workingHours 10 rows from
            // 09:00 to 18:00. Splitting on ":" needs at least an hour and a minute part.
            if (scheduleResponse.getOperatingHoursDetails() != null) {
                for (int i = 0; i < scheduleResponse.getOperatingHoursDetails().size(); i++) {
                    if (scheduleResponse.getOperatingHoursDetails().get(i).getWorkingDay().equals(dayOfWeek)) {
                        if (scheduleResponse.getOperatingHoursDetails().get(i).getIsWorkingDay().equals("Y")){
                            String[] opStartTime = scheduleResponse.getOperatingHoursDetails().get(i).getStartTime().split(":");
                            String[] opEndTime = scheduleResponse.getOperatingHoursDetails().get(i).getEndTime().split(":");

                            startHour = Integer.parseInt(opStartTime[0]);
                            endHour = Integer.parseInt(opEndTime[0]);
                            startMinuteSlot = Integer.parseInt(opStartTime[1])/5;
                            endMinuteSlot = Integer.parseInt(opEndTime[1])/5;
                            endMinute = Integer.parseInt(opEndTime[1]);
                            workingHours = (endHour - startHour) + 1;
                            dayText.setTextColor(getResources().getColor(R.color.black));
                        }else if (scheduleResponse.getOperatingHoursDetails().get(i).getIsWorkingDay().equals("N")){
                            dayText.setText(getString(R.string.date_is_not_available));
                            dayText.setTextColor(getResources().getColor(R.color.red_text));
                        }

                    }
                }
            }

            // one row of 60dp per working hour, plus one
            LinearLayout hourList = (LinearLayout)findViewById(R.id.ltCalenderView);
            ViewGroup.LayoutParams params = hourList.getLayoutParams();

            if (workingHours > 0) {
                // Each row takes 60dp, plus one extra row's height; for example, 10 working hours
                // make a 660dp list, converted to pixels for the screen density.
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (workingHours + 1) * 60, getResources().getDisplayMetrics());
                hourList.setLayoutParams(params);
                hourList.setVisibility(View.VISIBLE);
            }else{
                hourList.setVisibility(View.GONE);
            }

        //total holiday time slots
        int totalAvailableTimeSlot=0;
            // Holiday slots are counted only when the response is flagged as a holiday. If not,
            // every holiday array below has length 0 and the adapter paints no holiday cells.
            if (scheduleResponse.isHoliday())
              totalAvailableTimeSlot = scheduleResponse.getHolidayDetails().getTimeSlots().size();


            // These three arrays are filled in step by the same counter, one index per booked slot
            // across all schedule entries.
            int[] bookedStartSlot = new int[totalTimeSlots];
            int[] bookedLength  = new int[totalTimeSlots];
            String[] bookedStartHour = new String[totalTimeSlots];


            String[] hours = new String[workingHours];

       //Holiday Slots
            int[] holidayLength  = new int[totalAvailableTimeSlot];

            int[] holidayStart = new int[totalAvailableTimeSlot];
            String[] holidayStartHour = new String[totalAvailableTimeSlot];
            String[] holidayStartTime = new String[totalAvailableTimeSlot];


            // Row labels run from the opening hour in whole hours, zero-padded to match the
            // booked-slot labels. For example, startHour 9 with 10 rows gives "09:00" through
            // "18:00".
            for (int i = 0; i < workingHours; i++) {
                hours[i] = startHour + i < 10 ? "0" + (startHour + i) + ":00" : (startHour + i) + ":00";

            }


            int totalCounter=0;
            if (scheduleResponse.getStaffTimeScheduleResponses() != null) {
                //total scheduled time slots
                for (int i = 0; i < scheduleResponse.getStaffTimeScheduleResponses().size(); i++) {

                    for (int u = 0; u < scheduleResponse.getStaffTimeScheduleResponses().get(i).getTimeSlots().size(); u++) {
                        //time start
                        String starTime = scheduleResponse.getStaffTimeScheduleResponses().get(i).getTimeSlots().get(u).getStartTime();
                        //time end
                        String endTime = scheduleResponse.getStaffTimeScheduleResponses().get(i).getTimeSlots().get(u).getEndTime();

                        // With the "HH:mm" pattern only the hour and minute are read, so start and
                        // end fall on the same base day and their difference is the slot's
                        // duration.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        Date date = simpleDateFormat.parse(starTime);
                        int start = (date.getHours());
                        // The start minute is first divided into 5-minute cells and then adjusted
                        // by the remainder. A remainder of 0, 1 or 2 keeps the cell, and a
                        // remainder of 3 or 4 moves forward one cell. For
                        // example, 13 minutes gives 2+1 = 3, and 11 minutes gives 2.
                        int minuteSlot = date.getMinutes() / 5;

                        if (date.getMinutes() % 5 == 0)
                         bookedStartSlot[totalCounter] = minuteSlot;

                        else if (date.getMinutes() % 5 == 1) {
                            minuteSlot=(date.getMinutes() - 1) / 5;
                            bookedStartSlot[totalCounter] = minuteSlot;
                        } else if (date.getMinutes() % 5 == 2) {
                            minuteSlot=(date.getMinutes() - 2) / 5;
                            bookedStartSlot[totalCounter] = minuteSlot;
                        } else if (date.getMinutes() % 5 == 3) {
                            minuteSlot = minuteSlot + 1;
                            bookedStartSlot[totalCounter] = minuteSlot;
                        } else if (date.getMinutes() % 5 == 4) {
                            minuteSlot = minuteSlot + 1;
                            bookedStartSlot[totalCounter] = minuteSlot;
                        }

                        // The duration in minutes is turned into 5-minute cells. A remainder of 1
                        // or 2 rounds down and a remainder of 3 or 4 rounds up. For example, 47
                        // minutes gives (47-2)/5 = 9 cells, and 48 minutes gives (48+2)/5 = 10.
                        long mills = simpleDateFormat.parse(endTime).getTime() - date.getTime();
                        int lengths = (int) (mills / (1000 * 60));
                        if(lengths % 5==0){
                            bookedLength[totalCounter] = (int) (mills/ (1000*60*5));
                        }else if(lengths % 5==1){
                            bookedLength[totalCounter] = (lengths - 1) / 5;
                        } else if(lengths % 5==2){
                            bookedLength[totalCounter] = (lengths - 2)/ 5;
                        } else if(lengths % 5==3){
                            bookedLength[totalCounter] = (lengths + 2)/ 5;
                        } else if(lengths % 5==4){
                            bookedLength[totalCounter] = (lengths + 1)/ 5;
                        }

                        // Only the start hour is kept here. It is matched to a grid row, and the
                        // start cell then places the booking inside that row.
                        bookedStartHour[totalCounter] = String.valueOf(start);

                        totalCounter++;

                    }
                }
            }
            //formatted start hours of the booked time slots
            int[] convertedBookedSTime = new int[totalTimeSlots];
            // Each hour is turned back into an int and then padded to "HH:00", so it can be
            // compared by string with the row labels. For example, 9 becomes "09:00" and 14
            // becomes "14:00".
            for (int u = 0; u < totalTimeSlots; u++) {
                convertedBookedSTime[u] = Integer.parseInt(bookedStartHour[u]);
            }
            String formattedBookedSTime[] = new String[totalTimeSlots];
            for (int u = 0; u < totalTimeSlots; u++) {
                formattedBookedSTime[u] = convertedBookedSTime[u] < 10 ? "0" + convertedBookedSTime[u] + ":00" : convertedBookedSTime[u] + ":00";
            }

            //Holiday Schedule
            totalCounter=0;
            // Holiday slots go through the same start-cell rounding and length rounding as booked
            // slots, using a counter reset to 0.
            if (scheduleResponse.isHoliday()) {
                for (int u = 0; u < scheduleResponse.getHolidayDetails().getTimeSlots().size(); u++) {
                    //time start
                    String starTime = scheduleResponse.getHolidayDetails().getTimeSlots().get(u).getStartTime();
                    //time end
                    String endTime = scheduleResponse.getHolidayDetails().getTimeSlots().get(u).getEndTime();

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    Date date = simpleDateFormat.parse(starTime);
                    int start = (date.getHours());
                    holidayStart[totalCounter] = date.getMinutes() / 5;
                    int minuteSlot = date.getMinutes() / 5;

                    if (date.getMinutes() % 5 == 0)
                        holidayStart[totalCounter] = minuteSlot;

                    else if (date.getMinutes() % 5 == 1) {
                        minuteSlot=(date.getMinutes() - 1) / 5;
                        holidayStart[totalCounter] = minuteSlot;
                    } else if (date.getMinutes() % 5 == 2) {
                        minuteSlot=(date.getMinutes() - 2) / 5;
                        holidayStart[totalCounter] = minuteSlot;
                    } else if (date.getMinutes() % 5 == 3) {
                        minuteSlot = minuteSlot + 1;
                        holidayStart[totalCounter] = minuteSlot;
                    } else if (date.getMinutes() % 5 == 4) {
                        minuteSlot = minuteSlot + 1;
                        holidayStart[totalCounter] = minuteSlot;
                    }

                    long mills = simpleDateFormat.parse(endTime).getTime() - date.getTime();
                    int lengths = (int) (mills / (1000 * 60));
                    if(lengths % 5==0){
                        holidayLength[totalCounter] = (int) (mills/ (1000*60*5));
                    }else if(lengths % 5==1){
                        holidayLength[totalCounter] = (lengths - 1) / 5;
                    } else if(lengths % 5==2){
                        holidayLength[totalCounter] = (lengths - 2)/ 5;
                    } else if(lengths % 5==3){
                        holidayLength[totalCounter] = (lengths + 2)/ 5;
                    } else if(lengths % 5==4){
                        holidayLength[totalCounter] = (lengths + 1)/ 5;
                    }

                    holidayStartHour[totalCounter] = String.valueOf(start);

                    totalCounter++;

                }
                // As for booked slots, each holiday start hour becomes an "HH:00" label that the
                // adapter matches against row labels.
                int[] convertedStartTime = new int[totalAvailableTimeSlot];
                for (int u = 0; u < totalAvailableTimeSlot; u++) {
                    convertedStartTime[u] = Integer.parseInt(holidayStartHour[u]);
                }
                for (int u = 0; u < totalAvailableTimeSlot; u++) {
                    holidayStartTime[u] = convertedStartTime[u] < 10 ? "0" + convertedStartTime[u] + ":00" : convertedStartTime[u] + ":00";
                }
            }

            // The order of the arguments sets each one's meaning. bookedLength goes in as
            // bookedTimeBlock, the "HH:00" labels as bookedSTime, and the start cells as
            // bookedEndTime. Likewise, holidayLength goes in as holiday_slot_block and the holiday
            // labels as holiday_endTime.
            HourSlotAdapter hourAdapter = new HourSlotAdapter(ActBooking.this, R.layout.booking_schedule_hour_view_item, hours, bookedLength, formattedBookedSTime,
                    bookedStartSlot, holidayLength, holidayStartTime, holidayStart, startMinuteSlot, endMinuteSlot);
            scheduleListView.setAdapter(hourAdapter);
        }
    }


    /**
     * Pick a date no more than one month ahead
     */
    private void showDatePicker(final int merchantId, final int branchId){
        // Year, month and day are read before the calendar is moved a month ahead below, so the
        // dialog still opens on today.
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


        //PICKER
        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedYear,
                                  int selectedMonth, int selectedDay) {

                // Only year, month and day are set, so the calendar keeps the current time of day;
                // the formats below use only the date.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                String newDate = DateFormat.format("dd MMM yyyy",calendar).toString();
                // The display form and the "yyyy-MM-dd" form are stored separately. The second is
                // the one sent to the server and parsed by populateSchedule and showTimePicker.
                selectedDate =  DateFormat.format("yyyy-MM-dd",calendar).toString();
                dateInput.setText(newDate);
                displayedDate=newDate;

                // Uses the spinner's current position. A missing list or the placeholder (id -1)
                // gives a negative id, so no schedule is fetched until a staff member is chosen.
                int staffId =  staffList != null ? staffList.get(staffSpinner.getSelectedItemPosition()).getId() : -1;

                if (staffId >= 0){
                    loadStaffSchedule(merchantId, staffId, branchId, selectedDate);
                }

                Date myDate =  calendar.getTime();

                // The header uses the device's default locale, unlike dayOfWeek, which is always
                // English.
                String nameOfDay = new SimpleDateFormat("EEEE").format(myDate).toUpperCase();
                String monthOfName = new SimpleDateFormat("MMMM").format(myDate);
                String yearOfName = new SimpleDateFormat("yyyy").format(myDate).toUpperCase();

                monthText.setText(monthOfName+" "+yearOfName);
                dayText.setText(nameOfDay);
            }
        },mYear, mMonth, mDay);


        // The latest pickable date is one month from now. The earliest is now minus one second, so
        // today itself can still be picked.
        mcurrentDate.add(Calendar.MONTH, 1);
        long minDate = System.currentTimeMillis() - 1000;
        long maxDate = mcurrentDate.getTimeInMillis();


        mDatePicker.getDatePicker().setMinDate(minDate);
        mDatePicker.getDatePicker().setMaxDate(maxDate);


        mDatePicker.show();
    }

    private void showTimePicker(){
        // Today the picker starts from the next hour within the opening hours,
        // on other days it covers the whole opening hours

        Calendar mcurrentTime = Calendar.getInstance();
        int currentHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd");
        String dateToday = DateFormat.format("yyyy-MM-dd",new Date()).toString();
        int addMinute=0;

        //start minute of the selected day's opening hours
        if (scheduleResponse.getOperatingHoursDetails() != null) {
            for (int i = 0; i < scheduleResponse.getOperatingHoursDetails().size(); i++) {
                if (scheduleResponse.getOperatingHoursDetails().get(i).getWorkingDay().equals(dayOfWeek)) {
                    if (scheduleResponse.getOperatingHoursDetails().get(i).getIsWorkingDay().equals("Y")) {
                        String[] opStartTime = scheduleResponse.getOperatingHoursDetails().get(i).getStartTime().split(":");

                        addMinute = Integer.parseInt(opStartTime[1]);

                    }
                }
            }
        }

        // Defaults give an upper bound of 23:59, and a lower-bound minute equal to the opening
        // minute.
        int appMinute_end=59, eMinute=0, sMinute=addMinute;
        int sHour, eHour=23, pickerHour;
        try {
            Date startTime = formattedDate.parse(selectedDate);
            Date todaysDate = formattedDate.parse(dateToday);
            int comparing = todaysDate.compareTo(startTime);
            // Dates are compared at day precision because both strings were parsed without a time
            // part. Only today gets the "next hour" start; later dates use the opening hours.
            if (comparing == 0){
                pickerHour=currentHour+1;
                //round the current minute up to a multiple of 5
                if (minute % 5 == 0)
                    eMinute=minute;

                else if (minute % 5 == 4) {
                    eMinute=minute+1;
                } else if (minute % 5 == 3) {
                    eMinute=minute+2;
                } else if (minute % 5 == 2) {
                    eMinute=minute+3;
                } else if (minute % 5 == 1) {
                    eMinute=minute+4;
                }

                // Minutes from 56 to 59 round up to 60, so the start moves one more hour ahead
                // with minute 0. For example, 14:57 gives a start of 16:00, while 14:37 gives
                // 15:40.
                if (eMinute == 60){
                    pickerHour = pickerHour+1;
                    sMinute=0;
                } else {
                    sMinute=eMinute;
                }

                // If the shop opens later than the computed start, the start becomes the opening
                // hour, and the minute becomes the opening minute.
                if (startHour > pickerHour){
                    sHour = startHour;
                    sMinute=addMinute;
                }else {
                    if (startHour==pickerHour && addMinute > minute){
                        sMinute=addMinute;
                    }
                    sHour = pickerHour;
                }

                // When the computed start is past the closing hour, the upper bound becomes the
                // closing time. In the closing hour itself, the closing minute is used only if it
                // is after the current minute; otherwise the bound stays at minute 59.
                if (endHour < pickerHour) {
                    eHour=endHour;
                    appMinute_end=endMinute;
                } else if (endHour == pickerHour) {
                    eHour=endHour;
                    if (endMinute > minute){
                        appMinute_end=endMinute;
                    }
                }

            }else {
                // On any day other than today, the picker opens at the opening hour and runs from
                // the opening time to the closing time.
                sHour = startHour;
                pickerHour = startHour;
                eHour = endHour;
                appMinute_end=endMinute;
            }
        } catch (ParseException e) {
            // If either date fails to parse, the picker opens at the current hour with a lower
            // bound of 00:00 and the default upper bound of 23:59.
            e.printStackTrace();
            pickerHour = currentHour;
            sHour = 0;
            sMinute = 0;
        }
        // The API level picks which range-picker dialog is used. Both get the same start values
        // and bounds, and both have the same callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (eMinute == 56){
                sHour = pickerHour + 1;
                pickerHour = sHour;
                sMinute=0;
            }

            RangeTimePickerDialog timePickerDialog = new RangeTimePickerDialog(ActBooking.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                    Calendar calendar = Calendar.getInstance();
                    // Only hour and minute matter here, since only "HH:mm" and "HH:mm:ss" are
                    // formatted. For example, 9 and 5 give "09:05" and "09:05:00".
                    calendar.set(0, 0, 0, selectedHour, selectedMinute);

                    String entTime =  DateFormat.format("HH:mm",calendar).toString();
                    selectedTime = DateFormat.format("HH:mm:ss",calendar).toString();

                    timeInput.setText(entTime);


                    displayTime=entTime;
                }
            }, pickerHour, sMinute, true);


            // The earliest time allowed is sHour:sMinute and the latest is eHour:appMinute_end.
            timePickerDialog.setMin(sHour, sMinute);
            timePickerDialog.setMax(eHour, appMinute_end);

            timePickerDialog.show();
        } else {
            CompatRangeTimePickerDialog timePickerDialog = new CompatRangeTimePickerDialog(ActBooking.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(0, 0, 0, selectedHour, selectedMinute);

                    String entTime =  DateFormat.format("HH:mm",calendar).toString();
                    selectedTime = DateFormat.format("HH:mm:ss",calendar).toString();

                    timeInput.setText(entTime);

                    displayTime=entTime;
                }
            }, pickerHour, sMinute, true);



            timePickerDialog.setMin(sHour, sMinute);
            timePickerDialog.setMax(eHour, appMinute_end);

            timePickerDialog.show();
        }
    }

    /**
     * Flags a time before the opening time or after the closing time. For hours 09:30 to 18:15,
     * 09:20 and 18:20 are flagged while 09:30 and 18:15 pass. The opening minute is checked as
     * startMinuteSlot*5, so an opening at 09:32 is checked as 09:30.
     */
    private boolean isTimeOutsideHours(){
        boolean timeResult = false;
        SimpleDateFormat format = new SimpleDateFormat ("HH:mm:ss");
        Date date=null;
        try {
            date = format.parse(selectedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An opening hour of 0 skips every check, so with midnight opening or no opening hours
        // loaded, no time is ever flagged.
        if (startHour > 0){
            if (date.getHours() <startHour)
                timeResult = true;
            else if (date.getHours() == startHour && date.getMinutes() < startMinuteSlot * 5){
                timeResult=true;
            }else if (date.getHours() == endHour && date.getMinutes() > endMinute){
                timeResult=true;
            }else if(date.getHours() > endHour)
                timeResult = true;
        }

        return timeResult;
    }

    /**
     * True only when the entry matching dayOfWeek is marked "N". A missing list or a day with no
     * matching entry counts as a working day.
     */
    private boolean isNonWorkingDay(){
        boolean dayResult = false;

        if (scheduleResponse.getOperatingHoursDetails() != null) {
            for (int i = 0; i < scheduleResponse.getOperatingHoursDetails().size(); i++) {
                if (scheduleResponse.getOperatingHoursDetails().get(i).getWorkingDay().equals(dayOfWeek)){
                    if (scheduleResponse.getOperatingHoursDetails().get(i).getIsWorkingDay().equals("N")) {
                        dayResult = true;
                    }
                }
            }
        }

        return dayResult;
    }

    /**
     * Views of one hour row: the hour label and twelve cells, where cell k covers minutes 5(k-1)
     * to 5k of that hour.
     */
    class HourSlotHolder {
        TextView time;
        LinearLayout hourContainer;
        TextView hourSlot1,hourSlot2,hourSlot3,hourSlot4,hourSlot5,hourSlot6,hourSlot7,hourSlot8,hourSlot9,hourSlot10, hourSlot11, hourSlot12;

    }

    /**
     * Builds one row per hour label and colours the cells that fall before opening, after closing,
     * booked (red) or in a holiday (grey).
     */
    class HourSlotAdapter extends ArrayAdapter {

        Context context;
        int layoutResourceId;
        String hours[] = null;
        String bookedSTime[] = null;
        int bookedTimeBlock[] = null;
        int bookedEndTime[] = null;

        int holiday_slot_block[] = null;
        String holiday_endTime[] = null;
        int holidayStart[] = null;
        int endMinuteSlot, startMinuteSlot;

        public HourSlotAdapter(Context context, int layoutResourceId, String[] hours,int[] bookedTimeBlock, String[] bookedSTime,
                               int[] bookedEndTime, int[] holiday_slot_block, String[] holiday_endTime, int[] holidayStart, int startMinuteSlot, int endMinuteSlot) {
            super(context, layoutResourceId,hours);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.hours = hours;
            this.bookedTimeBlock =  bookedTimeBlock;
            this.bookedSTime = bookedSTime;
            this.bookedEndTime = bookedEndTime;
            this.holiday_slot_block = holiday_slot_block;
            this.holiday_endTime = holiday_endTime;
            this.holidayStart = holidayStart;
            this.startMinuteSlot = startMinuteSlot;
            this.endMinuteSlot = endMinuteSlot;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so cell colours
            // always start from the layout defaults and never carry over from another hour.
            View row = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
            HourSlotHolder holder = null;

            if (row != null) {

                holder = new HourSlotHolder();

                holder.time = (TextView) row.findViewById(R.id.tvTime);
                holder.hourContainer = (LinearLayout)row.findViewById(R.id.lytHour);
                holder.hourSlot1 = (TextView)row.findViewById(R.id.tvHourSlot1);
                holder.hourSlot2 = (TextView)row.findViewById(R.id.tvHourSlot2);
                holder.hourSlot3 = (TextView)row.findViewById(R.id.tvHourSlot3);
                holder.hourSlot4 = (TextView)row.findViewById(R.id.tvHourSlot4);
                holder.hourSlot5 = (TextView)row.findViewById(R.id.tvHourSlot5);
                holder.hourSlot6 = (TextView)row.findViewById(R.id.tvHourSlot6);
                holder.hourSlot7 = (TextView)row.findViewById(R.id.tvHourSlot7);
                holder.hourSlot8 = (TextView)row.findViewById(R.id.tvHourSlot8);
                holder.hourSlot9 = (TextView)row.findViewById(R.id.tvHourSlot9);
                holder.hourSlot10 = (TextView)row.findViewById(R.id.tvHourSlot10);
                holder.hourSlot11 = (TextView)row.findViewById(R.id.tvHourSlot11);
                holder.hourSlot12 = (TextView)row.findViewById(R.id.tvHourSlot12);

                row.setTag(holder);
            } else {
                holder = (HourSlotHolder) row.getTag();
            }



            holder.time.setText(hours[position]);

            //grey out the slots before opening and after closing
            if (startMinuteSlot > 0) {
                // The first row is found by comparing its label with hours[0]. Cells 1 to
                // startMinuteSlot are greyed; for an opening at 09:30, cells 1 to 6 (minutes 0 to
                // 30) turn grey.
                if (hours[position].equals(hours[0])) {
                    for (int k = (startMinuteSlot); k > 0; --k) {
                        if (k == 1) {
                            holder.hourSlot1.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 2) {
                            holder.hourSlot2.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 3) {
                            holder.hourSlot3.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 4) {
                            holder.hourSlot4.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 5) {
                            holder.hourSlot5.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 6) {
                            holder.hourSlot6.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 7) {
                            holder.hourSlot7.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 8) {
                            holder.hourSlot8.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 9) {
                            holder.hourSlot9.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 10) {
                            holder.hourSlot10.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        }else if (k == 11) {
                            holder.hourSlot11.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        }else if (k == 12) {
                            holder.hourSlot12.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        }
                    }
                }
            }

            if (endMinuteSlot > 0) {
                // In the last row, cells after endMinuteSlot are greyed. For a closing time of
                // 18:15, cells 4 to 12 turn grey.
                if (hours[position].equals(hours[hours.length - 1])) {
                    for (int k = (endMinuteSlot + 1); k <= 12; ++k) {
                        if (k == 1){
                            holder.hourSlot1.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        }
                        else if (k == 2) {
                            holder.hourSlot2.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 3) {
                            holder.hourSlot3.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 4) {
                            holder.hourSlot4.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 5) {
                            holder.hourSlot5.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 6) {
                            holder.hourSlot6.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 7) {
                            holder.hourSlot7.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 8) {
                            holder.hourSlot8.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 9) {
                            holder.hourSlot9.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        } else if (k == 10) {
                            holder.hourSlot10.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        }else if (k == 11) {
                            holder.hourSlot11.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        }else if (k == 12) {
                            holder.hourSlot12.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                        }
                    }
                }
            }



            // A booking whose "HH:00" label matches this row paints cells start+1 through
            // start+length, where the start cell arrives in bookedEndTime. For example, 10:10 for
            // 20 minutes has start 2 and length 4, so cells 3 to 6 turn red. Cells past 12 have no
            // branch, so a booking running past the hour is not painted in the next row.
            for(int p = 0; p < bookedSTime.length; p++) {
                if (hours[position].equals(bookedSTime[p])) {
                    for (int u = (bookedTimeBlock[p] + bookedEndTime[p]); u  > 0; --u) {
                        if (u == 1 && bookedEndTime[p] < u) {
                            holder.hourSlot1.setBackgroundColor(getResources().getColor(R.color.red_text));
                        } else if (u == 2 && bookedEndTime[p] < u) {
                            holder.hourSlot2.setBackgroundColor(getResources().getColor(R.color.red_text));
                        } else if (u == 3 && bookedEndTime[p] < u) {
                            holder.hourSlot3.setBackgroundColor(getResources().getColor(R.color.red_text));
                        }else if (u == 4 && bookedEndTime[p] < u) {
                            holder.hourSlot4.setBackgroundColor(getResources().getColor(R.color.red_text));
                        }else if (u == 5 && bookedEndTime[p] < u) {
                            holder.hourSlot5.setBackgroundColor(getResources().getColor(R.color.red_text));
                        }else if (u == 6 && bookedEndTime[p] < u) {
                            holder.hourSlot6.setBackgroundColor(getResources().getColor(R.color.red_text));
                        }else if (u == 7 && bookedEndTime[p] < u) {
                            holder.hourSlot7.setBackgroundColor(getResources().getColor(R.color.red_text));
                        }else if (u == 8 && bookedEndTime[p] < u) {
                            holder.hourSlot8.setBackgroundColor(getResources().getColor(R.color.red_text));
                        }else if (u == 9 && bookedEndTime[p] < u) {
                            holder.hourSlot9.setBackgroundColor(getResources().getColor(R.color.red_text));
                        }else if (u == 10 && bookedEndTime[p] < u) {
                            holder.hourSlot10.setBackgroundColor(getResources().getColor(R.color.red_text));
                        }else if (u == 11 && bookedEndTime[p] < u) {
                            holder.hourSlot11.setBackgroundColor(getResources().getColor(R.color.red_text));
                        }else if (u == 12 && bookedEndTime[p] < u) {
                            holder.hourSlot12.setBackgroundColor(getResources().getColor(R.color.red_text));
                        }
                    }
                }
            }

            // Holiday slots use the same start-plus-length cell range as bookings, painted grey.
            if (holiday_endTime.length > 0){
                for(int p = 0; p < holiday_endTime.length; p++){
                    if (hours[position].equals(holiday_endTime[p])){
                        for (int u = (holiday_slot_block[p]+holidayStart[p]); u > 0; --u){
                            if (u == 1 && holidayStart[p] < u){
                                holder.hourSlot1.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }else if (u == 2 && holidayStart[p] < u){
                                holder.hourSlot2.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }else if (u == 3 && holidayStart[p] < u){
                                holder.hourSlot3.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }else if (u == 4 && holidayStart[p] < u){
                                holder.hourSlot4.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }else if (u == 5 && holidayStart[p] < u){
                                holder.hourSlot5.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }else if (u == 6 && holidayStart[p] < u){
                                holder.hourSlot6.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }else if (u == 7 && holidayStart[p] < u){
                                holder.hourSlot7.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }else if (u == 8 && holidayStart[p] < u) {
                                holder.hourSlot8.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }else if (u == 9 && holidayStart[p] < u){
                                holder.hourSlot9.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }else if (u == 10 && holidayStart[p] < u){
                                holder.hourSlot10.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }else if (u == 11 && holidayStart[p] < u){
                                holder.hourSlot11.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }else if (u == 12 && holidayStart[p] < u){
                                holder.hourSlot12.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                            }
                        }
                    }
                }

            }


            return row;
        }
    }

    /**
     * Spinner adapter over staffList, where position 0 is the placeholder entry.
     */
    class StaffSpinnerAdapter extends BaseAdapter {

        Context context;
        ArrayList<AvailableStaff> staffList;

        public StaffSpinnerAdapter(Context context, ArrayList<AvailableStaff> staffList) {

            this.context = context;
            this.staffList = staffList;
        }

        @Override
        public int getCount() {
            return staffList.size();
        }

        @Override
        public Object getItem(int i) {
            // The placeholder at position 0 is reported as no item.
            if (i > 0)
                return staffList.get(i);
            else
                return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup){
            LayoutInflater inflater = LayoutInflater.from(context);
            View items = inflater.inflate(R.layout.favotites_spinner_item,null);
            TextView names = (TextView) items.findViewById(R.id.tvNickName);

            if (staffList.size() > 0) {
                names.setText(staffList.get(i).getName());
            }


            return names;
        }

    }

    /**
     * Only the left action-bar icon closes the screen, but every click is reported as handled.
     */
    public boolean actionBarClick(View item) {
        if (item.getId() == R.id.ivActionBarLeft) {
            finish();
        }

        return true;
    }

    /**
     *  Get a list of staff within the merchant/outlet
     */
    public void loadAvailableStaff(int merchantId, int branchId, final int serviceId){
        // The list is built from a new placeholder (id -1) and an "Any" entry, then the server's
        // staff in order; the finished list goes to the spinner.
        String url = app.getSettings().availableStaffUrl(merchantId, branchId, serviceId);

        String token = AccountHelper.getSettingValue(ActBooking.this);
        showProgress(true);

        app.getApiClient(ActBooking.this).get(null, url, token, new ResponseListener() {

            @Override
            public void onResponse(String url, int responseCode) {
                showProgress(false);

                if (responseCode == 200){
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray toArrays = gson.fromJson(url, IpayResponseArray.class);

                        // The field is replaced before parsing, so if parsing fails the list keeps
                        // only the placeholder and "Any" entries while the spinner keeps its old
                        // adapter.
                        staffList = new ArrayList<>();

                        AvailableStaff initialStaff = new AvailableStaff();
                        initialStaff.setName(getString(R.string.select_staff_hint));
                        initialStaff.setId(-1);
                        staffList.add(initialStaff);

                        AvailableStaff anyStaff = new AvailableStaff();
                        anyStaff.setName("Any");
                        staffList.add(anyStaff);


                        // The envelope's response object is turned back into a string, parsed as a
                        // JSON array, and then each element is read back through Gson one at a
                        // time.
                        JSONArray json_array = new JSONArray(toArrays.getResponseObject().toString());

                        for (int i = 0; i < json_array.length(); i++) {

                            AvailableStaff staff = gson.fromJson(json_array.get(i).toString(), AvailableStaff.class);

                            staffList.add(staff);

                        }

                        StaffSpinnerAdapter staffAdapter = new StaffSpinnerAdapter(ActBooking.this, staffList);
                        // Setting the adapter makes the spinner report its first selection, which
                        // is the placeholder with id -1, so no schedule is loaded from it.
                        staffSpinner.setAdapter(staffAdapter);

                    }catch(Exception j){
                        // Any failure while reading the list is handled by re-reading the body as
                        // an error object. A body that is neither a list nor an error object
                        // gets the generic error.
                        IpayError error = IpayError.fromResponse(url);
                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, getString(R.string.close));

                        }else{
                            if (error != null && error.getErrorMessage() != null)
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            else
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

                        }
                    }


                }else
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

            }
        });



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_booking);

        saveButton = (TextView)findViewById(R.id.btnSave);
        staffSpinner = (Spinner) findViewById(R.id.spiStaffSet);
        serviceText = (TextView) findViewById(R.id.txtService);
        timeInput = (TextInputEditText)findViewById(R.id.etTime);
        dateInput = (TextInputEditText)findViewById(R.id.etDate);
        merchantAllowCheckBox = (CheckBox) findViewById(R.id.cbMerchantAllow);
        dateContainer = (RelativeLayout)findViewById(R.id.lytDate);
        timeContainer = (RelativeLayout)findViewById(R.id.lytTime);
        scheduleListView = (ListView)findViewById(R.id.lvDateSchedule);
        dateLayout = (TextInputLayout)findViewById(R.id.tilDate);
        timeLayout = (TextInputLayout)findViewById(R.id.tilTime);
        monthText= (TextView)findViewById(R.id.tvMonth);
        dayText= (TextView)findViewById(R.id.tvDay);
        serviceDurationText = (TextView)findViewById(R.id.tvServiceDuration);



        // The ids arrive as string extras. A missing or non-numeric value makes Integer.parseInt
        // throw NumberFormatException, and the activity then fails to start.
        final int merchantId = Integer.parseInt(getIntent().getStringExtra("merchantId"));
        final int branchId = Integer.parseInt(getIntent().getStringExtra("branchId"));

        final String latitude = getIntent().getStringExtra("latitude");
        final String longitude = getIntent().getStringExtra("longitude");
        final String contactNo = getIntent().getStringExtra("contactNo");
        final String merchantName = getIntent().getStringExtra("merchantName");
        final String merchantLogo = getIntent().getStringExtra("merchantLogo");
        final String bookingFee = getIntent().getStringExtra("bookingFee");
        final String serviceName = getIntent().getStringExtra("serviceName");
        serviceDuration = getIntent().getStringExtra("serviceDuration");

        final int serviceId = Integer.parseInt(getIntent().getStringExtra("serviceId"));

        setupActionBar(serviceName, R.drawable.back, true, 0, false);


        loadAvailableStaff(merchantId, branchId, serviceId);

        // String forms of the ids, needed later for the details intent; the int forms are used to
        // build URLs.
        final String merchantIdString = String.valueOf(merchantId);
        final String branchIdString = String.valueOf(branchId);



        serviceText.setText(serviceName);
        serviceDurationText.setText(getString(R.string.service_duration)+": " + serviceDuration+" "+getString(R.string.minute));

        // Before any date is picked, the header shows today's month, year and weekday.
        Date myDate = new Date();
        String nameOfDay = new SimpleDateFormat("EEEE").format(myDate).toUpperCase();
        String monthOfName = new SimpleDateFormat("MMMM").format(myDate);
        String yearOfName = new SimpleDateFormat("yyyy").format(myDate).toUpperCase();

        monthText.setText(monthOfName+" "+yearOfName);
        dayText.setText(nameOfDay);



        staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every non-placeholder choice fetches the schedule for the current selectedDate,
                // which can still be null. An id of 0 forces the merchant-change box on and locks
                // it, while any other real staff member sets it on but leaves it editable.
                if (staffList != null) {
                    int staffId = staffList.get(staffSpinner.getSelectedItemPosition()).getId();
                    if (staffId != -1) {
                        loadStaffSchedule(merchantId, staffId, branchId, selectedDate);
                    }
                    if (staffId == 0){

                        merchantAllowCheckBox.setChecked(true);
                        merchantAllowCheckBox.setEnabled(false);
                        allowMerchantToChange = "Y";
                    }
                    else if (staffId != -1) {
                        allowMerchantToChange = "Y";
                        merchantAllowCheckBox.setChecked(true);
                        merchantAllowCheckBox.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Picking a date clears only the time text, not selectedTime. Because validation checks
        // the text, the user must pick a time again for the new date.
        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(merchantId, branchId);
                timeInput.setText(null);
            }
        });

        timeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker needs a date, a real staff choice and a loaded schedule with
                // operating hours. It opens only when an entry matches dayOfWeek and is not marked
                // "N"; if no entry matches, nothing is shown.
                if (selectedDate != null ) {
                    if (staffSpinner.getSelectedItemPosition() != 0) {
                        if (scheduleResponse != null && scheduleResponse.getOperatingHoursDetails() != null) {
                            for (int i = 0; i < scheduleResponse.getOperatingHoursDetails().size(); i++) {
                                if (scheduleResponse.getOperatingHoursDetails().get(i).getWorkingDay().equals(dayOfWeek)) {
                                    if (scheduleResponse.getOperatingHoursDetails().get(i).getIsWorkingDay().equals("N")) {
                                        showMessage(getString(R.string.error), getString(R.string.non_working_day), MessageType.ERROR, getString(R.string.close));

                                    }else {
                                        showTimePicker();
                                    }
                                }
                            }
                        }
                    }else{
                        showMessage(getString(R.string.error), getString(R.string.please_select_staffMember), MessageType.ERROR, getString(R.string.close));

                    }
                }else{
                    showMessage(getString(R.string.error), getString(R.string.please_select_date_first), MessageType.ERROR, getString(R.string.close));

                }
            }
        });


        // The default is "N" with the box unchecked. After that, clicks on the box and the staff
        // listener decide the value sent as "allowMerchantToChange".
        allowMerchantToChange = "N";
        merchantAllowCheckBox.setChecked(false);
        merchantAllowCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox)view).isChecked())
                    allowMerchantToChange="Y";
                else
                    allowMerchantToChange="N";
            }
        });


        // The listener gets both string and int forms of the merchant and branch ids, which
        // confirmBooking passes on to the availability and details steps.
        saveButton.setOnClickListener(new ConfirmClickListener(this, latitude, longitude, contactNo, merchantIdString, branchIdString, merchantName,
        merchantLogo, serviceId, bookingFee, serviceName, merchantId, branchId));

    }



    /**
     * Public static entry point that hands the arguments unchanged to the private confirmBooking
     * of the given activity, so code outside this class can start validation.
     */
    public static void onConfirmClicked(ActBooking activity, String latitude, String longitude, String contactNo, String merchantIdString, String branchIdString, String merchantName,
            String merchantLogo, int serviceId, String bookingFee, String serviceName, int merchantId, int branchId, View v) {
        activity.confirmBooking(latitude, longitude, contactNo, merchantIdString, branchIdString, merchantName, merchantLogo,
                serviceId, bookingFee, serviceName, merchantId, branchId, v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
