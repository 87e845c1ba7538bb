/*
 * Lists one contact's numbers in a nested RecyclerView, in one of two modes chosen by the feature
 * string. For "send_anyone", "ft_sms_receiver" and "bill_pay_telno" it shows every number and
 * hides the checkbox. In that mode, tapping a row hands the number and feature back to the host
 * activity as its result and finishes it. For any other feature, including null, only numbers
 * whose status is true are shown, and checkbox changes go to the ContactSelectionListener. The
 * selected list is only read here, to pre-check numbers that match by number and name.
 */
package app.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.ui.share.ActSelectContact;

import java.util.ArrayList;

public class ContactNumberAdapter extends RecyclerView.Adapter<ContactNumberAdapter.ContactViewHolder> {

    /**
     * Adapter positions index into this filtered list, not into the list passed to the
     * constructor.
     */
    ArrayList<ContactNumber> visibleContacts = new ArrayList<>();
    /**
     * Shared with the caller and the sibling adapters. Nothing here adds to it or removes from it.
     */
    ArrayList<ContactNumber> selectedContacts;
    private ContactSelectionListener listener;
    private Context context;
    private String feature;

    public ContactNumberAdapter(String feature, Context context, ArrayList<ContactNumber> contactNumbers, ArrayList<ContactNumber> selected, ContactSelectionListener listener) {
        visibleContacts = new ArrayList<ContactNumber>();
        this.context = context;
        this.feature = feature;
        selectedContacts = selected;
        this.listener = listener;
        // For example, "send_anyone" keeps all numbers, while null or any other value falls
        // through to the status filter below.
        if (feature != null && (feature.equals("send_anyone") || feature.equals("ft_sms_receiver") ||feature.equals("bill_pay_telno") )) {
            visibleContacts.addAll(contactNumbers);
        } else {
            for (int i = 0; i < contactNumbers.size(); i++) {
                // Numbers with status false are dropped; with statuses true, false, true, two rows
                // are shown.
                if (contactNumbers.get(i).getStatus()) {
                    visibleContacts.add(contactNumbers.get(i));
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        final ContactNumber c = visibleContacts.get(position);
        // A match needs the number equal ignoring case and the name equal exactly. On a match the
        // checked flag is set on the model object itself; this loop only ever sets it to true.
        for (int i = 0; i < selectedContacts.size(); i++) {

            if ((c.getContactNumber().equalsIgnoreCase(selectedContacts.get(i).getContactNumber()))
                    && c.getName().equals(selectedContacts.get(i).getName())) {

                c.setChecked(true);
                break;

            }
        }
        holder.nameText.setText(c.getContactNumber());
        // The logo shows only when status and swipe-and-pay are both true.
        if (c.getStatus() &&(c.getSwipeAndPay())) {
            holder.logoImage.setVisibility(View.VISIBLE);

        } else {
            holder.logoImage.setVisibility(View.GONE);

        }
        if (feature != null && (feature.equals("send_anyone") || feature.equals("ft_sms_receiver") || feature.equals("bill_pay_telno") )) {
            // In pick mode the checkbox is hidden and no change listener is attached.
            holder.checkBox.setVisibility(View.GONE);
        } else {
            // The old listener is removed first, because a recycled holder still carries the
            // previous bind's listener. Without this, setChecked would fire it and report a
            // spurious check or uncheck for the wrong number.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(c.getChecked());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The item is looked up with the position captured when this row was
                        // bound.
                        listener.onContactChecked(visibleContacts.get(position));
                    } else {
                        listener.onContactUnchecked(visibleContacts.get(position));
                    }
                }
            });

        }
        // The click listener is set in both modes but only acts in pick mode.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feature != null && (feature.equals("send_anyone") || feature.equals("ft_sms_receiver") || feature.equals("bill_pay_telno") )) {

                    // The context must be an ActSelectContact, or this cast throws
                    // ClassCastException.
                    ActSelectContact activity = (ActSelectContact) context;
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("contact_number", c);
                    resultIntent.putExtra("feature", feature);
                    // Sets RESULT_OK with the number and feature as extras, then finishes, which
                    // returns control to the activity that started this one.
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                }
            }
        });
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
        return new ContactViewHolder(contactListItem);
    }

    @Override
    public int getItemCount() {
        return visibleContacts.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView profileImage;
        ImageView logoImage;
        CheckBox checkBox;
        View root;

        ContactViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            nameText = (TextView) root.findViewById(R.id.tvName);
            profileImage = (ImageView) root.findViewById(R.id.ivProfile);
            logoImage = (ImageView) root.findViewById(R.id.ivIpayLogo);
            checkBox = (CheckBox) root.findViewById(R.id.cbSelection);
        }
    }
}
