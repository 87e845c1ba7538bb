/*
 * Drives the customer feedback screen and the pushed feedback popup under Robolectric against a
 * stub backend. Each test checks what the backend recorded in HomeArea's entry for the signed-in
 * user. setUp saves the session in Settings before building the screen, so the screen starts
 * signed in. It then waits for the focus-group question to show. The tests fill the form through
 * send or through the popup's own views, then read the recorded focus-group flag and feedback list
 * back.
 */
package com.dorbetor.mobile.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.HomeArea;
import backend.StubBackend;

/** A customer sends feedback and joins the focus group. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFeedbackTest {

    /**
     * The screen built in setUp; its focus-group section is already visible when a test starts.
     */
    private Activity feedback;

    @Before
    public void setUp() {
        // Obtained before any screen is built, so the screen's requests reach the stub; the
        // variable is not read again here.
        StubBackend backend = AppTestSupport.backend();
        // Session values are written before buildActivity so they are in place when the screen
        // starts; the user name is the key the tests later pass to HomeArea.user.
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        feedback = Robolectric.buildActivity(ActCustomerFeedback.class).setup().get();
        // the focus group question shows once the status (not on record) reached the screen
        assertTrue(AppTestSupport.waitFor(() -> feedback.findViewById(R.id.lytFocusGroup).getVisibility() == android.view.View.VISIBLE));
    }

    /**
     * Answers yes to the focus-group question, types the text and presses Send; the outcome comes
     * later, so callers either wait on the backend or inspect the latest dialog.
     */
    private void send(String text) {
        ((RadioButton) feedback.findViewById(R.id.rBtnYes)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.etFeedBack)).setText(text);
        feedback.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void feedbackIsSentAndTheCustomerJoinsTheFocusGroup() {
        send("Transfers are quick, thanks");
        // Both the focus-group flag and a stored feedback entry must appear, since the yes answer
        // and the text go out with the same send.
        assertTrue(AppTestSupport.waitFor(() -> "Y".equals(HomeArea.user("nimal").focusGroup) && !HomeArea.user("nimal").feedback.isEmpty()));
        // The first stored entry carries the typed text unchanged under the feedback key.
        assertEquals("Transfers are quick, thanks", HomeArea.user("nimal").feedback.get(0).get("feedback").getAsString());
    }

    @Test
    public void feedbackShorterThanFiveCharactersIsRefused() {
        // Two characters is below the five-character minimum, so the refusal dialog shows and the
        // backend's feedback list stays empty.
        send("ok");
        assertEquals("Feedback must be at least 5 characters long",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        assertTrue(HomeArea.user("nimal").feedback.isEmpty());
    }

    @Test
    public void sendingWhenTheFocusGroupStatusFailedShowsAnError() {
        // The status route answers 500 before this test's own screen is built, so that screen's
        // status load fails; the screen from setUp is left as it was.
        StubBackend.start().route("GET", "/v3/customer/*/feedback/focusGroup", req -> new StubBackend.Reply(500, ""));
        Activity screen = Robolectric.buildActivity(ActCustomerFeedback.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.dialog() != null
                && AppTestSupport.texts(AppTestSupport.dialog().getWindow().getDecorView()).contains(screen.getString(R.string.error_server))));
        // Kept so the next wait can tell a new dialog apart from this one.
        android.app.Dialog failed = AppTestSupport.dialog();
        failed.dismiss();
        ((EditText) screen.findViewById(R.id.etFeedBack)).setText("Transfers are quick, thanks");
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnSend); // no crash: an error is shown
        // Sending on the failed screen must bring up a different dialog, while the backend still
        // records no feedback.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.dialog() != null && AppTestSupport.dialog() != failed));
        assertTrue(HomeArea.user("nimal").feedback.isEmpty());
    }

    /** A feedback request pushed to the app opens the popup; Send waits for a reaction, then sends it. */
    @Test
    public void feedbackPopupSendsTheReactionForTheRequest() {
        // The popup is started with the intent a push of the feedback type builds; the JSON's
        // label becomes the title and its referenceId must come back in what is sent.
        Activity popup = Robolectric.buildActivity(ActFeedbackPopup.class, com.dorbetor.mobile.ui.notifications.NotificationsTest.push("CUSTOMER_FEEDBACK_NOTIFICATION",
                "{\"label\":\"How was your last transfer?\",\"referenceId\":\"TX-5001\",\"ruleId\":\"7\"}", "Feedback", "Tell us")).setup().get();
        assertEquals("How was your last transfer?", ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        // Laid out first so isShown reflects real visibility before Send is checked.
        com.dorbetor.mobile.UserTaps.layOut(popup);
        assertTrue(popup.findViewById(R.id.btnSend).isShown() && !popup.findViewById(R.id.btnSend).isEnabled()); // no reaction yet
        // Picking the happy reaction is what lets Send be used.
        com.dorbetor.mobile.UserTaps.tap(popup.findViewById(R.id.btnHappy));
        ((EditText) popup.findViewById(R.id.etFeedBack)).setText("Quick and easy");
        com.dorbetor.mobile.UserTaps.tap(popup, R.id.btnSend);
        assertTrue(AppTestSupport.waitFor(() -> !HomeArea.user("nimal").feedback.isEmpty()));
        com.google.gson.JsonObject sent = HomeArea.user("nimal").feedback.get(0);
        // The happy button is sent as reaction 3, together with the reference from the push.
        assertEquals(3, sent.get("reaction").getAsInt());
        assertEquals("TX-5001", sent.get("referenceId").getAsString());
        // Once the reaction is sent, the popup finishes itself.
        assertTrue(AppTestSupport.waitFor(popup::isFinishing));
    }
}
