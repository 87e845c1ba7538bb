/*
 * Drives the linked bank account screens against the stubbed backend. It covers the account list
 * and its statement, a month's statement downloaded through the home screen's banking entry,
 * opening a digital account, renaming an account through the nickname screen, and the accounts
 * hub's links. setUp starts the backend through AppTestSupport, stores customer 42 and an access
 * token in Settings, and links two verified accounts in BankArea: one for customer 42 and one for
 * customer 7. The list test uses that pair to check that only the signed-in customer's account is
 * shown. Each later screen is built from the intent the previous screen started, and waitFor polls
 * until backend answers reach the views.
 */
package com.dorbetor.mobile.ui.bank;

import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static com.dorbetor.mobile.v2.view.OnboardingTest.pastHomePopups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.bank.m_banking.ActAccountStatement;
import com.dorbetor.mobile.ui.bank.m_banking.ActMyBankAccounts;
import com.dorbetor.mobile.ui.ekyc.ActDigitalBankAccount;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BankArea;

/** The customer's linked bank accounts: the list, giving one a new nickname, and opening a digital account from them. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountsTest {

    /**
     * The upid of customer 42's "Salary" account. The statement test and the rename helpers use it
     * to look the account up in BankArea.
     */
    private String upid;

    @Before
    public void setUp() {
        // The backend is started first because every later step in setUp writes the state the
        // screens read: Settings for the session and BankArea for the accounts.
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        // linkVerified returns the new account's upid, which is kept in the field. The second
        // account belongs to customer 7 and must never appear on customer 42's list.
        upid = BankArea.linkVerified(42, 1, "1234567890", "Salary");
        BankArea.linkVerified(7, 1, "5555555555", "Someone else's");
    }

    @Test
    public void listsTheLinkedAccounts() {
        ActMyBankAccounts screen = Robolectric.buildActivity(ActMyBankAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyBankAccounts.class)).setup().get();
        View list = screen.findViewById(R.id.lvAccList);
        // The list fills from a backend answer, so the test polls for the nickname. The account
        // number and the absence of customer 7's nickname are then checked directly on the filled
        // list.
        assertTrue(waitFor(() -> texts(list).contains("Salary")));
        assertTrue(texts(list).contains("1234567890"));
        assertTrue(!texts(list).contains("Someone else's"));

        // the account's history button opens its statement
        BankArea.post(upid, -250, "Electricity bill");
        android.widget.ListView rows = (android.widget.ListView) list;
        // The line is posted before the history button is tapped, so the statement screen's load
        // is expected to show it alongside an opening balance row.
        rows.getChildAt(0).findViewById(R.id.btnHistory).performClick();
        // nextStarted returns the intent the list screen started. The statement screen is built
        // from that same intent, so it opens with the extras the tapped row supplied.
        Intent next = AppTestSupport.nextStarted(screen);
        assertEquals(ActAccountStatement.class.getName(), next.getComponent().getClassName());
        ActAccountStatement statement = Robolectric.buildActivity(ActAccountStatement.class, next).setup().get();
        View lines = statement.findViewById(R.id.lvStatement);
        assertTrue(waitFor(() -> texts(lines).contains("Electricity bill")));
        assertTrue(texts(lines).contains("Opening balance"));
    }

    /**
     * kamal logs in, opens his second account's statement from the home's banking, and downloads this
     * month's statement from its menu: a PDF of both lines of the month, which the screen then shows.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1080dp-h1920dp-mdpi") // the home's tiles laid out as on a phone
    public void aMonthsStatementDownloadsAndShows() throws Exception {
        // The two lines posted here, -250 and 1200, must reappear in the downloaded PDF with two
        // decimals, as "-250.00" and "1200.00".
        String travel = BankArea.linkVerified(2002, 2, "8800330033", "Travel"); // beside his seeded Savings
        BankArea.post(travel, -250, "Electricity bill");
        BankArea.post(travel, 1200, "Salary");
        // Logs in with the phone number, password and a new PIN through the onboarding helper to
        // reach the home screen. The intent the banking tile starts is then used to build the
        // accounts hub.
        com.dorbetor.mobile.v2.view.home.ActHome home = com.dorbetor.mobile.v2.view.OnboardingTest.homeAfterPinSetOnLogIn("0712345678", "Secret#123", "2468");
        android.app.Activity hub = Robolectric.buildActivity(com.dorbetor.mobile.ui.bank.m_banking.ActLolcAccounts.class,
                com.dorbetor.mobile.v2.view.home.HomeTilesTest.tapOpens(home, R.id.btnBanking, com.dorbetor.mobile.ui.bank.m_banking.ActLolcAccounts.class)).setup().get();
        com.dorbetor.mobile.UserTaps.tap(hub, R.id.ivMyAccts);
        ActMyBankAccounts accounts = Robolectric.buildActivity(ActMyBankAccounts.class, pastHomePopups(hub)).setup().get();
        android.widget.ListView rows = accounts.findViewById(R.id.lvAccList);
        // The wait requires a laid-out screen with exactly two rows and "Travel" in the second, so
        // the history tap on row 1 hits the newly linked account.
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(accounts) && rows.getChildCount() == 2 && texts(rows.getChildAt(1)).contains("Travel")));
        com.dorbetor.mobile.UserTaps.tap(rows.getChildAt(1).findViewById(R.id.btnHistory));
        ActAccountStatement statement = Robolectric.buildActivity(ActAccountStatement.class, pastHomePopups(accounts)).setup().get();
        com.dorbetor.mobile.UserTaps.layOut(statement);
        assertFalse(statement.findViewById(R.id.btnOk).isShown()); // the month picker shows once Statement is chosen
        com.dorbetor.mobile.UserTaps.tap(statement, R.id.menu);
        // The menu is a PopupWindow rather than part of the activity's view tree, so it is fetched
        // from the application shadow's latest popup.
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView items = (android.widget.ListView) menu.getContentView(); // the menu shows its one item
        View item = AppTestSupport.rowOnScreen(items, 0);
        assertTrue(menu.isShowing() && texts(item).contains(statement.getString(R.string.statement)));
        items.performItemClick(item, 0, 0);
        com.dorbetor.mobile.UserTaps.tap(statement, R.id.btnOk); // this month, as the year and month show
        // The downloaded statement comes back as a string, and it must carry the account number
        // and both lines with their signed amounts.
        String pdf = AppTestSupport.downloaded(statement);
        assertTrue(pdf, pdf.contains("8800330033") && pdf.contains("Electricity bill  -250.00") && pdf.contains("Salary  1200.00"));
        // After the download, the PDF panel and its viewer must both be shown and no toast may
        // have been raised. Closing the panel hides the viewer again.
        assertTrue(waitFor(() -> statement.findViewById(R.id.lytPdf).isShown() && statement.findViewById(R.id.pdfview).isShown()));
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // not "File doesn't exists"
        com.dorbetor.mobile.UserTaps.tap(statement, R.id.ivPdfClose);
        assertFalse(statement.findViewById(R.id.pdfview).isShown());
    }

    @Test
    public void aDigitalAccountOpenedFromMyAccountsGoesBackToThemOnBack() {
        // Stores a customer whose only field is an NIC before the accounts screen opens the
        // digital account form.
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(
                new com.google.gson.Gson().fromJson("{\"nic\":\"199012345678\"}", com.dorbetor.mobile.models.profile.Customer.class));
        ActMyBankAccounts screen = Robolectric.buildActivity(ActMyBankAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyBankAccounts.class)).setup().get();
        com.dorbetor.mobile.UserTaps.tap(screen.findViewById(R.id.btnOpenDBA));
        Intent form = AppTestSupport.nextStarted(screen);
        assertEquals(ActDigitalBankAccount.class.getName(), form.getComponent().getClassName());

        ActDigitalBankAccount dba = Robolectric.buildActivity(ActDigitalBankAccount.class, form).setup().get();
        // Back asks for confirmation in a dialog titled with exit_confirm_title, and OK finishes
        // the form. The stored token must still be "token-42", so leaving the form keeps the
        // session.
        dba.onBackPressed();
        android.app.Dialog prompt = AppTestSupport.dialog();
        assertEquals(dba.getString(R.string.exit_confirm_title), ((android.widget.TextView) prompt.findViewById(R.id.tvTitle)).getText().toString());
        prompt.findViewById(R.id.btnOk).performClick();
        assertTrue(dba.isFinishing());
        assertEquals("token-42", new Settings(RuntimeEnvironment.getApplication()).getAccessToken());
    }

    /**
     * Opens the nickname screen for the Salary account, passing type "acc", the old name and the
     * account's id from BankArea. It types the new name and taps Save, then returns the screen so
     * callers can read the field's error.
     */
    private ActAccountNickNameEdit rename(String nickname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAccountNickNameEdit.class)
                .putExtra("type", "acc").putExtra("account_name", "Salary")
                .putExtra("account_id", BankArea.account(upid).get("id").getAsString());
        ActAccountNickNameEdit screen = Robolectric.buildActivity(ActAccountNickNameEdit.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etNickname)).setText(nickname);
        screen.findViewById(R.id.btnSave).performClick();
        return screen;
    }

    @Test
    public void renamesAnAccount() {
        rename("Household");
        // The rename is checked on the backend record, and the test polls because the save reaches
        // the backend asynchronously.
        assertTrue(waitFor(() -> "Household".equals(BankArea.account(upid).get("nickname").getAsString())));
    }

    @Test
    public void anEmptyNicknameIsRefusedOnTheScreen() {
        ActAccountNickNameEdit screen = rename("");
        // An empty nickname must put empty_nickname on the field and leave the stored nickname as
        // "Salary".
        assertEquals(screen.getString(R.string.empty_nickname), ((EditText) screen.findViewById(R.id.etNickname)).getError().toString());
        assertEquals("Salary", BankArea.account(upid).get("nickname").getAsString());
    }

    @Test
    public void theAccountsHubOpensTheCustomersAccounts() {
        // Each hub link is checked through the intent it starts: My accounts opens
        // ActMyBankAccounts and Speed drafts opens ActMySpeedDrafts.
        com.dorbetor.mobile.ui.bank.m_banking.ActLolcAccounts hub = Robolectric.buildActivity(com.dorbetor.mobile.ui.bank.m_banking.ActLolcAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dorbetor.mobile.ui.bank.m_banking.ActLolcAccounts.class)).setup().get();
        hub.findViewById(R.id.ivMyAccts).performClick();
        assertEquals(ActMyBankAccounts.class.getName(), AppTestSupport.nextStarted(hub).getComponent().getClassName());
        hub.findViewById(R.id.tvSpeedDrafts).performClick();
        assertEquals(com.dorbetor.mobile.ui.bank.m_banking.speed_draft.ActMySpeedDrafts.class.getName(),
                AppTestSupport.nextStarted(hub).getComponent().getClassName());
    }
}
