/*
 * Robolectric tests for linking a bank account or card as customer 42 against the stub backend.
 * Each test drives the screens in order: the link start, the bank list, the add account form, the
 * SMS code screen, and the card and 3-D Secure screens. It moves between them by building the next
 * activity from the intent that nextStarted returns. Several tests replace a stub route partway
 * through to produce server failures or odd replies. Others read the association code the stub
 * last issued, either to enter it or to build a code that is sure to be wrong. The saved upid and
 * its timestamp, and the account list screen, carry state from one screen to the next.
 */
package com.dorbetor.mobile.v2.view.bank;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.UserTaps;
import com.dorbetor.mobile.models.v2.bank.Bank;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.view.ActErrorPopUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BankArea;
import backend.StubBackend;
import backend.V2BankEkycArea;
import ui.UiMessage;

/** Linking a bank account: link now, the bank, account details, then the code the bank sends by SMS. */
@RunWith(RobolectricTestRunner.class)
public class V2BankLinkTest {

    /**
     * Kept so tests can override routes and read the requests it served.
     */
    private StubBackend backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        // The logged-in customer, as the login stores it.
        settings.saveCustomer(new com.google.gson.Gson().fromJson("{\"customerId\":42,\"username\":\"amal\"}",
                com.dorbetor.mobile.models.v2.Customer.class));
    }

    /**
     * Opens the add account screen for bank 1, whose pattern accepts 10 to 12 digits. For example,
     * "1234567890" has 10 digits and "700011223344" has 12, so both pass, while "12-34" fails.
     */
    private ActAddBankAccount open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAddBankAccount.class)
                .putExtra("BANK", new Bank(1, "First Commercial Bank", "[0-9]{10,12}", null));
        return Robolectric.buildActivity(ActAddBankAccount.class, intent).setup().get();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void choosesTheBankFromTheSearchedList() {
        ActLinkAccount link = Robolectric.buildActivity(ActLinkAccount.class).setup().get();
        link.binding.btnLinkNow.performClick();
        ActAddBankOrCard start = Robolectric.buildActivity(ActAddBankOrCard.class, nextStarted(link)).setup().get();
        // Its two choices are tap areas holding their titles.
        android.view.View root = start.getWindow().getDecorView();
        // The decor view is measured and laid out at the phone size, so both choices get real
        // heights before they are checked.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (android.view.View choice : new android.view.View[] {start.binding.lytLinkBankAccount, start.binding.lytLinkCard}) {
            assertTrue(choice.getHeight() > 0 && !AppTestSupport.texts(choice).isEmpty());
        }
        start.binding.lytLinkBankAccount.performClick();
        ActBankList banks = Robolectric.buildActivity(ActBankList.class, nextStarted(start)).setup().get();
        RecyclerView list = banks.binding.bankList;
        // The stub serves three banks; the search below narrows them down.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        // Each bank's logo loads (the stand-in serves it) at 48dp.
        assertTrue(waitFor(() -> UserTaps.laidOut(banks) && list.getChildCount() == 3 && java.util.stream.IntStream.range(0, 3).allMatch(i -> {
            android.widget.ImageView logo = list.getChildAt(i).findViewById(com.dorbetor.mobile.R.id.imgBank);
            return logo.getDrawable() != null && logo.getWidth() == 144 && logo.getHeight() == 144;
        })));
        // Each row's arrow shows its picture at 24dp.
        assertTrue(java.util.stream.IntStream.range(0, 3).allMatch(i -> {
            android.widget.ImageView arrow = list.getChildAt(i).findViewById(com.dorbetor.mobile.R.id.icon_add_right_arrow_card);
            // Likewise, a 24dp arrow is 72 pixels.
            return arrow.isShown() && arrow.getDrawable() != null && arrow.getWidth() == 72 && arrow.getHeight() == 72;
        }));

        banks.binding.etSearch.getEditText().setText("peo");
        // A height spec of 0 is an unspecified measure, so every row that matches the filter is
        // created, not only those that fit a fixed height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 1920);
        // Typing "peo" leaves exactly one bank, and the extra checked below shows it is Peoples
        // Bank.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent add = nextStarted(banks);
        assertEquals(ActAddBankAccount.class.getName(), add.getComponent().getClassName());
        assertEquals("Peoples Bank", ((Bank) add.getSerializableExtra("BANK")).getName());
    }

    /** The customer's details fail to load on the add screen: it says why. */
    @Test
    public void theAddScreenSaysWhyTheCustomerFailedToLoad() {
        // A 500 reply to the customer request makes the screen open the error popup as soon as it
        // is set up, before any tap.
        backend.route("GET", "/v3/customer", req -> new StubBackend.Reply(500, "{}"));
        ActAddBankOrCard start = Robolectric.buildActivity(ActAddBankOrCard.class).setup().get();
        Intent popup = nextStarted(start);
        assertEquals(ActErrorPopUp.class.getName(), popup.getComponent().getClassName());
        ActErrorPopUp shown = Robolectric.buildActivity(ActErrorPopUp.class, popup).setup().get();
        assertTrue(AppTestSupport.texts(shown.getWindow().getDecorView()).contains(shown.getString(com.dorbetor.mobile.R.string.error_server)));
    }

    @Test
    public void myCardsAndAccountsListsTheAccountAndCardItsAddLinked() throws Exception {
        // Starts from one verified account named "Main", which is why the list first shows a
        // single row.
        BankArea.linkVerified(42, 1, "1234567890", "Main");
        android.app.Activity mine = Robolectric.buildActivity(com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts.class).setup().get();
        android.widget.ListView list = mine.findViewById(com.dorbetor.mobile.R.id.associatedBankActListView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        mine.findViewById(com.dorbetor.mobile.R.id.btnAddAccount).performClick();
        // This chooser intent is reused below to open the link start screen twice, once for the
        // account and once for the card.
        Intent chooser = nextStarted(mine);

        // A Peoples Bank account, its SMS code given wrong once, then right.
        ActAddBankOrCard start = Robolectric.buildActivity(ActAddBankOrCard.class, chooser).setup().get();
        start.binding.lytLinkBankAccount.performClick();
        ActBankList banks = Robolectric.buildActivity(ActBankList.class, nextStarted(start)).setup().get();
        RecyclerView bankRows = banks.binding.bankList;
        assertTrue(waitFor(() -> bankRows.getAdapter() != null && bankRows.getAdapter().getItemCount() == 3));
        banks.binding.etSearch.getEditText().setText("peo");
        AppTestSupport.rowOnScreen(bankRows, 0).performClick();
        ActAddBankAccount add = Robolectric.buildActivity(ActAddBankAccount.class, nextStarted(banks)).setup().get();
        add.binding.accountNumber.getEditText().setText("700011223344");
        add.binding.nickName.getEditText().setText("Travel");
        add.binding.smsActivateCheckBox.setChecked(true);
        add.binding.btnAddAccount.performClick();
        assertTrue(waitFor(() -> add.binding.lytVerifyPopUp.getVisibility() == View.VISIBLE));
        add.binding.btnVerify.performClick();
        ActVerifyAmount amount = Robolectric.buildActivity(ActVerifyAmount.class, nextStarted(add)).setup().get();
        String code = V2BankEkycArea.lastAssociationCode();
        // Builds a code sure to differ from the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        amount.binding.otpField.setText(code.equals("0000") ? "1111" : "0000");
        amount.binding.addAccountButton.performClick();
        assertTrue(((UiMessage) nextStarted(amount).getSerializableExtra("error")).getMessage().startsWith("The code does not match"));
        // After a wrong code the screen stays open, so the right code can be entered on the same
        // screen.
        amount.binding.otpField.setText(code);
        amount.binding.addAccountButton.performClick();
        assertEquals("Account association Success.", ((UiMessage) nextStarted(amount).getSerializableExtra("error")).getMessage());

        // A Visa card, through its 3-D Secure page.
        ActAddBankOrCard again = Robolectric.buildActivity(ActAddBankOrCard.class, chooser).setup().get();
        again.binding.lytLinkCard.performClick();
        ActAddCard card = Robolectric.buildActivity(ActAddCard.class, nextStarted(again)).setup().get();
        card.binding.accNo.getEditText().setText("4111111111111111");
        card.binding.expDate.getEditText().setText("12");
        card.binding.expDate.getEditText().append("27");
        card.binding.cvv.getEditText().setText("123");
        card.binding.nickName.getEditText().setText("Travel card");
        card.binding.btnSubmit.performClick();
        Intent secure = nextStarted(card);
        Act3dsVerification verification = Robolectric.buildActivity(Act3dsVerification.class, secure).setup().get();
        String page = secure.getStringExtra("3ds") + "/success"; // where the issuer's page lands once the user confirms
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(page).openConnection()).getResponseCode());
        // Unlike V2AddCardTest, this fires the WebView client the screen installed, so the
        // client's own success handling is what finishes the screen.
        org.robolectric.Shadows.shadowOf(verification.binding.webView).getWebViewClient().onPageFinished(verification.binding.webView, page);
        assertTrue(verification.isFinishing());

        android.app.Activity after = Robolectric.buildActivity(com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts.class).setup().get();
        android.widget.ListView rows = after.findViewById(com.dorbetor.mobile.R.id.associatedBankActListView);
        // Three rows are expected: "Main", the new account "Travel" and the card "Travel card".
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            shown.append(AppTestSupport.texts(AppTestSupport.rowOnScreen(rows, i)));
        }
        // The trailing newline after "Travel" keeps the account's nickname from being matched only
        // by "Travel card". The card row must show its number masked down to its last four digits,
        // 1111. The collected text is the failure message, so a failed check prints what was on
        // screen.
        assertTrue(shown.toString(), shown.toString().contains("Main") && shown.toString().contains("Travel\n") && shown.toString().contains("Travel card")
                && shown.toString().contains("**** **** **** 1111\n"));
    }

    @Test
    public void linksTheAccountWithTheSmsCode() {
        ActAddBankAccount add = open();
        add.binding.accountNumber.getEditText().setText("1234567890");
        add.binding.nickName.getEditText().setText("Salary");
        UserTaps.tap(add.binding.smsActivateCheckBox);
        // Verify waits in its popup until Add has asked the bank.
        assertFalse(add.binding.btnVerify.isShown());
        UserTaps.tap(add.binding.btnAddAccount);
        assertTrue(waitFor(() -> add.binding.lytVerifyPopUp.getVisibility() == View.VISIBLE));

        UserTaps.tap(add.binding.btnVerify);
        Intent verify = nextStarted(add);
        assertEquals(ActVerifyAmount.class.getName(), verify.getComponent().getClassName());

        ActVerifyAmount amount = Robolectric.buildActivity(ActVerifyAmount.class, verify).setup().get();
        // the countdown reads seconds in the code's "00:ss" form: the bank's window is a minute
        android.widget.TextView count = amount.binding.countLabel;
        assertTrue(waitFor(() -> UserTaps.laidOut(amount) && count.isShown() && count.length() > 0));
        // The pattern "00:[0-5][0-9]" allows 00:00 to 00:59, which matches a window of one minute.
        assertTrue(count.getText().toString(), count.getText().toString().matches("00:[0-5][0-9]"));
        amount.binding.otpField.setText(V2BankEkycArea.lastAssociationCode());
        UserTaps.tap(amount.binding.addAccountButton);
        Intent popup = nextStarted(amount);
        assertEquals(ActErrorPopUp.class.getName(), popup.getComponent().getClassName());
        assertEquals("Account association Success.", ((UiMessage) popup.getSerializableExtra("error")).getMessage());
    }

    /** The bank's answer to the code comes in a form the app can't read: the code screen says the server failed. */
    @Test
    public void anUnreadableAnswerToTheCodeSaysTheServerFailed() {
        ActAddBankAccount add = open();
        add.binding.accountNumber.getEditText().setText("1234567890");
        add.binding.nickName.getEditText().setText("Salary");
        UserTaps.tap(add.binding.smsActivateCheckBox);
        UserTaps.tap(add.binding.btnAddAccount);
        assertTrue(waitFor(() -> add.binding.lytVerifyPopUp.getVisibility() == View.VISIBLE));
        UserTaps.tap(add.binding.btnVerify);
        ActVerifyAmount amount = Robolectric.buildActivity(ActVerifyAmount.class, nextStarted(add)).setup().get();
        // The route is replaced only after the code screen has opened, so only the verify call
        // gets the "999" reply, whose responseObject is a string.
        backend.route("POST", "/v3/customer/account/verify", req -> new StubBackend.Reply(200, "{\"responseCode\":\"999\",\"responseObject\":\"Service unavailable\"}"));
        amount.binding.otpField.setText(V2BankEkycArea.lastAssociationCode());
        UserTaps.tap(amount.binding.addAccountButton);
        Intent popup = nextStarted(amount);
        assertEquals(ActErrorPopUp.class.getName(), popup.getComponent().getClassName());
        ActErrorPopUp shown = Robolectric.buildActivity(ActErrorPopUp.class, popup).setup().get();
        assertTrue(AppTestSupport.texts(shown.getWindow().getDecorView()).contains(shown.getString(com.dorbetor.mobile.R.string.error_server)));
    }

    @Test
    public void codeScreenOpenedAgainAfterTheWindowReportsTheFailure() {
        ActAddBankAccount add = open();
        add.binding.accountNumber.getEditText().setText("1234567890");
        add.binding.nickName.getEditText().setText("Salary");
        add.binding.smsActivateCheckBox.setChecked(true);
        add.binding.btnAddAccount.performClick();
        assertTrue(waitFor(() -> add.binding.lytVerifyPopUp.getVisibility() == View.VISIBLE));
        add.binding.btnVerify.performClick();
        Intent verify = nextStarted(add);
        // The screen comes back once the bank's minute has passed since the link started.
        new Settings(RuntimeEnvironment.getApplication()).saveUpid(verify.getStringExtra("UPID"), System.currentTimeMillis() - 61_000);
        ActVerifyAmount amount = Robolectric.buildActivity(ActVerifyAmount.class, verify).setup().get();
        Intent popup = nextStarted(amount);
        assertEquals("Account association Failed", ((UiMessage) popup.getSerializableExtra("error")).getMessage());
    }

    @Test
    public void accountNumberOffThePatternNeverReachesTheBankAndAWrongCodeIsRefused() {
        ActAddBankAccount add = open();
        add.binding.accountNumber.getEditText().setText("12-34");
        add.binding.nickName.getEditText().setText("Salary");
        add.binding.smsActivateCheckBox.setChecked(true);
        add.binding.btnAddAccount.performClick();
        // The condition is never true, so waitFor runs until it gives up and its result is
        // ignored. This gives any request the screen might send time to reach the stub.
        waitFor(() -> false);
        assertEquals("Please enter a valid account number", add.binding.accountNumber.tvError.getText().toString());
        // No served request contains "expiarytime", which shows the bad number was never sent to
        // the bank.
        assertTrue(backend.served.stream().noneMatch(s -> s.contains("expiarytime")));

        add.binding.accountNumber.getEditText().setText("1234567890");
        add.binding.btnAddAccount.performClick();
        assertTrue(waitFor(() -> add.binding.lytVerifyPopUp.getVisibility() == View.VISIBLE));
        add.binding.btnVerify.performClick();
        ActVerifyAmount amount = Robolectric.buildActivity(ActVerifyAmount.class, nextStarted(add)).setup().get();
        String code = V2BankEkycArea.lastAssociationCode();
        // The same sure-to-be-wrong code as in the longer test above.
        amount.binding.otpField.setText(code.equals("0000") ? "1111" : "0000");
        amount.binding.addAccountButton.performClick();
        UiMessage refused = (UiMessage) nextStarted(amount).getSerializableExtra("error");
        assertTrue(refused.getMessage().startsWith("The code does not match"));

        // The code screen closed: linked again, the list holds one row for it, still to be verified.
        ActAddBankAccount again = open();
        again.binding.accountNumber.getEditText().setText("1234567890");
        again.binding.nickName.getEditText().setText("Salary");
        again.binding.smsActivateCheckBox.setChecked(true);
        again.binding.btnAddAccount.performClick();
        assertTrue(waitFor(() -> again.binding.lytVerifyPopUp.getVisibility() == View.VISIBLE));
        android.app.Activity mine = Robolectric.buildActivity(com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts.class).setup().get();
        android.widget.ListView rows = mine.findViewById(com.dorbetor.mobile.R.id.associatedBankActListView);
        // Linking the same number again still leaves one row, not two.
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        // Selecting the row brings up its verify action. Tapping that action hands over to the
        // accounts screen in its "verify" mode instead of reopening the code screen.
        rows.performItemClick(AppTestSupport.rowOnScreen(rows, 0), 0, 0);
        com.dorbetor.mobile.UserTaps.tap(mine.findViewById(com.dorbetor.mobile.R.id.default_verify_account));
        Intent verify = nextStarted(mine);
        assertEquals("com.dorbetor.mobile.ui.bank.ActAccounts", verify.getComponent().getClassName());
        assertEquals("verify", verify.getStringExtra("screen"));
    }
}
