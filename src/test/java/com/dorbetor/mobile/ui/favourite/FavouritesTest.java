/*
 * Drives the favourites screens for customer 42 against the stub backend, seeding favourites and
 * groups through AppTestSupport.send and reading back what FavouritesArea stores. Tests cover
 * adding, listing, searching, renaming, removing, grouping, paying from a favourite, validation,
 * and moving a favourite into a home-widget slot. Each started screen is built by hand from the
 * intent its predecessor started, because Robolectric does not start activities itself. Since
 * lists fill asynchronously and rows are recycled, the helpers at the end poll, lay screens out at
 * phone size and walk view trees to find the visible row, mark or button to tap.
 */
package com.dorbetor.mobile.ui.favourite;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.dorbetor.mobile.UserTaps;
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

    /**
     * The stub that setUp starts, kept so tests can route a single request, such as a bill
     * company's reply, to a canned answer.
     */
    private StubBackend backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // Customer 42 is the one whose favourites are read. Seeds sent under another customer id
        // must not appear.
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
    }

    @Test
    public void addsABankBeneficiaryAsAFavourite() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFavourite.class)
                .putExtra("IsAddFav", true).putExtra("payee_type", "Fund_transfer").putExtra("isFavourite", true);
        ActFavourite screen = Robolectric.buildActivity(ActFavourite.class, intent).setup().get();
        Spinner banks = screen.findViewById(R.id.spFtBank);
        // The bank spinner fills from the backend, so the test waits for more than one entry
        // before picking position 1.
        assertTrue(waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 1));
        banks.setSelection(1);
        ((EditText) screen.findViewById(R.id.etFtAccountNo)).setText("1234567890");
        ((EditText) screen.findViewById(R.id.etFtBeneficiaryName)).setText("Kamal Perera");
        ((EditText) screen.findViewById(R.id.etNickname)).setText("Kamal");
        screen.findViewById(R.id.btnPay).performClick();
        // Saving is asynchronous, so the test polls until the stub holds exactly one favourite for
        // customer 42.
        assertTrue(waitFor(() -> FavouritesArea.favouritesOf(42).size() == 1));
        JsonObject saved = FavouritesArea.favouritesOf(42).get(0);
        assertEquals("Kamal", saved.get("nickname").getAsString());
        assertEquals("1234567890", saved.get("beneficiaryAccountNo").getAsString());
    }

    @Test
    public void listsTheCustomersFavourites() throws Exception {
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Corner shop\",\"merchantUpid\":\"M7\"}");
        // A favourite posted for customer 7 checks that the list shows only the signed-in
        // customer's own.
        AppTestSupport.send("POST", "v3/customer/7/merchants/favourites", "{\"nickname\":\"Not mine\",\"merchantUpid\":\"M8\"}");
        ActMyFavourites screen = Robolectric.buildActivity(ActMyFavourites.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavourites.class)).setup().get();
        View list = screen.findViewById(R.id.frag_container);
        assertTrue(waitFor(() -> texts(list).contains("Corner shop")));
        // This is checked only after the wait above has seen customer 42's favourite, so the list
        // has loaded by then.
        assertFalse(texts(list).contains("Not mine"));
    }

    @Test
    public void searchFindsFavouritesByName() throws Exception {
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Corner shop\",\"merchantUpid\":\"M7\"}");
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Bakery\",\"merchantUpid\":\"M9\"}");
        ActMyFavourites screen = Robolectric.buildActivity(ActMyFavourites.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavourites.class)).setup().get();
        View list = screen.findViewById(R.id.frag_container);
        assertTrue(waitFor(() -> texts(list).contains("Bakery")));
        screen.findViewById(R.id.ivSearch).performClick();
        // The result of this wait is not asserted. It only gives the search fragment time to
        // replace the list before the query is set.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof FavouriteSearchFragment);
        // The query is submitted in lower case and still matches the capitalised name, and the
        // other favourite must drop out of the list.
        screen.searchView.setQuery("corn", true);
        assertTrue(waitFor(() -> texts(list).contains("Corner shop") && !texts(list).contains("Bakery")));
    }

    /** The bill company of a favourite found by search answers with nothing in it: the app says the server failed. */
    @Test
    public void aFoundBillFavouriteWhoseCompanyAnswersEmptySaysTheServerFailed() throws Exception {
        // A success code with no responseObject from the bill company has to end in the generic
        // server-error dialog.
        ActMyFavourites screen = billFavouriteFoundAndTapped(new StubBackend.Reply(200, "{\"responseCode\":\"000\"}"));
        android.app.Dialog shown = AppTestSupport.dialog();
        assertTrue(texts(shown.getWindow().getDecorView()).contains(screen.getString(R.string.error_server)));
    }

    /** The bill company of a found favourite answers with an error: the app shows it and opens no payment. */
    @Test
    public void aFoundBillFavouriteWhoseCompanyRefusesShowsWhyAndOpensNoPayment() throws Exception {
        ActMyFavourites screen = billFavouriteFoundAndTapped(new StubBackend.Reply(200,
                "{\"responseCode\":\"999\",\"responseObject\":{\"errorCode\":\"999\",\"errorMessage\":\"Biller is offline\"}}"));
        android.app.Dialog shown = AppTestSupport.dialog();
        assertTrue(texts(shown.getWindow().getDecorView()).contains("Biller is offline"));
        // No next activity was started, so the refusal stopped the payment from opening.
        assertNull(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
    }

    /** A bill favourite, Power bill, found by searching "power" and tapped, while its bill company answers with this reply. */
    private ActMyFavourites billFavouriteFoundAndTapped(StubBackend.Reply companyReply) throws Exception {
        // The bill company's route is set before the favourite is posted, so its merchant id 41
        // points at this reply.
        backend.route("GET", "/v3/utilities/merchants/41", req -> companyReply);
        AppTestSupport.send("POST", "v3/customer/42/utility/favourites", "{\"nickname\":\"Power bill\",\"utilityMerchantId\":41,\"utilityCustAccountNo\":\"12345\"}");
        ActMyFavourites screen = Robolectric.buildActivity(ActMyFavourites.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavourites.class)).setup().get();
        View list = screen.findViewById(R.id.frag_container);
        assertTrue(waitFor(() -> texts(list).contains("Power bill")));
        screen.findViewById(R.id.ivSearch).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof FavouriteSearchFragment);
        screen.searchView.setQuery("power", true);
        // The logo is tapped only once the screen is laid out and a visible logo exists, because
        // find skips views that are not shown.
        assertTrue(waitFor(() -> UserTaps.laidOut(screen) && texts(list).contains("Power bill") && find(list, R.id.merchant_logo) != null));
        UserTaps.tap(find(list, R.id.merchant_logo));
        return screen;
    }

    @Test
    public void groupsChosenFavouritesUnderANewName() throws Exception {
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Corner shop\",\"merchantUpid\":\"M7\"}");
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Bakery\",\"merchantUpid\":\"M9\"}");
        ActMyFavourites screen = Robolectric.buildActivity(ActMyFavourites.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavourites.class)).setup().get();
        assertTrue(waitFor(() -> texts(screen.findViewById(R.id.frag_container)).contains("Bakery")));
        // the add menu of the favourites page (not the list rows' own group links)
        android.view.ViewGroup page = (android.view.ViewGroup) screen.getSupportFragmentManager().findFragmentById(R.id.frag_container).getView();
        UserTaps.tap(screen, R.id.ivAddFav);
        // Passing the decor view lets UserTaps tap through the window that holds the menu.
        UserTaps.tap(screen.getWindow().getDecorView(), page.findViewById(R.id.txtCreateGroup));
        ActAddFavGroup picker = Robolectric.buildActivity(ActAddFavGroup.class, nextStarted(screen)).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = picker.findViewById(R.id.rvFav);
        assertTrue(waitFor(() -> texts(rows).contains("Bakery")));
        // Every child row currently laid out is clicked once, which selects both seeded
        // favourites.
        for (int i = 0; i < rows.getChildCount(); i++) { // both chosen
            rows.getChildAt(i).findViewById(R.id.lytFav).performClick();
        }
        button(picker, picker.getString(R.string.next)).performClick();
        ActNewGroup group = Robolectric.buildActivity(ActNewGroup.class, nextStarted(picker)).setup().get();
        // The form is the first child of the content view. Only its direct children are searched,
        // because the tiles in the grid below also carry tvGroupName labels.
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i).getId() == R.id.tvGroupName) { // the form's name field, not the tiles' labels
                ((EditText) form.getChildAt(i)).setText("Weekly");
            }
        }
        button(group, group.getString(R.string.add)).performClick();
        assertTrue(waitFor(() -> FavouritesArea.groupsOf(42).containsKey("Weekly")));
        // The group's members are compared as a set, so their order does not matter.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Bakery", "Corner shop")), new java.util.HashSet<>(FavouritesArea.groupsOf(42).get("Weekly")));

        // My favourites again, now with the group: a favourite is renamed, then another removed.
        ActMyFavourites again = Robolectric.buildActivity(ActMyFavourites.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavourites.class)).setup().get();
        View list = again.findViewById(R.id.frag_container);
        // The list's texts are the assertion message, so a failure shows what was on screen.
        assertTrue(texts(list), waitFor(() -> texts(list).contains("Weekly")));
        // the group row comes first: scrolled on to the merchants' row
        ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.favParentList)).scrollToPosition(1);
        // The mark is captured before edit mode so that editIcon can then wait for a different,
        // now visible mark after the row rebinds.
        View shown = editIcon(list, "Bakery", null);
        menu(list, R.id.txtEdit);
        // The mark is tapped in edit mode, which starts the favourite's edit screen.
        UserTaps.tap(editIcon(list, "Bakery", shown));
        ActFavourite rename = Robolectric.buildActivity(ActFavourite.class, nextStarted(again)).setup().get();
        ((EditText) rename.findViewById(R.id.etNickname)).setText("Village bakery");
        rename.findViewById(R.id.btnPay).performClick();
        // The rename is checked by name across all favourites, since its position in the list is
        // not relied on.
        assertTrue(waitFor(() -> FavouritesArea.favouritesOf(42).stream().anyMatch(f -> "Village bakery".equals(f.get("nickname").getAsString()))));
        // The same capture-then-wait sequence is repeated for remove mode.
        shown = editIcon(list, "Corner shop", null);
        menu(list, R.id.txtRemove);
        UserTaps.tap(editIcon(list, "Corner shop", shown));
        UserTaps.tap(AppTestSupport.dialog().getWindow().getDecorView(), R.id.btnCancel); // the dialog's Remove
        // Removing one of the two leaves exactly one stored favourite.
        assertTrue(waitFor(() -> FavouritesArea.favouritesOf(42).size() == 1));
    }

    /** My favourites with the group Weekly (Corner shop, Bakery) and Tea house outside it: the group's own screen, opened from its tile. */
    private static ActNewGroup weeklyGroup() throws Exception {
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Corner shop\",\"merchantUpid\":\"M7\"}");
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Bakery\",\"merchantUpid\":\"M9\"}");
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Tea house\",\"merchantUpid\":\"M5\"}");
        // Favourite ids 1 and 2 follow the order of the posts above, so the group holds the first
        // two and Tea house stays outside it.
        AppTestSupport.send("POST", "v3/customer/42/favouriteGroups", "{\"groupName\":\"Weekly\",\"favourites\":[{\"favouriteId\":1},{\"favouriteId\":2}]}");
        ActMyFavourites screen = Robolectric.buildActivity(ActMyFavourites.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavourites.class)).setup().get();
        View list = screen.findViewById(R.id.frag_container);
        // The test waits for layout and a visible tvGroupName, because find ignores hidden views
        // and the tap needs a laid-out target.
        assertTrue(waitFor(() -> UserTaps.laidOut(screen) && texts(list).contains("Weekly") && find(list, R.id.tvGroupName) != null));
        UserTaps.tap(find(list, R.id.tvGroupName)); // the group tile's initial
        return Robolectric.buildActivity(ActNewGroup.class, nextStarted(screen)).setup().get();
    }

    @Test
    public void favouritesAddedToAGroupJoinItsMembers() throws Exception {
        ActNewGroup group = weeklyGroup();
        teaHousePicked(group);
        // Save is found as a toolbar button by its label, because button() lays the window out so
        // that it has a size.
        button(group, group.getString(R.string.save)).performClick();
        java.util.Set<String> all = new java.util.HashSet<>(java.util.Arrays.asList("Bakery", "Corner shop", "Tea house"));
        // The stored group grows from two to all three favourites.
        assertTrue(waitFor(() -> all.equals(new java.util.HashSet<>(FavouritesArea.groupsOf(42).get("Weekly")))));
    }

    /** Tea house picked for the group and dropped again before Save: the group keeps its two, and Tea house stays a favourite. */
    @Test
    public void aFavouritePickedForAGroupAndDroppedBeforeSavingStaysAFavouriteOutsideTheGroup() throws Exception {
        ActNewGroup group = weeklyGroup();
        teaHousePicked(group);
        android.widget.GridView grid = group.findViewById(R.id.gvSubList);
        // Selecting position 2 scrolls the grid so the third tile, Tea house, is laid out and its
        // remove mark can be tapped.
        grid.setSelection(2); // scrolled on to the third, Tea house
        UserTaps.tap(editIcon(grid, "Tea house", null)); // its remove mark
        // Polls until the grid still shows the other members but no longer Tea house.
        assertTrue(waitFor(() -> UserTaps.laidOut(group) && texts(grid).contains("Bakery") && !texts(grid).contains("Tea house")));
        button(group, group.getString(R.string.save)).performClick();
        java.util.Set<String> two = new java.util.HashSet<>(java.util.Arrays.asList("Bakery", "Corner shop"));
        assertTrue(waitFor(() -> two.equals(new java.util.HashSet<>(FavouritesArea.groupsOf(42).get("Weekly")))));
        // Dropping Tea house from the group does not delete it: three favourites are still stored.
        assertEquals(3, FavouritesArea.favouritesOf(42).size());
    }

    /** On the Weekly group's screen: taps Add, picks Tea house in the picker and comes back with it (the grid then offers to remove). */
    private static void teaHousePicked(ActNewGroup group) {
        button(group, group.getString(R.string.add)).performClick();
        // The picker's intent is kept, so its result can be delivered back against the same
        // request.
        Intent pick = nextStarted(group);
        ActAddFavGroup picker = Robolectric.buildActivity(ActAddFavGroup.class, pick).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = picker.findViewById(R.id.rvFav);
        assertTrue(waitFor(() -> UserTaps.laidOut(picker) && texts(rows).contains("Tea house")));
        // Only the row showing Tea house is tapped, so the other favourites are not picked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("Tea house")) {
                UserTaps.tap(rows.getChildAt(i).findViewById(R.id.lytFav));
            }
        }
        button(picker, picker.getString(R.string.next)).performClick();
        // The picker's result code and intent are handed to the group screen through its shadow,
        // so the group's activity-result handling sees what the picker set.
        org.robolectric.Shadows.shadowOf(group).receiveResult(pick, org.robolectric.Shadows.shadowOf(picker).getResultCode(),
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());
    }

    @Test
    public void aFavouriteFoundInAGroupOpensItsOwnPayment() throws Exception {
        ActNewGroup group = weeklyGroup();
        ((EditText) group.findViewById(R.id.tvSearch)).setText("corn");
        View grid = group.findViewById(R.id.gvSubList);
        assertTrue(waitFor(() -> UserTaps.laidOut(group) && texts(grid).contains("Corner shop") && !texts(grid).contains("Bakery")));
        UserTaps.tap(find(grid, R.id.merchant_logo));
        Intent pay = nextStarted(group);
        assertEquals(com.dorbetor.mobile.ui.merchant.ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        assertEquals("Corner shop", pay.getStringExtra("favNickName"));
        // The payment intent carries the favourite's nickname and merchant id, so the tapped tile
        // opened its own payment.
        assertEquals("M7", pay.getStringExtra("upid"));
    }

    /** A bill favourite in a group whose bill company answers with an error: the group screen shows it and opens no payment. */
    @Test
    public void aGroupsBillFavouriteWhoseCompanyRefusesShowsWhyAndOpensNoPayment() throws Exception {
        // The bill company for merchant 41 is routed to a refusal before the group is opened.
        backend.route("GET", "/v3/utilities/merchants/41", req -> new StubBackend.Reply(200,
                "{\"responseCode\":\"999\",\"responseObject\":{\"errorCode\":\"999\",\"errorMessage\":\"Biller is offline\"}}"));
        AppTestSupport.send("POST", "v3/customer/42/utility/favourites", "{\"nickname\":\"Power bill\",\"utilityMerchantId\":41,\"utilityCustAccountNo\":\"12345\"}");
        // The group is made with favourite id 1, the bill favourite just posted.
        AppTestSupport.send("POST", "v3/customer/42/favouriteGroups", "{\"groupName\":\"Bills\",\"favourites\":[{\"favouriteId\":1}]}");
        ActMyFavourites screen = Robolectric.buildActivity(ActMyFavourites.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavourites.class)).setup().get();
        View list = screen.findViewById(R.id.frag_container);
        assertTrue(waitFor(() -> UserTaps.laidOut(screen) && texts(list).contains("Bills") && find(list, R.id.tvGroupName) != null));
        UserTaps.tap(find(list, R.id.tvGroupName));
        ActNewGroup group = Robolectric.buildActivity(ActNewGroup.class, nextStarted(screen)).setup().get();
        View grid = group.findViewById(R.id.gvSubList);
        assertTrue(waitFor(() -> UserTaps.laidOut(group) && texts(grid).contains("Power bill") && find(grid, R.id.merchant_logo) != null));
        UserTaps.tap(find(grid, R.id.merchant_logo));
        android.app.Dialog shown = AppTestSupport.dialog();
        assertTrue(texts(shown.getWindow().getDecorView()).contains("Biller is offline"));
        // The group screen started nothing after the refusal.
        assertNull(org.robolectric.Shadows.shadowOf(group).getNextStartedActivity());
    }

    /** Opens the menu of the list's category row (its "more") and taps the item with this id, as shown. */
    private static void menu(View list, int item) {
        // A one-element array lets the polling lambda hand back the row it found, since a lambda
        // can only capture effectively final locals.
        android.view.ViewGroup[] row = new android.view.ViewGroup[1];
        android.view.ViewGroup rows = list.findViewById(R.id.favParentList);
        assertTrue(waitFor(() -> {
            // Each poll first runs main-looper work due within 20 ms, so delayed rebinding can
            // show the more button.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            for (int r = 0; r < rows.getChildCount(); r++) {
                row[0] = (android.view.ViewGroup) rows.getChildAt(r);
                // The first row whose more button is visible is chosen. Rows without a menu keep
                // it hidden.
                if (row[0].findViewById(R.id.tvMore).getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            return false;
        }));
        UserTaps.tap(row[0].findViewById(R.id.tvMore));
        // The item is tapped inside the same row after the menu opens, so it is looked up from
        // that row's views.
        UserTaps.tap(row[0].findViewById(item));
    }

    /** The edit (or remove) mark of the favourite with this name, once the list shows it in place of `before` (null: the mark now). */
    private static View editIcon(View list, String name, View before) {
        // A one-element array again carries the found mark out of the polling lambda.
        View[] icon = new View[1];
        assertTrue(waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // Each poll lays out the list's activity at phone size, so rows scrolled into place
            // get real positions.
            UserTaps.layOut((android.app.Activity) list.getContext()); // the list on a phone-sized screen
            View row = com.dorbetor.mobile.ui.utility.Screens.find(list, name);
            // From the view showing the name, the walk climbs parents until one contains an edit
            // mark, which makes that view the favourite's row.
            while (row != null && row.findViewById(R.id.edit) == null) {
                row = (View) row.getParent();
            }
            // before null: the row's mark as it stands (hidden outside the edit, remove and schedule modes)
            return row != null && ((icon[0] = row.findViewById(R.id.edit)).getVisibility() == View.VISIBLE || before == null) && icon[0] != before;
        }));
        return icon[0];
    }

    @Test
    public void aGroupNeedsAName() throws Exception {
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Bakery\",\"merchantUpid\":\"M9\"}");
        // A favourite object built by hand stands in for the picker's choice. Only its name and id
        // are set.
        com.dorbetor.mobile.models.favourite.Favourite bakery = new com.dorbetor.mobile.models.favourite.Favourite();
        bakery.setName("Bakery");
        bakery.setFavouriteId(1);
        java.util.ArrayList<com.dorbetor.mobile.models.favourite.Favourite> chosen = new java.util.ArrayList<>();
        chosen.add(bakery);
        ActNewGroup group = Robolectric.buildActivity(ActNewGroup.class, new Intent(RuntimeEnvironment.getApplication(), ActNewGroup.class)
                .putExtra("type", "new").putExtra("selectFavourites", chosen)).setup().get();
        // The dialog showing before the tap is remembered, so the wait accepts only a new dialog
        // with the message.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        button(group, group.getString(R.string.add)).performClick();
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                && texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(group.getString(R.string.please_enter_group_name))));
        // With no name, no group is stored.
        assertTrue(FavouritesArea.groupsOf(42).isEmpty());
    }

    @Test
    public void aTapOnASavedBeneficiaryOpensItsPayment() throws Exception {
        AppTestSupport.send("POST", "v3/customer/42/fundtransfer/favourites",
                "{\"nickname\":\"Rent\",\"beneficiaryName\":\"Sunil\",\"beneficiaryAccountNo\":\"99887766\",\"beneficiaryBankId\":\"2\"}");
        ActMyFavourites screen = Robolectric.buildActivity(ActMyFavourites.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavourites.class)).setup().get();
        View list = screen.findViewById(R.id.frag_container);
        assertTrue(waitFor(() -> texts(list).contains("Rent")));
        find(list, R.id.merchant_logo).performClick();
        Intent pay = nextStarted(screen);
        assertEquals(com.dorbetor.mobile.ui.merchant.ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        assertEquals("Fund_transfer", pay.getStringExtra("payee_type"));
        assertEquals("99887766", pay.getStringExtra("benefAccountNo"));
        // The bank id was posted as the string "2" but reaches the payment as the int extra 2, and
        // the beneficiary id matches what the stub stored.
        assertEquals(2, pay.getIntExtra("benefBankId", 0));
        assertEquals(FavouritesArea.favouritesOf(42).get(0).get("beneficiaryId").getAsString(), pay.getStringExtra("benefId"));
    }

    @Test
    public void renamesAFavourite() throws Exception {
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Bakery\",\"merchantUpid\":\"M9\"}");
        // what the favourites list opens in edit mode for a merchant favourite
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFavourite.class)
                .putExtra("isEdit", true).putExtra("name", "Bakery").putExtra("isFavourite", true).putExtra("favId", 1)
                .putExtra("payee_type", "Normal_merchant").putExtra("favNickName", "Bakery").putExtra("upid", "M9");
        ActFavourite screen = Robolectric.buildActivity(ActFavourite.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etNickname)).setText("Village bakery");
        screen.findViewById(R.id.btnPay).performClick();
        assertTrue(waitFor(() -> "Village bakery".equals(FavouritesArea.favouritesOf(42).get(0).get("nickname").getAsString())));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aBeneficiarysPhotoIsOfferedForEditInRed() throws Exception {
        AppTestSupport.send("POST", "v3/customer/42/fundtransfer/favourites",
                "{\"nickname\":\"Rent\",\"beneficiaryName\":\"Sunil\",\"beneficiaryAccountNo\":\"99887766\",\"beneficiaryBankId\":\"2\"}");
        // what the favourites list opens in edit mode for a beneficiary saved with a photo
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFavourite.class)
                .putExtra("isEdit", true).putExtra("name", "Sunil").putExtra("logo", backend.baseUrl() + "images/rent.png")
                .putExtra("isFavourite", true).putExtra("favId", 1).putExtra("payee_type", "Fund_transfer").putExtra("favNickName", "Rent")
                .putExtra("benefAccountNo", "99887766").putExtra("benefBankId", 2).putExtra("benefId", "BEN1");
        ActFavourite screen = Robolectric.buildActivity(ActFavourite.class, intent).setup().get();
        android.widget.TextView label = screen.findViewById(R.id.txtAddPhoto);
        // The test waits until the screen has loaded and the label is shown before reading its
        // text and colour.
        assertTrue(waitFor(() -> AppTestSupport.loaded(screen) && label.isShown()));
        assertEquals(screen.getString(R.string.edit_photo), label.getText().toString());
        // The text colour is compared with the resolved colour resource, not a literal value.
        assertEquals(screen.getColor(R.color.remove_red), label.getCurrentTextColor());
    }

    @Test
    public void namesANewFavouriteIntoAGroup() throws Exception {
        // Seeds one group, so the group spinner has an entry beyond its first.
        AppTestSupport.send("POST", "v3/customer/42/favouriteGroups", "{\"groupName\":\"Family\"}");
        // what the payment screen opens to save the payee it just paid
        ActNewFavourite screen = Robolectric.buildActivity(ActNewFavourite.class,
                new Intent(RuntimeEnvironment.getApplication(), ActNewFavourite.class).putExtra("type", "Fund_transfer")).setup().get();
        Spinner groups = screen.findViewById(R.id.spnGroup);
        assertTrue(waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 1));
        groups.setSelection(1);
        ((EditText) screen.findViewById(R.id.etNickname)).setText("Mum");
        screen.findViewById(R.id.btnSave).performClick();
        // Save finishes this screen at once and hands the nickname and chosen group id back in the
        // result intent, with no backend call asserted.
        assertTrue(screen.isFinishing());
        Intent result = org.robolectric.Shadows.shadowOf(screen).getResultIntent();
        assertEquals("Mum", result.getStringExtra("nick_name"));
        // Spinner position 1 is returned as group id 1, the group seeded above.
        assertEquals(1, result.getIntExtra("group_id", 0));
    }

    @Test
    public void aPhoneNumberIsNotABeneficiaryNickname() {
        ActNewFavourite screen = Robolectric.buildActivity(ActNewFavourite.class,
                new Intent(RuntimeEnvironment.getApplication(), ActNewFavourite.class).putExtra("type", "Fund_transfer")).setup().get();
        ((EditText) screen.findViewById(R.id.etNickname)).setText("0771234567");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(screen.getString(R.string.valid_nick_name_for_fund_transfer),
                String.valueOf(((EditText) screen.findViewById(R.id.etNickname)).getError()));
        // After the error the screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void putsAnotherFavouriteIntoAHomeSlot() throws Exception {
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Corner shop\",\"merchantUpid\":\"M7\"}");
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Bakery\",\"merchantUpid\":\"M9\"}");
        // Weekly holds favourite 1, and the slot also holds favourite 1. Bakery, posted second, is
        // the one chosen for the slot.
        AppTestSupport.send("POST", "v3/customer/42/favouriteGroups", "{\"groupName\":\"Weekly\",\"favourites\":[{\"favouriteId\":1}]}");
        // what the home widget opens for the favourite in its slot 2
        com.dorbetor.mobile.models.favourite.Favourite slot = new com.dorbetor.mobile.models.favourite.Favourite();
        slot.setFavouriteId(1);
        slot.setWidgetIndex(2);
        // The slot favourite carries only an id and widget index, as passed in the "favourite"
        // extra.
        ActMyFavouritesChange screen = Robolectric.buildActivity(ActMyFavouritesChange.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavouritesChange.class).putExtra("favourite", slot)).setup().get();
        View list = screen.findViewById(R.id.frag_container);
        // the list is put on the screen, and filled, once the favourites have come
        assertTrue(waitFor(() -> list.findViewById(R.id.favParentList) != null
                && ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.favParentList)).getAdapter() != null));
        ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.favParentList)).scrollToPosition(1);
        // Polling idles the looper for 20 ms on each pass so the scrolled row binds, and the
        // list's texts are the failure message.
        assertTrue(texts(list), waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return com.dorbetor.mobile.UserTaps.laidOut(screen) && texts(list).contains("Bakery");
        }));
        View bakery = null;
        // The last row containing Bakery wins, so the radio button tapped belongs to that
        // favourite's row.
        for (View row : rows(list)) {
            if (texts(row).contains("Bakery")) {
                bakery = row;
            }
        }
        com.dorbetor.mobile.UserTaps.tap(bakery.findViewById(R.id.radioButton));
        View name = bakery.findViewById(R.id.merchant_name); // the name is laid out across the row
        // The name spans more than 540 px, half of the 1080 px screen, and the width is the
        // failure message.
        assertTrue(name.getWidth() + " px", name.getWidth() > 540);
        String shown = texts(screen.getWindow().getDecorView());
        // The (?m) flag makes ^ and $ match at each line, so this counts whole lines of collected
        // text equal to the Done label. Exactly one is allowed.
        assertEquals(shown, 1, java.util.regex.Pattern.compile("(?m)^" + screen.getString(R.string.done) + "$").matcher(shown).results().count()); // one Done on the screen
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.fav_change_done);
        // Index 1 is the second favourite posted, Bakery. The test polls until it has been given a
        // widgetIndex.
        assertTrue(waitFor(() -> FavouritesArea.favouritesOf(42).get(1).has("widgetIndex")));
        assertEquals(2, FavouritesArea.favouritesOf(42).get(1).get("widgetIndex").getAsInt());
        assertTrue(waitFor(screen::isFinishing));
    }

    /** The change list's first card is the groups': it lists the group's favourite, which is put into the home slot from there. */
    @Test
    public void aGroupsFavouriteGoesIntoAHomeSlotFromTheGroupsCard() throws Exception {
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Corner shop\",\"merchantUpid\":\"M7\"}");
        AppTestSupport.send("POST", "v3/customer/42/merchants/favourites", "{\"nickname\":\"Bakery\",\"merchantUpid\":\"M9\"}");
        // Here the group holds favourite 2, Bakery, so Bakery appears in the groups card.
        AppTestSupport.send("POST", "v3/customer/42/favouriteGroups", "{\"groupName\":\"Weekly\",\"favourites\":[{\"favouriteId\":2}]}");
        com.dorbetor.mobile.models.favourite.Favourite slot = new com.dorbetor.mobile.models.favourite.Favourite();
        slot.setFavouriteId(1);
        slot.setWidgetIndex(2);
        ActMyFavouritesChange screen = Robolectric.buildActivity(ActMyFavouritesChange.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMyFavouritesChange.class).putExtra("favourite", slot)).setup().get();
        View list = screen.findViewById(R.id.frag_container);
        android.view.ViewGroup[] cards = new android.view.ViewGroup[1];
        assertTrue(texts(list), waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // The first card must be laid out, carry the my-groups heading and list Bakery before
            // its rows are read. The found list is kept in the array for use after the wait.
            return com.dorbetor.mobile.UserTaps.laidOut(screen) && (cards[0] = list.findViewById(R.id.favParentList)) != null && cards[0].getChildCount() > 0
                    && texts(cards[0].getChildAt(0)).contains(screen.getString(R.string.my_groups)) && texts(cards[0].getChildAt(0)).contains("Bakery");
        }));
        List<View> groupRows = rows(cards[0].getChildAt(0));
        // Only the group's one member is a row in the groups card.
        assertEquals(1, groupRows.size());
        com.dorbetor.mobile.UserTaps.tap(groupRows.get(0).findViewById(R.id.radioButton));
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.fav_change_done);
        assertTrue(waitFor(() -> FavouritesArea.favouritesOf(42).get(1).has("widgetIndex")));
        // Bakery, stored second, receives the slot index 2.
        assertEquals(2, FavouritesArea.favouritesOf(42).get(1).get("widgetIndex").getAsInt());
    }

    /** The rows (lytFavItem's parents: one favourite each) under this view. */
    private static List<View> rows(View view) {
        List<View> out = new java.util.ArrayList<>();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            // A view group counts as a row when it holds a radio button and sits directly in the
            // gvSubListChange RecyclerView.
            if (g.findViewById(R.id.radioButton) != null && g.getParent() instanceof androidx.recyclerview.widget.RecyclerView
                    && ((View) g.getParent()).getId() == R.id.gvSubListChange) {
                out.add(g);
                // The walk stops at a row, so nested views inside a row are never counted as rows
                // of their own.
                return out;
            }
            // Other views are walked depth-first, and the rows are gathered in tree order.
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(rows(g.getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown view with this id in the tree, or null. */
    private static View find(View view, int id) {
        // Views that are invisible or gone are skipped together with all their children, so only
        // what the user could see is matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // The search is depth-first and pre-order, so the first match in child order wins.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The toolbar's text button (the screen's action) with this label. */
    private static View button(android.app.Activity screen, String label) {
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        View decor = screen.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 1080 × 1920 px, so toolbar buttons
        // get a real size even if the screen was never drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920); // a phone-sized screen: the button shows with a size
        todo.add(decor);
        // The search is breadth-first over the whole window, so the shallowest button with that
        // label is found first.
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof android.widget.Button && label.equals(((android.widget.Button) v).getText().toString())) {
                // The matched button must be shown and have a non-zero size, so it is one a user
                // could tap.
                assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
                return v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    todo.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        // If no button has the label, the test fails with the label named.
        throw new AssertionError("no button " + label);
    }

}
