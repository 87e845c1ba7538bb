/*
 * Shows cash expenses with an icon, reformatted date, amount, payment method and description, and
 * lets each row be edited or deleted. Editing opens ActAddEditExpense with the expense. Deleting
 * calls the app's API client and, on a success response code, removes the item from expenses and
 * rebinds the list; otherwise it shows a message chosen by the error code. The host activity
 * serves as the Glide context, the resource lookup and, for deletion, the ActCashExpenses that
 * owns the settings, API client and dialogs.
 */
package expense.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.CashExpense;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.expense_manager.ActAddEditExpense;
import com.dorbetor.mobile.ui.expense_manager.ActCashExpenses;

import account.AccountHelper;
import app.format.DateUtils;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import api.ResponseCode;
import app.ui.alert.MessageType;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * This adapter is used to generate the RecyclerView for the cash expenses screen.
 */
public class CashExpenseAdapter extends RecyclerView.Adapter<CashExpenseAdapter.CashExpenseViewHolder>  {

    /**
     * context must be a ActCommon, and the cast fails otherwise. Deleting also needs it to be
     * an ActCashExpenses.
     */
    ActCommon activity;
    /**
     * Shared with the caller, and deletions remove items from this same list.
     */
    ArrayList<CashExpense> expenses;

    public CashExpenseAdapter(Context context, ArrayList<CashExpense> expenses) {
        this.activity = (ActCommon) context;
        this.expenses = expenses;
    }

    @Override
    public void onBindViewHolder(CashExpenseViewHolder holder, int position) {
        CashExpense expense = expenses.get(position);
        Glide.with(activity)
                .load(expense.getBudgetCategoryIcon())
                .into(holder.logo);

        try {
            // If the transaction date does not match the input pattern, the raw string is shown
            // instead.
            holder.date.setText(DateUtils.reformatDate(expense.getTransactionDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy"));
        } catch (ParseException e) {
            holder.date.setText(expense.getTransactionDate());
            e.printStackTrace();
        }

        holder.amount.setText(MoneyFormat.formatAmount(expense.getTransactionAmount()));
        // The color is resolved by the name theme at runtime through the activity's getResourceId,
        // rather than through a compiled R reference.
        holder.method.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        holder.method.setText(expense.getPaymentMethod());
        holder.description.setText(expense.getDescription());

        // Delete an expense
        holder.deleteButton.setOnClickListener(view -> onDeleteClicked(position, view));

        // Edit an expense
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expense object itself goes under the extra key edit, so CashExpense must be
                // a type that an Intent extra accepts.
                Intent intent = new Intent(activity, ActAddEditExpense.class);
                intent.putExtra("edit", expense);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public CashExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cash_expense_item, parent, false);
        return new CashExpenseViewHolder(view);
    }

    /**
     * The clicked view is not used; only the bound position is passed on.
     */
    private void onDeleteClicked(int position, View view) {
        deleteExpense(position);
    }

    /**
     * This method deletes an expense.
     *
     * @param position = Position of the expense
     */
    private void deleteExpense(int position) {
        // Throws ClassCastException if the host is any other kind of ActCommon.
        ActCashExpenses cashActivity = (ActCashExpenses) activity;
        // The URL is the configured cash-expense URL, a slash and the expense id, read at click
        // time through the captured position.
        String requestXurl = cashActivity.app.getSettings().getCashExpenseUrl() + "/" + expenses.get(position).getId();
        String setting = AccountHelper.getSettingValue(cashActivity);
        // The progress indicator stays visible until a response arrives and is hidden first,
        // whatever the status.
        cashActivity.showProgress(true);
        cashActivity.app.getApiClient(cashActivity).delete(null, requestXurl, setting, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                cashActivity.showProgress(false);
                // Only HTTP 200 bodies are parsed; any other status just hides the progress
                // indicator.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    IpayResponseObject respObj = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(respObj.getResponseCode())) {
                        // notifyDataSetChanged rebinds every row, so the positions captured by the
                        // remaining rows' listeners shift to match the shortened list.
                        expenses.remove(position);
                        notifyDataSetChanged();
                        cashActivity.showMessage(cashActivity.getString(R.string.success), "",
                                MessageType.SUCCESS, cashActivity.getString(R.string.err_continue));
                    } else {
                        // The error detail is nested: responseObject is converted to a string and
                        // parsed again as IpayError.
                        IpayError error = gson.fromJson(respObj.getResponseObject().toString(), IpayError.class);
                        // 504 is compared case-insensitively and 218 exactly. Any other code falls
                        // through to a generic error, which shows the server message when there is
                        // one and a stock string when it is null.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            cashActivity.showInfoDialog(cashActivity.getString(R.string.oops),
                                    cashActivity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, cashActivity.getString(R.string.close));
                        } else if ("218".equals(error.getErrorCode())) {
                            cashActivity.showMessage(cashActivity.getString(R.string.warning),
                                    error.getErrorMessage(), MessageType.WARNING, cashActivity.getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() == null)
                                cashActivity.showMessage(cashActivity.getString(R.string.error),
                                        cashActivity.getString(R.string.error_server), MessageType.ERROR, cashActivity.getString(R.string.close));
                            else
                                cashActivity.showMessage(cashActivity.getString(R.string.error),
                                        error.getErrorMessage(), MessageType.ERROR, cashActivity.getString(R.string.close));
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return expenses.size();
    }

    class CashExpenseViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView date;
        TextView description;
        TextView amount;
        TextView method;
        ImageView deleteButton;
        ImageView editButton;

        public CashExpenseViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.ivLogo);
            date = itemView.findViewById(R.id.tvDate);
            description = itemView.findViewById(R.id.tvDescription);
            amount = itemView.findViewById(R.id.tvAmount);
            method = itemView.findViewById(R.id.tvMethod);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            editButton = itemView.findViewById(R.id.btnEdit);
        }

    }

}
