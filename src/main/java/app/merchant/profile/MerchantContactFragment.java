/*
 * Shows the contact tab of the merchant profile: address, phone and email from the fragment
 * arguments. Further arguments show or hide the contact block and a view-on-map button.
 * onCreateView binds the views, fills them from the arguments, then sets the map listener. The
 * listener opens a branch location screen with the stored names, logo path and coordinates.
 */
package app.merchant.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.merchant.profile.ActMerchantBranchLocation;
import com.dorbetor.mobile.ui.merchant.profile.ActMerchantProfileMain;

public class MerchantContactFragment extends Fragment {

    private ActMerchantProfileMain profileActivity;

    private TextView addressText, contactNoText, emailText, viewOnMapButton;
    private String merchantName, logoImagePath, branchName;
    /**
     * False unless displayContact is exactly Y; while false the contact layout is hidden.
     */
    private boolean displayContact;
    private double latitude, longitude;
    private LinearLayout contactLayout;

    private void loadArguments() {
        if (getArguments() != null) {
            addressText.setText(getArguments().getString("address"));
            contactNoText.setText(getArguments().getString("contact"));
            emailText.setText(getArguments().getString("email"));

            // Optional keys overwrite a field only when present, so absent coordinates stay 0 and
            // absent strings stay null.
            if (getArguments().containsKey("merchantName")) {
                merchantName = getArguments().getString("merchantName");
            }
            if (getArguments().containsKey("branchName")) {
                branchName = getArguments().getString("branchName");
            }
            if (getArguments().containsKey("logoImagePath")) {
                logoImagePath = getArguments().getString("logoImagePath");
            }
            if (getArguments().containsKey("longitude")) {
                longitude = getArguments().getDouble("longitude");
            }
            if (getArguments().containsKey("latitude")) {
                latitude = getArguments().getDouble("latitude");
            }
            if (getArguments().containsKey("displayContact")) {
                displayContact = "Y".equals(getArguments().getString("displayContact"));
            }

            // The map button depends on a branch, so it stays hidden while branchName is null.
            viewOnMapButton.setVisibility(branchName == null ? View.GONE : View.VISIBLE);
            contactLayout.setVisibility(displayContact ? View.VISIBLE : View.GONE);
        }
    }

    private void bindViews(View view) {
        addressText = (TextView) view.findViewById(R.id.tvAddress);
        contactLayout = (LinearLayout) view.findViewById(R.id.lytContact);
        contactNoText = (TextView) view.findViewById(R.id.tvContactNo);
        emailText = (TextView) view.findViewById(R.id.tvEmail);
        viewOnMapButton = (TextView) view.findViewById(R.id.btnViewOnMap);
    }

    public static MerchantContactFragment newInstance(Bundle bundle) {
        MerchantContactFragment f = new MerchantContactFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_contact_us, container, false);
        // The cast requires the host to be ActMerchantProfileMain.
        profileActivity = (ActMerchantProfileMain) getActivity();

        bindViews(view);
        loadArguments();
        setListeners();

        return view;
    }

    private void setListeners() {
        viewOnMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(profileActivity, ActMerchantBranchLocation.class);
                // The title joins both names: Cafe and Downtown give Cafe - Downtown. A missing
                // name would show as null in that text.
                intent.putExtra("merchantName", merchantName + " - " + branchName);
                intent.putExtra("logoImagePath", logoImagePath);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);

                startActivity(intent);
            }
        });
    }
}
