/*
 * Tests the pay-and-request contact screens, ActShare and ActSelectContact, against contacts
 * served by PhoneContacts, registered under the contacts authority. setUp resets the provider's
 * static settings, prepares Settings and the stub backend, grants contacts access and builds an
 * ActShare. Tests that need other provider data or lifecycle control build their own screen after
 * changing it. Lists are read through row, which binds a fresh view holder for each position.
 * Intents the screens start are read with nextStarted. The first contact lands on the wallet
 * users' tab, and the others on the invite tab.
 */
package com.dorbetor.mobile.ui.share;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pay and request: the phone's contacts split into wallet users and people to invite. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The phone's contacts (device stand-in): one wallet user, two people without the wallet. */
    public static class PhoneContacts extends ContentProvider {
        /** People to invite beyond the two. */
        static int more;
        /** Ruwan's second mobile number, or null for one only. */
        static String ruwansOther;

        /**
         * Returning true marks the provider ready to serve queries.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, projection, selection and sort order: every query gets the same rows,
         * in this order, with the four phone columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE});
            rows.addRow(new Object[] {"1", "Kamal Silva", "+94 71 234 5678", Phone.TYPE_MOBILE});
            rows.addRow(new Object[] {"2", "Ruwan Jayasuriya", "077 555 1234", Phone.TYPE_MOBILE});
            rows.addRow(new Object[] {"3", "Sunil Fernando", "076 111 2222", Phone.TYPE_MOBILE});
            // The second number reuses contact id 2, so it belongs to the same contact as 077 555
            // 1234.
            if (ruwansOther != null) {
                rows.addRow(new Object[] {"2", "Ruwan Jayasuriya", ruwansOther, Phone.TYPE_MOBILE});
            }
            // Each extra person gets an id from 10 and a number from 077 600 1000 upward. For
            // example, more = 30 gives ids 10 to 39 and numbers up to 077 600 1029.
            for (int i = 0; i < more; i++) {
                rows.addRow(new Object[] {String.valueOf(10 + i), "Friend " + i, "077 600 " + (1000 + i), Phone.TYPE_MOBILE});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write methods change nothing and report no rows touched; reads are all these tests
         * serve.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Built fresh in setUp for each test, with contacts holding its contact list.
     */
    private ActShare screen;
    private RecyclerView contacts;

    @Before
    public void setUp() {
        // These settings are static and outlive a test, so each test is reset to three contacts
        // with one number each.
        PhoneContacts.more = 0;
        PhoneContacts.ruwansOther = null;
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to
        // PhoneContacts.
        Robolectric.buildContentProvider(PhoneContacts.class).create(info);
        // Granted before the screen is built, so it can read contacts from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen = Robolectric.buildActivity(ActShare.class, new Intent(RuntimeEnvironment.getApplication(), ActShare.class)).setup().get();
        contacts = screen.findViewById(R.id.contactList);
    }

    /**
     * Concatenates the texts of every adapter position, bound through row, so positions that are
     * not laid out count too.
     */
    private String rows() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < contacts.getAdapter().getItemCount(); i++) {
            out.append(texts(row(contacts, i)));
        }
        return out.toString();
    }

    @Test
    public void walletUsersAreListedApartFromPeopleToInvite() {
        // Waits until the first load settles on one wallet user.
        assertTrue(waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 1));
        assertEquals("Kamal Silva\n", rows());
        com.dorbetor.mobile.UserTaps.layOut(screen);
        assertFalse(screen.findViewById(R.id.tvPermissionError).isShown()); // "Allow access to contacts": access is granted
        // The other tab lists the two contacts without the wallet, in provider order.
        screen.findViewById(R.id.btnNonIpay).performClick();
        assertTrue(waitFor(() -> rows().equals("Ruwan Jayasuriya\nSunil Fernando\n")));
    }

    @Test
    public void anInviteIsSharedThroughAnotherApp() {
        assertTrue(waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 1));
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnNonIpay);
        // Share starts a chooser that wraps an ACTION_SEND intent carrying the invite text.
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.layout_share);
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("invited to join iPay") // the link: the server's host, where people sign up
                && text.endsWith("\nhttps://" + backend.StubBackend.start().baseUrl().replaceAll("^http://|/$", "")));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void anInviteIsTextedToTheTickedContacts() {
        assertTrue(waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 1));
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnNonIpay);
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.layout_invite);
        // Ticks both invite rows, the children at positions 0 and 1 of the laid-out list.
        for (int i = 0; i < 2; i++) {
            com.dorbetor.mobile.UserTaps.layOut(screen);
            com.dorbetor.mobile.UserTaps.tap(contacts.getChildAt(i).findViewById(R.id.cbSelection));
        }
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.SendMessage);
        Intent sms = nextStarted(screen);
        // The ticked numbers lose their spaces and are joined by "; ", so 077 555 1234 and 076 111
        // 2222 give this address. The wallet user's number is not among them.
        assertEquals("sms:0775551234; 0761112222", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("\nhttps://" + backend.StubBackend.start().baseUrl().replaceAll("^http://|/$", "")));
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.layout_select_deselect);
        assertTrue(texts(screen.findViewById(R.id.share_act_bar)).contains("Deselect all"));
    }

    /** Back from texting the ticked people, the invite tab offers Invite and Share again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void backFromTextingInvitesTheInviteTabOffersInviteAgain() {
        // Its own controller, built from the data setUp left, so the test can send it through stop
        // and restart.
        org.robolectric.android.controller.ActivityController<ActShare> share = Robolectric.buildActivity(ActShare.class,
                new Intent(RuntimeEnvironment.getApplication(), ActShare.class)).setup();
        RecyclerView list = share.get().findViewById(R.id.contactList);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        com.dorbetor.mobile.UserTaps.tap(share.get(), R.id.btnNonIpay);
        com.dorbetor.mobile.UserTaps.tap(share.get(), R.id.layout_invite);
        com.dorbetor.mobile.UserTaps.layOut(share.get());
        com.dorbetor.mobile.UserTaps.tap(list.getChildAt(0).findViewById(R.id.cbSelection));
        com.dorbetor.mobile.UserTaps.tap(share.get(), R.id.SendMessage);
        // Only the first invite row was ticked, so a single number goes out.
        assertEquals("sms:0775551234", nextStarted(share.get()).getDataString());
        share.pause().stop().restart().start().resume(); // back from the SMS app
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1)); // reloaded, on the wallet users' tab
        com.dorbetor.mobile.UserTaps.tap(share.get(), R.id.btnNonIpay);
        assertTrue(share.get().findViewById(R.id.layout_invite).isShown() && share.get().findViewById(R.id.layout_share).isShown());
    }

    /** Without contacts access the screen asks for it; Cancel, which leaves selecting contacts, doesn't show. */
    @Test
    public void withoutContactsAccessItAsksForItAndShowsNoCancel() {
        // Access is withdrawn and a new screen is built, since the setUp screen was created with
        // access granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        ActShare asking = Robolectric.buildActivity(ActShare.class, new Intent(RuntimeEnvironment.getApplication(), ActShare.class)).setup().get();
        com.dorbetor.mobile.UserTaps.layOut(asking);
        assertTrue(asking.findViewById(R.id.tvPermissionError).isShown());
        assertFalse(asking.findViewById(R.id.tvCancel).isShown());
    }

    @Test
    public void theInfoIconExplainsPayAndRequest() {
        assertTrue(waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 1));
        screen.findViewById(R.id.ivInfo).performClick();
        Intent info = nextStarted(screen);
        assertEquals(ActContactPayInfoPopUp.class.getName(), info.getComponent().getClassName());
        ActContactPayInfoPopUp popup = Robolectric.buildActivity(ActContactPayInfoPopUp.class, info).setup().get();
        // Closing the popup finishes it.
        com.dorbetor.mobile.UserTaps.tap(popup.findViewById(R.id.ivPopupClose));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void backLeavesThePicker() {
        // With send_anyone set to Y, the picker lists all three contacts, the wallet user
        // included.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSelectContact.class).putExtra("send_anyone", "Y");
        ActSelectContact picker = Robolectric.buildActivity(ActSelectContact.class, intent).setup().get();
        com.dorbetor.mobile.UserTaps.tap(picker.getWindow().getDecorView(), R.id.ivBack);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aContactIsPickedForSendingToAnyone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSelectContact.class).putExtra("send_anyone", "Y");
        ActSelectContact picker = Robolectric.buildActivity(ActSelectContact.class, intent).setup().get();
        RecyclerView people = picker.findViewById(R.id.contactList);
        assertTrue(waitFor(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 3));
        // Position 1 is the second contact in provider order.
        android.view.View ruwan = row(people, 1);
        assertEquals("Ruwan Jayasuriya", ((android.widget.TextView) ruwan.findViewById(R.id.tvName)).getText().toString());
        // Each contact row holds its own list of numbers. Clicking the first finishes the picker
        // and returns that number, spaces removed, as a ContactNumber in the result intent.
        row(ruwan.findViewById(R.id.lvNumbers), 0).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("0775551234", ((com.dorbetor.mobile.models.share.ContactNumber) result.getSerializableExtra("contact_number")).getContactNumber());
    }

    /** A search by digits that match one of Ruwan's two numbers, once cleared, leaves both numbers to pick from. */
    @Test
    public void aClearedNumberSearchLeavesEveryNumberOfAContact() {
        // Gives the second contact a second number, 077 555 9999.
        PhoneContacts.ruwansOther = "077 555 9999";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSelectContact.class).putExtra("send_anyone", "Y");
        ActSelectContact picker = Robolectric.buildActivity(ActSelectContact.class, intent).setup().get();
        RecyclerView people = picker.findViewById(R.id.contactList);
        assertTrue(waitFor(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 3));
        androidx.appcompat.widget.SearchView search = picker.findViewById(R.id.svContacts);
        com.dorbetor.mobile.UserTaps.tap(search);
        // The digits 5551 occur in 0775551234 only, not in 0775559999 or the other contacts'
        // numbers, so one contact is left.
        search.setQuery("5551", false);
        assertEquals(1, people.getAdapter().getItemCount());
        // Clearing the query must restore every contact, and both of the second contact's numbers
        // rather than only the one that matched.
        search.setQuery("", false);
        android.view.View ruwan = row(people, 1);
        assertEquals("Ruwan Jayasuriya", ((android.widget.TextView) ruwan.findViewById(R.id.tvName)).getText().toString());
        assertEquals(2, ((RecyclerView) ruwan.findViewById(R.id.lvNumbers)).getAdapter().getItemCount());
        // Index 1 is the added number, returned as 0775559999.
        row(ruwan.findViewById(R.id.lvNumbers), 1).performClick();
        assertEquals("0775559999", ((com.dorbetor.mobile.models.share.ContactNumber) shadowOf(picker).getResultIntent().getSerializableExtra("contact_number")).getContactNumber());
    }

    /** Row i of a list, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static android.view.View row(RecyclerView list, int i) {
        // Raw types are used because the adapter's view holder type is not known here.
        RecyclerView.Adapter a = list.getAdapter();
        // createViewHolder and bindViewHolder run the adapter's own code. The returned view
        // therefore carries the same text and click handlers as a row on screen, even for a
        // position never laid out.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** A phone full of people to invite: Invite and Share stay on a phone's screen below their list. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void manyPeopleToInviteLeaveInviteAndShareOnScreen() {
        // Thirty more people to invite, set before this test builds its own screen.
        PhoneContacts.more = 30;
        ActShare full = Robolectric.buildActivity(ActShare.class, new Intent(RuntimeEnvironment.getApplication(), ActShare.class)).setup().get();
        RecyclerView list = full.findViewById(R.id.contactList);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        com.dorbetor.mobile.UserTaps.tap(full, R.id.btnNonIpay);
        // The 2 fixed people plus the 30 extras give 32 invite entries.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 32));
        com.dorbetor.mobile.UserTaps.tap(full, R.id.layout_share);
        // The Share tap still reached its button below the long list, starting the chooser.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(full).getAction());
    }
}
