/*
 * Robolectric tests drive the shared bill screens against a stub backend. Each test either seeds
 * bills through SmeBillsArea or routes a canned reply on "/sent-bills". It then builds the list
 * screen ActFenroTec or the single-bill ActShowBill, taps through it, and checks the shown text,
 * the next started intent or the bill state the stub holds. setUp signs customer 1001 in before
 * every test, and the seeded shares and the signed-in check depend on that identity. Results that
 * arrive asynchronously are polled with waitFor rather than read at once.
 */
package com.dorbetor.mobile.ui.bill_split;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static com.dorbetor.mobile.ui.utility.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bill_split.BillDetail;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import backend.BankArea;
import backend.SmeBillsArea;
import backend.StubBackend;

/** Bills shared between wallet users: the creator's sent bills, and one asked to pay a share. */
@RunWith(RobolectricTestRunner.class)
public class SharedBillsTest {

    /**
     * The stub from backend(); tests add routes to it, and myShare builds its request URL from its
     * base URL.
     */
    private StubBackend backend;

    @Before
    public void setUp() {
        backend = backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // The failed-load test later reads this same token back to show the customer was not
        // signed out.
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        // The upid "UP-1001" matches the payer named in the shares that the accept and reject
        // tests seed.
        RuntimeEnvironment.getApplication().getSharedPreferences("ipay_settings", Context.MODE_PRIVATE).edit()
                .putString("upid", "UP-1001").commit();
    }

    /** The creator closes a sent bill from the sent bills list, where another customer's bill is not shown. */
    @Test
    public void aSentBillIsClosed() {
        // Customer 1001's bill of 3000, split into two 1000 shares for UP-2002 and UP-3003; its id
        // is kept to read its status at the end.
        String billId = SmeBillsArea.shared(1001, BankArea.linkVerified(1001, 1, "1234567890", "Main"), "dinner", "3000",
                new String[] {"UP-2002", "1000"}, new String[] {"UP-3003", "1000"});
        // Customer 2002's bill; its "Lunch" row must not appear among 1001's sent bills.
        SmeBillsArea.shared(2002, BankArea.defaultAccountOf("2002"), "lunch", "2400", new String[] {"UP-3003", "800"});
        ActFenroTec screen = Robolectric.buildActivity(ActFenroTec.class,
                new Intent(RuntimeEnvironment.getApplication(), ActFenroTec.class)).setup().get();
        screen.findViewById(R.id.btnSentBills).performClick();
        tap(screen.getWindow().getDecorView(), "Dinner");
        assertNull(com.dorbetor.mobile.ui.utility.Screens.find(screen.getWindow().getDecorView(), "Lunch"));
        Intent show = nextStarted(screen);
        // Started intents with no component are skipped until the bill screen's intent comes up.
        while (show != null && show.getComponent() == null) { // the new bill tab asked for the camera first
            show = nextStarted(screen);
        }
        assertEquals(ActShowBill.class.getName(), show.getComponent().getClassName());
        ActShowBill bill = Robolectric.buildActivity(ActShowBill.class, show).setup().get();
        assertEquals("3000", ((android.widget.TextView) bill.findViewById(R.id.tvAmount)).getText().toString());
        // The dialog shown before the tap is kept, so the check below proves a new confirm dialog
        // opened rather than finding an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        bill.findViewById(R.id.btnClose).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != before && confirm.isShowing());
        confirm.findViewById(R.id.btnOk).performClick();
        // The close request finishes asynchronously, so the stub's status is polled until it reads
        // CLOSED.
        assertTrue(waitFor(() -> "CLOSED".equals(SmeBillsArea.sharedBillNow(billId).get("status").getAsString())));
    }

    /** The server cannot list the bills just now: on the received bills tab its message shows and the customer stays signed in. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aFailedReceivedBillsLoadKeepsTheCustomerSignedIn() {
        // A 200 reply whose responseCode is "999" carries an error object; the received tab's
        // request is served by this route too, and its errorMessage is expected on screen
        // unchanged.
        backend.route("GET", "/sent-bills", req -> new StubBackend.Reply(200,
                "{\"responseCode\":\"999\",\"responseObject\":{\"errorCode\":\"500\",\"errorMessage\":\"Bills cannot be listed now.\"}}"));
        ActFenroTec screen = Robolectric.buildActivity(ActFenroTec.class,
                new Intent(RuntimeEnvironment.getApplication(), ActFenroTec.class)).setup().get();
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnReceivedBill);
        assertEquals("Bills cannot be listed now.", NewBillTest.message());
        // An unchanged token means the failed load did not clear the sign-in.
        assertEquals("token-1001", new Settings(RuntimeEnvironment.getApplication()).getAccessToken());
    }

    /** The bills answered with no list in them: each bills tab says the server failed. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void billsAnsweredWithNoListSayWhy() {
        // responseCode "000" with a null responseObject: both tabs are expected to show the
        // generic error_server text.
        backend.route("GET", "/sent-bills", req -> new StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":null}"));
        ActFenroTec screen = Robolectric.buildActivity(ActFenroTec.class,
                new Intent(RuntimeEnvironment.getApplication(), ActFenroTec.class)).setup().get();
        String serverError = screen.getString(R.string.error_server);
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnSentBills);
        assertEquals(serverError, NewBillTest.message());
        // The first tab's message dialog is dismissed before the second tab is tapped, so the next
        // check reads the second tab's message.
        ShadowDialog.getLatestDialog().dismiss();
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnReceivedBill);
        assertEquals(serverError, NewBillTest.message());
    }

    /** A friend's bill shared with the customer shows on the received bills tab with the date it was shared. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aReceivedBillShowsTheDateItWasShared() throws Exception {
        // One received bill whose createdDate carries a +0530 offset, in the
        // yyyy-MM-dd'T'HH:mm:ssZ form.
        backend.route("GET", "/sent-bills", req -> new StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":[{\"id\":\"B7\","
                + "\"fenroTecId\":\"F7\",\"billCreatorName\":\"UP-2002\",\"contributionAmount\":\"800\",\"status\":\"PENDING\","
                + "\"createdDate\":\"2024-03-05T19:15:00+0530\"}]}"));
        ActFenroTec screen = Robolectric.buildActivity(ActFenroTec.class,
                new Intent(RuntimeEnvironment.getApplication(), ActFenroTec.class)).setup().get();
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnReceivedBill);
        // The expected text is built with the same patterns, so the offset is converted to the
        // JVM's default zone and the check holds in any zone; in UTC, 19:15+0530 becomes "05 Mar
        // 2024 01:45 PM".
        String date = new java.text.SimpleDateFormat("dd MMM yyyy hh:mm a", java.util.Locale.ENGLISH)
                .format(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.ENGLISH).parse("2024-03-05T19:15:00+0530"));
        android.view.View root = screen.getWindow().getDecorView();
        // The check waits for layout and the creator's row before looking for the date, which
        // otherwise might not be drawn yet.
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(screen)
                && com.dorbetor.mobile.ui.utility.Screens.find(root, "UP-2002") != null));
        assertNotNull(com.dorbetor.mobile.ui.utility.Screens.find(root, date));
    }

    /**
     * Fetches a share's detail straight from the stub over HTTP, reading the whole body through
     * the \A delimiter. It maps responseObject to BillDetail and opens ActShowBill with type
     * "sent" and that detail as extras, as a notification or list tap would.
     */
    private ActShowBill myShare(String billId, String shareId) throws Exception {
        String body = new Scanner(new URL(backend.baseUrl() + "bill-detail/" + billId + "/" + shareId).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        BillDetail detail = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("responseObject"), BillDetail.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActShowBill.class).putExtra("type", "sent").putExtra("bill", detail);
        return Robolectric.buildActivity(ActShowBill.class, intent).setup().get();
    }

    /** Asked for a share of a friend's bill, the customer accepts and goes on to pay it. */
    @Test
    public void aShareIsAcceptedAndPaid() throws Exception {
        String billId = SmeBillsArea.shared(2002, BankArea.defaultAccountOf("2002"), "lunch", "2400", new String[] {"UP-1001", "800"});
        // The share id passed is the bill id followed by "1", which the test takes to be the first
        // share's id.
        ActShowBill screen = myShare(billId, billId + "1");
        assertEquals("800", ((android.widget.TextView) screen.findViewById(R.id.tvRequestAmount)).getText().toString());
        screen.findViewById(R.id.btnAccept).performClick();
        // Accepting goes straight to the payment screen, carrying the Bill_Split payee type and
        // the share's own amount, not the bill's 2400.
        Intent pay = nextStarted(screen);
        assertEquals(ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        assertEquals("Bill_Split", pay.getStringExtra("payee_type"));
        assertEquals("800", pay.getStringExtra("amount"));
    }

    /**
     * Rejecting a share and confirming the dialog marks that share REJECTED on the stub and then
     * finishes the screen.
     */
    @Test
    public void aShareIsRejected() throws Exception {
        String billId = SmeBillsArea.shared(2002, BankArea.defaultAccountOf("2002"), "lunch", "2400", new String[] {"UP-1001", "800"});
        ActShowBill screen = myShare(billId, billId + "1");
        screen.findViewById(R.id.btnReject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The bill's only share is the first entry of fenroTecCustomerInfos, so its status is the
        // one the rejection changes.
        assertTrue(waitFor(() -> "REJECTED".equals(SmeBillsArea.sharedBillNow(billId)
                .getAsJsonArray("fenroTecCustomerInfos").get(0).getAsJsonObject().get("status").getAsString())));
        // Finishing is polled as well, since the screen closes only after the reject request
        // returns.
        assertTrue(waitFor(screen::isFinishing));
    }
}
