/*
 * Shows expenses with a merchant logo, reformatted date, merchant name and amount, plus a tick
 * icon whose click flips the expense's excluded flag between Y and N in place. The flag lives in
 * the expense objects of the shared list, so the caller reads the result back from expenses. The
 * icon is swapped directly, without notifying the adapter.
 */
package expense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.ExcludedExpense;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.format.DateUtils;
import app.format.MoneyFormat;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Lists expenses with a tick that toggles whether each one is excluded.
 */
public class ExcludedExpenseAdapter extends RecyclerView.Adapter<ExcludedExpenseAdapter.ExcludedViewHolder> {

    /**
     * Public and shared with the caller, which reads back the flags changed here.
     */
    public ArrayList<ExcludedExpense> expenses;
    private final ActCommon activity;

    /**
     * context must be a ActCommon, and the cast fails otherwise.
     */
    public ExcludedExpenseAdapter(ArrayList<ExcludedExpense> expenses, Context context) {
        this.expenses = expenses;
        this.activity = (ActCommon) context;
    }

    @Override
    public void onBindViewHolder(ExcludedViewHolder holder, int position) {
        ExcludedExpense expense = expenses.get(position);
        Glide.with(activity)
                .load(expense.getUtilityMerchantLogo())
                .into(holder.logo);

        try {
            // If the transaction date does not match the input pattern, the raw string is shown
            // instead.
            holder.date.setText(DateUtils.reformatDate(expense.getTransactionDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy"));
        } catch (ParseException e) {
            holder.date.setText(expense.getTransactionDate());
            e.printStackTrace();
        }

        holder.merchant.setText(expense.getUtilityMerchantName());
        // The amount is prefixed with the rs string and a space.
        holder.amount.setText(activity.getString(R.string.rs) + " " + MoneyFormat.formatAmount(expense.getAmount()));

        // getExcluded must be non-null. It is compared case-insensitively with Y, so any other
        // value, including N or an empty string, shows the tick, and a click then sets it to Y.
        if (expense.getExcluded().equalsIgnoreCase("Y")) {
            holder.tick.setImageDrawable(activity.getDrawable(R.drawable.ic_red_cross));
        } else {
            // The tick drawable is looked up by name at runtime, while the cross uses a compiled
            // id.
            holder.tick.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "ic_tick")));
        }

        holder.tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the captured expense but writes through expenses.get(position); both refer
                // to the same object as long as the list is not changed after binding.
                if (expense.getExcluded().equalsIgnoreCase("Y")) {
                    expenses.get(position).setExcluded("N");
                    holder.tick.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "ic_tick")));
                } else {
                    expenses.get(position).setExcluded("Y");
                    holder.tick.setImageDrawable(activity.getDrawable(R.drawable.ic_red_cross));
                }
            }
        });

    }

    @Override
    public ExcludedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expense_item, parent, false);
        return new ExcludedViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return expenses.size();
    }

    class ExcludedViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        ImageView tick;
        TextView date;
        TextView merchant;
        TextView amount;

        public ExcludedViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.ivLogo);
            tick = itemView.findViewById(R.id.tick);
            date = itemView.findViewById(R.id.tvDate);
            merchant = itemView.findViewById(R.id.tvDescription);
            amount = itemView.findViewById(R.id.tvAmount);
        }

    }

}
