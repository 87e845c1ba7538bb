/*
 * Shows one row per contact, each row holding a nested RecyclerView of that contact's numbers.
 * Each bind builds a new ContactNumberAdapter for the row. Every nested adapter gets the same
 * selected-numbers list and the same selection listener, so all rows check against, and report to,
 * one place. The feature string is passed through unchanged and decides how the nested lists show
 * and pick numbers.
 */
package app.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.share.Contact;
import com.dorbetor.mobile.models.share.ContactNumber;

import java.util.ArrayList;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.GroupViewHolder> {

    /**
     * Replaced in the constructor by the caller's list. Each nested adapter receives it as its
     * selected list and only reads it.
     */
    ArrayList<ContactNumber> numbers = new ArrayList<>();
    private ArrayList<Contact> contacts;
    private Context context;
    private String feature;
    /**
     * A new entry is appended on every bind, including rebinds of recycled rows. This class never
     * removes one.
     */
    private ArrayList<ContactNumberAdapter> adapters = new ArrayList<>();
    private ContactSelectionListener listener;

    public ContactListAdapter(String feature, ArrayList<Contact> contacts, Context context, ArrayList<ContactNumber> contactNumbers, ContactSelectionListener listener) {
        this.contacts = contacts;
        this.context = context;
        this.feature = feature;
        numbers = contactNumbers;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {

        Contact contact = contacts.get(position);
        holder.nameText.setText(contact.contact_Name);
        // A fresh adapter per bind means a recycled holder drops the previous contact's list. Its
        // checked state is rebuilt from this contact's numbers and the shared selection list.
        ContactNumberAdapter adapter = new ContactNumberAdapter(feature, context, contacts.get(position).getContact_number(), numbers, listener);
        adapters.add(adapter);
        holder.numbersList.setAdapter(adapter);
        holder.numbersList.setLayoutManager(new LinearLayoutManager(context));

    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself. Passing
        // parent still lets the layout's params resolve against it.
        View contactListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_contact_item, parent, false);
        return new GroupViewHolder(contactListItem);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView numbersList;
        private TextView nameText;
        View root;

        private GroupViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            nameText = root.findViewById(R.id.tvName);
            numbersList = (RecyclerView) root.findViewById(R.id.lvNumbers);
        }
    }
}
