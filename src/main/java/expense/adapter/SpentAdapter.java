/*
 * Lists expense categories with icon, name, amount spent, amount left or over, and a two-part bar
 * whose segments are sized by layout weight from the spent and budgeted amounts. Amounts arrive as
 * strings and are parsed with Double.parseDouble on each bind, so non-numeric values throw. The
 * add button opens ActAddEditExpense for the category. Tapping a row opens ActExcludeExpenses with
 * the adapter's start and end dates, but only when the category is excludable.
 */
package expense.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.ExpenseCategory;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.expense_manager.ActAddEditExpense;
import com.dorbetor.mobile.ui.expense_manager.ActExcludeExpenses;

import app.format.MoneyFormat;

import java.util.ArrayList;

public class SpentAdapter extends RecyclerView.Adapter<SpentAdapter.SpentViewHolder> {

    ActCommon activity;
    ArrayList<ExpenseCategory> categories;
    /**
     * startDate and endDate are passed only to the exclusion screen, and month only labels the
     * add-expense screen.
     */
    String startDate, endDate, month;

    public SpentAdapter(ArrayList<ExpenseCategory> categories, Context context, String startDate, String endDate, String month) {
        this.categories = categories;
        // The context must be a ActCommon, or this cast throws; its getResourceId lookup is
        // used when binding.
        this.activity   = (ActCommon) context;
        this.startDate  = startDate;
        this.endDate    = endDate;
        this.month      = month;
    }

    class SpentViewHolder extends RecyclerView.ViewHolder {

        ImageView logo, addButton;
        TextView categoryName, spentAmount, leftAmount;
        RelativeLayout spentBar, notSpentBar;

        public SpentViewHolder(View itemView) {
            super(itemView);
            logo        = itemView.findViewById(com.dorbetor.mobile.R.id.ivCategoryLogo);
            addButton   = itemView.findViewById(com.dorbetor.mobile.R.id.btnAdd);
            categoryName= itemView.findViewById(com.dorbetor.mobile.R.id.tvCategory);
            spentAmount = itemView.findViewById(com.dorbetor.mobile.R.id.tvSpentAmount);
            leftAmount  = itemView.findViewById(com.dorbetor.mobile.R.id.tvLeftAmount);
            spentBar    = itemView.findViewById(com.dorbetor.mobile.R.id.tvSpent);
            notSpentBar = itemView.findViewById(com.dorbetor.mobile.R.id.tvNotSpent);
        }
    }

    // Sizes a bar by giving it the given layout weight inside its LinearLayout
    private void applyWeight(double weight, RelativeLayout layout) {
        // Negative weights are clamped to 0. With 150 spent of a 100 budget, the not-spent weight
        // is -0.5, becomes 0, and the spent bar takes the whole row.
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,(float) Math.max(0, weight)));
    }

    @Override
    public void onBindViewHolder(SpentViewHolder holder, int position) {
        Glide.with(activity).load(categories.get(position).getIconImage()).into(holder.logo);
        holder.categoryName.setText(categories.get(position).getDescription());

        // The text is the rs string followed directly by the formatted spent amount.
        holder.spentAmount.setText(String.format("%s%s", activity.getString(com.dorbetor.mobile.R.string.rs), MoneyFormat.formatAmount(categories.get(position).getSpentAmount())));
        // A remainder of exactly zero counts as left and is shown in green.
        if (Double.parseDouble(categories.get(position).getRemainAmount()) >= 0) {
            holder.leftAmount.setText(String.format("%s%s %s", activity.getString(com.dorbetor.mobile.R.string.rs), MoneyFormat.formatAmount(categories.get(position).getRemainAmount()), activity.getString(R.string.left)));
            holder.leftAmount.setTextColor(activity.getResources().getColor(com.dorbetor.mobile.R.color.light_green));
        } else if (Double.parseDouble(categories.get(position).getRemainAmount()) < 0){
            // Any "-" is removed from the formatted remainder, so an overspend of 25 reads as 25
            // followed by the over label, in red.
            holder.leftAmount.setText(String.format("%s%s %s", activity.getString(com.dorbetor.mobile.R.string.rs), MoneyFormat.formatAmount(categories.get(position).getRemainAmount()).replace("-", ""), activity.getString(R.string.over)));
            holder.leftAmount.setTextColor(activity.getResources().getColor(com.dorbetor.mobile.R.color.light_red));
        }

        // The bar drawable and the add-button tint are looked up by resource name through the
        // activity on every bind.
        holder.spentBar.setBackground(androidx.core.content.ContextCompat.getDrawable(activity,activity.getResourceId(activity, "drawable", "bg_gradient_indicator")));
        holder.addButton.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme"))));
        // A zero budget skips the division and replaces the left or over text set above with the
        // no-budget message.
        if (Double.parseDouble(categories.get(position).getBudgetedAmount()) != 0){

            double spent        = Double.parseDouble(categories.get(position).getSpentAmount());
            double budget       = Double.parseDouble(categories.get(position).getBudgetedAmount());
            double remaining    = budget-spent;
            // For example, 40 spent of 100 budgeted gives weights 0.4 and 0.6, so the bars split
            // the row 40 to 60.
            double spentWeight  = spent/budget;
            double notSpentWeight  = remaining/budget;

            applyWeight(spentWeight, holder.spentBar);
            applyWeight(notSpentWeight, holder.notSpentBar);
        } else{
            holder.leftAmount.setText(activity.getString(com.dorbetor.mobile.R.string.no_budget_set));
            holder.leftAmount.setTextColor(activity.getResources().getColor(com.dorbetor.mobile.R.color.accounts_border));
        }

        final ExpenseCategory category =  categories.get(position);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(activity, ActAddEditExpense.class);
                intent.putExtra("cat", category);
                // The month extra is the expense_for string, then a space, then the month.
                intent.putExtra("month", activity.getString(com.dorbetor.mobile.R.string.expense_for)+" "+month);
                activity.startActivity(intent);
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Excludable is read from the list at click time and matched against "y"
                // case-insensitively; taps on any other row do nothing.
                if (categories.get(position).getExcludable().equalsIgnoreCase("y")){
                    Intent intent = new Intent(activity, ActExcludeExpenses.class);
                    intent.putExtra("cat", category);
                    intent.putExtra("start", startDate);
                    intent.putExtra("end", endDate);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public SpentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =   LayoutInflater.from(parent.getContext()).inflate(com.dorbetor.mobile.R.layout.spent_item, parent, false);
        return new SpentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

}
