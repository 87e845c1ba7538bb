package com.dorbetor.mobile.ui.sme;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.sme.BusinessAccRequest;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A sole trader starts registering a business: details and category, then on to the address. */
@RunWith(RobolectricTestRunner.class)
public class RegisterBusinessTest {

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setCustomer(new com.google.gson.Gson().fromJson(
                "{\"ekycStatus\":\"A\",\"kycStatus\":\"A\",\"vkycStatus\":\"A\"}", com.dorbetor.mobile.models.profile.Customer.class));
    }

    @Test
    public void businessDetailsGoOnToTheAddress() {
        Intent next = detailsGiven();
        BusinessAccRequest request = (BusinessAccRequest) next.getSerializableExtra("businessAcc");
        assertEquals("Nimal's Kitchen", request.getBusinessName());
        assertEquals("302", request.getBusinessCategoryId());
        assertEquals("IND", request.getBusinessEntityType());
    }

    /** The business's details given on the first screen: the address screen it goes on to. */
    private static Intent detailsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSmeComOne.class).putExtra("businessType", "IND");
        ActSmeComOne activity = Robolectric.buildActivity(ActSmeComOne.class, intent).setup().get();
        Spinner categories = activity.findViewById(R.id.spnBusinessCategory);
        assertTrue(waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5));
        categories.setSelection(2);
        com.dorbetor.mobile.UserTaps.layOut(activity);
        String category = com.dorbetor.mobile.AppTestSupport.texts(categories); // the chosen category, as its row shows it
        assertTrue(category, !category.trim().isEmpty() && !category.contains("Schedule"));
        EditText name = activity.findViewById(R.id.etBusName);
        name.setText("Nimal's Kichen");
        com.dorbetor.mobile.UserTaps.tap(activity.getWindow().getDecorView(), R.id.remBusName); // the mistyped name cleared
        assertEquals("", name.getText().toString());
        name.setText("Nimal's Kitchen");
        ((EditText) activity.findViewById(R.id.etBusDescription)).setText("Home cooked rice and curry");
        com.dorbetor.mobile.UserTaps.tap(activity, R.id.rBtnSole);
        assertTrue(activity.findViewById(R.id.etBusRegNo).isShown());
        com.dorbetor.mobile.UserTaps.tap(activity, R.id.rBtnInd); // not registered after all: no registration number, mobile or e-mail asked for
        for (int id : new int[] {R.id.etBusRegNo, R.id.btnBusRegCertUpload, R.id.etMobileNo, R.id.etPassword}) {
            assertFalse(activity.findViewById(id).isShown());
        }
        com.dorbetor.mobile.UserTaps.tap(activity, R.id.btnNext);
        Intent next = nextStarted(activity);
        assertEquals(ActSmeAddressPickUp.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** With its address and the account it is paid into, the business is registered and shows its QR; the home then offers it. */
    @Test
    public void theBusinessIsRegistered() {
        String upid = backend.BankArea.linkVerified(1001, 1, "1234567890", "Salary");
        ActSmeAddressPickUp address = Robolectric.buildActivity(ActSmeAddressPickUp.class, detailsGiven()).setup().get();
        ((EditText) address.findViewById(R.id.etAddressLine1)).setText("12 Temple Road");
        ((EditText) address.findViewById(R.id.etCity)).setText("Kandy");
        com.dorbetor.mobile.UserTaps.tap(address, R.id.cBoxPhysicalLocation); // "I have no physical shop": no location step
        com.dorbetor.mobile.UserTaps.tap(address, R.id.btnNext);
        Intent next = nextStarted(address);
        assertEquals(ActAcquiringMethod.class.getName(), next.getComponent().getClassName());
        ActAcquiringMethod methods = Robolectric.buildActivity(ActAcquiringMethod.class, next).setup().get();
        Spinner accounts = methods.findViewById(R.id.spnLofinAccounts);
        assertTrue(waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1));
        ((android.widget.CompoundButton) methods.findViewById(R.id.switchLqr)).setChecked(true);
        // the terms of each party, read before they are accepted
        com.dorbetor.mobile.UserTaps.tap(methods.getWindow().getDecorView(), R.id.linkTandCLofin);
        Intent terms = nextStarted(methods);
        assertEquals(ActSmeTnc.class.getName(), terms.getComponent().getClassName());
        assertEquals("lolc", terms.getStringExtra("type"));
        ActSmeTnc document = Robolectric.buildActivity(ActSmeTnc.class, terms).setup().get();
        assertTrue(new java.io.File(document.getCacheDir(), "sme_lolc_tnc.pdf").length() > 0); // the viewer opened the document
        com.dorbetor.mobile.UserTaps.tap(methods.getWindow().getDecorView(), R.id.linkTandCCoperate);
        assertEquals("ipay", nextStarted(methods).getStringExtra("type"));
        ((android.widget.CheckBox) methods.findViewById(R.id.cBoxTandCLofin)).setChecked(true);
        ((android.widget.CheckBox) methods.findViewById(R.id.cBoxTandCCoperate)).setChecked(true);
        methods.findViewById(R.id.btnSubmit).performClick();
        Intent qr = nextStarted(methods);
        assertEquals(ActBusinessQr.class.getName(), qr.getComponent().getClassName());
        assertEquals(1, backend.SmeBillsArea.businessAccounts.size());
        com.google.gson.JsonObject registered = backend.SmeBillsArea.businessAccounts.get(0);
        assertEquals(upid, registered.get("upid").getAsString());
        assertEquals("Kandy", registered.get("city").getAsString());
        assertEquals("A", registered.get("status").getAsString());
        ActBusinessQr shown = Robolectric.buildActivity(ActBusinessQr.class, qr).setup().get();
        assertTrue(waitFor(() -> ((android.widget.ImageView) shown.findViewById(R.id.ivQr)).getDrawable() != null));

        // the home now offers the business: its icon opens My business
        com.dorbetor.mobile.ui.common.ActHomeTabs home = Robolectric.buildActivity(com.dorbetor.mobile.ui.common.ActHomeTabs.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dorbetor.mobile.ui.common.ActHomeTabs.class)).setup().get();
        android.view.View[] icon = new android.view.View[1];
        assertTrue(waitFor(() -> {
            for (androidx.fragment.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
                if (page instanceof app.home.HomeFragment && page.getView() != null) {
                    icon[0] = page.getView().findViewById(R.id.ivBussinessAccount);
                }
            }
            return icon[0] != null && icon[0].getVisibility() == android.view.View.VISIBLE;
        }));
        icon[0].performClick();
        Intent mine = nextStarted(home);
        while (mine != null && mine.getComponent() == null) {
            mine = nextStarted(home); // a permission request comes first on some starts
        }
        assertEquals(ActMyBusiness.class.getName(), mine.getComponent().getClassName());
    }

    /** Its bank accounts failed to load: the business is registered all the same and waits for its account. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void withItsAccountsUnloadedTheBusinessWaitsForTheAccount() {
        backend().route("GET", "/v3/customer/*/mbanking/accounts", req -> new backend.StubBackend.Reply(500, "{}"));
        ActSmeAddressPickUp address = Robolectric.buildActivity(ActSmeAddressPickUp.class, detailsGiven()).setup().get();
        ((EditText) address.findViewById(R.id.etAddressLine1)).setText("12 Temple Road");
        ((EditText) address.findViewById(R.id.etCity)).setText("Kandy");
        com.dorbetor.mobile.UserTaps.tap(address, R.id.cBoxPhysicalLocation);
        com.dorbetor.mobile.UserTaps.tap(address, R.id.btnNext);
        ActAcquiringMethod methods = Robolectric.buildActivity(ActAcquiringMethod.class, nextStarted(address)).setup().get();
        android.app.Dialog failed = com.dorbetor.mobile.AppTestSupport.dialog();
        com.dorbetor.mobile.UserTaps.tap(failed.getWindow().getDecorView(), R.id.popupBtn2);
        com.dorbetor.mobile.UserTaps.tap(methods, R.id.switchLqr);
        com.dorbetor.mobile.UserTaps.tap(methods, R.id.cBoxTandCLofin);
        com.dorbetor.mobile.UserTaps.tap(methods, R.id.cBoxTandCCoperate);
        com.dorbetor.mobile.UserTaps.tap(methods, R.id.btnSubmit);
        String pending = methods.getString(R.string.dba_pending_sme);
        assertTrue(waitFor(() -> { // the popup that the account is awaited
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return shown != failed && shown.isShowing() && com.dorbetor.mobile.AppTestSupport.texts(shown.getWindow().getDecorView()).contains(pending);
        }));
        assertEquals("PENDING", backend.SmeBillsArea.businessAccounts.get(0).get("status").getAsString());
    }

    /** The shop's photo picked in the gallery, as the cropper it was picked for receives it. */
    private static void pickPhoto(com.dorbetor.mobile.cropper.CropImageActivity cropper) throws java.io.IOException {
        Intent gallery = nextStarted(cropper);
        java.io.File photo = new java.io.File(cropper.getCacheDir(), "shop.png"); // the photo the user picks there
        android.graphics.Bitmap shop = android.graphics.Bitmap.createBitmap(600, 400, android.graphics.Bitmap.Config.ARGB_8888);
        shop.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            shop.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
    }

    /** The phone turned on the crop screen after the photo was picked: Done still crops it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // pictures decode as on a device
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aShopPhotoPickedBeforeThePhoneTurnsIsStillCropped() throws Exception {
        ActSmeAddressPickUp address = Robolectric.buildActivity(ActSmeAddressPickUp.class, detailsGiven()).setup().get();
        com.dorbetor.mobile.UserTaps.tap(address, R.id.btnUpload);
        Intent crop = nextStarted(address);
        org.robolectric.android.controller.ActivityController<com.dorbetor.mobile.cropper.CropImageActivity> cropping =
                Robolectric.buildActivity(com.dorbetor.mobile.cropper.CropImageActivity.class, crop).setup();
        pickPhoto(cropping.get());
        com.dorbetor.mobile.cropper.CropImageActivity turned = cropping.recreate().get();
        com.dorbetor.mobile.UserTaps.tap(com.dorbetor.mobile.ui.utility.Screens.find(turned.getWindow().getDecorView(), "Done"));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(turned).getResultCode());
        shadowOf(address).receiveResult(crop, shadowOf(turned).getResultCode(), shadowOf(turned).getResultIntent());
        assertTrue(address.findViewById(R.id.imgRemove).isShown()); // Remove shows once the photo is set
    }

    /** A business with a shop: its photo (picked, cropped, Done) and its place on the map go with it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // pictures decode as on a device
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aBusinessWithAShopIsRegisteredWithItsPhotoAndPlace() throws Exception {
        backend.BankArea.linkVerified(1001, 1, "1234567890", "Salary");
        ActSmeAddressPickUp address = Robolectric.buildActivity(ActSmeAddressPickUp.class, detailsGiven()).setup().get();
        ((EditText) address.findViewById(R.id.etAddressLine1)).setText("12 Temple Road");
        ((EditText) address.findViewById(R.id.etCity)).setText("Kandy");
        boolean removeBeforePhoto = address.findViewById(R.id.imgRemove).isShown();
        com.dorbetor.mobile.UserTaps.tap(address, R.id.btnUpload);
        Intent crop = nextStarted(address);
        com.dorbetor.mobile.cropper.CropImageActivity cropper = Robolectric.buildActivity(com.dorbetor.mobile.cropper.CropImageActivity.class, crop).setup().get();
        pickPhoto(cropper);
        com.dorbetor.mobile.UserTaps.tap(com.dorbetor.mobile.ui.utility.Screens.find(cropper.getWindow().getDecorView(), "Done"));
        shadowOf(address).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(!removeBeforePhoto && address.findViewById(R.id.imgRemove).isShown()); // Remove shows once the photo is set
        com.dorbetor.mobile.UserTaps.tap(address, R.id.btnNext);
        ActSmeLocationPickup location = Robolectric.buildActivity(ActSmeLocationPickup.class, nextStarted(address)).setup().get();
        mapstandin.MapStandIn map = new mapstandin.MapStandIn(); // Play services' map is not on the host
        location.onMapReady(map.googleMap());
        map.tapMap(new com.google.android.gms.maps.model.LatLng(7.2906, 80.6337));
        com.dorbetor.mobile.UserTaps.tap(location, R.id.btnConfirmLocation);
        ActAcquiringMethod methods = Robolectric.buildActivity(ActAcquiringMethod.class, nextStarted(location)).setup().get();
        Spinner accounts = methods.findViewById(R.id.spnLofinAccounts);
        assertTrue(waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1));
        com.dorbetor.mobile.UserTaps.tap(methods, R.id.switchLqr);
        com.dorbetor.mobile.UserTaps.tap(methods, R.id.cBoxTandCLofin);
        com.dorbetor.mobile.UserTaps.tap(methods, R.id.cBoxTandCCoperate);
        com.dorbetor.mobile.UserTaps.tap(methods, R.id.btnSubmit);
        assertEquals(ActBusinessQr.class.getName(), nextStarted(methods).getComponent().getClassName());
        com.google.gson.JsonObject registered = backend.SmeBillsArea.businessAccounts.get(0);
        assertEquals("Y", registered.get("hasPhysicalLocation").getAsString());
        assertEquals("7.2906", registered.get("latitude").getAsString());
        try (java.io.InputStream shown = new java.net.URL(backend.StubBackend.start().baseUrl() + "objects/"
                + registered.get("businessLocationImage").getAsString()).openStream()) {
            assertTrue(android.graphics.BitmapFactory.decodeStream(shown).getWidth() > 0); // the cropped photo was uploaded
        }
    }

    /** A sole trader whose identity and address are verified goes on to the business's details. */
    @Test
    public void aSoleTraderStartsRegistering() {
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(new com.google.gson.Gson().fromJson(
                "{\"ekycStatus\":\"A\",\"proofAddrStatus\":\"A\",\"hasDbaAccount\":\"N\"}", com.dorbetor.mobile.models.profile.Customer.class));
        ActSelectAccountType screen = Robolectric.buildActivity(ActSelectAccountType.class,
                new Intent(RuntimeEnvironment.getApplication(), ActSelectAccountType.class)).setup().get();
        ((RadioButton) screen.findViewById(R.id.rbIndividual)).setChecked(true);
        screen.findViewById(R.id.btnNext).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ActSmeComOne.class.getName(), next.getComponent().getClassName());
        assertEquals("IND", next.getStringExtra("businessType"));
    }
}
