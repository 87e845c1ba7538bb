/*
 * Shows a numbered list that explains each withdrawal mode received from the mode screen under
 * "listModes". onCreate reads that list, binds the ListView and attaches an adapter. The adapter
 * writes each mode's name with its position and picks a description by the mode's code.
 */
package com.dorbetor.mobile.ui.fixed_deposit.termination;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.fixed_deposit.termination.TerminationMode;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.util.ArrayList;

public class ActFdWithdrawModeHint extends ActCommon {
    private ArrayList<TerminationMode> modes;
    private ListView modeList;


    /**
     * Only the left back icon does anything; every other view is ignored, and the method always
     * returns true.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fd_withdraw_mode_hint);
        setupActionBar(getString(R.string.withdraw_mode), R.drawable.back, true, 0, false);
        // The list arrives as a parcelable extra from ActFdWithdrawMode, and it is empty when this
        // screen was opened before the modes finished loading.
        modes = getIntent().getParcelableArrayListExtra("listModes");
        bindViews();
        setupModeList();
    }

    private void setupModeList() {
        ModeHintAdapter modeHintAdapter = new ModeHintAdapter(this, R.layout.withdraw_mode_hint_item, modes);
        modeList.setAdapter(modeHintAdapter);
    }

    private void bindViews() {
        modeList = findViewById(R.id.lvModeHints);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Draws each mode as a numbered title with a description text below it.
     */
    class ModeHintAdapter extends ArrayAdapter {
        ActFdWithdrawModeHint activity;
        int itemLayoutId;
        ArrayList<TerminationMode> modes;

        public ModeHintAdapter(Context activity, int itemLayoutId, ArrayList<TerminationMode> modes) {
            super(activity, itemLayoutId, modes);
            this.activity = (ActFdWithdrawModeHint) activity;
            this.itemLayoutId = itemLayoutId;
            this.modes = modes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModeHintViewHolder holder = null;
            // Inflates a fresh row on every call, so a new holder is built and tagged each time.
            View row = activity.getLayoutInflater().inflate(itemLayoutId, parent, false);

            if (row != null) {
                holder = new ModeHintViewHolder();
                holder.modeText = row.findViewById(R.id.tvMode);
                holder.modeDescText = row.findViewById(R.id.tvModeDesc);
                row.setTag(holder);
            } else {
                holder = (ModeHintViewHolder) row.getTag();
            }

            final TerminationMode mode = modes.get(position);
            // Positions start at zero, so the first mode shows as "1. " followed by its name.
            holder.modeText.setText(String.format("%d. %s", (position + 1), mode.getMode()));


            // Only codes "F", "P" and "R" set a description; for any other code the description
            // view keeps whatever the layout gives it.
            switch (mode.getCode()) {

                case "F":
                    holder.modeDescText.setText(getString(R.string.refund_total_fixed_deposit_desc));
                    break;
                case "P":
                    holder.modeDescText.setText(getString(R.string.fixed_deposit_partial_refund_desc));
                    break;
                case "R":
                    holder.modeDescText.setText(getString(R.string.renew_total_fixed_deposit_desc));
                    break;
            }

            return row;
        }

        class ModeHintViewHolder {
            TextView modeText;
            TextView modeDescText;
        }
    }
}
