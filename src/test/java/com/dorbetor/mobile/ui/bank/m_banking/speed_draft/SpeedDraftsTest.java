/*
 * Tests speed drafts against the stubbed backend with customer 42 signed in. It covers adding a
 * draft through ActAddSpeedDrafts and ActRenreZoOTP, refusing an empty NIC, and opening a linked
 * draft's statement and contract. Each screen after the first is built from the intent nextStarted
 * takes from the previous one. BankArea supplies the code that was sent and also holds the record
 * the results are checked against.
 */
package com.dorbetor.mobile.ui.bank.m_banking.speed_draft;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BankArea;

/** Adding a speed draft (confirmed by the code the bank sends) and seeing it in the list. */
@RunWith(RobolectricTestRunner.class)
public class SpeedDraftsTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
    }

    @Test
    public void addsASpeedDraftWithTheSmsCodeAndListsIt() {
        ActMySpeedDrafts mine = Robolectric.buildActivity(ActMySpeedDrafts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMySpeedDrafts.class)).setup().get();
        // Uses UserTaps.tap for the add button, then builds the add screen from the intent the
        // list started.
        com.dorbetor.mobile.UserTaps.tap(mine.findViewById(R.id.btnAddRenreZo));
        ActAddSpeedDrafts add = Robolectric.buildActivity(ActAddSpeedDrafts.class, nextStarted(mine)).setup().get();
        ((EditText) add.findViewById(R.id.etNic)).setText("851234567V");
        ((EditText) add.findViewById(R.id.etContactNo)).setText("SD-7788");
        ((EditText) add.findViewById(R.id.etDisplay)).setText("Shop draft");
        // The NIC, the contract number (typed into etContactNo) and the display name are filled
        // in. Next must then start the code screen.
        add.findViewById(R.id.btnNext).performClick();
        Intent otp = nextStarted(add);
        assertEquals(ActRenreZoOTP.class.getName(), otp.getComponent().getClassName());

        // The draft already exists on the backend before it is verified, so its upid can be read
        // to fetch the code that was sent.
        String upid = BankArea.speedDraftsOf(42).get(0).get("upid").getAsString();
        ActRenreZoOTP verify = Robolectric.buildActivity(ActRenreZoOTP.class, otp).setup().get();
        String code = BankArea.sentCode(upid);
        int[] digits = {R.id.etDigit1, R.id.etDigit2, R.id.etDigit3, R.id.etDigit4, R.id.etDigit5, R.id.etDigit6};
        // Fills the six boxes one character each, with no submit tap. The draft is expected to be
        // verified once the last box is filled.
        for (int i = 0; i < 6; i++) {
            ((EditText) verify.findViewById(digits[i])).setText(code.substring(i, i + 1));
        }
        assertTrue(waitFor(() -> "Y".equals(BankArea.speedDraftsOf(42).get(0).get("isVerified").getAsString())));

        // A new list screen is built after verification, so it loads again from the backend and
        // must show the new contract.
        ActMySpeedDrafts list = Robolectric.buildActivity(ActMySpeedDrafts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMySpeedDrafts.class)).setup().get();
        View drafts = list.findViewById(R.id.rvSpeedDrafts);
        assertTrue(waitFor(() -> texts(drafts).contains("SD-7788")));
    }

    @Test
    public void anEmptyNicIsRefusedOnTheScreen() {
        ActAddSpeedDrafts add = Robolectric.buildActivity(ActAddSpeedDrafts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAddSpeedDrafts.class)).setup().get();
        ((EditText) add.findViewById(R.id.etContactNo)).setText("SD-7788");
        // Only the contract number is typed. Next must put please_enter_nic on the NIC field, and
        // no draft may reach the backend.
        add.findViewById(R.id.btnNext).performClick();
        assertEquals(add.getString(R.string.please_enter_nic), String.valueOf(((EditText) add.findViewById(R.id.etNic)).getError()));
        assertTrue(BankArea.speedDraftsOf(42).isEmpty());
    }

    @Test
    public void aLinkedDraftShowsItsStatementAndContract() {
        // Seeds a linked draft with one debit line of "12000.00" marked "DR", which the details
        // screen must list.
        String upid = BankArea.linkedSpeedDraft(42, "SD-9911", "Stock draft");
        BankArea.draftLine(upid, "12000.00", "DR", "Stock purchase");
        ActMySpeedDrafts list = Robolectric.buildActivity(ActMySpeedDrafts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMySpeedDrafts.class)).setup().get();
        androidx.recyclerview.widget.RecyclerView drafts = list.findViewById(R.id.rvSpeedDrafts);
        assertTrue(waitFor(() -> texts(drafts).contains("SD-9911")));
        // Tapping the first row opens the details screen. Its container must show the line, and
        // after the contract button is tapped it must also show the expected contract identifier.
        drafts.getChildAt(0).performClick();
        Intent next = nextStarted(list);
        assertEquals(ActRenreZoDetails.class.getName(), next.getComponent().getClassName());
        ActRenreZoDetails details = Robolectric.buildActivity(ActRenreZoDetails.class, next).setup().get();
        View page = details.findViewById(R.id.container);
        assertTrue(waitFor(() -> texts(page).contains("Stock purchase")));
        details.findViewById(R.id.btnContract).performClick();
        assertTrue(waitFor(() -> texts(page).contains("SDASD9911")));
    }
}
