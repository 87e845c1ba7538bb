/*
 * Callback that receives a chosen contact number together with an action string.
 */
package app.contacts.ui;

import com.dorbetor.mobile.models.share.ContactNumber;

public interface ContactPickerListener {

    void onContactAction(ContactNumber number, String action);
}
