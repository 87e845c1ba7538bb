/*
 * Shows one merchant branch's products as a paged, searchable grid, filtered by a horizontal
 * category strip, with a cart badge in the header. onCreate reads the launch extras, binds views,
 * wires the listeners and requests the categories. A category click, a search submit or an emptied
 * search box reloads page 0, and scrolling to the grid's end fetches the next page of 20. The
 * activity fields page, categoryId and products are shared by the listeners, both adapters and
 * loadProducts. onResume refreshes the cart badge from the server each time the screen returns,
 * and the badge's count decides whether the cart opens checkout.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbetor.mobile.R;
import account.AccountHelper;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import com.dorbetor.mobile.models.market.phase2.CartSummaryResponse;
import com.dorbetor.mobile.models.market.phase2.Product;
import com.dorbetor.mobile.models.market.phase2.ProductCategory;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.market.phase2.util.PlaceAutoCompleteTextView;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActMerchantProduct extends ActCommon {

    private TextView cartCountView;
    private FrameLayout cartLayout;
    private TextView titleView;

    private GridView productGrid;
    private PlaceAutoCompleteTextView searchInput;
    private RecyclerView categoryList;
    private RelativeLayout emptyView;
    private ImageView contactIcon, locationIcon;

    /**
     * Backing list for the product grid. It is created once in onCreate, and ProductAdapter holds
     * this same instance, so loadProducts can clear or append to it in place and then notify or
     * rebuild the adapter.
     */
    private ArrayList<Product> products;

    /**
     * Backing list for the category strip, shared with CategoryAdapter. It is rebuilt on each
     * category load, with the synthetic "All" entry at index 0.
     */
    private ArrayList<ProductCategory> categories;


    private ProductAdapter productAdapter;
    private CategoryAdapter categoryAdapter;

    private int merchantId;
    private String merchantName;
    private int merchantBranchId;
    private String branchName;
    private String address;
    private String longitude;
    private String latitude;
    private int locationId;
    private String contactNo;
    /**
     * One past the zero-based index of the last page requested. A reset load sets it back to 1,
     * and the scroll listener increments it before asking for pageIndex page - 1.
     */
    private int page = 1;
    /**
     * Category used for every product request. Zero is the id of the "All" entry. It changes only
     * when a category chip is clicked, so searches and load-more calls keep the current filter.
     */
    private int categoryId = 0;
    /**
     * Merchant coordinates from the launch intent. They default to 0 when absent, in which case
     * the location screen receives "0.0".
     */
    private double merchantLat, merchantLong;
    AppToolBar toolBar;

    /**
     * Fetches the cart summary with the stored user token. It writes the item count both to app
     * settings (as a string) and to the header badge. A body that is not valid JSON shows a
     * generic server error. A non-200 status is parsed as an error object, where error code "504"
     * gets a connection dialog and anything else shows the server's message or a generic one.
     */
    private void loadCartSummary() {
        String url = app.getSettings().getCartSummaryUrl();
        String userToken = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, url, userToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                Gson gson = new Gson();
                IpayResponseObject ipayResponseObject;
                try {
                    ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                } catch (JsonSyntaxException e) {
                    ActMerchantProduct.this.showMessage(ActMerchantProduct.this.getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    return;
                }
                if (statusCode == 200) {
                    CartSummaryResponse cartSummaryResponse = gson.fromJson(ipayResponseObject.getResponseObject().toString(), CartSummaryResponse.class);
                    app.getSettings().setCartItemCount(String.valueOf(cartSummaryResponse.getNoOfItems()));
                    updateCartCount(cartSummaryResponse.getNoOfItems());
                } else {
                    IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                    if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                        ActMerchantProduct.this.showInfoDialog(ActMerchantProduct.this.getString(R.string.oops), ActMerchantProduct.this.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, ActMerchantProduct.this.getString(R.string.close));
                    } else if (ipayError.getErrorMessage() != null) {
                        ActMerchantProduct.this.showMessage(ActMerchantProduct.this.getString(R.string.error),
                                ipayError.getErrorMessage(), MessageType.ERROR, ActMerchantProduct.this.getString(R.string.close));
                    } else {
                        ActMerchantProduct.this.showMessage(ActMerchantProduct.this.getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        });
    }

    /**
     * Copies the merchant, branch, delivery-location and contact extras into fields. Ints and
     * doubles default to 0 and strings to null. branchName is assigned only when the extra exists,
     * so otherwise it keeps its previous value.
     */
    private void readIntentExtras() {
        merchantId = getIntent().getIntExtra("merchantId", 0);
        merchantBranchId = getIntent().getIntExtra("merchantBranchId", 0);
        merchantName = getIntent().getStringExtra("merchantName");
        address = getIntent().getStringExtra("address");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        locationId = getIntent().getIntExtra("locationId", 0);
        contactNo = getIntent().getStringExtra("contactNo");
        merchantLat = getIntent().getDoubleExtra("merchantLat", 0);
        merchantLong = getIntent().getDoubleExtra("merchantLong", 0);
        if (getIntent().hasExtra("branchName")) {
            branchName = getIntent().getStringExtra("branchName") ;
        }

    }

    /**
     * Loads this merchant branch's categories and builds the horizontal strip. The response body
     * is parsed as an array wrapper, so a 200 whose body is not an array raises a JSON exception.
     * That case is re-parsed as an error object and routed to the same 504, server-message or
     * generic error dialogs as the cart call.
     */
    private void loadCategories() {
        final String url = app.getSettings().getProductCategoriesUrl(merchantId, merchantBranchId);
        final String userToken = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(ActMerchantProduct.this).get(null, url, userToken, new ResponseListener() {
            @Override
            public void onResponse(String s, int i) {
                showProgress(false);

                if (i == 200) {
                    final Gson gson = new Gson();
                    try {
                        IpayResponseArray ipayResponseArray = gson.fromJson(s, IpayResponseArray.class);
                        // Cleared before parsing, so a repeated load replaces the strip instead of
                        // appending duplicates.
                        categories.clear();
                        JSONArray responseArray = new JSONArray(ipayResponseArray.getResponseObject().toString());
                        if (responseArray.length() > 0) {
                            for (int j = 0; j < responseArray.length(); j++) {
                                ProductCategory pc = gson.fromJson(responseArray.get(j).toString(), ProductCategory.class);
                                // Categories with no products are dropped. For example, a response
                                // of three categories, one with a productCount of 0, yields a
                                // strip of "All" plus the two non-empty ones.
                                if (pc.getProductCount() > 0) {
                                    categories.add(pc);
                                }
                            }
                        }
                        // "All" (id 0) is inserted at index 0 after filtering, so it appears even
                        // when the server returns no categories.
                        categories.add(0, new ProductCategory(0, "All"));

                        categoryAdapter = new CategoryAdapter(categories);

                        categoryList.setAdapter(categoryAdapter);
                        categoryList.setHasFixedSize(true);

                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ActMerchantProduct.this, LinearLayoutManager.HORIZONTAL, false);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.START;
                        layoutManager.generateLayoutParams(lp);
                        categoryList.setLayoutManager(layoutManager);
                        categoryList.setVisibility(View.VISIBLE);


                        // This method never calls loadProducts itself. Products are requested from
                        // the category click listener, so clickFirstItemWhenIdle receives the
                        // configured strip and a fresh Handler.
                        clickFirstItemWhenIdle(new Handler(), categoryList);

                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        IpayResponseObject ipayResponseObject = gson.fromJson(s, IpayResponseObject.class);
                        IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            ActMerchantProduct.this.showInfoDialog(ActMerchantProduct.this.getString(R.string.oops),
                                    ActMerchantProduct.this.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012,
                                    ActMerchantProduct.this.getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            ActMerchantProduct.this.showMessage(ActMerchantProduct.this.getString(R.string.error),
                                    ipayError.getErrorMessage(), MessageType.ERROR, ActMerchantProduct.this.getString(R.string.close));
                        } else {
                            ActMerchantProduct.this.showMessage(ActMerchantProduct.this.getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    ActMerchantProduct.this.showMessage(ActMerchantProduct.this.getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Requests one page of products and either replaces or extends the grid. With isLoadMore
     * false, it clears the list, resets page to 1 and, on a non-empty result, installs a new
     * ProductAdapter; an empty result shows emptyView instead. With isLoadMore true, results are
     * appended and the existing adapter is notified, so a reset load must already have created
     * productAdapter. The keyword is read from the search box on every call, so load-more pages
     * stay filtered. Parse failures and non-200 statuses get the same error dialogs as the
     * category load.
     */
    private void loadProducts(final int pageSize, final int pageIndex, final boolean isLoadMore, final int categoryId) {
        if (!isLoadMore) {
            // Cleared synchronously before the request is sent, so the grid's adapter sees an
            // empty list until the response arrives.
            products.clear();
            page = 1;
        }
        String keyword = null;
        if (!isEditTextEmpty(searchInput))
            keyword = getEditTextValue(searchInput);
        final String url = app.getSettings().getMerchantProductsUrl(merchantId, merchantBranchId, pageSize, pageIndex, keyword, categoryId);
        final String userToken = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(ActMerchantProduct.this).get(null, url, userToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    final Gson gson = new Gson();
                    try {
                        IpayResponseArray ipayResponseArray = gson.fromJson(response, IpayResponseArray.class);
                        JSONArray responseArray = new JSONArray(ipayResponseArray.getResponseObject().toString());
                        for (int i = 0; i < responseArray.length(); i++) {
                            Product product = gson.fromJson(responseArray.get(i).toString(), Product.class);
                            products.add(product);
                        }
                        if (!isLoadMore) {
                            // When a reset load returns nothing, the previous adapter stays
                            // attached to the now-cleared list and only emptyView is shown.
                            if (responseArray.length() > 0) {
                                emptyView.setVisibility(View.GONE);
                                productAdapter = new ProductAdapter(ActMerchantProduct.this, R.layout.om_product_item, products);
                                productGrid.setAdapter(productAdapter);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);

                            }
                        } else {
                            productAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                        IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            ActMerchantProduct.this.showInfoDialog(ActMerchantProduct.this.getString(R.string.oops),
                                    ActMerchantProduct.this.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012,
                                    ActMerchantProduct.this.getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            ActMerchantProduct.this.showMessage(ActMerchantProduct.this.getString(R.string.error),
                                    ipayError.getErrorMessage(), MessageType.ERROR, ActMerchantProduct.this.getString(R.string.close));
                        } else {
                            ActMerchantProduct.this.showMessage(ActMerchantProduct.this.getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    ActMerchantProduct.this.showMessage(ActMerchantProduct.this.getString(R.string.error),
                            getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }

            }
        });
    }

    private void bindViews() {
        cartCountView = (TextView) findViewById(R.id.tvCartItemCount);
        cartLayout = (FrameLayout) findViewById(R.id.lytCart);
        titleView = (TextView) findViewById(R.id.tvTitle);

        productGrid = (GridView) findViewById(R.id.gvProducts);
        searchInput = (PlaceAutoCompleteTextView) findViewById(R.id.etSearchProduct);
        categoryList = (RecyclerView) findViewById(R.id.rvProductCategories);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        contactIcon = (ImageView) findViewById(R.id.ivContact);
        locationIcon = (ImageView) findViewById(R.id.ivLocationPin);

    }

    /**
     * Writes qty to the badge and picks its background. Any positive count uses the notification
     * circle and zero or less uses the grey circle. actionBarClick later parses this text back to
     * decide whether the cart opens.
     */
    private void updateCartCount(int qty) {
        cartCountView.setText(String.valueOf(qty));
        if (qty > 0) {
            cartCountView.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.notification_circle));
        } else {
            cartCountView.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.shape_circle_grey));
        }

    }

    /**
     * Wires infinite scroll, search submit, search clearing, the contact dialog and the location
     * screen. Every product reload here uses a page size of 20, which the scroll threshold below
     * also assumes.
     */
    private void setListeners() {
        productGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount > 0) {
                    // Fires once the last row is visible and every page requested so far came back
                    // full. For example, with page 1 and 20 items, 20 >= 1 * 20, so page becomes 2
                    // and pageIndex 1 is requested. After that page returns 20 more, 40 >= 40
                    // loads pageIndex 2. If a page returns fewer than 20, the total falls below
                    // page * 20 and no further pages are requested.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount >= page * 20) {
                        page++;
                        loadProducts(20, page - 1, true, categoryId);
                    }
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search restarts at pageIndex 0 as a reset load, keeping the current
                    // category. loadProducts picks up the typed keyword itself.
                    loadProducts(20, 0, false, categoryId);
                    handled = true;
                }
                return handled;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the transition to empty triggers a reload, which restores the unfiltered
                // list for the current category. Typing does not search until the IME search
                // action.
                if (isEditTextEmpty(searchInput)) {
                    loadProducts(20, 0, false, categoryId);
                }
            }
        });

        contactIcon.setOnClickListener(view -> {
            onContactClick(view);
        });

        // The location screen receives the coordinates converted to strings, along with the
        // merchant and branch names. branchName may be null when the launch intent had no
        // branchName extra.
        locationIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActMerchantProduct.this, ActShowMerchantLocation.class);
                intent.putExtra("merchantName", merchantName);
                intent.putExtra("merchantBranchName", branchName);
                intent.putExtra("merchantLongitude", String.valueOf(merchantLong));
                intent.putExtra("merchantLatitude", String.valueOf(merchantLat));
                startActivity(intent);
            }
        });

    }

    /**
     * Sets the same title on the legacy title view and on the app toolbar, and shows or hides the
     * cart badge's container.
     */
    private void updateHeader(String pageTitle, boolean showCart) {
        titleView.setText(pageTitle);
        toolBar.setTitle(pageTitle);
        cartLayout.setVisibility(showCart ? View.VISIBLE : View.GONE);
    }

    /**
     * Reuses the logout confirmation layout as a yes/no prompt naming the merchant. Touching
     * outside does not dismiss it. OK dials the merchant's contactNo through dialPhone, and Cancel
     * only closes the dialog.
     */
    private void showContactDialog() {
        final Dialog dialog = new Dialog(ActMerchantProduct.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.dialog_box));
        }
        dialog.setContentView(R.layout.logout_confirm_dialog);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        tvTitle.setText(getString(R.string.contact_merchant));
        tvMessage.setText(getString(R.string.do_you_want_to_contact) + "\"" + merchantName + "\"  ?");
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialPhone("tel:" + contactNo);
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Places the call directly with ACTION_CALL when CALL_PHONE is already granted. Otherwise it
     * requests the permission with request code 0, and onRequestPermissionsResult re-dials after
     * the user grants it. The argument must already carry the "tel:" scheme.
     */
    public void dialPhone(String number) {
        Log.e("number", number);
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        phoneIntent.setData(Uri.parse(number));
        if (androidx.core.content.ContextCompat.checkSelfPermission(ActMerchantProduct.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(phoneIntent);
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(ActMerchantProduct.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        }
    }

    /**
     * Click handler for the action bar views, presumably bound from the layout. The back arrow
     * delegates to onBackPressed. The cart opens checkout only when the badge text parses to a
     * positive count, passing along the delivery-location extras this screen was launched with;
     * otherwise it shows an empty-cart toast.
     */
    public void actionBarClick(View view) {
        int id = view.getId();
        if (id == R.id.ivActionBarLeft) {
            onBackPressed();
        } else if (id == R.id.lytCart) {
            if (Integer.parseInt(cartCountView.getText().toString()) > 0) {
                Intent intent = new Intent(this, ActCheckout.class);
                intent.putExtra("address", address);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                intent.putExtra("locationId", locationId);
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.empty_cart), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The default back handling runs first. When the launch intent carries continueShopping "Y",
     * the marketplace is then started in a fresh task, clearing the existing back stack; otherwise
     * finish() is called.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (getIntent().hasExtra("continueShopping") && (getIntent().getStringExtra("continueShopping")).equals("Y")) {
            Intent intent1 = new Intent(this, ActMarketPlace.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);
        } else {
            finish();
        }
    }

    /**
     * Order matters here. The lists must exist before any listener or load touches them, extras
     * must be read before the header uses merchantName, and views must be bound before
     * setListeners and loadCategories dereference them. The toolbar title is a placeholder until
     * updateHeader replaces it with merchantName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_merchant_product);

        toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle("[merchant name]");

            // The Kotlin Function1 callback returns null in place of Unit, and the toolbar's back
            // button reuses this activity's onBackPressed logic.
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        products = new ArrayList<>();
        categories = new ArrayList<>();
        readIntentExtras();
        bindViews();
        updateHeader(merchantName, true);
        setListeners();
        loadCategories();
    }

    /**
     * Handles only request code 0, which dialPhone uses for CALL_PHONE. The call is retried only
     * when the first result is granted, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone("tel:" + contactNo);
                }
            }
        }
    }

    /**
     * Icons are looked up by resource name through getResourceId. The cart summary is re-fetched
     * on every resume, so the badge reflects changes made on the details or checkout screens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        contactIcon.setImageResource(getResourceId(this, "drawable", "ico_merchant_contact"));
        locationIcon.setImageResource(getResourceId(this, "drawable", "ico_merchant_location"));

        loadCartSummary();
    }

    private void onContactClick(View view) {
        showContactDialog();
    }

    /**
     * Renders category chips and tracks the single highlighted one. Clicking a chip sets the
     * activity's categoryId and reloads products from page 0.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        ArrayList<ProductCategory> categories;

        /**
         * Position of the highlighted chip. It starts at -1, so no chip is highlighted until a
         * click.
         */
        int selectedPosition = -1;

        public CategoryAdapter(ArrayList<ProductCategory> categories) {
            this.categories = categories;
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
            // Guards against a position past the shared list's end, leaving that holder's previous
            // content in place.
            if (position < categories.size()) {
                holder.label.setText(categories.get(position).getCategoryName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click records the position captured at bind time.
                        // notifyDataSetChanged then rebinds every chip so the old highlight is
                        // cleared and the new one drawn.
                        selectedPosition = position;
                        categoryId = categories.get(selectedPosition).getId();
                        categoryAdapter.notifyDataSetChanged();
                        // pageIndex 0 with isLoadMore false clears the product list and replaces
                        // the grid adapter.
                        loadProducts(20, 0, false, categoryId);
                    }
                });
                // The selected chip gets white text on the theme colour, which is looked up by
                // name. Every other chip is reset to the default font colour on white, which
                // matters because recycled holders keep their previous colours.
                if (selectedPosition == position) {
                    holder.label.setTextColor(getResources().getColor(R.color.white));
                    holder.card.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(ActMerchantProduct.this, ActMerchantProduct.this.getResourceId(ActMerchantProduct.this,
                            "color", "theme")));
                } else {
                    holder.label.setTextColor(getResources().getColor(R.color.default_font_color));
                    holder.card.setCardBackgroundColor(getResources().getColor(R.color.white));
                }
            }

        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_category_item, parent, false);
            return new CategoryViewHolder(layout);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);


        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            CardView card;
            TextView label;

            public CategoryViewHolder(View v) {
                super(v);
                card = (CardView) v.findViewById(R.id.lytCategoryItem);
                label = (TextView) v.findViewById(R.id.tvCategoryItem);
            }
        }

    }

    /**
     * Grid adapter over the shared products list. Each cell shows an image, name, formatted price,
     * an availability overlay and an optional rating, and clicks open either ratings or product
     * details.
     */
    class ProductAdapter extends ArrayAdapter {

        Context context;
        int layoutResId;
        ArrayList<Product> products;

        public ProductAdapter(Context context, int layoutResId, ArrayList<Product> products) {
            super(context, layoutResId, products);
            this.context = context;
            this.layoutResId = layoutResId;
            this.products = products;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and a new holder filled on every call. The convertView
            // argument is not used, so the tag stored on the row is not read back in this path.
            View row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
            ProductViewHolder productViewHolder;
            if (row != null) {
                productViewHolder = new ProductViewHolder();
                productViewHolder.logoView = (ImageView) row.findViewById(R.id.ivProductLogo);
                productViewHolder.nameView = (TextView) row.findViewById(R.id.tvProductName);
                productViewHolder.priceView = (TextView) row.findViewById(R.id.tvProductPrice);
                productViewHolder.statusIcon = (ImageView) row.findViewById(R.id.ivProductStatus);
                productViewHolder.ratingView = (TextView) row.findViewById(R.id.tvProductRating);
                productViewHolder.ratingLayout = (LinearLayout) row.findViewById(R.id.lytProductRating);
                productViewHolder.itemLayout = row.findViewById(R.id.productItem);
                row.setTag(productViewHolder);
            } else {
                productViewHolder = (ProductViewHolder) row.getTag();
            }

            final Product product = products.get(position);

            // Glide loads the product image resized to 150 by 150 pixels into the cell's logo
            // view.
            com.bumptech.glide.Glide
                    .with(context)
                    .load(product.getImagePath())
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .override(150, 150))
                    .into(productViewHolder.logoView);
            productViewHolder.nameView.setText(product.getName());
            // The price is shown as the currency string resource, a space, and the amount
            // formatted by MoneyFormat.
            productViewHolder.priceView.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(product.getPrice())));
            // The status overlay is hidden only when the product is active ("Y") and its
            // availability status is "IS". Any other combination shows it and brings it above the
            // cell's other views.
            if (product.getIsActive().equals("Y") && product.getAvailabilityStatus().equals("IS")) {
                productViewHolder.statusIcon.setVisibility(View.GONE);
            } else {
                productViewHolder.statusIcon.setVisibility(View.VISIBLE);
                productViewHolder.statusIcon.bringToFront();
            }
            // avgRating is a string parsed as a double. A rating of 0 hides the rating block with
            // INVISIBLE rather than GONE, so every cell keeps the same height in the grid.
            if (Double.parseDouble(product.getAvgRating()) > 0) {
                productViewHolder.ratingView.setText(product.getAvgRating());
                productViewHolder.ratingLayout.setVisibility(View.VISIBLE);
            }  else {
                productViewHolder.ratingLayout.setVisibility(View.INVISIBLE);
            }

            // Tapping the rating block opens the product ratings screen for this merchant and
            // product.
            productViewHolder.ratingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActMerchantProduct.this, ActViewRating.class);
                    intent.putExtra("rating_type", "product");
                    intent.putExtra("merchant_id", merchantId);
                    intent.putExtra("product_id",product.getId());
                    startActivity(intent);
                }
            });

            productViewHolder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Try-me users get a sign-in/register prompt (dialog code 1019) instead of the
                    // details screen. Other users go to product details with the merchant, branch
                    // and delivery-location extras this screen received.
                    if (app.getSettings().getUserType() == app.getSettings().getTryMeUserType()) {
                        ActMerchantProduct.this.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO,
                                1019, ActMerchantProduct.this.getString(R.string.close));
                    } else {
                        Intent intent = new Intent(ProductAdapter.this.context, ActProductDetails.class);
                        intent.putExtra("productId", product.getId());
                        intent.putExtra("merchantId", merchantId);
                        intent.putExtra("merchantBranchId", merchantBranchId);
                        intent.putExtra("address", address);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("locationId", locationId);
                        startActivity(intent);
                    }
                }
            });

            return row;
        }

        /**
         * Plain holder for one cell's views. getView stores it as the row tag.
         */
        class ProductViewHolder {
            ImageView logoView;
            TextView nameView;
            TextView priceView, ratingView;
            ImageView statusIcon;
            LinearLayout ratingLayout;
            RelativeLayout itemLayout;
        }

    }

}
