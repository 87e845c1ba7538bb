/*
 * Robolectric tests for the payment options screen, opened with a retail merchant extra for
 * merchant 31. setUp points the app at the stub backend and stores customer 42 with its tokens. It
 * then links two accounts by posting an associate request and then a verify request carrying the
 * code the stub issued. Each test builds the activity, waits for the options list to lay out a
 * first row, presses Proceed and inspects the next started intent. That intent is a chooser
 * wrapping the merchant's return address, or an error popup when nothing was picked, or the test
 * checks the list itself when a backend route is replaced.
 */
package com.dorbetor.mobile.v2.view.bank;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.models.v2.partner.IpayRetailMerchant;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.BankArea;
import backend.StubBackend;
import backend.V2BankEkycArea;

/** Paying a partner merchant from a linked account: pick the account, then the merchant's page opens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOptionsTest {

    /**
     * Kept so tests can read the stub's base URL and swap in their own routes.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        settings.setClientAccessToken("client-token");
        // Two bank accounts linked and verified earlier (the bank link job does this through its screens).
        for (String account : new String[]{"1234567890\",\"nickName\":\"Salary", "9876543210\",\"nickName\":\"Savings"}) {
            // Each account string closes the accountNumber value early and adds a nickName field,
            // so the body carries "accountNumber":"1234567890","nickName":"Salary". The upid is
            // cut from the raw reply text between "upid":" and the next quote.
            String upid = AppTestSupport.send("POST", "v3/customer/associate", "{\"bankId\":1,\"accountType\":1,\"accountNumber\":\"" + account
                    + "\",\"ipayAccountId\":100042,\"customerId\":42}").split("\"upid\":\"")[1].split("\"")[0];
            // The verify request must follow its own associate request, because
            // lastAssociationCode returns the code from the latest association. Doing both inside
            // the loop pairs each account with its own code.
            AppTestSupport.send("POST", "v3/customer/account/verify", "{\"upid\":\"" + upid + "\",\"amount\":0.0,\"otp\":\""
                    + V2BankEkycArea.lastAssociationCode() + "\"}");
        }
    }

    /**
     * Gives the list an exact 1080 x 1920 measure and layout, so the RecyclerView creates child
     * views without a real window. It returns null while there are no rows, which is what waitFor
     * polls for.
     */
    private static View firstLeaf(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    @Test
    public void linkedAccountPaysTheMerchant() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPaymentOptions.class)
                .putExtra("retailMerchant", new IpayRetailMerchant(31, "City Grocer", "RM31", "/logos/rm31.png"));
        ActPaymentOptions screen = Robolectric.buildActivity(ActPaymentOptions.class, intent).setup().get();
        assertTrue(waitFor(() -> firstLeaf(screen.binding.rvPaymentOptions) != null));

        // The first row of the options list is a group holding its own list of accounts.
        ViewGroup group = (ViewGroup) firstLeaf(screen.binding.rvPaymentOptions);
        RecyclerView accounts = group.findViewById(com.dorbetor.mobile.R.id.rvAccounts);
        // A row at position 1 exists only if the second linked account was bound.
        assertTrue(AppTestSupport.rowOnScreen(accounts, 1) != null); // both accounts on screen
        // Choosing an account before Proceed is what separates this test from the one below.
        firstLeaf(accounts).performClick();
        screen.binding.btnProceed.performClick();

        Intent chooser = nextStarted(screen);
        // The screen does not open the merchant page itself: it asks the system to pick an app for
        // it.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The address is the stub's base URL plus merchant/31/return, where 31 is the id of the
        // merchant passed in the intent.
        assertEquals(backend.baseUrl() + "merchant/31/return", view.getData().toString());
    }

    @Test
    public void proceedingWithoutAnAccountAsksForOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPaymentOptions.class)
                .putExtra("retailMerchant", new IpayRetailMerchant(31, "City Grocer", "RM31", "/logos/rm31.png"));
        ActPaymentOptions screen = Robolectric.buildActivity(ActPaymentOptions.class, intent).setup().get();
        // Proceed is pressed at once, with no row selected.
        screen.binding.btnProceed.performClick();
        Intent popup = nextStarted(screen);
        assertEquals("Please select a payment option",
                ((ui.UiMessage) popup.getSerializableExtra("error")).getMessage());
    }

    @Test
    public void speedDraftShowsWhenTheBackendLeavesOutTheEmptyLists() {
        // A customer whose only source is a speed draft; the backend sends just the list holding it.
        new Settings(RuntimeEnvironment.getApplication()).setCustomerId(43);
        // Customer 43 replaces the customer 42 stored by setUp, so the two accounts linked there
        // do not belong to this customer.
        BankArea.linkedSpeedDraft(43, "SD-7788", "Travel draft");
        backend.route("GET", "/v3/customer/*/payment-sources", req -> {
            com.google.gson.JsonArray drafts = new com.google.gson.JsonArray();
            BankArea.speedDraftsOf(43).forEach(drafts::add);
            // The reply holds only the renreZoAccounts key, with no keys for the empty lists.
            return new StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":{\"renreZoAccounts\":" + drafts + "}}");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPaymentOptions.class)
                .putExtra("retailMerchant", new IpayRetailMerchant(31, "City Grocer", "RM31", "/logos/rm31.png"));
        ActPaymentOptions screen = Robolectric.buildActivity(ActPaymentOptions.class, intent).setup().get();
        // Passes only if the missing lists do not stop the screen from binding the draft's
        // nickname.
        assertTrue(waitFor(() -> firstLeaf(screen.binding.rvPaymentOptions) != null
                && AppTestSupport.texts(screen.binding.rvPaymentOptions).contains("Travel draft")));
    }
}
