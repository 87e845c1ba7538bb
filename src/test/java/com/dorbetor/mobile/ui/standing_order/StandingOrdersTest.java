package com.dorbetor.mobile.ui.standing_order;

import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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

import backend.BankArea;
import backend.FavouritesArea;

/** The standing orders the bank holds for the customer's linked account. */
@RunWith(RobolectricTestRunner.class)
public class StandingOrdersTest {

    @Test
    public void listsTheStandingOrdersOfTheFirstAccount() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        String upid = BankArea.linkVerified(42, 1, "1234567890", "Salary");
        JsonObject order = new JsonObject();
        order.addProperty("sequenceNo", "1");
        order.addProperty("payInstituteName", "Peoples Bank");
        order.addProperty("toAccount", "9988776655");
        order.addProperty("amount", "1500.00");
        order.addProperty("frequency", "M");
        order.addProperty("startDate", "2026-01-05");
        order.addProperty("endDate", "2027-01-05");
        FavouritesArea.addStandingOrder(upid, order);

        ActStandingOrders screen = Robolectric.buildActivity(ActStandingOrders.class,
                new Intent(RuntimeEnvironment.getApplication(), ActStandingOrders.class)).setup().get();
        View list = screen.findViewById(R.id.rvStandingOrders);
        assertTrue(waitFor(() -> texts(list).contains("9988776655")));
        assertTrue(texts(list).contains("Peoples Bank"));
        assertTrue(texts(list).contains(screen.getString(R.string.monthly)));

        // a tap on the order opens its details
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) list;
        rows.getChildAt(0).performClick();
        Intent next = AppTestSupport.nextStarted(screen);
        assertEquals(ActStandingOrderDetails.class.getName(), next.getComponent().getClassName());
        ActStandingOrderDetails details = Robolectric.buildActivity(ActStandingOrderDetails.class, next).setup().get();
        assertTrue(texts(details.getWindow().getDecorView()).contains("9988776655"));
    }
}
