/*
 * Single-method callback that hands an AppAlertResponse to the implementer of onAlert.
 */
package onboarding.status;

import com.dorbetor.mobile.models.ekyc.AppAlertResponse;

public interface AppAlertCallback {
    void onAlert(AppAlertResponse alertResponse);
}
