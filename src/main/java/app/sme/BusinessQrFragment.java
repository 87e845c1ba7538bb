/*
 * Shows a business QR code and lets the user save it to storage or share it as a PNG. Each
 * onResume picks a path. A profile in status "I" shows only the contact message. A check_acc of
 * "N" builds a request from the arguments and calls loadQr, which either posts for a new code or
 * fetches the stored one. Any other value, including null, fetches the business accounts and shows
 * an empty state, the single account's QR, or a list. The network callbacks set qrBitmap, which
 * the download and share buttons read, so both do nothing until a load has set it.
 */
package app.sme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.sme.BusinessAccountResponse;
import com.dorbetor.mobile.models.sme.GenerateQrRequest;
import com.dorbetor.mobile.models.sme.GenerateQrResponse;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.contact_ipay.ActSubmitContactDetails;
import com.dorbetor.mobile.ui.feedback.ActCustomerFeedback;
import com.dorbetor.mobile.ui.sme.ActBusinessQr;

import app.network.ResponseListener;
import account.AccountHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

public class BusinessQrFragment extends Fragment{

    TextView descriptionText, businessNameText, messageText;
    ImageView qrImage, businessLogo;
    ImageView downloadButton, shareButton;
    ActCommon activity;
    /**
     * checkAccount is replaced from the "check_acc" argument in onCreateView. businessAccountId
     * comes from the "busAccId" argument or from the single listed account, and is built into the
     * QR URL.
     */
    String checkAccount = "N", businessAccountId;
    LinearLayout qrLayout, supportLayout, mobileContactLayout, emailContactLayout, feedbackLayout, logoLayout, shareDownloadLayout;
    RecyclerView accountsList;
    RelativeLayout emptyLayout, contactIpayLayout;
    /**
     * Built only on the check_acc "N" path; generateQr posts it as the request body.
     */
    GenerateQrRequest qrRequest;
    /**
     * Set by both QR load callbacks. It stays null if the server's image bytes do not decode,
     * because BitmapFactory returns null for them.
     */
    public Bitmap qrBitmap;
    /**
     * singleAccountLoaded marks that the header was already filled from a one-account list, so
     * loadQrForAccount must not overwrite it from the arguments. accountBlocked carries the status
     * check from onResume to setUserVisibleHint.
     */
    boolean singleAccountLoaded = false, accountBlocked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_business_qr, container, false);
        descriptionText = (TextView) view.findViewById(R.id.tvDescription);
        qrImage = (ImageView) view.findViewById(R.id.ivQr);
        qrLayout = (LinearLayout) view.findViewById(R.id.lytQr);
        accountsList = (RecyclerView) view.findViewById(R.id.lvAccounts);
        businessLogo = (ImageView) view.findViewById(R.id.ivBusinessLogo);
        businessNameText = (TextView) view.findViewById(R.id.tvBusinessName);
        downloadButton = (ImageView) view.findViewById(R.id.btnDownload);
        shareButton = (ImageView) view.findViewById(R.id.btnShare);
        supportLayout = (LinearLayout) view.findViewById(R.id.lytSupport);
        logoLayout = (LinearLayout) view.findViewById(R.id.lytLogo);
        shareDownloadLayout = (LinearLayout) view.findViewById(R.id.lytShareDownload);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty);
        contactIpayLayout = (RelativeLayout) view.findViewById(R.id.lytContactIpay);
        messageText = (TextView) view.findViewById(R.id.tvMsg);
        mobileContactLayout = (LinearLayout) view.findViewById(R.id.lytContactByMobile);
        emailContactLayout = (LinearLayout) view.findViewById(R.id.lytContactByEmail);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.lytLeaveFeedBack);
        // The host must be an ActCommon, or this cast throws. Its app, progress, dialog and dial
        // helpers are used throughout.
        activity = (ActCommon) getActivity();
        // Arguments are required here; a missing Bundle throws before any view is wired.
        checkAccount = getArguments().getString("check_acc");
        Log.e("SME-check_acc", checkAccount);

        supportLayout.setVisibility(View.VISIBLE);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A write failure is only printed, so the user then sees no toast.
                    downloadQr(qrBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQr(qrBitmap);
            }
        });

        mobileContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dialPhone();
            }
        });

        emailContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActSubmitContactDetails.class);
                startActivity(intent);
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActCustomerFeedback.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Icons are looked up by resource name through the activity's getResourceId on every
        // resume.
        downloadButton.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "download")));
        shareButton.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "share")));
        // Cleared on each resume so the flag reflects only the latest profile status.
        accountBlocked = false;

        // A business account in status "I" stops all loading. The message itself is shown here if
        // the fragment is already visible, otherwise once it becomes visible, in setUserVisibleHint.
        if("I".equalsIgnoreCase(activity.app.getSettings().getUserProfile().getBusinessAccountStatus())){
            accountBlocked = true;
            if (getUserVisibleHint()) {
                showBlockedMessage("your_biz_acc_blocked");
            }
        } else {
            if ("N".equalsIgnoreCase(checkAccount)) {
                shareDownloadLayout.setVisibility(View.GONE);

                try {
                    // Bundle.getString returns null for a missing key rather than throwing. A
                    // missing "busAccId" therefore leaves the id null, and the fallback in the
                    // catch runs only if the read itself fails.
                    businessAccountId = getArguments().getString("busAccId");
                } catch (Exception ex) {
                    businessAccountId = null;
                }

                qrRequest = new GenerateQrRequest();

                try {
                    // As with the id, a missing "amount" sets null; the "" fallback applies only
                    // when reading throws.
                    qrRequest.setAmount(getArguments().getString("amount"));
                } catch (Exception ex) {
                    qrRequest.setAmount("");
                }

                try {
                    qrRequest.setUpid(getArguments().getString("upid"));
                } catch (Exception ex) {
                    qrRequest.setUpid("");
                }

                qrRequest.setInstrumentType("QR");

                loadQr();
            } else {
                loadBusinessAccounts();
            }
        }
    }

    /**
     * Writes the QR as a PNG to app-specific external storage, named with the current millisecond
     * time, e.g. 1700000000000.png. The toast shows only when a bitmap was written.
     */
    public void downloadQr(Bitmap bitmap) throws IOException {
        String path = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) +
                "/" + System.currentTimeMillis() + ".png";
        File imageFile = new File(path);
        if (bitmap != null) {
            FileOutputStream fopS = new FileOutputStream(imageFile);
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fopS);
            fopS.flush();
            fopS.close();
            Toast.makeText(activity, "QR code downloaded to - "+ path, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the QR panel instead of the account list and sets the action bar title. A task of
     * "GENERATE" posts for a new code. "UPDATE", any other value and a missing task all fetch the
     * stored code. Exceptions are only printed.
     */
    public void loadQr(){
        qrLayout.setVisibility(View.VISIBLE);
        accountsList.setVisibility(View.GONE);
        activity.setupActionBar(getResources().getString(R.string.qr_code), R.drawable.back, true, 0, false);

        try{
            if("GENERATE".equalsIgnoreCase(getArguments().getString("task"))){
                generateQr();
            } else if("UPDATE".equalsIgnoreCase(getArguments().getString("task"))){
                loadQrForAccount();
            } else {
                loadQrForAccount();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Posts qrRequest to the QR URL for businessAccountId, along with the stored account setting
     * value. The reply is a single wrapped object: code "000" carries a base64 image, and any
     * other code carries an error object.
     */
    private void generateQr(){

        String getQRUrl = activity.app.getSettings().getBusinessQrUrl(businessAccountId);
        String acc = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);

        final ResponseListener cl = new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);
                Gson gson = new Gson();
                if (responseCode == 200) {
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    String resCode = ipayResponse.getResponseCode();
                    if (resCode.equals("000")) {
                        GenerateQrResponse generateQrResponse = gson.fromJson(ipayResponse.getResponseObject(), GenerateQrResponse.class);
                        // Base64.DEFAULT tolerates line breaks in the encoded image text.
                        byte[] decodedString = Base64.decode(generateQrResponse.getQrImage(), Base64.DEFAULT);
                        qrBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        qrImage.setImageBitmap(qrBitmap);

                        try {
                            // A missing "amount" argument gets the success text; when an amount
                            // was passed, the description is hidden instead.
                            if(getArguments().getString("amount") == null) {
                                descriptionText.setText(getString(R.string.your_qr_has_been_successfuly_created));
                            } else {
                                descriptionText.setVisibility(View.GONE);
                            }
                        } catch (Exception ex){
                            descriptionText.setText(getString(R.string.your_qr_has_been_successfuly_created));
                        }
                    } else {
                        try {
                            // The wrapped object is parsed as an error. Error code "504" opens the
                            // connection dialog, a non-null message is shown as given, and
                            // otherwise a generic server error appears. A parse failure is only
                            // printed, and no message is shown.
                            IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                            if("504".equalsIgnoreCase(error.getErrorCode())) {
                                activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                        app.ui.alert.MessageType.CONNECTION, 1012, getString(R.string.close));
                            } else if(error.getErrorMessage() != null){
                                activity.showMessage(getString(R.string.error), error.getErrorMessage(), app.ui.alert.MessageType.ERROR,
                                        getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                        app.ui.alert.MessageType.ERROR, getString(R.string.close));
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // Any HTTP status other than 200 gets the generic server error dialog.
                    activity.showInfoDialog(getString(R.string.error), getString(R.string.error_server),
                            app.ui.alert.MessageType.ERROR, 1057, getString(R.string.close));
                }
            }
        };

        activity.app.getApiClient(activity).post(qrRequest, getQRUrl, acc, cl, api.RequestPriority.NORMAL);
    }

    /**
     * Fetches all business accounts, drops those in status "D", and branches on how many remain.
     */
    private void loadBusinessAccounts(){
        String getAccUrl = activity.app.getSettings().getBusinessAccountsUrl();
        String acc = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);

        ResponseListener cl = new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);
                // Other HTTP statuses only hide the progress indicator here, while both QR loaders
                // show a server-error dialog.
                if (responseCode == 200) {
                    Gson gson = new Gson();
                    ArrayList<BusinessAccountResponse> activeAccounts = new ArrayList<>();
                    try {
                        IpayResponseArray acctRes = gson.fromJson(response, IpayResponseArray.class);
                        // The wrapped array is turned back into JSON text so that each element can
                        // be read by Gson on its own.
                        JSONArray accounts = new JSONArray(acctRes.getResponseObject().toString());
                        BusinessAccountResponse callRes;
                        for(int i=0; i<accounts.length(); i++){
                            callRes = gson.fromJson(accounts.get(i).toString(), BusinessAccountResponse.class);
                            // The comparison ignores case, and an account with a null status is
                            // kept.
                            if(!"D".equalsIgnoreCase(callRes.getStatus())) {
                                activeAccounts.add(callRes);
                            }
                        }

                        // Example: accounts with statuses "D" and "I" leave one kept account in
                        // status "I", so only the blocked message shows. Accounts with statuses
                        // "D", "D" leave none, and the empty layout shows. Two or more kept
                        // accounts are listed.
                        if(activeAccounts.size() == 0){
                            emptyLayout.setVisibility(View.VISIBLE);
                            qrLayout.setVisibility(View.GONE);
                            accountsList.setVisibility(View.GONE);
                        } else if(activeAccounts.size() == 1){
                            if("I".equalsIgnoreCase(activeAccounts.get(0).getStatus())) {
                                // Only the contact layout and message change; the QR panel keeps
                                // its current visibility.
                                showBlockedMessage("selected_biz_account_blocked");
                            } else {
                                logoLayout.setVisibility(View.VISIBLE);
                                // loadQr builds its URL from this id, so it must be set before
                                // that call.
                                businessAccountId = String.valueOf(activeAccounts.get(0).getId());
                                if(activeAccounts.get(0).getBusinessLogo() != null){
                                    Glide.with(activity).load(activeAccounts.get(0).getBusinessLogo()).into(businessLogo);
                                } else {
                                    // Accounts without a logo URL get a placeholder resolved by
                                    // resource name.
                                    businessLogo.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "sme_merchant")));
                                }
                                businessNameText.setText(activeAccounts.get(0).getBusinessName());
                                shareDownloadLayout.setVisibility(View.VISIBLE);
                                // Set before loadQr so the stored-QR callback leaves this header
                                // alone.
                                singleAccountLoaded = true;
                                // The QR source still follows the "task" argument, which this
                                // fragment may not have received.
                                loadQr();
                            }
                        } else {
                            qrLayout.setVisibility(View.GONE);
                            accountsList.setVisibility(View.VISIBLE);

                            // Two or more accounts: the adapter gets the kept accounts,
                            // ActBusinessQr as its target and the "BusinessQr" tag, and the list
                            // replaces the QR panel.
                            BusinessAccountAdapter adapter = new BusinessAccountAdapter(activeAccounts, activity, ActBusinessQr.class, "BusinessQr");
                            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                            accountsList.setLayoutManager(layoutManager);
                            accountsList.setAdapter(adapter);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();

                        // If the body could not be read as an account array, it is read again as a
                        // single wrapped error object and handled the same way as in the other
                        // loaders.
                        IpayResponseObject alRes = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(alRes.getResponseObject().toString(), IpayError.class);

                        if("504".equalsIgnoreCase(error.getErrorCode())){
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    app.ui.alert.MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if(error.getErrorMessage() != null){
                            activity.showMessage(getString(R.string.error), error.getErrorMessage(), app.ui.alert.MessageType.ERROR,
                                    getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                    app.ui.alert.MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
            }
        };

        // This GET has no request body; the account setting value travels with it, as in the QR
        // calls.
        activity.app.getApiClient(activity).get(null, getAccUrl, acc, cl);
    }

    /**
     * Fetches the stored QR for businessAccountId. The reply wraps an array, and only its first
     * element is used.
     */
    private void loadQrForAccount(){
        String getQRUrl = activity.app.getSettings().getBusinessQrUrl(businessAccountId);
        String acc = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);

        ResponseListener cl = new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);
                Gson gson = new Gson();
                if (responseCode == 200) {
                    try {
                        IpayResponseArray generateQrResponseArray = gson.fromJson(response, IpayResponseArray.class);
                        JSONArray qrData = new JSONArray(generateQrResponseArray.getResponseObject().toString());
                        // An empty array leaves the image, the buttons and the header unchanged.
                        if(qrData.length() > 0) {
                            GenerateQrResponse generateQrResponse = gson.fromJson(qrData.get(0).toString(), GenerateQrResponse.class);
                            // Only an entry with enabled "Y" shows an image and reveals the share
                            // and download row. The header below is filled either way.
                            if("Y".equalsIgnoreCase(generateQrResponse.getEnabled())){
                                byte[] decodedString = Base64.decode(generateQrResponse.getQrImage(), Base64.DEFAULT);
                                qrBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                qrImage.setImageBitmap(qrBitmap);
                                shareDownloadLayout.setVisibility(View.VISIBLE);
                            }

                            if(!singleAccountLoaded) {
                                logoLayout.setVisibility(View.VISIBLE);
                                // Logo and name come from the "logo" and "name" arguments; a
                                // missing logo falls back to a fixed drawable.
                                if (getArguments().getString("logo") != null) {
                                    Glide.with(activity).load(getArguments().getString("logo")).into(businessLogo);
                                } else {
                                    businessLogo.setImageDrawable(activity.getDrawable(R.drawable.ic_sme_business_logo));
                                }
                                businessNameText.setText(getArguments().getString("name"));
                            }
                        }
                    } catch (Exception ex) {
                        // As in the other handlers, the IpayError is unwrapped from a response
                        // object.
                        IpayResponseObject errRes = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(errRes.getResponseObject().toString(), IpayError.class);

                        if("504".equalsIgnoreCase(error.getErrorCode())){
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    app.ui.alert.MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if(error.getErrorMessage() != null){
                            activity.showMessage(getString(R.string.error), error.getErrorMessage(), app.ui.alert.MessageType.ERROR,
                                    getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                    app.ui.alert.MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    activity.showInfoDialog(getString(R.string.error), getString(R.string.error_server),
                            app.ui.alert.MessageType.ERROR, 1057, getString(R.string.close));
                }
            }
        };

        activity.app.getApiClient(activity).get(null, getQRUrl, acc, cl);
    }

    /**
     * Each share overwrites business_qr.png under the external cache's my_images folder, so only
     * the latest QR is kept there.
     */
    private void shareQr(Bitmap bitmap){
        // nothing to share until a QR image has been loaded
        if (bitmap == null) {
            return;
        }
        File imagePath = new File(activity.getExternalCacheDir(), "my_images/");
        // Creates the folder on the first share; later calls find it already present.
        imagePath.mkdirs();
        File newFile = new File(imagePath, "business_qr.png");

        try
        {
            // A write failure is only printed, and the share still goes ahead with whatever file
            // is already at that path.
            FileOutputStream stream = new FileOutputStream(newFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // The authority is the package name plus ".provider"; it must match a FileProvider
        // declared for this app, or this call throws.
        Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", newFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The read grant lets the chosen app open the content URI without storage permission.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.setType("image/png");
        // The chooser lists every app that accepts an image/png stream.
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Paging containers call this when the page's visibility changes. Checking isResumed means
     * onResume has already set accountBlocked and the views exist, so the message appears when a
     * blocked page is swiped into view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && accountBlocked) {
            showBlockedMessage("your_biz_acc_blocked");
        }
    }

    /**
     * Always reveals the contact layout. The reason key picks the text, and an unknown key leaves
     * the previous text in place.
     */
    private void showBlockedMessage(String reason) {
        contactIpayLayout.setVisibility(View.VISIBLE);
        switch (reason) {
            case "selected_biz_account_blocked":
                messageText.setText(getString(R.string.selected_bus_acc_blocked_contact_ipay));
                break;
            case "your_biz_acc_blocked":
                messageText.setText(getString(R.string.bus_acc_blocked_contact_ipay));
                break;
        }
    }
}
