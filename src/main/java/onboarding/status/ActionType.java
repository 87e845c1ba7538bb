/*
 * Enumerates the actions StatusDispatcher pairs with a DbaStatusResult; some results carry none.
 */
package onboarding.status;

public enum ActionType {
    SUBMIT_EKYC,
    RESUBMIT_EKYC,
    CHECK_AVAILABLE_LOFIN,
    COMPLETE_DBA,
    PENDING_DBA,
    SUBMIT_DBA,
    RESUBMIT_DBA,
    PENDING_IBU_DBA,
    COMPLETE_IBU_DBA,
    SUBMIT_IBU_DBA,
    RESUBMIT_IBU_DBA
}
