package com.dorbetor.mobile.ui.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The voice screen: it asks, the customer answers, and the answer picks the next step. The speech
 * engine and the recogniser are the host's stand-ins: the engine is told it is ready, the
 * recogniser's answer is handed back as its result.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {

    private Activity voice;
    private backend.StubBackend stub;

    @Before
    public void setUp() {
        stub = AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1000");
        settings.setCustomerId(1000);
        // The favourites as the favourites screen keeps them.
        settings.setFavouritesJson("[{\"type\":\"MERCHANTS\",\"favouriteResponses\":[{\"id\":\"1\",\"name\":\"Lake Cafe\"}]}]");
        voice = Robolectric.buildActivity(ActVoice.class, new Intent(RuntimeEnvironment.getApplication(), ActVoice.class)).setup().get();
    }

    /** Lets the speech engine speak the latest prompt; returns the recogniser the screen opens then. */
    private IntentForResult listen() {
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        IntentForResult[] next = new IntentForResult[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(voice).getNextStartedActivityForResult()) != null);
        assertNotNull(next[0]);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, next[0].intent.getAction());
        return next[0];
    }

    private void answer(IntentForResult recogniser, String... phrases) {
        shadowOf(voice).receiveResult(recogniser.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrases))));
    }

    @Test
    public void aPaymentCommandIsReadBackForConfirmation() {
        IntentForResult greeting = listen();
        assertEquals(499, greeting.requestCode);
        answer(greeting, "pay lake cafe 500 rupees");
        IntentForResult confirm = listen();
        assertEquals(501, confirm.requestCode);
        assertEquals("Do you want to pay Lake Cafe 500", confirm.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
    }

    @Test
    public void aPaymentWithoutAPayeeKnownAsksWhoToPay() {
        answer(listen(), "pay the plumber 500");
        IntentForResult who = listen();
        assertEquals(505, who.requestCode);
        assertEquals("Who do you want to pay", who.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
    }

    /** A bill: the backend's utility categories are loaded and the biller named is found in them. */
    @Test
    public void aWaterBillAsksForTheAccountNumber() {
        IntentForResult greeting = listen();
        TextToSpeech asked = ShadowTextToSpeech.getLastTextToSpeechInstance();
        answer(greeting, "pay my water bill");
        assertTrue(AppTestSupport.waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != asked)); // once the categories came
        IntentForResult kind = listen();
        assertEquals(506, kind.requestCode);
        assertTrue(stub.served.contains("GET /utility-categories/0"));
        answer(kind, "National Water Supply");
        assertEquals("What is your account number ?", listen().intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
    }

    @Test
    public void aCommandWithoutAKnownWordEndsTheScreen() {
        answer(listen(), "what is the weather");
        assertTrue(voice.isFinishing());
    }

    @Test
    public void aConfirmedPaymentIsPaidAfterThePin() throws Exception {
        double before = backend.PaymentsArea.received("MB1");
        IntentForResult pin = sayPayLakeCafeAndYes();
        assertEquals(101, pin.requestCode);
        assertEquals("Rs.500.00", pin.intent.getStringExtra("amount"));
        shadowOf(voice).receiveResult(pin.intent, Activity.RESULT_OK, null);
        assertTrue(AppTestSupport.waitFor(() -> backend.PaymentsArea.received("MB1") == before + 500));
    }

    /** The fee reply names no fee: the payment goes on as for a zero fee. */
    @Test
    public void aFeeReplyWithoutAFeeStillPays() throws Exception {
        stub.route("POST", "/payments/merchant/fee", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":{}}"));
        double before = backend.PaymentsArea.received("MB1");
        IntentForResult pin = sayPayLakeCafeAndYes();
        shadowOf(voice).receiveResult(pin.intent, Activity.RESULT_OK, null);
        assertTrue(AppTestSupport.waitFor(() -> backend.PaymentsArea.received("MB1") == before + 500));
    }

    @Test
    public void answeringNoPaysNothing() {
        answer(listen(), "pay lake cafe 500 rupees");
        answer(listen(), "no");
        assertTrue(voice.isFinishing());
    }

    @Test
    public void answeringIncorrectPaysNothing() {
        answer(listen(), "pay lake cafe 500 rupees");
        answer(listen(), "incorrect");
        assertTrue(voice.isFinishing());
    }

    /** On a phone whose numbers are written with a decimal comma, the amount said is the amount paid. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "de-rDE")
    public void aPaymentOnAPhoneWithADecimalCommaPaysTheAmountSaid() throws Exception {
        double before = backend.PaymentsArea.received("MB1");
        IntentForResult pin = sayPayLakeCafeAndYes();
        shadowOf(voice).receiveResult(pin.intent, Activity.RESULT_OK, null);
        assertTrue(AppTestSupport.waitFor(() -> backend.PaymentsArea.received("MB1") != before));
        assertEquals(before + 500, backend.PaymentsArea.received("MB1"), 0.001);
    }

    /** A customer with no bank account to pay from says yes: he is told the payment failed, the screen stays. */
    @Test
    public void withNoAccountToPayFromAConfirmedPaymentShowsAnError() throws Exception {
        AppTestSupport.send("POST", "v3/customer/1000/merchants/favourites", "{\"nickname\":\"Lake Cafe\",\"merchantUpid\":\"MB1\",\"merchantId\":1}");
        new Settings(RuntimeEnvironment.getApplication()).markPinSet();

        answer(listen(), "pay lake cafe 500 rupees");
        answer(listen(), "yes");
        android.app.Dialog popup = AppTestSupport.dialog();
        assertNotNull(popup);
        assertTrue(AppTestSupport.texts(popup.getWindow().getDecorView()).contains(voice.getString(com.dorbetor.mobile.R.string.transaction_failed)));
        assertEquals(null, shadowOf(voice).getNextStartedActivityForResult()); // no PIN asked
    }

    /**
     * The customer's default account, the favourite merchant and this device's payment key; then
     * "pay lake cafe 500 rupees" and "yes". Returns the PIN request that follows.
     */
    private IntentForResult sayPayLakeCafeAndYes() throws Exception {
        String upid = backend.BankArea.linkVerified(1000, 1, "1234567890", "Salary");
        AppTestSupport.send("PUT", "v3/customer/makeDefaultBankAccount", "{\"upid\":\"" + upid + "\"}");
        AppTestSupport.send("POST", "v3/customer/1000/merchants/favourites", "{\"nickname\":\"Lake Cafe\",\"merchantUpid\":\"MB1\",\"merchantId\":1}");
        AppTestSupport.registerDeviceKey(1000);
        new Settings(RuntimeEnvironment.getApplication()).markPinSet();

        answer(listen(), "pay lake cafe 500 rupees");
        answer(listen(), "yes");
        IntentForResult[] pin = new IntentForResult[1];
        assertTrue(AppTestSupport.waitFor(() -> (pin[0] = shadowOf(voice).getNextStartedActivityForResult()) != null));
        return pin[0];
    }
}
