/*
 * Builds and sends a split bill: the user enters a bill name and total, picks contacts, can
 * photograph the bill, and the fragment posts each contact's share through the host activity's API
 * client. The total and chosen contacts feed populateParticipants, which puts a "Me" row at index
 * 0 ahead of the contacts and computes shares. The inner adapter edits that same list in place,
 * and updateRemainingBalance shows the total minus the sum of all rows. A toggle switches between
 * equal shares, where rows are computed and "Me" absorbs rounding, and custom shares, which must
 * sum exactly to the total before sending. A captured photo is decoded, shown on the camera icon
 * and compressed, and on send it is uploaded first so its returned URL goes into the request.
 */
package app.fenrotec;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bill_split.BillParticipant;
import com.dorbetor.mobile.models.bill_split.BillPayerDetails;
import com.dorbetor.mobile.models.bill_split.FenroTecParticipant;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.ui.bill_split.ActFenroTec;
import com.dorbetor.mobile.ui.share.ActSelectContact;

import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import ui.swipe.AmountTextWatcher;
import account.AccountHelper;
import upload.MinioUploadTask;
import upload.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NewBillFragment extends Fragment implements OnPositionListener {

    /**
     * Order matters: checkPermissions requests exactly this array with request code 1, and
     * onRequestPermissionsResult reads grantResults by index 0, 1 and 2 in the same order.
     */
    private static String[] CAMERA_PERMISSIONS =
            {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private EditText tvAmount;
    private EditText tvBillName;
    private LinearLayout yesNoSwitch;
    private TextView lytYes;
    private TextView lytNo;
    private TextView tvAvailableBalance;
    private TextView lblAddParticipants;
    private ImageView ivCamera;
    private ImageView ivAddParticipants;

    private LinearLayout btnAddParticipant;
    private RecyclerView lvParticipant;
    private LinearLayout lytAvailableBalance;
    private RelativeLayout lytTotal;
    private Button btnClosePopup;
    private Button btnRetake;
    private RelativeLayout lytBillPopup;
    private ImageView ivBillImage;
    private Button btnSend;

    /**
     * Set in onCreateView and used by nearly every method below for resources, dialogs, progress,
     * settings and the API client, so none of them may run before onCreateView.
     */
    private ActFenroTec activity;
    /**
     * Created anew in populateParticipants over the same participants list the fragment holds, so
     * edits through the adapter and through participants touch the same rows; it stays null until
     * a population runs with a non-empty total.
     */
    ParticipantAdapter participantAdapter;
    /**
     * Filled by a successful image upload and sent as the bill image path.
     */
    String uploadedImageUrl;
    /**
     * Contacts returned by the picker, without the "Me" row; handed back to the picker so it
     * starts from the current selection, and rebuilt into participants on each mode toggle.
     */
    ArrayList<ContactNumber> selectedContacts = new ArrayList<>();
    /**
     * Used only below API 33 to gate the camera tap; set in bindViews and by the permission
     * callback.
     */
    boolean hasPermissions = false;
    /**
     * Directory from the host activity's storage path, created on demand by launchCamera and later
     * passed to compressImage.
     */
    File imageDir;
    /**
     * Carries a "file:" prefix so onActivityResult can turn it back into a file via Uri.parse;
     * after a successful capture it points at the compressed copy.
     */
    String imagePath;
    String imageName;

    /**
     * Starts true, but onCreateView calls updateShareMode once, which flips it, so the screen
     * opens in custom-share mode.
     */
    private boolean equalShare = true;
    /**
     * Becomes true only after a capture was decoded and compressed; it decides whether a camera
     * tap opens the preview or the camera, and whether sending uploads first.
     */
    private boolean hasBillImage = false;
    /**
     * Index 0 is the "Me" row added by populateParticipants and the rest follow selectedContacts
     * in order; sendBill, onSelected and the adapter all rely on that position.
     */
    private ArrayList<BillParticipant> participants = new ArrayList<>();
    private boolean billUploaded;

    /**
     * Hides the preview and starts a new capture; the old photo is only replaced once the camera
     * returns RESULT_OK and decoding succeeds.
     */
    private void onRetakeClicked(View view) {
        try {
            lytBillPopup.setVisibility(View.GONE);
            launchCamera();
        } catch (IOException e) {
            e.printStackTrace();
            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
        }
    }

    /**
     * Each call flips equalShare and restyles the switch to match, so calling it twice restores
     * the mode.
     */
    private void updateShareMode() {
        // Entering custom mode: the right segment is styled selected and the balance row appears,
        // showing the full total because every row is about to be reset to zero.
        if (equalShare) {
            lytNo.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_utility_right_select")));
            lytYes.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_utility_left_unselect")));
            lytNo.setTextColor(getResources().getColor(R.color.white));
            lytYes.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
            equalShare = false;
            lytAvailableBalance.setVisibility(View.VISIBLE);

            // Skipped when the total is empty, leaving the previous balance text in place.
            if (!tvAmount.getText().toString().isEmpty()) {
                tvAvailableBalance.setText(getString(R.string.rs) + MoneyFormat.formatAmount(tvAmount.getText().toString().replace(",", "")));
            }
        } else {
            lytNo.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_utility_right_unselect")));
            lytYes.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_utility_left_select")));
            lytNo.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
            lytYes.setTextColor(getResources().getColor(R.color.white));
            equalShare = true;
            lytAvailableBalance.setVisibility(View.GONE);
        }
        // Rebuilding recomputes every share for the new mode, so in custom mode all rows restart
        // at zero and earlier typed amounts are discarded; with no contacts chosen there are no
        // rows to rebuild.
        if (selectedContacts.size() > 0) {
            populateParticipants(selectedContacts, equalShare);
        }
    }

    /**
     * Reads the adapter's list, which is the same list as participants, "Me" included; a row
     * matches only if its amount is exactly 0.0, which covers untouched custom rows and fields
     * cleared by the row watcher.
     */
    private boolean hasZeroAmountParticipant() {
        for (int i = 0; i < participantAdapter.participants.size(); i++) {
            if (participantAdapter.participants.get(i).getAmount() == 0.0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up every view from the inflated layout; each cast must match the widget type in the
     * layout or it throws ClassCastException.
     */
    private void bindViews(View rootView) {
        tvAmount = (EditText) rootView.findViewById(R.id.tvAmount);
        yesNoSwitch = (LinearLayout) rootView.findViewById(R.id.yesNoSwitch);
        lytYes = (TextView) rootView.findViewById(R.id.lytYes);
        lytNo = (TextView) rootView.findViewById(R.id.lytNo);
        btnAddParticipant = (LinearLayout) rootView.findViewById(R.id.btnAddParticipant);
        lvParticipant = (RecyclerView) rootView.findViewById(R.id.lvParticipant);
        lytAvailableBalance = (LinearLayout) rootView.findViewById(R.id.lytAvailableBalance);
        tvAvailableBalance = (TextView) rootView.findViewById(R.id.tvAvailableBalance);
        ivCamera = (ImageView) rootView.findViewById(R.id.ivCamera);
        btnSend = (Button) rootView.findViewById(R.id.btnSend);
        tvBillName = (EditText) rootView.findViewById(R.id.tvBillName);
        // Running the check here means the system permission request can appear as soon as the
        // screen opens, before any camera tap.
        hasPermissions = checkPermissions(activity);
        btnClosePopup = (Button) rootView.findViewById(R.id.btnClosePopUp);
        btnRetake = (Button) rootView.findViewById(R.id.btnRetake);
        lytBillPopup = (RelativeLayout) rootView.findViewById(R.id.lytBillPopup);
        ivBillImage = (ImageView) rootView.findViewById(R.id.ivBillImage);
        lytTotal = (RelativeLayout) rootView.findViewById(R.id.lytTotal);
        lblAddParticipants = (TextView) rootView.findViewById(R.id.lblAddParticipants);
        ivAddParticipants = (ImageView) rootView.findViewById(R.id.ivAddParticipants);
    }

    private void setupListeners() {
        // Registered before the share watcher, and both run on every change of the total.
        tvAmount.addTextChangedListener(new AmountTextWatcher(tvAmount));
        tvAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Only equal mode recalculates rows; in custom mode typed shares stay and only
                    // the balance changes.
                    if (equalShare && participantAdapter.participants.size() > 0) {
                        // Empty or non-numeric text throws here, and before any contacts are
                        // picked participantAdapter is null; both cases land in the catch, so that
                        // edit updates neither rows nor balance.
                        double amount = Double.parseDouble(s.toString().replace(",", ""));
                        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                        // Shares are rounded to 2 decimals, e.g. 100 / 3 = 33.33, and "Me" takes
                        // the rounding remainder.
                        double each = Double.parseDouble(df.format(amount / participantAdapter.participants.size()));

                        double mulAddValue = participantAdapter.participants.size() * (each);

                        // When the rounded share divides evenly no remainder exists; e.g. total 90
                        // over three rows gives each 30.00 and 3 × 30 equals 90, so every row gets
                        // 30.
                        if (mulAddValue == amount) {
                            for (int i = 0; i < participantAdapter.participants.size(); i++) {
                                participantAdapter.participants.get(i).setAmount(each);
                            }
                        } else {
                            // "Me" takes the rounding remainder
                            for (int i = 0; i < participantAdapter.participants.size(); i++) {
                                // The remainder row is found by the name "Me" ignoring case, not
                                // by index, and its amount uses selectedContacts.size() + 1 as the
                                // row count.
                                if (participantAdapter.participants.get(i).getContactNumber().getName().equalsIgnoreCase("me")) {
                                    participantAdapter.participants.get(i).setAmount(Double.parseDouble(df.format((amount - (each * (selectedContacts.size() + 1))) + each)));
                                } else {
                                    participantAdapter.participants.get(i).setAmount(each);
                                }
                            }
                        }
                        // Rebinding detaches each row's old watcher before setting the new text,
                        // so the redraw does not write the values back through stale watchers.
                        participantAdapter.notifyDataSetChanged();
                    }

                    // Runs in both modes, showing the total minus the sum of all rows; in equal
                    // mode the computed rows normally leave zero.
                    participantAdapter.updateRemainingBalance();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("beforeTextChanged", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged", s.toString());
            }
        });

        // Each tap flips the share mode and rebuilds the rows through updateShareMode.
        yesNoSwitch.setOnClickListener(v -> onSplitToggleClicked(v));
        btnAddParticipant.setOnClickListener(v -> onAddParticipantClicked(v));

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From API 33 on the camera path ignores hasPermissions; below that a tap does
                // nothing until permissions were granted in bindViews or the permission callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    try {
                        // With a photo already taken, the tap shows the image currently on the
                        // camera icon in the preview instead of starting a capture; Retake in the
                        // popup starts a new one.
                        if (hasBillImage) {
                            lytBillPopup.setVisibility(View.VISIBLE);
                            ivBillImage.setImageDrawable(ivCamera.getDrawable());
                        } else {
                            launchCamera();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    if (hasPermissions) {
                        try {
                            if (hasBillImage) {
                                lytBillPopup.setVisibility(View.VISIBLE);
                                ivBillImage.setImageDrawable(ivCamera.getDrawable());
                            } else {
                                launchCamera();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
            }
        });

        btnRetake.setOnClickListener(v -> onRetakeClicked(v));
        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lytBillPopup.setVisibility(View.GONE);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and the first failure stops the send: an associated
                // account, a verified account, a bill name, a total, at least one row, a zero
                // balance in custom mode, no zero row, and at most ten rows.
                if (activity.app.getSettings().hasAssociatedAccounts()) {
                    if (activity.app.getSettings().hasVerifiedAccounts()) {
                        if (tvBillName.getText().toString().isEmpty()) {
                            tvBillName.requestFocus();
                            tvBillName.setError(getString(R.string.enter_bill_name));
                        } else if (tvAmount.getText().toString().isEmpty()) {
                            tvAmount.requestFocus();
                            tvAmount.setError(getString(R.string.enter_bill_amount));
                        } else if (participants.size() == 0) {
                            activity.showMessage(getString(R.string.error),
                                    getString(R.string.add_bill_participant), MessageType.ERROR, getString(R.string.close));
                        } else if (!equalShare && (Double.parseDouble(tvAvailableBalance.getText().toString().replace(getString(R.string.rs), "").replace(",", "")) != 0.0)) {
                            activity.showMessage(getString(R.string.error),
                                    getString(R.string.bill_not_balanced), MessageType.ERROR, getString(R.string.close));
                        } else if (hasZeroAmountParticipant()) {
                            activity.showMessage(getString(R.string.error),
                                    getString(R.string.error_part_amount), MessageType.ERROR, getString(R.string.close));
                        } else if (participants.size() > 10) {
                            activity.showMessage(getString(R.string.error),
                                    getString(R.string.max_bill_participants), MessageType.ERROR, getString(R.string.close));
                        } else if (hasBillImage) {
                            uploadBillImageThenSend();
                        } else {
                            sendBill();
                        }
                    } else {
                        activity.showInfoDialog(getString(R.string.error),
                                getString(R.string.no_verified_accounts), MessageType.ERROR, 1017, getString(R.string.close));
                    }
                } else {
                    activity.showInfoDialog(getString(R.string.warning),
                            getString(R.string.no_associated_accounts), MessageType.WARNING, 1021, getString(R.string.add));
                }
            }
        });
    }

    /**
     * Resolves drawables and colours by name through the host activity so the screen follows its
     * theme; it must run after bindViews because it styles the bound views.
     */
    private void applyTheme() {
        lytTotal.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_outline_10dp_1dp")));
        ivCamera.setImageResource(activity.getResourceId(activity, "drawable", "ic_camera"));
        btnAddParticipant.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_outline_10dp_2dp")));
        lblAddParticipants.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        ivAddParticipants.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme"))));
        btnSend.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.frag_new_bill, container, false);
        // The cast assumes this fragment is only ever hosted by ActFenroTec.
        activity = (ActFenroTec) getActivity();
        // The keyboard starts hidden, so no field opens it on entry.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        activity.setupUI(rootView.findViewById(R.id.frag_new_bill));
        // Views must be bound before theming, listeners and the first updateShareMode, which all
        // touch them.
        bindViews(rootView);
        applyTheme();
        setupListeners();
        // This first call flips equalShare from true to false, so the screen opens in custom-share
        // mode with the balance row visible.
        updateShareMode();
        return rootView;
    }

    /**
     * Builds the request from participants and reads the bill name and total straight from the
     * fields; progress stays visible until the response arrives.
     */
    private void sendBill() {
        activity.showProgress(true);
        FenroTecParticipant fenroTecParticipant = new FenroTecParticipant();
        // index 0 is the current user, who is not sent as a payer
        for (int i = 1; i < participants.size(); i++) {
            if (participants.get(i).getAmount() != 0.0) {
                BillPayerDetails payerDetails = new BillPayerDetails();
                // The amount is sent in its String.valueOf form, e.g. 33.34 becomes "33.34" and
                // 30.0 becomes "30.0".
                payerDetails.setContributeAmount(String.valueOf(participants.get(i).getAmount()));
                payerDetails.setUpid(participants.get(i).getContactNumber().upid);
                fenroTecParticipant.getFenroTecCustomerInfos().add(payerDetails);
            }
        }

        // Without a photo this is whatever uploadedImageUrl holds, null unless an earlier upload
        // succeeded.
        fenroTecParticipant.setBillImagePath(uploadedImageUrl);
        fenroTecParticipant.setBillName(tvBillName.getText().toString());
        fenroTecParticipant.setTotalBillAmount(tvAmount.getText().toString().replace(",", ""));
        // Counts every row except "Me".
        fenroTecParticipant.setNoOfSharedPeople(String.valueOf(participants.size() - 1));
        if (equalShare) {
            fenroTecParticipant.setBillSharedType("EQUAL_SHARE");
        } else {
            fenroTecParticipant.setBillSharedType("NON_EQUAL_SHARE");
        }

        // The sender's upid and account number come from settings and AccountHelper and are passed
        // alongside the request body.
        String upid = activity.app.getSettings().getUpid();
        String accountNumber = AccountHelper.getSettingValue(activity);
        activity.app.getApiClient(activity).sendFenroTec(fenroTecParticipant, upid, accountNumber, new ResponseListener() {
            @Override
            public void onResponse(String output, int responseCode) {
                activity.showProgress(false);
                // Only HTTP 200 is parsed; other codes show a server error. The progress indicator
                // is hidden for every code.
                // The body's own response code then separates success from an IpayError.
                if (responseCode == 200) {
                    Gson gson = new Gson();

                    IpayResponseObject ipayResponseObject = gson.fromJson(output, IpayResponseObject.class);

                    if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                        activity.showInfoDialog(getString(R.string.success), getString(R.string.bill_split_send_success), MessageType.SUCCESS, 1052, getString(R.string.close));
                    } else {
                        // The error details are nested in responseObject and parsed a second time
                        // from its string form.
                        IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        // An error code of "504" in the body shows the connection dialog instead
                        // of an error message.
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 0, getString(R.string.close));
                        } else {
                            if (ipayError.getErrorMessage() != null) {
                                activity.showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                } else {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Always rebuilds from scratch: participants is cleared first, so the size check below is
     * always true and "Me" is always added at index 0. When the total is empty it stops after
     * clearing, building no rows and no new adapter.
     */
    private void populateParticipants(ArrayList<ContactNumber> selectedContacts, Boolean equalSplit) {
        participants.clear();
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

        if (!tvAmount.getText().toString().isEmpty()) {
            double amount = Double.parseDouble(tvAmount.getText().toString().replace(",", ""));

            double each = 0.0;
            if (participants.size() == 0) {
                BillParticipant me = new BillParticipant();
                me.setContactNumber(new ContactNumber("Me", activity.app.getSettings().getSavedMobile()));
                if (equalSplit) {
                    // Splits over the contacts plus "Me"; e.g. 50 over four rows gives 12.50, and
                    // 4 × 12.5 equals 50, so "Me" also gets 12.50.
                    each = Double.parseDouble(df.format(amount / (selectedContacts.size() + 1)));
                    double mulAddValue = (selectedContacts.size() + 1) * (each);
                    if (mulAddValue == amount) {
                        me.setAmount(each);
                    } else {
                        // "Me" takes the rounding remainder
                        me.setAmount(Double.parseDouble(df.format(amount - (each * (selectedContacts.size() + 1)) + each)));
                    }
                } else {
                    // In custom mode each stays 0.0, so "Me" and every contact start at zero and
                    // the user types each share.
                    me.setAmount(0.0);
                }
                participants.add(me);
            }
            for (int i = 0; i < selectedContacts.size(); i++) {
                BillParticipant participant = new BillParticipant();
                participant.setContactNumber(selectedContacts.get(i));
                // Every contact gets the rounded share; only "Me" absorbs the difference.
                participant.setAmount(each);
                participants.add(participant);
            }
            // The new adapter wraps the same participants list, so later in-place edits and
            // removals show through it.
            participantAdapter = new ParticipantAdapter(activity, participants, this);
            lvParticipant.setAdapter(participantAdapter);
            lvParticipant.setLayoutManager(new LinearLayoutManager(activity));
        }
    }

    private void onSplitToggleClicked(View v) {
        // The view argument is not used; the toggle depends only on the current equalShare.
        updateShareMode();
    }

    private void onAddParticipantClicked(View v) {
        openContactPicker();
    }

    /**
     * Requires a total first because populateParticipants builds rows only when the amount is set;
     * the current selection is passed so the picker starts from it, and the result returns as
     * request code 1050.
     */
    private void openContactPicker() {
        if (tvAmount.getText().toString().isEmpty()) {
            tvAmount.requestFocus();
            tvAmount.setError(getString(R.string.enter_bill_amount));
        } else {
            Bundle params = new Bundle();
            Intent intent = new Intent(activity, ActSelectContact.class);

            if (selectedContacts != null) {
                params.putSerializable("objects", selectedContacts);
            }
            params.putString("split_bill", "Y");
            intent.putExtra("extra", params);
            startActivityForResult(intent, 1050);
        }
    }

    /**
     * Creates an empty temp file named from the customer id, "_bill_" and the current millisecond
     * time, then asks the camera app to write into it; the path is kept in imagePath for
     * onActivityResult, which handles request code 1051.
     */
    public void launchCamera() throws IOException {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Date date = new Date();
        String timeStamp = date.getTime() + "";
        String imageFileName = activity.app.getSettings().getCustomerId() + "_bill_" + timeStamp;
        imageDir = new File(activity.getStorageDirectoryPath(true));

        // If the directory cannot be created, createTempFile throws IOException, which reaches the
        // caller.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        // createTempFile adds a generated number between the prefix and ".jpg", so two captures in
        // the same millisecond still get different files.
        File image = File.createTempFile(imageFileName, ".jpg", imageDir);

        imagePath = "";
        imagePath = "file:" + image.getAbsolutePath();
        imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        // The camera app gets a content URI from FileProvider rather than a raw file path, so it
        // can write into the app's storage.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, "com.dorbetor.mobile.provider",
                        image));
        startActivityForResult(cameraIntent, 1051);


    }

    /**
     * Uploads the photo to the "billsplitimages" bucket, then sends the bill. If the upload fails,
     * progress is hidden and an error is shown.
     */
    public void uploadBillImageThenSend() {
        // Name and path come from the last capture, already swapped for the compressed file in
        // onActivityResult.
        String imageFileName = imageName;
        // The bitmap is taken from the camera icon, which holds the decoded photo; the cast relies
        // on the icon showing a bitmap, as it does after setImageBitmap.
        Bitmap bitmap = ((BitmapDrawable) ivCamera.getDrawable()).getBitmap();

        activity.showProgress(true);

        // The bucket name, local path, file name and bitmap go to the upload, whose callback
        // either continues to sendBill or shows an error.
        MinioUploadTask minioUploadTask = new MinioUploadTask("billsplitimages", imagePath, imageFileName, bitmap, activity, new UploadCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                activity.showProgress(false);
                // The response object's string form becomes the image URL in the bill request.
                uploadedImageUrl = responseObject.toString();
                billUploaded = true;
                // sendBill shows progress again for the bill request itself.
                sendBill();
            }

            @Override
            public void onFailure(Exception e) {
                activity.showProgress(false);
                activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }
        }, activity.app);

        minioUploadTask.execute();
    }

    /**
     * Returns true only if all three permissions are already granted; otherwise it starts the
     * system request with code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkPermissions(Activity activity) {
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int secondaryStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission == PackageManager.PERMISSION_GRANTED
                && storagePermission == PackageManager.PERMISSION_GRANTED
                && secondaryStoragePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 1);
            return false;
        }
    }

    /**
     * Called by a row's remove button with that row's bound position; position 0 is "Me", whose
     * remove button is hidden.
     */
    @Override
    public void onSelected(int position) {
        // Drops the matching contact from selectedContacts by phone number so a later toggle or
        // picker call does not bring it back.
        for (int i = 0; i < selectedContacts.size(); i++) {
            if (participants.get(position).getContactNumber().getContactNumber().equals(selectedContacts.get(i).getContactNumber())) {
                selectedContacts.remove(i);
            }
        }
        // Removing from participants also removes the row from the adapter, which shares the list.
        participants.remove(position);


        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // The total must be numeric here; an empty field throws NumberFormatException.
        double amount = Double.parseDouble(tvAmount.getText().toString().replace(",", ""));

        if (equalShare) {
            // Re-splits over the remaining rows with "Me" at index 0 taking the remainder; e.g. 10
            // over three rows gives each 3.33, the product 9.99 differs, so "Me" gets 10 − 9.99 +
            // 3.33 = 3.34.
            double each = Double.parseDouble(df.format(amount / participants.size()));

            double mulAddValue = participants.size() * (each);

            if (mulAddValue == amount) {
                participants.get(0).setAmount(each);
            } else {
                participants.get(0).setAmount(Double.parseDouble(df.format(amount - (each * (participants.size())) + each)));
            }

            for (int i = 1; i < participants.size(); i++) {
                participants.get(i).setAmount(each);
            }
        } else {
            // In custom mode the remaining rows keep their amounts and only the balance label is
            // recomputed, as updateRemainingBalance does.
            double totalValue = 0;
            for (int i = 0; i < participants.size(); i++) {
                totalValue += participants.get(i).getAmount();
            }

            double totalAmount = Double.parseDouble(tvAmount.getText().toString().replaceAll("([A-z])", "").replace(",", ""));
            String balance = String.valueOf(totalAmount - totalValue);
            String bal = balance.replaceAll("([A-z])", "").replace(",", "");
            String balanceFormatted = String.valueOf(Double.valueOf(totalAmount - totalValue));

            tvAvailableBalance.setText(getString(R.string.rs) + MoneyFormat.formatAmount(balanceFormatted));
        }

        // Redraws the rows so positions and amounts match the shortened list.
        participantAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1050 is the contact picker started in openContactPicker.
        if (requestCode == 1050) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle params = data.getBundleExtra("extra");
                // The picker returns the whole selection, which replaces the previous list.
                selectedContacts = (ArrayList<ContactNumber>) params.getSerializable("objects");

                for (int i = 0; i < selectedContacts.size(); i++) {
                    try {
                        // A contact whose upid equals the user's saved mobile number is dropped
                        // because "Me" is added separately; a null upid throws inside the try and
                        // that contact is kept.
                        if (selectedContacts.get(i).getUpid().equals(activity.app.getSettings().getSavedMobile())) {
                            selectedContacts.remove(i);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                // Shows the full total as the balance before the rows are rebuilt.
                tvAvailableBalance.setText(getString(R.string.rs) + MoneyFormat.formatTwoDecimals(tvAmount.getText().toString().replaceAll("([A-z])", "").replace(",", "")));
                populateParticipants(selectedContacts, equalShare);
            }
        } else if (requestCode == 1051) {
            if (resultCode == Activity.RESULT_OK) {
                // Uri.parse on the "file:" path from launchCamera yields the plain file path.
                Uri uri = Uri.parse(imagePath);
                File file = new File(uri.getPath());
                try {
                    // Any failure while decoding, rotating or compressing is swallowed by the
                    // catch, leaving hasBillImage unchanged.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves width and height, so a 4000 × 3000 photo decodes at
                    // 2000 × 1500, a quarter of the pixels.
                    options.inSampleSize = 2;
                    BitmapFactory.Options bmOptions = options;

                    FileInputStream in = new FileInputStream(file);
                    Bitmap bmp = BitmapFactory.decodeStream(in, null, bmOptions);
                    in.close();
                    // The rotated bitmap is shown on the camera icon, which later supplies the
                    // preview image and the upload bitmap.
                    bmp = activity.rotateBitmapByExif(bmp, file);
                    ivCamera.setImageBitmap(bmp);


                    // The compressed file replaces the capture, so the upload uses its path and
                    // name.
                    String compressedImagePath = activity.compressImage(imageDir, imagePath);
                    imagePath = compressedImagePath;
                    imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                    // Set only once the photo has been decoded and compressed.
                    hasBillImage = true;
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 1 is the request from checkPermissions; all three results must be granted, in the
        // order of CAMERA_PERMISSIONS, and then the camera opens at once.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                hasPermissions = true;
                try {
                    launchCamera();
                } catch (IOException e) {
                    // If the camera cannot start here the exception is only printed, with no
                    // message to the user.
                    e.printStackTrace();
                }
            } else {
                hasPermissions = false;
            }
            return;
        }
    }


    /**
     * Renders participants as editable rows and writes typed amounts straight back into the shared
     * list; as an inner class it reads equalShare and the fragment's amount and balance views.
     */
    public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder> {

        ArrayList<BillParticipant> participants;
        Context activity;
        OnPositionListener listener;

        /**
         * Keeps the list reference it is given, so changes the fragment makes to that list appear
         * after notifyDataSetChanged.
         */
        public ParticipantAdapter(Context activity, ArrayList<BillParticipant> participants, OnPositionListener listener) {
            this.activity = activity;
            this.participants = participants;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull ParticipantViewHolder holder, final int position) {
            final BillParticipant billParticipant = participants.get(position);
            // Row 0 is always shown as "Me" with no remove button, whatever its contact name.
            if (position == 0) {
                holder.removeButton.setVisibility(View.GONE);
                holder.nameText.setText("Me");
            } else {
                holder.nameText.setText(billParticipant.getContactNumber().getName());
            }
            // The old watcher is removed before setText so filling in the value does not write
            // into the position this holder showed before.
            if (holder.amountWatcher != null) {
                holder.amountEdit.removeTextChangedListener(holder.amountWatcher);
            }
            // In equal mode, rows with a computed, non-zero amount are read-only. Other rows take
            // typed input, and zero rows show the amount as a hint.
            if (billParticipant.getAmount() != 0.0) {
                holder.amountEdit.setText(MoneyFormat.formatAmount(String.valueOf(billParticipant.getAmount())));
                holder.amountEdit.setEnabled(!equalShare);
            } else {
                holder.amountEdit.setHint(MoneyFormat.formatAmount(String.valueOf(billParticipant.getAmount())));
                holder.amountEdit.setEnabled(true);
            }

            // Each bind replaces the row's watcher, so only the current position is written.
            holder.amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d("TAG", s.toString());
                    // Guards against writing past the end after the list shrank, e.g. a watcher
                    // left on a removed row.
                    if (position < participants.size()) {
                        if (!s.toString().isEmpty()) {
                            // A lone "." is skipped so typing a decimal point first keeps the
                            // previous amount; empty text resets the row to zero.
                            if (!s.toString().equals(".")) {
                                // Commas and the currency prefix are stripped before parsing the
                                // typed amount.
                                participants.get(position).setAmount(Double.parseDouble(s.toString().replace(",", "").
                                        replace(getString(R.string.rs), "")));
                            }
                        } else {
                            participants.get(position).setAmount(0);
                        }
                        updateRemainingBalance();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.amountEdit.addTextChangedListener(holder.amountWatcher);

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is what onSelected uses as an index into
                    // participants.
                    listener.onSelected(position);
                }
            });
        }

        @NonNull
        @Override
        public ParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.participent_list_item, parent, false);
            return new ParticipantViewHolder(rootView);
        }

        /**
         * Subtracts the sum of every row, "Me" included, from the total in the amount field and
         * shows it with the currency prefix; e.g. total 100 with rows 40 and 35 and 0 shows 25.
         */
        public void updateRemainingBalance() {
            double totalValue = 0;
            for (int i = 0; i < participants.size(); i++) {
                totalValue += participants.get(i).getAmount();
            }
            // Characters in the A–z range, letters included, are removed before commas, then the
            // rest is parsed as the total.
            double totalAmount = Double.parseDouble(tvAmount.getText().toString().replaceAll("([A-z])", "").replace(",", ""));
            String balance = String.valueOf(totalAmount - totalValue);
            String bal = balance.replaceAll("([A-z])", "").replace(",", "");
            String balanceFormatted = String.valueOf(Double.valueOf(totalAmount - totalValue));
            Log.d("TAG", balanceFormatted);
            Log.d("TAG", MoneyFormat.formatAmount(balanceFormatted));
            tvAvailableBalance.setText(getString(R.string.rs) + MoneyFormat.formatAmount(balanceFormatted));
        }

        @Override
        public int getItemCount() {
            // One item per participant, "Me" included.
            return participants.size();
        }

        /**
         * Holds a row's views plus the watcher attached to its amount field, so the next bind can
         * detach it.
         */
        public class ParticipantViewHolder extends RecyclerView.ViewHolder {
            ImageView profileImage;
            ImageView removeButton;
            TextView nameText;
            EditText amountEdit;
            TextWatcher amountWatcher;

            public ParticipantViewHolder(@NonNull View itemView) {
                super(itemView);

                profileImage = (ImageView) itemView.findViewById(R.id.ivProfile);
                removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
                nameText = (TextView) itemView.findViewById(R.id.tvName);
                amountEdit = (EditText) itemView.findViewById(R.id.etAmount);
            }
        }
    }
}
