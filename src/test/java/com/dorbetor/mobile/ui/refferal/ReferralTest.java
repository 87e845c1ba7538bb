/*
 * Robolectric tests fill in the customer referral form and follow it through the products screen
 * to the stub backend's list of referrals. setUp opens the form for signed-in customer 1001, waits
 * for the branch list to load, lays the screen out at phone size and fills in every field except
 * the NIC, which each test types itself. The form's next button starts the products screen;
 * ticking products and submitting sends referrals that the stub appends to
 * MarketGiftsArea.referrals, and the form's list tab shows them again. row() binds list rows
 * without layout, while UserTaps taps views laid out at the configured screen size. Other tests
 * cover server failures, a refused NIC or product and the action bar popup.
 */
package com.dorbetor.mobile.ui.refferal;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import backend.MarketGiftsArea;

/** A customer refers someone for the finance company's products and follows the referrals made. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
public class ReferralTest {

    private ActCustomerRefferal screen;

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        // setup() takes the form through create, start and resume so its views and first requests
        // exist before any field is filled.
        screen = Robolectric.buildActivity(ActCustomerRefferal.class,
                new Intent(RuntimeEnvironment.getApplication(), ActCustomerRefferal.class)).setup().get();
        Spinner branch = screen.findViewById(R.id.spnBranch);
        // More than one entry is needed because the branch is later chosen at position 2.
        assertTrue(waitFor(() -> branch.getAdapter() != null && branch.getAdapter().getCount() > 1));
        // The title's drop-down opens on its hint ("Title"), shown whole, not cut off at the bottom.
        Spinner title = screen.findViewById(R.id.spnTitle);
        // Layout must happen first; otherwise the spinner and its child would have no real bounds
        // to check.
        com.dorbetor.mobile.UserTaps.layOut(screen);
        // The failure message gives the spinner's height and its child's top and bottom, so a hint
        // shown cut off reads plainly in the report.
        assertTrue(title.getHeight() + " " + title.getChildAt(0).getTop() + ".." + title.getChildAt(0).getBottom(),
                title.isShown() && title.getChildAt(0).getTop() >= 0 && title.getChildAt(0).getBottom() <= title.getHeight());
        title.setSelection(0);
        ((EditText) screen.findViewById(R.id.etFullName)).setText("Sunil Perera");
        ((EditText) screen.findViewById(R.id.etMobileNo)).setText("0712345678");
        ((EditText) screen.findViewById(R.id.etAddress)).setText("4 Lake Road, Kandy");
        ((Spinner) screen.findViewById(R.id.spnDistrict)).setSelection(11);
        // District 11 and branch 2 are expected to stand for Kandy, as the first test's assertions
        // on the sent referral show.
        branch.setSelection(2);
    }

    @Test
    public void aReferralIsSentForTheChosenProductAndListed() {
        ((EditText) screen.findViewById(R.id.etNic)).setText("199012345678");
        screen.findViewById(R.id.btnNext).performClick();
        // A valid twelve-digit NIC lets the form move on to the products screen.
        Intent next = nextStarted(screen);
        assertEquals(ActRefferalProducts.class.getName(), next.getComponent().getClassName());

        ActRefferalProducts products = Robolectric.buildActivity(ActRefferalProducts.class, next).setup().get();
        RecyclerView list = products.findViewById(R.id.lvProducts);
        // The stub offers three products when none has been referred yet for this NIC.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        ((CheckBox) row(list, 1).findViewById(R.id.cBox)).setChecked(true);
        // Taken before submitting so the wait below can tell the popup that follows the submit
        // from older ones.
        Dialog before = ShadowDialog.getLatestDialog();
        products.findViewById(R.id.btnSubmit).performClick();
        // The referral is checked in the stub's list, including the district and branch the form
        // picked in setUp.
        assertTrue(waitFor(() -> MarketGiftsArea.referrals.size() == 1));
        assertEquals("Gold loan", MarketGiftsArea.referrals.get(0).get("referralProductName").getAsString());
        assertEquals("Kandy", MarketGiftsArea.referrals.get(0).get("district").getAsString());
        assertEquals("Kandy", MarketGiftsArea.referrals.get(0).get("lolcBranchName").getAsString());
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before));

        com.dorbetor.mobile.UserTaps.tap(screen.findViewById(R.id.btnReffList));
        // The referrals list view exists only after the list tab is tapped and its data has come
        // back, hence both checks.
        assertTrue(waitFor(() -> screen.findViewById(R.id.rvReferrals) != null
                && ((RecyclerView) screen.findViewById(R.id.rvReferrals)).getAdapter() != null));
        RecyclerView shown = screen.findViewById(R.id.rvReferrals);
        assertEquals(1, shown.getAdapter().getItemCount());
        android.view.View first = row(shown, 0);
        String row = texts(first);
        assertTrue(row, row.contains("Sunil Perera") && row.contains("Gold loan"));
        // The row is a detached copy made by row(), so this click reaches only the listener set
        // while the row was bound; it is expected to open the details screen.
        first.performClick();
        Intent detail = nextStarted(screen);
        assertEquals(ActRefferalDetails.class.getName(), detail.getComponent().getClassName());
        String details = texts(Robolectric.buildActivity(ActRefferalDetails.class, detail).setup().get().getWindow().getDecorView());
        // A new referral is shown with the pending status, next to the NIC it was made for.
        assertTrue(details, details.contains("199012345678") && details.contains(screen.getString(R.string.pending_status)));
    }

    /** The referrals made answered with no list in them: the list says the server failed. */
    @Test
    public void referralsAnsweredWithNoListSayWhy() {
        // The route replaces the stub's reply for this request with a success code but a null
        // responseObject.
        backend.StubBackend.start().route("GET", "/referral/details", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":null}"));
        com.dorbetor.mobile.UserTaps.tap(screen.findViewById(R.id.btnReffList));
        String shown = texts(AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(screen.getString(R.string.error_server)));
    }

    /** The phone turns while the referrals made load, and the server fails them: the turned screen's list tab loads them again and says why. */
    @Test
    public void referralsFailingAfterThePhoneTurnsSayWhyOnTheTurnedScreen() {
        // The referral list reply is a held 500, and its latch goes to turned(), so the failure
        // comes in around the form's re-creation.
        java.util.concurrent.CountDownLatch answer = AppTestSupport.heldReply("GET", "/referral/details", new backend.StubBackend.Reply(500, "{}"));
        org.robolectric.android.controller.ActivityController<ActCustomerRefferal> phone = Robolectric.buildActivity(ActCustomerRefferal.class,
                new Intent(RuntimeEnvironment.getApplication(), ActCustomerRefferal.class)).setup();
        com.dorbetor.mobile.UserTaps.tap(phone.get().findViewById(R.id.btnReffList));
        assertTrue(waitFor(() -> phone.get().findViewById(R.id.rvReferrals) != null));
        // The re-created activity is used from here on; the list tab must load again on it and
        // show the error there.
        ActCustomerRefferal turned = AppTestSupport.turned(phone, answer);
        com.dorbetor.mobile.UserTaps.tap(turned.findViewById(R.id.btnReffList));
        String shown = texts(AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(turned.getString(R.string.error_server)));
    }

    @Test
    public void anInvalidNicIsMarkedOnTheForm() {
        EditText nic = screen.findViewById(R.id.etNic);
        nic.setText("12345");
        screen.findViewById(R.id.btnNext).performClick();
        // The error is set on the NIC field itself, and nothing is started.
        assertEquals(screen.getString(R.string.error_invalid_nic), String.valueOf(nic.getError()));
        assertEquals(null, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void productsAlreadyReferredAreNoLongerOfferedAndOneMustBeChosen() {
        ((EditText) screen.findViewById(R.id.etNic)).setText("199012345678");
        screen.findViewById(R.id.btnNext).performClick();
        Intent next = nextStarted(screen);
        // Added after next but before the products screen loads, so Leasing is already referred
        // when the list is fetched and only two products are offered.
        MarketGiftsArea.referrals.add(new com.google.gson.JsonParser().parse(
                "{\"nic\":\"199012345678\",\"referralProductName\":\"Leasing\",\"status\":\"P\"}").getAsJsonObject());
        ActRefferalProducts products = Robolectric.buildActivity(ActRefferalProducts.class, next).setup().get();
        RecyclerView list = products.findViewById(R.id.lvProducts);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // With Leasing gone, Gold loan moves up to the first row.
        assertEquals("Gold loan", ((TextView) row(list, 0).findViewById(R.id.tvProductName)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        products.findViewById(R.id.btnSubmit).performClick();
        Dialog[] shown = new Dialog[1];
        assertTrue(waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before && shown[0] != null));
        assertEquals(products.getString(R.string.add_atleast_one_product),
                ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString());
        // Submitting with nothing ticked sends no referral: the list still holds only the entry
        // added above.
        assertEquals(1, MarketGiftsArea.referrals.size());
    }

    /** A referral refused, the user ticks another product instead: only that one is referred. */
    @Test
    public void afterARefusalOnlyTheProductTickedNowIsReferred() {
        ((EditText) screen.findViewById(R.id.etNic)).setText("199012345678");
        screen.findViewById(R.id.btnNext).performClick();
        ActRefferalProducts products = Robolectric.buildActivity(ActRefferalProducts.class, nextStarted(screen)).setup().get();
        RecyclerView list = products.findViewById(R.id.lvProducts);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        // Added after the list loaded with all three products, so Leasing is still offered and
        // only the server can refuse it on submit.
        MarketGiftsArea.referrals.add(new com.google.gson.JsonParser().parse( // meanwhile referred for Leasing by someone else
                "{\"nic\":\"199012345678\",\"referralProductName\":\"Leasing\",\"status\":\"P\"}").getAsJsonObject());
        // The list is laid out so that getChildAt returns real rows that can be tapped.
        com.dorbetor.mobile.UserTaps.layOut(products);
        com.dorbetor.mobile.UserTaps.tap(list.getChildAt(0).findViewById(R.id.cBox)); // Leasing
        com.dorbetor.mobile.UserTaps.tap(products, R.id.btnSubmit);
        Dialog refused = AppTestSupport.dialog();
        assertTrue(texts(refused.getWindow().getDecorView()).contains("already referred for Leasing"));
        // After the refusal is closed, Leasing is unticked and Gold loan ticked, so the second
        // submit must send only Gold loan.
        com.dorbetor.mobile.UserTaps.tap(refused.getWindow().getDecorView(), R.id.popupBtn2);
        com.dorbetor.mobile.UserTaps.tap(list.getChildAt(0).findViewById(R.id.cBox)); // Leasing no more
        com.dorbetor.mobile.UserTaps.tap(list.getChildAt(1).findViewById(R.id.cBox)); // Gold loan instead
        com.dorbetor.mobile.UserTaps.tap(products, R.id.btnSubmit);
        // The stub holds the added Leasing entry plus one new referral, and the new one is Gold
        // loan.
        assertTrue(waitFor(() -> MarketGiftsArea.referrals.size() == 2));
        assertEquals("Gold loan", MarketGiftsArea.referrals.get(1).get("referralProductName").getAsString());
    }

    @Test
    public void theBarsRightIconOpensThePopupAndCloseHidesIt() {
        AppTestSupport.barIcon(screen, R.id.ivActionBarRight).performClick();
        AppTestSupport.barIcon(screen, R.id.ivActionBarRight); // lays the popup out
        android.view.View close = screen.findViewById(R.id.btnClose);
        // The close button must be visible with a height, so a user could see and tap it.
        assertTrue(screen.findViewById(R.id.popup).isShown() && close.isShown() && close.getHeight() > 0);
        close.performClick();
        // Closing removes the popup from layout entirely, not just hiding it.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.popup).getVisibility());
    }

    /** Row i of a list, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static android.view.View row(RecyclerView list, int i) {
        // Raw types let any adapter be used without knowing its view holder type.
        RecyclerView.Adapter a = list.getAdapter();
        // A new holder is created for the row's view type and bound at position i, without the
        // list laying anything out, so rows beyond the screen can be read too; the view is not
        // attached to the list.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }
}
