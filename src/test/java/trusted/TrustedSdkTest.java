package trusted;

import static org.junit.Assert.assertEquals;

import com.dorbetor.mobile.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.listener.CertificateListener;
import app.listener.SignCallback;

/**
 * The trusted device SDK: every home's device registration reads the device id through
 * MyDevice.getDeviceId, which calls TrustedSdk.getInstance, and without the SDK's configuration
 * (res/raw/solrolix.json: server, codes, certificates, not in the first commit) that id is empty.
 * Registering a device is refused, and without a registered identity nothing is signed.
 */
@RunWith(RobolectricTestRunner.class)
public class TrustedSdkTest {

    @Test
    public void withoutItsConfigurationRegistrationIsRefusedAndNothingIsSigned() {
        AppTestSupport.backend();
        TrustedSdk sdk = TrustedSdk.getInstance(RuntimeEnvironment.getApplication());
        int[] codes = new int[2];
        sdk.register("LP01", "123456", new CertificateListener() {
            @Override
            public void onSuccess() {
                codes[0] = -1;
            }

            @Override
            public void onFailed(int code, String message) {
                codes[0] = code;
            }
        });
        sdk.sign("LP01", "pay 100.00", new SignCallback() {
            @Override
            public void onSuccess(String signature, String passedValue) {
                codes[1] = -1;
            }

            @Override
            public void onFailed(int code, String message) {
                codes[1] = code;
            }
        });
        assertEquals(201, codes[0]);
        assertEquals(102, codes[1]);
    }
}
