/*
 * Shows business account transactions through an ArrayAdapter, each row with a formatted date, a
 * currency-prefixed amount and a details button. The button hands that row's transaction to
 * openDetail, which copies its fields into extras and opens ActHistoryDetail with the source
 * marked as sme. The context is cast to both Activity and ActCommon, so it must be an ActCommon
 * activity.
 */
package app.sme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.format.DateUtils;
import app.format.MoneyFormat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.sme.BusinessAccountTransaction;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.history.ActHistoryDetail;

import java.util.ArrayList;

public class TransactionAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResId;
    /**
     * The same list is handed to the ArrayAdapter superclass; getView indexes it directly.
     */
    private ArrayList<BusinessAccountTransaction> transactions;


    public TransactionAdapter(Context context, int layoutResId, ArrayList<BusinessAccountTransaction> transactions) {
        super(context, layoutResId, transactions);
        this.context = context;
        this.layoutResId = layoutResId;
        this.transactions = transactions;
    }

    /**
     * The transaction id becomes a string by concatenation and the amount through String.valueOf,
     * so the detail screen gets both as strings.
     */
    public void openDetail(BusinessAccountTransaction transaction) {
        Intent detailsIntent = new Intent(context, ActHistoryDetail.class);
        detailsIntent.putExtra("transactionId", "" + transaction.getTransactionId());
        detailsIntent.putExtra("amount", String.valueOf(transaction.getAmount()));
        detailsIntent.putExtra("status", transaction.getStatus());
        detailsIntent.putExtra("createdDate", transaction.getCreatedDate());
        detailsIntent.putExtra("transactionType", transaction.getTransactionType());
        detailsIntent.putExtra("ownerAcc", transaction.getOwnerAcc());
        detailsIntent.putExtra("ownerBank", transaction.getOwnerBank());
        detailsIntent.putExtra("otherAcc", transaction.getOtherAcc());
        detailsIntent.putExtra("otherBank", transaction.getOtherBank());
        detailsIntent.putExtra("otherUsername", transaction.getOtherUsername());
        detailsIntent.putExtra("remark", transaction.getRemark());
        detailsIntent.putExtra("transactionMethod", transaction.getTransactionMethod());
        detailsIntent.putExtra("referenceTxnId", transaction.getReferenceTxnId());
        detailsIntent.putExtra("refId", transaction.getRefeId());
        detailsIntent.putExtra("from", "sme");
        context.startActivity(detailsIntent);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        TransactionViewHolder holder;
        // A null convertView means there is no row to recycle, so a row is inflated, its views are
        // found once and kept in the tag; a recycled row gets its holder back from the tag.
        if (view == null) {
            view = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
            holder = new TransactionViewHolder();
            holder.dateView = view.findViewById(R.id.tvDate);
            holder.amountView = view.findViewById(R.id.tvAmount);
            holder.detailsButton = view.findViewById(R.id.btnDetails);
            view.setTag(holder);
        } else {
            holder = (TransactionViewHolder) view.getTag();
        }

        ActCommon ctx = (ActCommon) context;
        // The background is looked up by name through ActCommon.getResourceId on every bind,
        // whether the row is new or recycled.
        holder.detailsButton.setBackground(ContextCompat.getDrawable(ctx, ctx.getResourceId(ctx, "drawable", "bg_btn_solid_10dp")));


        try {
            // Parses a timestamp with a numeric zone offset and writes it as weekday, day, short
            // month, year and 24-hour time; if reformatDate throws for any reason, the raw
            // createdDate is shown instead.
            String date = DateUtils.reformatDate(transactions.get(position).getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy, HH:mm");
            holder.dateView.setText(date);
        } catch (Exception e) {
            holder.dateView.setText(transactions.get(position).getCreatedDate());
        }

        // The amount is turned into a string, formatted by MoneyFormat and prefixed with the rs
        // string and a space.
        holder.amountView.setText(context.getString(R.string.rs) + " " + MoneyFormat.formatAmount(String.valueOf(transactions.get(position).getAmount())));
        // A new listener is set on every bind, so a recycled button opens the transaction at its
        // current position.
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(transactions.get(position));
            }
        });
        return view;
    }

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    class TransactionViewHolder {
        TextView dateView;
        TextView amountView;
        TextView detailsButton;
    }
}
