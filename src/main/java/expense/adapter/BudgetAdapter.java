/*
 * Shows one row per budget category with its icon, name and an editable amount, and writes each
 * edit straight back into the matching BudgetDistribution in the shared budgets list. Callers read
 * the amounts the user entered from that public list. Each row gets its own view type, which ties
 * a holder to a single position so the position captured by its text watcher stays correct.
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
import com.dorbetor.mobile.models.expense_manager.BudgetDistribution;

import java.util.ArrayList;

public class BudgetAdapter extends RecyclerView.Adapter<BudgetAdapter.BudgetViewHolder> {

    /**
     * Public and held as given: this is the same list object the watchers write into, so it ends
     * up holding the entered amounts.
     */
    public ArrayList<BudgetDistribution> budgets;
    private final Context context;

    public BudgetAdapter(ArrayList<BudgetDistribution> budgets, Context context) {
        this.budgets = budgets;
        this.context = context;
    }

    class BudgetViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryIcon;
        TextView categoryText;
        EditText amountInput;

        public BudgetViewHolder(View itemView) {
            super(itemView);
            categoryIcon = itemView.findViewById(com.dorbetor.mobile.R.id.ivCategory);
            categoryText = itemView.findViewById(com.dorbetor.mobile.R.id.tvCategory);
            amountInput  = itemView.findViewById(com.dorbetor.mobile.R.id.etAmount);
        }
    }

    @Override
    public void onBindViewHolder(BudgetViewHolder holder, int position) {

        Glide.with(context).load(budgets.get(position).getIconImage()).into(holder.categoryIcon);
        holder.categoryText.setText(budgets.get(position).getDescription());

        // An amount of exactly "0.00" leaves the field empty instead of showing zeros. Other zero
        // forms such as "0" are still shown, and a null amount throws here.
        if (!budgets.get(position).getAmount().equalsIgnoreCase("0.00")){
            holder.amountInput.setText(budgets.get(position).getAmount());
        }

        holder.amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change stores the raw text, so the model can hold an empty string or
                // non-numeric input; no parsing or checks happen here.
                budgets.get(position).setAmount(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public BudgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.budget_category_item, parent, false);
        return new BudgetViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return budgets.size();
    }

    // Every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // RecyclerView reuses holders only within one view type, so returning the position means
        // no holder is rebound to another row and no watcher writes to the wrong item.
        return position;
    }
}
