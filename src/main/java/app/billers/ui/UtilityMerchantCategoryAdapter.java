/*
 * Lists utility categories, each row filled with one view per merchant in that category, and turns
 * a merchant tap into the screen for the current mode. The mode flags are read when the tap
 * happens. If both isBillers and isFavAdd are set, isBillers takes precedence. With neither set,
 * the tap starts a payment, and only in that case does isAddSchedule have any effect. Each branch
 * builds its own extras from the merchant, and optional values such as the account-number regex
 * are added only when present.
 */
package app.billers.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.UtilityMerchantCategoryResponse;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.ui.favourite.ActNewFavourite;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.ActBillPresent;

import java.util.ArrayList;

/**
 * Utility categories, each row listing its merchants. Tapping a merchant opens, by mode: the biller
 * registration (isBillers), a new favourite (isFavAdd), a scheduled payment (isAddSchedule), or
 * else a bill payment to that merchant.
 */
public class UtilityMerchantCategoryAdapter extends RecyclerView.Adapter<UtilityMerchantCategoryAdapter.CategoryViewHolder> {

    /**
     * The list is held, not copied, so changes the host makes to it show once the host notifies.
     */
    private final ArrayList<UtilityMerchantCategoryResponse> categories;
    private final Context context;
    private final boolean isFavAdd;
    private final boolean isAddSchedule;
    /** Set by the host when the list is for adding billers. */
    public boolean isBillers;

    public UtilityMerchantCategoryAdapter(ArrayList<UtilityMerchantCategoryResponse> categories, Context context,
                                          boolean isFavAdd, boolean isAddSchedule) {
        this.categories = categories;
        this.context = context;
        this.isFavAdd = isFavAdd;
        this.isAddSchedule = isAddSchedule;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.utility_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        UtilityMerchantCategoryResponse category = categories.get(position);
        holder.nameView.setText(category.getDescription());
        // Merchant rows are rebuilt on every bind, since a recycled holder may show another category.
        holder.merchantsLayout.removeAllViews();
        // A category with a null merchant list shows just its name, with no merchant rows.
        if (category.getMerchantList() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // One row per merchant, in list order; for example, three merchants give three rows under
        // the category name.
        for (final UtilityMerchantRequest merchant : category.getMerchantList()) {
            View row = inflater.inflate(R.layout.utility_merchant_item, holder.merchantsLayout, false);
            ((TextView) row.findViewById(R.id.tvUtilityMerchantName)).setText(merchant.getUtilityMerchantName());
            ImageView logoView = row.findViewById(R.id.ivUtilityMerchantLogo);
            // A failing image load is printed and skipped, so the row is still added.
            try {
                Glide.with(context).load(merchant.getLogo()).into(logoView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own merchant, so a tap opens the merchant shown in
                    // that row.
                    openMerchant(merchant);
                }
            });
            holder.merchantsLayout.addView(row);
        }
    }

    private void openMerchant(UtilityMerchantRequest merchant) {
        Intent intent;
        // When several flags are set, the earlier branch wins.
        if (isBillers) {
            intent = new Intent(context, ActBillPresent.class);
            intent.putExtra("utilityMerchantId", merchant.getUtilityMerchantId());
            intent.putExtra("billerReference", merchant.getBillPresentmentReference());
            intent.putExtra("utilityBillLblText", merchant.getReferenceAccountLabel());
            intent.putExtra("merchant_name", merchant.getUtilityMerchantName());
            intent.putExtra("logo", merchant.getLogo());
            // Passed as true so ActBillPresent can tell which path opened it.
            intent.putExtra("isBillers", true);
            // Optional extras are put only when non-null, so the receiving screen finds them
            // absent rather than null.
            if (merchant.getUtilityAccountNoRegex() != null) {
                intent.putExtra("regex", merchant.getUtilityAccountNoRegex());
            }
            if (merchant.getKeyboardType() != null) {
                intent.putExtra("keyboardType", merchant.getKeyboardType());
            }
        } else if (isFavAdd) {
            intent = new Intent(context, ActNewFavourite.class);
            intent.putExtra("type", PayeeTypes.Utility_merchant.name());
            intent.putExtra("logo", merchant.getLogo());
            intent.putExtra("utility_merchant_id", merchant.getUtilityMerchantId());
            intent.putExtra("name", merchant.getUtilityMerchantName());
            intent.putExtra("label_text", merchant.getReferenceAccountLabel());
        } else {
            // ActPaymentUpper is used from API 23 (Android 6.0) onward and ActPaymentLower below
            // that.
            intent = new Intent(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ActPaymentUpper.class : ActPaymentLower.class);
            intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
            intent.putExtra("utility_merchant_id", merchant.getUtilityMerchantId());
            intent.putExtra("billerReference", merchant.getBillPresentmentReference());
            intent.putExtra("name", merchant.getUtilityMerchantName());
            intent.putExtra("logo", merchant.getLogo());
            intent.putExtra("label_text", merchant.getReferenceAccountLabel());
            // Sent as text, so String.valueOf turns the id into its decimal form; for example, 7
            // becomes "7".
            intent.putExtra("utilityProviderId", String.valueOf(merchant.getUtilityProviderId()));
            // Unlike the biller branch, this branch puts keyboardType even when it is null.
            intent.putExtra("keyboardType", merchant.getKeyboardType());
            if (merchant.getUtilityAccountNoRegex() != null) {
                intent.putExtra("regex", merchant.getUtilityAccountNoRegex());
            }
            // The payment screen compares util_code when the extra is present, so no null is put.
            if (merchant.getUtilityCode() != null) {
                intent.putExtra("util_code", merchant.getUtilityCode());
            }
            if (isAddSchedule) {
                // The same payment screen is used, marked with the schedule flag.
                intent.putExtra("schedule", true);
            }
        }
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout merchantsLayout;

        CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvCategoryName);
            merchantsLayout = itemView.findViewById(R.id.llCategoryMerchants);
        }
    }
}
