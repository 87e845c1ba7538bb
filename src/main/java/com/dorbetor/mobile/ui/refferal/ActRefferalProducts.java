/*
 * Lets the user pick products to refer for a customer described by a request passed in the
 * intent's "request" extra. On open it fetches product names for the request's NIC and turns each
 * one into a ReferralProductByCustomerRequest shown as a row with a checkbox and a remark field.
 * The adapter writes the checked state and remark straight into the activity's products list,
 * since both hold the same list object. Submitting copies the checked items into the request and
 * posts it. A success dialog uses RequestCodes.RETURN_HOME, and onActivityResult reacts to that
 * code by going home.
 */
package com.dorbetor.mobile.ui.refferal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.referral.ProductReferralDetailRequest;
import com.dorbetor.mobile.models.referral.ReferralProductByCustomerRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.util.ArrayList;

import account.AccountHelper;
import app.network.RequestCodes;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import org.json.JSONArray;

public class ActRefferalProducts extends ActCommon {

    RecyclerView productList;
    Button submitButton;
    /**
     * Shared with ProductAdapter, which keeps this same reference, so selections and remarks typed
     * in the rows are visible to submitSelected.
     */
    ArrayList<ReferralProductByCustomerRequest> products;
    ProductReferralDetailRequest request;

    private void loadProducts() {
        // The list is replaced before the call, so a submit tapped before the response arrives
        // sees an empty list and gets the add-at-least-one-product message.
        products = new ArrayList<>();
        // The NIC is appended as a path segment: a NIC of X gives the products URL followed by
        // "/X".
        String url = app.getSettings().getReferralProductsUrl() + "/" + request.getNic();
        String token = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                // Only a 200 status is parsed; any other status shows the generic server error.
                if (statusCode == 200) {

                    Gson gson = new Gson();
                    try {
                        // The body is first read as an array envelope whose payload is turned back
                        // into a string and reparsed as a JSONArray; a payload of ["A","B"] yields
                        // two products named A and B, with only the name set.
                        IpayResponseArray responseObject = gson.fromJson(response, IpayResponseArray.class);
                        JSONArray array = new JSONArray(responseObject.getResponseObject().toString());

                        for (int i = 0; i < array.length(); i++) {
                            ReferralProductByCustomerRequest product = new ReferralProductByCustomerRequest();
                            product.setProductName(array.get(i).toString());

                            products.add(product);
                        }

                        // The adapter and layout manager are attached only after parsing succeeds,
                        // so on failure the list stays without an adapter.
                        ProductAdapter adapter = new ProductAdapter(products, ActRefferalProducts.this);
                        productList.setAdapter(adapter);
                        productList.setLayoutManager(new LinearLayoutManager(ActRefferalProducts.this));

                    } catch (Exception e) {
                        // Any exception during array parsing makes the code reread the same body
                        // as an object envelope whose payload is an IpayError.
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                        // Error code "504" gets the connection dialog; otherwise the server's
                        // message is shown if present, else the generic server error. The submit
                        // response uses the same three-way choice.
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
                // Hides the progress shown before the request.
                showProgress(false);
            }
        });
    }

    private void submitSelected() {

        // The list held by request is cleared first, so each submit carries only the products
        // selected now.
        request.getReferralProductByCustomerRequest().clear();
        // The selected objects are added in list order along with the remarks already stored on
        // them; with three products and the second and third checked, the request carries those
        // two in that order.
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).isSelected()) {
                request.getReferralProductByCustomerRequest().add(products.get(i));
            }
        }

        // With nothing checked, no request is sent and the user is told to add at least one
        // product.
        if (request.getReferralProductByCustomerRequest().size() != 0) {

            String url = app.getSettings().getProductReferralUrl();
            String token = AccountHelper.getSettingValue(this);
            showProgress(true);
            app.getApiClient(this).post(request, url, token, new ResponseListener() {
                @Override
                public void onResponse(String response, int statusCode) {
                    // Progress is hidden before any dialog or message, whatever the result.
                    showProgress(false);
                    // A non-200 status shows the generic error. A 200 reply is a success only when
                    // its response code is "000"; any other code has its payload read as an
                    // IpayError.
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);


                        // Response code "000" means success. The dialog uses RequestCodes.RETURN_HOME,
                        // and onActivityResult turns that request code into openHome2.
                        if (responseObject.getResponseCode().equals("000")) {
                            showInfoDialog(getString(R.string.success), getString(R.string.product_referral_success), MessageType.SUCCESS, RequestCodes.RETURN_HOME, getString(R.string.back_to_home));
                        } else {
                            IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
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


                }
            }, RequestPriority.NORMAL);


        } else {
            showMessage(getString(R.string.error), getString(R.string.add_atleast_one_product), MessageType.ERROR, getString(R.string.close));
        }
    }

    public void actionBarClick(View view) {
        int id = view.getId();
        if (id == R.id.ivActionBarLeft) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RETURN_HOME is handled here; other request codes get just the superclass handling.
        if (requestCode == RequestCodes.RETURN_HOME) {
            openHome2();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_refferal_products);
        // request has to be read before loadProducts, which takes the NIC from it; submitSelected
        // later overwrites its product list.
        request = (ProductReferralDetailRequest) getIntent().getSerializableExtra("request");
        productList = (RecyclerView) findViewById(R.id.lvProducts);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        setupActionBar(getString(R.string.product_selection), R.drawable.back, true, 0, false);
        loadProducts();
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void onSubmitClicked(View view) {
        submitSelected();
    }

    /**
     * Adapts the shared products list to rows. A recycled row is rebound to a different item, so
     * each bind replaces the listeners that still point at the item it showed before.
     */
    class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
        ArrayList<ReferralProductByCustomerRequest> items;
        Context context;


        public ProductAdapter(ArrayList<ReferralProductByCustomerRequest> itemList, Context ctx) {
            items = itemList;
            context = ctx;
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.referral_product_item, parent, false);
            return new ProductViewHolder(v);
        }

        /**
         * The checkbox listener is set before setChecked, so a state change on a recycled checkbox
         * updates this position's item and remark area rather than firing the previous row's
         * listener into another item.
         */
        @Override
        public void onBindViewHolder(ProductViewHolder holder, int position) {

            holder.productName.setText(items.get(position).getProductName());

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        holder.remarkLayout.setVisibility(View.VISIBLE);
                        items.get(position).setSelected(true);
                    } else {
                        // Unchecking hides the remark field and drops its text, so an unselected
                        // product never carries a stale remark.
                        holder.remarkLayout.setVisibility(View.GONE);
                        items.get(position).setSelected(false);
                        items.get(position).setRemark(null);
                    }
                }
            });
            holder.checkBox.setChecked(items.get(position).isSelected());

            // The previous watcher is removed before setText; otherwise setText would fire it and
            // overwrite the previous item's remark with this item's text.
            if (holder.remarkWatcher != null) {
                holder.remarkInput.removeTextChangedListener(holder.remarkWatcher);
            }
            holder.remarkInput.setText(items.get(position).getRemark());
            // The new watcher is added only after setText, so filling in the stored remark does
            // not echo back through it.
            holder.remarkWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Stores the whole current text on each change, so the item always holds
                    // exactly what the field shows.
                    items.get(position).setRemark(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.remarkInput.addTextChangedListener(holder.remarkWatcher);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds a row's views plus the watcher currently attached to its remark field, kept so the
         * next bind can detach it.
         */
        class ProductViewHolder extends RecyclerView.ViewHolder {

            TextView productName;
            CheckBox checkBox;
            LinearLayout remarkLayout;
            EditText remarkInput;
            TextWatcher remarkWatcher;

            public ProductViewHolder(View itemView) {
                super(itemView);
                productName = (TextView) itemView.findViewById(R.id.tvProductName);
                checkBox = (CheckBox) itemView.findViewById(R.id.cBox);
                remarkLayout = (LinearLayout) itemView.findViewById(R.id.lytRemark);
                remarkInput = (EditText) itemView.findViewById(R.id.etRemark);
            }
        }
    }
}
