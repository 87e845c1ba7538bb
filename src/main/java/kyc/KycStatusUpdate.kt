package kyc

import onboarding.status.ActionType

/**
 * One result of [KycStatusRouter]: the customer's state and what the screen shows for it (a
 * banner with an action, or a toast with the description).
 */
data class KycStatusUpdate(
    val state: CustomerKycState?,
    val showBanner: Boolean = false,
    val showToast: Boolean = false,
    val bannerAction: ActionType? = null,
    val bannerTitle: String? = null,
    val bannerDescription: String? = null
)
