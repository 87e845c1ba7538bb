/*
 * Drives the CRIB screen inside an ActCrib host. On creation it binds the views, wires the buttons
 * and fetches the user's CRIB status. The parsed CRIBResponse then decides which of three panels
 * is visible: external registration, application status, or reports. Only when the report panel is
 * chosen is a second request made for report types, whose list feeds a RecyclerView adapter
 * together with the same CRIBResponse. The cribResponse field is the state shared by the response
 * callbacks, the next button and checkKycAndProceed; it stays null until a status call parses, and
 * the button handlers fall back to reloading the status when it can't be used. onResume reapplies
 * theme-dependent backgrounds, bullets and text colors each time the fragment resumes.
 */
package app.crib.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.crib.CRIBResponse;
import com.dorbetor.mobile.models.crib.CribReportType;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.crib.ActCrib;
import com.dorbetor.mobile.ui.crib.ActCribApplicationDetails;
import com.dorbetor.mobile.ui.crib.ActCribDetails;
import com.dorbetor.mobile.ui.crib.ActCribRegisterNICPhoto;

import java.util.ArrayList;

import org.json.JSONArray;

import app.network.ResponseListener;
import app.payment.feature.IpayFeature2;
import app.ui.alert.MessageType;
import account.AccountHelper;

public class CribReportFragment extends Fragment {
    /**
     * Set in onCreateView from getActivity and null before that, so none of the methods here can
     * run before the view is created.
     */
    ActCrib activity;
    ArrayList<CribReportType> reportTypes;
    CribReportTypeAdapter reportAdapter;
    RecyclerView reportList;
    RelativeLayout emptyLayout;
    ImageView aboutButton, aboutButton2, statusImage, bulletImage1, bulletImage2, bulletImage3, bulletImage4, bulletImage5, bulletImage6, bulletImage7;
    LinearLayout personalLayout, externalLayout, applicationStatusLayout, reportLayout, statusLayout, scoreReportLayout, reportGenerateLayout;
    Button nextButton, personalRequestButton, externalRegisterButton;
    TextView messageText, statusText, cribInfoText, scoreReportTitle, reportGenerationTitle, pointText1, pointText2, pointText3, pointText4, pointText5, pointText6, pointText7;
    /**
     * Null until loadCribStatus parses a 200 response. It is passed to the report adapter, read by
     * the next button and by checkKycAndProceed, and sent as an extra to the screens they open.
     */
    public CRIBResponse cribResponse;

    /**
     * Requests report types from the CRIB base URL plus /reportTypes for the current profile and
     * fills reportList. Called only from loadCribStatus once the report panel is shown, so
     * cribResponse is already set when it is handed to the adapter.
     */
    private void loadReportTypes() {
        String url = activity.app.getSettings().getCribUrl() + "/reportTypes";
        String profileId = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, profileId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                // Progress is hidden first for every status code, so none of the error paths below
                // leaves a spinner on screen.
                activity.showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray ipayResponse = gson.fromJson(response, IpayResponseArray.class);
                        // A new list replaces any earlier one, so a repeated load doesn't append
                        // duplicates; the adapter and layout manager are also rebuilt each time.
                        reportTypes = new ArrayList<>();
                        // The response object is turned back into a string and reparsed as a
                        // JSONArray so each element can be mapped to CribReportType. Example:
                        // three elements give three entries and hide the empty view; zero elements
                        // show the empty view and leave any earlier adapter in place.
                        JSONArray jsonArray = new JSONArray(ipayResponse.getResponseObject().toString());
                        if (jsonArray.length() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CribReportType info = gson.fromJson(jsonArray.get(i).toString(), CribReportType.class);
                                reportTypes.add(info);
                            }
                            reportAdapter = new CribReportTypeAdapter(activity, reportTypes, cribResponse);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                            reportList.setLayoutManager(layoutManager);
                            reportList.setAdapter(reportAdapter);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or mapping rereads the body as an IpayError.
                        // Error code 504 gets the connection dialog, a server message is shown as
                        // it is, and anything else gets the generic server error.
                        IpayError ipayError = IpayError.fromResponse(response);
                        if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (ipayError != null && ipayError.getErrorMessage() != null) {
                            activity.showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // A non-200 status shows the generic server error without reading the body.
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Fetches the CRIB status from the base CRIB URL for the current profile, stores it in
     * cribResponse and picks the panel to show. Called when the view is created, and again from
     * the next button and checkKycAndProceed when cribResponse can't be used.
     */
    private void loadCribStatus(){
        String url = activity.app.getSettings().getCribUrl();
        String profileId = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, profileId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                activity.showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();

                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);


                    try {
                        // Once this parse succeeds, the field keeps the new value even if a later
                        // check in this block throws.
                        cribResponse = gson.fromJson(ipayResponse.getResponseObject(), CRIBResponse.class);

                        // KYC mode passes on its own; EKYC passes only with status A. Any other
                        // mode or status goes to the else below and shows the external
                        // registration panel. Example: mode EKYC with status P shows the external
                        // panel.
                        if("KYC".equalsIgnoreCase(cribResponse.getKycEkycDetails().getKycMode()) || ("EKYC".equalsIgnoreCase(cribResponse.getKycEkycDetails().getKycMode()) && "A".equalsIgnoreCase(cribResponse.getKycEkycDetails().getStatus()))) {

                            // isExist N is tested before the registration details are read, so
                            // with N the external registration panel is shown whatever the
                            // registration status holds.
                            if("N".equalsIgnoreCase(cribResponse.getIsExist())) {

                                externalLayout.setVisibility(View.VISIBLE);
                                reportLayout.setVisibility(View.GONE);
                                applicationStatusLayout.setVisibility(View.GONE);

                            }else if("R".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus()) || "P".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus()) ||
                                    ("A".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus()) && "Y".equalsIgnoreCase(cribResponse.getInitialRegister()))) {

                                // Statuses R and P always show the application status panel;
                                // status A shows it only when initialRegister is Y. Example:
                                // status A with initialRegister N skips this branch and goes to
                                // the report panel.
                                externalLayout.setVisibility(View.GONE);
                                reportLayout.setVisibility(View.GONE);
                                applicationStatusLayout.setVisibility(View.VISIBLE);

                                // This inner try sends a failure while reading the registration
                                // status to the pending display in its catch, not to the outer
                                // error dialogs.
                                try {
                                    if("A".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())) {


                                        statusLayout.setVisibility(View.GONE);
                                        // The span starts at the prefix length, which is the index
                                        // of the joining space, so the space and the status word
                                        // are colored. Example: a 20-character prefix colors from
                                        // index 20 to the end.
                                        SpannableString message = new SpannableString(getString(R.string.crib_submitted_has_been)+" "+getString(R.string.approved));
                                        message.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_green)), getString(R.string.crib_submitted_has_been).length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        messageText.setText(message);
                                        // approved status icon
                                        statusImage.setImageDrawable(activity.getDrawable(R.drawable.ic_tick));
                                        // The label in each branch matches the screen the next
                                        // button opens for the same status: A goes to ActCrib, P
                                        // to ActCribApplicationDetails, R to
                                        // ActCribRegisterNICPhoto.
                                        nextButton.setText(getString(R.string.err_continue));

                                    }else if("P".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())){

                                        // Pending keeps statusLayout visible so the orange status
                                        // word shows in its own view, unlike A and R, which put
                                        // the status word into messageText.
                                        statusLayout.setVisibility(View.VISIBLE);
                                        messageText.setText(getString(R.string.crib_submitted));
                                        statusText.setText(getString(R.string.pending));
                                        statusText.setTextColor(getResources().getColor(R.color.orange));
                                        // pending status icon
                                        statusImage.setImageDrawable(activity.getDrawable(R.drawable.ic_time));
                                        nextButton.setText(getString(R.string.view_application));

                                    }else if("R".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())){

                                        statusLayout.setVisibility(View.GONE);
                                        SpannableString message = new SpannableString(getString(R.string.crib_submitted_has_been)+" "+getString(R.string.rejected));
                                        message.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_red)), getString(R.string.crib_submitted_has_been).length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        messageText.setText(message);
                                        // rejected status icon
                                        statusImage.setImageDrawable(activity.getDrawable(R.drawable.ic_cross));
                                        nextButton.setText(getString(R.string.resubmit));
                                    }
                                }catch (Exception e){
                                    // The fallback is the same display as the P branch.
                                    statusLayout.setVisibility(View.VISIBLE);
                                    messageText.setText(getString(R.string.crib_submitted));
                                    statusText.setText(getString(R.string.pending));
                                    statusText.setTextColor(getResources().getColor(R.color.orange));
                                    statusImage.setImageDrawable(activity.getDrawable(R.drawable.ic_time));
                                    nextButton.setText(getString(R.string.view_application));
                                }




                            }else {

                                // Any other registration state with an existing record shows the
                                // report panel and starts the second request for report types.
                                externalLayout.setVisibility(View.GONE);
                                reportLayout.setVisibility(View.VISIBLE);
                                applicationStatusLayout.setVisibility(View.GONE);

                                loadReportTypes();
                            }




                        }else {

                            // When KYC isn't accepted, the external registration panel is shown,
                            // and tapping its button lets checkKycAndProceed give the matching
                            // message.
                            externalLayout.setVisibility(View.VISIBLE);
                            reportLayout.setVisibility(View.GONE);
                            applicationStatusLayout.setVisibility(View.GONE);

                        }



                    } catch (Exception ex) {
                        // Failures from the body reading above end here. The response is reread as
                        // IpayError and shown by the same three-way rule as in loadReportTypes,
                        // but the connection dialog is passed 504 where loadReportTypes passes
                        // 1012.
                        ex.printStackTrace();

                        IpayError ipayError = IpayError.fromResponse(response);
                        if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 504, getString(R.string.close));
                        } else if (ipayError != null && ipayError.getErrorMessage() != null) {
                            activity.showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // A non-200 status shows the external panel with no error message.
                    externalLayout.setVisibility(View.VISIBLE);
                    reportLayout.setVisibility(View.GONE);
                    applicationStatusLayout.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Handles the external register button. With no cribResponse it only starts a status reload
     * and returns, so the user has to tap again after the response arrives. Otherwise the KYC
     * details decide between opening ActCribDetails and one of three error messages.
     */
    public void checkKycAndProceed(){

        if (cribResponse == null) {
            loadCribStatus();
            return;
        }

        // KYC mode, or EKYC with status A, opens ActCribDetails with the response and the register
        // button enabled.
        if ("KYC".equalsIgnoreCase(cribResponse.getKycEkycDetails().getKycMode()) || ("EKYC".equalsIgnoreCase(cribResponse.getKycEkycDetails().getKycMode()) && "A".equalsIgnoreCase(cribResponse.getKycEkycDetails().getStatus()))) {
            Intent intent = new Intent(activity, ActCribDetails.class);
            // cribResponse is read before this method continues. If the button is pressed before
            // loadCribStatus has filled it, the status is loaded again instead.
            intent.putExtra("cribResponse", cribResponse);
            intent.putExtra("registerBtnShow", true);
            startActivity(intent);
        }else if("KYC".equalsIgnoreCase(cribResponse.getKycEkycDetails().getKycMode()) || ("EKYC".equalsIgnoreCase(cribResponse.getKycEkycDetails().getKycMode()) && "R".equalsIgnoreCase(cribResponse.getKycEkycDetails().getStatus()))) {
            // KYC mode is already caught by the first test, so this branch and the next are
            // reached only in EKYC mode; status R here gives the rejection message.
            activity.showMessage(getString(R.string.error), getString(R.string.crib_kyc_reject_massage), MessageType.ERROR, getString(R.string.close));
        }else if ("KYC".equalsIgnoreCase(cribResponse.getKycEkycDetails().getKycMode()) || ("EKYC".equalsIgnoreCase(cribResponse.getKycEkycDetails().getKycMode()) && ("S".equalsIgnoreCase(cribResponse.getKycEkycDetails().getStatus()) || "RS".equalsIgnoreCase(cribResponse.getKycEkycDetails().getStatus()) || "P".equalsIgnoreCase(cribResponse.getKycEkycDetails().getStatus())))) {
            // EKYC with status S, RS or P gives the pending message. Example: EKYC with status RS
            // lands here.
            activity.showMessage(getString(R.string.error), getString(R.string.crib_kyc_pending_massage), MessageType.ERROR, getString(R.string.close));
        }else {
            // Any other mode, or EKYC with any other status, is told that CRIB is not allowed.
            activity.showMessage(getString(R.string.error), getString(R.string.not_allowed_for_crib), MessageType.ERROR, getString(R.string.close));
        }

    }

    /**
     * Builds a titleless dialog from crib_external_info_popup and tints its three bullets and its
     * close button with the theme resources. A touch outside the dialog doesn't close it; the
     * close button dismisses it.
     */
    public void showExternalInfoDialog(){

        Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_box));
        dialog.setContentView(R.layout.crib_external_info_popup);

        Button closeBtn = dialog.findViewById(R.id.btnClose);
        ImageView b1 = dialog.findViewById(R.id.b1);
        ImageView b2 = dialog.findViewById(R.id.b2);
        ImageView b3 = dialog.findViewById(R.id.b3);


        // Colors and drawables here come from the activity's getResourceId, called with a resource
        // type and a name, not from fixed R constants.
        b1.setBackgroundColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        b2.setBackgroundColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        b3.setBackgroundColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));

        closeBtn.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_outline_10dp_2dp")));
        closeBtn.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The host must be an ActCrib, or the cast throws ClassCastException. The activity's app,
     * settings, progress and message helpers are used by every method here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ActCrib) getActivity();
        View view = inflater.inflate(R.layout.frag_new_crib_report, container, false);

        // All views are bound before any listener is set or loadCribStatus runs, since the
        // response callbacks and onResume write to these fields.
        reportList = view.findViewById(R.id.rvReportTypes);
        emptyLayout = view.findViewById(R.id.empty);

        aboutButton = view.findViewById(R.id.btnAbout);
        aboutButton2 = view.findViewById(R.id.btnAbout2);

        personalLayout = view.findViewById(R.id.lytPersional);
        externalLayout = view.findViewById(R.id.lytExternal);
        reportLayout = view.findViewById(R.id.lytReport);
        applicationStatusLayout = view.findViewById(R.id.lytApplicationStatus);
        statusImage = view.findViewById(R.id.ivStatus);
        messageText = view.findViewById(R.id.tvMessage);
        statusText = view.findViewById(R.id.tvStatus);
        statusLayout = view.findViewById(R.id.lytStatus);
        nextButton = view.findViewById(R.id.btnNext);
        cribInfoText = view.findViewById(R.id.cribInfo);

        scoreReportTitle = view.findViewById(R.id.tvScoreReportTitle);
        reportGenerationTitle = view.findViewById(R.id.tvReportGenerationTitle);

        // The ids b1 to b3 also appear in the about dialog's layout, where showExternalInfoDialog
        // looks them up from the dialog itself.
        bulletImage1 = view.findViewById(R.id.b1);
        bulletImage2 = view.findViewById(R.id.b2);
        bulletImage3 = view.findViewById(R.id.b3);
        bulletImage4 = view.findViewById(R.id.b4);
        bulletImage5 = view.findViewById(R.id.b5);
        bulletImage6 = view.findViewById(R.id.b6);
        bulletImage7 = view.findViewById(R.id.b7);

        pointText1 = view.findViewById(R.id.tvPoint1);
        pointText2 = view.findViewById(R.id.tvPoint2);
        pointText3 = view.findViewById(R.id.tvPoint3);
        pointText4 = view.findViewById(R.id.tvPoint4);
        pointText5 = view.findViewById(R.id.tvPoint5);
        pointText6 = view.findViewById(R.id.tvPoint6);
        pointText7 = view.findViewById(R.id.tvPoint7);

        scoreReportLayout = view.findViewById(R.id.lytScoreReport);
        reportGenerateLayout = view.findViewById(R.id.lytReportGenerate);
        personalRequestButton = view.findViewById(R.id.btnPersonalRequest);
        externalRegisterButton = view.findViewById(R.id.btnExternalRegister);

        // Both about buttons open the same info dialog.
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExternalInfoDialog();
            }
        });

        aboutButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExternalInfoDialog();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Dispatches on the registration status that loadCribStatus last stored. If
                    // cribResponse or its registration details are still null, the
                    // NullPointerException is caught and the status is fetched again instead of
                    // opening a screen. A status other than A, P or R does nothing.
                    if("A".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())) {
                        Intent i = new Intent(activity, ActCrib.class);
                        i.putExtra("cribResponse", cribResponse);
                        startActivity(i);
                    }else if("P".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())){
                        Intent i = new Intent(activity, ActCribApplicationDetails.class);
                        i.putExtra("cribResponse", cribResponse);
                        startActivity(i);
                    }else if("R".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())){
                        Intent i = new Intent(activity, ActCribRegisterNICPhoto.class);
                        i.putExtra("cribResponse", cribResponse);
                        startActivity(i);
                    }
                }catch (Exception ex){
                    loadCribStatus();
                }

            }
        });

        personalRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows a coming-soon message whose body is the category text of the CRIB report
                // feature.
                activity.showMessage(getString(R.string.lolc_score_report), IpayFeature2.IPAY_CRIB_REPORT.getCategory(), MessageType.COMING_SOON, getString(R.string.close));
            }
        });

        externalRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // KYC is checked only when the button is tapped, against the cribResponse stored
                // at that moment.
                checkKycAndProceed();
            }
        });

        cribInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the details screen with registerBtnShow false and no cribResponse, unlike
                // checkKycAndProceed, which passes both.
                Intent intent = new Intent(activity, ActCribDetails.class);
                intent.putExtra("registerBtnShow", false);
                startActivity(intent);
            }
        });

        // The status load starts only after every view and listener is ready.
        loadCribStatus();

        return view;
    }

    @Override
    public void onResume() {
        // Runs after onCreateView on every resume, so the theme resources are applied again each
        // time the fragment comes back; every field used here was bound in onCreateView.
        super.onResume();

        scoreReportLayout.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "crib_personal_use_bg")));
        reportGenerateLayout.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "crib_extornal_use_bg")));

        reportGenerationTitle.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "scorereport_bg")));
        scoreReportTitle.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "scorereport_bg")));

        bulletImage1.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bullet")));
        bulletImage2.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bullet")));
        bulletImage3.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bullet")));
        bulletImage4.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bullet")));
        bulletImage5.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bullet")));
        bulletImage6.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bullet")));
        bulletImage7.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bullet")));

        personalRequestButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
        externalRegisterButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));

        cribInfoText.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        pointText1.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        pointText2.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        pointText3.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        pointText4.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        pointText5.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        pointText6.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        pointText7.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
    }
}
