/*
 * Binds a list of StandingOrder records to RecyclerView rows that show institute name, destination
 * account, amount, frequency label and start and end dates, and opens a details screen when a row
 * is tapped. RecyclerView calls onCreateViewHolder to inflate a row and build a holder that caches
 * its TextViews, then onBindViewHolder to fill that holder for a position; getItemCount bounds the
 * positions.
 */
package app.standingorder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.standing_order.StandingOrder;
import com.dorbetor.mobile.ui.standing_order.ActStandingOrderDetails;

import app.format.DateUtils;
import app.format.MoneyFormat;

import java.text.ParseException;
import java.util.ArrayList;

public class StandingOrderAdapter extends RecyclerView.Adapter<StandingOrderAdapter.StandingOrderViewHolder> {
    ArrayList<StandingOrder> orders;
    Context c;
    String upId;

    /**
     * Keeps the given list itself, so the caller's later changes to it appear once the adapter is
     * notified; upId is passed unchanged to the details screen.
     */
    public StandingOrderAdapter(ArrayList<StandingOrder> orders, Context c, String upId) {
        this.orders = orders;
        this.c=c;
        this.upId=upId;
    }

    @Override
    public StandingOrderViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the layout's own layout params are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.standing_order_item,parent,false);
        StandingOrderViewHolder standingOrderViewHolder=new StandingOrderViewHolder(v);
        return standingOrderViewHolder;
    }

    @Override
    public void onBindViewHolder(final StandingOrderViewHolder holder, final int position) {
        // Holders are reused, so every field is set on each bind, including the empty plan text,
        // to clear values left over from an earlier row.
        StandingOrder order=orders.get(position);
        if("UTIL".equalsIgnoreCase(order.getType())){
            holder.bankName.setText(order.getPayInstituteName());
        }else{
            holder.bankName.setText(order.getPayInstituteName());
        }
        holder.accountNumber.setText(order.getToAccount());
        // The amount is prefixed with the rs string resource and a space, then formatted by
        // MoneyFormat.
        holder.amount.setText(c.getString(R.string.rs)+" " + MoneyFormat.formatAmount(order.getAmount()));
        // Frequency codes D, W, M and Y match in any case; any other code leaves the plan text
        // empty.
        if ("D".equalsIgnoreCase(order.getFrequency())){
            holder.plan.setText(c.getString(R.string.daily));
        } else if ("W".equalsIgnoreCase(order.getFrequency())){
            holder.plan.setText(c.getString(R.string.weekly));
        } else if ("M".equalsIgnoreCase(order.getFrequency())){
            holder.plan.setText(c.getString(R.string.monthly));
        } else if ("Y".equalsIgnoreCase(order.getFrequency())){
            holder.plan.setText(c.getString(R.string.yearly));
        } else {
            holder.plan.setText("");
        }
        // Dates are expected as yyyy-MM-dd and shown as dd MMM yyyy; if parsing fails, the raw
        // string is shown as received.
        try {
            holder.startDate.setText(DateUtils.reformatDate(order.getStartDate(),"yyyy-MM-dd","dd MMM yyyy"));
        } catch (ParseException e) {
            holder.startDate.setText(order.getStartDate());
            e.printStackTrace();
        }
        try {
            holder.endDate.setText(DateUtils.reformatDate(order.getEndDate(),"yyyy-MM-dd","dd MMM yyyy"));
        } catch (ParseException e) {
            holder.endDate.setText(order.getEndDate());
            e.printStackTrace();
        }

        // A new listener is set on each bind. The details activity gets the order under the key so
        // and upId under upid.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(c, ActStandingOrderDetails.class);
                i.putExtra("so", orders.get(position));
                i.putExtra("upid", upId);
                c.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Looks up each TextView once per inflated row, so binds do not repeat findViewById.
     */
    class StandingOrderViewHolder extends RecyclerView.ViewHolder{
        TextView bankName;
        TextView amount;
        TextView plan;
        TextView accountNumber;
        TextView startDate;
        TextView endDate;

        public StandingOrderViewHolder(View itemView) {
            super(itemView);
            bankName=itemView.findViewById(R.id.tvBankName);
            amount=itemView.findViewById(R.id.tvAmount);
            accountNumber=itemView.findViewById(R.id.tvAccNo);
            plan=itemView.findViewById(R.id.tvPlan);
            startDate=itemView.findViewById(R.id.tvStartDate);
            endDate=itemView.findViewById(R.id.tvEndDate);
        }
    }
}
