/*
 * Shows the doctors available for a search and lets the user open one of them. The search criteria
 * arrive as intent extras, which are posted to the doctor-availability endpoint. The reply is
 * decoded in layers: an IpayResponseObject wraps an EChannelCommonResponse, whose list holds one
 * DoctorAvailabilityResponse per doctor. These entries fill a ListView through the inner adapter,
 * and tapping a row opens ActDoctorSessions with that doctor's ids and displayed texts. Failures
 * are shown as dialogs, and a dialog under request code 1057 that returns RESULT_OK closes this
 * screen through onActivityResult.
 */
package com.dorbetor.mobile.ui.echanneling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.echanneling.DoctorAvailabilityRequest;
import com.dorbetor.mobile.models.echanneling.DoctorAvailabilityResponse;
import com.dorbetor.mobile.models.echanneling.EChannelCommonResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.network.ResponseListener;

import app.ui.alert.MessageType;

import account.AccountHelper;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import org.json.JSONArray;

import kotlin.Unit;

public class ActSearchResult extends ActCommon {
    /**
     * Shared with the network callback, so onCreate must create it before loadDoctorAvailability
     * runs.
     */
    private Gson gson;
    private ListView searchResultList;

    /**
     * Replaced by a new list on every successful parse, and the adapter is given this same list
     * instance.
     */
    private ArrayList<DoctorAvailabilityResponse> doctors;

    /**
     * Builds the request from the "name", "specID" and "hosID" extras; getStringExtra gives null
     * for any extra the caller left out, so those request fields stay null.
     */
    private void loadDoctorAvailability() {
        DoctorAvailabilityRequest doctorAvailabilityRequest = new DoctorAvailabilityRequest();
        doctorAvailabilityRequest.setDoctorName(getIntent().getStringExtra("name"));
        doctorAvailabilityRequest.setSpecID(getIntent().getStringExtra("specID"));
        doctorAvailabilityRequest.setHosID(getIntent().getStringExtra("hosID"));

        String sessionID = app.getSettings().getSessionId();
        String uuid = AccountHelper.getSettingValue(this);

        // The progress indicator is hidden as the first step of the callback, so it clears on
        // every status, not only on success.
        showProgress(true);
        app.getApiClient(this).post(doctorAvailabilityRequest, app.getSettings().getDoctorAvailabilityUrl(), uuid,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int status) {
                        showProgress(false);
                        // Only HTTP 200 bodies are parsed; any other status shows the generic
                        // server error without reading the body.
                        if (status == 200) {  // success
                            try {
                                // Two-stage decode: the outer object's responseObject is turned
                                // back into a string and parsed again as EChannelCommonResponse,
                                // whose list carries the doctor entries.
                                IpayResponseObject newResponse = gson.fromJson(response, IpayResponseObject.class);

                                EChannelCommonResponse decodedResponse = gson.fromJson(
                                        newResponse.getResponseObject().toString(),
                                        EChannelCommonResponse.class
                                );

                                // The list is re-serialized and read as a JSONArray so that each
                                // element can be decoded by Gson on its own into the typed model.
                                JSONArray responseArray = new JSONArray(decodedResponse.getList().toString());
                                doctors = new ArrayList<>();

                                // An empty array sets no adapter, so the list view stays as it was
                                // and shows no rows on a first load.
                                if (responseArray.length() > 0) {
                                    for (int i = 0; i < responseArray.length(); i++) {
                                        DoctorAvailabilityResponse doctor = gson.fromJson(
                                                responseArray.get(i).toString(),
                                                DoctorAvailabilityResponse.class);
                                        doctors.add(doctor);
                                    }

                                    // set search results
                                    DoctorAvailabilityAdapter searchAdapter = new DoctorAvailabilityAdapter(ActSearchResult.this, R.layout.echannel_search_result_item, doctors);
                                    searchResultList.setAdapter(searchAdapter);
                                }
                            } catch (Exception ex) {
                                // Any failure in the decoding above lands here, for example
                                // malformed JSON or a missing responseObject or list. The raw body
                                // is then read again as an IpayError to choose a message:
                                // errorCode "504" gives the connection dialog (code 1012), a
                                // present errorMessage is shown as is, and otherwise a generic
                                // server error appears.
                                ex.printStackTrace();
                                IpayError decodedMessage = IpayError.fromResponse(response);

                                if (decodedMessage != null && "504".equalsIgnoreCase(decodedMessage.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (decodedMessage != null && decodedMessage.getErrorMessage() != null) {
                                    showInfoDialog(getString(R.string.error), decodedMessage.getErrorMessage(), MessageType.ERROR, 1057, getString(R.string.close));
                                } else {
                                    showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, 1057, getString(R.string.close));
                                }
                            }
                        } else {
                            showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, 1057, getString(R.string.close));
                        }
                    }
                },
                RequestPriority.NORMAL);
    }

    /**
     * Only the left action-bar icon does anything (it goes back); every click is reported as
     * handled by returning true.
     */
    public boolean actionBarClick(View args) {

        if (args.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1057 is the request code passed with the error dialogs above, so an OK result from
        // one of them ends this screen.
        if (requestCode == 1057 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called when the activity is first created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_result);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.available_doctors));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();

                    return null;
                }
            });
        }

        // Created before loadDoctorAvailability because the response callback decodes with this
        // instance.
        gson = new Gson();

        searchResultList = findViewById(R.id.lvSearchResult);

        // The search runs once for each creation of the activity; nothing here repeats it.
        loadDoctorAvailability();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Raw ArrayAdapter over the same list the activity holds; row contents come from the models,
     * not from the base adapter's item text.
     */
    class DoctorAvailabilityAdapter extends ArrayAdapter {
        ArrayList<DoctorAvailabilityResponse> doctors;
        int layoutResId;
        Context context;

        public DoctorAvailabilityAdapter(Context context, int layoutResourceId, ArrayList<DoctorAvailabilityResponse> doctors) {
            super(context, layoutResourceId, doctors);
            this.context = context;
            this.layoutResId = layoutResourceId;
            this.doctors = doctors;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated on every call without reusing convertView, and a new holder is
            // filled from that row.
            View row = ((Activity) this.context).getLayoutInflater().inflate(layoutResId, parent, false);
            if (row != null) {
                holder = new ViewHolder();

                holder.docName = row.findViewById(R.id.tvDocName);
                holder.specialityText = row.findViewById(R.id.tvSpeciality);
                holder.hospitalText = row.findViewById(R.id.tvHospital);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            holder.docName.setText(doctors.get(position).getDocName());

            // set theme color for speciality
            holder.specialityText.setTextColor(ContextCompat.getColor(ActSearchResult.this, getResourceId(ActSearchResult.this, "color", "theme")));
            holder.specialityText.setText(doctors.get(position).getSpecName());

            // set hospital name and branch/town
            holder.hospitalText.setText(String.format("%s %s", doctors.get(position).getHosName(),
                    doctors.get(position).getHosTown().length() > 0 ? " - " + doctors.get(position).getHosTown() : ""));

            // Final copy so the click listener can read the row's views.
            final ViewHolder finalHolder = holder;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent activityIntent = new Intent(ActSearchResult.this, ActDoctorSessions.class);
                    // Ids come from the model, but the three names are taken from the displayed
                    // text, so "hosName" includes the " - town" suffix built above.
                    activityIntent.putExtra("hosID", doctors.get(position).getHosCode());
                    activityIntent.putExtra("specID", doctors.get(position).getSpecializationId());
                    activityIntent.putExtra("docNo", doctors.get(position).getDoctorNo());

                    activityIntent.putExtra("hosName", finalHolder.hospitalText.getText());
                    activityIntent.putExtra("specName", finalHolder.specialityText.getText());
                    activityIntent.putExtra("docName", finalHolder.docName.getText());
                    activityIntent.putExtra("docNote", doctors.get(position).getDoctorNotes());

                    startActivity(activityIntent);
                }
            });

            return row;
        }
    }

    class ViewHolder {
        TextView docName;
        TextView specialityText;
        TextView hospitalText;
    }
}
