/*
 * Drives the beacon discovery screen under Robolectric: setUp turns on the Bluetooth LE feature,
 * grants location and scan permissions, enables the adapter, opens the screen and taps Discover so
 * that it registers a scan callback. receive wraps raw advertising bytes in a ScanResult, calls
 * that callback directly and then lets looper time pass so the screen handles the result. Each
 * test then checks which activity the screen started or which dialog it showed.
 */
package com.dorbetor.mobile.ui.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.UUID;

/**
 * Discover and pay: the screen ranges beacons and opens the offer of the merchant at the first one
 * seen. The radio is the host's stand-in scanner; the advertising frames are handed to the scan
 * callback the screen registered, and the screen's parser reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconOfferTest {

    /**
     * UUID written into every test frame; the offer test expects emvref to be this UUID joined to
     * major and minor with dashes.
     */
    private static final UUID MERCHANTS = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e");
    private Activity screen;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1000");
        settings.setCustomerId(1000);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        // The adapter is enabled before the screen is built, because setup and Discover run right
        // after.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        screen = Robolectric.buildActivity(ActBeacon.class, new Intent(app, ActBeacon.class)).setup().get();
        screen.findViewById(R.id.btnDiscover).performClick();
        // Idling runs the work Discover posted, so a scan callback is registered before any test
        // calls receive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An advertisement as the radio receives it: flags, then Apple's manufacturer data. */
    private static byte[] frame(int company, UUID uuid, int major, int minor) {
        // 9 header bytes, 16 for the UUID, 2 each for major and minor and 1 trailing byte:
        // 9+16+2+2+1 = 30, so array() returns the frame with no unused space.
        ByteBuffer b = ByteBuffer.allocate(30);
        // The company id is written low byte first: 0x004C gives 0x4C, then 0x00.
        b.put(new byte[]{2, 0x01, 0x06, 26, (byte) 0xFF, (byte) (company & 0xFF), (byte) (company >> 8), 0x02, 0x15});
        // ByteBuffer is big-endian by default, so the UUID, major and minor go most significant
        // byte first, unlike the company id.
        b.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        b.putShort((short) major).putShort((short) minor).put((byte) -59);
        return b.array();
    }

    /** Hands a received frame to the screen's scan and lets a scan period pass. */
    private void receive(byte[] frame) {
        BluetoothManager manager = (BluetoothManager) screen.getSystemService(Context.BLUETOOTH_SERVICE);
        // Takes the first registered callback; receive relies on setUp's Discover having
        // registered one.
        ScanCallback callback = shadowOf(manager.getAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        ScanResult result = new ScanResult(manager.getAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(frame), -60, System.nanoTime());
        // Calls the callback as a scan would, then lets one second of looper time pass so the
        // screen acts on the result.
        callback.onScanResult(1, result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aMerchantsBeaconOpensItsOffer() {
        receive(frame(0x004C, MERCHANTS, 100, 7));
        Intent offer = AppTestSupport.nextStarted(screen);
        assertNotNull(offer);
        assertEquals(ActPaymentUpper.class.getName(), offer.getComponent().getClassName());
        assertEquals("Lake Cafe", offer.getStringExtra("name"));
        assertEquals("450.00", offer.getStringExtra("amount"));
        assertTrue(offer.getBooleanExtra("fromBeacon", false));
        // With major 100 and minor 7 the reference ends in -100-7.
        assertEquals(MERCHANTS + "-100-7", offer.getStringExtra("emvref"));
    }

    @Test
    public void aFrameOfAnotherMakerIsNotABeacon() {
        // Only the company id differs from the offer test, so no started screen shows that the
        // screen checks it.
        receive(frame(0x0059, MERCHANTS, 100, 7));
        // Two more seconds rule out a start that only comes later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aBeaconWithoutAnOfferSaysSo() {
        // Minor 99 instead of 7 has no offer behind it: a dialog shows and no screen starts.
        receive(frame(0x004C, MERCHANTS, 100, 99));
        assertTrue(shows("No payment found"));
        assertFalse(shadowOf(screen).getNextStartedActivity() != null);
    }

    /** Whether a dialog showing the text comes up (waiting for the backend's reply). */
    private static boolean shows(String text) {
        // Unlike dialogShows in the Oyes tests, this accepts any showing dialog, including one
        // that was already up before the frame was received.
        return AppTestSupport.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }
}
