/*
 * Robolectric tests cover payment requests sent by link, driving ActRequestByLink and
 * ActLinkDetails against the backend from AppTestSupport.backend(). SmeBillsArea holds the
 * business and its stored request links. start() registers an active business with pay by link
 * enabled and opens the request screen with it as the "businessAccount" extra; each test then uses
 * the new request tab or the sent tab. Dialogs are followed through ShadowDialog: newDialog waits
 * for a dialog other than the one captured before an action. Some tests replace the request-links
 * answer through StubBackend routes, and the tests that turn the phone hold that answer with a
 * latch until the screen has been rebuilt.
 */
package app.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.ui.sme.deep_link.ActLinkDetails;
import com.dorbetor.mobile.ui.sme.deep_link.ActRequestByLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.SmeBillsArea;

/** A business sends a payment request by link, finds it in its sent requests and cancels it. */
@RunWith(RobolectricTestRunner.class)
public class SentRequestsTest {

    /**
     * Built fresh for each test in start() from the registered business.
     */
    private ActRequestByLink screen;
    /**
     * The id activeBusiness returned; it keys SmeBillsArea.requestLinks for checks on what the
     * backend stored.
     */
    private String business;

    @Before
    public void start() {
        AppTestSupport.backend();
        BusinessAccount account = new BusinessAccount();
        // The returned id is used both as the account id the screen sends and as the key the
        // assertions read.
        business = SmeBillsArea.activeBusiness("Lanka Traders", 1);
        account.setId(business);
        account.setBusinessName("Lanka Traders");
        // An account with status "A" and pay by link set to "Y" is the kind the screen is opened
        // with here.
        account.setStatus("A");
        account.setIsPayByLinkEnable("Y");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActRequestByLink.class).putExtra("businessAccount", account);
        screen = Robolectric.buildActivity(ActRequestByLink.class, intent).setup().get();
    }

    private String shown() {
        // Gathers every text in the screen's window, so assertions and waits can look for list
        // content without knowing its views.
        return AppTestSupport.texts(screen.getWindow().getDecorView());
    }

    /** A dialog showing the text that came after the given one (waits for it). */
    private static Dialog newDialog(Dialog before, String text) {
        // The wait's own result is not asserted; when it times out, the asserts that follow fail
        // instead.
        AppTestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Comparing by identity with the earlier dialog keeps a still-open old dialog from
            // satisfying the wait.
            return d != before && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRequestSentByLinkIsListedInTheSentRequestsAndCanceled() {
        ((EditText) screen.findViewById(R.id.etLinkName)).setText("Kamal");
        ((EditText) screen.findViewById(R.id.etLinkMobile)).setText("0771112223");
        ((EditText) screen.findViewById(R.id.etLinkAmount)).setText("1500");
        ((EditText) screen.findViewById(R.id.etLinkReference)).setText("INV-77");
        // Captured before the tap so newDialog ignores any dialog already open.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnCreateLink).performClick();

        Dialog created = newDialog(before, screen.getString(R.string.link_created));
        // Creating the link must store exactly one link for the business in the backend.
        assertEquals(1, SmeBillsArea.requestLinks.get(business).size());
        // After the first button is pressed, the sent list must show the new request, as the next
        // wait expects.
        created.findViewById(R.id.popupBtn1).performClick();

        // The recipient line is built from the "to" string, then " : ", then the name typed above.
        assertTrue(shown(), AppTestSupport.waitFor(() -> shown().contains(screen.getString(R.string.to) + " : Kamal")));
        String list = shown();
        assertTrue(list, list.contains("INV-77"));
        assertTrue(list, list.contains(screen.getString(R.string.pending)));
        // The amount typed as 1500 is shown with grouping and two decimals, as 1,500.00.
        assertTrue(list, list.contains("1,500.00"));

        // Its details cancel it.
        ((android.view.ViewGroup) screen.findViewById(R.id.rvRequests)).getChildAt(0).performClick();
        // Tapping the first row starts the details screen, and its intent is replayed into
        // ActLinkDetails.
        Intent details = AppTestSupport.nextStarted(screen);
        ActLinkDetails link = Robolectric.buildActivity(ActLinkDetails.class, details).setup().get();
        before = ShadowDialog.getLatestDialog();
        link.findViewById(R.id.btnCancel).performClick();
        // The second button of the cancel confirmation confirms the cancel.
        newDialog(before, link.getString(R.string.request_cancel_message)).findViewById(R.id.popupBtn2).performClick();
        // The details screen must finish once the cancel goes through.
        assertTrue(AppTestSupport.waitFor(link::isFinishing));
        // The backend records the cancel as status "C" on the first stored link.
        assertEquals("C", SmeBillsArea.requestLinks.get(business).get(0).get("status").getAsString());
    }

    /** The sent requests answered with no list in them: the tab says the server failed. */
    @Test
    public void sentRequestsAnsweredWithNoListSayWhy() {
        // The answer has a success response code but a null responseObject, so the list in it is
        // absent.
        backend.StubBackend.start().route("GET", "/business-accounts/*/request-links", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":null}"));
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.tabSentRequest);
        // AppTestSupport.dialog() gives the dialog the tab opened, and its text must carry the
        // server error.
        String shown = AppTestSupport.texts(AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(screen.getString(R.string.error_server)));
    }

    /** The phone turns while the sent requests load, and the server answers with no list: the turned screen's sent tab loads them again and says the server failed. */
    @Test
    public void sentRequestsAnsweredWithNoListAfterThePhoneTurnsSayWhyOnTheTurnedScreen() {
        // The latch holds the null-list answer, so the load stays in flight while the phone turns.
        java.util.concurrent.CountDownLatch answer = AppTestSupport.heldReply("GET", "/business-accounts/*/request-links", new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":null}"));
        // A second activity is built from the same intent, separate from the screen start()
        // opened.
        org.robolectric.android.controller.ActivityController<ActRequestByLink> phone = Robolectric.buildActivity(ActRequestByLink.class, screen.getIntent()).setup();
        com.dorbetor.mobile.UserTaps.tap(phone.get(), R.id.tabSentRequest);
        // Waiting for the sent list view makes sure the load has begun before the turn.
        assertTrue(AppTestSupport.waitFor(() -> phone.get().findViewById(R.id.rvRequests) != null));
        // turned gets the controller and the latch, and returns the rebuilt screen the rest of the
        // test uses.
        ActRequestByLink turned = AppTestSupport.turned(phone, answer);
        // The turned screen's sent tab is tapped again, so its own load must report the error.
        com.dorbetor.mobile.UserTaps.tap(turned, R.id.tabSentRequest);
        String shown = AppTestSupport.texts(AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(turned.getString(R.string.error_server)));
    }

    /** Sixty sent requests, the last with a blank amount: scrolled down to it, its row shows no other request's amount. */
    @Test
    public void aSentRequestWithABlankAmountShowsNoOtherRequestsAmount() {
        StringBuilder links = new StringBuilder();
        for (int i = 1; i <= 60; i++) {
            // A comma goes before every item except the first. Each item gets id i, reference
            // INV-i and amount i followed by "00.00", so item 3 has "300.00". Item 60 gets a blank
            // amount.
            links.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"status\":\"P\",\"mobileNo\":\"0771112223\",\"queryParam1Val\":\"INV-")
                    .append(i).append("\",\"queryParam2Val\":\"").append(i == 60 ? "" : i + "00.00").append("\"}");
        }
        backend.StubBackend.start().route("GET", "/business-accounts/*/request-links", req -> new backend.StubBackend.Reply(200,
                "{\"responseCode\":\"000\",\"responseObject\":{\"count\":60,\"data\":[" + links + "]}}"));
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.tabSentRequest);
        android.view.ViewGroup[] list = new android.view.ViewGroup[1];
        // The one-slot array lets the lambda store the view it found for use after the wait.
        assertTrue(AppTestSupport.waitFor(() -> (list[0] = screen.findViewById(R.id.rvRequests)) != null && list[0].getChildCount() > 0));
        String last = null;
        // At most 30 swipes are made, and the loop stops once the row for INV-60 has been seen.
        for (int swipes = 0; swipes < 30 && last == null; swipes++) {
            com.dorbetor.mobile.UserTaps.swipeUp(list[0]);
            for (int i = 0; i < list[0].getChildCount(); i++) {
                String row = AppTestSupport.texts(list[0].getChildAt(i));
                // No other reference contains "INV-60", so last can only hold that row's text.
                last = row.contains("INV-60") ? row : last;
            }
        }
        assertNotNull(last);
        // The currency label must be absent, which shows a recycled row did not keep another
        // request's amount.
        assertFalse(last, last.contains(screen.getString(R.string.rs)));
    }

    /** The phone turns while a link is made and the server fails it: the turned screen's own try says why. */
    @Test
    public void aLinkFailingAfterThePhoneTurnsSaysWhyOnTheTurnedScreen() {
        // The create call is answered 500 only when the latch is released, so the first try is
        // still waiting when the phone turns.
        java.util.concurrent.CountDownLatch answer = AppTestSupport.heldReply("POST", "/business-accounts/*/request-links", new backend.StubBackend.Reply(500, "{}"));
        org.robolectric.android.controller.ActivityController<ActRequestByLink> phone = Robolectric.buildActivity(ActRequestByLink.class, screen.getIntent()).setup();
        // The first try is made on the screen that is about to turn.
        askByLink(phone.get());
        ActRequestByLink turned = AppTestSupport.turned(phone, answer);
        // The turned screen makes its own try, and the error dialog checked is the one from that
        // try.
        askByLink(turned);
        String shown = AppTestSupport.texts(AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(turned.getString(R.string.error_server)));
    }

    /** Types an amount and a mobile number on the new request tab and taps Create. */
    private static void askByLink(ActRequestByLink screen) {
        // Waits until the new request fields exist before typing into them.
        assertTrue(AppTestSupport.waitFor(() -> screen.findViewById(R.id.etLinkAmount) != null));
        ((EditText) screen.findViewById(R.id.etLinkMobile)).setText("0771112223");
        ((EditText) screen.findViewById(R.id.etLinkAmount)).setText("1500");
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnCreateLink);
    }

    /** The from date's picker is open when the app goes to the background (the phone keeps the screen's state in a parcel): back in the app, the picked date shows. */
    @Test
    public void aDatePickedAfterTheAppWasInTheBackgroundShows() {
        org.robolectric.android.controller.ActivityController<ActRequestByLink> phone = Robolectric.buildActivity(ActRequestByLink.class, screen.getIntent()).setup();
        com.dorbetor.mobile.UserTaps.tap(phone.get(), R.id.tabSentRequest);
        // Waits until the sent tab has loaded and shows its from date field.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(phone.get()) && phone.get().findViewById(R.id.tvFromDate) != null));
        TextView from = phone.get().findViewById(R.id.tvFromDate);
        // A drag that starts and ends at the field's middle acts as a tap there and opens the date
        // picker.
        com.dorbetor.mobile.UserTaps.drag(from, from.getWidth() / 2f, from.getWidth() / 2f);
        Dialog picker = AppTestSupport.dialog();
        android.os.Bundle kept = new android.os.Bundle();
        // State is saved between pause and stop, in the order the platform uses when the app goes
        // to the background.
        phone.pause().saveInstanceState(kept).stop();
        // Writing the kept bundle to a parcel, as the phone does, makes the test fail here if the
        // state holds a value a parcel can't write.
        android.os.Parcel.obtain().writeBundle(kept);
        // The same activity instance resumes, so the picker captured before is still the dialog
        // the user sees.
        phone.restart().resume();
        // Pressing the positive button accepts the picker's date, which the test expects to be
        // today's.
        com.dorbetor.mobile.UserTaps.tap(picker.getWindow().getDecorView(), ((android.app.AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        String today = new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date());
        // The field is expected in dd-MM-yyyy form.
        assertTrue(AppTestSupport.waitFor(() -> today.equals(from.getText().toString())));
    }

    @Test
    public void aFromDateAfterTheToDateIsRefused() {
        screen.findViewById(R.id.tabSentRequest).performClick();
        assertTrue(AppTestSupport.waitFor(() -> screen.findViewById(R.id.tvFromDate) != null));
        TextView to = screen.findViewById(R.id.tvToDate);
        // In the dd-MM-yyyy text, substring(6) is the four-digit year.
        String toDate = to.getText().toString();
        Dialog before = ShadowDialog.getLatestDialog();
        ((TextView) screen.findViewById(R.id.tvFromDate)).setText("01-01-" + (Integer.parseInt(toDate.substring(6)) + 1));

        // A from date of 1 January of the following year is later than any to date in the current
        // year, so the screen must refuse it with the from-date/to-date message.
        assertNotNull(newDialog(before, screen.getString(R.string.from_date_to_date)));
    }
}
