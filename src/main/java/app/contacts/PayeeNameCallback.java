/*
 * Callback that receives the payee details looked up for one mobile number, or an error string.
 */
package app.contacts;

import com.dorbetor.mobile.models.sendAnyone.SendAnyonePayeeNameRequest;

public interface PayeeNameCallback {
    public void onSuccess(SendAnyonePayeeNameRequest payeeInformation);
    public void onError(String error);
}
