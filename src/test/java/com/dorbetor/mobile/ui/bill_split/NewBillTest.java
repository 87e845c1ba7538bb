package com.dorbetor.mobile.ui.bill_split;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static com.dorbetor.mobile.v2.view.OnboardingTest.after;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorbetor.mobile.UserTaps;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.ui.share.ActSelectContact;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.view.bank.ActAddBankAccount;
import com.dorbetor.mobile.v2.view.bank.ActAddBankOrCard;
import com.dorbetor.mobile.v2.view.bank.ActBankList;
import com.dorbetor.mobile.v2.view.bank.ActVerifyAmount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.BankArea;
import backend.SmeBillsArea;

/** A customer splits a dinner bill equally with two wallet users picked from the contacts. */
@RunWith(RobolectricTestRunner.class)
public class NewBillTest {

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        RuntimeEnvironment.getApplication().getSharedPreferences("ipay_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("associated_accounts", true).putBoolean("verified_accounts", true)
                .putString("saved_mobile", "0771234567").commit();
    }

    private static ContactNumber contact(String number, String name, String upid) {
        ContactNumber c = new ContactNumber(number, name);
        c.setUpid(upid);
        return c;
    }

    static String message() {
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.tvMessage) != null);
        return ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void billWithoutParticipantsIsNotSent() {
        ActFenroTec activity = Robolectric.buildActivity(ActFenroTec.class,
                new Intent(RuntimeEnvironment.getApplication(), ActFenroTec.class)).setup().get();
        ((EditText) activity.findViewById(R.id.tvBillName)).setText("Dinner");
        ((EditText) activity.findViewById(R.id.tvAmount)).setText("3000");
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals(activity.getString(R.string.add_bill_participant), message());
        assertEquals(0, SmeBillsArea.sharedBills.size());
    }

    /** From the home, which loads the payment sources after log-in, Split bill sends it from the default account. */
    @Test
    public void sharesTheBillEqually() throws Exception {
        String upid = AppTestSupport.payerWithDeviceKey(1001); // linked elsewhere: the customer's default account
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(new com.google.gson.Gson().fromJson(
                backend.HomeArea.customerJson(backend.HomeArea.user("nimal")), com.dorbetor.mobile.models.profile.Customer.class));
        com.dorbetor.mobile.ui.common.ActHomeTabs home = Robolectric.buildActivity(com.dorbetor.mobile.ui.common.ActHomeTabs.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dorbetor.mobile.ui.common.ActHomeTabs.class)).setup().get();
        androidx.viewpager.widget.ViewPager[] services = new androidx.viewpager.widget.ViewPager[1];
        assertTrue(waitFor(() -> UserTaps.laidOut(home) && (services[0] = home.findViewById(R.id.viewPager)) != null && services[0].getChildCount() > 1));
        UserTaps.swipeLeft(services[0]); // the services' second page
        UserTaps.tap(services[0].findViewById(R.id.ivSplitBill));
        splitDinner(com.dorbetor.mobile.v2.view.OnboardingTest.pastHomePopups(home));
        assertEquals(1, SmeBillsArea.sharedBills.size());
        assertEquals(upid, SmeBillsArea.sharedBills.get(0).get("payerUpid").getAsString());
        assertEquals(2, SmeBillsArea.sharedBills.get(0).getAsJsonArray("fenroTecCustomerInfos").size());
        assertEquals("1000.0", SmeBillsArea.sharedBills.get(0).getAsJsonArray("fenroTecCustomerInfos")
                .get(0).getAsJsonObject().get("contributeAmount").getAsString());
    }

    /**
     * A customer whose account was linked before this phone starts the app, enters his PIN and
     * taps Split bill on the home it opens: the bill goes out from his default account.
     */
    @Test
    public void fromTheHomeTheAppOpensTheBillIsSentFromTheDefaultAccount() throws Exception {
        String upid = AppTestSupport.payerWithDeviceKey(1001);
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setWelcomeShown(true);
        settings.setOnboardingShown(true);
        settings.setUserName("nimal");
        AppTestSupport.pinKept("2468");
        settings.markPinSet();
        Activity splash = Robolectric.buildActivity(com.dorbetor.mobile.v2.view.ActSplash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent pin = AppTestSupport.nextStarted(splash);
        Activity pad = Robolectric.buildActivity(com.dorbetor.mobile.ui.settings.ActPin.class, pin).setup().get();
        AppTestSupport.enterPin(pad, "2468");
        shadowOf(splash).receiveResult(pin, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        Activity home = Robolectric.buildActivity(com.dorbetor.mobile.v2.view.home.ActHome.class, AppTestSupport.nextStarted(splash)).setup().get();
        splitDinner(splitFrom(home));
        assertEquals(upid, SmeBillsArea.sharedBills.get(0).get("payerUpid").getAsString());
    }

    /** kamal, whose account was linked before, logs in on a new phone and splits two bills from the home tile: both from his account. */
    @Test
    public void aSeededCustomerOnANewPhoneSplitsFromHisAccount() {
        Activity home = com.dorbetor.mobile.v2.view.OnboardingTest.homeAfterPinSetOnLogIn("0712345678", "Secret#123", "2468");
        for (int bill = 0; bill < 2; bill++) {
            splitDinner(splitFrom(home));
            assertEquals("BA1", SmeBillsArea.sharedBills.get(bill).get("payerUpid").getAsString()); // his account (BankArea's seed)
        }
    }

    /**
     * kamal splits a bill from his account and logs out; nimal, with no account, logs in on the same phone: his split
     * shows the warning to link an account and nothing goes out from kamal's; its Add opens his accounts, he links one and his split goes out from it.
     */
    @Test
    public void aCustomerAfterAnotherOnThePhoneSplitsOnlyFromHisOwnAccount() throws Exception {
        Activity home = com.dorbetor.mobile.v2.view.OnboardingTest.homeAfterPinSetOnLogIn("0712345678", "Secret#123", "2468");
        splitDinner(splitFrom(home));
        assertEquals("BA1", SmeBillsArea.sharedBills.get(0).get("payerUpid").getAsString());
        com.dorbetor.mobile.v2.view.OnboardingTest.logOut(home);

        Activity second = com.dorbetor.mobile.v2.view.OnboardingTest.welcomeToHome(
                com.dorbetor.mobile.v2.view.OnboardingTest.pinSetOnLogIn("0773456789", "Secret#123", "1357"));
        ActFenroTec split = dinner(splitFrom(second));
        assertEquals(split.getString(R.string.no_associated_accounts), message());
        assertEquals(1, java.util.Collections.frequency(backend.StubBackend.start().served, "POST /fenro-tec/BA1")); // kamal's bill only

        // Add on the warning opens his linked accounts, where he links one; listed on My payments, his next split goes out from it
        UserTaps.tap(AppTestSupport.dialog().getWindow().getDecorView(), R.id.popupBtn2);
        Activity payments = Robolectric.buildActivity(com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts.class,
                after(split, ".ActAssociatedBankAccounts")).setup().get();
        UserTaps.tap(payments, R.id.btnAddAccount);
        ActAddBankOrCard start = Robolectric.buildActivity(ActAddBankOrCard.class, after(payments, ".ActAddBankOrCard")).setup().get();
        UserTaps.tap(start.binding.lytLinkBankAccount);
        ActBankList banks = Robolectric.buildActivity(ActBankList.class, after(start, ".ActBankList")).setup().get();
        RecyclerView bankRows = banks.binding.bankList;
        assertTrue(waitFor(() -> bankRows.getAdapter() != null && bankRows.getAdapter().getItemCount() == 3));
        banks.binding.etSearch.getEditText().setText("peo");
        UserTaps.tap(AppTestSupport.rowOnScreen(bankRows, 0));
        ActAddBankAccount add = Robolectric.buildActivity(ActAddBankAccount.class, after(banks, ".ActAddBankAccount")).setup().get();
        add.binding.accountNumber.getEditText().setText("700011223344");
        add.binding.nickName.getEditText().setText("Travel");
        UserTaps.tap(add.binding.smsActivateCheckBox);
        UserTaps.tap(add.binding.btnAddAccount);
        assertTrue(waitFor(() -> add.binding.lytVerifyPopUp.getVisibility() == android.view.View.VISIBLE));
        UserTaps.tap(add.binding.btnVerify);
        ActVerifyAmount amount = Robolectric.buildActivity(ActVerifyAmount.class, after(add, ".ActVerifyAmount")).setup().get();
        amount.binding.otpField.setText(backend.V2BankEkycArea.lastAssociationCode());
        UserTaps.tap(amount.binding.addAccountButton);
        assertEquals("Account association Success.", ((ui.UiMessage) after(amount, ".ActErrorPopUp").getSerializableExtra("error")).getMessage());
        UserTaps.tap(second, R.id.btnMyPayments);
        Activity listed = Robolectric.buildActivity(com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts.class,
                after(second, ".ActAssociatedBankAccounts")).setup().get();
        assertTrue(waitFor(() -> AppTestSupport.texts(listed.getWindow().getDecorView()).contains("Travel")));
        splitDinner(splitFrom(second));
        assertEquals(BankArea.defaultAccountOf("1001"), SmeBillsArea.sharedBills.get(1).get("payerUpid").getAsString());
    }

    /** What the contact picker returns: the two wallet users chosen. */
    private static Intent twoPicked() {
        ArrayList<ContactNumber> picked = new ArrayList<>();
        picked.add(contact("0712345678", "Kamal Silva", "UP-2002"));
        picked.add(contact("0723456789", "Sunil Fernando", "UP-3003"));
        Bundle extra = new Bundle();
        extra.putSerializable("objects", picked);
        return new Intent().putExtra("extra", extra);
    }

    /**
     * kamal sets the split to equal shares and picks two contacts; the split screen is paused and
     * stopped while the picker shows and resumed after it, as the phone does: the mode stays equal
     * and the bill goes out with the equal shares.
     */
    @Test
    public void theChosenModeAndSharesStayWhenTheScreenComesBackFromThePicker() {
        Activity home = com.dorbetor.mobile.v2.view.OnboardingTest.homeAfterPinSetOnLogIn("0712345678", "Secret#123", "2468");
        org.robolectric.android.controller.ActivityController<ActFenroTec> controller =
                Robolectric.buildActivity(ActFenroTec.class, splitFrom(home)).setup();
        ActFenroTec activity = controller.get();
        ((EditText) activity.findViewById(R.id.tvBillName)).setText("Dinner");
        ((EditText) activity.findViewById(R.id.tvAmount)).setText("3000");
        UserTaps.tap(activity, R.id.yesNoSwitch); // equal shares, chosen before the picker
        UserTaps.tap(activity, R.id.btnAddParticipant);
        Intent picker = com.dorbetor.mobile.v2.view.OnboardingTest.pastHomePopups(activity); // past the home's late popups
        assertEquals(ActSelectContact.class.getName(), picker.getComponent().getClassName());
        controller.pause().stop(); // the picker covers the split screen
        controller.restart(); // the picker closes: the split screen starts again, gets the picked contacts, then resumes
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, twoPicked());
        controller.resume();
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.lytAvailableBalance).getVisibility()); // still equal shares
        UserTaps.tap(activity, R.id.btnSend);
        assertEquals(activity.getString(R.string.bill_split_send_success), message());
        assertEquals("EQUAL_SHARE", SmeBillsArea.sharedBills.get(0).get("billSharedType").getAsString());
        assertEquals(2, SmeBillsArea.sharedBills.get(0).getAsJsonArray("fenroTecCustomerInfos").size());
        for (com.google.gson.JsonElement share : SmeBillsArea.sharedBills.get(0).getAsJsonArray("fenroTecCustomerInfos")) {
            assertEquals("1000.0", share.getAsJsonObject().get("contributeAmount").getAsString());
        }
    }

    /** Lays the split screen out and gives the amount field of participant row i. */
    private static EditText shareField(ActFenroTec activity, int i) {
        UserTaps.layOut(activity);
        RecyclerView rows = activity.findViewById(R.id.lvParticipant);
        return rows.getChildAt(i).findViewById(R.id.etAmount);
    }

    /**
     * In unequal shares the customer types a share for each of the three, removes one contact and
     * corrects the share left to a contact: the field still takes typing and nothing is left to share.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aTypedShareIsCorrectedAfterAContactIsRemoved() {
        ActFenroTec activity = Robolectric.buildActivity(ActFenroTec.class,
                new Intent(RuntimeEnvironment.getApplication(), ActFenroTec.class)).setup().get();
        ((EditText) activity.findViewById(R.id.tvBillName)).setText("Dinner");
        ((EditText) activity.findViewById(R.id.tvAmount)).setText("3000");
        UserTaps.tap(activity, R.id.btnAddParticipant);
        Intent picker = AppTestSupport.nextStarted(activity);
        while (picker != null && picker.getComponent() == null) { // the screen asked for the camera first
            picker = AppTestSupport.nextStarted(activity);
        }
        assertEquals(ActSelectContact.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, twoPicked());
        for (int i = 0; i < 3; i++) {
            EditText share = shareField(activity, i);
            UserTaps.tap(share);
            share.setText("1000");
        }
        UserTaps.layOut(activity);
        UserTaps.tap(((RecyclerView) activity.findViewById(R.id.lvParticipant)).getChildAt(2).findViewById(R.id.ivRemove));
        assertTrue(waitFor(() -> ((RecyclerView) activity.findViewById(R.id.lvParticipant)).getAdapter().getItemCount() == 2));
        TextView balance = activity.findViewById(R.id.tvAvailableBalance);
        assertEquals(activity.getString(R.string.rs) + "1,000.00", balance.getText().toString());
        EditText kamal = shareField(activity, 1);
        UserTaps.tap(kamal); // the share typed before still takes typing
        kamal.setText("2000");
        assertEquals(activity.getString(R.string.rs) + "0.00", balance.getText().toString());
    }

    /** Turns the home's tiles to the second page and taps Split bill: the screen it opens. */
    private static Intent splitFrom(Activity home) {
        androidx.viewpager.widget.ViewPager tiles = home.findViewById(R.id.viewPager);
        if (tiles.getCurrentItem() == 0) {
            UserTaps.swipeLeft(tiles); // the tiles' second page
        }
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home opened on its own
        }
        UserTaps.tap(tiles.findViewById(R.id.btnSplitBill));
        return com.dorbetor.mobile.v2.view.OnboardingTest.pastHomePopups(home);
    }

    /** On the split screen the app opened: a 3000 dinner shared equally with two picked wallet users, sent. */
    private static ActFenroTec splitDinner(Intent split) {
        ActFenroTec activity = dinner(split);
        assertEquals(activity.getString(R.string.bill_split_send_success), message());
        return activity;
    }

    /** On the split screen the app opened: a 3000 dinner shared equally with two picked wallet users, Send tapped. */
    private static ActFenroTec dinner(Intent split) {
        assertEquals(ActFenroTec.class.getName(), split.getComponent().getClassName());
        ActFenroTec activity = Robolectric.buildActivity(ActFenroTec.class, split).setup().get();
        ((EditText) activity.findViewById(R.id.tvBillName)).setText("Dinner");
        ((EditText) activity.findViewById(R.id.tvAmount)).setText("3000");
        UserTaps.tap(activity, R.id.btnAddParticipant);
        Intent picker = com.dorbetor.mobile.v2.view.OnboardingTest.pastHomePopups(activity); // past the home's late popups
        assertEquals(ActSelectContact.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, twoPicked());
        RecyclerView rows = activity.findViewById(R.id.lvParticipant);
        assertEquals(3, rows.getAdapter().getItemCount()); // the customer and the two picked
        // The screen opens in "unequal shares"; the switch turns equal sharing on.
        UserTaps.tap(activity, R.id.yesNoSwitch);
        activity.findViewById(R.id.btnSend).performClick();
        return activity;
    }
}
