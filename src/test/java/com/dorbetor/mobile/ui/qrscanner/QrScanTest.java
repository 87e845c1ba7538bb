/*
 * Robolectric tests feed the QR scanner activity synthetic camera frames and follow what it does
 * with each code it decodes. showCode encodes the text with ZXing at the camera's preview size and
 * hands it to onPreviewFrame as one NV21 frame. A code the stub knows as a merchant's starts the
 * payment screen with that merchant's details, which the test then pays; any other text raises a
 * refusal popup, after which the scanner must still read the next code.
 */
package com.dorbetor.mobile.ui.qrscanner;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;

import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import backend.PaymentsArea;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Scanning a merchant's printed QR code opens the payment to that merchant, which the payer then pays. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private String upid;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        // The payer's account upid is kept so its balance can be checked after paying.
        upid = AppTestSupport.payerWithDeviceKey(42);
    }

    /** Points the camera at a QR code holding the text: one preview frame (NV21 luminance plane). */
    private static void showCode(FullScannerFragmentActivity screen, String text) throws Exception {
        // The code is drawn at the preview size so it fills the whole frame the scanner reads.
        Camera.Size size = screen.camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds a full-size luminance plane followed by a half-size chroma plane: a 640 x 480
        // preview gives 307200 luminance bytes and a 460800-byte frame. Only the luminance plane
        // is filled and the chroma bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A dark module becomes luminance 0 and a light one 255, which the cast stores as
                // the byte -1.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Passing the activity's own camera makes the frame arrive as if the preview had delivered
        // it.
        screen.onPreviewFrame(frame, screen.camera);
    }

    private static FullScannerFragmentActivity open() {
        return Robolectric.buildActivity(FullScannerFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FullScannerFragmentActivity.class)).setup().get();
    }

    @Test
    public void scanningAMerchantCodePaysIt() throws Exception {
        FullScannerFragmentActivity screen = open();
        showCode(screen, "Q11");
        Intent pay = nextStarted(screen);
        assertEquals(ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        // All four extras come from the stub's record for Q11, so the payment screen is opened for
        // that merchant with nothing else looked up.
        assertEquals("Instrument_merchant", pay.getStringExtra("payee_type"));
        assertEquals("Green Leaf Cafe", pay.getStringExtra("name"));
        assertEquals("MB11", pay.getStringExtra("upid"));
        assertEquals("INS11", pay.getStringExtra("instrumentRef"));

        ActPaymentUpper payment = Robolectric.buildActivity(ActPaymentUpper.class, pay).setup().get();
        // The payer starts with 10,000, shown with a thousands separator.
        assertTrue(AppTestSupport.waitFor(() -> ((TextView) payment.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        AppTestSupport.payThroughSummaryAndPin(payment, "350"); // the printed code holds no amount: typed
        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(payment).getComponent().getClassName());
        // 10,000 less the 350 paid leaves 9650.00, and the merchant MB11 receives exactly 350.
        assertEquals("9650.00", PaymentsArea.balance(upid));
        assertEquals(350.0, PaymentsArea.received("MB11"), 0.001);
    }

    @Test
    public void aCodeOfNoMerchantIsRefused() throws Exception {
        FullScannerFragmentActivity screen = open();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        showCode(screen, "https://example.com/menu");
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This is not a merchant's payment code")));
        // A refused code starts no screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // Closing the popup, the scanner reads the next code: a merchant's, which opens its payment.
        android.view.View close = ShadowDialog.getLatestDialog().findViewById(R.id.popupBtn2);
        // The button must be laid out with a width and carry the close label, so a user could
        // actually see and tap it.
        assertTrue(close.isShown() && close.getWidth() > 0 && texts(close).contains(screen.getString(R.string.close)));
        close.performClick();
        // After the popup is closed the scanner is expected to accept another frame, and this one
        // opens the payment to MB21.
        showCode(screen, "Q21");
        Intent pay = nextStarted(screen);
        assertEquals(ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        assertEquals("MB21", pay.getStringExtra("upid"));
    }

}
