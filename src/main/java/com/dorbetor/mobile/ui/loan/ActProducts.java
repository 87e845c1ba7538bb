/*
 * Loads the user's loan products from the API when the screen is created and lists each product's
 * description and logo in a RecyclerView through the inner adapter. The server reply wraps an
 * array that is re-parsed element by element into LoanProduct objects before the adapter is built.
 * Parse failures fall back to reading an error from the raw body, choosing between a connection
 * dialog, the server's own message or a generic error. Tapping a "GOLD_LOAN" product opens its
 * history screen, except for try-me users, who get a sign-in prompt instead.
 */
package com.dorbetor.mobile.ui.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.loan.LoanProduct;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import app.network.ResponseListener;

import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

import kotlin.Unit;

public class ActProducts extends ActCommon {

    RecyclerView productList;

    public void loadProducts(){
        // The access token and the device setting value go with the request; the first argument is
        // passed as null.
        String token = app.getSettings().getAccessToken();
        String deviceId =  AccountHelper.getSettingValue(this);
        // The spinner is shown before the request, and the callback hides it first on every path,
        // success or failure.
        showProgress(true);
        app.getApiClient(this).getLoanProducts(null,
                token, deviceId, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        showProgress(false);
                        // Any status other than 200 skips parsing and shows the generic server
                        // error.
                        if(responseCode == HttpURLConnection.HTTP_OK)
                        {
                            Gson gson = new Gson();
                            try {

                                // The reply is a wrapper whose responseObject is turned back into
                                // text and read as a JSONArray. Each element is then stringified
                                // again so Gson can map it to a LoanProduct, and any malformed
                                // piece throws into the catch below.
                                IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                                ArrayList<LoanProduct> products = new ArrayList<>();
                                JSONArray statements = new JSONArray(String.valueOf(responseArray.getResponseObject()));
                                for ( int i = 0; i < statements.length(); i++)
                                    products.add(gson.fromJson(String.valueOf(statements.get(i)), LoanProduct.class));

                                // The layout manager and adapter are attached only after the whole
                                // list parses, so a failed parse leaves the RecyclerView as it
                                // was.
                                LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(ActProducts.this);
                                productList.setLayoutManager(recyclerViewLayoutManager);

                                ProductAdapter adapter = new ProductAdapter(products,ActProducts.this);
                                productList.setAdapter(adapter);

                            } catch (Exception ex){

                                // The catch re-reads the raw body as an error. An error code of
                                // "504" shows the connection dialog with request code 1012, a
                                // server message is shown when present, and otherwise a generic
                                // error appears.
                                IpayError error = IpayError.fromResponse(response);
                                if(error != null && "504".equalsIgnoreCase(error.getErrorCode()))
                                {
                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                }
                                else if(error != null && error.getErrorMessage() != null)
                                    showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                else
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                        else
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                });
    }

    /**
     * Only the left action bar icon closes the screen, yet true is returned for any view.
     */
    public boolean actionBarClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionBarLeft:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_products);

        // This must be assigned before loadProducts runs, because the response callback sets the
        // layout manager and adapter on it.
        productList = (RecyclerView) findViewById(R.id.lvProducts);

        AppToolBar toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.products));
            // The toolbar's back button goes through onBackPressed so both exits behave the same.
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        loadProducts();
    }

    /**
     * Holds the parsed list and the activity context; the context feeds Glide and the Intent built
     * on a click.
     */
    class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

        ArrayList<LoanProduct>products;
        Context context;

        public ProductAdapter(ArrayList<LoanProduct>products, Context context){
            this.products = products;
            this.context = context;
            }

        @NonNull
        @Override
        public ProductAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loan_product_item, parent, false);
            return new ProductViewHolder(v);
       }

        private void onProductClick(int position, View view){
            openLoanProduct(position);
        }

        /**
         * Only a product whose loan code equals "GOLD_LOAN", ignoring case, reacts to a tap; any
         * other code does nothing.
         */
        private void openLoanProduct(int position) {
            if(products.get(position).getLoanCode().equalsIgnoreCase("GOLD_LOAN"))
            {
               // A user whose type equals the try-me type gets a sign-in dialog with request code
               // 1019 and never reaches the history screen.
               if(app.getSettings().getUserType() == app.getSettings().getTryMeUserType()){
                   // Try me user
                   showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
                   return;
               }

               Intent intent = new Intent(context, ActGoldLoanHistory.class);
               // The whole LoanProduct is handed to the history screen under the extra key
               // "product".
               intent.putExtra("product", products.get(position));
               startActivity(intent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
            holder.titleView.setText(products.get(position).getDescription());
            // Glide fetches the logo from the product's path into the row's image view.
            Glide.with(context).load(products.get(position).getLoanLogoPath()).into(holder.logoView);
            // The lambda captures the position given at bind time and passes it on to
            // openLoanProduct.
            holder.itemLayout.setOnClickListener((view) ->{
                    onProductClick(position, view);
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Looks up the row's image, title and clickable container once per inflated row so that
         * binding does no view searches.
         */
        class ProductViewHolder extends RecyclerView.ViewHolder {
            ImageView logoView;
            TextView titleView;
            RelativeLayout itemLayout;

            public ProductViewHolder(@NonNull View itemView) {
                super(itemView);
                logoView = itemView.findViewById(R.id.ivProduct);
                titleView = itemView.findViewById(R.id.tvProductTitle);
                itemLayout = itemView.findViewById(R.id.itemLyt);

            }
        }
    }

}
