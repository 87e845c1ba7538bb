/*
 * Scans for Bluetooth LE beacons and opens a payment for the first beacon found. onCreate creates
 * the scanner and the region; if the device lacks BLE it disables the search button and returns
 * early, and otherwise it asks for coarse location on API 23 and later. onClick_search starts the
 * blink animation, connects, begins ranging once the service is ready, and on the first non-empty
 * result disconnects and launches a payment with a "uuid-major-minor" string. onPause stops
 * ranging, onStop disconnects, and both stop the animation if it exists.
 */
package com.dorbetor.mobile.ui.beacon;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.network.PaymentLauncher;

import app.ui.alert.MessageType;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.util.ArrayList;
import java.util.List;

import model.Beacon;
import beacon.BeaconManager;
import model.Region;

public class ActBeacon extends ActCommon {

	private BeaconManager beaconScanner;
	private Region beaconRegion;
	AnimationDrawable beaconAnimation;
	ArrayList<String> foundDevices = new ArrayList<>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_beacon);

		final TextView tvTitle = findViewById(R.id.tvTitle);
		ImageView beaconImageView = findViewById(R.id.ivbeacon);
		Button btnSearch = findViewById(R.id.btnDiscover);
		setupActionBar(getResources().getString(R.string.discover_pay), R.drawable.back, true, 0, false);

		beaconScanner = new BeaconManager(ActBeacon.this);
		beaconRegion = new Region("iPay Region", null, null, null);
		// The early return skips the permission request, while beaconScanner and beaconRegion are
		// already set for onPause and onStop.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			tvTitle.setText(getString(R.string.becon_not_support));
			btnSearch.setEnabled(false);
			btnSearch.setBackground(getDrawable(R.drawable.btn_gray));
			beaconImageView.setImageDrawable(getDrawable(R.drawable.discover_disable));
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				// Uses request code 1, the case that onRequestPermissionsResult switches on.
				requestLocationPermission();
			}
		}
	}

	public boolean actionBarClick(View v) {
		if (v.getId() == R.id.ivActionBarLeft) {
			finish();
		}
		return true;
	}

	@Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				if (grantResults.length > 0) {
					int results = grantResults[0];
				}
			}
		}
	}

	private void startBeaconAnimation() {
		ImageView iv = findViewById(R.id.ivbeacon);
		iv.setImageResource(R.drawable.beacon_blink);
		// The cast only works if beacon_blink inflates to an AnimationDrawable; otherwise it
		// throws ClassCastException.
		beaconAnimation = (AnimationDrawable) iv.getDrawable();
		beaconAnimation.start();
	}

	private void requestLocationPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
		}
	}

	public void onClick_search(View v) {
		final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null default adapter means the device has no Bluetooth at all.
		if (bluetoothAdapter == null) {
			showAlert(getString(R.string.error), getString(R.string.error_bluetooth_device), MessageType.ERROR, getString(R.string.close));
			return;
		}

		if (bluetoothAdapter.isEnabled()) {

			startBeaconAnimation();

			beaconScanner.connect(new BeaconManager.ServiceReadyCallback() {
				@Override public void onServiceReady() {
					beaconScanner.startRanging(beaconRegion);
				}
			});

			beaconScanner.setRangingListener(new BeaconManager.RangingListener() {
				@Override public void onBeaconsDiscovered(Region region, List<Beacon> list) {
					if (!list.isEmpty()) {

						showFirstBeacon(list);
						return;

					}
				}
			});

		}
		else {
			// When Bluetooth is off, the system Bluetooth settings open instead of a scan, and the
			// user has to tap search again afterwards.
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
			startActivity(intent);
		}

	}

	private void showFirstBeacon(List<Beacon> list) {
		// The loop returns on its first pass, so only the first beacon is used; for example, UUID
		// "X", major 1 and minor 2 give "X-1-2".
		for (Beacon beacon : list) {
			showBeaconMessage(beacon.getProximityUUID() + "-" + beacon.getMajor() + "-" + beacon.getMinor());
			return;
		}
	}

	private void showBeaconMessage(String message) {
		// The scanner disconnects before the payment screen opens, which ends the scan session.
		beaconScanner.disconnect();
		new PaymentLauncher(this).openInstrumentPayment(message, false, false, true);
	}

	@Override protected void onPause() {
		beaconScanner.stopRanging(beaconRegion);
		// beaconAnimation is only set after a search starts, so the null check covers pauses that
		// happen before any search.
		if (beaconAnimation != null) {
			beaconAnimation.stop();
		}
		super.onPause();
	}

	@Override protected void onStop() {
		beaconScanner.disconnect();
		if (beaconAnimation != null) {
			beaconAnimation.stop();
		}
		super.onStop();
	}
}
