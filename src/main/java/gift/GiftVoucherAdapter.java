/*
 * List adapter that draws each gift voucher as a row showing: title in its own colour, message,
 * sender, preview image, status, creation date, reference, the other party's mobile and the
 * amount. Each getView call inflates a new row and fills a ViewHolder from it by view id. The
 * direction given to the constructor decides whether the sender's or the receiver's mobile is
 * shown. The context must be a GiftsActivity, which is used for inflation, strings and resource
 * lookups by name.
 */
package gift;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftVoucherResponse;
import com.dorbetor.mobile.ui.gift.GiftsActivity;

import app.format.DateUtils;
import app.format.MoneyFormat;
import text.NameFormatter;
import security.InputSanitizer;

import java.text.ParseException;
import java.util.ArrayList;

public class GiftVoucherAdapter extends ArrayAdapter {
    /**
     * The constructor casts the context to this type, so any other kind of context throws
     * ClassCastException.
     */
    GiftsActivity activity;
    int layoutResId;
    /**
     * The same list is given to ArrayAdapter; rows read their voucher from it by position.
     */
    ArrayList<GiftVoucherResponse> vouchers;
    /**
     * Compared with "RCVD" ignoring case; any other non-null value selects the receiver side.
     */
    String direction;

    public GiftVoucherAdapter(Context context, int layoutResId, ArrayList<GiftVoucherResponse> list, String direction) {
        super(context, layoutResId, list);
        this.vouchers = list;

        activity = (GiftsActivity) context;
        this.layoutResId = layoutResId;
        this.direction = direction;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // A fresh row is inflated on every call; convertView is not reused.
        View row = layoutInflater.inflate(layoutResId, parent, false);
        ViewHolder holder;
        // The holder is filled by looking up each child view by id in the row just inflated.
        if (row != null) {
            holder = new ViewHolder();
            holder.titleView = row.findViewById(R.id.occasionTitle);
            holder.descriptionView = row.findViewById(R.id.occasionDescription);
            holder.fromView = row.findViewById(R.id.from);
            holder.dateView = row.findViewById(R.id.tvDate);
            holder.voucherIdView = row.findViewById(R.id.tvVoucherId);
            holder.fromToView = row.findViewById(R.id.tvFromTo);
            holder.titleFromToView = row.findViewById(R.id.titleFromTo);
            holder.amountView = row.findViewById(R.id.amount);
            holder.statusView = row.findViewById(R.id.status);
            holder.previewImage = row.findViewById(R.id.gift_preview);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        holder.titleView.setText(vouchers.get(pos).getTitle());
        // Color.parseColor throws IllegalArgumentException for a colour code it cannot parse, and
        // then the row is not drawn.
        holder.titleView.setTextColor(Color.parseColor(vouchers.get(pos).getColourCode()));
        holder.descriptionView.setText(InputSanitizer.sanitize(vouchers.get(pos).getMessage()));
        // The sender name is formatted first, then sanitized, then prefixed with "From - ".
        holder.fromView.setText("From - " + InputSanitizer.sanitize(NameFormatter.format(vouchers.get(pos).getGiftFrom())));
        Glide.with(activity).load(vouchers.get(pos).getVoucherTemplate()).into(holder.previewImage);
        String status = vouchers.get(pos).getStatus();
        // status codes: WP pending, WC redeemed, E expired, RV reversed
        if ("WP".equalsIgnoreCase(status)) {
            holder.statusView.setText(activity.getString(R.string.pending_status));
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.orange));
        } else if ("WC".equalsIgnoreCase(status)) {
            holder.statusView.setText(activity.getString(R.string.redeemed));
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.light_green));
        } else if ("E".equalsIgnoreCase(status)) {
            holder.statusView.setText(activity.getString(R.string.expired_status));
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.light_red));
        } else if ("RV".equalsIgnoreCase(status)) {
            holder.statusView.setText(activity.getString(R.string.reversed));
            // The reversed status and the amount both use the colour named "theme", found by name
            // at run time through the activity's getResourceId.
            holder.statusView.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        }

        holder.amountView.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        holder.amountView.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_gift_amount_dotted")));

        // The created date is read as ISO date-time with a numeric zone offset and shown as
        // weekday, day, month name, year and 24-hour time. If it cannot be parsed, the raw string
        // is shown.
        try {
            holder.dateView.setText(DateUtils.reformatDate(vouchers.get(pos).getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy, HH:mm"));
        } catch (ParseException e) {
            holder.dateView.setText(vouchers.get(pos).getCreatedDate());
        }
        holder.voucherIdView.setText(vouchers.get(pos).getGiftRef());
        // Calling equalsIgnoreCase on direction throws if direction is null.
        if (direction.equalsIgnoreCase("RCVD")) {
            holder.titleFromToView.setText(activity.getString(R.string.from));
            holder.fromToView.setText(vouchers.get(pos).getSenderMobile());
        } else {
            holder.titleFromToView.setText(activity.getString(R.string.to));
            holder.fromToView.setText(vouchers.get(pos).getReceiverMobile());
        }
        // The amount text is the rs string directly followed by the MoneyFormat result, with no
        // space added here.
        holder.amountView.setText(activity.getString(R.string.rs) + MoneyFormat.formatAmount(vouchers.get(pos).getAmount()));

        return row;
    }

    /**
     * Holds the row's child views; a new one is made for every row.
     */
    class ViewHolder {
        TextView titleView, descriptionView, fromView, dateView,
                voucherIdView, fromToView, titleFromToView, amountView, statusView;
        ImageView previewImage;
    }

}
