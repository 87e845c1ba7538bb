package com.dorbetor.mobile.ui.favourite;

import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.FavouritesArea;
import backend.StubBackend;

/** Saving a bank beneficiary as a favourite and seeing it in the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private StubBackend backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
    }

    @Test
    public void addsABankBeneficiaryAsAFavourite() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFavourite.class)
                .putExtra("IsAddFav", true).putExtra("payee_type", "Fund_transfer").putExtra("isFavourite", true);
        ActFavourite screen = Robolectric.buildActivity(ActFavourite.class, intent).setup().get();
        Spinner banks = screen.findViewById(R.id.spFtBank);
        assertTrue(waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 1));
        banks.setSelection(1);
        ((EditText) screen.findViewById(R.id.etFtAccountNo)).setText("1234567890");
        ((EditText) screen.findViewById(R.id.etFtBeneficiaryName)).setText("Kamal Perera");
        ((EditText) screen.findViewById(R.id.etNickname)).setText("Kamal");
        screen.findViewById(R.id.btnPay).performClick();
        assertTrue(waitFor(() -> FavouritesArea.favouritesOf(42).size() == 1));
        JsonObject saved = FavouritesArea.favouritesOf(42).get(0);
        assertEquals("Kamal", saved.get("nickname").getAsString());
        assertEquals("1234567890", saved.get("beneficiaryAccountNo").getAsString());
    }

    @Test
    public void listsTheCustomersFavourites() throws Exception {
        post("/v3/customer/42/merchants/favourites", "{\"nickname\":\"Corner shop\",\"merchantUpid\":\"M7\"}");
        post("/v3/customer/7/merchants/favourites", "{\"nickname\":\"Not mine\",\"merchantUpid\":\"M8\"}");
        ActMyFavourites screen = Robolectric.buildActivity(ActMyFavourites.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavourites.class)).setup().get();
        View list = screen.findViewById(R.id.frag_container);
        assertTrue(waitFor(() -> texts(list).contains("Corner shop")));
        assertFalse(texts(list).contains("Not mine"));
    }

    @Test
    public void searchFindsFavouritesByName() throws Exception {
        post("/v3/customer/42/merchants/favourites", "{\"nickname\":\"Corner shop\",\"merchantUpid\":\"M7\"}");
        post("/v3/customer/42/merchants/favourites", "{\"nickname\":\"Bakery\",\"merchantUpid\":\"M9\"}");
        ActMyFavourites screen = Robolectric.buildActivity(ActMyFavourites.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavourites.class)).setup().get();
        View list = screen.findViewById(R.id.frag_container);
        assertTrue(waitFor(() -> texts(list).contains("Bakery")));
        screen.findViewById(R.id.ivSearch).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof FavouriteSearchFragment);
        screen.searchView.setQuery("corn", true);
        assertTrue(waitFor(() -> texts(list).contains("Corner shop") && !texts(list).contains("Bakery")));
    }

    /** A favourite saved elsewhere (a payment screen), straight to the backend. */
    private void post(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl() + path.substring(1)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(new String(c.getResponseCode() == 200 ? new byte[0] : c.getErrorStream().readAllBytes()), 200, c.getResponseCode());
    }
}
