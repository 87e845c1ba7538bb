/*
 * Sets up a contacts screen. onCreate inflates the share layout, passes its root to setupUI,
 * creates the id-to-name map and binds every widget field. It then recolors the text inside the
 * search box. A result for request code 1048 decides the next step: on OK the READ_CONTACTS
 * permission is requested with code 100, and on cancel the screen closes.
 */
package com.dorbetor.mobile.ui.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.share.Contact;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActContacts extends ActCommon {

//WIDGETS
RecyclerView contactList;
ImageView selectDeselectIcon, sendMessageIcon, backIcon, infoIcon;
LinearLayout inviteLayout, shareLayout, selectDeselectLayout, sendLayout;
TextView cancelText, selectDeselectText, contactAndPayText, permissionErrorText, permissionText;
Button ipayButton, nonIpayButton;
SearchView searchView;
RelativeLayout contactPermissionLayout;

/**
 * The pending flags are boxed Booleans that stay null until assigned, while the select-all pair
 * starts at false.
 */
Boolean isInvitePending,isSelectAllPending;
Boolean selectAllChecked = false, previousSelectAll = false;
/**
 * contactNamesById is created in onCreate before the views are bound; contactIdsByName is not
 * created there.
 */
Map<String, Integer> contactIdsByName;
Map<Integer, String> contactNamesById;

//LIST
ArrayList<Contact> contacts = new ArrayList<>();


/**
 * Looks up each widget by id in the layout set in onCreate, so it must run after setContentView,
 * or every lookup returns null.
 */
private void bindViews() {
    contactList = findViewById(R.id.contactList);
    selectDeselectIcon = findViewById(R.id.selectDeselect);
    selectDeselectText = findViewById(R.id.tv_select_deselect);
    sendMessageIcon = findViewById(R.id.SendMessage);

    inviteLayout = findViewById(R.id.layout_invite);
    shareLayout = findViewById(R.id.layout_share);
    selectDeselectLayout = findViewById(R.id.layout_select_deselect);
    sendLayout = findViewById(R.id.layout_send);
    cancelText = findViewById(R.id.tvCancel);
    ipayButton = findViewById(R.id.btnIpay);
    nonIpayButton = findViewById(R.id.btnNonIpay);
    searchView = findViewById(R.id.svContacts);

    backIcon = findViewById(R.id.ivBack);

    contactAndPayText = findViewById(R.id.tvContactnPay);
    contactPermissionLayout = findViewById(R.id.contactPermission);
    permissionErrorText = findViewById(R.id.tvPermissionError);
    permissionText = findViewById(R.id.tvPermission);
    infoIcon = findViewById(R.id.ivInfo);
}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reacts only to the ivBack view, by running the normal back handling, and returns true for
     * any view whether or not it was handled.
     */
    public boolean backPress(View view){
    switch (view.getId()){
        case R.id.ivBack:
            onBackPressed();
            break;
    }
    return true;
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result for 1048 decides whether to go on to the contacts permission; results for
        // other codes are only passed to super.
        if(requestCode == 1048){
            if(resultCode == Activity.RESULT_OK){
                // The permission result will arrive with request code 100.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 100);
            } else if(resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result closes this screen; any other result code does nothing.
                finish();
            }
        }
    }

    @Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_share);
    setupUI(findViewById(R.id.actv_share));
    contactNamesById = new HashMap<>();

    //BIND AND SET VIEWS
    bindViews();
    SearchView searchView = findViewById(R.id.svContacts);
    // The SearchView's inner text field is found by the id search_src_text and cast to EditText so
    // its text and hint colors can be set.
    EditText searchText = (EditText) searchView.findViewById(R.id.search_src_text);
    searchText.setTextColor(getResources().getColor(R.color.black));
    searchText.setHintTextColor(getResources().getColor(R.color.default_text_color));
    }
}
