/*
 * Opens the health figures screen as customer 1000 against the stub backend, waits for the figures
 * to arrive, and checks the global and local totals in their formatted form. It then opens the
 * info popup from the intent the screen started and closes it.
 */
package com.dorbetor.mobile.ui.corona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The health status screen shows the latest figures and opens its information popup. */
@RunWith(RobolectricTestRunner.class)
public class HealthStatusTest {

    @Test
    public void showsTheFiguresAndOpensThePopup() {
        AppTestSupport.backend();
        new Settings(RuntimeEnvironment.getApplication()).setAccessToken("token-1000");
        Activity stat = Robolectric.buildActivity(ActCoronaStat.class,
                new Intent(RuntimeEnvironment.getApplication(), ActCoronaStat.class)).setup().get();
        TextView global = stat.findViewById(R.id.tvTotalCases);
        // The total is empty until the backend replies, so a non-empty value marks that the reply
        // has been shown.
        assertTrue(AppTestSupport.waitFor(() -> global.getText().length() > 0));
        // Shown with grouping separators, for example 1,523,470, not as the raw count.
        assertEquals("1,523,470", global.getText().toString());
        assertEquals("3,412", ((TextView) stat.findViewById(R.id.tvLkTotalCases)).getText().toString());

        stat.findViewById(R.id.btnInfo).performClick();
        Intent popup = AppTestSupport.nextStarted(stat);
        assertEquals(ActCoronaPopUp.class.getName(), popup.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(ActCoronaPopUp.class, popup).setup().get();
        com.dorbetor.mobile.UserTaps.tap(info.findViewById(R.id.ivPopupClose));
        assertTrue(info.isFinishing());
    }
}
