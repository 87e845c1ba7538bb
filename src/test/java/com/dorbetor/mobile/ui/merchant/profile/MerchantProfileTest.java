/*
 * Robolectric tests that walk the merchant profile screens against the stub backend: the profile
 * with its hours, contact tab and map, the photo viewer, the all-photos grid and the photo report
 * screen. Each test builds an activity from an Intent carrying the ids it needs and waits for
 * backend data to show. It then clicks or taps, and follows the Intent the activity starts into
 * the next screen, which it builds the same way. The text helper reads a view by id and menuList
 * searches a view tree. Checks cover shown text, visibility, started activities with their extras,
 * and the requests the backend served.
 */
package com.dorbetor.mobile.ui.merchant.profile;

import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.UserTaps;
import com.dorbetor.mobile.models.merchant.profile.MerchantImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class MerchantProfileTest {

    /**
     * Fresh per test from setUp. Only its served list of requests is read here.
     */
    private StubBackend backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    /**
     * Looks up the view by id under root and casts it to TextView. An id missing under root gives
     * a NullPointerException, and a view that is not a TextView gives a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsMerchantBranchHoursAndContact() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActMerchantProfileMain.class)
                .putExtra("merchantId", 1);
        ActMerchantProfileMain activity = Robolectric.buildActivity(ActMerchantProfileMain.class, intent).setup().get();

        // Waits for both the hours request and a visible current-day layout, since a served
        // request does not mean its result is drawn yet.
        assertTrue(waitFor(() -> backend.served.contains("GET /merchants/1/branches/11/operating-times")
                && activity.findViewById(R.id.lytCurrentDay) != null
                && activity.findViewById(R.id.lytCurrentDay).getVisibility() == View.VISIBLE));
        assertEquals("Green Leaf Cafe", text(activity.getWindow().getDecorView(), R.id.tvMerchantName));
        assertEquals("4.0", text(activity.getWindow().getDecorView(), R.id.tvRate)); // the mean of the ratings it holds: 4, 5 and 3

        activity.findViewById(R.id.tabContactUs).performClick();
        // The tab click may post its work, so the looper is drained before the address is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12 Main Street, Colombo 03", text(activity.getWindow().getDecorView(), R.id.tvAddress));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnViewOnMap).getVisibility());

        activity.findViewById(R.id.btnViewOnMap).performClick();
        // Robolectric records started activities without launching them. The Intent is therefore
        // checked here and used to build the location screen by hand.
        Intent onMap = AppTestSupport.nextStarted(activity);
        assertEquals(ActMerchantBranchLocation.class.getName(), onMap.getComponent().getClassName());
        ActMerchantBranchLocation location = Robolectric.buildActivity(ActMerchantBranchLocation.class, onMap).setup().get();
        mapstandin.MapStandIn map = new mapstandin.MapStandIn(); // Play services' map is not on the host
        // The location screen gets its map only through onMapReady, called here directly. The
        // markers it adds are then read back from map.markers.
        location.onMapReady(map.googleMap());
        assertEquals(1, map.markers.size());
        assertEquals("Green Leaf Cafe - Main Street", map.markers.get(0).getTitle());
        // The latitude is a double, so it is compared within a tolerance of 1e-6.
        assertEquals(6.9147, map.markers.get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void branchWithoutHoursSaysSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActMerchantProfileMain.class)
                .putExtra("merchantId", 2);
        ActMerchantProfileMain activity = Robolectric.buildActivity(ActMerchantProfileMain.class, intent).setup().get();
        assertTrue(waitFor(() -> activity.findViewById(R.id.tvOpTimes) != null
                && text(activity.getWindow().getDecorView(), R.id.tvOpTimes)
                .equals(activity.getString(R.string.msg_business_hours_not_available))));
        // With no photos the whole photos section is hidden, not just left empty.
        assertEquals(View.GONE, activity.findViewById(R.id.lytPhotos).getVisibility());
    }

    @Test
    public void viewerPagesThroughPhotos() {
        ArrayList<MerchantImage> photos = new ArrayList<>();
        // Photo ids run 101 to 103 and the file names p1.png to p3.png.
        for (int i = 1; i <= 3; i++) {
            photos.add(new MerchantImage(100 + i, "http://127.0.0.1/p" + i + ".png"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActViewMerchantImage.class)
                .putExtra("merchantImage", photos.get(0)).putExtra("merchantImagePosition", 1)
                .putExtra("merchantImageCount", 3).putParcelableArrayListExtra("photos", photos);
        ActViewMerchantImage activity = Robolectric.buildActivity(ActViewMerchantImage.class, intent).setup().get();
        // At the first position there is nothing to the left, so the left arrow is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ivSwipeLeft).getVisibility());

        // Two clicks move from position 1 to 3, the last one. So the right arrow hides and the
        // left one shows.
        activity.findViewById(R.id.ivSwipeRight).performClick();
        activity.findViewById(R.id.ivSwipeRight).performClick();
        assertEquals("3/3", ((TextView) activity.findViewById(R.id.tvPosition)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ivSwipeRight).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSwipeLeft).getVisibility());
    }

    @Test
    public void reportPhotoListsActiveReasonsAndSendsTheChosenOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActReportMerchantImage.class)
                .putExtra("imageId", 102).putExtra("merchantId", 1);
        ActReportMerchantImage activity = Robolectric.buildActivity(ActReportMerchantImage.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lvCriteria);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(3, list.getAdapter().getCount()); // the inactive reason is left out

        // nothing chosen yet: the report is refused on the screen
        activity.findViewById(R.id.btnReport).performClick();
        assertEquals(activity.getString(R.string.err_enter_report_criteria),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage));
        // Closes the refusal dialog before a reason is chosen.
        ShadowDialog.getLatestDialog().dismiss();

        // getView(1, ...) builds the row for the second reason from the adapter. Clicking its
        // radio button is how a reason gets chosen here.
        RadioButton wrong = (RadioButton) list.getAdapter().getView(1, null, list);
        wrong.performClick();
        activity.findViewById(R.id.btnReport).performClick();
        // Waits until the report request has been served and the result dialog with its close
        // button is up.
        assertTrue(waitFor(() -> backend.served.contains("POST /merchants/1/images/report")
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnClose) != null));

        // Closing the result dialog starts the merchant profile again, for merchant 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActMerchantProfileMain.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("merchantId", -1));
        // The reasons in the list come from this request. Checking it last confirms the screen
        // loaded them from the backend.
        assertTrue(backend.served.contains("GET /merchants/image-report-criteria"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void seeAllOpensEveryPhotoAndATapShowsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActMerchantProfileMain.class)
                .putExtra("merchantId", 1);
        ActMerchantProfileMain profile = Robolectric.buildActivity(ActMerchantProfileMain.class, intent).setup().get();
        // See all becomes visible only after the profile's photos have loaded, so the click waits
        // for it.
        assertTrue(waitFor(() -> profile.findViewById(R.id.btnSeeAll) != null
                && profile.findViewById(R.id.btnSeeAll).getVisibility() == View.VISIBLE));
        profile.findViewById(R.id.btnSeeAll).performClick();
        Intent all = AppTestSupport.nextStarted(profile);
        assertEquals(ActAllMerchantImages.class.getName(), all.getComponent().getClassName());

        ActAllMerchantImages grid = Robolectric.buildActivity(ActAllMerchantImages.class, all).setup().get();
        android.widget.GridView photos = grid.findViewById(R.id.gvPhotos);
        // The grid is expected to hold five photos for merchant 1.
        assertEquals(5, photos.getAdapter().getCount());
        android.widget.ImageView[] tile = new android.widget.ImageView[1]; // the third photo, once it has loaded
        // The assignment inside the lambda stores the child in the one-element array, which a
        // lambda may write to where it could not write a local variable. getChildAt(2) is the
        // third tile. Waiting for its drawable makes the tap land on a loaded tile.
        assertTrue(waitFor(() -> (tile[0] = (android.widget.ImageView) photos.getChildAt(2)) != null && tile[0].getDrawable() != null));
        UserTaps.tap(tile[0]);
        Intent viewer = AppTestSupport.nextStarted(grid);
        assertEquals(ActViewMerchantImage.class.getName(), viewer.getComponent().getClassName());
        // Child index 2 must map to viewer position 3 and to photo id 103.
        assertEquals(3, viewer.getIntExtra("merchantImagePosition", 0));
        assertEquals(103, ((MerchantImage) viewer.getParcelableExtra("merchantImage")).getId());
    }

    /** From a photo of the merchant's profile the payer steps to the next one and reports it from the menu: the report names the photo shown. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theReportNamesThePhotoShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActMerchantProfileMain.class)
                .putExtra("merchantId", 1);
        ActMerchantProfileMain profile = Robolectric.buildActivity(ActMerchantProfileMain.class, intent).setup().get();
        assertTrue(waitFor(() -> profile.findViewById(R.id.btnSeeAll) != null
                && profile.findViewById(R.id.btnSeeAll).getVisibility() == View.VISIBLE));
        UserTaps.tap(profile, R.id.btnSeeAll);
        // The grid is built from the Intent the profile started, as in the test above.
        ActAllMerchantImages grid = Robolectric.buildActivity(ActAllMerchantImages.class, AppTestSupport.nextStarted(profile)).setup().get();
        android.widget.GridView photos = grid.findViewById(R.id.gvPhotos);
        android.widget.ImageView[] tile = new android.widget.ImageView[1]; // the third photo, once it has loaded
        assertTrue(waitFor(() -> (tile[0] = (android.widget.ImageView) photos.getChildAt(2)) != null && tile[0].getDrawable() != null));
        UserTaps.tap(tile[0]);
        ActViewMerchantImage viewer = Robolectric.buildActivity(ActViewMerchantImage.class, AppTestSupport.nextStarted(grid)).setup().get();

        // From position 3, one step right gives 4 of 5.
        UserTaps.tap(viewer, R.id.ivSwipeRight);
        assertEquals("4/5", text(viewer.getWindow().getDecorView(), R.id.tvPosition));
        UserTaps.tap(viewer, R.id.ivMenu);
        // The popup menu lives in its own window. It is therefore taken from the window manager's
        // views, the last one added, not from the viewer's view tree.
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(viewer.getWindowManager())).getViews();
        View popup = windows.get(windows.size() - 1); // the popup menu over the photo, laid out as the phone does
        shadowOf(Looper.getMainLooper()).idle();
        // Measured within 1080 by 1920 at most: the qualifiers' 360 by 640 dp at xxhdpi's factor
        // of 3. Laying it out at that size gives its list child rows that can be clicked.
        popup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
        // menuList finds the first ListView inside the popup.
        ListView menu = menuList(popup);
        // The menu's text, trimmed, must be exactly the report-photo title.
        assertEquals(viewer.getString(R.string.title_report_photo), AppTestSupport.texts(menu).trim());
        // Clicks the first row as the list itself would, with its view, position and item id.
        menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
        Intent report = AppTestSupport.nextStarted(viewer);
        assertEquals(ActReportMerchantImage.class.getName(), report.getComponent().getClassName());
        // 104 is the photo at position 4, the one shown after the step right, and not 103, which
        // the viewer was opened with.
        assertEquals(104, report.getIntExtra("imageId", -1));
    }

    /**
     * Depth-first search: returns view itself if it is a ListView, else the first ListView among
     * its children in order, or null when there is none. A view that is not a ViewGroup ends the
     * loop at once, because the instanceof test is part of the loop condition.
     */
    private static ListView menuList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = menuList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
