/*
 * Lists a merchant branch's bookable services and lets the user book one, view its ratings or call
 * the merchant. onCreate reads the merchant and branch ids and details from string extras, and
 * every onResume reloads the list through loadServices. The response handler builds a new
 * ServiceAdapter carrying those details, so each row's buttons can start the booking or rating
 * screen with them. Calling goes through a confirm dialog and then callNumber, which either starts
 * the call or requests CALL_PHONE with request code 0; onRequestPermissionsResult retries the call
 * when it is granted.
 */
package merchant.service;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.booking.MerchantServiceDetailResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.booking.ActBooking;
import com.dorbetor.mobile.ui.booking.ActViewRate;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.ui.alert.MessageType;
import account.AccountHelper;
import app.network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;

public class MerchantServiceActivity extends ActCommon {
    private RecyclerView serviceList;
    /**
     * emptyView and contentContainer are toggled oppositely, depending on whether the loaded array
     * has items.
     */
    private RelativeLayout emptyView;
    private LinearLayout contentContainer;
    private TextView titleView;
    /**
     * Hidden by the close button; nothing in this class shows it again.
     */
    protected LinearLayout mapContainer;
    protected String latitude;
    protected String longitude;
    private Button closeButton;

    private String contactNo;
    protected String merchantName;
    private String merchantLogo;
    /**
     * Swapped for a new list on each response; the adapter holds that same list reference.
     */
    private ArrayList<MerchantServiceDetailResponse> services;
    private ServiceAdapter adapter;
    /**
     * Parsed with Integer.parseInt in onCreate, so the extras must be decimal strings or onCreate
     * throws NumberFormatException.
     */
    private int merchantId;
    private int merchantBranchId;

    /**
     * Refreshed by the map action-bar handler.
     */
    protected Refreshable mapController;

    /**
     * Parses each array item into a fresh services list, so a reload or an overlapping load does
     * not show duplicates.
     */
    private void loadServices(final int merchantId, final int branchId, final String latitude, final String longitude,
                              final String contactNo, final String merchantName, final String merchantLogo) {
        String url = app.getSettings().merchantServicesUrl(merchantId, branchId);
        String deviceSetting = AccountHelper.getSettingValue(this);

        showProgress(true);

        // The status code is not checked; the body alone decides between the list and the error
        // path.
        app.getApiClient(MerchantServiceActivity.this).get(null, url, deviceSetting, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                services = new ArrayList<>();
                Gson gson = new Gson();
                IpayResponseArray apiResponse = gson.fromJson(response, IpayResponseArray.class);

                try {
                    // An error body whose response object is not a JSON array makes this
                    // constructor throw JSONException, which sends control to the catch.
                    JSONArray jsonArray = new JSONArray(apiResponse.getResponseObject().toString());
                    // Example: an array of three items yields three rows and shows the list; an
                    // empty array shows the empty view, yet an adapter with no items is still
                    // attached.
                    if (jsonArray.length() > 0) {
                        emptyView.setVisibility(View.GONE);
                        contentContainer.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is serialized back to text and parsed by Gson into the
                            // service model.
                            MerchantServiceDetailResponse MerchantResponse = gson.fromJson(jsonArray.get(i).toString(), MerchantServiceDetailResponse.class);
                            services.add(MerchantResponse);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        contentContainer.setVisibility(View.GONE);
                    }

                    // The ids become strings because the adapter passes them on as string extras.
                    String merchantIdText = String.valueOf(merchantId);
                    String branchIdText = String.valueOf(branchId);

                    // A new layout manager and adapter are set on every load, replacing the
                    // previous ones.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MerchantServiceActivity.this);
                    serviceList.setLayoutManager(linearLayoutManager);
                    adapter = new ServiceAdapter(services, latitude, longitude, contactNo, merchantIdText,
                            branchIdText, merchantName, merchantLogo, MerchantServiceActivity.this, R.layout.merchant_service_item);
                    serviceList.setAdapter(adapter);

                } catch (Exception ex) {
                    // Any exception in the try ends up here, including a single bad item after
                    // some were already added. This path reads the body's error object when it
                    // carries one.
                    IpayError error = IpayError.fromResponse(response);
                    // Code "504" shows the connection dialog (id 1012); otherwise the server's
                    // message if present, else the generic error; the null checks cover bodies
                    // that carry no error.
                    if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                1012, getString(R.string.close));
                    } else if (error != null && error.getErrorMessage() != null) {
                        showMessage(getString(R.string.error), error.getErrorMessage(),
                                MessageType.ERROR, getString(R.string.close));
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server),
                                MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        });
    }

    /**
     * Reuses the logout confirmation layout; touching outside does not close it, and "Yes" calls
     * contactNo with a "tel:" prefix.
     */
    private void showCallConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        Button btnYes = (Button) dialog.findViewById(R.id.btnOk);
        Button btnNo = (Button) dialog.findViewById(R.id.btnCancel);

        tvTitle.setText(getString(R.string.contact_merchant));
        tvMessage.setText(getString(R.string.do_you_want_to_contact) + " " + merchantName + " ?");

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callNumber("tel:" + contactNo);
                // The dialog closes right after callNumber, including when that call only
                // requested the permission.
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Returns true for every id; only the left action-bar icon finishes the screen.
     */
    public boolean actionBarClick(View view) {
        int id = view.getId();
        if (id == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_merchant_service);

        serviceList = (RecyclerView) findViewById(R.id.rvMechants);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        contentContainer = (LinearLayout) findViewById(R.id.lytContainer);
        titleView = (TextView) findViewById(R.id.tvTitle);
        mapContainer = (LinearLayout) findViewById(R.id.lytMap);
        closeButton = (Button) findViewById(R.id.btnClose);

        services = new ArrayList<>();

        merchantId = Integer.parseInt(getIntent().getStringExtra("merchantId"));
        merchantBranchId = Integer.parseInt(getIntent().getStringExtra("merchantBranchId"));
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        contactNo = getIntent().getStringExtra("contactNo");
        merchantName = getIntent().getStringExtra("merchantName");
        merchantLogo = getIntent().getStringExtra("merchantLogo");

        titleView.setText(merchantName);
        setupActionBar(getString(R.string.service), R.drawable.back, true, 0, false);

        closeButton.setOnClickListener(view -> onCloseClicked(view));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 0 is the one callNumber uses; a grant retries the call with the stored
            // contactNo, while a denial does nothing.
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callNumber("tel:" + contactNo);
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (services.size() > 0) {
            services = new ArrayList<>();
        }

        // Runs on each resume, so returning from booking or rating refreshes the list.
        loadServices(merchantId, merchantBranchId, latitude, longitude, contactNo, merchantName, merchantLogo);
    }

    /**
     * An inner class, so it can call the activity's getString and startActivity; it keeps its own
     * string copies of the merchant details for the intents it builds.
     */
    class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
        int layoutId;
        ArrayList<MerchantServiceDetailResponse> services;
        String latitude;
        String longitude;
        String contactNo;
        String merchantId;
        String branchId;
        String merchantName;
        String merchantLogo;
        Context context;

        public ServiceAdapter(ArrayList<MerchantServiceDetailResponse> services, String latitude, String longitude,
                              String contactNo, String merchantId, String branchId,
                              String merchantName, String merchantLogo, Context context, int layoutId) {
            this.services = services;
            this.latitude = latitude;
            this.longitude = longitude;
            this.contactNo = contactNo;
            this.context = context;
            this.layoutId = layoutId;
            this.merchantId = merchantId;
            this.branchId = branchId;
            this.merchantName = merchantName;
            this.merchantLogo = merchantLogo;
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, final int position) {
            holder.nameView.setText(services.get(position).getName());
            // The fee is shown after the currency string and a space.
            holder.feeView.setText(getString(R.string.rs) + " " + services.get(position).getBookingFee());

            // The comparison is textual: null or exactly "0.0" hides the rating row, while a value
            // such as "4.5" shows it.
            if (services.get(position).getRatingValue() == null || services.get(position).getRatingValue().equals("0.0")) {
                holder.rateContainer.setVisibility(View.GONE);
            } else {
                holder.rateContainer.setVisibility(View.VISIBLE);
            }
            // The rating text is set even when its row is hidden.
            holder.ratingView.setText(services.get(position).getRatingValue());

            // The listener captures the position at bind time and reads that item's fee, name,
            // duration and id when clicked.
            holder.bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActBooking.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("contactNo", contactNo);
                    intent.putExtra("merchantId", merchantId);
                    intent.putExtra("branchId", branchId);
                    intent.putExtra("merchantName", merchantName);
                    intent.putExtra("merchantLogo", merchantLogo);
                    intent.putExtra("bookingFee", services.get(position).getBookingFee());
                    intent.putExtra("serviceName", services.get(position).getName());
                    intent.putExtra("serviceDuration", services.get(position).getTimeDuration());
                    intent.putExtra("serviceId", services.get(position).getId());
                    startActivity(intent);
                }
            });

            holder.rateContainer.setOnClickListener(new View.OnClickListener() {
                // A fixed rating type sent to the rating screen with the branch and service.
                private String ratingType = "MerchantService";

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActViewRate.class);
                    intent.putExtra("merchantBranchId", branchId);
                    intent.putExtra("merchantServiceId", services.get(position).getId());
                    intent.putExtra("merchantServiceName", services.get(position).getName());
                    intent.putExtra("ratingType", ratingType);
                    startActivity(intent);
                }
            });
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent, because RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.merchant_service_item, parent, false);
            return new ServiceViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return services.size();
        }

        /**
         * Looks up the row's views once per holder so each bind only sets values.
         */
        class ServiceViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView feeView;
            TextView ratingView;
            TextView bookButton;

            RelativeLayout rateContainer;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tvServiceName);
                feeView = (TextView) itemView.findViewById(R.id.tvBookingFee);
                ratingView = (TextView) itemView.findViewById(R.id.tvRate);
                bookButton = (TextView) itemView.findViewById(R.id.btnBook);

                rateContainer = (RelativeLayout) itemView.findViewById(R.id.lvRate);
            }
        }
    }

    /**
     * Expects a full "tel:" URI; ACTION_CALL needs CALL_PHONE, so without the permission it is
     * requested with code 0 and the call is retried from onRequestPermissionsResult.
     */
    public void callNumber(String number) {
        Log.e("number", number);
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(number));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                    0);
        }
    }

    private void hideMap() {
        // GONE also frees the map's space in the layout.
        mapContainer.setVisibility(View.GONE);
    }

    private void onCloseClicked(View v) {
        hideMap();
    }

    public void actionBarClickMap(View view) {
        // The map action only refreshes the controller; it does not make mapContainer visible.
        mapController.refresh();
    }

    public void actionBarClickPhone(View view) {
        // The phone action asks for confirmation before any call is placed.
        showCallConfirmDialog();
    }
}
