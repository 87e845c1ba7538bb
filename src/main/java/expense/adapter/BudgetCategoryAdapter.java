/*
 * Binds each budget category's icon and description to a row with an amount field. It mirrors what
 * the user types into amounts, a parallel list of BudgetCategoryAmount entries that
 * onBindViewHolder extends lazily as rows are bound.
 */
package expense.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.BudgetCategory;
import com.dorbetor.mobile.models.expense_manager.BudgetCategoryAmount;

import java.util.ArrayList;

/**
 * Lists budget categories with an amount input for each one.
 */
public class BudgetCategoryAdapter extends RecyclerView.Adapter<BudgetCategoryAdapter.BudgetViewHolder> {

    Context context;
    /**
     * Read by index during binding, and amounts takes its category ids from here, so reordering
     * this list after rows are bound leaves amounts entries carrying the old ids.
     */
    public ArrayList<BudgetCategory> categories;
    /**
     * Holds one entry per category up to the last bound row, created with "0.00". onTextChanged writes by row position, so
     * an entry's index must match its category's index.
     */
    public ArrayList<BudgetCategoryAmount> amounts = new ArrayList<>();

    public BudgetCategoryAdapter(Context context, ArrayList<BudgetCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(BudgetViewHolder holder, int position) {
        Glide.with(context)
                .load(categories.get(position).getIconImage())
                .into(holder.icon);
        holder.description.setText(categories.get(position).getDescription());
        // Fills every gap up to this position, not just this one, and takes each new entry's
        // category id from the same index. For example, binding position 2 first on an empty list
        // creates entries for categories 0, 1 and 2.
        while (amounts.size() <= position) {
            BudgetCategoryAmount amount = new BudgetCategoryAmount();
            amount.setBudgetCategoryId(categories.get(amounts.size()).getId());
            amount.setAmount("0.00");
            amounts.add(amount);
        }
        holder.amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // position is the value captured at bind time, and the raw text is stored as
                // typed, without parsing.
                amounts.get(position).setAmount(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public BudgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.budget_category_item, parent, false);
        return new BudgetViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class BudgetViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView description;
        EditText amountInput;

        public BudgetViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivCategory);
            description = itemView.findViewById(R.id.tvCategory);
            amountInput = itemView.findViewById(R.id.etAmount);
        }

    }

    /**
     * Giving each position its own view type stops RecyclerView from reusing a holder bound for
     * one row at another row, so the position captured in its text watcher still refers to that
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
