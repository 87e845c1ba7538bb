/*
 * Loads the device's phone contacts and asks the server which of their numbers are registered, or
 * looks up the payee name for one number. Work starts in the constructors. Depending on the
 * constructor and the READ_CONTACTS permission, readPhoneContacts fills contacts on a background
 * thread and posts back to the UI thread. Then requestSingleContact or requestAllContacts builds
 * an IpayContactsRequest for syncContacts, which marks matching numbers, splits contacts into
 * registered and unregistered lists and hands them to ContactListCallback. The third constructor
 * skips this and answers through PayeeNameCallback, while the contact lists and result holder are
 * fields shared across these steps.
 */
package app.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.models.sendAnyone.SendAnyonePayeeNameRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.share.Contact;
import com.dorbetor.mobile.models.share.ContactInServer;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.models.share.ContactResponse;
import com.dorbetor.mobile.models.share.IpayContactList;
import com.dorbetor.mobile.models.share.IpayContactsRequest;
import com.dorbetor.mobile.v2.IPayApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import account.AccountHelper;
import app.network.ResponseListener;
import api.RequestPriority;

public class ContactLoaderActivity extends Activity {
    private String mobileNumber;
    private Context context;
    private IPayApplication app;

    /**
     * Each instance sets only one of the two callbacks: listener comes from the first two
     * constructors, callback from the third.
     */
    private ContactListCallback listener;
    private PayeeNameCallback callback;

    /**
     * Holds the phone contacts after numbers are normalised and merged per contact, each contact
     * with one or more numbers. requestSingleContact replaces the whole list with a single entry
     * before syncing.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();
    private ArrayList<Contact> ipayContacts = new ArrayList<>();
    private ArrayList<Contact> nonIpayContacts = new ArrayList<>();
    private IpayContactList contactList = new IpayContactList();

    /**
     * Set only by the first constructor, and findNameByNumber searches contacts only when it is
     * true.
     */
    private boolean hasContactsPermission;
    /**
     * Chooses what runs after readPhoneContacts finishes: true syncs only mobileNumber, false
     * syncs every number that was read.
     */
    private boolean loadLocalContacts;

    public ContactLoaderActivity(Context context,
                                 IPayApplication app,
                                 String mobileNumber,
                                 ContactListCallback callback) {
        this.context = context;
        this.app = app;
        this.mobileNumber = mobileNumber;
        this.listener = callback;

        loadLocalContacts = true;

        hasContactsPermission = ContextCompat
                .checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;

        // With permission, the phone book is read first so findNameByNumber can attach a name to
        // mobileNumber. Without it, mobileNumber is synced at once with a null name.
        if(hasContactsPermission)
            readPhoneContacts();
        else
            requestSingleContact();
    }

    public ContactLoaderActivity(Context context,
                                 IPayApplication app,
                                 ContactListCallback callback) {
        this.context = context;
        this.app = app;
        this.listener = callback;

        // After reading, every stored number is sent in one sync request.
        loadLocalContacts = false;

        readPhoneContacts();
    }

    public ContactLoaderActivity(Context context,
                                 IPayApplication app,
                                 String mobileNumber,
                                 PayeeNameCallback callback) {
        this.context = context;
        this.app = app;
        this.callback = callback;

        // Sends one GET; no contacts are read or synced on this path.
        requestPayeeName(mobileNumber);
    }

    private void syncContacts(IpayContactsRequest contactsRequest) {
        String access_id;
        String mac_address;

        // The sync endpoint comes from app settings and the extra request value from
        // AccountHelper. Both go straight to the API client's post.
        access_id = app.getSettings().getContactSyncUrl();

        mac_address = AccountHelper.getSettingValue(context);

        app.getApiClient(context).post(contactsRequest, access_id, mac_address, new ResponseListener() {
            @Override
            public void onResponse(String result, int resultCode) {
                // On 200 the body is an IpayResponseObject whose inner object is re-parsed from
                // its string form into a ContactResponse.
                if (resultCode == 200) {
                    ContactResponse contactResponse;

                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(result, IpayResponseObject.class);

                    String responseObj = responseObject.getResponseObject().toString();

                    contactResponse = gson.fromJson(responseObj, ContactResponse.class);

                    // A null existing-number list means the 200 body carried an error object
                    // instead, which is passed to reportError.
                    if (contactResponse.getExistingMobileNumbers() != null) {
                        // Every local number is compared with every server entry by exact string
                        // equality. Both sides must therefore use the same format, such as the
                        // ten-digit 0-prefixed form readPhoneContacts produces.
                        for (int c = 0; c < contacts.size(); c++) {
                            for (int iPayContact = 0; iPayContact < contacts.get(c).getContact_number().size(); iPayContact++) {
                                if (contactResponse.getExistingMobileNumbers().size() > 0) {
                                    for (int i = 0; i < contactResponse.getExistingMobileNumbers().size(); i++) {
                                        ContactInServer contactInServer = contactResponse.getExistingMobileNumbers().get(i);

                                        // A match marks both the number and its contact, and the
                                        // contact stays marked if any of its numbers matched.
                                        // Example: a contact holds 0771234567 and 0719876543, and
                                        // the server returns only 0719876543 with swipeAndPay "Y".
                                        // The contact ends with status and swipeAndPay true, and
                                        // that second number gets status and upid set.
                                        if (contacts.get(c).getContact_number().get(iPayContact).getContactNumber().equals(contactInServer.contact)) {
                                            contacts.get(c).status = true;
                                            contacts.get(c).getContact_number().get(iPayContact).setStatus(true);

                                            if (contactInServer.swipeAndPay.equalsIgnoreCase("Y")) {
                                                contacts.get(c).upid = contactInServer.getUpid();
                                                contacts.get(c).getContact_number().get(iPayContact).setUpid(contactInServer.getUpid());

                                                contacts.get(c).swipeAndPay = true;
                                                contacts.get(c).getContact_number().get(iPayContact).setSwipeAndPay(true);
                                            }

                                            // When several numbers of one contact match, the last
                                            // match's otherUserName is kept.
                                            contacts.get(c).otherUserName = contactInServer.getOtherUserName();

                                            // Leaves only the server-entry loop, so the contact's
                                            // remaining numbers are still checked.
                                            break;
                                        }
                                    }
                                }
                            }

                            // Each contact goes into exactly one of the two lists, chosen by its
                            // status.
                            if (contacts.get(c).status)
                                ipayContacts.add(contacts.get(c));
                            else
                                nonIpayContacts.add(contacts.get(c));
                        }

                        contactList.setIpayContactList(ipayContacts);
                        contactList.setNonIpayContactList(nonIpayContacts);
                        contactList.setContactList(contacts);
                        // contacts is also returned whole, so after requestSingleContact the full
                        // list holds just the one synced number.
                        listener.onSuccess(contactList);
                    } else {
                        IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        reportError(ipayError);
                    }
                } else {
                    // Non-200 bodies are expected to wrap an IpayError in the same envelope.
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(result, IpayResponseObject.class);
                    IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                    reportError(ipayError);
                }
            }
        }, RequestPriority.NORMAL);
    }

    /** Hands a failed sync's error to the listener: "504", the server's message, or null. */
    private void reportError(IpayError ipayError) {
        // The error code is checked first, so a 504 code is reported as "504" even when a message
        // is also present.
        if (ipayError.getErrorCode() != null && ipayError.getErrorCode().equalsIgnoreCase("504"))
            listener.onError("504");
        else if (ipayError.getErrorMessage() != null)
            listener.onError(ipayError.getErrorMessage());
        else
            listener.onError(null);
    }

    private String findNameByNumber(String phoneNumber) {
        // Without permission contacts was never read, so no name is looked up.
        if (hasContactsPermission) {
            for (int c = 0; c < contacts.size(); c++) {
                for (int n = 0; n < contacts.get(c).contact_number.size(); n++) {
                    // Numbers are compared by their last 9 characters after trimming, which
                    // ignores differing prefixes. For example, 00771234567 matches the stored
                    // 0771234567 because both end in 771234567. phoneNumber needs at least 9
                    // characters or substring throws, and stored numbers shorter than 10
                    // characters are skipped.
                    if (contacts.get(c)
                            .getContact_number()
                            .get(n)
                            .getContactNumber()
                            .trim()
                            .length() > 9 &&
                            contacts.get(c)
                                    .getContact_number()
                                    .get(n)
                                    .getContactNumber()
                                    .trim()
                                    .substring(contacts.get(c).getContact_number().get(n).getContactNumber()
                                            .trim().length() - 9)
                                    .equals(phoneNumber.substring(phoneNumber.length() - 9))) {
                        // contacts is already sorted by name at this point, so the first match in
                        // name order is returned.
                        return contacts.get(c).getContact_Name();
                    }
                }
            }
        }

        return null;
    }

    private void readPhoneContacts() {
        // Cleared on the calling thread before the worker starts. The worker fills the list, which
        // is complete only when the posted runnable runs.
        contacts.clear();

        final ArrayList<Contact> tempData = new ArrayList<>();
        final HashSet<String> seenPhones = new HashSet<>();
        final ContentResolver resolver = context.getContentResolver();

        // The content-provider query, merge and sort run off the UI thread, and the follow-up
        // request is posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                try {

                if (phones != null && phones.getCount() > 0) {
                    String id;
                    String name;
                    String phoneNumber;
                    int type;

                    while (phones.moveToNext()) {
                        id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                        // Numbers become 0 plus their last 9 digits, and only those starting with
                        // 07 are kept. For example, "077 123 4567" becomes 0771234567 and is kept,
                        // while any number with fewer than 9 digits is dropped.
                        phoneNumber = phoneNumber.replaceAll("[^0-9]", "");

                        if (phoneNumber.length() >= 9) {
                            phoneNumber = "0" + phoneNumber.substring(phoneNumber.length() - 9);

                            // seenPhones drops repeats of a normalised number across all contacts.
                            // A number shared by two contacts stays only on the first row the
                            // cursor returns.
                            if (!seenPhones.contains(phoneNumber) && phoneNumber.startsWith("07")) {
                                Contact contact = new Contact();
                                contact.contact_ID = id;
                                contact.contact_Name = name;
                                contact.contact_number.add(new ContactNumber(phoneNumber, name));
                                contact.type = type;
                                tempData.add(contact);
                                seenPhones.add(phoneNumber);
                            }
                        }
                    }

                    phones.close();

                    // String order is enough here because only grouping by id matters, not numeric
                    // order.
                    Collections.sort(tempData, new Comparator<Contact>() {
                        public int compare(Contact first, Contact second) {
                            return first.contact_ID.compareTo(second.contact_ID);
                        }
                    });
                }
                } finally {
                    // The finally closes the cursor even when reading a row throws.
                    if (phones != null)
                        phones.close();
                }

                // If no row survived, the merge adds nothing and an empty list goes on to the next
                // step.
                int totalRecords = tempData.size();
                Contact contact = new Contact();

                // Rows are sorted by contact id, so numbers of the same contact are adjacent and merged here
                for (int i = 0; i < totalRecords; i++) {
                    // The first row is copied into a fresh Contact, while later rows with a new id
                    // are added as the tempData objects themselves. Example: rows (id 5,
                    // 0771234567) and (id 5, 0719876543) become one contact with both numbers.
                    if (i == 0) {
                        contact.contact_ID = tempData.get(i).contact_ID;
                        contact.contact_Name = tempData.get(i).contact_Name;
                        contact.contact_number.add(tempData.get(i).getContact_number().get(0));
                        contact.type = tempData.get(i).type;
                        contacts.add(contact);
                    } else if (contacts.get(contacts.size() - 1).contact_ID.equals(tempData.get(i).contact_ID)) {
                        contacts.get(contacts.size() - 1).contact_number.add(tempData.get(i).getContact_number().get(0));
                    } else {
                        contacts.add(tempData.get(i));
                    }
                }

                // Final order is by display name with null names first. This is the order
                // findNameByNumber searches and the listener receives.
                Collections.sort(contacts, new Comparator<Contact>() {
                    @Override
                    public int compare(Contact lhs, Contact rhs) {
                        if (lhs.getContact_Name() == null && rhs.getContact_Name() == null) {
                            return 0;
                        }

                        if (lhs.getContact_Name() == null) {
                            return -1;
                        }

                        if (rhs.getContact_Name() == null) {
                            return 1;
                        }

                        return lhs.getContact_Name().compareTo(rhs.getContact_Name());
                    }
                });

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // requestSingleContact uses the phone book just read only to find the name
                        // for mobileNumber.
                        if(loadLocalContacts)
                            requestSingleContact();
                        else
                            requestAllContacts();
                    }
                });
            }
        }).start();
    }

    private void requestAllContacts() {
        ArrayList<String> contactNumbers = new ArrayList<>();

        // Numbers are already normalised and unique from readPhoneContacts, so each appears at
        // most once. With no contacts, an empty list is still posted.
        for (int i = 0; i < contacts.size(); i++) {
            for (int n = 0; n < contacts.get(i).getContact_number().size(); n++) {
                contactNumbers.add(contacts.get(i).getContact_number().get(n).getContactNumber());
            }
        }

        IpayContactsRequest contactsRequest = new IpayContactsRequest();
        contactsRequest.setContacts(contactNumbers);

        syncContacts(contactsRequest);
    }

    private void requestSingleContact() {
        Contact contact = new Contact();

        ArrayList<ContactNumber> numberList = new ArrayList<>();
        // The name is null when permission is missing or when no stored number shares the same
        // last 9 characters.
        numberList.add(new ContactNumber(mobileNumber, findNameByNumber(mobileNumber)));

        contact.setContact_number(numberList);

        // Replacing contacts means syncContacts marks and returns only this one entry.
        contacts.clear();
        contacts.add(contact);

        IpayContactsRequest contactsRequest = new IpayContactsRequest();

        ArrayList<String> contactList = new ArrayList<>();
        // mobileNumber is sent as given, not normalised, and syncContacts matches it against the
        // reply by exact equality.
        contactList.add(mobileNumber);

        contactsRequest.setContacts(contactList);

        syncContacts(contactsRequest);
    }

    public void requestPayeeName(final String mobileNumber) {
        // App settings build the payee-name URL from mobileNumber, and the request is sent with no
        // body.
        String requestBody = app.getSettings().getPayeeNameUrl(mobileNumber);
        String mac_address = AccountHelper.getSettingValue(context);

        app.getApiClient(context).get(null, requestBody, mac_address, new ResponseListener() {
            @Override
            public void onResponse(String response, int resultCode) {
                Gson gson = new Gson();
                // The envelope is parsed before the status check because both the success and the
                // error payloads sit inside it.
                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);

                if (resultCode == 200) {
                    SendAnyonePayeeNameRequest payeeNameRequest;
                    payeeNameRequest = gson.fromJson(responseObject.getResponseObject().toString(), SendAnyonePayeeNameRequest.class);

                    callback.onSuccess(payeeNameRequest);
                } else {
                    // Errors map to "504", the server message, or null, in the same order as
                    // reportError but through callback.
                    IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                    if (ipayError.getErrorCode() != null && ipayError.getErrorCode().equalsIgnoreCase("504"))
                        callback.onError("504");
                    else if (ipayError.getErrorMessage() != null)
                        callback.onError(ipayError.getErrorMessage());
                    else
                        callback.onError(null);
                }
            }
        });
    }
}
