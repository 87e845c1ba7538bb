/*
 * Robolectric tests drive the linked accounts screen against the stub backend. Each test seeds
 * accounts or cards for customer 1001 through BankArea or HTTP calls, builds
 * ActAssociatedBankAccounts, and waits until the list adapter holds the expected row count. It
 * then checks rows, the bottom sheet, started intents or the stored backend state. The setUp
 * settings log every screen in as the same customer, so the ids passed to BankArea must stay 1001.
 * Checks on list rows come only after a waitFor, because rows load asynchronously.
 */
package com.dorbetor.mobile.ui.profile;

import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.view.bank.ActAddBankOrCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BankArea;

/** "My cards and accounts" lists the linked accounts; one is made the default. */
@RunWith(RobolectricTestRunner.class)
public class AssociatedAccountsTest {

    @Before
    public void setUp() {
        // The backend is set up first; the token, id 1001 and user name then log the screen in as
        // the customer the seeded data belongs to.
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
    }

    @Test
    public void linkedAccountsAreListedAndOneIsMadeDefault() {
        // Two verified accounts give two rows; only the Savings id is kept, because that is the
        // account made default later.
        BankArea.linkVerified(1001, 1, "1234567890", "Salary");
        String savings = BankArea.linkVerified(1001, 1, "9876543210", "Savings");
        Activity screen = Robolectric.buildActivity(ActAssociatedBankAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAssociatedBankAccounts.class)).setup().get();
        ListView list = screen.findViewById(R.id.associatedBankActListView);
        // Waits for the adapter to exist and hold exactly two rows, since reading row views
        // earlier would find an empty list.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Position 1 (0-based) is the second account linked, Savings, as the next assertion
        // checks.
        View second = AppTestSupport.rowOnScreen(list, 1);
        assertTrue(second != null && AppTestSupport.texts(second).contains("Savings"));
        // The hint under the list is a Spanned; its first StyleSpan must cover exactly the phrase
        // "add a bank account or a card".
        Spanned info = (Spanned) ((TextView) screen.findViewById(R.id.add_bank_or_card_text)).getText();
        StyleSpan[] bold = info.getSpans(0, info.length(), StyleSpan.class);
        assertEquals("add a bank account or a card", info.subSequence(info.getSpanStart(bold[0]), info.getSpanEnd(bold[0])).toString());

        // Clicking position 1 with id 1 selects Savings and must open the bottom sheet that holds
        // the make-default action.
        list.performItemClick(second, 1, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lytBottomSheet).getVisibility());
        com.dorbetor.mobile.UserTaps.tap(screen.findViewById(R.id.default_verify_account));
        // Success is judged on the backend: the Savings record's isDefault must turn "Y", polled
        // because the request completes asynchronously.
        assertTrue(waitFor(() -> "Y".equals(BankArea.account(savings).get("isDefault").getAsString())));
    }

    @Test
    public void anOyesAccountIsListedWithoutAnExpiry() {
        String salary = BankArea.linkVerified(1001, 1, "1234567890", "Salary");
        // Links an Oyes account for the same customer tied to the Salary account, so the list has
        // two rows with the Oyes one second.
        BankArea.oyesAccountFor(1001, "CTE", "E100", salary);
        Activity screen = Robolectric.buildActivity(ActAssociatedBankAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAssociatedBankAccounts.class)).setup().get();
        ListView list = screen.findViewById(R.id.associatedBankActListView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View oyes = AppTestSupport.rowOnScreen(list, 1);
        String shown = oyes == null ? null : AppTestSupport.texts(oyes);
        // Passing shown as the message puts the row's text in any failure report; the row must
        // name "Oyes E100" and must not carry the expired label.
        assertTrue(shown, shown != null && shown.contains("Oyes E100"));
        assertTrue(shown, !shown.contains(screen.getString(R.string.expired)));
    }

    @Test
    public void onlyTheDefaultCardSaysDefaultAndEachShowsItsLogo() throws Exception {
        // Adds two cards by POST; the second one (index 1 in cardsOf) is then made default by its
        // upid, so Groceries, not Travel, should read Default.
        AppTestSupport.send("POST", "v3/customer/1001/cards", "{\"creditCardNo\":\"4111111111111111\",\"nickName\":\"Travel\"}");
        AppTestSupport.send("POST", "v3/customer/1001/cards", "{\"creditCardNo\":\"5555555555554444\",\"nickName\":\"Groceries\"}");
        AppTestSupport.send("PUT", "v3/customer/makeDefaultIpayCard",
                "{\"cardUpId\":\"" + BankArea.cardsOf(1001).get(1).get("upid").getAsString() + "\"}");
        Activity screen = Robolectric.buildActivity(ActAssociatedBankAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAssociatedBankAccounts.class)).setup().get();
        ListView list = screen.findViewById(R.id.associatedBankActListView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View travel = AppTestSupport.rowOnScreen(list, 0);
        View groceries = AppTestSupport.rowOnScreen(list, 1);
        // Only the first row carries the "Cards" header; each row shows its nickname and masked
        // number, and Default appears only on the default card.
        assertEquals("Cards\nTravel\n**** **** **** 1111\n", AppTestSupport.texts(travel));
        assertEquals("Groceries\n**** **** **** 4444\nDefault\n", AppTestSupport.texts(groceries));
        assertEquals("ic_card_visa", logo(travel));
        assertEquals("ic_card_master", logo(groceries));
    }

    /** The name of the drawable a card row shows as its logo. */
    private static String logo(View row) {
        // The card logo is read from the view's background, not from an image source.
        android.graphics.drawable.Drawable logo = row.findViewById(R.id.ivCardLogo).getBackground();
        // The Robolectric shadow gives the resource id the drawable was created from, and
        // getResourceEntryName turns that id into a name such as ic_card_visa; a missing
        // background returns null, so the assertion reports a plain mismatch.
        return logo == null ? null : row.getResources().getResourceEntryName(org.robolectric.Shadows.shadowOf(logo).getCreatedFromResId());
    }

    @Test
    public void addOpensTheAddScreenWithTheCardLimit() {
        BankArea.linkVerified(1001, 1, "1234567890", "Salary");
        Activity screen = Robolectric.buildActivity(ActAssociatedBankAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAssociatedBankAccounts.class)).setup().get();
        ListView list = screen.findViewById(R.id.associatedBankActListView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        com.dorbetor.mobile.UserTaps.tap(screen.findViewById(R.id.btnAddAccount));
        Intent add = AppTestSupport.nextStarted(screen);
        assertEquals(ActAddBankOrCard.class.getName(), add.getComponent().getClassName());
        // Because the default passed is true, this passes only if the screen put isExceedCardLimit
        // explicitly as false.
        assertEquals(false, add.getBooleanExtra("isExceedCardLimit", true));
    }

    @Test
    public void aDigitalAccountIsOpenedFromTheLinkedAccounts() {
        BankArea.linkVerified(1001, 1, "1234567890", "Salary");
        // A customer holding only a NIC is stored in the settings before the screen is built, so
        // it is already in place when the screen starts.
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(
                new com.google.gson.Gson().fromJson("{\"nic\":\"199012345678\"}", com.dorbetor.mobile.models.profile.Customer.class));
        Activity screen = Robolectric.buildActivity(ActAssociatedBankAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAssociatedBankAccounts.class)).setup().get();
        ListView list = screen.findViewById(R.id.associatedBankActListView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // The open-digital-account button must launch ActDigitalBankAccount.
        com.dorbetor.mobile.UserTaps.tap(screen.findViewById(R.id.btnOpenDBA));
        assertEquals(com.dorbetor.mobile.ui.ekyc.ActDigitalBankAccount.class.getName(),
                AppTestSupport.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void withNothingLinkedTheCustomerIsSentToLinkAnAccount() {
        // Nothing is linked and avlbl_lofin_accs is "Y": the screen must forward to ActAccounts
        // with the same extra, finish itself and still show its empty view.
        Activity screen = Robolectric.buildActivity(ActAssociatedBankAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAssociatedBankAccounts.class)
                        .putExtra("avlbl_lofin_accs", "Y")).setup().get();
        Intent next = AppTestSupport.nextStarted(screen);
        assertEquals("com.dorbetor.mobile.ui.bank.ActAccounts", next.getComponent().getClassName());
        assertEquals("Y", next.getStringExtra("avlbl_lofin_accs"));
        assertTrue(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
    }
}
