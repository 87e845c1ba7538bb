package app.fundtransfer.ui;

import static com.dorbetor.mobile.AppTestSupport.payThroughSummaryAndPin;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.UserTaps;
import com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BankArea;
import backend.FavouritesArea;
import backend.StubBackend;

/** Sending money from the customer's linked account to a bank account (the payment screen's transfer form). */
@RunWith(RobolectricTestRunner.class)
public class FundTransferTest {

    private StubBackend backend;
    private String payer;
    private String landlord;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        payer = AppTestSupport.payerWithDeviceKey(42);
        landlord = BankArea.linkVerified(7, 2, "99887766", "Rent in");
    }

    private ActPaymentUpper open(Intent intent) {
        ActPaymentUpper screen = Robolectric.buildActivity(ActPaymentUpper.class, intent).setup().get();
        assertTrue(waitFor(() -> ((TextView) screen.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        Spinner banks = screen.findViewById(R.id.spFtBank);
        assertTrue(waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 1));
        return screen;
    }

    /** Pays the amount through the summary and the PIN; the screen that follows. */
    private Intent pay(ActPaymentUpper screen, String amount) {
        payThroughSummaryAndPin(screen, amount);
        return com.dorbetor.mobile.v2.view.OnboardingTest.pastHomePopups(screen); // past those a home opened earlier raised late
    }

    private static String balance(String upid) {
        return BankArea.account(upid).get("balance").getAsString();
    }

    /** Fills the transfer form: to the landlord's account at National Savings Bank. */
    private static void toTheLandlord(ActPaymentUpper screen) {
        screen.findViewById(R.id.tvFtSendToBank).performClick();
        ((Spinner) screen.findViewById(R.id.spFtBank)).setSelection(2); // National Savings Bank
        ((EditText) screen.findViewById(R.id.etFtAccountNo)).setText("99887766");
        ((EditText) screen.findViewById(R.id.etFtBeneficiaryName)).setText("Sunil Landlord");
    }

    @Test
    public void sendsMoneyToABankAccount() {
        ActPaymentUpper screen = open(new Intent(RuntimeEnvironment.getApplication(), ActPaymentUpper.class)
                .putExtra("payee_type", "Fund_transfer"));
        toTheLandlord(screen);
        Intent done = pay(screen, "1500");
        assertEquals(ActPaymentSuccessPopUp.class.getName(), done.getComponent().getClassName());
        assertEquals("8500.00", balance(payer));
        assertEquals("11500.00", balance(landlord));
        // the history lists what was sent
        com.dorbetor.mobile.ui.history.ActHistory history = Robolectric.buildActivity(com.dorbetor.mobile.ui.history.ActHistory.class).setup().get();
        android.widget.ListView rows = history.findViewById(R.id.listHistory);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        String row = AppTestSupport.texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row, row.contains("Sunil Landlord") && row.contains("1,500"));
    }

    /** The SMS option ticked with the landlord's number: the transfer tells him of it by SMS. */
    @Test
    public void aTransferToldBySmsReachesTheBeneficiarysNumber() {
        ActPaymentUpper screen = open(new Intent(RuntimeEnvironment.getApplication(), ActPaymentUpper.class)
                .putExtra("payee_type", "Fund_transfer"));
        toTheLandlord(screen);
        UserTaps.tap(screen, R.id.cbFtSms);
        ((EditText) screen.findViewById(R.id.etFtSmsMobile)).setText("0771234567");
        assertEquals(ActPaymentSuccessPopUp.class.getName(), pay(screen, "1500").getComponent().getClassName());
        assertEquals(java.util.Collections.singletonList("0771234567"), FavouritesArea.smsNotified());
    }

    /** A new transfer's payee is saved as a favourite from "Add favourite", which shows beside the form. */
    @Test
    public void aNewPayeeIsAddedToFavourites() {
        ActPaymentUpper screen = open(new Intent(RuntimeEnvironment.getApplication(), ActPaymentUpper.class)
                .putExtra("payee_type", "Fund_transfer"));
        UserTaps.tap(screen, R.id.tvFtSendToBank);
        ((Spinner) screen.findViewById(R.id.spFtBank)).setSelection(2);
        ((EditText) screen.findViewById(R.id.etFtAccountNo)).setText("99887766");
        ((EditText) screen.findViewById(R.id.etFtBeneficiaryName)).setText("Sunil Landlord");
        UserTaps.tap(screen, R.id.lytFav_bill);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream() // the nickname dialog (a loading one may come after it)
                .filter(d -> d.isShowing() && d.findViewById(R.id.etNickName) != null).findFirst().get();
        ((EditText) dialog.findViewById(R.id.etNickName)).setText("Landlord");
        UserTaps.tap(dialog.getWindow().getDecorView(), R.id.btnSave);
        assertTrue(waitFor(() -> FavouritesArea.favouritesOf(42).size() == 1));
        assertEquals("99887766", FavouritesArea.favouritesOf(42).get(0).get("beneficiaryAccountNo").getAsString());
        assertEquals("Landlord", FavouritesArea.favouritesOf(42).get(0).get("nickname").getAsString());
    }

    @Test
    public void aSavedBeneficiaryIsPaidByItsId() throws Exception {
        String saved = AppTestSupport.send("POST", "v3/customer/42/fundtransfer/favourites",
                "{\"nickname\":\"Rent\",\"beneficiaryName\":\"Sunil\",\"beneficiaryAccountNo\":\"99887766\",\"beneficiaryBankId\":\"2\"}");
        String benefId = saved.split("\"beneficiaryId\":\"")[1].split("\"")[0];
        // what the favourites list hands the payment screen for a saved bank beneficiary
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPaymentUpper.class)
                .putExtra("payee_type", "Fund_transfer").putExtra("isFavourite", true).putExtra("favId", 1)
                .putExtra("favNickName", "Rent").putExtra("name", "Sunil").putExtra("benefAccountNo", "99887766")
                .putExtra("benefBankId", 2).putExtra("benefId", benefId);
        ActPaymentUpper screen = open(intent);
        assertTrue(waitFor(() -> ((Spinner) screen.findViewById(R.id.spFtBank)).getSelectedItemPosition() == 2));
        Intent done = pay(screen, "2000");
        assertEquals(ActPaymentSuccessPopUp.class.getName(), done.getComponent().getClassName());
        assertEquals("8000.00", balance(payer));
        assertEquals("12000.00", balance(landlord));
    }

    /**
     * A customer with two accounts and a speed draft logs in and taps Send money on the home: the payment
     * screen's accounts each show their number and nickname, and a drag past the last leaves it showing.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void theCarouselShowsEachAccountsNumberAndNickname() {
        ActPaymentUpper screen = kamalsSendMoney();
        androidx.recyclerview.widget.RecyclerView accounts = screen.findViewById(R.id.rvBanks);
        shows(screen, "7700220022", "Savings");
        UserTaps.swipeLeft(accounts); // the carousel's next account
        shows(screen, "8800330033", "Travel");
        UserTaps.swipeLeft(accounts);
        shows(screen, "SD-4455", "Stock draft");
        android.widget.ImageView logo = accounts.findContainingItemView(com.dorbetor.mobile.ui.utility.Screens.find(accounts, "SD-4455"))
                .findViewById(R.id.ivBankLogo); // the draft's logo fills its 48dp box
        assertTrue(waitFor(() -> UserTaps.laidOut(screen) && logo.isShown() && logo.getDrawable() != null
                && logo.getWidth() == 144 && logo.getHeight() == 144 && logo.getGlobalVisibleRect(new android.graphics.Rect())));
        UserTaps.swipeLeft(accounts); // past the last: the list's edge glows, the screen stays
        org.junit.Assert.assertFalse(screen.isFinishing());
        shows(screen, "SD-4455", "Stock draft");
    }

    /**
     * kamal swipes Send money's carousel to his verified speed draft and sends 2215.40 from it: the receipt
     * shows and the draft has that much less available. He sends 100 more, and the draft's statement shows
     * both lines. Then he sends 640 from the card he linked, which has that much less available.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void paysFromASpeedDraftAndACard() throws Exception {
        ActPaymentUpper screen = kamalsSendMoney();
        AppTestSupport.send("POST", "v3/customer/2002/cards", "{\"creditCardNo\":\"4111111111111111\",\"nickName\":\"Visa\"}");
        androidx.recyclerview.widget.RecyclerView accounts = screen.findViewById(R.id.rvBanks);
        toTheLandlord(screen); // the screen loads its accounts again for a transfer to a bank, the card now with them
        assertTrue(waitFor(() -> AppTestSupport.loaded(screen) && accounts.getAdapter().getItemCount() == 4));
        UserTaps.swipeLeft(accounts);
        UserTaps.swipeLeft(accounts);
        shows(screen, "SD-4455", "Stock draft");
        assertTrue(waitFor(() -> ((TextView) screen.findViewById(R.id.avbl_balance)).getText().toString().contains("50,000")));
        Intent done = pay(screen, "2215.40");
        assertEquals(ActPaymentSuccessPopUp.class.getName(), done.getComponent().getClassName());
        com.google.gson.JsonObject draft = BankArea.speedDraftsOf(2002).get(0);
        assertEquals("47784.60", draft.get("availableAmount").getAsString());
        assertEquals("12215.40", balance(landlord));
        assertEquals(ActPaymentSuccessPopUp.class.getName(), pay(screen, "100").getComponent().getClassName()); // and a second line
        UserTaps.swipeLeft(accounts); // on to the card
        assertTrue(waitFor(() -> ((TextView) screen.findViewById(R.id.avbl_balance)).getText().toString().contains("00,000.00")));
        assertEquals(ActPaymentSuccessPopUp.class.getName(), pay(screen, "640").getComponent().getClassName());
        assertEquals("99360.00", BankArea.cardsOf(2002).get(0).get("availableAmount").getAsString());
        // the draft's statement lists the transfer
        com.dorbetor.mobile.ui.bank.m_banking.speed_draft.ActMySpeedDrafts list = Robolectric.buildActivity(
                com.dorbetor.mobile.ui.bank.m_banking.speed_draft.ActMySpeedDrafts.class).setup().get();
        androidx.recyclerview.widget.RecyclerView drafts = list.findViewById(R.id.rvSpeedDrafts);
        assertTrue(waitFor(() -> AppTestSupport.texts(drafts).contains("SD-4455")));
        UserTaps.tap(drafts.getChildAt(0));
        android.app.Activity details = Robolectric.buildActivity(com.dorbetor.mobile.ui.bank.m_banking.speed_draft.ActRenreZoDetails.class,
                com.dorbetor.mobile.v2.view.OnboardingTest.pastHomePopups(list)).setup().get();
        android.view.View page = details.findViewById(R.id.container);
        assertTrue(waitFor(() -> AppTestSupport.texts(page).contains("Transfer to Sunil Landlord 99887766")
                && AppTestSupport.texts(page).contains("2,215.40")));
        // and both its lines show inside the list at phone size
        showsIn(details, page.findViewById(R.id.recyclerView), "Transfer to Sunil Landlord 99887766",
                details.getString(R.string.rs) + "2,215.40", details.getString(R.string.rs) + "100.00");
    }

    /**
     * kamal, with a second account and a verified speed draft, logs in and taps Send money on the home: the
     * payment screen once its three accounts are in and the account shown has its limits in.
     */
    private ActPaymentUpper kamalsSendMoney() {
        BankArea.linkVerified(2002, 2, "8800330033", "Travel"); // kamal's second, beside his seeded Savings
        BankArea.linkedSpeedDraft(2002, "SD-4455", "Stock draft"); // and his verified speed draft
        com.dorbetor.mobile.v2.view.home.ActHome home = com.dorbetor.mobile.v2.view.OnboardingTest.homeAfterPinSetOnLogIn("0712345678", "Secret#123", "2468");
        ActPaymentUpper screen = Robolectric.buildActivity(ActPaymentUpper.class,
                com.dorbetor.mobile.v2.view.home.HomeTilesTest.tapOpens(home, R.id.btnSendMoney, ActPaymentUpper.class)).setup().get();
        androidx.recyclerview.widget.RecyclerView accounts = screen.findViewById(R.id.rvBanks);
        // the accounts come again once the limits are in, and the account shown then asks its own limits and shows them
        assertTrue(waitFor(() -> java.util.Collections.frequency(backend.served, "POST /customers/2002/transaction-limits") == 2
                && accounts.getAdapter().getItemCount() == 3 && AppTestSupport.loaded(screen)));
        return screen;
    }

    /** The texts show on the payment screen laid out at phone size: shown, with a size, on the screen. */
    private static void shows(ActPaymentUpper screen, String... texts) {
        showsIn(screen, screen.getWindow().getDecorView(), texts);
    }

    /** The texts show inside the view (the screen, or a list on it) laid out at phone size: shown, with a size, within what of it shows. */
    private static void showsIn(android.app.Activity screen, android.view.View within, String... texts) {
        for (String text : texts) {
            // as the user sees it once the screen has settled (a swiped list, a reply that lays it out again)
            boolean shows = waitFor(() -> {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                UserTaps.layOut(screen);
                android.graphics.Rect inside = new android.graphics.Rect();
                TextView shown = com.dorbetor.mobile.ui.utility.Screens.find(within, text);
                android.graphics.Rect on = new android.graphics.Rect();
                return within.getGlobalVisibleRect(inside) && shown != null && shown.isShown() && shown.getGlobalVisibleRect(on)
                        && on.width() > 0 && on.height() > 0 && inside.contains(on);
            });
            assertTrue(text + " does not show in:\n" + AppTestSupport.texts(within), shows);
        }
    }
}
