/*
 * A screen for a business account's QR instrument that lets the user switch the instrument on or
 * off, save or share its image, and reveal the full account number. Each onResume calls
 * fetchQrCode, which stores the first instrument returned in qrResponse, sets the image and the
 * switch from its enabled flag, and opens the generator screen when the account has no instrument.
 * The switch listener is attached only after a fetch. It sends every change through a confirmation
 * dialog whose Yes button calls enableQr or disableQr, which change the view and PUT the new
 * status. qrBitmap holds the decoded image that is shown, saved and shared.
 */
package com.dorbetor.mobile.ui.sme;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.BankAccountNumber;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.serverentity.PaymentResponse;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.models.sme.GenerateQrResponse;
import com.dorbetor.mobile.models.sme.InstrumentStatusChange;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONArray;

import kotlin.Unit;

import app.ui.alert.MessageType;

import account.AccountHelper;

public class ActManageQr extends ActCommon {

    ImageView qrImageView;
    SwitchCompat qrSwitch;
    ImageView downloadButton;
    ImageView shareButton;
    ImageView eyeIcon;
    TextView accountNameText, accountNumberText;
    RelativeLayout qrLayout;
    LinearLayout shareDownloadLayout;

    /**
     * Set only when an image is decoded. Until then, saving writes nothing and sharing has no
     * bitmap to compress.
     */
    public Bitmap qrBitmap;
    /**
     * The fetched instrument. Its id is part of the status URL, and its account number is restored
     * when the eye is toggled off.
     */
    GenerateQrResponse qrResponse;
    BusinessAccount businessAccount;
    boolean loaded = true;
    /**
     * While true, the switch listener opens the confirmation dialog. The dialog's No button sets
     * it to false so that the listener skips the revert it causes.
     */
    boolean suppressSwitchListener = true;

    /**
     * enable is "Y" or "N". qrResponse must already hold a fetched instrument, because its id
     * completes the URL, for example <accounts url>/<account id>/instruments/<instrument
     * id>/status.
     */
    private void updateInstrumentStatus(String enable) {
        InstrumentStatusChange request = new InstrumentStatusChange();
        request.setEnabled(enable);

        String url = app.getSettings().getBusinessAccountsUrl() + "/"
                + businessAccount.getId() + "/instruments/"
                + qrResponse.getId() + "/status";

        String authToken = AccountHelper.getSettingValue(ActManageQr.this);

        showProgress(true);
        app.getApiClient(ActManageQr.this).put(request, url, authToken, (responseString, responseCode) -> {
            showProgress(false);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                Gson gson = new Gson();
                final IpayResponseObject responseObj = gson.fromJson(responseString, IpayResponseObject.class);
                // On success the message shown comes from the server's PaymentResponse. Every
                // failure shows the same generic error and leaves the view changes made by
                // enableQr or disableQr in place.
                if (ResponseCode.success.matches(responseObj.getResponseCode())) {
                    final PaymentResponse paymentResponse = gson.fromJson(responseObj.getResponseObject().toString(), PaymentResponse.class);
                    showMessage(getString(R.string.success), paymentResponse.getMessage(), MessageType.SUCCESS, getString(R.string.close));
                    return;
                }

                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

                return;
            }

            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

        }, RequestPriority.NORMAL);
    }

    /**
     * Hides save and share, shows the placeholder layout and image, and then sends "N" without
     * waiting for the server before changing the view.
     */
    private void disableQr() {
        shareDownloadLayout.setVisibility(View.GONE);
        qrLayout.setVisibility(View.VISIBLE);
        qrImageView.setImageDrawable(getDrawable(R.drawable.qr));

        // send request to backend for disabling
        updateInstrumentStatus("N");
    }

    /**
     * Mirrors disableQr: it restores the share and download row and hides the placeholder before
     * sending "Y".
     */
    private void enableQr() {
        shareDownloadLayout.setVisibility(View.VISIBLE);
        qrLayout.setVisibility(View.GONE);
        // A QR loaded turned off was never decoded, and disableQr put the placeholder in its view.
        byte[] decodedString = Base64.decode(qrResponse.getQrImage(), Base64.DEFAULT);
        // Decoding again here also refreshes qrBitmap, so download and share use this image.
        qrBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        qrImageView.setImageBitmap(qrBitmap);

        updateInstrumentStatus("Y");
    }

    /**
     * Called from onResume on every return to the screen, so a QR created on the generator screen
     * shows up when that screen finishes.
     */
    private void fetchQrCode() {
        final String url = app.getSettings().getBusinessInstrumentsUrl(String.valueOf(businessAccount.getId()));
        String authToken = AccountHelper.getSettingValue(ActManageQr.this);

        showProgress(true);
        app.getApiClient(ActManageQr.this).get(null, url, authToken, (responseString, responseCode) -> {
            showProgress(false);

            Gson gson = new Gson();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    IpayResponseArray resp = gson.fromJson(responseString, IpayResponseArray.class);
                    // The response object is re-serialised and parsed as a JSONArray. A parse
                    // failure, or any other exception raised in this block, is handled by the
                    // catch below as a server error.
                    JSONArray jsonArray = new JSONArray(resp.getResponseObject().toString());

                    if (jsonArray.length() > 0) {
                        // Only the first instrument in the list is used; any others are ignored.
                        qrResponse = gson.fromJson(jsonArray.get(0).toString(), GenerateQrResponse.class);

                        // The enabled flag is compared ignoring case, so "y" also counts as
                        // enabled.
                        if("Y".equalsIgnoreCase(qrResponse.getEnabled())){
                            // display the qr code
                            shareDownloadLayout.setVisibility(View.VISIBLE);
                            byte[] decodedString = Base64.decode(qrResponse.getQrImage(), Base64.DEFAULT);
                            qrBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            qrImageView.setImageBitmap(qrBitmap);

                            accountNameText.setText(qrResponse.getAccountNickname());
                            accountNumberText.setText(qrResponse.getAccountNo());
                            qrSwitch.setChecked(true);
                        } else {
                            // hide it
                            shareDownloadLayout.setVisibility(View.GONE);
                            // Unlike disableQr, this branch also hides the placeholder layout, so
                            // nothing is shown in place of the QR.
                            qrLayout.setVisibility(View.GONE);
                            qrSwitch.setChecked(false);
                        }

                    } else {
                        // Inside the lambda, this is still the activity. This screen stays
                        // underneath the generator, which is launched with the same account.
                        Intent generateQrIntent = new Intent(this, ActGenerateSmeQrCode.class);
                        generateQrIntent.putExtra("businessAccount", businessAccount);
                        startActivity(generateQrIntent);
                    }
                    // Runs for both a found and an empty list. Because it comes after setChecked,
                    // the switch position set by the first fetch does not open the confirmation
                    // dialog.
                    bindSwitchListener();

                } catch (Exception e) {
                    // As on the other paths, the error is unwrapped from the response object.
                    final IpayResponseObject errRes = gson.fromJson(responseString, IpayResponseObject.class);
                    final IpayError error = gson.fromJson(errRes.getResponseObject().toString(), IpayError.class);
                    if ("504".equalsIgnoreCase(error.getErrorCode())) {
                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else if (error.getErrorMessage() != null) {
                        showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
                return;
            }

            // A non-200 status shows an info dialog without reading the body.
            showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, 1057, getString(R.string.close));
        });
    }

    /**
     * Writes the image to a fixed name under the external cache, replacing the previous share, and
     * passes it to other apps as a content URI rather than a file path.
     */
    private void shareQrImage(Bitmap image) {
        File imagePath = new File(this.getExternalCacheDir(), "my_images/");
        imagePath.mkdirs();
        File file = new File(imagePath, "business_qr.png");

        FileOutputStream fOut = null;

        try {
            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // FileProvider only builds the URI if the app declares a provider with this
        // package-name-plus-".provider" authority whose paths cover this cache folder; otherwise
        // getUriForFile throws.
        Uri phototUri = FileProvider.getUriForFile(this,
                this.getPackageName() + ".provider", file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the receiving app read access to the content URI for this share.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.putExtra(Intent.EXTRA_STREAM, phototUri);
        shareIntent.setType("image/png");

        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * enable is the position the user has just moved the switch to, and the switch already shows
     * it while the dialog is open.
     */
    private void showToggleConfirmDialog(boolean enable) {
        final Dialog dialog = new Dialog(this);
        // Touching outside the dialog does not close it, so the user must answer Yes or No.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.bank_acc_change_dialog);

        TextView msgTv = dialog.findViewById(R.id.tvMsg);
        TextView noBtn = dialog.findViewById(R.id.btnNo);
        TextView yesBtn = dialog.findViewById(R.id.btnYes);

        if(enable) {
            msgTv.setText(getString(R.string.qr_enable_confirm_dialog));
        } else {
            msgTv.setText(getString(R.string.qr_disable_confirm_dialog));
        }
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                suppressSwitchListener = false;
                // Example: the user turns the switch on and taps No. suppressSwitchListener
                // becomes false, setChecked(false) fires the listener, and the listener only
                // resets the flag to true instead of opening another dialog.
                qrSwitch.setChecked(!enable);
            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yes keeps the switch where the user put it and applies that state to the view
                // and the server.
                if(enable) {
                    enableQr();
                } else {
                    disableQr();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            // Only the left icon closes the screen, and the method returns true for every view.
            finish();
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manage_qr);
        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.manage_qr_code));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    // The toolbar's back button uses the same path as the system back key.
                    onBackPressed();
                    return null;
                }
            });
        }

        // Read before any request is made, since every URL in this screen is built from this
        // account.
        businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");

        qrImageView = findViewById(R.id.ivQr);
        accountNameText = findViewById(R.id.tvAccName);
        accountNumberText = findViewById(R.id.tvAccNumber);
        qrSwitch = findViewById(R.id.switchQr);
        downloadButton = findViewById(R.id.btnDownload);
        shareButton = findViewById(R.id.btnShare);
        qrLayout = findViewById(R.id.lytQr);
        shareDownloadLayout = findViewById(R.id.lytShareDownload);
        eyeIcon = findViewById(R.id.ivEye);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An IOException from writing the file is only printed, and the user sees no
                    // message about it.
                    saveQrImage(qrBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQrImage(qrBitmap);
            }
        });

        // whether the full account number is currently shown
        final boolean[] eyeToggled = {false};
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!eyeToggled[0]) {
                    // The full number is requested from the account number URL with the upid
                    // appended. The icon and the flag change only when the server confirms
                    // success.
                    String url = app.getSettings().getAccountNumberUrl() + businessAccount.getUpid();
                    String authToken = AccountHelper.getSettingValue(ActManageQr.this);
                    showProgress(true);
                    app.getApiClient(ActManageQr.this).get(null, url, authToken, (responseString, responseCode) -> {
                        showProgress(false);

                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            Gson gson = new Gson();
                            final IpayResponseObject responseObj = gson.fromJson(responseString, IpayResponseObject.class);
                            if (ResponseCode.success.matches(responseObj.getResponseCode())) {
                                final BankAccountNumber bankAccountNumber = gson.fromJson(
                                        responseObj.getResponseObject().toString(),
                                        BankAccountNumber.class
                                );
                                accountNumberText.setText(bankAccountNumber.getBankAccount());
                                eyeIcon.setImageDrawable(getDrawable(R.drawable.ic_sme_eye_open));
                                eyeToggled[0] = true;
                            } else {
                                final IpayError error = gson.fromJson(responseObj.getResponseObject().toString(), IpayError.class);
                                // As with the fetch, an error code of "504" inside a 200 response
                                // is reported as lost connectivity.
                                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (error.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    });
                } else {
                    // Toggling back restores the account number from qrResponse, or clears it when
                    // the fetch has not loaded one.
                    accountNumberText.setText(qrResponse != null ? qrResponse.getAccountNo() : null);
                    eyeIcon.setImageDrawable(getDrawable(R.drawable.ic_sme_eye_closed));
                    eyeToggled[0] = false;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        downloadButton.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "download")));
        shareButton.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "share")));

        // The QR is fetched again on every resume, so the screen shows the current server state
        // after returning from other screens.
        loaded = true;
        fetchQrCode();
    }

    /**
     * Saves under the app's external pictures folder with the current time in milliseconds as the
     * file name, so each save creates a new file.
     */
    public void saveQrImage(Bitmap image) throws IOException {
        String root = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() + ".png";
        File myDir = new File(root);

        if (image != null) {
            FileOutputStream out = new FileOutputStream(myDir);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        }

        Toast.makeText(ActManageQr.this, "QR code downloaded to - " + root, Toast.LENGTH_LONG).show();
    }

    private void bindSwitchListener() {
        // Replaces any earlier listener, so repeated fetches still leave only one handler
        // attached.
        qrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(suppressSwitchListener) {
                    showToggleConfirmDialog(isChecked);
                } else {
                    suppressSwitchListener = true;
                }
            }
        });
    }

    /**
     * This only delegates to the default behaviour, which closes the screen. It differs from
     * ActGenerateSmeQrCode, which reopens the settings screen on back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
