package app.sme;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.models.sme.BusinessAccountResponse;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.util.ArrayList;

public class BusinessAccountAdapter extends RecyclerView.Adapter<BusinessAccountAdapter.AccountViewHolder> {
    /**
     * The list is held by reference, and getItemCount and binding read it directly, so the rows
     * change only after the caller notifies the adapter.
     */
    ArrayList<BusinessAccountResponse> accounts;
    Context context;
    /**
     * Screen opened on a tap; passing it as a Class lets one adapter open different activities.
     */
    Class<?> activityClass;
    String source;

    public BusinessAccountAdapter(ArrayList<BusinessAccountResponse> accounts, Context context, Class<?> activityClass, String source) {
        this.accounts = accounts;
        this.context = context;
        this.activityClass = activityClass;
        this.source = source;
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, final int position) {
        holder.name.setText(accounts.get(position).getBusinessName());
        holder.category.setText(accounts.get(position).getBusinessCategory());
        // A null logo URL falls back to the sme_merchant drawable, looked up by name through
        // ActCommon.getResourceId; a non-null URL is loaded by Glide.
        if (accounts.get(position).getBusinessLogo() != null) {
            Glide.with(context).load(accounts.get(position).getBusinessLogo()).into(holder.logo);
        } else {
            ActCommon ctx = (ActCommon) context;
            holder.logo.setImageDrawable(ContextCompat.getDrawable(ctx, ctx.getResourceId(ctx, "drawable", "sme_merchant")));
        }


        // The comparison ignores case, and because the literal comes first, a null status just
        // hides the badge.
        if ("D".equalsIgnoreCase(accounts.get(position).getStatus())) {
            holder.deletedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.deletedBadge.setVisibility(View.GONE);
        }


        // The listener captures the position bound here and reads the list at that index when the
        // row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the fields set below go into the BusinessAccount extra; the category
                // travels as its own string extra.
                BusinessAccount account = new BusinessAccount();
                account.setId(accounts.get(position).getId());
                account.setUpid(accounts.get(position).getUpid());
                account.setLqrEnabled(accounts.get(position).getLqrEnabled());
                account.setCardPaymentsEnabledOnus(accounts.get(position).getCardPaymentsEnabledOnus());
                account.setPhysicalCardEnabled(accounts.get(position).getPhysicalCardEnabled());
                account.setWebPaymentEnabled(accounts.get(position).getWebPaymentEnabled());
                account.setBusinessName(accounts.get(position).getBusinessName());
                account.setBusinessLogo(accounts.get(position).getBusinessLogo());
                account.setStatus(accounts.get(position).getStatus());
                account.setIsPayByLinkEnable(accounts.get(position).getIsPayByLinkEnable());

                Log.e("CLASS->", activityClass.getClass().toString());
                // source must be non-null here. For AccountSummary, in any case, the screen opens
                // for every status, including I.
                if (source.equalsIgnoreCase("AccountSummary")) {
                    Intent i = new Intent(context, activityClass);
                    i.putExtra("task", "GET");
                    i.putExtra("businessAccount", account);
                    i.putExtra("logo", accounts.get(position).getBusinessLogo());
                    i.putExtra("name", accounts.get(position).getBusinessName());
                    i.putExtra("category", accounts.get(position).getBusinessCategory());
                    context.startActivity(i);
                } else {
                    // Status I, in any case, goes to the contact method selector with the
                    // selected_biz_account_blocked key and opens no screen; any other status,
                    // including null, opens activityClass as the branch above does.
                    if ("I".equalsIgnoreCase(account.getStatus())) {
                        ((ActCommon) context).openContactMethodSelector("selected_biz_account_blocked");
                    } else {
                        Intent i = new Intent(context, activityClass);
                        i.putExtra("task", "GET");
                        i.putExtra("businessAccount", account);
                        i.putExtra("logo", accounts.get(position).getBusinessLogo());
                        i.putExtra("name", accounts.get(position).getBusinessName());
                        i.putExtra("category", accounts.get(position).getBusinessCategory());
                        context.startActivity(i);
                    }

                }


            }
        });

    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_acc_item, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Looks up the row's four views once for each inflated row, so binding does no lookups.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {
        ImageView logo, deletedBadge;
        TextView name, category;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.ivLogo);
            name = itemView.findViewById(R.id.tvName);
            category = itemView.findViewById(R.id.tvCategory);
            deletedBadge = itemView.findViewById(R.id.ivDeleted);
        }
    }
}
