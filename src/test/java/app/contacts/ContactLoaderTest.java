package app.contacts;

import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.models.share.Contact;
import com.dorbetor.mobile.models.share.IpayContactList;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.IPayApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The device's contacts are read and split into wallet users and others, as the backend knows them. */
@RunWith(RobolectricTestRunner.class)
public class ContactLoaderTest {

    /** The device's phone book (the contacts provider a device has). */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE});
            rows.addRow(new Object[] {"1", "Kamal Silva", "+94 71 234 5678", Phone.TYPE_MOBILE});
            rows.addRow(new Object[] {"2", "Ruwan Jayasuriya", "0777 000 111", Phone.TYPE_MOBILE});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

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

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        org.robolectric.Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static List<String> names(List<Contact> contacts) {
        List<String> names = new ArrayList<>();
        contacts.forEach(c -> names.add(c.getContact_Name()));
        return names;
    }

    @Test
    public void contactsAreSplitIntoWalletUsersAndOthers() {
        IPayApplication app = (IPayApplication) RuntimeEnvironment.getApplication();
        IpayContactList[] loaded = new IpayContactList[1];
        new ContactLoaderActivity(app, app, new ContactListCallback() {
            @Override
            public void onSuccess(IpayContactList contactList) {
                loaded[0] = contactList;
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        assertTrue(waitFor(() -> loaded[0] != null));
        assertEquals(List.of("Kamal Silva"), names(loaded[0].getIpayContactList()));
        assertEquals(List.of("Ruwan Jayasuriya"), names(loaded[0].getNonIpayContactList()));
    }
}
