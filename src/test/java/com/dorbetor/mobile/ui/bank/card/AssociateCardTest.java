/*
 * Tests card linking on ActAssociateCard against the stubbed backend. setUp stores customer 42 and
 * a token, opens the screen and waits for the card scheme list. fill types the number one key at a
 * time, then fills in the expiry, CVV and display name and taps Next. The tests cover a successful
 * Visa link, a number that matches no scheme, the result of the bank-or-card chooser, the 3-D
 * Secure page's script callback, and a scheme known only by six-digit BIN bounds that the test
 * supplies itself.
 */
package com.dorbetor.mobile.ui.bank.card;

import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.annotation.Config;

import backend.BankArea;
import backend.StubBackend;

/** Linking a debit or credit card to the wallet. */
@RunWith(RobolectricTestRunner.class)
public class AssociateCardTest {

    /**
     * Built in setUp and shared by the tests that go through fill.
     */
    private ActAssociateCard screen;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        screen = Robolectric.buildActivity(ActAssociateCard.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAssociateCard.class)).setup().get();
        // the card schemes arrive first (the number is checked against them)
        androidx.recyclerview.widget.RecyclerView schemes = screen.findViewById(R.id.rvCardSchema);
        assertTrue(waitFor(() -> schemes.getAdapter() != null));
    }

    private void fill(String number) {
        EditText card = screen.findViewById(R.id.etCardNumber);
        // Appending one character at a time, rather than setting the whole text, lets the field's
        // formatting react to each keystroke as it would to typing.
        for (char digit : number.toCharArray()) {
            card.append(String.valueOf(digit)); // typed one key at a time
        }
        ((EditText) screen.findViewById(R.id.etMm)).setText("12");
        ((EditText) screen.findViewById(R.id.etYy)).setText("29");
        ((EditText) screen.findViewById(R.id.etCvv)).setText("123");
        ((EditText) screen.findViewById(R.id.etDisplayName)).setText("Travel card");
        screen.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void linksAVisaCard() {
        fill("4111111111111111");
        assertTrue(waitFor(() -> BankArea.cardsOf(42).size() == 1));
        // The stored number is masked down to its last four digits: "4111111111111111" becomes
        // twelve asterisks followed by "1111". The nickname is stored as typed.
        assertEquals("************1111", BankArea.cardsOf(42).get(0).get("cardNo").getAsString());
        assertEquals("Travel card", BankArea.cardsOf(42).get(0).get("nickname").getAsString());
        // the success popup (the progress still shows while the card is being stored)
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && AppTestSupport.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(screen.getString(R.string.success))));
    }

    @Test
    public void aNumberOfNoAllowedSchemeIsRefusedOnTheScreen() {
        // A number starting with 9 matches no scheme the backend listed. The field must show
        // invalid_card_number and no card may be stored.
        fill("9111111111111111");
        assertEquals(screen.getString(R.string.invalid_card_number),
                String.valueOf(((EditText) screen.findViewById(R.id.etCardNumber)).getError()));
        assertTrue(BankArea.cardsOf(42).isEmpty());
    }

    @Test
    public void theBankOrCardChoiceReturnsTheCard() {
        ActBankOrCard choice = Robolectric.buildActivity(ActBankOrCard.class,
                new Intent(RuntimeEnvironment.getApplication(), ActBankOrCard.class)).setup().get();
        // Choosing the card finishes the chooser. The test checks only that the result code it
        // sets is 1097.
        choice.findViewById(R.id.btnCard).performClick();
        assertTrue(choice.isFinishing());
        assertEquals(1097, org.robolectric.Shadows.shadowOf(choice).getResultCode());
    }

    @Test
    public void threeDSecureOpensTheBanksPageAndShowsItsAnswer() throws Exception {
        // The 3ds extra is the page address, and the web view must load exactly that address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act3DSVerification.class)
                .putExtra("3ds", "https://acs.bank.example/3ds/CD7");
        Act3DSVerification secure = Robolectric.buildActivity(Act3DSVerification.class, intent).setup().get();
        android.webkit.WebView web = secure.findViewById(R.id.webView);
        org.robolectric.shadows.ShadowWebView page = org.robolectric.Shadows.shadowOf(web);
        assertEquals("https://acs.bank.example/3ds/CD7", page.getLastLoadedUrl());
        // the bank's page answers through the script interface
        ((Act3DSVerification.ThreeDsJsInterface) page.getJavascriptInterface("JSInterface"))
                .acknowledge3DsResponse("A", "Card verified");
        // Calling the interface registered as "JSInterface" with a status and a message must show
        // that message in a dialog.
        assertTrue(AppTestSupport.texts(AppTestSupport.dialog().getWindow().getDecorView()).contains("Card verified"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aNumberOfASixDigitBinRangeIsKeptAsTyped() {
        // the scheme is listed by six-digit BIN bounds
        com.google.gson.JsonObject master = new com.google.gson.JsonObject();
        master.addProperty("name", "MASTER");
        master.addProperty("cardRegex", "^5[1-5][0-9]{14}$");
        com.google.gson.JsonArray bins = new com.google.gson.JsonArray();
        bins.add("510000-559999");
        master.add("binRange", bins);
        com.google.gson.JsonArray lengths = new com.google.gson.JsonArray();
        lengths.add("16-16");
        master.add("cardLengthRange", lengths);
        com.google.gson.JsonArray schemes = new com.google.gson.JsonArray();
        schemes.add(master);
        com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
        answer.addProperty("responseCode", "000");
        answer.add("responseObject", schemes);
        // The allowed-cards request is routed to this answer before the form opens, so the form's
        // scheme list comes only from it. loaded then waits until the form has taken it in.
        StubBackend.start().route("GET", "/v3/customer/*/cards/allowed", req -> StubBackend.Reply.ok(answer));
        ActAssociateCard form = Robolectric.buildActivity(ActAssociateCard.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAssociateCard.class)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = form.findViewById(R.id.rvCardSchema);
        assertTrue(waitFor(() -> list.getAdapter() != null && AppTestSupport.loaded(form)));

        EditText card = form.findViewById(R.id.etCardNumber);
        // "5105105105105100" starts with 510510, which lies inside 510000-559999, and has 16
        // digits. It must therefore keep its digits, grouped as "5105 1051 0510 5100", with Next
        // enabled.
        for (char digit : "5105105105105100".toCharArray()) {
            card.append(String.valueOf(digit)); // typed one key at a time
        }
        assertEquals("5105 1051 0510 5100", card.getText().toString());
        assertTrue(form.findViewById(R.id.btnNext).isEnabled());
    }
}
