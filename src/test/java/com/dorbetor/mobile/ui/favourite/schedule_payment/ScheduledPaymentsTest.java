package com.dorbetor.mobile.ui.favourite.schedule_payment;

import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.FavouritesArea;

/** The customer's scheduled payments. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledPaymentsTest {

    @Test
    public void listsTheScheduledPayments() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        JsonObject schedule = new JsonObject();
        schedule.addProperty("scheduleType", "FUND_TRANSFER");
        schedule.addProperty("paymentMethod", "SYSTEM_AUTOMATED");
        schedule.addProperty("frequency", "MONTHLY");
        schedule.addProperty("amount", "2500.00");
        schedule.addProperty("startDate", "2026-12-20");
        schedule.addProperty("endDate", "2027-06-20");
        schedule.addProperty("fundingSource", "Salary");
        schedule.addProperty("beneficiaryName", "Kamal Perera");
        FavouritesArea.addSchedule(42, schedule);

        ActSchedulePayment screen = Robolectric.buildActivity(ActSchedulePayment.class,
                new Intent(RuntimeEnvironment.getApplication(), ActSchedulePayment.class)).setup().get();
        View list = screen.findViewById(R.id.frag_container1);
        assertTrue(waitFor(() -> texts(list).contains("2,500.00")));
        assertTrue(texts(list).contains("Salary"));
        assertTrue(texts(list).contains("20 Dec 2026"));
    }
}
