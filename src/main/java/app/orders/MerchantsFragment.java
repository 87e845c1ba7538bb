/*
 * Shows the merchants near the chosen delivery location, with a row of product-type chips and a
 * search field that filter the list. onResume fetches the cart summary and the saved delivery
 * locations. The chosen location then drives a product-type fetch, the first bind of the new chip
 * adapter starts the first merchant page, and scrolling appends further pages. The merchants list,
 * page counter, selected product type and the cart's merchant and branch ids are fragment state
 * shared by both adapters and the loaders, while the selected location lives on the host activity.
 * A tapped merchant opens only when the cart is empty or already holds that same merchant branch.
 */
package app.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.AddressByCoordinatesResponse;
import com.dorbetor.mobile.models.market.phase2.CartSummaryResponse;
import com.dorbetor.mobile.models.market.phase2.DeliveryLocationResponse;
import com.dorbetor.mobile.models.market.phase2.Merchant;
import com.dorbetor.mobile.models.market.phase2.ProductType;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.market.phase2.ActDeliveryLocations;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.ui.market.phase2.ActMerchantProduct;
import com.dorbetor.mobile.ui.market.phase2.ActViewRating;

import account.AccountHelper;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MerchantsFragment extends Fragment {

    /**
     * Host activity, set in onCreateView. Every loader reads the selected location, API client,
     * settings and dialog helpers from it, so no load may start before onCreateView has run.
     */
    private MarketPlaceActivity activity;
    private ListView merchantListView;
    /**
     * Merchants shown in the list. The row adapter, the chip adapter and the loaders all read or
     * change this one instance, so it is cleared before each fresh load and appended to on
     * pagination.
     */
    ArrayList<Merchant> merchants;
    private ProductTypeAdapter productTypeAdapter;
    MerchantAdapter merchantAdapter;
    private RelativeLayout defaultLocationLayout;
    private TextView defaultLocationNickname, defaultLocationAddress;
    private ImageView headerImage;
    private RecyclerView productTypeRecyclerView;
    private RelativeLayout emptyView;
    /**
     * One-based count of pages requested in the current listing. A fresh loadMerchants resets it
     * to 1 and the scroll listener advances it.
     */
    int page = 1;
    /**
     * Page size sent with every merchant request.
     */
    private int pageSize = 20;
    /**
     * Merchant and branch already in the cart, taken from the cart summary. When a merchant row is
     * tapped, both being 0 counts as an empty cart.
     */
    private int merchantId, merchantBranchId;
    private EditText searchField;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Product type filter sent with the merchant request. 0 is the added All entry, and it also
     * tells the location loaders to rebuild the chips instead of reloading merchants directly.
     */
    private int selectedProductTypeId = 0;
    private ArrayList<ProductType> productTypes;


    /**
     * Horizontal product-type chips. selectedPosition is the highlighted chip and loadedPosition
     * is the chip whose merchants were last requested. A new adapter starts at 0 and -1, so its
     * first bind of position 0 starts a merchant load.
     */
    class ProductTypeAdapter extends RecyclerView.Adapter<ProductTypeAdapter.ProductTypeViewHolder> {
        ArrayList<ProductType> productTypes;
        int selectedPosition = 0;
        int loadedPosition = -1;

        public ProductTypeAdapter(ArrayList<ProductType> productTypes) {
            this.productTypes = productTypes;
        }

        class ProductTypeViewHolder extends RecyclerView.ViewHolder {
            TextView label;
            RelativeLayout itemLayout;
            ImageView icon;

            public ProductTypeViewHolder(@NonNull View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.tvProductType);
                itemLayout = itemView.findViewById(R.id.relProductType);
                icon = itemView.findViewById(R.id.icoProductType);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @NonNull
        @Override
        public ProductTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_type_item, parent, false);
            return new ProductTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProductTypeViewHolder holder, int position) {
            // Binds only positions that exist in the list.
            if (position < productTypes.size()) {
                holder.label.setText(productTypes.get(position).getDescription());
                // Only the icon takes taps. A tap records the position and the type id, then
                // rebinds every chip, so the bind of the new position finds it differs from
                // loadedPosition and reloads.
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        selectedProductTypeId = productTypes.get(selectedPosition).getId();
                        productTypeAdapter.notifyDataSetChanged();
                    }
                });

                // Id 0 is the All entry added by loadProductTypes, which carries no icon, so a
                // bundled drawable is shown instead.
                if (productTypes.get(position).getId() == 0) {
                    holder.icon.setImageResource(R.drawable.ico_ompt_all);
                } else {
                    Glide.with(activity).load(productTypes.get(position).getTypeIcon()).into(holder.icon);
                }

                // Binding a newly selected chip clears merchants and reloads from page 0. Rebinding
                // the same selection, for example after notifyDataSetChanged or a scroll back into
                // view, does not refetch. The page counter is reset by loadMerchants.
                if (selectedPosition == position) {
                    // The selected chip gets an outline drawable looked up by name through the
                    // activity, and every other chip gets the white outline.
                    holder.itemLayout.setBackground(ContextCompat.getDrawable(activity,
                            activity.getResourceId(activity, "drawable", "bg_circle_outline")));

                    if (loadedPosition != position) {
                        loadedPosition = position;
                        merchants.clear();
                        loadMerchants(0, false);
                    }
                } else {
                    holder.itemLayout.setBackground(getResources().getDrawable(R.drawable.bg_circle_outline_white, null));
                }
            }
        }

        @Override
        public int getItemCount() {
            return productTypes.size();
        }
    }

    /**
     * Merchant rows. getView reads the fragment's merchants list directly rather than the items
     * field.
     */
    class MerchantAdapter extends ArrayAdapter {

        Context context;
        int itemLayoutId;
        ArrayList<Merchant> items;

        public MerchantAdapter(@NonNull Context context, int resource, ArrayList<Merchant> items) {
            super(context, resource, items);
            this.context = context;
            itemLayoutId = resource;
            this.items = items;
        }

        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row is inflated on every call, so convertView is not reused and a fresh holder
            // is built for each row.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View row = inflater.inflate(itemLayoutId, parent, false);

            MerchantViewHolder viewHolder;
            if (row != null) {
                viewHolder = new MerchantViewHolder();
                viewHolder.logo = (ImageView) row.findViewById(R.id.ivMerLogo);
                viewHolder.name = (TextView) row.findViewById(R.id.tvMerchantName);
                viewHolder.rating = (TextView) row.findViewById(R.id.tvMerchantRating);
                viewHolder.star = (ImageView) row.findViewById(R.id.ivStar);
                viewHolder.ratingLayout = (LinearLayout) row.findViewById(R.id.lytMerchantRating);
                viewHolder.itemLayout = (RelativeLayout) row.findViewById(R.id.merchantItem);
                row.setTag(viewHolder);
            } else {
                viewHolder = (MerchantViewHolder) row.getTag();
            }

            // A default branch shows the merchant name alone. Any other branch shows the name and
            // branch, for example "Name - Branch".
            if (merchants.get(position).getIsDefaultBranch().equals("Y")) {
                viewHolder.name.setText(merchants.get(position).getName());
            } else {
                viewHolder.name.setText(merchants.get(position).getName() + " - " + merchants.get(position).getBranchName());
            }

            // The star tint is looked up by name from the activity's theme color resource on every
            // bind.
            viewHolder.star.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity,
                    activity.getResourceId(activity, "color", "theme"))));
            // The average rating arrives as a string and is parsed here. A value of "0" or "0.0"
            // hides the rating block, and any positive value shows it.
            if (Double.parseDouble(merchants.get(position).getAvgRating()) > 0) {
                viewHolder.rating.setText(merchants.get(position).getAvgRating());
                viewHolder.ratingLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ratingLayout.setVisibility(View.GONE);
            }

            // If Glide throws while starting the load, the bundled merchant icon is shown instead.
            try {
                Glide.with(context).load(merchants.get(position).getLogoImagePath()).into(viewHolder.logo);
            } catch (Exception e) {
                viewHolder.logo.setImageDrawable(context.getDrawable(R.drawable.merchant_icon));
                e.printStackTrace();
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A merchant opens when the cart is empty (both ids 0) or already holds this
                    // exact merchant and branch. For example, cart ids 5 and 12 only let the row
                    // with id 5 and branch 12 open, and any other row shows the multiple-merchants
                    // dialog.
                    if ((merchantId == 0 && merchantBranchId == 0) ||
                            (merchantId == merchants.get(position).getId() && merchantBranchId == merchants.get(position).getBranchId())) {

                        try {
                            Intent intent = new Intent(activity, ActMerchantProduct.class);
                            intent.putExtra("merchantId", merchants.get(position).getId());
                            intent.putExtra("merchantBranchId", merchants.get(position).getBranchId());
                            intent.putExtra("merchantName", merchants.get(position).getName());
                            intent.putExtra("contactNo", merchants.get(position).getContactNo());

                            // The branch name is passed only for a non-default branch, matching
                            // the row label.
                            if (!merchants.get(position).getIsDefaultBranch().equals("Y")) {
                                intent.putExtra("branchName", merchants.get(position).getBranchName());
                            }

                            intent.putExtra("merchantLong", merchants.get(position).getLongitude());
                            intent.putExtra("merchantLat", merchants.get(position).getLatitude());
                            // The product screen gets the customer's selected delivery location
                            // alongside the merchant's own coordinates.
                            intent.putExtra("address", activity.selectedLocation.getAddress());
                            intent.putExtra("longitude", activity.selectedLocation.getLongitude());
                            intent.putExtra("latitude", activity.selectedLocation.getLatitude());
                            intent.putExtra("locationId", activity.selectedLocationId);
                            startActivity(intent);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e("FragMerchants", String.valueOf(e));
                        }
                    } else {
                        showMultipleMerchantsDialog();
                    }
                }
            });

            // Tapping the rating block opens the merchant ratings, keyed by merchant id only.
            viewHolder.ratingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActViewRating.class);
                    intent.putExtra("rating_type", "merchant");
                    intent.putExtra("merchant_id", merchants.get(position).getId());
                    startActivity(intent);
                }
            });

            return row;
        }

        class MerchantViewHolder {
            RelativeLayout itemLayout;
            TextView name, rating;
            LinearLayout ratingLayout;
            ImageView logo, star;
        }
    }

    /**
     * Resolves a street address for a device fix and shows it as the current location. It also
     * stores the address on activity.selectedLocation, then refreshes the chips or the merchants
     * for the new coordinates. Any other response is read as an error envelope: error code 504
     * shows a connection dialog, and otherwise the server's message or a generic error is shown.
     */
    private void loadAddress(String latitude, String longitude) {
        String url = activity.app.getSettings().getAddressByCoordinatesUrl(latitude, longitude);
        String token = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String result, int responseCode) {
                activity.showProgress(false);

                Gson gson = new Gson();
                // Success and error bodies share one envelope. Its inner object is read again as
                // an address or as an error, depending on the HTTP code.
                IpayResponseObject response = gson.fromJson(result, IpayResponseObject.class);
                if (responseCode == 200) {
                    AddressByCoordinatesResponse addressResponse = gson.fromJson(response.getResponseObject().toString()
                            , AddressByCoordinatesResponse.class);

                    defaultLocationNickname.setText(getString(R.string.your_current_location));
                    defaultLocationAddress.setText(addressResponse.getAddress());
                    activity.selectedLocation.setAddress(addressResponse.getAddress());

                    // Under the All filter the chips are rebuilt, and their first bind reloads the
                    // merchants. Under a specific type the chips stay and the merchants reload
                    // directly under that filter.
                    if (selectedProductTypeId == 0) {
                        loadProductTypes();
                    } else {
                        merchants.clear();
                        loadMerchants(0, false);
                    }
                } else {
                    IpayError ipayError = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                    if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                        activity.showInfoDialog(getString(R.string.oops),
                                getString(R.string.error_internet_connection),
                                MessageType.CONNECTION, 1012,
                                getString(R.string.close));
                    } else {
                        if (ipayError.getErrorMessage() != null) {
                            activity.showMessage(getString(R.string.error),
                                    ipayError.getErrorMessage(), MessageType.ERROR,
                                    getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the cart summary to learn which merchant and branch the cart holds and how many
     * items it has. MerchantAdapter checks these ids when a row is tapped.
     */
    private void loadCartSummary() {
        String url = activity.app.getSettings().getCartSummaryUrl();
        String token = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String result, int responseCode) {
                activity.showProgress(false);

                Gson gson = new Gson();
                IpayResponseObject response = gson.fromJson(result, IpayResponseObject.class);
                if (responseCode == 200) {
                    CartSummaryResponse cartSummary = gson.fromJson(response.getResponseObject().toString()
                            , CartSummaryResponse.class);

                    merchantId = cartSummary.getMerchantId();
                    merchantBranchId = cartSummary.getMerchantBranchId();

                    // The item count is saved as a string in settings and pushed to the cart
                    // badge.
                    activity.app.getSettings().setCartItemCount(String.valueOf(cartSummary.getNoOfItems()));
                    activity.updateCartBadge(cartSummary.getNoOfItems());
                } else {
                    IpayError ipayError = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                    if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                        activity.showInfoDialog(getString(R.string.oops),
                                getString(R.string.error_internet_connection),
                                MessageType.CONNECTION, 1012,
                                getString(R.string.close));
                    } else {
                        if (ipayError.getErrorMessage() != null) {
                            activity.showMessage(getString(R.string.error),
                                    ipayError.getErrorMessage(), MessageType.ERROR,
                                    getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the saved delivery locations into activity.deliveryLocations and picks the active one.
     * That is the previously selected id if the server still returns it, else the location flagged
     * default, else the first. It then shows that location and refreshes the chips or the
     * merchants. A 200 body that is not an array falls into the catch, which reads it as an error
     * envelope.
     */
    private void loadDeliveryLocations() {
        String url = activity.app.getSettings().getDeliveryLocationsUrl();
        String token = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String result, int responseCode) {
                activity.showProgress(false);

                if (responseCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray response = gson.fromJson(result, IpayResponseArray.class);
                        // The shared list is cleared before it is refilled, so repeated resumes do
                        // not add duplicate locations.
                        activity.deliveryLocations.clear();

                        JSONArray items = new JSONArray(response.getResponseObject().toString());
                        if (items.length() > 0) {
                            DeliveryLocationResponse defaultLocation = null;
                            DeliveryLocationResponse locationResponse;
                            int defaultLocationId = 0, savedLocation = 0;

                            for (int i = 0; i < items.length(); i++) {
                                locationResponse = gson.fromJson(items.get(i).toString(), DeliveryLocationResponse.class);
                                // Keeps the previous selection when the server still returns its
                                // id, and savedLocation records the match for the fallback below.
                                if (activity.selectedLocationId > 0 && activity.selectedLocationId == locationResponse.getId()) {
                                    activity.selectedLocation = locationResponse;
                                    savedLocation = 1;
                                }

                                // If several items are flagged "Y", the last one in the response
                                // becomes the default.
                                if (locationResponse.getIsDefault().equals("Y")) {
                                    defaultLocationId = locationResponse.getId();
                                    defaultLocation = locationResponse;
                                }

                                activity.deliveryLocations.add(locationResponse);
                            }

                            // When no item is flagged default, the first returned location is used
                            // instead. For example, ids 7 and 9 with no flag give default id 7.
                            if (defaultLocation == null) {
                                defaultLocation = activity.deliveryLocations.get(0);
                                defaultLocationId = defaultLocation.getId();
                            }

                            // Falls back to the default location both when no id was selected and
                            // when the selected id was not found among the returned items. If no
                            // item is flagged default, the first saved location is used.
                            if (activity.selectedLocationId == 0 || (activity.selectedLocationId > 0 && savedLocation == 0)) {
                                activity.selectedLocationId = defaultLocationId;
                                activity.selectedLocation = defaultLocation;
                            }

                            defaultLocationNickname.setText(activity.selectedLocation.getNickname());
                            defaultLocationAddress.setText(activity.selectedLocation.getAddress());

                            // Same branching as in loadAddress: the All filter rebuilds the chips,
                            // and a specific filter reloads the merchants directly.
                            if (selectedProductTypeId == 0) {
                                loadProductTypes();
                            } else {
                                merchants.clear();
                                loadMerchants(0, false);
                            }
                        } else {
                            // With no saved locations nothing more loads here. The user is
                            // prompted only when location permission is missing.
                            if (!activity.hasLocationPermission()) {
                                activity.showInfoDialog(getString(R.string.permission_required_title),
                                        getString(R.string.need_permission_to_find_market_merchant),
                                        MessageType.PERMISSION, 1081, getString(R.string.ok));
                            }
                        }
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        IpayResponseObject response = gson.fromJson(result, IpayResponseObject.class);

                        // A 200 body that does not parse as an array is read again as the error
                        // envelope and reported the same way as in loadAddress.
                        IpayError ipayError = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012,
                                    getString(R.string.close));
                        } else {
                            if (ipayError.getErrorMessage() != null) {
                                activity.showMessage(getString(R.string.error),
                                        ipayError.getErrorMessage(), MessageType.ERROR,
                                        getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error),
                                        getString(R.string.error_server), MessageType.ERROR,
                                        getString(R.string.close));
                            }
                        }
                    }
                } else {
                    // A non-200 code is not parsed here and always shows the generic server error.
                    activity.showMessage(getString(R.string.error),
                            getString(R.string.error_server), MessageType.ERROR,
                            getString(R.string.close));
                }
            }
        });
    }

    /**
     * Requests one page of merchants near activity.selectedLocation, filtered by
     * selectedProductTypeId and the search text, and appends the results to merchants. A fresh
     * load passes page 0 and false, and the caller clears merchants first. The scroll listener
     * passes the page index and true. activity.selectedLocation must be set, and pagination needs
     * merchantAdapter to exist already.
     */
    private void loadMerchants(int paginatePage, boolean isPaginate) {
        // A fresh load restarts the page counter, so the scroll threshold starts again at 8.
        if (!isPaginate) {
            page = 1;
        }
        DeliveryLocationResponse location = activity.selectedLocation;

        // An empty search box sends a null query, meaning no text filter.
        String query = null;
        if (!activity.isEditTextEmpty(searchField)) {
            query = activity.getEditTextValue(searchField);
        }

        String url = activity.app.getSettings().getMarketMerchantsUrl(location.getLatitude(), location.getLongitude(),
                pageSize, paginatePage, selectedProductTypeId, query);
        String token = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String result, int responseCode) {
                activity.showProgress(false);

                if (responseCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray response = gson.fromJson(result, IpayResponseArray.class);

                        JSONArray items = new JSONArray(response.getResponseObject().toString());
                        // Results are appended. On a fresh load the caller must have cleared
                        // merchants first, or the earlier results would stay above the new ones.
                        for (int i = 0; i < items.length(); i++) {
                            Merchant merchant = gson.fromJson(items.get(i).toString(), Merchant.class);
                            merchants.add(merchant);
                        }

                        // A fresh load (isPaginate false) creates a new adapter over merchants. An
                        // empty first page also shows the empty view. Pagination only notifies
                        // the existing adapter, which must already exist.
                        if (!isPaginate) {
                            merchantAdapter = new MerchantAdapter(activity, R.layout.om_merchant_item, merchants);
                            merchantListView.setAdapter(merchantAdapter);
                            if (items.length() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            merchantAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        // A 200 body that does not parse as an array is read again as an error
                        // envelope, as in the other loaders.
                        IpayResponseObject response = gson.fromJson(result, IpayResponseObject.class);

                        IpayError ipayError = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012,
                                    getString(R.string.close));
                        } else {
                            if (ipayError.getErrorMessage() != null) {
                                activity.showMessage(getString(R.string.error),
                                        ipayError.getErrorMessage(), MessageType.ERROR,
                                        getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error),
                                        getString(R.string.error_server), MessageType.ERROR,
                                        getString(R.string.close));
                            }
                        }
                    }
                } else {
                    // A non-200 code always shows the generic server error, without reading the
                    // body.
                    activity.showMessage(getString(R.string.error),
                            getString(R.string.error_server), MessageType.ERROR,
                            getString(R.string.close));
                }
            }
        });
    }

    /**
     * Fetches the product types for the selected location's coordinates, puts the All entry with
     * id 0 first, and installs a new chip adapter with a horizontal layout. The first bind of
     * position 0 in the new adapter starts the merchant load, so under the All filter this is the
     * path that fills the list.
     */
    private void loadProductTypes() {
        DeliveryLocationResponse location = activity.selectedLocation;
        String url = activity.app.getSettings().getProductTypesUrl(location.getLatitude(), location.getLongitude());
        String token = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String result, int responseCode) {
                activity.showProgress(false);

                if (responseCode == 200) {
                    Gson gson = new Gson();
                    try {
                        // The old adapter is detached while the shared productTypes list is
                        // rebuilt in place.
                        productTypes.clear();
                        productTypeRecyclerView.setAdapter(null);

                        IpayResponseArray response = gson.fromJson(result, IpayResponseArray.class);
                        JSONArray items = new JSONArray(response.getResponseObject().toString());
                        if (items.length() > 0) {
                            for (int i = 0; i < items.length(); i++) {
                                ProductType type = gson.fromJson(items.get(i).toString(), ProductType.class);
                                productTypes.add(type);
                            }
                        }

                        // All is always inserted at index 0, so the chip row is never empty even
                        // when the server returns no types. For example, server types A and B give
                        // All, A, B.
                        ProductType allProducts = new ProductType();
                        allProducts.setId(0);
                        allProducts.setCode("ALL");
                        allProducts.setDescription("All");
                        productTypes.add(0, allProducts);

                        productTypeAdapter = new ProductTypeAdapter(productTypes);
                        productTypeRecyclerView.setAdapter(productTypeAdapter);
                        productTypeRecyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager horizontalLayout =
                                new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.START;
                        horizontalLayout.generateLayoutParams(params);

                        productTypeRecyclerView.setLayoutManager(horizontalLayout);
                        productTypeRecyclerView.setVisibility(View.VISIBLE);
                        // Once the row is visible, it is handed to the activity together with a
                        // new Handler.
                        activity.clickFirstItemWhenIdle(new Handler(), productTypeRecyclerView);
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        // Same fallback as the other loaders: a malformed 200 body is read as an
                        // error envelope.
                        IpayResponseObject response = gson.fromJson(result, IpayResponseObject.class);

                        IpayError ipayError = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012,
                                    getString(R.string.close));
                        } else {
                            if (ipayError.getErrorMessage() != null) {
                                activity.showMessage(getString(R.string.error),
                                        ipayError.getErrorMessage(), MessageType.ERROR,
                                        getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error),
                                        getString(R.string.error_server), MessageType.ERROR,
                                        getString(R.string.close));
                            }
                        }
                    }
                } else {
                    activity.showMessage(getString(R.string.error),
                            getString(R.string.error_server), MessageType.ERROR,
                            getString(R.string.close));
                }
            }
        });
    }

    /**
     * Stores the views that the loaders and listeners use. It must run before setListeners and
     * before any response arrives.
     */
    private void bindViews(View view) {
        merchantListView = (ListView) view.findViewById(R.id.lvMechants);
        headerImage = (ImageView) view.findViewById(R.id.ivImage);
        emptyView = (RelativeLayout) view.findViewById(R.id.emptyView);

        defaultLocationLayout = (RelativeLayout) view.findViewById(R.id.lytDefDelLocation);
        defaultLocationNickname = (TextView) view.findViewById(R.id.tvDefLocNickname);
        defaultLocationAddress = (TextView) view.findViewById(R.id.tvDefLocAddress);

        searchField = (EditText) view.findViewById(R.id.etSearchMerchant);
        productTypeRecyclerView = (RecyclerView) view.findViewById(R.id.rvProductTypes);
    }

    private void setListeners() {
        merchantListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Request the next page once the visible range reaches page * 8 items
                if (visibleItemCount > 0 && (firstVisibleItem + visibleItemCount == page * 8)) {
                    // On page 1, reaching exactly 8 at the end of the visible range raises page to
                    // 2 and requests page index 1. On page 2 the next request comes at 16. The
                    // check is an exact equality, not a threshold.
                    page += 1;
                    loadMerchants(page - 1, true);
                }
            }
        });

        // The keyboard's search action starts a fresh, filtered load from page 0.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    merchants.clear();
                    loadMerchants(0, false);
                    return true;
                }
                return false;
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box reloads the unfiltered list. Typing text does not search until
                // the search action is pressed.
                if (activity.isEditTextEmpty(searchField)) {
                    merchants.clear();
                    loadMerchants(0, false);
                }
            }
        });

        // Tapping the location header opens the delivery locations screen. onResume runs
        // loadDeliveryLocations again when this fragment comes back.
        defaultLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActDeliveryLocations.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shown when a tapped merchant differs from the merchant already in the cart. The user can
     * either check out the current cart or clear it, both through the host activity. Touches
     * outside the dialog do not dismiss it.
     */
    private void showMultipleMerchantsDialog() {
        final Dialog dialog = new Dialog(activity, R.style.DialogBox);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow can return null, so the background is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_box));
        }

        dialog.setContentView(R.layout.dialog_online_market);

        ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.ivInfoIcon);
        TextView message = (TextView) dialog.findViewById(R.id.tvMsg);
        TextView btnSuccess = (TextView) dialog.findViewById(R.id.btnGreen);
        TextView btnFail = (TextView) dialog.findViewById(R.id.btnRed);

        dialogIcon.setBackground(ContextCompat.getDrawable(activity,
                activity.getResourceId(activity, "drawable", "ic_info")));
        message.setText(getString(R.string.error_multiple_merchants));
        btnSuccess.setText(getString(R.string.checkout_now));
        btnFail.setText(getString(R.string.clear_cart));

        btnSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openCheckout();
                dialog.dismiss();
            }
        });

        btnFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clearCart();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Turns a device location fix into the active delivery location. A location with the fix's
     * coordinates and the current-location nickname, but no id, replaces
     * activity.selectedLocation, and selectedLocationId becomes 0. loadAddress then fills in the
     * address and refreshes the chips or the merchants. Because id 0 means no selection, a later
     * loadDeliveryLocations replaces this with the default saved location. A null fix is ignored.
     */
    public void onLocationReceived(Location location) {
        if (location != null) {
            String currentLatitude = String.valueOf(location.getLatitude());
            String currentLongitude = String.valueOf(location.getLongitude());

            DeliveryLocationResponse randomLocation = new DeliveryLocationResponse();
            randomLocation.setLongitude(currentLongitude);
            randomLocation.setLatitude(currentLatitude);
            randomLocation.setNickname(getString(R.string.your_current_location));
            activity.selectedLocation = randomLocation;
            activity.selectedLocationId = 0;

            loadAddress(currentLatitude, currentLongitude);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_merchants, container, false);
        activity = (ActMarketPlace) getActivity();
        activity.setToolbarTitle(getString(R.string.market_tab), true);

        layoutManager = new LinearLayoutManager(activity);
        // Both lists are created when the view is created, and the loaders and adapters then keep
        // changing these same instances.
        merchants = new ArrayList<>();
        productTypes = new ArrayList<>();

        // The views must be bound before any listener is attached to them.
        bindViews(view);
        setListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches the cart summary and the delivery locations again. The location
        // response, not this method, starts the chip and merchant loads. The two requests run
        // independently, so a merchant tap is checked against whichever cart ids have arrived by
        // then.
        activity.awaitingFirstFix = true;

        // The header image is reset to a drawable looked up by name through the activity.
        headerImage.setImageResource(activity.getResourceId(activity, "drawable", "empty"));

        loadCartSummary();
        loadDeliveryLocations();
    }
}
