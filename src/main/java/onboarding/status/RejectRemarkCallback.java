/*
 * Single-method callback that passes an EkycRejectRemarkResponse to the implementer of
 * onRejectRemark.
 */
package onboarding.status;

import com.dorbetor.mobile.models.v2.ekyc.EkycRejectRemarkResponse;

public interface RejectRemarkCallback {
    void onRejectRemark(EkycRejectRemarkResponse rejectRemarkResponse);
}
