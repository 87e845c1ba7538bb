package onboarding.status;

import com.dorbetor.mobile.models.ekyc.EkycRejectRemarkResponse;

/**
 * Receives one eKYC reject remark response.
 */
public interface RejectRemarkCallback {
    void onRejectRemark(EkycRejectRemarkResponse rejectRemarkResponse);
}
