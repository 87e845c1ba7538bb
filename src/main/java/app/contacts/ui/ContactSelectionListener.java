/*
 * Callback told when a contact number is checked or unchecked in the list.
 */
package app.contacts.ui;

import com.dorbetor.mobile.models.share.ContactNumber;

public interface ContactSelectionListener {

    void onContactChecked(ContactNumber contactNumber);

    void onContactUnchecked(ContactNumber contactNumber);
}
