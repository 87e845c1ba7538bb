/*
 * Shows the user's scheduled payments in a fragment and lets them filter the list by a pay-from
 * account. onCreate wires the views and loads an unfiltered ScheduledPaymentFragment. The right
 * action-bar icon either hides the filter or fetches payment sources, whose callback fills the
 * spinner and reveals the filter. The spinner listener stores the chosen nickname in
 * selectedAccount. The Schedule button reads that field and replaces the fragment with one that
 * carries it as the "accName" argument.
 */
package com.dorbetor.mobile.ui.favourite.schedule_payment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.alert.MessageType;

import bank.link.BankAccountApi;
import bank.link.PaymentSourcesCallback;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.IpayPaymentSources;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.AssociatedRenreZo;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import schedule.ScheduledPaymentFragment;

import kotlin.Unit;

public class ActSchedulePayment extends ActCommon {
    LinearLayout layoutFilter;
    Spinner spinnerBank;
    Button scheduleButton;
    /**
     * Nickname of the last item picked in the spinner. It is empty until the first selection and
     * is read only by the Schedule button handler.
     */
    String selectedAccount = "";

    /**
     * Called from the payment-source callback. It rebuilds the spinner contents from scratch each
     * time, so a reload drops any earlier entries.
     */
    private void populateSources(IpayPaymentSources ipayPaymentSources) {
        ArrayList something = new ArrayList();

        final AssociatedBankAccount defaultBankAccount;

        // Only sources that pass the same filters used below are counted, so the filter opens only
        // when at least one selectable source exists.
        if (countUsableSources(ipayPaymentSources) > 0) {
            // Placeholder entry shown at position 0 of the spinner
            defaultBankAccount = new AssociatedBankAccount();
            // The Schedule button rejects this placeholder by its spinner position 0, not by this
            // id.
            defaultBankAccount.setId(-1);
            defaultBankAccount.setNickname("Select Pay from Account Name");
            something.add(defaultBankAccount);

            // A bank account is kept when its verified flag is "Y" in any letter case, for example
            // "y" or "Y".
            for (int i = 0; i < ipayPaymentSources.getBankAccounts().size(); i++) {
                if (ipayPaymentSources.getBankAccounts().get(i).getIsVerified().equalsIgnoreCase("Y")) {
                    something.add(ipayPaymentSources.getBankAccounts().get(i));
                    if (ipayPaymentSources.getBankAccounts().get(i).getIsDefault().equalsIgnoreCase("Y")) {
                    }


                }

            }
            // A speed draft needs both a verified flag of "Y" and an expired flag of "N". For
            // example, a verified draft whose expired flag is "Y" is left out.
            for (int i = 0; i < ipayPaymentSources.getSpeedDrafts().size(); i++) {
                if (ipayPaymentSources.getSpeedDrafts().get(i).getIsVerified().equalsIgnoreCase("Y")) {
                    if (ipayPaymentSources.getSpeedDrafts().get(i).getIsExpriyed().equalsIgnoreCase("N")) {
                        something.add(ipayPaymentSources.getSpeedDrafts().get(i));
                    }
                }
            }


            // The list mixes AssociatedBankAccount and AssociatedRenreZo objects, so the
            // adapter and the selection listener must handle both types.
            BankListAdapter bankListAdapter = new BankListAdapter(something, this);
            spinnerBank.setAdapter(bankListAdapter);
            layoutFilter.setVisibility(View.VISIBLE);
        } else {
            // This runs when no verified bank account and no verified, unexpired speed draft
            // exists. The filter layout stays hidden.
            showInfoDialog(getString(R.string.warning), getString(R.string.no_associated_accounts),
                    MessageType.WARNING, 1021,
                    getString(R.string.add));
        }
    }

    /**
     * Counts exactly the sources that populateSources adds. For example, two verified accounts,
     * one unverified account and one verified but expired draft give 2. If the two filters differ,
     * the filter could open holding only the placeholder.
     */
    private int countUsableSources(IpayPaymentSources sources) {
        int count = 0;
        for (int i = 0; i < sources.getBankAccounts().size(); i++) {
            if (sources.getBankAccounts().get(i).getIsVerified().equalsIgnoreCase("Y")) count++;
        }
        for (int i = 0; i < sources.getSpeedDrafts().size(); i++) {
            if (sources.getSpeedDrafts().get(i).getIsVerified().equalsIgnoreCase("Y")
                    && sources.getSpeedDrafts().get(i).getIsExpriyed().equalsIgnoreCase("N")) count++;
        }
        return count;
    }

    /**
     * The left icon goes back. The right icon hides a visible filter, or otherwise fetches sources
     * again with an empty category; the callback then either shows the filter or warns. It returns
     * true in every case.
     */
    public boolean actionBarClick(View sender) {
        if (sender.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        } else if (sender.getId() == R.id.ivActionBarRight) {
            if (layoutFilter.getVisibility() == View.VISIBLE) {
                layoutFilter.setVisibility(View.GONE);
            } else loadPaymentSources("");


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
        setContentView(R.layout.act_schedule_payment);
        layoutFilter = findViewById(R.id.lytFilter1);

        AppToolBar toolbar = (AppToolBar) findViewById(R.id.app_tool_bar);

        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.schedule_payment));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        setupActionBar(getString(R.string.schedule_payment), R.drawable.back, true, R.drawable.search, true);
        spinnerBank = findViewById(R.id.spnBenefBank);
        scheduleButton = findViewById(R.id.btnSchedule);

        // The filter stays hidden until populateSources finds at least one usable source.
        layoutFilter.setVisibility(View.GONE);

        // The first fragment gets no arguments, so it receives no "accName" value.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frag_container1, new ScheduledPaymentFragment());
        fragmentTransaction.commit();
        // An item is either an AssociatedBankAccount or an AssociatedRenreZo. Only the matching
        // cast succeeds; the other throws a ClassCastException, which is caught and printed.
        // selectedAccount therefore ends up with the nickname of whichever type matched. Picking
        // the placeholder stores its label text, but the Schedule button rejects that position.
        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    AssociatedBankAccount mPayFrom = (AssociatedBankAccount) spinnerBank.getSelectedItem();
                    selectedAccount = mPayFrom.getNickname();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    AssociatedRenreZo mPayFrom = (AssociatedRenreZo) spinnerBank.getSelectedItem();
                    selectedAccount = mPayFrom.getNickname();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is always the placeholder that populateSources inserts first.
                if (spinnerBank.getSelectedItemPosition() == 0) {
                    showMessage(getString(R.string.error), getString(R.string.please_select_pay_from_acc_name),
                            MessageType.ERROR, getString(R.string.close));
                } else {
                    // A new fragment is built on each click and replaces whatever sits in the same
                    // container, so only one schedule list is shown at a time.
                    Fragment fragment = new ScheduledPaymentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("accName", selectedAccount);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frag_container1, fragment);
                    fragmentTransaction.commit();
                }
            }
        });


    }

    /**
     * The category is passed through unchanged. Errors go to showMessage with the message and
     * error code; the action id is not forwarded.
     */
    public void loadPaymentSources(String category) {
        BankAccountApi.fetchPaymentSources(app, this, new PaymentSourcesCallback() {
            @Override
            public void showError(String msg, String errCode, int actionId, MessageType type, String btnLabel) {
                // The callback's actionId is dropped here, so no follow-up action is tied to the
                // error dialog.
                ActSchedulePayment.this.showMessage(msg, errCode, type, btnLabel);
            }

            @Override
            public void onPaymentSources(IpayPaymentSources ipayPaymentSources) {
                populateSources(ipayPaymentSources);
            }

        }, category, "N", false);

    }

    /**
     * Backs the spinner with the mixed list built in populateSources. Rows show only each item's
     * nickname.
     */
    class BankListAdapter extends BaseAdapter {

        ArrayList<Object> items;
        Context context;

        public BankListAdapter(ArrayList<Object> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the position, so ids change when the list is rebuilt.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the passed-in view is not reused.
            view = View.inflate(context, R.layout.bank_list_item, null);
            TextView bankName = view.findViewById(R.id.tvBankName);

            // This uses the same two-cast pattern as the selection listener. Exactly one cast
            // matches each item, and the other failure is caught, so the row shows that item's
            // nickname.
            try {
                AssociatedBankAccount associatedBankAccount = (AssociatedBankAccount) items.get(i);
                bankName.setText(associatedBankAccount.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AssociatedRenreZo associatedRenreZo = (AssociatedRenreZo) items.get(i);
                bankName.setText(associatedRenreZo.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }


            return view;
        }
    }

}
