/*
 * Fetches the insurance product plans from the server as soon as the view is created and shows
 * them in a list, or shows an empty-state layout when none come back. The response is parsed with
 * Gson in two stages: first the envelope, then each element of its responseObject array is turned
 * into a ProductPlan. The inner adapter builds each row and decides what a tap does. Guests get a
 * sign-in prompt; "Insurance" rows open the intro screen; "Motor_Insurance" rows must first pass
 * validateMotorPolicyEligibility before the terms screen opens.
 */
package app.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.insurance.ProductPlan;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.insurance.ActInsuranceMain;
import com.dorbetor.mobile.ui.insurance.ActInsuranceTnC;
import com.dorbetor.mobile.ui.insurance.personal_accident_cover.ActInsuranceIntro;

import account.AccountHelper;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProductListFragment extends Fragment {

    /**
     * Set in onCreateView before loadProductPlans runs; the response callback, the adapter's click
     * listeners and the eligibility check all reach the app, settings and dialogs through it.
     */
    private ActInsuranceMain activity;
    private ListView productList;
    private RelativeLayout emptyListLayout;
    private ImageView imageView;

    public ProductListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_insurance_products, container, false);
        // The cast throws ClassCastException if this fragment is hosted by any other activity
        // type.
        activity = (ActInsuranceMain) getActivity();
        productList = (ListView) view.findViewById(R.id.lvProductPlans);

        emptyListLayout = (RelativeLayout) view.findViewById(R.id.empty_list);
        imageView = (ImageView) view.findViewById(R.id.ivImage);
        // Runs on every view creation, so recreating the view requests the plans again.
        loadProductPlans();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawable is looked up by type and name through the activity helper on every resume.
        imageView.setImageResource(activity.getResourceId(activity, "drawable", "empty"));
    }

    /*
      Load product plans from server.
    */
    private void loadProductPlans() {
        String url = activity.app.getSettings().getProductPlansUrl();
        String key = AccountHelper.getSettingValue(getActivity());
        // Every response path starts by hiding this progress indicator, whatever the status.
        activity.showProgress(true);
        activity.app.getApiClient(getActivity()).get(null, url, key, new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                activity.showProgress(false);

                //Response success and status code is 200
                if (status == 200) {
                    Gson gson = new Gson();
                    try {
                        // A responseObject that is not a JSON array, or is null, throws here or on
                        // the next line and ends in the catch block below.
                        IpayResponseArray sfa = gson.fromJson(response, IpayResponseArray.class);
                        ArrayList<ProductPlan> planArrayList = new ArrayList<ProductPlan>();
                        JSONArray jsonArray = new JSONArray(sfa.getResponseObject().toString());

                        // With a zero-length array the list keeps whatever adapter it already had
                        // and only the empty-state layout is shown.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into a string and parsed on its own,
                                // so an array of three objects gives three plans in the same
                                // order.
                                ProductPlan plan = gson.fromJson(jsonArray.get(i).toString(), ProductPlan.class);
                                planArrayList.add(plan);
                            }
                            // The activity is passed as context because getView casts the context
                            // to Activity to get its inflater.
                            ProductAdapter productAdapter = new ProductAdapter(activity, R.layout.insurance_product_list_item, planArrayList);
                            productList.setAdapter(productAdapter);
                            emptyListLayout.setVisibility(View.GONE);
                        } else {
                            emptyListLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // This fallback parse can fail on its own; such a failure shows the
                        // generic server error.
                        IpayError error = IpayError.fromResponse(response);
                        //Internet connection error
                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        }
                        //Server error
                        else if (error != null && error.getErrorMessage() != null) {
                            // The server's own error text is shown as it arrives.
                            activity.showMessage(activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                        }
                        //Service issue
                        else {
                            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                        }
                    }

                } else {
                    // Non-200 statuses skip all parsing and show only the generic server error.
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                }
            }
        });
    }

    /*
     Product adapter
    */
    class ProductAdapter extends ArrayAdapter {

        /**
         * The same list is handed to super, so the adapter's count and the positions read from
         * plans refer to one list.
         */
        ArrayList<ProductPlan> plans;
        int layoutResId;
        Context context;

        public ProductAdapter(Context context, int layoutResourceId, ArrayList<ProductPlan> items) {
            super(context, layoutResourceId, items);
            this.context = context;
            layoutResId = layoutResourceId;
            plans = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The context must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // A new row is inflated on every call and convertView is not used, so a fresh holder
            // is made and tagged each time.
            View row = inflater.inflate(layoutResId, parent, false);
            ProductViewHolder productViewHolder;

            if (row != null) {
                productViewHolder = new ProductViewHolder();
                productViewHolder.titleView = (TextView) row.findViewById(R.id.tvProductTitle);
                productViewHolder.priceView = (TextView) row.findViewById(R.id.tvProductPrice);
                row.setTag(productViewHolder);
            }
            else {
                productViewHolder = (ProductViewHolder) row.getTag();
            }

            // Read before the size check and captured by the click listener, which decides the
            // flow later from this value.
            final String productType = plans.get(position).getProductType();

            if (plans.size() > position) {
                productViewHolder.titleView.setText(plans.get(position).getProductName());

                // Motor rows hide the price. Other rows show the currency string, a space, then
                // the plan price, as in "%s %s".
                if("Motor_Insurance".equalsIgnoreCase(productType)) {
                    productViewHolder.priceView.setVisibility(View.GONE);
                } else {
                    productViewHolder.priceView.setVisibility(View.VISIBLE);
                    productViewHolder.priceView.setText(String.format("%s %s", getString(R.string.rs), plans.get(position).getPrice()));
                }
            }

            // The listener is set again each time the row is built and keeps the final position of
            // this call.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Check account type is guest or not?
                    if (activity.app.getSettings().getAccountType() == activity.app.getSettings().getGuestAccountType()) {
                        activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
                    } else {
                        // Types are compared ignoring case. A type matching neither string does
                        // nothing when tapped.
                        if ("Insurance".equalsIgnoreCase(productType)) {
                            Intent intent = new Intent(activity, ActInsuranceIntro.class);
                            intent.putExtra("type", "pac_insurance");
                            intent.putExtra("productId", plans.get(position).getId());
                            intent.putExtra("productPrice", plans.get(position).getPrice());
                            intent.putExtra("productName", plans.get(position).getProductName());
                            intent.putExtra("productUtilMerchId", plans.get(position).getUtilityMerchant());
                            startActivity(intent);
                        } else if("Motor_Insurance".equalsIgnoreCase(productType)) {
                            // On failure the check has already shown its own message, so nothing
                            // else is shown here.
                            if (validateMotorPolicyEligibility()) {
                                Intent intent = new Intent(activity, ActInsuranceTnC.class);
                                intent.putExtra("type", "motor_insurance");
                                // The motor flow sends productCode in addition to the extras the
                                // personal accident flow sends.
                                intent.putExtra("productCode", plans.get(position).getProductCode());
                                intent.putExtra("productId", plans.get(position).getId());
                                intent.putExtra("productPrice", plans.get(position).getPrice());
                                intent.putExtra("productName", plans.get(position).getProductName());
                                intent.putExtra("productUtilMerchId", plans.get(position).getUtilityMerchant());
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            return row;
        }
        // View lookup cache
        class ProductViewHolder {
            TextView titleView;
            TextView priceView;

        }
    }

    /**
     * Checks run in a fixed order and the first one that matches wins. A missing payment source
     * fails first. Then eKYC "P" together with KYC "A" fails, then eKYC "R", then "S" or "RS";
     * each of these shows its own message and returns false. Only eKYC "A" returns true. Example:
     * eKYC "P" with a KYC other than "A" passes the first status check and ends at the final
     * silent false.
     */
    @SuppressWarnings("all")
    private boolean validateMotorPolicyEligibility() {
        Customer customer = activity.app.getSettings().getCustomer();

        // The payment-source check comes before any customer status is read.
        if (!activity.app.getSettings().hasPaymentSource()) {
            activity.showMessage(getString(R.string.error), getString(R.string.err_motor_policy_no_funding_source), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        if ("P".equals(customer.getEkycStatus()) && "A".equals(customer.getKycStatus())) {
            activity.showMessage(getString(R.string.error), getString(R.string.err_motor_policy_ekyc_pending), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        if ("R".equals(customer.getEkycStatus())) {
            activity.showMessage(getString(R.string.error), getString(R.string.err_motor_policy_ekyc_rejected), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        if ("S".equals(customer.getEkycStatus()) || "RS".equals(customer.getEkycStatus())) {
            activity.showMessage(getString(R.string.error), getString(R.string.err_motor_policy_ekyc_pending_approval), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        if ("A".equals(customer.getEkycStatus())) {
            return true;
        }
        // Any eKYC value not handled above, null included, is rejected without a message.
        return false;
    }
}
