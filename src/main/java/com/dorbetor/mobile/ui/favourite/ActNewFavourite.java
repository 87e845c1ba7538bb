/*
 * Screen that collects a nickname, an optional favourite group and, for fund-transfer favourites,
 * an optional photo, then hands them back to the calling activity in a RESULT_OK intent and
 * finishes. onCreate reads the logo and type extras, then loadFavouriteGroups fetches the groups
 * and fills the spinner behind a placeholder entry. newFavourite validates the nickname by type
 * and either returns at once or, when a new photo was picked, first uploads the image shown in
 * merchantImageView and returns its URL. Picked or cropped images arrive through onActivityResult,
 * which sets photoChanged, the flag that decides whether an upload happens.
 */
package com.dorbetor.mobile.ui.favourite;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import kotlin.jvm.functions.Function1;

import app.ui.alert.MessageType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import app.network.ResponseListener;

import org.json.JSONArray;

import picker.MediaPicker;

import app.picker.PickedImage;

import kotlin.Unit;

import picker.PhotoPickerDialog;

import upload.MinioUploadTask;
import upload.UploadCallback;

import account.AccountHelper;

public class ActNewFavourite extends ActCommon {

    private EditText nickNameInput;
    private TextView addPhotoText;
    private LinearLayout groupLayout;
    private TextView groupInfoText;
    private Spinner groupSpinner;
    private ImageView merchantImageView;
    private Button saveButton;
    /**
     * Set from the upload response only after a successful upload; otherwise it stays empty, so
     * returnResult sends an empty fav_photo when no photo was uploaded.
     */
    String photoUrl = "";
    /**
     * Set to true by either image result path; newFavourite reads it only on the Fund_transfer
     * branch to choose between uploading first and returning directly.
     */
    boolean photoChanged=false;
    /**
     * Stays null when the intent carries no "type" extra. Every comparison puts the literal first,
     * so a null type falls through to the generic branch of newFavourite instead of throwing.
     */
    private String favouriteType;

    /**
     * All three permissions are requested together by checkPermissions.
     */
    private static String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Becomes true only when all three permissions were already granted at the time
     * checkPermissions ran.
     */
    boolean hasPermissions = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_favourite);

        setupUI(findViewById(R.id.favourite));
        setupActionBar(getString(R.string.add_fav), R.drawable.back, true, 0, false);

        nickNameInput = findViewById(R.id.etNickname);
        merchantImageView = findViewById(R.id.ivMerchantImage);
        saveButton = findViewById(R.id.btnSave);
        addPhotoText = findViewById(R.id.txtAddPhoto);
        groupLayout = findViewById(R.id.lytFavGrp);
        groupSpinner = findViewById(R.id.spnGroup);
        groupInfoText = findViewById(R.id.lytGrpInfo);

        Bundle bundle = getIntent().getExtras();
        // Both extras are optional: the logo is loaded only when it is present and non-empty, and
        // the type is read only when present.
        if (bundle != null) {
            if (bundle.containsKey("logo")){
                String imgUrl=getIntent().getStringExtra("logo");
                if (imgUrl != null&&!imgUrl.isEmpty()) {
                    Glide.with(this).load(imgUrl).into(merchantImageView);
                }
            }
            if (bundle.containsKey("type")){
                favouriteType=getIntent().getStringExtra("type");
            }
        }
        // Only fund-transfer favourites make the add-photo label visible and check camera and
        // storage permissions on entry.
        if ("Fund_transfer".equalsIgnoreCase(favouriteType)){
            addPhotoText.setVisibility(View.VISIBLE);
            checkPermissions(this);
        }
        bindPhotoClick();
        loadFavouriteGroups();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume; the drawable is looked up by name through getResourceId, not
        // by a compiled resource id.
        saveButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    /**
     * The left action-bar icon goes home instead of simply finishing; the method returns true for
     * every view, including ones it ignores.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            openHome2();
        }
        return true;
    }

    public void loadFavouriteGroups() {
        String url = app.getSettings().getFavouriteGroupsUrl();
        String token = AccountHelper.getSettingValue(this);
        showProgress(true);

        app.getApiClient(ActNewFavourite.this).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String result, int status) {
                // The progress indicator is hidden first, so every outcome below, including the
                // error dialogs, runs without it.
                showProgress(false);
                if (status==200) {
                    Gson gson = new Gson();
                    try {

                        IpayResponseArray responseArray = gson.fromJson(result, IpayResponseArray.class);
                        ArrayList<FavGroupResponse> favGroupResponses = new ArrayList<>();

                        // The response object is turned back into a JSON string so that each
                        // element can be parsed into a FavGroupResponse with Gson.
                        JSONArray jResults = new JSONArray(responseArray.getResponseObject().toString());
                        // Placeholder entry shown first in the spinner
                        FavGroupResponse selectResponse=new FavGroupResponse();
                        selectResponse.setGroupName("Select Group");
                        favGroupResponses.add(selectResponse);
                        for (int i = 0; i < jResults.length(); i++) {
                            FavGroupResponse favGroupResponse = gson.fromJson(jResults.get(i).toString(), FavGroupResponse.class);
                            favGroupResponses.add(favGroupResponse);
                        }
                        // A size above 1 means the server returned at least one group besides the
                        // placeholder; with none, the spinner area is hidden and the info text is
                        // shown instead.
                        if (favGroupResponses.size() > 1) {
                            groupLayout.setVisibility(View.VISIBLE);
                            groupInfoText.setVisibility(View.GONE);
                            populateGroups(favGroupResponses);
                        } else {
                            groupLayout.setVisibility(View.GONE);
                            groupInfoText.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        IpayResponseObject responseObject = gson.fromJson(result, IpayResponseObject.class);
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // An error code of "504" is reported as a connection problem; otherwise
                        // the server's own message is shown when present, else a generic server
                        // error.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }

            }
        });
    }

    private void populateGroups(ArrayList<FavGroupResponse> favGroupResponses) {
        GroupSpinnerAdapter groupSpinnerAdapter = new GroupSpinnerAdapter(this, favGroupResponses);
        groupSpinner.setAdapter(groupSpinnerAdapter);
    }


    /**
     * Backs the group spinner with the list built in loadFavouriteGroups, placeholder at index 0,
     * so spinner positions match list indices.
     */
    class GroupSpinnerAdapter extends BaseAdapter {
        Context context;
        List<FavGroupResponse> groups;

        public GroupSpinnerAdapter(Context applicationContext, List<FavGroupResponse> groups) {
            this.context = applicationContext;
            this.groups = groups;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public FavGroupResponse getItem(int i) {
            return groups.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id because groups carry no separate numeric id here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // A new row is inflated on every call; the recycled view passed in is not reused.
            view = View.inflate(context, R.layout.favotites_spinner_item, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvNickName);
            tvName.setText(groups.get(i).getGroupName());
            return tvName;

        }
    }

    public void newFavourite(View v) {
        // Nicknames must not look like a card or account number
        Pattern cardNumberPattern = Pattern.compile("(.*[0-9]{15,}.*)");
        // Applied to the nickname with all whitespace removed, so "Mom 0771 234 567" becomes
        // "Mom0771234567", whose 10-digit run matches the 9-or-more rule and is rejected; "Mom
        // 077" passes.
        Pattern phoneNumberPattern = Pattern.compile("(.*[0-9]{9,}.*)");
        // The emptiness check trims the text, but every branch below returns the untrimmed text as
        // nick_name.
        if (TextUtils.isEmpty(nickNameInput.getText().toString().trim())) {
            nickNameInput.setError(getString(R.string.nickname_required));
            nickNameInput.requestFocus();
        } else {
            if ("Fund_transfer".equalsIgnoreCase(favouriteType)) {
                // Fund transfers reject any run of nine or more digits; only if that passes does a
                // pending photo decide between upload and a direct return.
                if (phoneNumberPattern.matcher(nickNameInput.getText().toString().replaceAll("\\s+", "")).matches())   {
                    nickNameInput.requestFocus();
                    nickNameInput.setError(getString(R.string.valid_nick_name_for_fund_transfer));
                }else if (photoChanged){
                    uploadPhotoAndReturn();
                }else {
                    returnResult();
                }

            } else if ("Credit_card".equalsIgnoreCase(favouriteType)) {
                // Credit cards use the longer 15-digit rule, so "Visa 4111 1111 1111 1111" (16
                // digits once spaces are removed) is rejected while "Visa 4111" is accepted.
                if(cardNumberPattern.matcher(nickNameInput.getText().toString().replaceAll("\\s+", "")).matches()){
                    nickNameInput.requestFocus();
                    nickNameInput.setError(getString(R.string.valid_nick_name_for_credit_card));
                } else {
                Intent intent = new Intent();
                intent.putExtra("nick_name", nickNameInput.getText().toString());
                // If no adapter was ever set, because no groups came back or the request has not
                // finished, the position is not 0 but getSelectedItem yields null, so the null
                // check keeps group_id out of the result.
                if (groupSpinner.getSelectedItemPosition() != 0) {
                    FavGroupResponse response = (FavGroupResponse) groupSpinner.getSelectedItem();
                    if (response != null) {
                        intent.putExtra("group_id", response.getId());
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("nick_name", nickNameInput.getText().toString());
                if (groupSpinner.getSelectedItemPosition() != 0) {
                    FavGroupResponse response = (FavGroupResponse) groupSpinner.getSelectedItem();
                    if (response != null) {
                        intent.putExtra("group_id", response.getId());
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {

    }
    private void openPhotoPicker() {
        PhotoPickerDialog photoPickerDialog = PhotoPickerDialog.newInstance();
        photoPickerDialog.setListener(new PhotoPickerDialog.PickerListener() {
            @Override
            public void onCameraSelected() {
                // The camera flow saves into the app-specific DCIM directory and asks the picker
                // to crop and compress; onActivityResult handles results carrying
                // MediaPicker.REQUEST_CODE.
                MediaPicker.Companion.with(ActNewFavourite.this).cameraOnly()
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM)).crop()
                        .compress(512)
                        .start();
            }

            @Override
            public void onGallerySelected() {
                MediaPicker.Companion.with(ActNewFavourite.this).galleryOnly()
                        .setOnPickedListener((Function1<PickedImage, Unit>) dataFromImagePicker -> {

                            Log.d("XXXXX", "invoke: ");

                            return null;
                        }).crop()
                        .compress(512)
                        .start();
            }
        });
        photoPickerDialog.show(getSupportFragmentManager(), PhotoPickerDialog.TAG);
    }

    /**
     * Shared exit for the Fund_transfer branch, both directly and after an upload; unlike the
     * other branches it always adds fav_photo, which may be empty.
     */
    private void returnResult(){
        Intent intent = new Intent();
        intent.putExtra("nick_name", nickNameInput.getText().toString());
        // Position 0 is the "Select Group" placeholder
        if (groupSpinner.getSelectedItemPosition() != 0) {
            FavGroupResponse response = (FavGroupResponse) groupSpinner.getSelectedItem();
            if (response != null) {
                intent.putExtra("group_id", response.getId());
            }
        }
        // photoUrl is still empty here unless uploadPhotoAndReturn set it just before calling this
        // method.
        intent.putExtra("fav_photo", photoUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void uploadPhotoAndReturn(){
        showProgress(true);

        Date date = new Date();
        String ts = String.valueOf(date.getTime());
        // The customer id and the current time in milliseconds form the object name, for example
        // customer "C12" at time 1000 gives "C12_1000.jpg", so repeated uploads by one customer
        // get distinct names.
        String fileName= app.getSettings().getCustomerId()+"_"+ts+".jpg";

        // Uploads whatever is currently displayed in merchantImageView, not the picked file
        // itself.
        Bitmap bitmap = ((BitmapDrawable) merchantImageView.getDrawable()).getBitmap();
        MinioUploadTask uploadFileTask = new MinioUploadTask("customerfavourites",fileName,bitmap, this, new UploadCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.d("MINIO", "Success");
                // The response's string form becomes the photo URL; progress is not hidden here
                // because returnResult finishes the activity.
                photoUrl = response.toString();
                returnResult();
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the screen stays open with the nickname intact and photoChanged still
                // true, so pressing save again retries the upload.
                showProgress(false);
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }
        },this.app);
        uploadFileTask.execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success, the picked image's data URI is shown through Glide.
        if (requestCode== MediaPicker.REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK) {
                showPhotoFromUri(data.getData());
            } else if (resultCode == MediaPicker.RESULT_ERROR) {
                Toast.makeText(this, "Cropping failed: " + MediaPicker.Companion.getError(data), Toast.LENGTH_LONG).show();
            }
        }
        // Results from the crop screen are handled separately: success shows the cropped URI
        // directly and marks the photo as changed, while a crop error only shows a toast.
        if (requestCode== CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImageView.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // Setting the flag here is what makes a later fund-transfer save go through
                // uploadPhotoAndReturn.
                photoChanged=true;
                merchantImageView.setImageURI(result.getUri());
                addPhotoText.setTextColor(getResources().getColor(R.color.remove_red));
                addPhotoText.setText(getString(R.string.edit_photo));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showPhotoFromUri(Uri uri){
        // Marks the photo as changed and relabels the add-photo text as an edit action, the same
        // effect as the crop success path.
        photoChanged=true;
        Glide.with(this).load(uri).into(merchantImageView);
        addPhotoText.setTextColor(getResources().getColor(R.color.remove_red));
        addPhotoText.setText(getString(R.string.edit_photo));
    }

    public void checkPermissions(Activity activity) {
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int readStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The flag is set only when all three permissions are already granted; otherwise all three
        // are requested at once with request code 1 and the outcome arrives asynchronously.
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED) {
            hasPermissions = true;
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    cameraPermissions,
                    1
            );
        }
    }
    private void bindPhotoClick() {
        // Tapping the add-photo label is the only way into the picker dialog; the label is made
        // visible only for fund-transfer favourites.
        addPhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoPicker();
            }
        });
    }


}
