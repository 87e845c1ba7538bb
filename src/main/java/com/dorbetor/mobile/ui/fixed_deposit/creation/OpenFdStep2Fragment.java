/*
 * Collects one or two nominees for a new fixed deposit and checks each one and their combined
 * shares. Only when every check passes does it write them to the host activity's request and open
 * the summary. The checkbox shows or hides the second form, and it also decides how many rows of
 * FIELDS the Next handler reads. Every read, message and request update goes through the host
 * ActOpenFixedDeposit.
 */
package com.dorbetor.mobile.ui.fixed_deposit.creation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.fixed_deposit.creation.Nominee;

import java.util.ArrayList;

import app.format.NricInfo;
import app.ui.alert.MessageType;

/**
 * The nominees step of opening a deposit: one nominee, or two when the second is added, each with
 * title, name, NIC, address and share (the shares add up to 100); Next puts them on the request
 * and opens the summary.
 */
public class OpenFdStep2Fragment extends Fragment {

    /** Per nominee: title, name, NIC, address lines 1 to 3, share. */
    private static final int[][] FIELDS = {
            {R.id.etTitleNominee1, R.id.etNameNominee1, R.id.etNicNominee1, R.id.etAddress1Nominee1,
                    R.id.etAddress2Nominee1, R.id.etAddress3Nominee1, R.id.etRatioNominee1},
            {R.id.etTitleNominee2, R.id.etNameNominee2, R.id.etNicNominee2, R.id.etAddress1Nominee2,
                    R.id.etAddress2Nominee2, R.id.etAddress3Nominee2, R.id.etRatioNominee2}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_open_fd_step2, container, false);
        // The cast throws ClassCastException under any other host activity; the lambdas below use
        // this reference for input, messages and the request.
        final ActOpenFixedDeposit activity = (ActOpenFixedDeposit) getActivity();
        final CheckBox second = view.findViewById(R.id.cbSecondNominee);
        second.setOnCheckedChangeListener((button, checked) ->
                view.findViewById(R.id.lytNominee2Form).setVisibility(checked ? View.VISIBLE : View.GONE));
        view.findViewById(R.id.btnNext).setOnClickListener(v -> {
            ArrayList<Nominee> nominees = new ArrayList<>();
            int shares = 0;
            // Unchecking the box hides the second form without clearing it; its values stay, but
            // the loop stops after the first nominee.
            for (int n = 0; n < (second.isChecked() ? 2 : 1); n++) {
                String[] in = new String[FIELDS[n].length];
                for (int i = 0; i < in.length; i++) {
                    in[i] = activity.getEditTextValue((EditText) view.findViewById(FIELDS[n][i]));
                }
                if (in[0].isEmpty() || in[1].isEmpty() || !new NricInfo(in[2]).isValid() || in[3].isEmpty() || !in[6].matches("\\d{1,3}")) {
                    activity.showMessage(getString(R.string.error), getString(R.string.err_fd_nominee_details), MessageType.ERROR, getString(R.string.close));
                    // Returning here leaves the request untouched and drops the nominees checked
                    // so far.
                    return;
                }
                Nominee nominee = new Nominee();
                nominee.setTitle(in[0]);
                nominee.setName(in[1]);
                nominee.setNic(in[2]);
                nominee.setAddressLine1(in[3]);
                nominee.setAddressLine2(in[4]);
                nominee.setAddressLine3(in[5]);
                nominee.setRatio(in[6]);
                shares += Integer.parseInt(in[6]);
                nominees.add(nominee);
            }
            // The sum is checked only after every nominee passed: 60 and 40 give 100 and pass, 60
            // and 50 give 110 and fail, and a single nominee must hold "100".
            if (shares != 100) {
                activity.showMessage(getString(R.string.error), getString(R.string.err_fd_nominee_ratio), MessageType.ERROR, getString(R.string.close));
                return;
            }
            activity.fdRequest.setNomineeDetails(nominees);
            activity.showSummary();
        });
        return view;
    }
}
