/*
 * Starts a contact loader against the test backend and a contacts provider registered for the
 * test. It waits for the loader's success callback, then checks which contact names land in the
 * wallet-user list and which in the other list.
 */
package app.contacts;

import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.models.share.Contact;
import com.dorbetor.mobile.models.share.IpayContactList;
import com.dorbetor.mobile.ui.share.ShareTest;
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

    @Before
    public void setUp() {
        // Session values are stored through Settings before the test builds the loader, so they
        // are in place when it starts.
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        // Routes the contacts authority to ShareTest.PhoneContacts and grants READ_CONTACTS, so
        // contact queries reach that class instead of being denied.
        Robolectric.setupContentProvider(ShareTest.PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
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
        // A one-element array lets the anonymous callback store its result, since locals captured
        // by an inner class must be effectively final.
        IpayContactList[] loaded = new IpayContactList[1];
        new ContactLoaderActivity(app, app, new ContactListCallback() {
            @Override
            public void onSuccess(IpayContactList contactList) {
                loaded[0] = contactList;
            }

            @Override
            public void onError(String error) {
                // An error callback fails the test with the loader's message.
                throw new AssertionError(error);
            }
        });
        // waitFor polls until the callback has stored a list. The list comparisons then also check
        // the order of names.
        assertTrue(waitFor(() -> loaded[0] != null));
        assertEquals(List.of("Kamal Silva"), names(loaded[0].getIpayContactList()));
        assertEquals(List.of("Ruwan Jayasuriya", "Sunil Fernando"), names(loaded[0].getNonIpayContactList()));
    }
}
