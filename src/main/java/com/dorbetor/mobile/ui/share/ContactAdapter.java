/*
 * Binds a list of Contact objects to rows of the contact layout in a RecyclerView, using
 * SwipeController's view holder so rows can be swiped. Each bound row keeps its Contact as the
 * holder's item, shows a logo for contacts whose status is set, and shows a check box only when
 * ABClick is set. Check box changes are written straight into Contact.Select, so selection lives
 * on the Contact objects shared with the activity, and getSelectedContacts reads it back from
 * there.
 */
package com.dorbetor.mobile.ui.share;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.share.Contact;

import java.util.ArrayList;

import ui.swipe.SwipeController;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    Context context;
    ArrayList<Contact> contacts;
    SparseBooleanArray checkedStates;

    ContactAdapter(ArrayList<Contact> contacts, Context context) {
        // Keeps the caller's list rather than a copy, so items later added to it appear after a
        // notify, as filterContacts depends on.
        this.contacts = contacts;
        this.context = context;
        checkedStates = new SparseBooleanArray();
    }

    /**
     * Returns, in list order and as a new list on each call, the contacts whose position is set in
     * checkedStates or whose Select flag is true.
     */
    public ArrayList<Contact> getSelectedContacts() {
        ArrayList<Contact> selectedContacts = new ArrayList<>();

        for (int i = 0; i < contacts.size(); i++) {
            if (checkedStates.get(i) || contacts.get(i).Select) {
                selectedContacts.add(contacts.get(i));
            }
        }

        return selectedContacts;
    }

    public class ContactViewHolder extends SwipeController.SwipeViewHolder<Contact> {

        View itemView;
        public TextView nameView;
        public ImageView logoView;
        public CheckBox checkBox;
        public LinearLayout container;

        public ContactViewHolder(View view) {
            super(view);
            itemView = view;
            nameView = (TextView) view.findViewById(R.id.tvName);
            logoView = (ImageView) view.findViewById(R.id.ivIpayLogo);
            checkBox = (CheckBox) view.findViewById(R.id.cbSelection);
            container = (LinearLayout) view.findViewById(R.id.lytContainer);
        }

    }

    @Override
    public void onBindViewHolder(ContactViewHolder MyViewHolder, final int listPosition) {
        Contact contact = contacts.get(listPosition);
        MyViewHolder.nameView.setText(contact.contact_Name);
        // Hidden by default and shown again below only when ABClick is set, so a recycled row
        // never keeps a visible check box from an earlier contact.
        MyViewHolder.checkBox.setVisibility(View.INVISIBLE);
        MyViewHolder.item = contact;

        // The listener is replaced before setChecked runs below, so a recycled holder's old
        // listener cannot write into the previous contact; setChecked then only writes the current
        // Select value back.
        MyViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                contact.Select = isChecked;
            }
        });

        if (contact.status) {
            MyViewHolder.logoView.setVisibility(View.VISIBLE);
        } else {
            MyViewHolder.logoView.setVisibility(View.GONE);
        }
        if (!contact.ABClick) {
            MyViewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            MyViewHolder.checkBox.setVisibility(View.VISIBLE);
            if(contact.Select) {
                MyViewHolder.checkBox.setChecked(true);
            } else {
                MyViewHolder.checkBox.setChecked(false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is reported.
        return 0;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact, parent, false);
        return new ContactViewHolder(itemView);

    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
