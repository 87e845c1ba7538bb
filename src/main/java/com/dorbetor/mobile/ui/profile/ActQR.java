/*
 * Shows the user's QR codes in tabs and lets them add a new QR image from the gallery or the
 * camera. On create, payment sources are fetched; for anyone but the try-me user, the settings
 * call then decides whether the customer QR store is on. setupTabs then builds the tab list and
 * the fragment list that the pager adapter reads by index. Adding an image runs through these
 * steps in order: permission check, picker or camera, crop, compress and upload. The steps are
 * linked through onActivityResult, with imageName, imageUri and tempImageFile as shared state. A
 * successful upload opens ActAddNewQR, and its OK result moves the pager to the last tab.
 */
package com.dorbetor.mobile.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import bank.link.BankAccountApi;
import bank.link.PaymentSourcesCallback;
import app.sme.BusinessQrFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.cropper.CropImage;
import com.dorbetor.mobile.cropper.CropImageView;
import com.dorbetor.mobile.models.bank.IpayPaymentSources;
import com.dorbetor.mobile.models.profile.IpaySettings;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import compress.CompressFileNamer;
import compress.CompressFilter;
import compress.CompressListener;
import compress.ImageCompressor;

import account.AccountHelper;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONArray;

import app.qr.OtherQrFragment;

import upload.MinioUploadTask;
import upload.UploadCallback;

public class ActQR extends ActCommon {
    private final static String TAG = ActQR.class.getSimpleName();
    public RelativeLayout addQrLayout;
    public ImageView addQrIcon;
    public RelativeLayout pickQrLayout;
    public ImageView galleryIcon, cameraIcon;
    /**
     * Below API 33 all three must be granted before a picker opens; from API 33 only the camera
     * entry is checked, and only when capturing from the camera.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code for ActAddNewQR, started after an upload succeeds; an OK result jumps the pager
     * to the last fragment.
     */
    private static int REQUEST_ADD_QR = 1700;

    /**
     * The left icon closes the screen and the right one asks to confirm logout; the click is
     * always reported as consumed.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        } else if (view.getId() == R.id.ivActionBarRight) {
            showLogoutConfirmDialog();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21319 && resultCode == RESULT_OK) {
            // The capture is written to the file passed as EXTRA_OUTPUT, so the file: URI saved by
            // openCamera is used rather than the returned intent.
            if (imageUri != null) {
                cropImage(Uri.parse(imageUri));
            }
        } else if (requestCode == 21228 && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    cropImage(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // imageName was set in checkPermissionsAndPick and, for a camera capture, already
                // has .jpg appended by openCamera.
                compressAndUpload(new File(result.getUri().getPath()), imageName);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Cropping failed: " + error, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_ADD_QR && resultCode == RESULT_OK) {
            viewPager.setCurrentItem(fragments.size() - 1);
        }
    }

    /**
     * Absolute path of the compressed output, set only in the compression success callback.
     */
    private String croppedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // Any theme name containing "blue" gets the blue layout; every other theme, including an
        // unknown one, gets the pink layout.
        if (app.getSettings().getThemeName().contains("blue"))
            setContentView(R.layout.act_qr);
        else
            setContentView(R.layout.act_qr_pink);
        setupActionBar(getString(R.string.my_qr), R.drawable.back, true, 0, false);
        // Must be set before any camera or compression call, because both write into this folder.
        picturesDir = new File(getPicturesDirPath());
        addQrLayout = findViewById(R.id.lytAddQr);
        addQrIcon = findViewById(R.id.ivAddQr);
        pickQrLayout = findViewById(R.id.lytPickQR);
        galleryIcon = findViewById(R.id.ivGallery);
        cameraIcon = findViewById(R.id.ivCamera);
        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.my_qr));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        galleryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one flag is true after each tap; checkPermissionsAndPick reads them to
                // pick the source, and compressAndUpload reads them to decide on cleanup.
                pickFromGallery = true;
                captureFromCamera = false;
                checkPermissionsAndPick(ActQR.this);
            }
        });

        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery = false;
                captureFromCamera = true;
                checkPermissionsAndPick(ActQR.this);
            }
        });

        addQrIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add icon only reveals the picker overlay; tapping the overlay itself hides
                // it again.
                pickQrLayout.setVisibility(View.VISIBLE);
            }
        });
        pickQrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickQrLayout.setVisibility(View.GONE);
            }
        });
        // Tabs are built only at the end of this chain of network calls, so the pager stays empty
        // until it finishes.
        loadPaymentSources();
    }

    /**
     * The fetched sources are not read; the callback only gates the next step. The try-me user
     * gets a register prompt and stops here, and anyone else goes on to the QR settings.
     */
    private void loadPaymentSources() {
        BankAccountApi.fetchPaymentSources(app, this, new PaymentSourcesCallback() {
            @Override
            public void onPaymentSources(IpayPaymentSources data) {
                if (app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId()) {
                    showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
                } else {
                    loadCustomerQrSettings();
                }
            }

            @Override
            public void showError(String title, String msg, int errorType, MessageType msgType, String buttonText) {
                ActQR.this.showMessage(title, msg, msgType, buttonText);
            }
        }, "", "N", false);
    }

    /**
     * Set only by loadCustomerQrSettings and read by setupTabs and the tab listener; it stays
     * false if the entry is missing or not enabled.
     */
    private boolean hasCustomerQrStore = false;

    /**
     * Looks for a CUSTOMER_QR_STORE_ENABLED entry in the settings list. The key is compared
     * ignoring case, but the value must be exactly "Y", so a value of "y" leaves the store off.
     * The loop stops at the first enabling entry.
     */
    private void loadCustomerQrSettings() {
        String url = app.getSettings().getSettingsUrl();
        String apiKey = AccountHelper.getSettingValue(this);
        showProgress(false);
        app.getApiClient(this).get(null, url, apiKey, new ResponseListener() {
            @Override
            public void onResponse(String cloudResponse, int responseCode) {
                if (responseCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray ipayResponseArray = gson.fromJson(cloudResponse, IpayResponseArray.class);
                        JSONArray response = new JSONArray(ipayResponseArray.getResponseObject().toString());
                        for (int i = 0; i < response.length(); i++) {
                            IpaySettings iPaySettings = gson.fromJson(response.get(i).toString(), IpaySettings.class);
                            if ("CUSTOMER_QR_STORE_ENABLED".equalsIgnoreCase(iPaySettings.getIpaySettingKey())) {
                                if ("Y".equals(iPaySettings.getIpaySettingValue())) {
                                    hasCustomerQrStore = true;
                                    break;
                                }
                            }
                        }
                        // Reached only when the whole array parsed, so tabs are never built after
                        // an error payload.
                        setupTabs();
                    } catch (Exception ex) {
                        // A 200 body that fails to parse as a settings array is read as a single
                        // error object: code 504 shows the connection dialog, and other codes show
                        // the server's message or a generic one.
                        IpayResponseObject responseObject = gson.fromJson(cloudResponse, IpayResponseObject.class);
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
                showProgress(false);
            }
        });
    }

    private boolean pickFromGallery = false;
    private boolean captureFromCamera = false;

    /**
     * Stays null until setupTabs reaches the pager setup.
     */
    ViewPager viewPager;
    /**
     * Builds tabs and fragments in the same order, so tab i shows fragments.get(i). Personal QR is
     * always first, business QR follows when the business flag is "Y", and other QR comes last
     * when the store is on. With both on there are three tabs; with neither there is one. It
     * returns with no tabs for the try-me user or when there is no default account.
     */
    private void setupTabs() {
        if (app.getSettings().hasAssociatedAccounts()) {
            if (app.getSettings().hasVerifiedAccounts()) {
                if (app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId() || app.getSettings().getDefaultAccount() == null) {
                    return;
                }
                final TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout);
                tabs.addTab(tabs.newTab().setText(getString(R.string.tab_persenol_qr)));
                // The personal tab uses the BusinessQrFragment from app.qr, written fully
                // qualified because the imported one from app.sme serves the business tab.
                fragments.add(new app.qr.BusinessQrFragment());
                if ("Y".equalsIgnoreCase(app.getSettings().getBusinessQrFlag())) {
                    tabs.addTab(tabs.newTab().setText(getString(R.string.business_qr)));
                    Fragment fragment = new BusinessQrFragment();
                    Bundle data = new Bundle();
                    data.putString("task", "GET");
                    data.putString("check_acc", "Y");
                    fragment.setArguments(data);
                    fragments.add(fragment);
                }
                if (hasCustomerQrStore) {
                    // The add control is shown only when the other-QR tab exists, so an upload
                    // always has that last tab to land on.
                    addQrLayout.setVisibility(View.VISIBLE);
                    tabs.addTab(tabs.newTab().setText(getString(R.string.other_qr)));
                    fragments.add(new OtherQrFragment());
                } else {
                    addQrLayout.setVisibility(View.GONE);
                }
                tabs.setTabGravity(TabLayout.GRAVITY_FILL);
                viewPager = (ViewPager) findViewById(R.id.pager);
                // Each addTab above is paired with one fragments.add, so the tab count equals the
                // number of fragments the adapter indexes.
                final QrPagerAdapter adapter = new QrPagerAdapter(getSupportFragmentManager(), tabs.getTabCount());
                viewPager.setAdapter(adapter);
                // Swiping the pager updates the selected tab here, while the listener below moves
                // the pager when a tab is tapped.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
                tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                        // The add-QR control is hidden while the business QR tab is selected,
                        // matched by its title text, and whenever the QR store is off.
                        if (tabs.getTabAt(tab.getPosition()).getText().equals(getString(R.string.business_qr))) {
                            addQrLayout.setVisibility(View.GONE);
                        } else {
                            addQrLayout.setVisibility(hasCustomerQrStore ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }
                });
            } else {
                showInfoDialog(getString(R.string.error), getString(R.string.no_verified_accounts), MessageType.ERROR, 1017, getString(R.string.close));
            }
        } else {
            showInfoDialog(getString(R.string.warning), getString(R.string.no_associated_accounts), MessageType.WARNING, 1021, getString(R.string.add));
        }
    }

    /**
     * Serves fragments from the activity's list by position; the count is fixed when the adapter
     * is built.
     */
    public class QrPagerAdapter extends FragmentStatePagerAdapter {
        private int count;

        QrPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Opens the system picker over external image media; the chosen content URI comes back under
     * 21228.
     */
    private void openGallery() {
        int v = Build.VERSION.SDK_INT;
        Log.e("SDK = ", String.valueOf(v));
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 21228);
    }

    /**
     * createTempFile puts generated characters between the prefix and ".jpg", so the temp file's
     * name differs from imageName. imageUri keeps a file: URI of that file for the crop step.
     * imageName becomes, for example, "42_123456.jpg" from "42_123456", and that is the name used
     * for compression and upload.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            tempImageFile = File.createTempFile(imageName, ".jpg", picturesDir);
            imageUri = "file:" + tempImageFile.getAbsolutePath();
            imageName = imageName + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.dorbetor.mobile.provider", tempImageFile));
            startActivityForResult(intent, 21319);
        } catch (IOException e) {
            e.printStackTrace();
            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
        }
    }

    /**
     * Compresses the cropped image at quality 80 into picturesDir, naming the output after the
     * imageName argument, then decodes it and uploads the bitmap. Empty paths and paths ending in
     * .gif, in any case, fail the filter.
     */
    private void compressAndUpload(File imageFile, final String imageName) {
        ImageCompressor.from(this).load(imageFile).setQuality(80).setTargetDir(picturesDir.getAbsolutePath()).setFilter(new CompressFilter() {
            @Override
            public boolean accept(String path) {
                return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
            }
        }).setFileNamer(new CompressFileNamer() {
            @Override
            public String getFileName(String currentName) {
                return imageName;
            }
        }).setListener(new CompressListener() {
            @Override
            public void onStart() {
                // Compression start
            }

            @Override
            public void onSuccess(File imageFile) {
                // Compression success
                croppedPath = imageFile.getAbsolutePath();
                Bitmap bitmap = decodeSampledBitmap(croppedPath);
                if (captureFromCamera) {
                    // Only camera captures live in the app folder as temp files; gallery picks are
                    // left untouched.
                    if (tempImageFile != null && tempImageFile.exists()) tempImageFile.delete();
                }
                uploadImage(bitmap);
            }

            @Override
            public void onError(Throwable error) {
                // Compression failed
                error.printStackTrace();
                showMessage(getString(R.string.error), getString(R.string.image_upload_failed), MessageType.ERROR, getString(R.string.close));
            }
        }).start();
    }

    /**
     * Returns false when a permission request was issued (code 21301). It returns true when a
     * source was opened, and also when neither flag is set. Each opening path first sets imageName
     * to the customer id, an underscore and the current milliseconds, for example "42_123456", so
     * every pick gets a fresh name.
     */
    public boolean checkPermissionsAndPick(Activity activity) {
        boolean hasPermissions = true;
        for (String permission : PERMISSIONS) {
            // The && short-circuits, so once one permission is missing the remaining ones are not
            // queried.
            hasPermissions = hasPermissions && androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        // From API 33 these legacy storage permissions are no longer granted, so only the camera
        // permission is checked before the source opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (captureFromCamera && androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 21301);
                return false;
            }
            imageName = app.getSettings().getCustomerId() + "_" + System.currentTimeMillis();
            if (captureFromCamera) {
                openCamera();
            } else {
                if (pickFromGallery) {
                    openGallery();
                }
            }
            return true;
        }
        // Below API 33 every entry in PERMISSIONS must be granted, even for a gallery pick.
        if (!hasPermissions) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 21301);
            return false;
        } else {
            imageName = app.getSettings().getCustomerId() + "_" + System.currentTimeMillis();
            if (captureFromCamera) {
                openCamera();
            } else {
                if (pickFromGallery) {
                    openGallery();
                }
            }
            return true;
        }
    }

    /**
     * Uploads the bitmap with the "customerqrstore" label under imageName. On success the overlay
     * closes, and the response text goes as the "qr" extra to ActAddNewQR, started for
     * REQUEST_ADD_QR so onActivityResult can switch tabs. On failure the error message is appended
     * to the failure text.
     */
    private void uploadImage(Bitmap bitmap) {
        showProgress(true);
        new MinioUploadTask("customerqrstore", imageName, bitmap, this, new UploadCallback() {
            @Override
            public void onFailure(Exception error) {
                error.printStackTrace();
                showProgress(false);
                showMessage(getString(R.string.error), getResources().getString(R.string.image_upload_failed) + "\n" + error.getMessage(), MessageType.ERROR, getString(R.string.close));
            }

            @Override
            public void onSuccess(Object requestResponse) {
                showProgress(false);
                pickQrLayout.setVisibility(View.GONE);
                Intent intent = new Intent(ActQR.this, ActAddNewQR.class);
                intent.putExtra("qr", requestResponse.toString());
                startActivityForResult(intent, REQUEST_ADD_QR);
            }
        }, app).execute();
    }

    /**
     * Pager contents in tab order; filled only by setupTabs and read by QrPagerAdapter and the
     * REQUEST_ADD_QR branch.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private File picturesDir;

    /**
     * The crop screen returns to this activity under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri sourceUri) {
        CropImage.of(sourceUri).start(this);
    }

    /**
     * imageName is reset on each pick in checkPermissionsAndPick; imageUri is set only by
     * openCamera and parsed back in onActivityResult.
     */
    private String imageUri, imageName;

    private File tempImageFile;

    /**
     * The app-specific external Pictures folder holds both camera temp files and compressed
     * output.
     */
    private String getPicturesDirPath() {
        String folderName = Environment.DIRECTORY_PICTURES;
        String pictureDir = "" + getExternalFilesDir(folderName);
        File file = new File(pictureDir);
        return file.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
