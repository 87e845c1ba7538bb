/*
 * Callback that receives a finished contact sync's lists, or an error string.
 */
package app.contacts;

import com.dorbetor.mobile.models.share.IpayContactList;

public interface ContactListCallback {
    public void onSuccess(IpayContactList contactList);
    public void onError(String error);
}
