/*
 * Shows the bank accounts and contract entries (AvailableRenreZo) passed in as JSON argument
 * strings so the user can pick one to associate. onCreateView sets flags on the host ActAccounts,
 * binds views, reads the fromOpenFd and productType arguments, attaches listeners, parses both
 * JSON lists into one mixed list, and then builds the adapter over that list. The steps run in
 * that order because parsing needs productType, fromOpenFd and the bound title view, and loadItems
 * swaps in a new list that the adapter must then receive. Tapping an account row with SMS
 * availability "Y" replaces the content area with AssociateBankFragment; other account rows open
 * ActEkycInfo. Tapping a contract row opens AddRenreZoFragment.
 */
package bank.association;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ekyc.AvailableBankAccount;
import com.dorbetor.mobile.models.ekyc.AvailableRenreZo;
import com.dorbetor.mobile.ui.bank.ActAccounts;
import com.dorbetor.mobile.ui.ekyc.ActDigitalBankAccount;
import com.dorbetor.mobile.ui.ekyc.ActEkycInfo;
import com.dorbetor.mobile.util.entity.RoundedImageView;

import app.renrezo.AddRenreZoFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be an ActAccounts, because onCreateView casts getActivity() to that type.
 */
public class AvailableAccountsFragment extends Fragment {

    /**
     * Maps each JSON object, re-serialised as a string, onto AvailableBankAccount or
     * AvailableRenreZo.
     */
    private final Gson gson = new Gson();

    private TextView titleText;
    private TextView skipText;
    private ListView accountList;
    private RelativeLayout separatorLayout;
    private LinearLayout dbaLayout;
    private LinearLayout openDbaButton;
    private ImageView openDbaIcon;
    private TextView openDbaLabel;

    /**
     * Holds AvailableBankAccount and AvailableRenreZo objects together, with accounts first and
     * contract entries after them; the adapter keeps this same list reference.
     */
    private ArrayList<Object> listItems;
    private AccountListAdapter accountListAdapter;
    private ActAccounts accountsActivity;
    /**
     * Stays false unless the arguments carry "fromOpenFd"; in the open-FD flow it changes the
     * title, hides skip and reroutes the open button.
     */
    private boolean fromOpenFd;
    /**
     * A null value means no filtering; "G" and "I" pick accounts by their isIbu flag.
     */
    private String productType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_available_acc, container, false);
        // Each of these host flags is set again every time the view is created, so returning to
        // this screen resets them.
        accountsActivity = (ActAccounts) getActivity();
        accountsActivity.backToStart = true;
        accountsActivity.isOpenFromCard = false;
        accountsActivity.isSelectMode = false;
        listItems = new ArrayList<>();

        bindViews(rootView);
        setupListeners();
        loadItems();
        setupAdapter();

        return rootView;
    }

    private void loadItems() {

        // This replaces the list from onCreateView, which is why setupAdapter must run after
        // loadItems.
        listItems = new ArrayList<>();

        String accList = null;

        try {
            // If the arguments or the key are missing, or parsing fails, the exception is printed
            // and the accounts added so far stay in the list.
            accList = getArguments().getString("accList");

            try {
                JSONArray jsonArray = new JSONArray(accList);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    // Filter: productType "G" keeps accounts whose isIbu is "N", "I" keeps those
                    // with "Y", and null keeps every account. Any other value keeps none. An
                    // account with a null isIbu is kept only when productType is null.
                    AvailableBankAccount entry = gson.fromJson(jObject.toString(), AvailableBankAccount.class);
                    // Filter by product type when one is given
                    if(productType != null && "G".equalsIgnoreCase(productType) && "N".equalsIgnoreCase(entry.getIsIbu()) ){
                        listItems.add(entry);
                    }
                    else if(productType != null && "I".equalsIgnoreCase(productType) && "Y".equalsIgnoreCase(entry.getIsIbu()) ){
                        listItems.add(entry);
                    }else if(productType == null){
                        listItems.add(entry);
                    }

                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Contract entries are not filtered by productType and are appended after the
            // accounts; failures here are swallowed without output.
            String sdList = getArguments().getString("sdList");

            try {
                JSONArray jsonArray = new JSONArray(sdList);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    AvailableRenreZo entry = gson.fromJson(jObject.toString(), AvailableRenreZo.class);
                    listItems.add(entry);
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        } catch (Exception exxx) {

        }

        // The open-FD layout depends only on whether the raw accList string is blank. The contract
        // list has no effect on it.
        if (fromOpenFd) {
            titleText.setText(getString(R.string.fd_open_associate_lofin));
            titleText.setTextColor(ContextCompat.getColor(accountsActivity, R.color.default_font_color));


            if(accountsActivity.isBlank(accList)){

                // With no accounts, the list and separator are hidden and the digital-account
                // block is pushed down from the top of the screen.
                accountList.setVisibility(View.GONE);

                try{
                    separatorLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // 150 dp is converted to pixels through display metrics and then truncated, so
                    // a density of 2.0 gives 300 px.
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
                    params.setMargins(0, margin, 0, 0);
                    dbaLayout.setLayoutParams(params);
                }catch (ClassCastException err){
                    err.printStackTrace();
                }

            }
        }

    }

    private void bindViews(View rootView) {
        // The fragment must be created with arguments, because the getArguments() calls below are
        // not null-checked and nothing here catches a failure.
        titleText = rootView.findViewById(R.id.tvTitle);
        accountList = rootView.findViewById(R.id.lvLofinAccs);
        skipText = rootView.findViewById(R.id.tvSkip);
        dbaLayout = rootView.findViewById(R.id.lytDBA);
        separatorLayout = rootView.findViewById(R.id.lytSeparator);
        openDbaButton = rootView.findViewById(R.id.btnOpenDigitalAcc);

        openDbaIcon = rootView.findViewById(R.id.ivOpenDBA);
        openDbaLabel = rootView.findViewById(R.id.lblOpenDBA);

        if (getArguments().containsKey("fromOpenFd")) {
            fromOpenFd = getArguments().getBoolean("fromOpenFd");
        }

        if(getArguments().containsKey("productType")) {
            productType = getArguments().getString("productType");
        }

        // Skipping is offered only outside the open-FD flow.
        skipText.setVisibility(fromOpenFd ? View.GONE : View.VISIBLE);
    }

    private void setupAdapter() {
        accountListAdapter = new AccountListAdapter(accountsActivity, R.layout.lyt_available_lofin_accounts, listItems);
        accountList.setAdapter(accountListAdapter);
    }

    private void setupListeners() {
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the skip in settings before navigating home.
                accountsActivity.app.getSettings().setAssociationSkipped("Y");
                accountsActivity.openHome2();
            }
        });

        openDbaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the open-FD flow the tap goes through the host's checkVkycAndProceed with
                // "my_accounts" and productType. Otherwise ActDigitalBankAccount is started with
                // the fromLofinAccList "Y" and isDbaRequested "N" extras.
                if (fromOpenFd) {
                    accountsActivity.checkVkycAndProceed(accountsActivity, "my_accounts",productType);
                } else {
                    Intent eKycIntent = new Intent(accountsActivity, ActDigitalBankAccount.class);
                    eKycIntent.putExtra("fromLofinAccList", "Y");
                    eKycIntent.putExtra("isDbaRequested", "N");
                    startActivity(eKycIntent);
                }
            }
        });

    }

    /**
     * Raw ArrayAdapter over the mixed list; getView tries each element type in turn.
     */
    class AccountListAdapter extends ArrayAdapter {

        private final Context context;
        private final int layoutResId;
        private final ArrayList<Object> items;
        /**
         * -1 highlights no row, since row positions start at 0.
         */
        int selectedPosition = -1;

        public AccountListAdapter(Context context, int layoutResourceId, ArrayList<Object> data) {
            super(context, layoutResourceId, data);
            this.context = context;
            this.items = data;
            this.layoutResId = layoutResourceId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // New rows are inflated once and their child views are cached in a ViewHolder stored
            // as the tag; recycled rows reuse that holder.
            if (convertView == null) {
                // The context must be an Activity so that its layout inflater can be used.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutResId, parent, false);
                holder = new ViewHolder();
                holder.itemLayout = convertView.findViewById(R.id.accListItem);
                holder.logoImage = convertView.findViewById(R.id.ivBankLogo);
                holder.labelText = convertView.findViewById(R.id.textView3);
                holder.accountNoText = convertView.findViewById(R.id.tvAccNumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The list mixes bank accounts and speed drafts; the cast fails for the other type
            try {
                // A contract row fails this cast and the empty catch below skips it. An account
                // row later fails the second cast, and that catch prints the exception.
                final AvailableBankAccount account = (AvailableBankAccount) items.get(position);

                    // A null isDigital is treated as not digital.
                    if("Y".equalsIgnoreCase(account.getIsDigital())){
                        // This changes the fragment's own views and not the row. Once any digital
                        // account row is drawn, the separator and open button stay hidden for the
                        // rest of the view's life.
                        AvailableAccountsFragment.this.separatorLayout.setVisibility(View.GONE);
                        AvailableAccountsFragment.this.openDbaButton.setVisibility(View.GONE);
                    }

                    // Both branches set the background so that a recycled row never keeps the
                    // highlight from another position.
                    if (selectedPosition == position) {
                        holder.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.border_accounts_selected));
                    } else {
                        holder.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.border_accounts));
                    }

                    holder.labelText.setText(getString(R.string.acc_no));
                    // The row shows the masked account number; the full number is only passed on
                    // to the next fragment.
                    holder.accountNoText.setText(account.getHiddenAccountNo());
                    // With no logo path, the recycled ImageView is cleared and a load still running for it is
                    // cancelled.
                    if (account.getLogoImagePath() != null) {
                        // Glide is tied to the activity's lifecycle, so loads stop when the
                        // activity does.
                        Glide.with(accountsActivity)
                                .load(account.getLogoImagePath())
                                .into(holder.logoImage);
                    } else {
                        Glide.with(accountsActivity).clear(holder.logoImage);
                    }

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The null check comes first, so a missing SMS flag takes the else
                            // branch, as any value other than "Y" (in any case) does.
                            if (account.getSmsAvailability() != null && account.getSmsAvailability().equalsIgnoreCase("Y")) {
                                // Passes the bank id, name, logo, full and masked account numbers,
                                // the SMS flag and fromOpenFd to AssociateBankFragment.
                                Bundle args = new Bundle();
                                args.putInt("id", account.getBankId());
                                args.putString("title", account.getBankName());
                                args.putString("logo", account.getLogoImagePath());
                                args.putString("accNo", account.getAccountNo());
                                args.putString("hiddenAccNo", account.getHiddenAccountNo());
                                args.putString("smsEnabled", account.getSmsAvailability());
                                args.putBoolean("fromOpenFd", fromOpenFd);

                                Fragment associateBankFragment = new AssociateBankFragment();
                                associateBankFragment.setArguments(args);
                                FragmentManager fragmentManager = getFragmentManager();
                                // The content area is replaced without adding a back-stack entry,
                                // and then the host moves its step display to step two.
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content, associateBankFragment)
                                        .commit();
                                accountsActivity.showStepTwo();
                            } else {
                                // SMS-disabled accounts cannot be associated here, so an info
                                // screen is shown with the "acc_associate_sms_disabled" content
                                // type.
                                Intent eKycIntent = new Intent(accountsActivity, ActEkycInfo.class);
                                eKycIntent.putExtra("contentType", "acc_associate_sms_disabled");
                                startActivity(eKycIntent);
                            }
                        }
                    });
            } catch (Exception exx) {

            }

            try {
                final AvailableRenreZo draft = (AvailableRenreZo) items.get(position);

                if (selectedPosition == position) {
                    holder.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.border_accounts_selected));
                } else {
                    holder.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.border_accounts));
                }
                // Contract rows reuse the account row layout but label the number as a contract
                // number.
                holder.labelText.setText(getString(R.string.contract_no));
                holder.accountNoText.setText(draft.getContractNo());
                if (draft.getLogoPath() != null) {
                    Glide.with(accountsActivity).load(draft.getLogoPath()).into(holder.logoImage);
                } else {
                    Glide.with(accountsActivity).clear(holder.logoImage);
                }

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the contract number and customer name are passed on.
                        Bundle args = new Bundle();
                        args.putString("contract_no", draft.getContractNo());
                        args.putString("name", draft.getCustomerName());
                        Fragment renreZoFragment = new AddRenreZoFragment();
                        renreZoFragment.setArguments(args);
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.content, renreZoFragment)
                                .commit();
                        accountsActivity.showStepTwo();
                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same view is returned whether it was inflated or recycled, after whichever
            // type's block matched has filled it.
            return convertView;

        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            RoundedImageView logoImage;
            TextView labelText;
            TextView accountNoText;
            LinearLayout itemLayout;
        }
    }


    /**
     * Runs after onCreateView on each resume, so the bound views exist. Theme colours are resolved
     * by resource name through the host's getResourceId each time.
     */
    @Override
    public void onResume() {
        super.onResume();


        // The "theme" colour is applied to the button outline, the icon tint, the label and the
        // skip text so they all match.
        openDbaButton.setBackground(ContextCompat.getDrawable(accountsActivity, accountsActivity.getResourceId(accountsActivity, "drawable", "bg_btn_outline_6dp_2dp")));
        openDbaIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(accountsActivity, accountsActivity.getResourceId(accountsActivity, "color", "theme"))));
        openDbaLabel.setTextColor(ContextCompat.getColor(accountsActivity, accountsActivity.getResourceId(accountsActivity, "color", "theme")));
        skipText.setTextColor(ContextCompat.getColor(accountsActivity, accountsActivity.getResourceId(accountsActivity, "color", "theme")));
    }

}
