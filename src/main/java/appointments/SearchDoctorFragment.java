/*
 * Lets the user pick a doctor name, a specialization and a hospital from three autocomplete
 * fields, then opens a search result screen with those picks. Each field's suggestions are fetched
 * the first time it gains focus while its list is still empty, and every reply is unwrapped
 * through three nested JSON layers. A boolean flag per field records whether its current text came
 * from a dropdown pick: a pick sets it and any later edit clears it. On search, account
 * eligibility is checked first, then the flags are checked against the allowed combinations, and
 * picked speciality and hospital names are mapped back to their IDs. onCreateView must run first,
 * because it binds the views and creates the Gson instance and the lists that every other method
 * uses.
 */
package appointments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.echanneling.Doctor;
import com.dorbetor.mobile.models.echanneling.DoctorListResponse;
import com.dorbetor.mobile.models.echanneling.EChannelCommonResponse;
import com.dorbetor.mobile.models.echanneling.HospitalMapResponse;
import com.dorbetor.mobile.models.echanneling.SpecialityHospitalRequest;
import com.dorbetor.mobile.models.echanneling.SpecialityMapResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.echanneling.ActEChannelingMain;
import com.dorbetor.mobile.ui.echanneling.ActSearchResult;

import app.ui.alert.MessageType;

import app.network.ResponseListener;

import adapters.CityAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import account.AccountHelper;

public class SearchDoctorFragment extends Fragment {

    /**
     * Host activity, cast in onCreateView, so this fragment only works inside ActEChannelingMain;
     * it supplies settings, the API client, progress display and dialogs.
     */
    private ActEChannelingMain activity;
    private AutoCompleteTextView doctorInput, specialityInput, hospitalInput;
    private TextView searchButton;
    private ImageView infoIcon;
    private Gson gson;
    /**
     * ID to display-name maps for specialities and hospitals, filled from server replies and
     * searched in reverse by findKeyByValue. Each is replaced by a fresh map on every successful
     * load, so they are null until the first load.
     */
    private LinkedHashMap<String, String> specialityMap, hospitalMap;
    /**
     * Suggestion texts shown in the dropdowns. An empty list is what makes a focus change start a
     * load, and loads only append to these lists.
     */
    private ArrayList<String> doctorNames, specialityNames, hospitalNames;
    /**
     * True only while a field's text is an item picked from its dropdown; validateSearchInput
     * relies on them to tell picked text from free typing.
     */
    private boolean hasDoctorText = false, hasSpecialityText = false, hasHospitalText = false;

    /**
     * Reverse lookup by linear scan over the keys, comparing each mapped value with equals. For
     * example, with {"12" to "Cardiology"}, the value "Cardiology" returns "12". With duplicate
     * values the first key in iteration order wins, which is insertion order for the LinkedHashMap
     * fields, and null is returned when nothing matches.
     */
    private String findKeyByValue(String value, Map map) {
        Set<String> keys = map.keySet();
        for (Object key : keys) {
            if (map.get(key).equals(value)) {
                return key.toString();
            }
        }
        return null;
    }

    /**
     * Must run before setFocusListeners and the load methods, since they all read these view
     * fields.
     */
    private void bindViews(View view) {
        infoIcon = view.findViewById(R.id.icInfo);
        doctorInput = view.findViewById(R.id.actvDoctor);
        specialityInput = view.findViewById(R.id.actvSpeciality);
        hospitalInput = view.findViewById(R.id.actvHospital);
        searchButton = view.findViewById(R.id.btnSearch);

        // Both optional fields start with an "any" placeholder text rather than being empty.
        // validateSearchInput and the focus listeners treat this placeholder the same as no input.
        specialityInput.setText(getString(R.string.any_specialization));
        hospitalInput.setText(getString(R.string.any_hospital));

    }

    /**
     * Returns true only when the user is not a try-me user, has associated accounts, and has at
     * least one verified account. Each failing branch shows its own dialog and falls through to
     * return false.
     */
    private boolean checkAccountEligible() {
        // User type is turned into a String before the comparison, so it matches only if both
        // render to the same text.
        if (String.valueOf(activity.app.getSettings().getUserType()).equals(activity.app.getSettings().getTryMeUserType())) {
            activity.showInfoDialog(getString(R.string.singin_register),
                    getString(R.string.try_me_register_popup),
                    MessageType.INFO,
                    1023,
                    getString(R.string.close));
        } else if (activity.app.getSettings().hasAssociatedAccounts()) {
            if (activity.app.getSettings().hasVerifiedAccounts()) {
                return true;
            } else {
                activity.showInfoDialog(getString(R.string.error),
                        getString(R.string.no_verified_accounts),
                        MessageType.ERROR,
                        1017,
                        getString(R.string.close));
            }
        } else {
            activity.showInfoDialog(getString(R.string.warning),
                    getString(R.string.no_associated_accounts),
                    MessageType.WARNING,
                    1021,
                    getString(R.string.add));
        }
        return false;
    }

    /**
     * Copies each entry of a server map into the names list and the field map that match the
     * source tag. A tag other than "speciality" or "hospital" copies nothing but still drains the
     * map. Keys and values are stored through toString, so non-string JSON values become their
     * text form. The target field map must already be non-null, which is why the loaders assign a
     * fresh map before calling this.
     */
    private void fillSuggestions(String source, Map map) {
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if (source.equals("speciality")) {
                specialityNames.add(pair.getValue().toString());
                specialityMap.put(pair.getKey().toString(), pair.getValue().toString());
            } else {
                if (source.equals("hospital")) {
                    hospitalNames.add(pair.getValue().toString());
                    hospitalMap.put(pair.getKey().toString(), pair.getValue().toString());
                }
            }
            // After the loop the response's own map is empty, so its entries can only be read from
            // the fields afterwards.
            it.remove(); // moves each entry out of the source map
        }
    }

    /**
     * Runs only after both the eligibility check and the input validation pass; either one shows
     * its own message and stops here on failure.
     */
    private void startSearch(View v) {
        if (this.checkAccountEligible()) {
            if (this.validateSearchInput()) {
                Intent intent = new Intent(this.getActivity(), ActSearchResult.class);

                // Unselected criteria are sent as empty strings, not left out. For example, a
                // doctor-only search sends name "John Doe", specID "" and hosID "".
                String doctorName = "", specialityID = "", hospitalID = "";
                if (hasDoctorText) {
                    doctorName = doctorInput.getText().toString().trim();
                }

                if (hasSpecialityText) {
                    // The trimmed text is mapped back to its ID. If the text is not a value in the
                    // map, findKeyByValue returns null and that null goes into the extra.
                    specialityID = this.findKeyByValue(specialityInput.getText().toString().trim(), specialityMap);
                }

                if (hasHospitalText) {
                    hospitalID = findKeyByValue(hospitalInput.getText().toString().trim(), hospitalMap);
                }

                intent.putExtra("name", doctorName);
                intent.putExtra("specID", specialityID);
                intent.putExtra("hosID", hospitalID);

                startActivity(intent);
            }
        }
    }

    /**
     * Fetches all doctors with a GET that has no body, using the token read from settings. The
     * doctor field stays disabled until the callback arrives, and only a 200 reply whose nested
     * JSON parses fills the list and attaches the pick and edit listeners.
     */
    private void loadDoctors() {
        String doctorApiUrl = activity.app.getSettings().getDoctorListUrl();
        String token = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);

        doctorInput.setEnabled(false);

        activity.app.getApiClient(activity).get(null, doctorApiUrl, token, new ResponseListener() {
            @Override
            public void onResponse(String s, int statusCode) {

                // Progress is hidden and the field re-enabled before any status check, so every
                // reply, failed or not, unlocks the UI.
                activity.showProgress(false);
                doctorInput.setEnabled(true);

                if (statusCode == 200) {
                    try {
                        // The reply is unwrapped in three passes: the outer object, then its
                        // responseObject re-serialised through toString and parsed as the common
                        // response, then that object's data parsed the same way into the list. Any
                        // null or malformed layer throws and lands in the catch below.
                        IpayResponseObject responseObject = gson.fromJson(s, IpayResponseObject.class);
                        EChannelCommonResponse commonResponse = gson.fromJson(responseObject.getResponseObject().toString(), EChannelCommonResponse.class);

                        DoctorListResponse doctorListResponse = gson.fromJson(commonResponse.getData().toString(), DoctorListResponse.class);
                        if (doctorListResponse.getDoctorList().size() > 0) {
                            for (Doctor doctor : doctorListResponse.getDoctorList()) {
                                // Each suggestion is first and last name joined by a single space,
                                // and the same text is what startSearch later sends as the name.
                                doctorNames.add(doctor.getDocFName() + ' ' + doctor.getDocLName());
                            }
                        }

                        CityAdapter adapter = new CityAdapter(activity, R.layout.custom_dropdown_item, doctorNames);
                        doctorInput.setAdapter(adapter);

                        doctorInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Runs when a dropdown item is picked, and marks the doctor text
                                // as picked only if it is non-blank.
                                hasDoctorText = doctorInput.getText() != null && doctorInput.getText().toString().trim().length() > 0;
                            }
                        });

                        doctorInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Any edit, typed or programmatic, clears the picked state, so
                                // text changed after a pick fails validation until another item is
                                // picked.
                                hasDoctorText = false;
                            }
                        });

                    } catch (Exception e) {
                        System.out.println("///Doctor : " + e.getMessage());
                        e.printStackTrace();
                        // A failed parse of a 200 reply is retried as an error body. Error code
                        // "504" gets the connection dialog, a server-supplied message is shown as
                        // it is, and anything else falls back to the generic server error.
                        IpayError ipayError = IpayError.fromResponse(s);
                        if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    getString(R.string.close));
                        } else {
                            if (ipayError != null && ipayError.getErrorMessage() != null) {
                                activity.showMessage(getString(R.string.error), ipayError.getErrorMessage(),
                                        MessageType.ERROR, getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }

                } else {
                    // Any non-200 status shows only the generic server error; the body is not
                    // examined.
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Same flow as loadDoctors, but as a POST of a freshly created request object at NORMAL
     * priority, and the reply is a hospital ID-to-name map fed through fillSuggestions instead of
     * a list.
     */
    private void loadHospitals() {

        String hospitalApiUrl = activity.app.getSettings().getHospitalListUrl();
        String token = AccountHelper.getSettingValue(activity);

        SpecialityHospitalRequest request = new SpecialityHospitalRequest();

        activity.showProgress(true);

        hospitalInput.setEnabled(false);

        activity.app.getApiClient(activity).post(request, hospitalApiUrl, token, new ResponseListener() {
            @Override
            public void onResponse(String s, int statusCode) {
                activity.showProgress(false);
                hospitalInput.setEnabled(true);
                if (statusCode == 200) {
                    try {
                        IpayResponseObject responseObject = gson.fromJson(s, IpayResponseObject.class);
                        EChannelCommonResponse commonResponse = gson.fromJson(responseObject.getResponseObject().toString(), EChannelCommonResponse.class);

                        HospitalMapResponse hospitalMapResponse = gson.fromJson(commonResponse.getData().toString(), HospitalMapResponse.class);

                        // The old map is replaced even though hospitalNames is only appended to,
                        // so both must stay in step through the lists-empty check that gates
                        // loading.
                        hospitalMap = new LinkedHashMap<>();
                        if (!hospitalMapResponse.getHospitalMap().isEmpty()) {
                            fillSuggestions("hospital", hospitalMapResponse.getHospitalMap());
                        }


                        CityAdapter cityAdapter = new CityAdapter(activity, R.layout.custom_dropdown_item, hospitalNames);
                        hospitalInput.setAdapter(cityAdapter);
                        hospitalInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Same picked-item rule as the doctor field: non-blank text picked
                                // from the dropdown sets the flag.
                                hasHospitalText = hospitalInput.getText() != null && hospitalInput.getText().toString().trim().length() > 0;
                            }
                        });
                        hospitalInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Clears the picked state on any change, including the placeholder
                                // text the focus listener writes back.
                                hasHospitalText = false;

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayError ipayError = IpayError.fromResponse(s);
                        if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    getString(R.string.close));
                        } else {
                            if (ipayError != null && ipayError.getErrorMessage() != null) {
                                activity.showMessage(getString(R.string.error), ipayError.getErrorMessage(),
                                        MessageType.ERROR, getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }

                } else {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }

            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Mirror of loadHospitals for specialities: same request type and priority, its own URL, and
     * the reply is read as a speciality map.
     */
    private void loadSpecialities() {
        String specialityApiUrl = activity.app.getSettings().getSpecialityListUrl();
        String token = AccountHelper.getSettingValue(activity);

        SpecialityHospitalRequest request = new SpecialityHospitalRequest();

        activity.showProgress(true);

        specialityInput.setEnabled(false);

        activity.app.getApiClient(activity).post(request, specialityApiUrl, token, new ResponseListener() {
            @Override
            public void onResponse(String s, int statusCode) {
                activity.showProgress(false);
                specialityInput.setEnabled(true);
                if (statusCode == 200) {
                    try {
                        IpayResponseObject responseObject = gson.fromJson(s, IpayResponseObject.class);
                        EChannelCommonResponse commonResponse = gson.fromJson(responseObject.getResponseObject().toString(), EChannelCommonResponse.class);

                        SpecialityMapResponse specialityMapResponse = gson.fromJson(commonResponse.getData().toString(), SpecialityMapResponse.class);

                        // Must be assigned before fillSuggestions, which writes into this field
                        // rather than creating it.
                        specialityMap = new LinkedHashMap<>();
                        if (!specialityMapResponse.getSpecialityMap().isEmpty()) {
                            fillSuggestions("speciality", specialityMapResponse.getSpecialityMap());
                        }

                        CityAdapter cityAdapter = new CityAdapter(activity, R.layout.custom_dropdown_item, specialityNames);
                        specialityInput.setAdapter(cityAdapter);
                        specialityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Speciality counts as picked only after a dropdown selection with
                                // non-blank text.
                                hasSpecialityText = specialityInput.getText() != null && specialityInput.getText().toString().trim().length() > 0;
                            }
                        });
                        specialityInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Typing after a pick clears the flag, so the text must be picked
                                // again before it passes validation.
                                hasSpecialityText = false;
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayError ipayError = IpayError.fromResponse(s);
                        if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    getString(R.string.close));
                        } else {
                            if (ipayError != null && ipayError.getErrorMessage() != null) {
                                activity.showMessage(getString(R.string.error), ipayError.getErrorMessage(),
                                        MessageType.ERROR, getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }

                } else {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }

            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Wires focus behaviour for the three fields plus the search and info clicks. Focus is what
     * drives the lazy loads, so a field whose list is still empty after a load fetches again on
     * its next focus.
     */
    private void setFocusListeners(View view) {
        doctorInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The hint is shown only while the field is empty and focused, and it is
                    // cleared on blur.
                    if (activity.isEditTextEmpty(doctorInput)) {
                        doctorInput.setHint("Enter Doctor Name");
                        doctorInput.setHintTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.hint_color));
                    }

                    if (doctorNames.size() == 0) {
                        loadDoctors();
                    }
                } else {
                    doctorInput.setHint("");
                }
            }
        });

        specialityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On blur, an empty field gets its "any" placeholder back. On focus, the
                // placeholder is removed so typing starts from blank, while real text is left
                // alone.
                if (!hasFocus && (specialityInput.getText() == null || specialityInput.getText().toString().trim().isEmpty())) {
                    specialityInput.setText(getString(R.string.any_specialization));
                } else if (hasFocus) {
                    if (specialityInput.getText() != null && specialityInput.getText().toString().trim().equals(getString(R.string.any_specialization))) {
                        specialityInput.setText(null);
                    }
                    if (specialityNames.size() == 0) {
                        loadSpecialities();
                    }
                }
            }
        });

        hospitalInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same placeholder handling as the speciality field, using the hospital
                // placeholder text.
                if (!hasFocus && (hospitalInput.getText() == null || hospitalInput.getText().toString().trim().isEmpty())) {
                    hospitalInput.setText(getString(R.string.any_hospital));
                } else if (hasFocus) {
                    if (hospitalInput.getText() != null && hospitalInput.getText().toString().trim().equals(getString(R.string.any_hospital))) {
                        hospitalInput.setText(null);
                    }
                    if (hospitalNames.size() == 0) {
                        loadHospitals();
                    }
                }
            }
        });

        // Search clicks go through startSearch, which gates on eligibility and validation before
        // launching anything.
        searchButton.setOnClickListener((View.OnClickListener) v -> startSearch(v));

        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchHint();
            }
        });
    }

    /**
     * Builds a title-less custom dialog that outside touches do not dismiss; the close icon in its
     * layout dismisses it. Its text lists the same three criteria combinations that
     * validateSearchInput accepts.
     */
    private void showSearchHint() {
        Dialog d = new Dialog(activity);
        d.setCanceledOnTouchOutside(false);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.dialog_box));
        d.setContentView(R.layout.dialog_echannel_search_hint);

        ImageView dImage = d.findViewById(R.id.icoClose);
        TextView tvDHint = d.findViewById(R.id.tvHint);

        // Html.fromHtml with a mode flag exists from API 24. Older devices use the single-argument
        // form and get the same markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDHint.setText(Html.fromHtml("You may search using any of the below combinations.<br>\n" +
                    "<ol>\n" +
                    "<li><b>Doctor Name only</b></li>\n" +
                    "<br>" +
                    "or" +
                    "<br>" +
                    "<br>\n" +
                    "<li><b>Specialization <u>and</u> Hospital Name</b></li>\n" +
                    "<br>" +
                    "or" +
                    "<br>" +
                    "<br>\n" +
                    "<li><b>All 3 fields.</b></li>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvDHint.setText(Html.fromHtml("You may search using any of the below combinations.<br>\n" +
                    "<ol>\n" +
                    "<li><b>Doctor Name only</b></li>\n" +
                    "<br>" +
                    "or" +
                    "<br>" +
                    "<br>\n" +
                    "<li><b>Specialization <u>and</u> Hospital Name</b></li>\n" +
                    "<br>" +
                    "or" +
                    "<br>" +
                    "<br>\n" +
                    "<li><b>All 3 fields.</b></li>"));
        }

        dImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * Runs in two stages. First it rejects any field holding typed text that was never picked,
     * with the "any" placeholders allowed for speciality and hospital. Then it accepts only three
     * flag patterns: doctor only, speciality and hospital without doctor, or all three. For
     * example, a picked speciality with the hospital still on its placeholder gives the flags
     * false, true, false; that matches no pattern and shows the criteria error.
     */
    private boolean validateSearchInput() {
        // A non-empty doctor field that was not picked fails here, before the combination check
        // runs.
        if (!(hasDoctorText) && !(activity.isEditTextEmpty(doctorInput))) {
            activity.showMessage(activity.getString(R.string.error),
                    getString(R.string.ech_error_select_doctor), MessageType.ERROR,
                    activity.getString(R.string.close));

            return false;
        }

        if (!hasSpecialityText && !activity.isEditTextEmpty(specialityInput) && !activity.getEditTextValue(specialityInput).equals(getString(R.string.any_specialization))) {
            activity.showMessage(activity.getString(R.string.error),
                    getString(R.string.ech_error_select_spec), MessageType.ERROR,
                    activity.getString(R.string.close));

            return false;
        }

        if (!hasHospitalText && !activity.isEditTextEmpty(hospitalInput) && !activity.getEditTextValue(hospitalInput).equals(getString(R.string.any_hospital))) {
            activity.showMessage(activity.getString(R.string.error),
                    getString(R.string.ech_error_select_hospital), MessageType.ERROR,
                    activity.getString(R.string.close));

            return false;
        }

        // These patterns are exhaustive. Doctor plus only one of speciality or hospital, or a
        // single speciality or hospital alone, falls through to the criteria error.
        if ((hasDoctorText && hasSpecialityText && hasHospitalText) ||
                (hasDoctorText && !hasSpecialityText && !hasHospitalText) ||
                (!hasDoctorText && hasSpecialityText && hasHospitalText)
        ) {
            return true;
        } else {
            activity.showMessage(activity.getString(R.string.error),
                    getString(R.string.ech_error_select_criteria), MessageType.ERROR,
                    activity.getString(R.string.close));
            return false;
        }
    }

    /**
     * Creates the Gson instance and the empty suggestion lists before wiring listeners, since the
     * focus listeners read the list sizes and the loaders append to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_search_doctor, container, false);
        // The cast fails if the host is any other activity type, and every later method depends on
        // this field.
        activity = (ActEChannelingMain) getActivity();
        activity.setupUI(view.findViewById(R.id.frag_book_appointment));

        gson = new Gson();
        doctorNames = new ArrayList<>();
        specialityNames = new ArrayList<>();
        hospitalNames = new ArrayList<>();

        bindViews(view);
        setFocusListeners(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the search button background on every resume, with the drawable looked up by
        // name through the host activity.
        searchButton.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, this.activity.getResourceId(this.activity, "drawable", "bg_btn_solid_6dp")));
    }
}
