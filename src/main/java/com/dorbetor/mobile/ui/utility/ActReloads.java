/*
 * Runs the mobile reload screen. It fetches a list of reload merchants and shows them in a
 * horizontal row. Picking a merchant fetches that merchant's package categories and shows the
 * packages of the chosen category, with a Custom entry first. The Next button checks the merchant,
 * the number, the number's pattern and the package, then starts a payment screen with the choice
 * as extras. The three inner adapters read and write the activity's selection fields directly:
 * click handlers set the indexes and bind methods compare them with row positions to decide the
 * highlight. The contact picker's result fills the number field.
 */
package com.dorbetor.mobile.ui.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.ReloadMerchant;
import com.dorbetor.mobile.models.merchant.UtilityPackage;
import com.dorbetor.mobile.models.merchant.UtilityPackageCategory;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.share.ActSelectContact;

import account.AccountHelper;
import app.billers.ui.ReloadListener;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;

/**
 * Implements ReloadListener so that MerchantAdapter can hand the tapped merchant back to this
 * activity through selectionListener.
 */
public class ActReloads extends ActCommon implements ReloadListener {

    /**
     * Replaced with a new list on each loadMerchants call, and the MerchantAdapter built there
     * holds this same list.
     */
    ArrayList<ReloadMerchant> merchants;
    /**
     * Kept parallel with categoryNames by loadPackages: entry i of categoryNames is the
     * getUtilityCategory() of entry i here.
     */
    ArrayList<UtilityPackageCategory> categories;
    /**
     * Created once in onCreate and refilled in place by loadPackages, so the CategoryAdapter given
     * this list sees the new names.
     */
    ArrayList<String> categoryNames;
    /**
     * -1 means nothing chosen yet. MerchantAdapter treats -1 as the cue to auto-select merchant 0,
     * and the Next button refuses to continue while it is -1.
     */
    int selectedMerchantIndex = -1;
    /**
     * Holds an adapter position in PackageAdapter, not an index into getUtilityPackages(), because
     * of the Custom entry at position 0.
     */
    int selectedPackageIndex = -1;
    /**
     * -1 makes CategoryAdapter highlight row 0 on its next bind.
     */
    int selectedCategoryIndex = -1;
    /**
     * Stays null until a package row is tapped, and it is cleared on every merchant or category
     * change, so Next asks for a fresh pick.
     */
    UtilityPackage selectedPackage;
    ReloadMerchant selectedMerchant;
    /**
     * Set to this in onCreate before any adapter is built, then passed to MerchantAdapter and
     * PackageAdapter.
     */
    ReloadListener selectionListener;
    RecyclerView merchantList;
    EditText mobileInput;
    Spinner planSpinner;
    RecyclerView packageList;
    Button nextButton;
    RecyclerView categoryList;
    ImageView contactsButton;

    /**
     * Requests the merchant list with the settings value from AccountHelper as the key. A 200 body
     * is read as an array wrapper. Its responseObject is turned back into text and parsed as an
     * org.json array, so that each element can go to Gson on its own. Any exception while parsing
     * falls through to reading the same body as an error object instead.
     */
    private void loadMerchants() {

        String path = app.getSettings().getMerchantListPath();
        String key = AccountHelper.getSettingValue(this);
        // The list is replaced before the request is made, so the adapter built in the callback
        // binds to the list filled there.
        merchants = new ArrayList<>();

        showProgress(true);
        app.getApiClient(this).get(null, path, key, new ResponseListener() {
            @Override
            public void onResponse(String result, int statusCode) {

                if (statusCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray serverResponse = gson.fromJson(result, IpayResponseArray.class);
                        JSONArray items = new JSONArray(serverResponse.getResponseObject().toString());

                        for (int i = 0; i < items.length(); i++) {
                            ReloadMerchant merchant = gson.fromJson(items.get(i).toString(), ReloadMerchant.class);
                            merchants.add(merchant);
                        }

                        LinearLayoutManager layoutManager = new LinearLayoutManager(ActReloads.this, LinearLayoutManager.HORIZONTAL, false);
                        // Setting this adapter leads to the first bind, where MerchantAdapter
                        // auto-selects merchant 0 and so triggers loadPackages.
                        MerchantAdapter adapter = new MerchantAdapter(merchants, ActReloads.this, selectionListener);
                        merchantList.setLayoutManager(layoutManager);
                        merchantList.setAdapter(adapter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // On the error path the body is read as an object response whose
                        // responseObject carries an IpayError.
                        IpayResponseObject preResponse = gson.fromJson(result, IpayResponseObject.class);
                        String objectValue = preResponse.getResponseObject().toString();
                        IpayError error = gson.fromJson(objectValue, IpayError.class);
                        // Error code "504" is compared without case and shows the connection
                        // dialog. Any other error shows the server's own message, or the generic
                        // server error when that message is null.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
                // Hides the spinner once the callback has finished its success or error handling.
                showProgress(false);
            }
        });
    }


    /**
     * Builds the URL by appending the merchant code directly to the package-list path, with no
     * separator added here. The response is handled like the merchant list, but each element is a
     * category holding its packages.
     */
    private void loadPackages(String merchantCode) {

        String url = app.getSettings().getPackageListPath(app.getSettings().getBaseUrl()) + merchantCode;
        String servirtySettings = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, url, servirtySettings, new ResponseListener() {
            @Override
            public void onResponse(String result, int statusCode) {

                if (statusCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray adderessWrapper = gson.fromJson(result, IpayResponseArray.class);

                        JSONArray items = new JSONArray(adderessWrapper.getResponseObject().toString());
                        // Both lists are cleared before the refill so they stay the same length
                        // and none of the previous merchant's categories remain.
                        categories.clear();
                        categoryNames.clear();
                        for (int i = 0; i < items.length(); i++) {
                            UtilityPackageCategory category = gson.fromJson(items.get(i).toString(), UtilityPackageCategory.class);
                            categories.add(category);
                            categoryNames.add(category.getUtilityCategory());
                        }

                        // Rebinds the category row with a fresh CategoryAdapter over the refilled
                        // names.
                        showCategories();
                        // This opens category 0 when there is one, which matches the CategoryAdapter's
                        // default when selectedCategoryIndex is -1. onReloadMerchant resets that
                        // index to -1 before this call.
                        if (!categories.isEmpty()) {
                            showPackages(0);
                        } else {
                            // With no categories, the category row is still bound, just empty, and
                            // the package row is hidden.
                            packageList.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // IpayError.fromResponse may give null, so both checks below guard against
                        // it before reading the code or the message.
                        IpayError error = IpayError.fromResponse(result);
                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error != null && error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
                showProgress(false);
            }
        });

    }

    /**
     * Must run before loadMerchants and setListeners, which use these fields.
     */
    private void bindViews() {
        merchantList = findViewById(R.id.lvReloadMerchants);
        mobileInput = findViewById(R.id.etMobile);
        planSpinner = findViewById(R.id.spnReloadPlans);
        packageList = findViewById(R.id.lvPackages);
        nextButton = findViewById(R.id.btnNext);
        categoryList = findViewById(R.id.lvReloadPlans);
        contactsButton = findViewById(R.id.btnContacts);
    }

    /**
     * Shows the packages of categories[index], with a made-up "Custom" entry at position 0.
     * Adapter positions are therefore one higher than the positions in getUtilityPackages(). For
     * example, the category's second package, at position 1 there, is shown at position 2. A
     * category without packages shows no list, because the Custom entry copies its merchant id
     * from package 0.
     */
    private void showPackages(int index) {
        if (categories.get(index).getUtilityPackages().isEmpty()) {
            packageList.setVisibility(View.GONE);
            return;
        }
        packageList.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ActReloads.this, LinearLayoutManager.HORIZONTAL, false);
        ArrayList<UtilityPackage> packages = new ArrayList<>();
        // first entry lets the user enter a custom amount
        UtilityPackage pkg = new UtilityPackage();
        // The id -1 and the "CUSTOM" category mark this entry. PackageAdapter and the Next handler
        // test getPackageCategory() against "CUSTOM" to pick its label and to leave out
        // pkg_amount.
        pkg.setId(-1);
        pkg.setIsDiscountEnable("N");
        pkg.setPackageAmount("Custom");
        pkg.setPackageCategory("CUSTOM");
        pkg.setPackageName("Custom");
        // Giving the Custom entry a merchant id lets Next send utility_merchant_id even when the
        // custom amount is chosen.
        pkg.setUtilityMerchantId(categories.get(index).getUtilityPackages().get(0).getUtilityMerchantId());
        packages.add(pkg);

        // Real packages follow in their server order, each one position higher than in the
        // category.
        for (int i = 0; i < categories.get(index).getUtilityPackages().size(); i++) {
            packages.add(categories.get(index).getUtilityPackages().get(i));
        }

        // A new adapter is built on each call, so its highlight depends only on
        // selectedPackageIndex, which callers set to -1 before calling.
        PackageAdapter adapter = new PackageAdapter(packages, ActReloads.this, selectionListener);
        packageList.setLayoutManager(layoutManager);
        packageList.setAdapter(adapter);
    }

    private void setListeners() {
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact picker with request code 1055, and onActivityResult reads the
                // result.
                Intent intent = new Intent(ActReloads.this, ActSelectContact.class);
                intent.putExtra("send_anyone", "Y");
                startActivityForResult(intent, 1055);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and the first failure stops the click: merchant, length,
                // pattern, package. For example, "07712345" has 8 characters and fails the length
                // check before any pattern is tried.
                if (selectedMerchantIndex == -1) {
                    showMessage(getString(R.string.error), getString(R.string.utlity_merchant_no_select), MessageType.ERROR, getString(R.string.close));
                } else if (mobileInput.getText().toString().length() < 10) {
                    mobileInput.requestFocus();
                    mobileInput.setError(getString(R.string.mobile_required));
                } else if (selectedMerchant.getUtilityAccountNoRegex() != null && !mobileInput.getText().toString().matches(selectedMerchant.getUtilityAccountNoRegex())) {
                    mobileInput.requestFocus();
                    mobileInput.setError(getString(R.string.please_enter_valid_mobile_no));
                } else if (selectedPackage == null) {
                    showMessage(getString(R.string.error), getString(R.string.package_no_select), MessageType.ERROR, getString(R.string.close));
                } else {
                    Intent intent;
                    // API 23 or higher opens ActPaymentUpper, and anything older opens
                    // ActPaymentLower.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent = new Intent(ActReloads.this, ActPaymentUpper.class);
                    } else {
                        intent = new Intent(ActReloads.this, ActPaymentLower.class);
                    }
                    intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                    // The merchant id comes from the package, which for the Custom entry is the
                    // one copied from the category's first package.
                    intent.putExtra("utility_merchant_id", selectedPackage.getUtilityMerchantId());
                    intent.putExtra("name", selectedMerchant.getMerchantCode());
                    intent.putExtra("logo", selectedMerchant.getLogo());
                    intent.putExtra("label_text", "Mobile Number");
                    intent.putExtra("utilityProviderId", String.valueOf(selectedPackage.getUtilityProviderId()));
                    intent.putExtra("keyboardType", selectedMerchant.getKeyboardType());
                    // Only fixed packages carry pkg_amount. For the Custom entry this extra is
                    // left out.
                    if (!selectedPackage.getPackageCategory().equals("CUSTOM")) {
                        intent.putExtra("pkg_amount", selectedPackage.getPackageAmount());
                    }
                    // Regex, minimum and maximum are each added only when the merchant supplies
                    // them, so the payment screen may get any mix of these three.
                    if (selectedMerchant.getUtilityAccountNoRegex() != null) {
                        intent.putExtra("regex", selectedMerchant.getUtilityAccountNoRegex());
                    }
                    if (selectedMerchant.getMinimumTransactionAmount() != null) {
                        intent.putExtra("minimum", selectedMerchant.getMinimumTransactionAmount());
                    }
                    if (selectedMerchant.getMaximumTransactionAmount() != null) {
                        intent.putExtra("maximum", selectedMerchant.getMaximumTransactionAmount());
                    }
                    // The raw text of the number field is sent as the account number.
                    intent.putExtra("util_ac_no", mobileInput.getText().toString());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the listener and the category lists must exist before loadMerchants,
        // whose callback builds adapters that use them, and the views must be bound first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reloads);
        setupUI(findViewById(R.id.actvReload));

        AppToolBar toolbar = findViewById(R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.reloads));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        selectionListener = this;
        categories = new ArrayList<>();
        categoryNames = new ArrayList<>();
        bindViews();
        loadMerchants();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawables are looked up by name through getResourceId on every resume, not only once
        // at creation.
        contactsButton.setImageResource(getResourceId(this, "drawable", "ic_select_contact"));
        nextButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    /**
     * Finishes only for the left action-bar view, and returns true for any view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * Choosing a new merchant resets the category and package indexes, so the new lists start with
     * no highlighted package. selectedPackage is cleared here too.
     */
    @Override
    public void onReloadMerchant(ReloadMerchant merchant) {
        selectedCategoryIndex = -1;
        selectedPackageIndex = -1;
        selectedPackage = null;
        // The merchant code decides both the request URL and the set of categories shown.
        loadPackages(merchant.getMerchantCode());
    }

    /**
     * As an inner class it writes the activity's selectedMerchant, selectedMerchantIndex and
     * categories directly, besides calling the listener.
     */
    class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.MerchantViewHolder> {

        private List<ReloadMerchant> merchants;
        private Context context;
        private ReloadListener listener;

        public MerchantAdapter(List<ReloadMerchant> merchants, Context context, ReloadListener listener) {
            this.merchants = merchants;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(MerchantViewHolder holder, final int i) {
            // Glide is used only when a logo is given. An exception thrown while starting the load
            // puts the ft_favourite drawable in its place.
            if (merchants.get(i).getLogo() != null) {
                try {
                    Glide.with(context).load(merchants.get(i).getLogo()).into(holder.logoView);
                } catch (Exception e) {
                    holder.logoView.setImageDrawable(context.getResources().getDrawable(R.drawable.ft_favourite, null));
                }
            }
            holder.nameText.setText(merchants.get(i).getMerchantCode());
            // A tap stores the merchant and its position, clears categories, rebinds every row so
            // the highlight moves, then asks the listener to load that merchant's packages.
            holder.logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedMerchant = merchants.get(i);
                    selectedMerchantIndex = i;
                    categories.clear();
                    notifyDataSetChanged();
                    listener.onReloadMerchant(merchants.get(i));
                }
            });

            // Rows are recycled, so the plain border is set first and then replaced only on the
            // selected row.
            holder.logoView.setBackground(getDrawable(R.drawable.bg_white_border));
            if (selectedMerchantIndex == i) {
                holder.logoView.setBackground(ContextCompat.getDrawable(ActReloads.this, getResourceId(ActReloads.this, "drawable", "bg_icon_border")));
            }
            // nothing selected yet: select the first merchant and load its packages
            if (selectedMerchantIndex == -1) {
                // Binding happens only when getItemCount() is above zero, so merchants.get(0) is
                // in range. Setting the index to 0 stops this block from running again on later
                // binds.
                selectedMerchant = merchants.get(0);
                selectedMerchantIndex = 0;
                categories.clear();
                listener.onReloadMerchant(merchants.get(0));
                holder.logoView.setBackground(ContextCompat.getDrawable(ActReloads.this, getResourceId(ActReloads.this, "drawable", "bg_icon_border")));
            }
        }

        @Override
        public MerchantViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.reload_merchant_item, viewGroup, false);

            return new MerchantViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return merchants.size();
        }

        public class MerchantViewHolder extends RecyclerView.ViewHolder {

            ImageView logoView;
            TextView nameText;

            public MerchantViewHolder(View view) {
                super(view);
                logoView = view.findViewById(R.id.merchant_logo);
                nameText = view.findViewById(R.id.merchant_name);
            }
        }

    }

    /**
     * Positions here include the Custom entry at 0 that showPackages adds.
     */
    class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {

        ArrayList<UtilityPackage> packages;
        Context context;
        ReloadListener listener;


        public PackageAdapter(ArrayList<UtilityPackage> packages, Context context, ReloadListener listener) {
            this.packages = packages;
            this.context = context;
            this.listener = listener;
        }

        @NonNull
        @Override
        public PackageAdapter.PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_item, parent, false);
            return new PackageAdapter.PackageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PackageAdapter.PackageViewHolder viewHolder, int i) {

            // Both branches set background and text colours because recycled holders keep the
            // colours of their previous row.
            if (selectedPackageIndex == i) {
                viewHolder.container.setBackground(ContextCompat.getDrawable(ActReloads.this,
                        getResourceId(ActReloads.this, "drawable", "bg_btn_solid_10dp")));
                viewHolder.currencyText.setTextColor(getResources().getColor(R.color.white));
                viewHolder.amountText.setTextColor(getResources().getColor(R.color.white));
            } else {
                viewHolder.container.setBackground(getDrawable(R.drawable.bg_gray_no_border));
                viewHolder.currencyText.setTextColor(getResources().getColor(R.color.dark_grey));
                viewHolder.amountText.setTextColor(getResources().getColor(R.color.dark_grey));
            }
            // The "CUSTOM" marker set in showPackages picks the label layout: "Custom" over
            // "Amount" at 18sp, instead of "Rs." and the package amount at 30sp.
            if (packages.get(i).getPackageCategory().equals("CUSTOM")) {
                viewHolder.currencyText.setText("Custom");
                viewHolder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                viewHolder.amountText.setText("Amount");
            } else {
                viewHolder.currencyText.setText("Rs.");
                viewHolder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                viewHolder.amountText.setText(packages.get(i).getPackageAmount());
            }
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the position captured at bind time together with the package object,
                    // then rebinds every row so that only this row is highlighted.
                    selectedPackageIndex = i;
                    selectedPackage = packages.get(selectedPackageIndex);
                    notifyDataSetChanged();
                }
            });
        }


        @Override
        public int getItemCount() {
            return packages.size();
        }

        class PackageViewHolder extends RecyclerView.ViewHolder {

            TextView currencyText;
            TextView amountText;
            RelativeLayout container;

            public PackageViewHolder(@NonNull View itemView) {
                super(itemView);

                currencyText = itemView.findViewById(R.id.tvCurrency);
                amountText = itemView.findViewById(R.id.tvAmount);
                container = itemView.findViewById(R.id.lytPackage);
            }
        }
    }

    /**
     * A new adapter is built over the shared categoryNames list on each call, so the highlight
     * comes only from selectedCategoryIndex.
     */
    public void showCategories() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        CategoryAdapter adapter = new CategoryAdapter(categoryNames, this);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(adapter);
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        ArrayList<String> categoryNames;
        Context context;

        public CategoryAdapter(ArrayList<String> categoryNames, Context context) {
            this.categoryNames = categoryNames;
            this.context = context;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.plan_item, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {

            holder.nameText.setText(categoryNames.get(position));
            if (selectedCategoryIndex == position) {
                holder.container.setBackground(ContextCompat.getDrawable(ActReloads.this,
                        getResourceId(ActReloads.this, "drawable", "bg_btn_solid_10dp")));
                holder.nameText.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.container.setBackground(getDrawable(R.drawable.bg_gray_no_border));
                holder.nameText.setTextColor(getResources().getColor(R.color.dark_grey));
            }
            // nothing selected yet: highlight the first category
            if (selectedCategoryIndex == -1) {
                // Choosing 0 here matches loadPackages, which opens the packages of category 0
                // after showing the categories.
                selectedCategoryIndex = 0;
                holder.container.setBackground(ContextCompat.getDrawable(ActReloads.this,
                        getResourceId(ActReloads.this, "drawable", "bg_btn_solid_10dp")));
                holder.nameText.setTextColor(getResources().getColor(R.color.white));
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is highlighted at once, and notifyDataSetChanged then rebinds
                    // all rows so the previous highlight is cleared.
                    selectedCategoryIndex = position;

                    holder.container.setBackground(ContextCompat.getDrawable(ActReloads.this,
                            getResourceId(ActReloads.this, "drawable", "bg_btn_solid_10dp")));
                    notifyDataSetChanged();
                    // The package index is reset before showPackages builds the new adapter, so
                    // its first bind shows no highlighted package. The package is then cleared so
                    // Next requires a new pick.
                    selectedPackageIndex = -1;
                    showPackages(position);
                    selectedPackage = null;
                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryNames.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            RelativeLayout container;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tvPlan);
                container = itemView.findViewById(R.id.lytPlan);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1055 from the contacts button with RESULT_OK is handled. Its ContactNumber
        // extra fills the number field, which Next then checks like typed input.
        if (requestCode == 1055 && resultCode == Activity.RESULT_OK) {
            ContactNumber contactNumber = (ContactNumber) data.getSerializableExtra("contact_number");
            mobileInput.setText(contactNumber.getContactNumber());
        }
    }
}
