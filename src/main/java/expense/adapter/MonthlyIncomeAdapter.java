/*
 * Lists the incomes of one month, showing a formatted transaction date, category icon, description
 * and formatted amount on each row. Rows whose type is SYSTEM have their edit and delete buttons
 * hidden. Other rows can open ActAddEditIncome with the "monthly" type, or send a DELETE request
 * built from the income's id and type and the adapter's month. A successful delete removes the
 * item from the shared list and redraws; failures become dialogs on the hosting activity, which
 * must be an ActExpenseManager.
 */
package expense.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.MonthlyIncome;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.expense_manager.ActAddEditIncome;
import com.dorbetor.mobile.ui.expense_manager.ActExpenseManager;

import account.AccountHelper;
import app.format.DateUtils;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import api.ResponseCode;

import java.text.ParseException;
import java.util.ArrayList;

public class MonthlyIncomeAdapter extends RecyclerView.Adapter<MonthlyIncomeAdapter.MonthlyIncomeViewHolder> {

    Context context;
    /**
     * The selected month, sent with delete and edit and used for the fallback date text, where it
     * is parsed with the pattern "yyyy-MM".
     */
    String month;
    ArrayList<MonthlyIncome> incomes;

    public MonthlyIncomeAdapter(Context context, ArrayList<MonthlyIncome> list, String month) {
        this.context = context;
        this.incomes = list;
        this.month   = month;
    }

    class MonthlyIncomeViewHolder extends RecyclerView.ViewHolder {
        ImageView logo, editButton, deleteButton;
        TextView dateText, categoryText, amountText;

        public MonthlyIncomeViewHolder(View itemView) {
            super(itemView);
            deleteButton    = itemView.findViewById(com.dorbetor.mobile.R.id.btnDelete);
            logo            = itemView.findViewById(com.dorbetor.mobile.R.id.ivCategoryLogo);
            editButton      = itemView.findViewById(com.dorbetor.mobile.R.id.btnEdit);
            dateText        = itemView.findViewById(com.dorbetor.mobile.R.id.tvDate);
            categoryText    = itemView.findViewById(com.dorbetor.mobile.R.id.tvCategory);
            amountText      = itemView.findViewById(com.dorbetor.mobile.R.id.tvAmount);
        }
    }

    private void deleteIncome(final int position) {

        // This cast needs the narrower ActExpenseManager rather than ActCommon; any other context
        // throws ClassCastException.
        final ActExpenseManager activity = (ActExpenseManager)context;

        // With id 9, type t and month m, this yields the monthly income base URL followed by
        // "/9?month=m&type=t".
        String url = activity.app.getSettings().monthlyIncomeUrl() + "/" + incomes.get(position).getId() + "?month="+month+"&type="+incomes.get(position).getType();
        String authorizationHeader = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).delete(null, url, authorizationHeader, new ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                activity.showProgress(false);
                
                // Statuses other than 200 only hide the progress; no message appears.
                if (code == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    String responseCode = responseObject.getResponseCode();

                    if (ResponseCode.success.matches(responseCode)) {
                        // Removal uses the position captured at bind time, and
                        // notifyDataSetChanged rebinds all rows so later items shift down by one.
                        incomes.remove(position);
                        notifyDataSetChanged();
                        activity.showMessage(activity.getString(R.string.success), "", MessageType.SUCCESS, activity.getString(R.string.err_continue));
                    } else {
                        // The nested response object is serialized back to text and parsed as an
                        // IpayError to read the error code and message.
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // Same order as the default income adapter: "504" gives the connection
                        // dialog with request code 1012, "218" gives a warning with the server
                        // message, and otherwise the server message is shown as an error or, when
                        // it is null, the generic server error text.
                        if("504".equalsIgnoreCase(error.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        } else if ("218".equals(error.getErrorCode())) {
                            activity.showMessage(activity.getString(R.string.warning), error.getErrorMessage(), MessageType.WARNING, activity.getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            activity.showMessage(activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                        } else {
                            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(MonthlyIncomeViewHolder holder, int position) {
        final MonthlyIncome income = incomes.get(position);
        try {
            // Expects a date with a numeric zone offset matching "yyyy-MM-dd'T'HH:mm:ssZ" and
            // shows it as weekday, day, short month and year. Any exception, a null date included,
            // drops to the fallback.
            holder.dateText.setText(DateUtils.reformatDate(income.getTransactionDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy"));
        }catch (Exception e){
            // Fall back to the selected month when the transaction date cannot be shown
            try {
                // If the month also fails to parse, the date view keeps whatever text it already
                // had.
                holder.dateText.setText(DateUtils.reformatDate(month, "yyyy-MM", "MMM yyyy"));
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
            e.printStackTrace();
        }

        Glide.with(context).load(income.getBudgetCategoryIcon()).into(holder.logo);
        holder.categoryText.setText(income.getDescription());
        // The amount goes through MoneyFormat here, whereas the default income list shows the raw
        // string.
        holder.amountText.setText(MoneyFormat.formatAmount(income.getAmount()));

        // SYSTEM is matched case-insensitively, and a null type throws. Delete is set to GONE so
        // it takes no space, while edit is INVISIBLE so it keeps its place in the layout.
        if (income.getType().equalsIgnoreCase("SYSTEM")){
            holder.deleteButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.INVISIBLE);
        }else{
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.editButton.setVisibility(View.VISIBLE);
            // Listeners are attached only for editable rows; the hidden buttons on SYSTEM rows
            // take no clicks.
            holder.deleteButton.setOnClickListener(v -> {
                onDeleteClicked(position, v);
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(context, ActAddEditIncome.class);
                    intent.putExtra("edit", income);
                    intent.putExtra("type", "monthly");
                    intent.putExtra("month", MonthlyIncomeAdapter.this.month);
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public MonthlyIncomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =   LayoutInflater.from(parent.getContext()).inflate(com.dorbetor.mobile.R.layout.income_item, parent, false);
        return new MonthlyIncomeViewHolder(view);
    }

    private void onDeleteClicked(int position, View v) {
        // Sends the delete request at once, with no confirmation.
        deleteIncome(position);
    }

    @Override
    public int getItemCount() {
        return incomes.size();
    }
}
