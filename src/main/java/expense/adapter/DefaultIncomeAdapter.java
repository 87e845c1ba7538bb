/*
 * Lists default incomes, showing each one's category icon, category and amount, with edit and
 * delete buttons on every row. Edit opens ActAddEditIncome with the income, the "default" type and
 * the month. Delete sends a DELETE request built from the income's id and type plus the adapter's
 * month; on a success code it removes the row from the shared list and redraws. Server errors
 * become dialogs on the hosting activity, which must be an ActCommon.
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
import com.dorbetor.mobile.models.expense_manager.DefaultIncome;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.expense_manager.ActAddEditIncome;

import account.AccountHelper;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import api.ResponseCode;

import java.util.ArrayList;

public class DefaultIncomeAdapter extends RecyclerView.Adapter<DefaultIncomeAdapter.DefaultIncomeViewHolder> {

    Context context;
    String month;
    /**
     * The caller's list, shrunk in place when a delete succeeds.
     */
    ArrayList<DefaultIncome> incomes;

    public DefaultIncomeAdapter(ArrayList<DefaultIncome> list, Context context, String month) {
        this.incomes    = list;
        this.context    = context;
        this.month      = month;
    }

    class DefaultIncomeViewHolder extends RecyclerView.ViewHolder {
        ImageView logo, editButton, deleteButton;
        TextView dateText, categoryText, amountText;

        public DefaultIncomeViewHolder(View itemView) {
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
        // Throws ClassCastException unless the adapter was built with an ActCommon, whose app,
        // progress and message methods are used below.
        final ActCommon activity = (ActCommon)context;
        // For an income with id 42, type t and month m, the URL is the default income base URL
        // followed by "/42?month=m&type=t".
        String url = activity.app.getSettings().defaultIncomeUrl() +"/"+ incomes.get(position).getId() + "?month="+month+"&type="+ incomes.get(position).getType();
        String authorizationHeader = AccountHelper.getSettingValue(activity);
        // The progress indicator stays up until the response arrives; it is hidden first thing in
        // the callback whatever the outcome.
        activity.showProgress(true);
        activity.app.getApiClient(activity).delete(null, url, authorizationHeader, new ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                activity.showProgress(false);

                // For any HTTP status other than 200, hiding the progress is the only visible
                // effect.
                if (code == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    String responseCode = responseObject.getResponseCode();

                    if (ResponseCode.success.matches(responseCode)) {
                        // Removes by the position captured when delete was pressed;
                        // notifyDataSetChanged then rebinds every row so positions match the
                        // shortened list.
                        incomes.remove(position);
                        notifyDataSetChanged();
                        activity.showMessage(activity.getString(R.string.success), "", MessageType.SUCCESS, activity.getString(R.string.err_continue));
                    } else {
                        // On a failure code the nested response object is turned back into text
                        // with toString and parsed again as an IpayError.
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // Checked in order: "504" opens a connection dialog with request code
                        // 1012, "218" shows the server's message as a warning, any other code
                        // shows the server's message as an error, and a null message falls back to
                        // the generic server error text.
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
    public void onBindViewHolder(DefaultIncomeViewHolder holder, int position) {
        final DefaultIncome income = incomes.get(position);
        Glide.with(context).load(income.getBudgetCategoryIcon()).into(holder.logo);
        holder.categoryText.setText(income.getBudgetCategory());
        holder.amountText.setText(income.getAmount());

        // The lambda captures the bind-time position, which deleteIncome uses both for the URL and
        // for the removal.
        holder.deleteButton.setOnClickListener(v -> {
            onDeleteClicked(position, v);
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(context, ActAddEditIncome.class);
                // Passing the object as an extra needs DefaultIncome to be Serializable or
                // Parcelable. The type extra is "default" here, where MonthlyIncomeAdapter sends
                // "monthly".
                intent.putExtra("edit", income);
                intent.putExtra("type", "default");
                intent.putExtra("month", DefaultIncomeAdapter.this.month);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public DefaultIncomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.income_item, parent, false);
        return new DefaultIncomeViewHolder(view);
    }

    private void onDeleteClicked(int position, View v) {
        // Sends the request at once, with no confirmation step.
        deleteIncome(position);
    }

    @Override
    public int getItemCount() {
        return incomes.size();
    }
}
