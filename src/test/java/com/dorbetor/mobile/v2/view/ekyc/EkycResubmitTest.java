package com.dorbetor.mobile.v2.view.ekyc;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.V2BankEkycArea;

/** eKYC resubmission: the rejection's remark is shown and leads to the step to redo. */
@RunWith(RobolectricTestRunner.class)
public class EkycResubmitTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
    }

    @Test
    public void rejectedSelfieLeadsBackToTheSelfieStep() {
        V2BankEkycArea.rejectEkyc("42", "USER_IMAGE_NOT_CLEAR", "Your selfie is not clear");
        ActEkycResubmit screen = Robolectric.buildActivity(ActEkycResubmit.class).setup().get();
        assertTrue(waitFor(() -> "Your selfie is not clear".contentEquals(screen.binding.messageText.getText())));

        screen.binding.nextButton.performClick();
        Intent step = nextStarted(screen);
        assertEquals(ActEkycHome.class.getName(), step.getComponent().getClassName());
        assertEquals("FragEkycLivenessDetection", step.getStringExtra("param"));
        assertTrue(step.getBooleanExtra("isResubmitProcess", false));
    }
}
