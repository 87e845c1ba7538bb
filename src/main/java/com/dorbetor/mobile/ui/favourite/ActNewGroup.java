/*
 * Builds a new favourite group, or shows and manages an existing one, depending on the "type"
 * extra in the launching intent. onCreate reads the favourites passed as "selectFavourites", sorts
 * them by name and shows them through FavouriteAdapter. The toolbar's right button leads to
 * performAction, which acts on titleDirty first and then on actionMode. Creating, updating,
 * renaming and deleting a group each send one request to the favourite-groups URL and handle the
 * reply the same way; a success dialog carries code 1117, which onActivityResult answers by
 * syncing favourites and finishing. The inner adapter reads and changes actionMode, allFavourites
 * and selectedFavourites, so the activity and adapter share that state.
 */
package com.dorbetor.mobile.ui.favourite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.favourite.CustomerFavouriteGroupRequest;
import com.dorbetor.mobile.models.favourite.FavGroupItem;
import com.dorbetor.mobile.models.favourite.Favourite;
import com.dorbetor.mobile.models.favourite.FundTransferFavResponse;
import com.dorbetor.mobile.models.favourite.MerchantFavResponse;
import com.dorbetor.mobile.models.favourite.UitilityMerchantFavResponse;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.favourite.schedule_payment.ActSchedulePayment;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import api.RequestPriority;
import api.ResponseCode;
import favourites.FavouriteApi;
import favourites.FavouriteCallback;
import app.ui.alert.MessageType;
import app.dialog.DialogCallback2;
import app.dialog.PopupDialog;
import app.network.ResponseListener;
import account.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActNewGroup extends ActCommon {
    /**
     * Filled from the "selectFavourites" intent extra in onCreate and sorted there. showFavourites
     * hands this same list to the adapter, so rows removed in the grid are removed from what
     * submitNewGroup and saveGroupChanges send. Update, rename and delete read the group id from
     * element 0, so those calls need the list to be non-empty.
     */
    ArrayList<Favourite> allFavourites;
    AppToolBar toolBar;
    /**
     * Replaced in onCreate by the intent's "type" extra, which may be "new" or "existing", and set
     * to "save" once the picker returns favourites. A missing extra leaves it null, and
     * performAction then matches none of its branches.
     */
    String actionMode = "new";
    private GridView favouriteGrid;
    private EditText groupNameInput;
    private EditText searchInput;
    private FavouriteAdapter adapter;
    private LinearLayout nameLayout;
    private TextView categoryText;
    private TextView moreButton;
    private LinearLayout morePopupLayout;
    private TextView editButton, removeButton, changeNameButton, deleteButton, schedulePaymentButton;
    private TextView popupCancelButton, popupSaveButton;
    private RelativeLayout changeNameLayout;
    private EditText changeNameInput;
    /**
     * Holds only the favourites returned by the picker. onActivityResult appends these to
     * allFavourites, which saveGroupChanges sends.
     */
    private ArrayList<Favourite> selectedFavourites;
    /**
     * Set when the edit, remove or schedule menu item redraws the grid in that mode. While it is
     * set, performAction only returns the grid to the plain view and clears the flag, so the
     * toolbar button closes that mode instead of submitting or opening the picker.
     */
    private boolean titleDirty = false;

    /**
     * Reached from performAction only while actionMode is "existing". The current mode is passed
     * to the picker as its "type" extra.
     */
    private void openFavouritePicker() {
        Intent intent = new Intent(this, ActAddFavGroup.class);
        intent.putExtra("type", this.actionMode);
        // The request code 1118 must match the check in onActivityResult, which appends the
        // returned favourites only for this code with RESULT_OK.
        startActivityForResult(intent, 1118);
    }

    /**
     * Checks the name first and the list second, so a missing name is reported even when the list
     * is also empty. isEmpty only rejects a zero-length name; a name of spaces passes. Example:
     * name "Bills" with favourites whose ids are 4, 9 and 12 gives a request named "Bills" with
     * three items whose ids are "4", "9" and "12".
     */
    private void submitNewGroup() {
        if (groupNameInput.getText().toString().isEmpty()) {
            showMessage(getString(R.string.error), getString(R.string.please_enter_group_name), MessageType.ERROR, getString(R.string.close));
        } else {
            // This list reflects rows removed locally in the grid. If the user removes every
            // favourite in "new" mode, this error is shown instead of a request being sent.
            if (allFavourites == null || allFavourites.size() == 0) {
                showMessage(getString(R.string.error), getString(R.string.please_add_fav_to_group), MessageType.ERROR, getString(R.string.close));
            } else {
                CustomerFavouriteGroupRequest request = new CustomerFavouriteGroupRequest();
                request.setGroupName(groupNameInput.getText().toString());
                request.setFavourites(new ArrayList<>());
                for (int i = 0; i < allFavourites.size(); i++) {
                    FavGroupItem item = new FavGroupItem();
                    // FavGroupItem takes the id as a string, so the favourite id goes through
                    // String.valueOf. The items keep the list's order.
                    item.setFavouriteId(String.valueOf(allFavourites.get(i).getFavouriteId()));
                    request.getFavourites().add(item);
                }
                createGroupRequest(request);
            }
        }
    }

    /**
     * Builds the request from the name passed in the launching intent and from the whole
     * allFavourites list, which holds the existing members and the newly picked favourites. It is
     * reached only after onActivityResult has set actionMode to "save".
     */
    private void saveGroupChanges() {
        CustomerFavouriteGroupRequest request = new CustomerFavouriteGroupRequest();
        // In "existing" and "save" modes the name input is hidden, so the group keeps the name
        // passed in the intent, not any typed text.
        request.setGroupName(getIntent().getStringExtra("name"));
        request.setFavourites(new ArrayList<>());
        // The whole list goes out, existing members and picked ones alike. A row removed locally
        // before saving is therefore left out of the request.
        for (int i = 0; i < allFavourites.size(); i++) {
            FavGroupItem item = new FavGroupItem();
            item.setFavouriteId(String.valueOf(allFavourites.get(i).getFavouriteId()));
            request.getFavourites().add(item);
        }
        // The URL's group id comes from element 0. Appending picks does not change that element.
        updateGroupRequest(request);
    }

    /**
     * Matches names case-insensitively by substring. For example, "ele" matches both "Electricity"
     * and "Telecom". An empty string matches every name. The result is a new list, so the
     * adapter's positions refer to the filtered rows, and its items list is no longer
     * allFavourites.
     */
    private void filterFavourites(String str) {
        favouriteGrid.setAdapter(null);
        List<Favourite> arrayOfContacts = new ArrayList<>();
        for (int i = 0; i < allFavourites.size(); i++) {
            if (allFavourites.get(i).getName().toLowerCase().contains(str.toLowerCase())) {
                arrayOfContacts.add(allFavourites.get(i));
            }
        }
        // The filtered adapter is always in plain mode, so the row icons stay hidden and logo taps
        // open payments.
        adapter = new FavouriteAdapter(arrayOfContacts, this, R.layout.favourite_item, false, false, false);
        favouriteGrid.setAdapter(adapter);
    }

    /**
     * Every item in the "more" popup hides the popup before it acts, so the popup never stays open
     * over the screen it leads to.
     */
    private void bindClickListeners() {
        moreButton.setOnClickListener(view -> {
            if (morePopupLayout.getVisibility() == View.VISIBLE)
                morePopupLayout.setVisibility(View.GONE);
            else
                morePopupLayout.setVisibility(View.VISIBLE);
        });

        // Redraws the grid with edit icons. titleDirty makes the next toolbar press leave edit
        // mode instead of running the action for actionMode.
        editButton.setOnClickListener(view -> {
            morePopupLayout.setVisibility(View.GONE);
            showFavourites(true, false, false);
            toolBar.setTitle(getIntent().getStringExtra("name"));
            titleDirty = true;
        });

        // In "existing" mode a remove icon asks for confirmation and then calls deleteFavourite.
        // In "new" mode, and for rows just picked in "save" mode, it only removes the row locally.
        removeButton.setOnClickListener(view -> {
            morePopupLayout.setVisibility(View.GONE);
            showFavourites(false, true, false);
            toolBar.setTitle(getIntent().getStringExtra("name"));
            titleDirty = true;
        });

        // In schedule mode, rows of type "MERCHANTS" get no icon. scheduleFavourite handles only
        // fund transfer and utility merchant rows.
        schedulePaymentButton.setOnClickListener(view -> {
            morePopupLayout.setVisibility(View.GONE);
            showFavourites(false, false, true);
            toolBar.setTitle(getIntent().getStringExtra("name"));
            titleDirty = true;
        });

        // Only shows the rename overlay. Checking the name and sending the request happen in
        // popupSaveButton's listener.
        changeNameButton.setOnClickListener(view -> {
            morePopupLayout.setVisibility(View.GONE);
            changeNameLayout.setVisibility(View.VISIBLE);
        });

        deleteButton.setOnClickListener(view -> {
            morePopupLayout.setVisibility(View.GONE);
            // Only the second button, labelled delete, starts deleteGroupRequest. The first
            // button's callback is empty, so cancelling just closes the dialog.
            PopupDialog.showTwoButtonDialog(this, getString(R.string.delete_group), getString(R.string.remove_group_description), getString(R.string.cancel), getString(R.string.delete), new DialogCallback2() {
                @Override
                public void onSecondButton() {
                    deleteGroupRequest();
                }

                @Override
                public void onFirstButton() {

                }
            });
        });

        // Cancel only hides the overlay. Any text typed in changeNameInput stays there for the
        // next time it opens.
        popupCancelButton.setOnClickListener(view -> changeNameLayout.setVisibility(View.GONE));

        popupSaveButton.setOnClickListener(view -> {
            // An empty name keeps the overlay open, moves focus to the field and shows an inline
            // error, so no request is sent.
            if (changeNameInput.getText().toString().isEmpty()) {
                changeNameInput.requestFocus();
                changeNameInput.setError(getString(R.string.please_enter_group_name));
            } else {
                renameGroupRequest();
            }
        });


    }

    /**
     * Posts the group to the groups URL. The reply handling is the same in the update, rename and
     * delete methods. The spinner is hidden first. Any status other than 200 shows the generic
     * server error. On 200, success depends on the body's own response code. A success shows a
     * dialog carrying code 1117. Otherwise the nested object is read as an IpayError.
     */
    private void createGroupRequest(CustomerFavouriteGroupRequest request) {
        String url = app.getSettings().getFavouriteGroupsUrl();
        String authorisation = AccountHelper.getSettingValue(this);
        // Shown before the request starts. Every path in onResponse begins by hiding it again.
        showProgress(true);
        app.getApiClient(this).post(request, url, authorisation, new ResponseListener() {
            @Override
            public void onResponse(String body, int responseCode) {
                showProgress(false);
                if (responseCode == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject responseObject = gson.fromJson(body, IpayResponseObject.class);
                        // An HTTP 200 is not enough. The response code inside the body decides
                        // whether the change succeeded.
                        if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                            showInfoDialog(getString(R.string.success), null, MessageType.SUCCESS, 1117, getString(R.string.close));
                        } else {
                            // The error details are nested JSON inside the response object. They
                            // are turned back into text and parsed a second time as IpayError.
                            IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                            // An error code of "504", compared ignoring case, gets the
                            // connection-problem dialog with code 1012. A server message is shown
                            // as-is when there is one. Otherwise the generic server error appears.
                            if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                            } else if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Sends a PUT to the groups URL plus "/" and the group id of the first favourite. For example,
     * a group id of 7 gives "<groups url>/7". The reply is handled as in createGroupRequest.
     */
    private void updateGroupRequest(CustomerFavouriteGroupRequest request) {
        String url = app.getSettings().getFavouriteGroupsUrl() + "/" + allFavourites.get(0).getGroupId();
        String authorisation = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).put(request, url, authorisation, new ResponseListener() {
            @Override
            public void onResponse(String body, int responseCode) {
                showProgress(false);
                if (responseCode == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject responseObject = gson.fromJson(body, IpayResponseObject.class);
                        if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                            showInfoDialog(getString(R.string.success), null, MessageType.SUCCESS, 1117, getString(R.string.close));
                        } else {
                            IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                            if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                            } else if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Sends a PUT with only the new name set, to the group's URL plus "/name". For example, a
     * group id of 7 gives "<groups url>/7/name". The overlay is not hidden here. A success dialog
     * with code 1117 leads to finishing instead.
     */
    private void renameGroupRequest() {
        CustomerFavouriteGroupRequest request = new CustomerFavouriteGroupRequest();
        request.setGroupName(changeNameInput.getText().toString());
        String url = app.getSettings().getFavouriteGroupsUrl() + "/" + allFavourites.get(0).getGroupId() + "/name";
        String authorisation = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).put(request, url, authorisation, new ResponseListener() {
            @Override
            public void onResponse(String body, int responseCode) {
                showProgress(false);
                if (responseCode == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject responseObject = gson.fromJson(body, IpayResponseObject.class);
                        if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                            showInfoDialog(getString(R.string.success), null, MessageType.SUCCESS, 1117, getString(R.string.close));
                        } else {
                            IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                            if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                            } else if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Sends a DELETE with no body to "<groups url>/<groupId>". The group id comes from the first
     * favourite. Unlike the post and put calls, no RequestPriority is passed.
     */
    private void deleteGroupRequest() {
        String url = app.getSettings().getFavouriteGroupsUrl() + "/" + allFavourites.get(0).getGroupId();
        String authorisation = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).delete(null, url, authorisation, new ResponseListener() {
            @Override
            public void onResponse(String body, int responseCode) {
                showProgress(false);
                if (responseCode == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject responseObject = gson.fromJson(body, IpayResponseObject.class);
                        if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                            // The local list is not changed here. The success dialog's code 1117
                            // is what leads onActivityResult to sync favourites and close the
                            // screen.
                            adapter.notifyDataSetChanged();
                            showInfoDialog(getString(R.string.success), null, MessageType.SUCCESS, 1117, getString(R.string.close));
                        } else {
                            IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                            if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                            } else if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Needs setContentView to have run first. onCreate calls it before bindClickListeners, which
     * sets listeners on these fields.
     */
    private void bindViews() {
        favouriteGrid = (GridView) findViewById(R.id.gvSubList);
        groupNameInput = (EditText) findViewById(R.id.tvGroupName);
        nameLayout = (LinearLayout) findViewById(R.id.lytName);
        categoryText = (TextView) findViewById(R.id.tvCategory);
        moreButton = (TextView) findViewById(R.id.tvMore);
        morePopupLayout = (LinearLayout) findViewById(R.id.lytMorePopup);
        editButton = (TextView) findViewById(R.id.txtEdit);
        removeButton = (TextView) findViewById(R.id.txtRemove);
        changeNameButton = (TextView) findViewById(R.id.txtChangeGroupName);
        deleteButton = (TextView) findViewById(R.id.txtDelete);
        schedulePaymentButton = (TextView) findViewById(R.id.txtSchedulePayment);
        popupCancelButton = (TextView) findViewById(R.id.popupBtnCancel);
        popupSaveButton = (TextView) findViewById(R.id.popupBtnSave);
        changeNameLayout = (RelativeLayout) findViewById(R.id.lytChangeName);
        changeNameInput = (EditText) findViewById(R.id.etChangeName);
        searchInput = (EditText) findViewById(R.id.tvSearch);
    }

    /**
     * Builds a new adapter over allFavourites itself rather than a copy, so removals in the grid
     * change the list that is later sent. It also replaces any filtered adapter, which drops the
     * search filter. The callers set at most one flag. If more were set, getView gives remove the
     * highest precedence, then edit, then schedule.
     */
    final void showFavourites(boolean isEditMode, boolean isRemoveMode, boolean isScheduleMode) {
        try {
            favouriteGrid.setAdapter(null);
            adapter = new FavouriteAdapter(allFavourites, this, R.layout.favourite_item, isEditMode, isRemoveMode, isScheduleMode);
            favouriteGrid.setAdapter(adapter);
        } catch (Exception e) {
            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
        }
    }

    /**
     * titleDirty is checked before actionMode. While the grid is in edit, remove or schedule mode,
     * a toolbar press only returns it to the plain view. The mode is matched ignoring case, and
     * any other value does nothing.
     */
    private void performAction() {
        if (titleDirty) {
            showFavourites(false, false, false);
            getResourceId(this, "drawable", "ic_add");
            // The title is set to the intent's "name" even in "new" mode, where onCreate used the
            // new-group title.
            toolBar.setTitle(getIntent().getStringExtra("name"));
            titleDirty = false;
        } else if ("new".equalsIgnoreCase(actionMode)) {
            submitNewGroup();
        } else if ("existing".equalsIgnoreCase(actionMode)) {
            openFavouritePicker();
        } else if ("save".equalsIgnoreCase(actionMode)) {
            saveGroupChanges();
        }
    }

    /**
     * The left toolbar view closes the screen and the right one runs performAction. It returns
     * true whichever view was clicked.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        } else if (v.getId() == R.id.ivActionBarRight) {
            performAction();
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1117) {
            finishAfterDialog();
        } else if (requestCode == 1118 && resultCode == RESULT_OK) {
            // favourites picked in ActAddFavGroup are appended to the group
            toolBar.addButton(AppToolBar.ButtonStyle.BUTTON_WITH_TEXT, R.string.save, null, view -> {
                        performAction();
                        return null;
                    }
            );
            toolBar.setTitle(getIntent().getStringExtra("name"));
            // This change makes the remove icons in the adapter treat picked favourites as
            // local-only, and it routes the toolbar action to saving.
            actionMode = "save";
            selectedFavourites = new ArrayList<>();
            // The picker returns its choices under the same "selectFavourites" key that the
            // launching intent uses.
            selectedFavourites = (ArrayList<Favourite>) data.getSerializableExtra("selectFavourites");
            // The picked objects themselves are appended, after the sorted members, and are not
            // sorted in. No duplicate check is made. A favourite that is already listed and is
            // returned again appears twice and is sent twice.
            for (int i = 0; i < selectedFavourites.size(); i++) {
                allFavourites.add(selectedFavourites.get(i));
            }
            // The grid opens in remove mode so picks can be dropped before saving. titleDirty is
            // not set, so the next toolbar press saves instead of leaving this mode.
            showFavourites(false, true, false);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.act_new_group);
        toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setBackButtonListener(view -> {
                onBackPressed();
                return null;
            });

            // The "add" label is fixed, but what the press does depends on actionMode: it submits
            // in "new" mode and opens the picker in "existing" mode.
            toolBar.addButton(AppToolBar.ButtonStyle.BUTTON_WITH_TEXT, R.string.add, null,
                    view -> {
                        performAction();
                        return null;
                    }
            );
        }
        bindViews();
        bindClickListeners();
        // Overrides the field's default of "new". If the extra is missing, the mode becomes null.
        actionMode = getIntent().getStringExtra("type");

        // The caller must supply this extra. The sort below dereferences the list.
        allFavourites = (ArrayList<Favourite>) getIntent().getSerializableExtra("selectFavourites");
        // Sorts by name ignoring case. For example, "bank", "Airtime" and "Card" become "Airtime",
        // "bank", "Card". This runs once, so favourites added later keep the order they were added
        // in.
        Collections.sort(allFavourites, new Comparator<Favourite>() {
            @Override
            public int compare(Favourite fav1, Favourite fav2) {
                return fav1.getName().compareToIgnoreCase(fav2.getName());
            }
        });

        // A new group needs a typed name, so the name input is shown and search is hidden. The
        // grid starts in remove mode so unwanted favourites can be dropped before submitting.
        if ("new".equalsIgnoreCase(actionMode)) {
            toolBar.setTitle(getString(R.string.new_group));
            groupNameInput.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            showFavourites(false, true, false);
        } else if ("existing".equalsIgnoreCase(actionMode)) {
            getResourceId(this, "drawable", "ic_add");
            toolBar.setTitle(getIntent().getStringExtra("name"));
            groupNameInput.setVisibility(View.GONE);
            searchInput.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            categoryText.setText(getIntent().getStringExtra("name"));
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters again on every character change. It reads the field's current text
                    // instead of the callback's argument.
                    filterFavourites(searchInput.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Existing members start in plain mode, where a logo tap opens that favourite's
            // payment screen.
            showFavourites(false, false, false);

        }
    }

    /**
     * Waits for syncFavourites to call back before finishing, and does not look at the response's
     * content.
     */
    private void finishAfterDialog() {
        syncFavourites(new FavouriteCallback() {
            @Override
            public void onResult(IpayResponseObject response) {
                finish();
            }

        });
    }

    /**
     * An inner class, so it uses the activity's app, showProgress, dialogs, actionMode,
     * allFavourites and selectedFavourites directly. Its three mode flags are fixed when it is
     * built, so switching mode means building a new adapter through showFavourites.
     */
    public class FavouriteAdapter extends ArrayAdapter {
        List<Favourite> items;
        int layoutResId;
        Context context;
        public boolean editMode;
        public boolean removeMode;
        public boolean scheduleMode;

        /**
         * The same list is kept as items and given to ArrayAdapter. Removing from items is
         * therefore seen by the base adapter and, when built by showFavourites, by allFavourites.
         */
        public FavouriteAdapter(List<Favourite> data, Context context, int layoutResourceId, boolean isEditMode, boolean isRemoveMode, boolean isSchedulePaymentMode) {
            super(context, layoutResourceId, data);
            this.items = data;
            this.context = context;
            this.layoutResId = layoutResourceId;
            this.editMode = isEditMode;
            this.removeMode = isRemoveMode;
            this.scheduleMode = isSchedulePaymentMode;
        }

        class ViewHolder {
            TextView nameText;
            ImageView logoView;
            ImageView actionView;
        }

        /**
         * Sends a DELETE to the customer favourite URL, not the group URL, plus "/" and the id.
         * For example, favId 42 gives "<customer favourite url>/42". The row at position is
         * removed only after a successful reply. Any failure leaves the list unchanged.
         */
        final void deleteFavourite(int favId, int position) {
            String url = app.getSettings().getCustomerFavouriteUrl(app.getSettings().getCustomerId()) + "/" + String.valueOf(favId);
            String authorisation = AccountHelper.getSettingValue(ActNewGroup.this);
            showProgress(true);
            app.getApiClient(ActNewGroup.this).delete(null, url, authorisation, new ResponseListener() {
                @Override
                public void onResponse(String body, int responseCode) {
                    showProgress(false);
                    if (responseCode == 200) {
                        try {
                            Gson gson = new Gson();
                            IpayResponseObject responseObject = gson.fromJson(body, IpayResponseObject.class);
                            if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                                // position is the row index captured when the icon was clicked,
                                // before the confirmation dialog. The activity's adapter field is
                                // refreshed, which is this adapter while it is the grid's current
                                // one.
                                items.remove(position);
                                adapter.notifyDataSetChanged();
                                // The success dialog's code 1117 makes onActivityResult sync
                                // favourites and close the screen.
                                showInfoDialog(getString(R.string.success), null, MessageType.SUCCESS, 1117, getString(R.string.close));
                            } else {
                                IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (error.getErrorMessage() != null) {
                                    // an error with a message is shown and the item stays in the list
                                    showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } catch (Exception e) {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            });

        }

        /**
         * The type is read from allFavourites and the favourite from items. These are the same
         * list when showFavourites builds the adapter, which is how schedule mode is entered.
         * Types other than fund transfer and utility merchant do nothing.
         */
        public void scheduleFavourite(int position) {
            if ("FUND_TRANSFER".equalsIgnoreCase(allFavourites.get(position).getFavType())) {
                openFundTransfer(items.get(position), false, true);
            } else if ("UTILITY_MERCHANTS".equalsIgnoreCase(allFavourites.get(position).getFavType())) {
                openUtilityMerchant(items.get(position), false, true);
            }
        }

        /**
         * A new row is inflated on every call and gets a new holder. The click listeners below
         * capture this call's position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
            if (row != null) {
                holder = new ViewHolder();
                holder.nameText = row.findViewById(R.id.merchant_name);
                holder.logoView = row.findViewById(R.id.merchant_logo);
                holder.actionView = row.findViewById(R.id.edit);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            holder.nameText.setText(items.get(position).getName());
            // A remote logo path is loaded with Glide. Otherwise a built-in icon is chosen by
            // favourite type.
            if (items.get(position).getLogoImagePath() != null) {
                try {
                    Glide.with(context).load(items.get(position).getLogoImagePath()).into(holder.logoView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // A null type makes equals throw, and the catch below then shows the merchant
                    // icon. Utility and credit card favourites share one icon, and unknown types
                    // get the generic favourite icon.
                    if (items.get(position).getFavType().equals(PayeeTypes.Fund_transfer)) {
                        holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_savings));
                    } else if (items.get(position).getFavType().equals(PayeeTypes.Utility_merchant)) {
                        holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_telegrame));
                    } else if (items.get(position).getFavType().equals(PayeeTypes.Credit_card)) {
                        holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_telegrame));
                    } else if (items.get(position).getFavType().equals(PayeeTypes.Normal_merchant)) {
                        holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.merchant_icon));
                    } else {
                        holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ft_favourite));
                    }
                } catch (Exception e) {
                    holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.merchant_icon));
                }
            }

            // The order gives remove the highest precedence over edit and schedule. With no mode
            // set, the icon is hidden, so action taps happen only in a mode.
            if (removeMode) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.actionView.setImageDrawable(getDrawable(R.drawable.ic_decline));
            } else if (editMode) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.actionView.setImageDrawable(getDrawable(R.drawable.ic_edit));
            } else if (scheduleMode && !"MERCHANTS".equalsIgnoreCase(allFavourites.get(position).getFavType())) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.actionView.setImageDrawable(getDrawable(R.drawable.ic_schedule));
            } else {
                holder.actionView.setVisibility(View.GONE);
            }


            holder.actionView.setOnClickListener(view -> {
                if (removeMode) {
                    // In "new" mode, and for a favourite just picked in "save" mode, nothing is
                    // stored in the group yet, so removing only changes the local list. This list
                    // is the one submitNewGroup or saveGroupChanges sends.
                    if (actionMode.equalsIgnoreCase("new") || actionMode.equalsIgnoreCase("save") && selectedFavourites.contains(items.get(position))) {
                        // In "new" mode, items is allFavourites, so this removal also drops the
                        // favourite from what submitNewGroup sends.
                        items.remove(position);
                        notifyDataSetChanged();
                    } else {
                        // Members already stored need confirmation. The second button calls
                        // deleteFavourite with the same position.
                        PopupDialog.showTwoButtonDialog(ActNewGroup.this, getString(R.string.remove_from_group), getString(R.string.remove_from_group_description), getString(R.string.cancel), getString(R.string.remove), new DialogCallback2() {
                            @Override
                            public void onSecondButton() {
                                deleteFavourite(items.get(position).getFavouriteId(), position);
                            }

                            @Override
                            public void onFirstButton() {

                            }
                        });
                    }
                } else if (editMode) {
                    // The editor is chosen by type, using allFavourites at this position. Types
                    // other than the three listed open nothing.
                    if ("FUND_TRANSFER".equalsIgnoreCase(allFavourites.get(position).getFavType())) {
                        openFundTransfer(allFavourites.get(position), true, false);
                    } else if ("UTILITY_MERCHANTS".equalsIgnoreCase(allFavourites.get(position).getFavType())) {
                        openUtilityMerchant(allFavourites.get(position), true, false);
                    } else if ("MERCHANTS".equalsIgnoreCase(allFavourites.get(position).getFavType())) {
                        openMerchant(allFavourites.get(position), true);
                    }
                    // Called right after the fetch starts, so the grid goes back to plain mode
                    // before the editor opens. titleDirty stays set, so the next toolbar press
                    // only redraws and clears it.
                    showFavourites(false, false, false);
                } else if (scheduleMode) {
                    scheduleFavourite(position);
                }
            });

            // Logo taps open payment screens only when no mode is active, so they never clash with
            // the action icon's behaviour.
            holder.logoView.setOnClickListener(view -> {
                if (!editMode && !removeMode && !scheduleMode) {
                    if ("FUND_TRANSFER".equalsIgnoreCase(items.get(position).getFavType())) {
                        openFundTransfer(items.get(position), false, false);

                    } else if ("UTILITY_MERCHANTS".equalsIgnoreCase(items.get(position).getFavType())) {
                        openUtilityMerchant(items.get(position), false, false);

                    } else if ("MERCHANTS".equalsIgnoreCase(items.get(position).getFavType())) {
                        openMerchant(items.get(position), false);

                    }
                }
            });

            return row;
        }

        /**
         * Fetches the full favourite by id, then picks the target screen. Edit opens ActFavourite,
         * and schedule opens ActSchedulePayment with the beneficiary's bank details. Otherwise a
         * payment screen is chosen by API level. All three get the shared extras below.
         */
        public void openFundTransfer(Favourite fav, boolean isEdit, boolean isSchedulePayment) {
            new FavouriteApi().fetchFavourite(context, PayeeTypes.Fund_transfer, fav.getId(), new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    Gson gson = new Gson();
                    FundTransferFavResponse favResponse = gson.fromJson(response.getResponseObject(), FundTransferFavResponse.class);
                    Intent intent;
                    if (isEdit) {
                        intent = new Intent(context, ActFavourite.class);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("benefOriginalAccountNo", favResponse.getBeneficiaryOrigAccountNo());
                    } else if (isSchedulePayment) {
                        intent = new Intent(context, ActSchedulePayment.class);
                        intent.putExtra("benefOriginalAccountNo", favResponse.getBeneficiaryOrigAccountNo());
                        intent.putExtra("benefBank", favResponse.getBeneficiaryBank());
                    } else {
                        // On API level 23 (M) and above, the upper payment screen is used. Older
                        // devices get the lower one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent = new Intent(context, ActPaymentUpper.class);
                        } else {
                            intent = new Intent(context, ActPaymentLower.class);
                        }
                    }

                    intent.putExtra("name", favResponse.getBeneficiaryName());
                    intent.putExtra("logo", fav.getLogoImagePath());

                    intent.putExtra("isFavourite", true);
                    // The favourite id is a string and is sent as an int. For example, "15"
                    // becomes 15.
                    intent.putExtra("favId", Integer.parseInt(fav.getId()));
                    intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
                    intent.putExtra("favNickName", fav.getName());

                    intent.putExtra("benefAccountNo", favResponse.getBeneficiaryAccountNo());
                    // The beneficiary bank id also arrives as a string and goes out as an int.
                    intent.putExtra("benefBankId", Integer.parseInt(favResponse.getBeneficiaryBankId()));
                    intent.putExtra("benefId", favResponse.getBeneficiaryId());
                    intent.putExtra("benefMobile", favResponse.getBeneficiaryMobileNo());

                    context.startActivity(intent);
                }
            });
        }

        /**
         * Merchants have no schedule path. Edit opens ActFavourite, and any other tap opens the
         * API-level payment screen. The logo comes from the fetched merchant details rather than
         * from the favourite.
         */
        public void openMerchant(Favourite fav, boolean isEdit) {
            new FavouriteApi().fetchFavourite(context, PayeeTypes.Normal_merchant, fav.getId(), new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    Gson gson = new Gson();
                    MerchantFavResponse favResponse = gson.fromJson(response.getResponseObject(), MerchantFavResponse.class);
                    Intent intent;
                    if (isEdit) {
                        intent = new Intent(context, ActFavourite.class);
                        intent.putExtra("isEdit", true);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent = new Intent(context, ActPaymentUpper.class);
                    } else {
                        intent = new Intent(context, ActPaymentLower.class);
                    }

                    intent.putExtra("name", favResponse.getMerchantName());
                    intent.putExtra("logo", favResponse.getMerchantLogo());

                    intent.putExtra("isFavourite", true);
                    intent.putExtra("favId", Integer.parseInt(fav.getId()));
                    intent.putExtra("payee_type", PayeeTypes.Normal_merchant.name());
                    intent.putExtra("favNickName", fav.getName());

                    intent.putExtra("id", favResponse.getMerchantId());
                    intent.putExtra("upid", favResponse.getMerchantUpid());

                    context.startActivity(intent);
                }
            });
        }

        /**
         * Takes one of three paths after fetching the favourite. Edit and schedule build their
         * intents from the fetched details alone. Payment makes a second request for the utility
         * merchant, to get the category, keyboard type and bill settings before opening the
         * screen.
         */
        public void openUtilityMerchant(Favourite fav, boolean isEdit, boolean isSchedulePayment) {
            new FavouriteApi().fetchFavourite(context, PayeeTypes.Utility_merchant, fav.getId(), new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    Gson gson = new Gson();
                    UitilityMerchantFavResponse favResponse = gson.fromJson(response.getResponseObject(), UitilityMerchantFavResponse.class);
                    if (isEdit) {
                        Intent intent = new Intent(context, ActFavourite.class);
                        intent.putExtra("isEdit", true);

                        // A non-empty card holder name marks the favourite as a credit card. A
                        // null or empty name falls back to a utility merchant, with the account
                        // number under a different key.
                        if (favResponse.getCreditCardHolderName() != null && !favResponse.getCreditCardHolderName().isEmpty()) {
                            intent.putExtra("payee_type", PayeeTypes.Credit_card.name());
                            intent.putExtra("etCcName", favResponse.getCreditCardHolderName());
                            intent.putExtra("etCcNo", favResponse.getUtilityAccountNo());
                            intent.putExtra("isFavourite", true);
                        } else {
                            intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                            intent.putExtra("util_ac_no", favResponse.getUtilityAccountNo());
                            intent.putExtra("utilityProviderId", String.valueOf(favResponse.getUtilityProviderId()));
                        }
                        intent.putExtra("name", favResponse.getUtilityMerchantName());
                        intent.putExtra("logo", favResponse.getLogo());

                        intent.putExtra("isFavourite", true);
                        intent.putExtra("favId", Integer.parseInt(fav.getId()));
                        intent.putExtra("label_text", favResponse.getReferenceAccountLabel());
                        intent.putExtra("favNickName", fav.getName());
                        intent.putExtra("utility_merchant_id", favResponse.getUtilityMerchantId());
                        intent.putExtra("keyboardType", favResponse.getKeyboardType());

                        context.startActivity(intent);
                    } else if (isSchedulePayment) {
                        Intent intent = new Intent(context, ActSchedulePayment.class);

                        if (favResponse.getCreditCardHolderName() != null && !favResponse.getCreditCardHolderName().isEmpty()) {
                            intent.putExtra("payee_type", PayeeTypes.Credit_card.name());
                            intent.putExtra("etCcName", favResponse.getCreditCardHolderName());
                            intent.putExtra("etCcNo", favResponse.getUtilityAccountNo());
                        } else {
                            intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                            intent.putExtra("util_ac_no", favResponse.getUtilityAccountNo());
                            intent.putExtra("utilityProviderId", String.valueOf(favResponse.getUtilityProviderId()));
                        }
                        intent.putExtra("name", favResponse.getUtilityMerchantName());
                        intent.putExtra("logo", favResponse.getLogo());

                        intent.putExtra("isFavourite", true);
                        intent.putExtra("favId", Integer.parseInt(fav.getId()));
                        intent.putExtra("label_text", favResponse.getReferenceAccountLabel());
                        intent.putExtra("favNickName", fav.getName());
                        intent.putExtra("utility_merchant_id", favResponse.getUtilityMerchantId());
                        intent.putExtra("keyboardType", favResponse.getKeyboardType());
                        // Only the schedule path sends the category from the favourite details.
                        // The payment path below takes it from the merchant lookup.
                        intent.putExtra("utilityCategory", favResponse.getUtilityCategoryCode());

                        context.startActivity(intent);
                    } else {
                        // The merchant lookup is keyed by the utility merchant id from the fetched
                        // favourite.
                        String url = app.getSettings().getUtilityMerchantUrl(favResponse.getUtilityMerchantId());
                        String authorisation = AccountHelper.getSettingValue(ActNewGroup.this);
                        // The spinner stays up across this second request, until onResponse hides
                        // it in either branch.
                        showProgress(true);
                        app.getApiClient(ActNewGroup.this).get(null, url, authorisation, new ResponseListener() {
                            @Override
                            public void onResponse(String body, int responseCode) {
                                if (responseCode == 200) {
                                    Gson gson = new Gson();
                                    IpayResponseObject responseObject = gson.fromJson(body, IpayResponseObject.class);
                                    try {
                                        // The spinner is hidden here on a 200 response, and in the
                                        // else branch below for any other status.
                                        showProgress(false);
                                        // A failed lookup also comes as 200, with an error body; the catch shows it.
                                        if (!ResponseCode.success.matches(responseObject.getResponseCode())) {
                                            throw new IllegalStateException(responseObject.getResponseCode());
                                        }
                                        // The merchant details are nested in the response object
                                        // and are parsed a second time as UtilityMerchantRequest.
                                        UtilityMerchantRequest utilityMerchantResponse = gson.fromJson(responseObject.getResponseObject().toString(), UtilityMerchantRequest.class);


                                        Intent intent;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            intent = new Intent(context, ActPaymentUpper.class);
                                        } else {
                                            intent = new Intent(context, ActPaymentLower.class);
                                        }

                                        if (favResponse.getCreditCardHolderName() != null && !favResponse.getCreditCardHolderName().isEmpty()) {
                                            intent.putExtra("payee_type", PayeeTypes.Credit_card.name());
                                            intent.putExtra("etCcName", favResponse.getCreditCardHolderName());
                                            intent.putExtra("etCcNo", favResponse.getUtilityAccountNo());
                                            intent.putExtra("isFavourite", true);
                                        } else {
                                            intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                                            intent.putExtra("util_ac_no", favResponse.getUtilityAccountNo());
                                            intent.putExtra("utilityProviderId", String.valueOf(favResponse.getUtilityProviderId()));
                                        }
                                        // The limits are added only when present, so the payment
                                        // screen sees a missing extra rather than a null.
                                        if (favResponse.getMinimumTransactionAmount() != null) {
                                            intent.putExtra("minimum", favResponse.getMinimumTransactionAmount());
                                        }
                                        if (favResponse.getMaximumTransactionAmount() != null) {
                                            intent.putExtra("maximum", favResponse.getMaximumTransactionAmount());
                                        }
                                        intent.putExtra("name", favResponse.getUtilityMerchantName());
                                        intent.putExtra("logo", favResponse.getLogo());

                                        intent.putExtra("isFavourite", true);
                                        intent.putExtra("favId", Integer.parseInt(fav.getId()));
                                        intent.putExtra("label_text", favResponse.getReferenceAccountLabel());
                                        intent.putExtra("favNickName", fav.getName());
                                        // The merchant id goes through String.valueOf and then
                                        // parseInt to be sent as an int. For example, 305 becomes
                                        // "305" and then 305.
                                        intent.putExtra("utility_merchant_id", Integer.parseInt(String.valueOf(favResponse.getUtilityMerchantId())));
                                        intent.putExtra("utilityCategory", utilityMerchantResponse.getUtilityCategoryCode());
                                        intent.putExtra("keyboardType", utilityMerchantResponse.getKeyboardType());
                                        // This check is case-sensitive and treats null as not set.
                                        // Outstanding amount below accepts "y" or "Y" and allows
                                        // null.
                                        if ("Y".equals(utilityMerchantResponse.getBillPresentmentStatus())) {
                                            intent.putExtra("billerReference", utilityMerchantResponse.getBillPresentmentReference());
                                        }
                                        if ("Y".equalsIgnoreCase(utilityMerchantResponse.getOutstandingAmountEnabled())) {
                                            intent.putExtra("outstandingAmountEnabled", "Y");
                                        }
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        // Any failure in the try block, including the exception
                                        // thrown for a non-success code, is reported by reading
                                        // the nested object as an IpayError. "504" gets the
                                        // connection dialog, a server message is shown as-is, and
                                        // anything else gets the generic error.
                                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                        if ("504".equalsIgnoreCase(error.getErrorCode()))
                                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                        else if (error.getErrorMessage() != null)
                                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                        else
                                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                    }
                                } else {
                                    showProgress(false);
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
