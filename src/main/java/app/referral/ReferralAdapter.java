/*
 * Binds product referrals to rows that show a formatted creation date, the person's name, the
 * product and a coloured status, and opens the details screen when a row is tapped. The adapter
 * keeps the list it is given and reads it on each bind, so getItemCount and onBindViewHolder see
 * the same list. The view holder caches its four text views and the status view's original colours
 * for reuse across recycled rows.
 */
package app.referral;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.format.DateUtils;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.referral.ProductReferral;
import com.dorbetor.mobile.ui.refferal.ActRefferalDetails;

import java.text.ParseException;
import java.util.ArrayList;

public class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.ReferralViewHolder> {
    /**
     * Held by reference, not copied. Changes made to this list elsewhere only show after the
     * adapter is notified.
     */
    ArrayList<ProductReferral> referrals;
    Context context;

    public ReferralAdapter(ArrayList<ProductReferral> referrals, Context context) {
        this.referrals = referrals;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ReferralViewHolder holder, int position) {

        // Captured here so the click listener, which is created fresh on every bind, opens the
        // referral at this row's current position rather than one from an earlier use of the
        // recycled row.
        ProductReferral referral = referrals.get(position);

        try {
            // Converts a timestamp with a numeric zone offset, the Z at the end of the input
            // pattern, into day, short month name, year and 24-hour time. If parsing fails, the
            // raw string is shown unchanged.
            holder.dateView.setText(DateUtils.reformatDate(referrals.get(position).getCreatedDate(),"yyyy-MM-dd'T'HH:mm:ssZ","dd MMM yyyy HH:mm"));
        } catch (ParseException e) {
            holder.dateView.setText(referrals.get(position).getCreatedDate());
        }

        holder.nameView.setText(referrals.get(position).getFullName());
        holder.productView.setText(referrals.get(position).getReferralProductName());
        // Status codes P, A and R map to pending, approved and rejected. Any other code leaves the
        // status empty, in the layout's default colour, as on a new row.
        if (referrals.get(position).getStatus().equalsIgnoreCase("P")){
            holder.statusView.setText(context.getString(R.string.pending_status));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.orange));
        }else if (referrals.get(position).getStatus().equalsIgnoreCase("A")){
            holder.statusView.setText(context.getString(R.string.approved));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.light_green));
        }else if (referrals.get(position).getStatus().equalsIgnoreCase("R")){
            holder.statusView.setText(context.getString(R.string.rejected));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.light_red));
        }else {
            holder.statusView.setText("");
            holder.statusView.setTextColor(holder.defaultStatusColors);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActRefferalDetails.class);
                intent.putExtra("detail",referral);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public ReferralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.referral_item, parent, false);
        return new ReferralViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Size of the same list that onBindViewHolder indexes, so bound positions stay in range.
        return referrals.size();
    }

    class ReferralViewHolder extends RecyclerView.ViewHolder{
        TextView dateView,statusView,nameView,productView;
        ColorStateList defaultStatusColors;
        public ReferralViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView=itemView.findViewById(R.id.tvDate);
            statusView=itemView.findViewById(R.id.tvStatus);
            // Read once, before any bind sets a colour, so these are the layout's own colours. The
            // fallback status branch restores them on a recycled row.
            defaultStatusColors=statusView.getTextColors();
            nameView=itemView.findViewById(R.id.tvName);
            productView=itemView.findViewById(R.id.tvProduct);
        }
    }

}
