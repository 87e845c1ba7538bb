/*
 * Lets the user add or edit a saved payee favourite of one of four payee kinds, and remove an
 * existing one. onCreate reads the intent extras to pick the kind and show its layout. For
 * utility, card and fund-transfer kinds it hands that layout to a form object; for normal
 * merchants it fetches branches and a branch bank account to learn the merchant upid. favSaveClick
 * checks the nickname, reads the group chosen in the group spinner, then submits through the form
 * object or, for normal merchants, calls the favourite API directly. Fund-transfer favourites may
 * carry a picked, cropped photo, which is uploaded first; the photoChanged flag links the picker
 * results to this save path.
 */
package com.dorbetor.mobile.ui.favourite;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.cropper.CropImage;
import com.dorbetor.mobile.cropper.CropImageView;
import com.dorbetor.mobile.models.favourite.FavGroupResponse;
import com.dorbetor.mobile.models.favourite.MerchantFavRequest;
import com.dorbetor.mobile.models.favourite.MerchantFavResponse;
import com.dorbetor.mobile.models.merchant.MerchantBranch;
import com.dorbetor.mobile.models.merchant.MerchantBranchBankAcc;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.util.entity.RoundedImageView;

import app.ui.alert.MessageType;
import api.ResponseCode;
import account.AccountHelper;
import favourites.FavouriteApi;
import favourites.FavouriteCallback;
import app.fundtransfer.ui.BeneficiaryForm;
import app.fundtransfer.ui.SimpleCallback;
import app.fundtransfer.ui.UtilityBillForm;
import app.fundtransfer.ui.UtilityCardForm;
import kotlin.jvm.functions.Function1;
import host.FormHost;
import picker.MediaPicker;
import app.picker.PickedImage;
import app.network.ResponseListener;
import picker.PhotoPickerDialog;
import kotlin.Unit;
import upload.MinioUploadTask;
import upload.UploadCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Serves as FormHost and SimpleCallback for the form objects it creates, and receives their
 * activity results, contact-picker results and photo results through onActivityResult.
 */
public class ActFavourite extends ActCommon implements FormHost, SimpleCallback {

    private RoundedImageView merchantImage;
    private TextView merchantNameView;
    Button payButton;
    Spinner branchSpinner;
    private LinearLayout branchLayout;
    private LinearLayout utilityLayout;
    private EditText nicknameInput;
    private RelativeLayout fundTransferLayout;
    private RelativeLayout creditCardLayout;
    private TextView addPhotoView;
    private TextView removeFavView;
    private LinearLayout favGroupLayout;
    private TextView groupInfoView;
    private Spinner groupSpinner;

    /**
     * Set from the "isEdit" extra. It chooses update over add on save, and whether the remove link
     * stays visible.
     */
    private boolean isEdit;
    /**
     * Set from the "favId" extra, with 0 when absent, and only in edit mode. It is the id sent on
     * update and on delete.
     */
    int favId;
    /**
     * Chosen in onCreate by matching the "payee_type" extra, ignoring case, against four enum
     * names. If none match it stays null, and favSaveClick then does nothing past the nickname
     * check.
     */
    private PayeeTypes payeeType;

    /**
     * onCreate creates at most one of these three form objects, the one matching payeeType; the
     * others stay null.
     */
    private BeneficiaryForm fundTransferHandler;
    private UtilityCardForm creditCardHandler;
    private UtilityBillForm utilityHandler;


    /**
     * From the "id" extra; it forms part of both branch URLs.
     */
    int merchantId;
    final int defaultCount = 3;
    private final int defaultBranch = 2;
    /**
     * The initial -1 is replaced by the "branch_id" extra, which defaults to 0, for normal
     * merchants. Both 0 and -1 mean no preset branch, so the branch list is fetched instead.
     */
    int branchId = -1;
    /**
     * From the "logo" extra. Null or empty shows a default avatar chosen by payee kind; otherwise
     * Glide loads it into the image.
     */
    private String logoUrl = null;
    /**
     * Filled only when a branch bank account loads successfully, and sent with a normal-merchant
     * favourite. It stays null until then, and in edit mode no account is loaded.
     */
    String merchantUpid;
    /**
     * All three are requested together with request code 1, the code onRequestPermissionsResult
     * checks for.
     */
    private static String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set to true when requestPhotoPermissions finds everything already granted, or when the
     * permission-result callback reports that every requested permission was granted.
     */
    boolean hasStoragePermission = false;

    /**
     * Holds the URL returned by the upload; it is passed to the fund-transfer form as the
     * favourite's image.
     */
    String uploadedImageUrl = null;
    /**
     * Set true by either picker result path, and not reset in this class. When true, saving a
     * fund-transfer favourite uploads the shown image before submitting.
     */
    boolean photoChanged = false;

    /**
     * Marks the photo as changed and shows it. The label then switches to the red edit-photo text,
     * which onResume leaves alone because the text matches edit_photo. uploadPhotoAndSave later
     * reads the image back from merchantImage, so whatever is shown here is what gets uploaded.
     */
    private void applyPickedPhoto(Uri uri) {
        photoChanged = true;

        Glide.with(this)
                .load(uri)
                .into(merchantImage);

        addPhotoView.setTextColor(getResources().getColor(com.dorbetor.mobile.R.color.remove_red));
        addPhotoView.setText(getString(com.dorbetor.mobile.R.string.edit_photo));
    }
    /**
     * With exactly one branch, its bank account loads at once and the picker stays hidden.
     * Otherwise the picker lists branch names, and ids keeps the ids at the same positions. For
     * example, with branches id 7 and id 9, choosing position 1 looks up ids.get(1) = 9 and loads
     * branch 9. An empty list also takes the else path: the spinner is empty, no account loads,
     * and merchantUpid stays unset.
     */
    private void setupBranches(ArrayList<MerchantBranch> branches) {

        List<Integer> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();

        if (branches.size() == 1) {

            loadBranchBankAcc(branches.get(0).getId());

            branchLayout.setVisibility(View.GONE);

        } else {

            for (MerchantBranch b : branches) {
                ids.add(b.getId());
                names.add(b.getBranchName());
            }

            branchLayout.setVisibility(View.VISIBLE);

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(ActFavourite.this,
                            android.R.layout.simple_spinner_item,
                            names);

            adapter.setDropDownViewResource(
                    android.R.layout.simple_dropdown_item_1line);

            branchSpinner.setAdapter(adapter);

            branchSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view,
                                                   int position,
                                                   long id) {

                            // This local shadows the branchId field, so the field is not updated
                            // by a selection.
                            int branchId = ids.get(position);

                            loadBranchBankAcc(branchId);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        }
    }

    /**
     * The list arrives with the "Select Group" entry (id 0) at position 0, so the spinner opens on
     * it.
     */
    private void setupGroups(ArrayList<FavGroupResponse> groups) {

        FavGroupAdapter adapter = new FavGroupAdapter(ActFavourite.this, groups);
        groupSpinner.setAdapter(adapter);
    }

    /**
     * Offers camera or gallery. Both paths crop and compress(512) before starting; the camera path
     * saves into the app's own DCIM external files folder. onActivityResult handles the
     * MediaPicker.REQUEST_CODE result, turning a picked image into the shown photo.
     */
    private void showPhotoPicker() {
        PhotoPickerDialog dialog = PhotoPickerDialog.newInstance();

        dialog.setListener(new PhotoPickerDialog.PickerListener() {

            @Override
            public void onCameraSelected() {

                MediaPicker.Companion.with(ActFavourite.this)
                        .cameraOnly()
                        .saveDir(
                                getExternalFilesDir(
                                        Environment.DIRECTORY_DCIM
                                )
                        )
                        .crop()
                        .compress(512)
                        .start();
            }

            @Override
            public void onGallerySelected() {

                MediaPicker.Companion.with(ActFavourite.this)
                        .galleryOnly()
                        .setOnPickedListener(new Function1<PickedImage, Unit>() {
                            @Override
                            public Unit invoke(PickedImage pickedImage) {
                                Log.d("XXXXX", "invoke: ");
                                return null;
                            }
                        })
                        .crop()
                        .compress(512)
                        .start();
            }
        });

        dialog.show(getSupportFragmentManager(),
                PhotoPickerDialog.TAG);
    }
    /**
     * On API 33 and above the photo picker opens without any permission check. Below that it opens
     * only once hasStoragePermission is true. Otherwise the tap just requests permissions, and
     * because the permission result only sets the flag, the user has to tap again after granting.
     */
    private void setupClickListeners() {

        removeFavView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveDialog();
            }
        });

        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    showPhotoPicker();

                } else {

                    if (ActFavourite.this.hasStoragePermission) {

                        showPhotoPicker();

                    } else {

                        requestPhotoPermissions(ActFavourite.this);
                    }
                }
            }
        });
    }
    /**
     * The file name joins the customer id and the current time in milliseconds; customer 42 at
     * time t gives "42_t.jpg". The image is read back from merchantImage as a bitmap, which needs
     * its drawable to be a BitmapDrawable. isAdd passes straight through to submitFavourite, so
     * the same upload serves both add and edit.
     */
    private void uploadPhotoAndSave(boolean isAdd) {

        // On failure, onFailure turns the progress indicator off and shows an error; nothing is
        // saved.
        showProgress(true);

        String timestamp = String.valueOf(new Date().getTime());
        String fileName =
                app.getSettings().getCustomerId() + "_" + timestamp + ".jpg";

        Bitmap bitmap =
                ((BitmapDrawable) merchantImage.getDrawable()).getBitmap();

        new MinioUploadTask(
                "customerfavourites",
                fileName,
                bitmap,
                this,
                new UploadCallback() {

                    @Override
                    public void onSuccess(Object url) {

                        Log.d("MINIO", "Success");

                        uploadedImageUrl = url.toString();

                        // The group is read again at upload time, not taken from favSaveClick. A
                        // change made while uploading therefore counts.
                        FavGroupResponse selectedGroup =
                                (FavGroupResponse) groupSpinner.getSelectedItem();

                        // Stays 0 when getSelectedItem returns null, because the getId call throws
                        // and is ignored. 0 is also the placeholder's id.
                        int groupId = 0;

                        try {
                            groupId = selectedGroup.getId();
                        } catch (Exception ignored) {}

                        fundTransferHandler.submitFavourite(
                                isAdd,
                                nicknameInput.getText().toString(),
                                uploadedImageUrl,
                                true,
                                groupId
                        );
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ActFavourite.this.showProgress(false);
                        ActFavourite.this.showMessage(ActFavourite.this.getString(R.string.error), ActFavourite.this.getString(R.string.error_server), MessageType.ERROR, ActFavourite.this.getString(R.string.close));
                    }
                },
                app
        ).execute();
    }
    /**
     * On API 33 and above, only camera and read-storage need to be granted; below that,
     * write-storage is needed too. When they are all held, the flag is set at once. Otherwise all
     * three in requiredPermissions are requested with code 1, and the answer arrives in
     * onRequestPermissionsResult. onCreate calls this up front for fund-transfer favourites, so
     * the flag may already be set before the first tap.
     */
    public void requestPhotoPermissions(Activity activity) {

        int permCamera =
                ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.CAMERA);

        int permReadMedia =
                ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE);

        int permWriteStorage =
                ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (permCamera == PackageManager.PERMISSION_GRANTED &&
                    permReadMedia == PackageManager.PERMISSION_GRANTED) {

                this.hasStoragePermission = true;

            } else {

                ActivityCompat.requestPermissions(
                        activity,
                        requiredPermissions,
                        1
                );
            }

        } else {

            if (permCamera == PackageManager.PERMISSION_GRANTED &&
                    permReadMedia == PackageManager.PERMISSION_GRANTED &&
                    permWriteStorage == PackageManager.PERMISSION_GRANTED) {

                this.hasStoragePermission = true;

            } else {

                ActivityCompat.requestPermissions(
                        activity,
                        requiredPermissions,
                        1
                );
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as on a cancelled request, leaves the flag as it was.
        if (requestCode == 1 && grantResults.length > 0) {
            // Any single denial clears the flag; for example, results [granted, denied, granted]
            // give false.
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            this.hasStoragePermission = allGranted;
        }
    }

    /**
     * Only the left action-bar icon does anything: it closes the screen. The method reports true
     * for every view.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            this.finish();
        }
        return true;
    }

    public void favSaveClick(View view) {
        // Both checks run on the nickname with all whitespace removed, and reject it when it holds
        // a run of digits. A credit-card nickname fails at 15 or more digits in a row, a
        // fund-transfer nickname at 9 or more. For example, "Acc 1234 5678 9" becomes
        // "Acc123456789", which holds nine digits in a row and fails the fund-transfer check.
        Pattern cardNumberPattern = Pattern.compile("(.*[0-9]{15,}.*)");
        Pattern accountNumberPattern = Pattern.compile("(.*[0-9]{9,}.*)");
        // Only blank-ness is checked on the trimmed text; the nickname itself is sent untrimmed.
        if (TextUtils.isEmpty(this.nicknameInput.getText().toString().trim())) {
            this.nicknameInput.setError(getString(com.dorbetor.mobile.R.string.nickname_required));
            this.nicknameInput.requestFocus();
        } else if (this.payeeType == PayeeTypes.Fund_transfer) {
            if (accountNumberPattern.matcher(this.nicknameInput.getText().toString().replaceAll("\\s+", ""))
                    .matches()) {
                this.nicknameInput.requestFocus();
                this.nicknameInput.setError(getString(com.dorbetor.mobile.R.string.valid_nick_name_for_fund_transfer));
                return;
            }

            FavGroupResponse selectedGroup =
                    (FavGroupResponse) groupSpinner.getSelectedItem();

            // 0 when nothing is selected, since a null item makes getId throw and the exception is
            // ignored, and also when the placeholder is selected.
            int groupId = 0;

            try {
                groupId = selectedGroup.getId();
            } catch (Exception ignored) {}

            // When a new photo was picked, the upload runs first and its callback submits with the
            // new URL. Otherwise the form submits at once with an empty image URL. The first
            // argument is true for add and false for edit.
            if (this.isEdit) {
                if(photoChanged) {
                    uploadPhotoAndSave(false);
                } else {
                    fundTransferHandler.submitFavourite(
                            false,
                            nicknameInput.getText().toString(),
                            "",
                            true,
                            groupId
                    );
                }
            } else {
                if (photoChanged) {
                    uploadPhotoAndSave(true);
                } else {
                    fundTransferHandler.submitFavourite(
                            true,
                            nicknameInput.getText().toString(),
                            "",
                            true,
                            groupId
                    );
                }
            }

        } else if (this.payeeType == PayeeTypes.Credit_card) {
            if (cardNumberPattern.matcher(this.nicknameInput.getText().toString().replaceAll("\\s+", ""))
                    .matches()) {
                this.nicknameInput.requestFocus();
                this.nicknameInput.setError(getString(com.dorbetor.mobile.R.string.valid_nick_name_for_credit_card));
                return;
            }

            FavGroupResponse selectedGroup =
                    (FavGroupResponse) groupSpinner.getSelectedItem();

            int groupId=0;
            try{
                groupId=selectedGroup.getId();
            }catch (Exception e){}

            // The card form gets the add flag as !isEdit, the nickname and the group id; the third
            // argument is always true here.
            if (isEdit){
                creditCardHandler.saveFavourite(false,this.nicknameInput.getText().toString(),true,groupId);
            }else {
                creditCardHandler.saveFavourite(true,this.nicknameInput.getText().toString(),true,groupId);
            }
        } else if (this.payeeType == PayeeTypes.Utility_merchant) {

            FavGroupResponse selectedGroup =
                    (FavGroupResponse) groupSpinner.getSelectedItem();

            int groupId=0;
            try{
                groupId=selectedGroup.getId();
            }catch (Exception e){}
            if (this.isEdit) {
                this.utilityHandler.saveFavourite(false, this.nicknameInput.getText().toString(),
                        true,groupId);
            } else {
                this.utilityHandler.saveFavourite(true, this.nicknameInput.getText().toString(),
                        true,groupId);
            }

        } else if (this.payeeType == PayeeTypes.Normal_merchant) {

            // merchantUpid comes from the branch bank account load and is null if that load has
            // not yet succeeded.
            MerchantFavRequest merchantFavRequest = new MerchantFavRequest();
            merchantFavRequest.setNickname(this.nicknameInput.getText().toString());
            merchantFavRequest.setMerchantUpid(this.merchantUpid);

            FavGroupResponse selectedGroup =
                    (FavGroupResponse) groupSpinner.getSelectedItem();

            int groupId=0;
            try{
                 groupId=selectedGroup.getId();
            }catch (Exception e){}


            // The group id is set on the request only when the selected group's id is non-zero, so
            // the placeholder leaves it unset. A null selection throws inside the try, and the
            // stack trace is printed.
            try{
                if (selectedGroup.getId() != 0){
                    merchantFavRequest.setFavouriteGroupId(groupId);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if (isEdit) {
                // Update carries favId and goes through FavouriteApi with the payee kind
                // Normal_merchant.
                new FavouriteApi().updateFavourite(this, PayeeTypes.Normal_merchant, this.favId, merchantFavRequest,true, new FavouriteCallback() {
                    @Override
                    public void onResult(IpayResponseObject ipayResponse) {
                        ResponseCode.success.matches(ipayResponse.getResponseCode());
                    }
                });
                // This return keeps the add call below from also running in edit mode.
                return;
            }
            new FavouriteApi().addFavourite(this, PayeeTypes.Normal_merchant, merchantFavRequest, new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject ipayResponse) {
                    if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                        MerchantFavResponse favResponse = new Gson().fromJson(ipayResponse.getResponseObject(), MerchantFavResponse.class);
                    }
                }
            });
        }
    }

    /**
     * Each request code has its own block. The MediaPicker check stands apart from the if/else
     * chain that follows, so it runs whatever the later codes are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // image picker result
        if (requestCode == MediaPicker.REQUEST_CODE) {

            if (resultCode == RESULT_OK) {
                applyPickedPhoto(intent.getData());
            } else if (resultCode == MediaPicker.RESULT_ERROR) {
                String err = MediaPicker.Companion.getError(intent);
                Toast.makeText(this,
                        "Cropping failed: " + err,
                        Toast.LENGTH_LONG).show();
            }
        }

        // Code 1055 carries a ContactNumber under "contact_number". It goes to the form whose
        // layout is visible: fund transfer with the key "ft_sms_receiver", utility with
        // "bill_pay_telno". With neither layout visible, the result is dropped.
        if (requestCode == 1055 && resultCode == Activity.RESULT_OK) {
            if (fundTransferLayout.getVisibility() == View.VISIBLE) {
                ContactNumber contactNumber = (ContactNumber) intent.getSerializableExtra("contact_number");
                fundTransferHandler.contactPickerListener.onContactAction(contactNumber, "ft_sms_receiver");
            } else if (utilityLayout.getVisibility() == View.VISIBLE) {
                ContactNumber contactNumber = (ContactNumber) intent.getSerializableExtra("contact_number");
                utilityHandler.contactListener.onContactAction(contactNumber, "bill_pay_telno");
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getResult(intent);
            if (resultCode == RESULT_OK) {
                this.photoChanged = true;
                merchantImage.setImageURI(result.getUri());
                addPhotoView.setTextColor(getResources().getColor(R.color.remove_red));
                addPhotoView.setText(getString(R.string.edit_photo));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1091) {
            if (resultCode == RESULT_OK) {
                openHome2();
            }
        }
    }

    /**
     * Views must be bound before the extras are read, since both branches below write to them. The
     * intent extras are expected to be present, including "payee_type". Group loading and click
     * wiring come last, after the payee kind and layout are fixed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_favourite);
        AppToolBar toolBar = (AppToolBar) findViewById(com.dorbetor.mobile.R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    ActFavourite.this.onBackPressed();
                    return null;
                }
            });
        }

        setupUI(findViewById(com.dorbetor.mobile.R.id.favourite));

        this.merchantNameView = (TextView) findViewById(com.dorbetor.mobile.R.id.tvMerchantName);
        this.merchantImage = (RoundedImageView) findViewById(com.dorbetor.mobile.R.id.ivMerchantImage);
        this.branchLayout = (LinearLayout) findViewById(com.dorbetor.mobile.R.id.lytMerBrnch);
        this.utilityLayout = (LinearLayout) findViewById(com.dorbetor.mobile.R.id.lytUtility);
        this.nicknameInput = (EditText) findViewById(com.dorbetor.mobile.R.id.etNickname);
        this.fundTransferLayout = (RelativeLayout) findViewById(com.dorbetor.mobile.R.id.lytFundTransfer);
        this.creditCardLayout = (RelativeLayout) findViewById(com.dorbetor.mobile.R.id.lytCreditCard);
        this.branchSpinner = (Spinner) findViewById(com.dorbetor.mobile.R.id.spnMerchantBranch);
        this.payButton = (Button) findViewById(com.dorbetor.mobile.R.id.btnPay);
        this.addPhotoView = (TextView) findViewById(com.dorbetor.mobile.R.id.txtAddPhoto);
        this.removeFavView = (TextView) findViewById(com.dorbetor.mobile.R.id.txtRemoveFav);
        this.favGroupLayout = (LinearLayout) findViewById(com.dorbetor.mobile.R.id.lytFavGrp);
        this.groupSpinner = (Spinner) findViewById(com.dorbetor.mobile.R.id.spnGroup);
        this.groupInfoView = (TextView) findViewById(com.dorbetor.mobile.R.id.lytGrpInfo);
        Bundle args = getIntent().getExtras();
        // Edit mode prefills the nickname from "favNickName" and keeps the remove link. Add mode
        // hides it, since there is nothing saved to delete.
        if (args.getBoolean("isEdit")) {
            toolBar.setTitle(getResources().getString(R.string.edit_fav));
            String nickName = args.getString("favNickName");
            this.nicknameInput.setText(nickName);
            this.isEdit = true;
            this.favId = args.getInt("favId", 0);
        } else {
            toolBar.setTitle(getResources().getString(R.string.add_fav));
            this.removeFavView.setVisibility(View.GONE);
        }
        this.payButton.setText(getString(R.string.save));
        // Each branch compares the extra against an enum name ignoring case, so "normal_merchant"
        // also selects Normal_merchant.
        if (getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Normal_merchant.name())) {
            this.payeeType = PayeeTypes.Normal_merchant;
            this.branchLayout.setVisibility(View.VISIBLE);
            this.merchantId = getIntent().getIntExtra("id", 0);

            this.branchId = getIntent().getIntExtra("branch_id", 0);

            // In add mode a preset branch skips the picker and loads that branch's account
            // directly. Without one the branch list is fetched. In edit mode the picker is hidden
            // and no account is loaded.
            if(!isEdit) {
                if (branchId != 0 && branchId != -1) {
                    loadBranchBankAcc(branchId);
                    branchLayout.setVisibility(View.GONE);
                } else {
                    loadBranches();
                }
            }else{
                branchLayout.setVisibility(View.GONE);
            }
        } else if (getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Utility_merchant.name())) {
            this.payeeType = PayeeTypes.Utility_merchant;
            this.utilityLayout.setVisibility(View.VISIBLE);
            Bundle bundle = getIntent().getExtras();
            this.utilityHandler = new UtilityBillForm(this, this.utilityLayout, bundle, null, this, null);
        } else if (getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Credit_card.name())) {
            this.payeeType = PayeeTypes.Credit_card;
            this.creditCardLayout.setVisibility(View.VISIBLE);
            this.creditCardHandler = new UtilityCardForm(this, this.creditCardLayout, getIntent().getExtras(), null, this);
        } else if (getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Fund_transfer.name())) {
            this.payeeType = PayeeTypes.Fund_transfer;
            this.fundTransferLayout.setVisibility(View.VISIBLE);
            this.merchantImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fund_transfer_fav_avatar));
            this.merchantNameView.setText(getString(R.string.send_money));
            // Fund-transfer favourites get the send-money title and default avatar, plus the photo
            // link. Photo permissions are checked up front here.
            this.fundTransferHandler = new BeneficiaryForm(this, this, null, this.fundTransferLayout, getIntent().getExtras(), null, this, null, this);
            this.addPhotoView.setVisibility(View.VISIBLE);
            requestPhotoPermissions(ActFavourite.this);
        }

        // An empty logo gives the themed label colour and a default avatar per kind. A real logo
        // is loaded, and for fund transfer the label becomes the red edit-photo text, since a
        // photo already exists.
        if (getIntent().hasExtra("logo")) {
            this.logoUrl = getIntent().getStringExtra("logo");
            if (this.logoUrl == null || this.logoUrl.isEmpty()) {
                this.addPhotoView.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
                // Comparing enum names here gives the same result as comparing the enum values.
                if (this.payeeType.name().equals(PayeeTypes.Fund_transfer.name())) {
                    this.merchantImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fund_transfer_fav_avatar));
                } else if (this.payeeType.name().equals(PayeeTypes.Normal_merchant.name())) {
                    this.merchantImage.setImageDrawable(getDrawable(R.drawable.merchant_icon));
                } else {
                    this.merchantImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fav_user_avatar));
                }
            } else {
                Glide.with(this).load(this.logoUrl).into(this.merchantImage);
                if (this.payeeType.name().equals(PayeeTypes.Fund_transfer.name())) {
                    this.addPhotoView.setTextColor(getResources().getColor(R.color.remove_red));
                    this.addPhotoView.setText(getString(R.string.edit_photo));
                }
            }
        }
        if (getIntent().hasExtra("name")) {
            String name = getIntent().getStringExtra("name");
            this.merchantNameView.setText(name);
        }
        loadFavGroups();
        setupClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Button theming is reapplied on every resume. Photo-label theming is too, except while
        // the label offers to edit a photo, which keeps the red edit colour set with that text.
        this.payButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        if (!getString(R.string.edit_photo).contentEquals(this.addPhotoView.getText())) {
            this.addPhotoView.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        }
    }

    /**
     * Fetches the user's favourite groups with the stored token and turns the progress indicator
     * off as soon as any response arrives. A 200 body is read as an array wrapper, and each
     * element is decoded to a FavGroupResponse after the placeholder.
     */
    public void loadFavGroups() {
        String favGroupsQueryUrl = app.getSettings().getFavouriteGroupsUrl();
        String token = AccountHelper.getSettingValue(this);
        this.showProgress(true);
        app.getApiClient(this).get(null, favGroupsQueryUrl, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {
                ActFavourite.this.showProgress(false);
                if (httpCode == 200) {
                    Gson gson = new Gson();
                    try {
                        ArrayList<FavGroupResponse> groupsResponseList = new ArrayList<FavGroupResponse>();
                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                        JSONArray orderDetailsArray = new JSONArray(responseArray.getResponseObject().toString());

                        // placeholder entry shown first in the group spinner
                        FavGroupResponse groupReponse = new FavGroupResponse();
                        groupReponse.setGroupName("Select Group");
                        groupReponse.setId(0);
                        groupsResponseList.add(groupReponse);

                        for (int i = 0; i < orderDetailsArray.length(); i++) {
                            FavGroupResponse favMerchantOrderDetails = gson.fromJson(orderDetailsArray.get(i).toString(), FavGroupResponse.class);
                            groupsResponseList.add(favMerchantOrderDetails);
                        }

                        // The placeholder makes the list size 1 even with no groups. Two server
                        // groups give size 3 and show the spinner; an empty response gives size 1
                        // and shows the info text instead.
                        if(groupsResponseList.size()>1) {
                            favGroupLayout.setVisibility(View.VISIBLE);
                            groupInfoView.setVisibility(View.GONE);
                            setupGroups(groupsResponseList);
                        } else {
                            favGroupLayout.setVisibility(View.GONE);
                            groupInfoView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        IpayError error = gson.fromJson(gson.fromJson(response, IpayResponseObject.class).getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            ActFavourite.this.showInfoDialog(ActFavourite.this.getString(R.string.oops), ActFavourite.this.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, ActFavourite.this.getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            ActFavourite.this.showMessage(ActFavourite.this.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, ActFavourite.this.getString(R.string.close));
                        } else {
                            ActFavourite.this.showMessage(ActFavourite.this.getString(R.string.error), ActFavourite.this.getString(R.string.error_server), MessageType.ERROR, ActFavourite.this.getString(R.string.close));
                        }
                    }
                } else {
                    ActFavourite.this.showMessage(ActFavourite.this.getString(R.string.error), ActFavourite.this.getString(R.string.error_server), MessageType.ERROR, ActFavourite.this.getString(R.string.close));
                }
            }
        });
    }

    /**
     * Builds merchantsUrl + "/" + merchantId + branchesPath + "/" + branchID + branchAccountPath;
     * for merchant 15 and branch 3, the ids 15 and 3 sit between those path pieces. A success code
     * stores the branch's upid for the normal-merchant save. The progress indicator is turned off
     * only after every outcome has been handled.
     */
    public void loadBranchBankAcc(int branchID) {
        String branchBankAccQueryUrl = app.getSettings().getMerchantsUrl() + "/" + this.merchantId + app.getSettings().getBranchesPath() + "/" + branchID + app.getSettings().getBranchAccountPath();
        String token = AccountHelper.getSettingValue(this);
        this.showProgress(true);
        app.getApiClient(this).get(null, branchBankAccQueryUrl, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {
                if (httpCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                        MerchantBranchBankAcc branch = gson.fromJson(ipayResponse.getResponseObject().toString(), MerchantBranchBankAcc.class);
                        ActFavourite.this.merchantUpid = branch.getUpid();
                    } else {
                        // Without a success code, the response object is read as an error, and
                        // shown the same way as in the other loaders.
                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            ActFavourite.this.showInfoDialog(ActFavourite.this.getString(R.string.oops), ActFavourite.this.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, ActFavourite.this.getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            ActFavourite.this.showMessage(ActFavourite.this.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, ActFavourite.this.getString(R.string.close));
                        } else {
                            ActFavourite.this.showMessage(ActFavourite.this.getString(R.string.error), ActFavourite.this.getString(R.string.error_server), MessageType.ERROR, ActFavourite.this.getString(R.string.close));
                        }
                    }
                } else {
                    ActFavourite.this.showMessage(ActFavourite.this.getString(R.string.error), ActFavourite.this.getString(R.string.error_server), MessageType.ERROR, ActFavourite.this.getString(R.string.close));
                }
                ActFavourite.this.showProgress(false);
            }
        });
    }

    /**
     * Lists the merchant's branches from merchantsUrl + "/" + merchantId + branchesPath and passes
     * them to setupBranches. Decoding errors fall back to reading an error object, as in
     * loadFavGroups. Progress turns off after each outcome.
     */
    public void loadBranches() {
        String branchQueryUrl = app.getSettings().getMerchantsUrl() + "/" + this.merchantId + app.getSettings().getBranchesPath();
        String token = AccountHelper.getSettingValue(this);
        this.showProgress(true);
        app.getApiClient(this).get(null, branchQueryUrl, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int i) {
                if (i == 200) {
                    Gson gson = new Gson();
                    try {
                        ArrayList<MerchantBranch> branches = new ArrayList<>();
                        JSONArray orderDetailsArray = new JSONArray(gson.fromJson(response, IpayResponseArray.class).getResponseObject().toString());
                        for (int j = 0; j < orderDetailsArray.length(); j++) {
                            branches.add(gson.fromJson(orderDetailsArray.get(j).toString(), MerchantBranch.class));
                        }
                        ActFavourite.this.setupBranches(branches);
                    } catch (Exception e) {
                        IpayError error = gson.fromJson(gson.fromJson(response, IpayResponseObject.class).getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            ActFavourite.this.showInfoDialog(ActFavourite.this.getString(R.string.oops), ActFavourite.this.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, ActFavourite.this.getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            ActFavourite.this.showMessage(ActFavourite.this.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, ActFavourite.this.getString(R.string.close));
                        } else {
                            ActFavourite.this.showMessage(ActFavourite.this.getString(R.string.error), ActFavourite.this.getString(R.string.error_server), MessageType.ERROR, ActFavourite.this.getString(R.string.close));
                        }
                    }
                } else {
                    ActFavourite.this.showMessage(ActFavourite.this.getString(R.string.error), ActFavourite.this.getString(R.string.error_server), MessageType.ERROR, ActFavourite.this.getString(R.string.close));
                }
                ActFavourite.this.showProgress(false);
            }
        });
    }

    /**
     * Reuses the confirm-dialog layout with favourite texts, and touching outside does not close
     * it. Remove starts the delete with favId as a string and then closes the dialog at once,
     * without waiting for the result.
     */
    public void showRemoveDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);
        Button ok = (Button) dialog.findViewById(R.id.btnOk);
        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView message = (TextView) dialog.findViewById(R.id.tvMessage);
        title.setText(getString(R.string.remove_fav));
        message.setText(getString(R.string.remove_from_favorites));
        // the "ok" button acts as cancel and the "cancel" button as remove
        ok.setText(getString(R.string.cancel));
        ok.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        cancel.setText(getString(R.string.remove));
        cancel.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActFavourite.this.removeFavourite(String.valueOf(ActFavourite.this.favId));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * After a successful delete, favourites are synced and then success is shown; otherwise an
     * error is shown. The dialog's 1091 code leads to home.
     */
    private void removeFavourite(String favId) {
        // The delete uses the current payeeType. The sync callback ignores its own response and
        // shows success whenever it is called.
        new FavouriteApi().deleteFavourite(this, this.payeeType, favId, new FavouriteCallback() {
            @Override
            public void onResult(IpayResponseObject ipayResponse) {
                if (!ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                    ActFavourite.this.showMessage(ActFavourite.this.getString(R.string.error), ActFavourite.this.getString(R.string.error_server), MessageType.ERROR, ActFavourite.this.getString(R.string.close));
                    return;
                }
                ActFavourite.this.syncFavourites(new FavouriteCallback() {
                    @Override
                    public void onResult(IpayResponseObject ipayResponse) {
                        ActFavourite.this.showInfoDialog(ActFavourite.this.getString(R.string.success), ActFavourite.this.getString(R.string.fav_delete_success), MessageType.SUCCESS, 1091, ActFavourite.this.getString(R.string.err_continue));
                    }
                });
            }
        });
    }

    /**
     * Required by SimpleCallback; here it does nothing.
     */
    @Override
    public void onAction() {
    }

    /**
     * Backs the group spinner. getItem returns the FavGroupResponse itself, which is what
     * favSaveClick and the upload callback cast getSelectedItem to. Item ids are positions, not
     * group ids.
     */
    class FavGroupAdapter extends BaseAdapter {

        public FavGroupAdapter(Context contxt, List<FavGroupResponse> resp) {
            context = contxt;
            groups = resp;
        }

        Context context;
        List<FavGroupResponse> groups;

        /**
         * Inflates a new row on each call and returns its tvNickName TextView showing the group
         * name. BaseAdapter's default drop-down view also comes from here.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View txt = View.inflate(context, R.layout.favotites_spinner_item, null);
            TextView view = (TextView) txt.findViewById(R.id.tvNickName);

            view.setText(groups.get(position).getGroupName());

            return view;

        }

        @Override
        public FavGroupResponse getItem(int position) {
            return groups.get(position);
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
