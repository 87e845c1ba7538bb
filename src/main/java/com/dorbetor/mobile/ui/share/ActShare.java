/*
 * Shows the device's contacts in two tabs, those whose status flag is set and those without it,
 * and lets the user pay or request payment from the first group and invite the second by SMS or a
 * share sheet. onResume checks the contacts permission and, once it is granted, loadContacts
 * starts an asynchronous loader whose result fills ipayContacts and nonIpayContacts, rebuilds
 * their adapters and opens a tab. Each tab switch or search swaps the RecyclerView adapter,
 * rebuilds the first-letter index map and side index, and re-attaches swipe handling. A select
 * mode, tracked by selectMode, allSelected and previousSelectAll, marks invite contacts through
 * their ABClick and Select flags, which ContactAdapter reads when it binds rows.
 */
package com.dorbetor.mobile.ui.share;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.contacts.ContactListCallback;
import app.contacts.ContactLoaderActivity;
import app.ui.alert.MessageType;

import bank.link.BankAccountApi;
import bank.link.PaymentSourcesCallback;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.IpayPaymentSources;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.share.Contact;
import com.dorbetor.mobile.models.share.IpayContactList;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ui.swipe.SwipeController;

/**
 * Relies on views, flags and the contactIdsByName map inherited from ActContacts; the two contact
 * lists below are replaced wholesale on each successful load.
 */
public class ActShare extends ActContacts {

    /**
     * Contacts whose status flag is set; the ipay tab, its search filter and the left-swipe
     * request path all read this list.
     */
    ArrayList<Contact> ipayContacts = new ArrayList<>();
    /**
     * Contacts whose status is false; the invite, select-all and clearSelection loops walk this
     * list by index, whichever adapter is currently attached.
     */
    ArrayList<Contact> nonIpayContacts = new ArrayList<>();
    /**
     * allAdapter is built once in setupViews over the inherited contacts list; the other two are
     * rebuilt after each load so that they wrap the new lists.
     */
    ContactAdapter allAdapter, ipayAdapter, nonIpayAdapter;
    /**
     * Flipped by clearSelection and by the invite button; while it is false the invite button sets
     * ABClick so check boxes appear, and while it is true the button clears ABClick and Select
     * instead.
     */
    Boolean selectMode = false;
    /**
     * The select/deselect button toggles this and clearSelection resets it, so the button's next
     * action matches its label.
     */
    Boolean allSelected = false;

    /**
     * Builds the side index for the RecyclerView.
     */

    private void buildSideIndex() {

        // Clears the side_index layout and adds one inflated TextView per key of contactIdsByName,
        // in the map's insertion order, which is the order in which letters first appear in the
        // current list.
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.side_index);
        linearLayout.removeAllViews();
        ArrayList<String> indexList = new ArrayList<>(contactIdsByName.keySet());
        for (String index : indexList) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.share_side_index, null);
            textView.setText(index);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView selectedIndex = (TextView) v;
                    // Tapping a letter looks its text up in contactIdsByName and scrolls to the
                    // stored position; with the list Anna, Ben, Bill, tapping B scrolls to
                    // position 1.
                    contactList.getLayoutManager().scrollToPosition(contactIdsByName.get(selectedIndex.getText()));
                }
            });
            linearLayout.addView(textView);
        }
    }

    /**
     * Only contacts whose status is false get an invite; the text depends on whether the user mode
     * equals the try-me mode, and the first stored number is the recipient.
     */
    private void sendInviteSms(Contact selectedContact) {
        String message;
        if (!selectedContact.status) {
            if (app.getSettings().getUserMode() != app.getSettings().getTryMeMode()) {
                message = "You have been invited to join iPay! Click the link below to start your iPay registration. " + "\n" + "https://" + app.getSettings().getRegistrationHost();

            } else {
                message = getResources().getString(R.string.invite_sms)+"\n Android: https://goo.gl/pNypWj \n" +
                        "iOS: https://goo.gl/fsF6ap";
            }
            // Opens an SMS composer through ACTION_VIEW on an sms: URI with the body in the
            // sms_body extra; contact_number must hold at least one entry, or get(0) throws.
            Intent sendSms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + selectedContact.contact_number.get(0).getContactNumber()));
            sendSms.putExtra("sms_body", message);
            startActivity(sendSms);
        }
    }

    private void loadContacts() {

        // Reached only with permission granted, so the permission notice is hidden and search is
        // shown before loading starts.
        contactPermissionLayout.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);

        // Tab, invite, select-all, send and share listeners are attached before the load; they
        // read the list and adapter fields at click time, so they act on the lists that onSuccess
        // assigns later.
        setupTabListeners();

        showProgress(true);

        new ContactLoaderActivity(this, app, new ContactListCallback() {
            @Override
            public void onSuccess(IpayContactList result) {

                // The adapters are recreated here because the ones built in setupViews still wrap
                // the lists these assignments replace.
                ipayContacts = result.getIpayContactList();
                nonIpayContacts = result.getNonIpayContactList();
                ipayAdapter = new ContactAdapter(ipayContacts,ActShare.this);
                nonIpayAdapter = new ContactAdapter(nonIpayContacts,ActShare.this);

                showProgress(false);

                // Opens the ipay tab when it has at least one contact; otherwise the other tab is
                // styled and shown, so an empty first tab is skipped.
                if(ipayContacts.size() > 0) {
                    updateTabs(true);
                    showIpayTab();
                } else {
                    updateTabs(false);
                    showNonIpayTab();
                }


                // The query listener is set up only after a successful load, because
                // filterContacts searches the lists that were just assigned.
                searchView.setQueryHint(getString(R.string.search_merchants));
                searchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchView.setIconified(false);
                    }
                });

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return onQueryTextChange(query);
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Clearing the query collapses the search view, and filterContacts still
                        // runs with the blank text; an empty string is contained in every name, so
                        // "" restores the full list.
                        if (newText.trim().length() == 0) {
                            searchView.setIconified(true);
                        }
                        filterContacts(newText);
                        // Returning false keeps SearchView's default handling; submit delegates
                        // here, so submitting and typing filter the same way.
                        return false;
                    }
                });

            }
            @Override
            public void onError(String error) {
                // On failure only the spinner is hidden; the lists, adapters and search listener
                // keep whatever they held before.
                showProgress(false);
            }
        });
    }

    /**
     * Wires listeners that do not depend on loaded contacts; onCreate calls it once, after
     * setupViews.
     */
    private void bindClickListeners() {

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });

        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentInfo = new Intent(ActShare.this,ActContactPayInfoPopUp.class);
                startActivity(intentInfo);
            }
        });

        permissionErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the one onRequestPermissionsResult matches in order to load
                // contacts after a grant.
                ActivityCompat.requestPermissions(ActShare.this, new String[]{Manifest.permission.READ_CONTACTS}, 100);
            }
        });

    }

    /**
     * Shows both tab buttons, styles the ipay tab as selected and creates adapters over the
     * current lists; no adapter is attached here, as showIpayTab, showNonIpayTab and
     * filterContacts do that.
     */
    private void setupViews() {
        ipayButton.setVisibility(View.VISIBLE);
        nonIpayButton.setVisibility(View.VISIBLE);

        updateTabs(true);
        infoIcon.setImageResource(getResourceId(ActShare.this,"drawable", "ic_info"));

        allAdapter = new ContactAdapter(contacts,this);
        ipayAdapter = new ContactAdapter(ipayContacts,this);
        nonIpayAdapter = new ContactAdapter(nonIpayContacts,this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contactList.setLayoutManager(linearLayoutManager);
        // Fixed size tells RecyclerView that adapter changes do not alter the list view's own
        // dimensions, so it can skip re-measuring itself.
        contactList.setHasFixedSize(true);

        permissionText.setText(getString(R.string.contact_permission_warning_swipe));

    }

    /**
     * Styles the two tab buttons as a pair: the selected one gets the filled background and white
     * text, the other the outlined background and theme colour, with drawables and colour looked
     * up by name through getResourceId.
     */
    private void updateTabs(boolean ipayTabSelected) {

        if(ipayTabSelected){
            ipayButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this,"drawable","bg_tab_left_selected")));
            nonIpayButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this,"drawable","bg_tab_right_unselected")));
            ipayButton.setTextColor(getResources().getColor(R.color.white));
            nonIpayButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, getResourceId(this,"color","theme")));

        } else {
            ipayButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this,"drawable","bg_tab_left_unselected")));
            nonIpayButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this,"drawable","bg_tab_right_selected")));
            ipayButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, getResourceId(this,"color","theme")));
            nonIpayButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void showIpayTab() {
        cancelText.setVisibility(View.GONE);
        infoIcon.setVisibility(View.VISIBLE);
        // isSelectAllPending set and isInvitePending cleared make filterContacts search
        // ipayContacts while this tab is shown; previousSelectAll is reset as well.
        previousSelectAll = false; isSelectAllPending = true; isInvitePending = false;
        // The share action bar is hidden here and shown by showNonIpayTab, so its buttons appear
        // only with the invite list.
        findViewById(R.id.share_act_bar).setVisibility(View.GONE);
        contactList.setAdapter(ipayAdapter);
        buildIndexMap(ipayContacts);
        buildSideIndex();
        ipayAdapter.notifyDataSetChanged();
        // Swipe handling is re-created after each adapter swap; showNonIpayTab and filterContacts
        // do the same.
        setupItemListeners();
    }

    private void showNonIpayTab() {
        // The flags are set the other way round, so filterContacts searches nonIpayContacts;
        // unlike showIpayTab, cancelText and previousSelectAll are left as they are, so a
        // selection in progress survives the switch.
        isInvitePending = true; isSelectAllPending = false; infoIcon.setVisibility(View.GONE);
        findViewById(R.id.share_act_bar).setVisibility(View.VISIBLE);
        contactList.setAdapter(nonIpayAdapter);
        buildIndexMap(nonIpayContacts);
        buildSideIndex();
        nonIpayAdapter.notifyDataSetChanged();
        setupItemListeners();
    }

    // Maps each first letter to the position of the first contact starting with it.
    public void buildIndexMap(ArrayList<Contact> objects){

        // A fresh LinkedHashMap keeps letters in first-seen order, which buildSideIndex uses as
        // the order of the side index.
        contactIdsByName = new LinkedHashMap<String,Integer>();

        for (int i = 0; i < objects.size(); i++) {
            // The first character is uppercased, so "anna" and "Alan" share the key "A"; a contact
            // with an empty name would make substring(0, 1) throw.
            String ch = objects.get(i).contact_Name.substring(0, 1).toUpperCase();
            // Only the first position for each letter is kept; names Al, Ann, Bo give {A=0, B=2}.
            if (contactIdsByName.get(ch) == null) {
                contactIdsByName.put(ch, i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the share action bar.
        findViewById(R.id.share_act_bar).setVisibility(View.GONE);

        // Init the toolbar.
        AppToolBar mToolbar = findViewById(R.id.app_tool_bar);
        if (mToolbar != null) {
            mToolbar.setTitle(getString(R.string.pay_and_request));
            mToolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        // setupTabListeners checks this flag, and with it false the tab buttons are shown and
        // their listeners attached.
        selectAllChecked = false;

        // Views and adapters exist before listeners are bound; contacts are loaded later, from
        // onResume.
        setupViews();
        bindClickListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The permission is checked on every resume, so granting it in system settings and
        // returning to this screen loads the contacts.
        int hasReadContactPermission = androidx.core.content.ContextCompat.checkSelfPermission(ActShare.this, Manifest.permission.READ_CONTACTS);

        if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
            contactPermissionLayout.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);

            // The permission info dialog is shown only while the stored dialog state equals
            // "not_displayed".
            if(app.getSettings().getContactPermissionDialogState().equals("not_displayed")) {
                showInfoDialog(getString(R.string.permission_required_title),getString(R.string.permission_request_contacts_1),
                        MessageType.PERMISSION,1048, getString(R.string.ok));
            }
        } else {
            // A selection left over from before the pause is ended first; clearSelection flips
            // selectMode from true back to false.
            if (selectMode) {
                clearSelection();
            }
            // Runs on every resume that has permission, reloading both lists and re-creating their
            // adapters.
            loadContacts();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 100, sent from permissionErrorText, is handled; an empty grantResults
        // array, as for a cancelled request, counts as a denial.
        switch (requestCode) {
            case 100: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    loadContacts();
                } else {
                    contactPermissionLayout.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Leaves select mode: clears Select on each invite contact, also clears ABClick for those
     * without status while selectMode is true, flips selectMode, and restores the bar to its
     * invite and share buttons.
     */
    public void clearSelection() {

        // The count comes from nonIpayContacts, so every invite contact is reset whichever list is
        // displayed.
        int contactCount = nonIpayContacts.size();

        for (int i = 0 ;i < contactCount; i++) {
            nonIpayContacts.get(i).Select = false;
            if(selectMode) {
                if(!nonIpayContacts.get(i).status){
                    nonIpayContacts.get(i).ABClick = false;
                    nonIpayContacts.get(i).Select = false;
                }
            }
        }
        // selectMode is flipped rather than forced to false; called with selectMode true, as
        // onResume does, it ends select mode.
        selectMode = !selectMode;
        allSelected = false;
        // Notifies whichever adapter is attached; a filtered adapter holds the same Contact
        // objects, so it shows the reset flags too.
        contactList.getAdapter().notifyDataSetChanged();
        selectDeselectText.setText(getResources().getString(R.string.select_all));
        selectDeselectIcon.setImageResource(R.drawable.selectalli);
        inviteLayout.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);
        selectDeselectLayout.setVisibility(View.GONE);
        sendLayout.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        // With previousSelectAll false, the ipay tab button no longer calls clearSelection.
        previousSelectAll = false;
    }

    public void setupTabListeners() {
        // With selectAllChecked true, the tabs are hidden, contactAndPayText is shown and none of
        // these listeners are attached.
        if (selectAllChecked == false) {
            ipayButton.setVisibility(View.VISIBLE);
            nonIpayButton.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.VISIBLE);
            contactAndPayText.setVisibility(View.GONE);

            ipayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching to the ipay tab after the invite button was used ends the
                    // selection first, so the invite list is not left in select mode.
                    if (previousSelectAll == true) {
                        clearSelection();
                        previousSelectAll = false;
                    }

                    updateTabs(true);
                    showIpayTab();

                }
            });

            nonIpayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateTabs(false);
                    showNonIpayTab();
                }
            });


            // Swaps the invite and share buttons for select-all, send and cancel, then either
            // marks every contact without status with ABClick, so its check box appears, or, when
            // selectMode is already true, clears ABClick and Select.
            inviteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    inviteLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                    selectDeselectLayout.setVisibility(View.VISIBLE);
                    sendLayout.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.VISIBLE);
                    previousSelectAll = true;
                    int contactCount = nonIpayContacts.size();

                    for (int i = 0; i < contactCount; i++) {
                        if(selectMode) {
                            if (!nonIpayContacts.get(i).status) {
                                nonIpayContacts.get(i).ABClick = false;
                                nonIpayContacts.get(i).Select = false;
                            }
                        } else {
                            if(!nonIpayContacts.get(i).status) {
                                nonIpayContacts.get(i).ABClick = true;
                            }
                        }
                    }

                    // This test runs before the toggle below, so the share bar is shown and cancel
                    // is labelled only when entering select mode.
                    if(selectMode == false) {
                        findViewById(R.id.share_act_bar).setVisibility(View.VISIBLE);
                        cancelText.setText(getResources().getString(R.string.cancel));
                    }

                    selectMode = !selectMode;
                    contactList.getAdapter().notifyDataSetChanged();

                }
            });

            selectDeselectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While allSelected is false a tap selects every contact without status;
                    // otherwise it clears Select on every contact, and each branch flips
                    // allSelected and swaps the icon and label.
                    if (allSelected == false) {
                        int count = nonIpayContacts.size();
                        for (int i = 0; i < count; i++) {
                            if (!nonIpayContacts.get(i).status) {
                                nonIpayContacts.get(i).Select = true;
                            }
                        }
                        allSelected = !allSelected;
                        selectDeselectIcon.setImageResource(R.drawable.deselect);
                        selectDeselectText.setText(getResources().getString(R.string.dselect_all));
                        contactList.getAdapter().notifyDataSetChanged();

                    } else {
                        int count = nonIpayContacts.size();
                        for (int i = 0; i < count; i++) {
                            nonIpayContacts.get(i).Select = false;
                        }

                        allSelected = !allSelected;
                        selectDeselectIcon.setImageResource(R.drawable.selectalli);
                        selectDeselectText.setText(getResources().getString(R.string.select_all));
                        contactList.getAdapter().notifyDataSetChanged();

                    }
                }

            });

            // Collects the selected contacts and joins their first numbers into one sms: recipient
            // string.
            sendMessageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String message;
                    String phoneNumber = "";

                    ArrayList<Contact> selectedContacts = new ArrayList<>();
                    // Read from nonIpayAdapter even when a filtered adapter is shown; check boxes
                    // write to the shared Contact.Select flag, so choices made in search results
                    // are found here.
                    selectedContacts = nonIpayAdapter.getSelectedContacts();

                    // Numbers are joined with ", " when Build.MANUFACTURER matches the checked
                    // name and with "; " otherwise, so 111 and 222 give "111, 222" or "111; 222";
                    // with nothing selected the recipient is empty.
                    if (android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung")){
                        for (int i = 0; i < selectedContacts.size(); i++) {
                            if(i==0) {
                                phoneNumber = selectedContacts.get(i).contact_number.get(0).getContactNumber();
                            } else {
                                phoneNumber = phoneNumber + ", " + selectedContacts.get(i).contact_number.get(0).getContactNumber() ;
                            }
                        }

                    } else {
                        for (int i = 0; i < selectedContacts.size(); i++) {
                            if(i==0) {
                                phoneNumber = selectedContacts.get(i).contact_number.get(0).getContactNumber();
                            } else {
                                phoneNumber = phoneNumber + "; " + selectedContacts.get(i).contact_number.get(0).getContactNumber() ;
                            }
                        }
                    }

                    // Failures while building the message or starting the activity, such as no app
                    // handling the sms: URI, are caught and shown as a toast.
                    try {
                        if (app.getSettings().getUserMode() != app.getSettings().getTryMeMode()) {
                            message = "You have been invited to join iPay! Click the link below to start your iPay registration. " + "\n" + "https://" + app.getSettings().getRegistrationHost();

                        } else {
                            message = getResources().getString(R.string.invite_sms)+" \n Android: https://goo.gl/pNypWj \n iOS: https://goo.gl/fsF6ap" ;
                        }


                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber)); // This ensures only SMS apps respond
                        intent.putExtra("sms_body", message);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "SMS failed, please try again later!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });

            // Sends the same invite text as plain text through ACTION_SEND, wrapped in a chooser
            // so the user picks the target app.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String message;

                    if (app.getSettings().getUserMode() != app.getSettings().getTryMeMode()) {
                        message = "You have been invited to join iPay! Click the link below to start your iPay registration. " + "\n" + "https://" + app.getSettings().getRegistrationHost();

                    } else {
                        message = getResources().getString(R.string.invite_sms)+" \n Android: https://goo.gl/pNypWj \n iOS: https://goo.gl/fsF6ap";
                    }

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(shareIntent, "Share via"));

                }
            });

        } else {

            ipayButton.setVisibility(View.GONE);
            nonIpayButton.setVisibility(View.GONE);
            contactAndPayText.setVisibility(View.VISIBLE);

        }
    }

    public void filterContacts(String text) {
        // A new adapter over an empty list is attached first and the list is filled in place; the
        // adapter keeps this same ArrayList, so the notify below shows the added rows.
        ArrayList<Contact> filteredNames = new ArrayList<>();
        ContactAdapter adapter = new ContactAdapter(filteredNames, this);
        contactList.setAdapter(adapter);

        // The flags set by the tab methods choose the list; matching is a case-insensitive
        // substring test, so "an" matches "Anna" and "Dan". With neither flag set the result stays
        // empty.
        if (isSelectAllPending) {

            for (Contact s : ipayContacts) {
                if (s.contact_Name.toLowerCase().contains(text.toLowerCase())) {
                    filteredNames.add(s);
                }
            }

        } else if(isInvitePending) {

            for (Contact s : nonIpayContacts) {
                if (s.contact_Name.toLowerCase().contains(text.toLowerCase())) {
                    filteredNames.add(s);
                }
            }

        }

        // Index letters and positions are rebuilt from the filtered list, so side-index taps
        // scroll within the search result.
        buildIndexMap(filteredNames);
        buildSideIndex();
        adapter.notifyDataSetChanged();
        setupItemListeners();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setupItemListeners() {

        // The filter turns a left swipe into a payment request and a right swipe into a payment or
        // an invite; both callbacks return true whatever the contact.
        new SwipeController(ActShare.this, contactList, new SwipeController.SwipeFilter<Contact>() {
            @Override
            public boolean allowsLeftSwipe(Contact contact) {

                // Request payment from an iPay user.
                if (contact.status) {

                    // If Try-Me
                    if (app.getSettings().getUserMode() == app.getSettings().getTryMeMode()) {
                        // In try-me mode a registration prompt is shown instead of fetching
                        // payment sources.
                        showInfoDialog(getString(R.string.singin_register),getString(R.string.try_me_register_popup),
                                MessageType.INFO,1019,getString(R.string.close));
                    } else {
                        showProgress(true);
                        // Payment sources are fetched first; the request screen opens only if at
                        // least one bank account comes back, otherwise a warning dialog is shown.
                        BankAccountApi.fetchPaymentSources(app,ActShare.this,new PaymentSourcesCallback() {
                            @Override
                            public void onPaymentSources(IpayPaymentSources sources) {
                                showProgress(false);

                                if(sources.getBankAccounts().size() > 0) {

                                    Intent intentRequestPayment = new Intent(ActShare.this, ActRequestPayment.class);
                                    // The request screen receives the contact's name, upid and
                                    // otherUserName as extras.
                                    intentRequestPayment.putExtra("name",contact.contact_Name);
                                    intentRequestPayment.putExtra("upid",contact.upid);
                                    intentRequestPayment.putExtra("username",contact.otherUserName);
                                    startActivity(intentRequestPayment);

                                } else {
                                    showInfoDialog(getString(R.string.warning),getString(R.string.no_associated_accounts),
                                        MessageType.WARNING,1021,getString(R.string.add));
                                }
                            }

                            @Override
                            public void showError(String errorCode, String errorMessage, int requestCode, MessageType messageType,String yesText) {
                                showProgress(false);
                                // Errors hide the spinner and are passed unchanged to the
                                // activity's showMessage.
                                ActShare.this.showMessage(errorCode, errorMessage, messageType, yesText);
                            }
                        },PayeeTypes.Fund_transfer.name(),"N",false);
                    }

                }
                return true;
            }

            @Override
            public boolean allowsRightSwipe(Contact contact) {

                // Contacts with status open the payment screen only when swipeAndPay is set;
                // contacts without status get an invite SMS instead.
                if(contact.status) {
                    if(contact.swipeAndPay) {
                        Intent intent;
                        // ActPaymentUpper is used from API 23 (M) upward and ActPaymentLower below
                        // it; both receive upid, name and the Customer_payment payee type.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent = new Intent(ActShare.this, ActPaymentUpper.class);
                        } else {
                            intent = new Intent(ActShare.this, ActPaymentLower.class);
                        }
                        intent.putExtra("upid", contact.upid);
                        intent.putExtra("name",contact.contact_Name);
                        intent.putExtra("payee_type",PayeeTypes.Customer_payment.name());
                        startActivity(intent);

                    }
                } else {
                    sendInviteSms(contact);
                }

                return true;
            }
        });

    }
}
