/*
 * Shows the device's contacts so the user can pick phone numbers, either collecting a multi-number
 * selection that a Done button returns to the caller or browsing in one of three modes that hide
 * Done. onCreate sets up the toolbar and reads the mode flags from the intent through initViews;
 * onResume checks READ_CONTACTS, loads contacts asynchronously through ContactLoaderActivity,
 * builds a ContactListAdapter for the active mode and wires the search view to filterContacts.
 * Each adapter reports ticks through onContactChecked and onContactUnchecked, which edit the
 * shared selectedNumbers list. Without permission a prompt layout is shown, and tapping its text
 * requests READ_CONTACTS with request code 100.
 */
package com.dorbetor.mobile.ui.share;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.alert.MessageType;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.share.Contact;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.models.share.IpayContactList;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import app.contacts.ui.ContactListAdapter;
import app.contacts.ui.ContactSelectionListener;
import app.contacts.ContactListCallback;
import app.contacts.ContactLoaderActivity;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import kotlin.Unit;

public class ActSelectContact extends ActContacts implements ContactSelectionListener{


    /**
     * Loaded contacts, set only in a loader success callback; filterContacts reads it, so it is
     * null until a load has succeeded.
     */
    private IpayContactList ipayContactList;
    /**
     * The three mode flags come from string intent extras and are true only when the value is
     * exactly "Y"; where several are set, every check below tests sendAnyone, then billPayTelno,
     * then ftSmsReceiver, so the first true one wins.
     */
    private boolean sendAnyone = false;
    private boolean ftSmsReceiver = false;
    private boolean billPayTelno = false;
    /**
     * Read from the nested "extra" bundle and compared to "Y" ignoring case; limits the default
     * list to contacts with a UPID.
     */
    private boolean splitBill = false;

    /**
     * Passed to every adapter built here, so every adapter instance sees the same list that the
     * check callbacks edit and Done returns.
     */
    ArrayList<ContactNumber> selectedNumbers = new ArrayList<>();
    ContactListAdapter adapter;

    private void initViews(){

        ipayButton.setVisibility(View.GONE);
        nonIpayButton.setVisibility(View.GONE);
        sendAnyone = getIntent().hasExtra("send_anyone") && "Y".equals(getIntent().getStringExtra("send_anyone"));
        billPayTelno = getIntent().hasExtra("bill_pay_telno") && "Y".equals(getIntent().getStringExtra("bill_pay_telno"));
        ftSmsReceiver = getIntent().hasExtra("ft_sms_receiver") && "Y".equals(getIntent().getStringExtra("ft_sms_receiver"));

        if(getIntent().hasExtra("extra")){
            Bundle extra = getIntent().getBundleExtra("extra");
            if(extra!=null && extra.containsKey("objects")){
                // A caller's earlier selection replaces the empty default list, so returning
                // through Done hands back the same list extended or trimmed.
                selectedNumbers = (ArrayList<ContactNumber>)extra.getSerializable("objects");
            }
            if (extra!=null && extra.containsKey("split_bill")){
                splitBill = "Y".equalsIgnoreCase(extra.getString("split_bill"));
            }
        }

        // In the three named modes no Done button is offered, so this screen sets no result for
        // them.
        if(sendAnyone || billPayTelno || ftSmsReceiver){
            cancelText.setVisibility(View.GONE);
        }else{
            cancelText.setVisibility(View.VISIBLE);
            cancelText.setText(getString(R.string.done));
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result mirrors the input shape: the list under "objects" inside a Bundle
                    // stored as the "extra" intent extra, which lets a caller feed it straight
                    // back in.
                    Bundle data = new Bundle();
                    data.putSerializable("objects",selectedNumbers);
                    Intent intent = new Intent();
                    intent.putExtra("extra",data);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
        permissionText.setText(getString(R.string.contact_permission_warning_select));

    }


 

    /**
     * Removes a selected entry only when both its name and its number equal those of the unticked
     * number.
     */
    @Override
    public void onContactUnchecked(ContactNumber number) {

        for(int i=0; i<selectedNumbers.size();i++) {

            // A null name or number on either side throws here; the exception is logged and the
            // loop continues with the next entry.
            try {
                if(number.getName().equals(selectedNumbers.get(i).getName()) &&
                        number.getContactNumber().equals(selectedNumbers.get(i).getContactNumber())){
                    selectedNumbers.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the list for a search query. The base list is the iPay contact list by default and
     * the full contact list for the three named modes; an empty or whitespace-only query shows
     * that base list unchanged.
     */
    public void filterContacts(String newText, String mode){
        ArrayList<Contact> contacts = ipayContactList.getIpayContactList();
        if(mode!=null && (mode.equals("send_anyone") || mode.equals("ft_sms_receiver") || mode.equals("bill_pay_telno")))
            contacts = ipayContactList.getContactList();

        if(newText!=null && newText.trim().length()>0) {
            ArrayList<Contact> tmpContactList = new ArrayList<>();
            ArrayList<ContactNumber> filterCN = new ArrayList<>();

            for (Contact c : contacts) {
                // filterCN is reused for each contact, so it must start empty or numbers from the
                // previous contact would leak into this one.
                filterCN.clear();
                for (int i = 0; i < c.contact_number.size(); i++) {
                   // Number matching is a plain case-sensitive substring test: query "017" matches
                   // "01711000000" but not "0188000000".
                   if (c.contact_number.get(i).getContactNumber().contains(newText)){
                       filterCN.add(c.contact_number.get(i));
                   }
                }
                // Keep only the matching numbers of a contact, otherwise fall back to a name match
                if (filterCN.size()>0) {
                    // A new Contact is built so the loaded contact keeps all its numbers; with
                    // query "017" and numbers "01711…" and "0188…", only "01711…" appears in the
                    // result.
                    Contact match = new Contact();
                    match.contact_ID = c.contact_ID;
                    match.contact_Name = c.contact_Name;
                    match.contact_number.addAll(filterCN);
                    tmpContactList.add(match);
                } else if(c.contact_Name.toLowerCase().contains(newText.toLowerCase())){
                    tmpContactList.add(c);
                }

            }
            // Each query replaces the adapter instead of filtering the old one; selectedNumbers is
            // passed again so ticks survive across searches.
            adapter = new ContactListAdapter(mode,tmpContactList, this, selectedNumbers,this);
        }else {
            adapter = new ContactListAdapter(mode,contacts, this, selectedNumbers,this);
        }

        contactList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if(appToolBar!=null){
            appToolBar.setTitle(getString(R.string.select_contact));
            // The toolbar takes a Kotlin function; returning null satisfies the Unit return type
            // from Java.
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View element) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // initViews must run before the contact load in onResume, because the mode flags and
        // selectedNumbers it sets decide which adapter is built.
        initViews();
        setupPermissionButton();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only code 100, the one setupPermissionButton uses, is handled.
        if(requestCode==100){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                contactPermissionLayout.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                // This path stores the loaded list but builds no adapter or search listener; those
                // are set up only in onResume's load.
                new ContactLoaderActivity(ActSelectContact.this, app, new ContactListCallback() {
                    @Override
                    public void onSuccess(IpayContactList contact_list) {
                        // Split bill keeps the UPID-filtered list built in onResume
                        if (!splitBill) {
                            ipayContactList = contact_list;
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            } else {
                contactPermissionLayout.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, so contacts are reloaded and a new adapter is built each time the
        // screen returns to the foreground.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            contactPermissionLayout.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            showProgress(true);
            new ContactLoaderActivity(ActSelectContact.this, app, new ContactListCallback() {
                @Override
                public void onSuccess(IpayContactList contact_list) {
                    showProgress(false);

                    if(sendAnyone){
                        ipayContactList = contact_list;
                        adapter = new ContactListAdapter("send_anyone",ipayContactList.getContactList(),ActSelectContact.this,selectedNumbers,ActSelectContact.this);
                    }else if(billPayTelno){
                        ipayContactList = contact_list;
                        adapter = new ContactListAdapter("bill_pay_telno",ipayContactList.getContactList(),ActSelectContact.this,selectedNumbers,ActSelectContact.this);
                    }else if(ftSmsReceiver){
                        ipayContactList = contact_list;
                        adapter = new ContactListAdapter("ft_sms_receiver",ipayContactList.getContactList(),ActSelectContact.this,selectedNumbers,ActSelectContact.this);
                    }else{
                        if (splitBill){
                            // Split bill only offers contacts that have a UPID
                            ipayContactList = new IpayContactList();
                            // Only iPay contacts whose getUpid() is non-null are copied into a
                            // fresh list; the loaded object itself is left untouched.
                            for (int i = 0;  i < contact_list.getIpayContactList().size();i++){
                                if (contact_list.getIpayContactList().get(i).getUpid() != null) {
                                    ipayContactList.getIpayContactList().add(contact_list.getIpayContactList().get(i));
                                }
                            }
                        } else {
                            ipayContactList = contact_list;
                        }
                         // The default and split-bill cases both use mode "bill" here, whereas
                         // filterContacts later rebuilds this case with a null mode.
                         adapter = new ContactListAdapter("bill", ipayContactList.getIpayContactList(), ActSelectContact.this, selectedNumbers,ActSelectContact.this);
                    }

                    contactList.setAdapter(adapter);
                    contactList.setLayoutManager(new LinearLayoutManager(ActSelectContact.this));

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
                            // Submitting a query filters the same way as typing does.
                            return onQueryTextChange(query);
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {

                            // Clearing the query collapses the search view; filterContacts still
                            // runs and restores the unfiltered list.
                            if(newText.trim().length()==0) {
                                searchView.setIconified(true);
                            }
                            if(sendAnyone){
                                filterContacts(newText,"send_anyone");
                            }else if(billPayTelno){
                                filterContacts(newText,"bill_pay_telno");
                            }else if(ftSmsReceiver){
                                filterContacts(newText,"ft_sms_receiver");
                            }else{
                                filterContacts(newText,null);
                            }

                            // Returning false leaves the search view's own handling of the event
                            // in place.
                            return false;
                        }
                    });

                }

                @Override
                public void onError(String message) {

                    showProgress(false);
                }
            });
        } else {
            contactPermissionLayout.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);

            // The info dialog appears only while the stored dialog state is "not_displayed".
            if(app.getSettings().getContactPermissionDialogState().equals("not_displayed")) {
                showInfoDialog(getString(R.string.permission_required_title),getString(R.string.permission_request_contacts_1), MessageType.PERMISSION,1048,getString(R.string.ok));
            }
        }
    }

    private void setupPermissionButton() {
        permissionErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 routes the answer to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(ActSelectContact.this, new String[]{Manifest.permission.READ_CONTACTS}, 100);
            }
        });
    }

    @Override
    public void onContactChecked(ContactNumber number) {
         // Numbers are appended with no duplicate check. Removal relies on onContactUnchecked matching
         // both name and number.
         selectedNumbers.add(number);
    }

}
