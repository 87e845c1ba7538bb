package com.dorbetor.mobile.v2.view.home;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.bank.m_banking.ActLolcAccounts;
import com.dorbetor.mobile.ui.bill_split.ActFenroTec;
import com.dorbetor.mobile.ui.crib.ActCrib;
import com.dorbetor.mobile.ui.echanneling.ActEChannelingMain;
import com.dorbetor.mobile.ui.expense_manager.ActExpenseManager;
import com.dorbetor.mobile.ui.favourite.ActMyFavourites;
import com.dorbetor.mobile.ui.favourite.schedule_payment.ActSchedulePayment;
import com.dorbetor.mobile.ui.gift.GiftsActivity;
import com.dorbetor.mobile.ui.history.ActHistory;
import com.dorbetor.mobile.ui.iad.ActDeals;
import com.dorbetor.mobile.ui.insurance.ActInsuranceMain;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.ui.merchant.ActNearbyMerchant;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.my_bills.ActMyBills;
import com.dorbetor.mobile.ui.notifications.ActNotification;
import com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts;
import com.dorbetor.mobile.ui.profile.ActQR;
import com.dorbetor.mobile.ui.qrscanner.FullScannerFragmentActivity;
import com.dorbetor.mobile.ui.share.ActShare;
import com.dorbetor.mobile.ui.tabs.ActMyIpay;
import com.dorbetor.mobile.ui.utility.ActReloads;
import com.dorbetor.mobile.ui.utility.ActUtilityMain;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The v2 home on a phone's screen (1080x1920): each tile shows its word or image and opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class HomeTilesTest {

    private static final String[] FAVOURITES = {"Mum", "Dad", "Nila", "Ravi", "Office", "Rent", "Tutor", "Gym"};

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setUserName("amal");
        settings.setAccessToken("token-42");
        settings.setPromotionShown(true);
        for (String name : FAVOURITES) {
            AppTestSupport.send("POST", "v3/customer/42/fundtransfer/favourites", "{\"nickname\":\"" + name
                    + "\",\"beneficiaryName\":\"" + name + "\",\"beneficiaryAccountNo\":\"99887766\",\"beneficiaryBankId\":\"2\"}");
        }
    }

    /**
     * Lays the screen out at 1080x1920 and taps the view as a user can: it is on the screen with a
     * size and shows a word or an image.
     */
    static void tap(Activity screen, View view) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Rect onScreen = new Rect();
        String name = screen.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not on the screen", view.isShown() && view.getGlobalVisibleRect(onScreen)
                && onScreen.width() > 0 && onScreen.height() > 0 && onScreen.bottom <= 1920);
        assertTrue(name + " shows nothing", !texts(view).isEmpty() || showsImage(view));
        assertTrue(view.performClick());
    }

    private static boolean showsImage(View view) {
        if (view instanceof ImageView) {
            return view.isShown() && ((ImageView) view).getDrawable() != null && view.getWidth() > 0 && view.getHeight() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsImage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the home's view, past what earlier taps and replies started: the screen it opens, past the home's late popups. */
    public static Intent tapOpens(ActHome home, int id, Class<?> screen) {
        while (org.robolectric.Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // what earlier taps and replies started
        }
        tap(home, home.findViewById(id));
        Intent next = com.dorbetor.mobile.v2.view.OnboardingTest.pastHomePopups(home);
        assertNotNull("nothing opened for " + home.getResources().getResourceEntryName(id), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachTileShowsItsWordOrImageAndOpensItsScreen() {
        ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
        assertTrue(waitFor(() -> texts(home.binding.getRoot()).contains(FAVOURITES[6])
                && texts(home.binding.getRoot()).contains("Lanka Fuel")));

        // The home's own bar, and the first page: services, then the favourites.
        Object[][] firstPage = {
                {R.id.iv_notificationIcon, ActNotification.class}, {R.id.btnDeals, ActDeals.class},
                {R.id.btnHistory, ActHistory.class}, {R.id.btnMyPayments, ActAssociatedBankAccounts.class},
                {R.id.btn_my_qr, ActQR.class}, {R.id.btnSettings, ActMyIpay.class},
                {R.id.btnSendMoney, ActPaymentUpper.class}, {R.id.btnPayBills, ActUtilityMain.class},
                {R.id.btnQR, FullScannerFragmentActivity.class}, {R.id.btnBanking, ActLolcAccounts.class},
                {R.id.btnReloads, ActReloads.class}, {R.id.btnMyBills, ActMyBills.class},
                {R.id.btnPaymentReq, ActNotification.class}, {R.id.btnPayByContact, ActShare.class},
                {R.id.btnAddFav, ActMyFavourites.class}, {R.id.btnFav7, ActMyFavourites.class},
        };
        for (Object[] tile : firstPage) {
            tapOpens(home, (Integer) tile[0], (Class<?>) tile[1]);
        }
        // The promotion banner shown opens its page.
        ViewGroup banners = home.findViewById(R.id.vpBanner);
        View[] banner = new View[1];
        assertTrue(waitFor(() -> {
            for (int i = 0; i < banners.getChildCount(); i++) {
                View image = banners.getChildAt(i).findViewById(R.id.ivBanner);
                if (image.getGlobalVisibleRect(new Rect()) && ((ImageView) image).getDrawable() != null) {
                    banner[0] = image;
                }
            }
            return banner[0] != null;
        }));
        tap(home, banner[0]);
        assertTrue(nextStarted(home).getDataString().contains("/promotions/1"));
        // A favourite pays its payee (the eighth slot above leads to the rest of them).
        assertEquals(FAVOURITES[1], tapOpens(home, R.id.btnFav1, ActPaymentUpper.class).getStringExtra("favNickName"));

        // A swipe turns to the second page.
        com.dorbetor.mobile.UserTaps.swipeLeft(home.binding.viewPager);
        assertTrue(waitFor(() -> home.binding.viewPager.getCurrentItem() == 1 && home.binding.viewPager.getScrollX() == home.binding.viewPager.getWidth()));
        Object[][] secondPage = {
                {R.id.btnVisitDoctor, ActEChannelingMain.class}, {R.id.btnSendGifts, GiftsActivity.class},
                {R.id.btnSchedulePayment, ActSchedulePayment.class}, {R.id.btnCreditReport, ActCrib.class},
                {R.id.btnMarketPlace, ActMarketPlace.class}, {R.id.btn_fav, ActMyFavourites.class},
                {R.id.btnSplitBill, ActFenroTec.class}, {R.id.btnSearchAndPay, ActNearbyMerchant.class},
                {R.id.btnMySpending, ActExpenseManager.class}, {R.id.btnInsurance, ActInsuranceMain.class},
        };
        for (Object[] tile : secondPage) {
            tapOpens(home, (Integer) tile[0], (Class<?>) tile[1]);
        }
    }

    /** Holding slot 1 and choosing the favourite the home has no slot for puts it in slot 1; the other slots keep theirs. */
    @Test
    public void holdingASlotAndChoosingAFavouriteChangesThatSlotOnly() {
        holdAndChoose(R.id.btnFav1, FAVOURITES[1], FAVOURITES[7]);
        slotsShow(new int[] {R.id.btnFav0, R.id.btnFav1, R.id.btnFav2, R.id.btnFav6}, FAVOURITES[0], FAVOURITES[7], FAVOURITES[2], FAVOURITES[6]);
    }

    /** Holding slot 2 and choosing the favourite in slot 0 swaps the two; every other slot keeps its favourite, also on a new start. */
    @Test
    public void choosingAnotherSlotsFavouriteSwapsTheTwo() {
        holdAndChoose(R.id.btnFav2, FAVOURITES[2], FAVOURITES[0]);
        slotsShow(new int[] {R.id.btnFav0, R.id.btnFav1, R.id.btnFav2, R.id.btnFav3, R.id.btnFav6},
                FAVOURITES[2], FAVOURITES[1], FAVOURITES[0], FAVOURITES[3], FAVOURITES[6]);
    }

    /** Holding slot 1 and choosing change, then tapping search and typing a favourite's name: the search lists it and the change screen stays. */
    @Test
    public void searchingOnTheChangeScreenListsTheFavourite() {
        Activity screen = holdToChange(R.id.btnFav1, FAVOURITES[1]);
        search(screen, FAVOURITES[4]);
        assertFalse(screen.isFinishing());
    }

    /** Searching on the change screen and tapping back shows the change list again; choosing a favourite there puts it in the held slot. */
    @Test
    public void backFromTheSearchShowsTheChangeListToChooseFrom() {
        Activity screen = holdToChange(R.id.btnFav1, FAVOURITES[1]);
        search(screen, FAVOURITES[4]);
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.ivActionBarLeft);
        choose(screen, FAVOURITES[7]);
        slotsShow(new int[] {R.id.btnFav0, R.id.btnFav1}, FAVOURITES[0], FAVOURITES[7]);
    }

    /** On the change screen showing its list: taps search and types the name; the search lists that favourite only. */
    private static void search(Activity screen, String name) {
        View list = screen.findViewById(R.id.frag_container);
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(screen) && texts(list).contains(FAVOURITES[7])));
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.ivSearch);
        assertTrue(waitFor(() -> ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.frag_container)
                instanceof com.dorbetor.mobile.ui.favourite.FavouriteSearchFragment));
        android.widget.SearchView search = screen.findViewById(R.id.favSearch);
        com.dorbetor.mobile.UserTaps.tap(search);
        android.widget.TextView field = search.findViewById(search.getResources().getIdentifier("android:id/search_src_text", null, null));
        assertTrue(field.isShown());
        field.setText(name);
        assertTrue(texts(list), waitFor(() -> texts(list).contains(name) && !texts(list).contains(FAVOURITES[7])));
    }

    /** On the home: holds the slot showing this favourite, chooses the named one on the change screen and taps Done. */
    private static void holdAndChoose(int slotId, String held, String chosen) {
        choose(holdToChange(slotId, held), chosen);
    }

    /** On the change screen: chooses the named favourite once its row shows and taps Done. */
    private static void choose(Activity screen, String chosen) {
        View[] row = new View[1];
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(screen) && (row[0] = row(screen.getWindow().getDecorView(), chosen)) != null));
        com.dorbetor.mobile.UserTaps.tap(row[0].findViewById(R.id.radioButton));
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.fav_change_done);
        assertTrue(waitFor(screen::isFinishing));
    }

    /** On the home: holds the slot showing this favourite and chooses change; the change screen it opens. */
    private static Activity holdToChange(int slotId, String held) {
        ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
        assertTrue(waitFor(() -> texts(home.findViewById(slotId)).contains(held)));
        View slot = home.findViewById(slotId);
        com.dorbetor.mobile.UserTaps.layOut(home);
        assertTrue(slot.isShown() && slot.getWidth() > 0 && slot.performLongClick());
        android.app.Dialog hold = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.dorbetor.mobile.UserTaps.tap(hold.getWindow().getDecorView(), R.id.overlayTextView);
        Intent change = nextStarted(home);
        assertEquals(com.dorbetor.mobile.ui.favourite.ActMyFavouritesChange.class.getName(), change.getComponent().getClassName());
        return Robolectric.buildActivity(com.dorbetor.mobile.ui.favourite.ActMyFavouritesChange.class, change).setup().get();
    }

    /** A new home (as on the app's next start) shows these favourites in these slots. */
    private static void slotsShow(int[] slots, String... shown) {
        ActHome again = Robolectric.buildActivity(ActHome.class).setup().get();
        for (int i = 0; i < slots.length; i++) {
            int at = i;
            assertTrue(shown[at], waitFor(() -> texts(again.findViewById(slots[at])).contains(shown[at])));
        }
    }

    /** The shown row (a favourite's radio button and name) holding this name, or null. */
    private static View row(View view, String name) {
        if (view.findViewById(R.id.radioButton) != null && view.findViewById(R.id.radioButton).getParent() == view && texts(view).contains(name)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
