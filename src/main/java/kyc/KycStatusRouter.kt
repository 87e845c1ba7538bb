/*
 * Turns one snapshot of a Customer's status and request fields into calls on a StatusListener,
 * choosing the routing table by the invokedFrom string. Construction does all the work: the
 * properties copy the Customer's fields, then the init block runs the routing once, so the
 * listener is called before the constructor returns and callers have no method to call later. Each
 * path reports zero, one or two KycStatusUpdate values, each built from a CustomerKycState
 * constant with an optional ActionType and optional banner or toast text. Combinations that match
 * no branch report nothing. Text is looked up from the Context only on branches that set banner or
 * toast strings, and those branches need a non-null Context.
 */
package kyc

import android.content.Context
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.v2.Customer
import onboarding.status.ActionType as KycAction
import onboarding.status.ActionType.*
import kyc.CustomerKycState.*

class KycStatusRouter(private val context: Context?,
                      private val customer: Customer,
                      private val invokedFrom: String?,
                      private val listener: StatusListener) {

    // Snapshot of the Customer fields the routing reads, taken once as the object is constructed;
    // because routing runs only from init, later changes to the Customer are not seen by this
    // instance. These properties must stay declared above the init block: Kotlin runs property
    // initializers and init blocks in source order, so a property placed below would still be null
    // when dispatchStatus reads it.
    private val oldKycCustomer: String? = customer.oldKycCustomer
    // Read only by the "login" path for existing customers and by the "SO" path; "acc_list" never
    // consults it.
    private val kycStatus: String? = customer.kycStatus
    // The one status that every handled source consults; most branches end in a when or if chain
    // keyed on it.
    private val ekycStatus: String? = customer.ekycStatus
    // A value that is null or "P" counts as no DBA status at all in the "not null and not P"
    // guards used on the "login" and "acc_list" paths.
    private val dbaStatus: String? = customer.proofAddrStatus
    private val ibuDbaStatus: String? = customer.proofAddrStatusIbu
    // Request flags count as set only when they are exactly "Y". Null, "N" or any other text all
    // read as not requested, since every test is written as "Y" == flag, which is simply false for
    // null and never throws.
    private val dbaRequested: String? = customer.isDbaRequested
    private val ibuDbaRequested: String? = customer.isIbuDbaRequested
    // hasDbaAccount and hasIbuDba are read only on the "acc_list" path, where both being "Y" skips
    // every status check.
    private val hasDbaAccount: String? = customer.hasDbaAccount
    private val hasIbuDba: String? = customer.hasIbuDba
    // Read only when a new customer's ekycStatus is "A" on the "login" path, where a value of "R"
    // outranks every DBA status.
    private val vkycStatus: String? = customer.vkycStatus

    // Routing runs as part of construction, so the listener gets its callbacks before the
    // constructor returns, and a caller never holds a router that has not yet dispatched.
    init {
        dispatchStatus()
    }

    // Walks nested when and if chains over the snapshot fields and calls listener.onStatusUpdate
    // directly from the chosen leaf; nothing is returned or stored. A when without an else ignores
    // values it does not list, so an unlisted or null code at any level ends the walk with no
    // callback.
    private fun dispatchStatus() {
            // Only "login", "acc_list" and "SO" are handled; a null or any other invokedFrom
            // produces no update at all.
            when(invokedFrom) {
                "login" -> {
                    // Login handling splits on the old-customer flag: "Y" routes on kycStatus and
                    // then ekycStatus, while "N" routes on ekycStatus alone and ignores kycStatus.
                    // Null or any other value emits nothing.
                    when (oldKycCustomer) {
                        "Y" -> {
                            // kycStatus "A" opens the ekycStatus-specific handling. Null, "P", "S"
                            // and "RS" share one unapproved result, and "R" defers to ekycStatus.
                            // Any other code, such as "D", emits nothing.
                            when (kycStatus) {
                                "A" -> {
                                    // With kycStatus "A", the ekycStatus codes "P", "R", "S" and
                                    // "RS" are handled; a null ekycStatus emits nothing.
                                    when (ekycStatus) {
                                        "P" -> {
                                            // The first context!! throws when no Context was
                                            // passed. Once it succeeds, Kotlin smart-casts the
                                            // private val context to non-null, which is why the
                                            // description argument calls context.resources without
                                            // another !!.
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                EXISTING_CUSTOMER_EKYC_PENDING,
                                                showBanner = true,
                                                bannerAction = KycAction.SUBMIT_EKYC,
                                                bannerTitle = context!!.resources.getString(R.string.security_enhancement),
                                                bannerDescription = context.resources.getString(R.string.click2_start_user_verification)))
                                        }
                                        "R" -> {
                                            // Same banner shape as the pending case, but with the
                                            // resubmit action and the verification-failed and
                                            // click-to-resubmit strings.
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                EXISTING_CUSTOMER_EKYC_REJECTED,
                                                showBanner = true,
                                                bannerAction = KycAction.RESUBMIT_EKYC,
                                                bannerTitle = context!!.resources.getString(R.string.banner_user_verification_failed),
                                                bannerDescription = context.resources.getString(R.string.banner_click_to_resubmit)))
                                        }
                                        "S" -> {
                                            // 1. Check for autoproof incomplete
                                            if(dbaStatus != null && "P" != dbaStatus) {
                                                // Reached when dbaStatus is present and not "P". The
                                                // explicit null test matters because "P" != null is
                                                // true, so without it a missing IBU status would
                                                // count as submitted. Example: dbaStatus "S" and
                                                // ibuDbaStatus "A" both pass, giving the plain
                                                // DBA-submitted update with no banner.
                                                if(ibuDbaStatus != null && "P" != ibuDbaStatus) {
                                                    listener.onStatusUpdate(KycStatusUpdate(
                                                        EXISTING_CUSTOMER_DBA_SUBMITTED))
                                                } else {
                                                    // At this point there is only pending DBA check for IBU DBA status
                                                    if("Y" == ibuDbaRequested) {
                                                        // Example: dbaStatus "A", ibuDbaStatus null and
                                                        // ibuDbaRequested "Y" land here, showing a banner
                                                        // whose action is COMPLETE_IBU_DBA.
                                                        listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_EKYC_SUBMITTED,
                                                            showBanner = true,
                                                            bannerAction = KycAction.COMPLETE_IBU_DBA,
                                                            bannerTitle = context!!.getString(R.string.banner_ibu_dba_creation_incomplete),
                                                            bannerDescription = context.getString(R.string.banner_click_to_submit)))
                                                    }  else {
                                                        // Getting here means ibuDbaRequested is not "Y", so
                                                        // this plain submitted update goes out only when
                                                        // neither request flag is "Y".
                                                        if("Y" != dbaRequested) {
                                                            listener.onStatusUpdate(KycStatusUpdate(
                                                                EXISTING_CUSTOMER_EKYC_SUBMITTED))
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Ekyc has been submitted and we don't have any DBA status
                                                if("Y" == dbaRequested) {
                                                    // This implies that the Details are incomplete
                                                    listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_EKYC_SUBMITTED,
                                                        showBanner = true,
                                                        bannerAction = KycAction.COMPLETE_DBA,
                                                        bannerTitle = context!!.getString(R.string.banner_abx_dba_creation_incomplete),
                                                        bannerDescription = context.getString(R.string.banner_click_to_submit)))
                                                } else {
                                                    // The mirror of the check above: dbaRequested is
                                                    // already known not to be "Y" here, so the plain
                                                    // update again requires neither flag to be "Y".
                                                    // Example: dbaStatus null with both flags "N" gives
                                                    // EXISTING_CUSTOMER_EKYC_SUBMITTED.
                                                    if("Y" != ibuDbaRequested) {
                                                        listener.onStatusUpdate(KycStatusUpdate(
                                                            EXISTING_CUSTOMER_EKYC_SUBMITTED))
                                                    }
                                                }
                                            }
                                        }
                                        "RS" -> {
                                            // A resubmitted ekycStatus is reported without a
                                            // banner, whatever the DBA fields hold.
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                EXISTING_CUSTOMER_EKYC_RESUBMITTED))
                                        }
                                    }
                                }
                                // A null kycStatus lands here together with "P", "S" and "RS", so
                                // an existing customer with no KYC code at all is reported as
                                // unapproved. The banner stays hidden but SUBMIT_EKYC is still set
                                // as the action, and no text is looked up, so this branch needs no
                                // Context.
                                null, "P", "S", "RS" -> {
                                    listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_KYC_UNAPPROVED,
                                        showBanner = false,
                                        bannerAction = KycAction.SUBMIT_EKYC))
                                }
                                "R" -> {
                                    // For kycStatus "R", only an ekycStatus of "R" is reported as
                                    // rejected. Every other ekycStatus, null included, goes to the
                                    // else and is treated like an unapproved KYC.
                                    when(ekycStatus) {
                                        "R" -> {
                                            // This banner carries no title or description, unlike
                                            // the rejected banner under kycStatus "A", so it does
                                            // not touch the Context.
                                            listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_EKYC_REJECTED,
                                                showBanner = true,
                                                bannerAction = KycAction.RESUBMIT_EKYC))
                                        }
                                        // TODO: Should we concern ourselves with such cases?
                                        else -> {
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                EXISTING_CUSTOMER_KYC_UNAPPROVED,
                                                showBanner = false,
                                                bannerAction = KycAction.SUBMIT_EKYC))
                                        }
                                    }
                                }
                            }
                        }
                        "N" -> {

                            // New customers are routed on ekycStatus alone, and kycStatus is not
                            // read on this path. Codes other than "P", "A", "R", "S" and "RS" emit
                            // nothing.
                            when(ekycStatus) {
                                "P" -> {
                                    // Sets an action but leaves showBanner and the banner text at
                                    // the KycStatusUpdate defaults.
                                    listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_EKYC_PENDING,
                                        bannerAction = KycAction.SUBMIT_EKYC))
                                }
                                "A" -> {
                                    // The checks below form a priority chain where the first match
                                    // wins: a vkycStatus of "R", then both DBA statuses "A", then
                                    // "D" on either DBA, then "S" on either, then the fallback.
                                    // Example: dbaStatus "S" with ibuDbaStatus "D" reports the IBU
                                    // rejection, because the "D" tests come before the "S" tests.
                                    if (vkycStatus != null && "R" == vkycStatus) {
                                        // The rejection is reported with no action or banner, even
                                        // if both DBA statuses are "A".
                                        listener.onStatusUpdate(KycStatusUpdate(CUSTOMER_EKYC_APPROVED_VKYC_REJECT))
                                    } else if ("A" == dbaStatus && "A" == ibuDbaStatus) {
                                        // Within each pair below, dbaRequested alone picks the
                                        // EXISTING_ or NEW_ variant of the state; ibuDbaRequested
                                        // is not consulted anywhere in this chain.
                                        if ("Y" == dbaRequested) {
                                            listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_DBA_AND_IBU_DBA_APPROVED))
                                        } else {
                                            listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_DBA_AND_IBU_DBA_APPROVED))
                                        }
                                    } else if ("D" == dbaStatus) {
                                        if ("Y" == dbaRequested) {
                                            // The existing and new rejection branches build
                                            // identical banners and differ only in the reported
                                            // state.
                                            listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_DBA_REJECTED,
                                                showBanner = true,
                                                bannerAction = KycAction.RESUBMIT_DBA,
                                                bannerTitle = context!!.getString(R.string.banner_account_open_failed),
                                                bannerDescription = context.getString(R.string.banner_click_to_resubmit)))
                                        } else {
                                            listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_DBA_REJECTED,
                                                showBanner = true,
                                                bannerAction = KycAction.RESUBMIT_DBA,
                                                bannerTitle = context!!.getString(R.string.banner_account_open_failed),
                                                bannerDescription = context.getString(R.string.banner_click_to_resubmit)))
                                        }
                                    } else if ("D" == ibuDbaStatus) {
                                        // Reached only when dbaStatus is not "D", so a DBA
                                        // rejection always hides an IBU rejection in the same
                                        // snapshot.
                                        if ("Y" == dbaRequested) {
                                            listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_IBU_DBA_REJECTED,
                                                showBanner = true,
                                                bannerAction = KycAction.RESUBMIT_IBU_DBA,
                                                bannerTitle = context!!.getString(R.string.banner_account_open_failed),
                                                bannerDescription = context.getString(R.string.banner_click_to_resubmit)))
                                        } else {
                                            listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_IBU_DBA_REJECTED,
                                                showBanner = true,
                                                bannerAction = KycAction.RESUBMIT_IBU_DBA,
                                                bannerTitle = context!!.getString(R.string.banner_account_open_failed),
                                                bannerDescription = context.getString(R.string.banner_click_to_resubmit)))
                                        }
                                    } else if ("S" == dbaStatus) {
                                        if ("Y" == dbaRequested) {
                                            // Submitted DBA states carry PENDING_DBA as their
                                            // action and no banner text, so no Context is needed.
                                            listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_DBA_SUBMITTED, bannerAction = PENDING_DBA))
                                        } else {
                                            listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_DBA_SUBMITTED, bannerAction = PENDING_DBA))
                                        }
                                    } else if ("S" == ibuDbaStatus) {
                                        if ("Y" == dbaRequested) {
                                            listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_IBU_DBA_SUBMITTED, bannerAction = PENDING_IBU_DBA))
                                        } else {
                                            listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_IBU_DBA_SUBMITTED, bannerAction = PENDING_IBU_DBA))
                                        }
                                    } else {
                                        // Ekyc is approved so we would look for ABX account status
                                        // or if they have been submitted
                                        if(dbaStatus != null && "P" != dbaStatus) {
                                            // An IBU status other than null or "P" falls into the
                                            // empty branch and emits nothing.
                                            if(ibuDbaStatus == null || "P" == ibuDbaStatus) {
                                                // Reaching the fallback means neither status is "D"
                                                // or "S" and they are not both "A". Example:
                                                // dbaStatus "A" with ibuDbaStatus null gives this
                                                // IBU-pending update. A dbaStatus of null or "P"
                                                // drops to the DBA-pending update below, whatever
                                                // the IBU status is.
                                                listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_IBU_DBA_PENDING))
                                                // TODO: IBU DBA registration page라고할가?
                                            } else {
                                                // ibuDba flow is completed
                                                // TODO: do we have anything else to do here or should we land them to some dashboard?
                                                // Can they open an ABX account?
                                            }
                                        } else {
                                            // Example: dbaStatus "P" with ibuDbaStatus "A" reports
                                            // DBA pending here.
                                            listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_DBA_PENDING))
                                        }
                                    }
                                }
                                "R" -> {
                                    // Same banner strings as the existing-customer rejection, but
                                    // with the NEW_ state.
                                    listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_EKYC_REJECTED,
                                        showBanner = true,
                                        bannerAction = KycAction.RESUBMIT_EKYC,
                                        bannerTitle = context!!.resources.getString(R.string.banner_user_verification_failed),
                                        bannerDescription = context.resources.getString(R.string.banner_click_to_resubmit)))
                                }
                                "S" -> {
                                    // Submitted and resubmitted ekycStatus values for new
                                    // customers carry no action and no banner, and the DBA fields
                                    // are not consulted.
                                    listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_EKYC_SUBMITTED))
                                }
                                "RS" -> {
                                    listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_EKYC_RESUBMITTED))
                                }
                            }
                        }
                    }
                }
                "acc_list" -> {
                    // dba Approved, ibu dba Approved
                    if("Y" == hasDbaAccount && "Y" == hasIbuDba) {

                        // When both account flags are "Y", no status field is read; the request
                        // flags only choose which approved states are reported. With both request
                        // flags "Y", two updates are sent back to back: a DBA-approved one with
                        // the already-has-DBA toast, then an IBU-approved one with no toast. The
                        // listener must cope with consecutive calls.
                        if("Y" == dbaRequested && "Y" == ibuDbaRequested) {
                            listener.onStatusUpdate(KycStatusUpdate(
                                EXISTING_CUSTOMER_DBA_APPROVED,
                                showToast = true,
                                bannerDescription = context!!.resources.getString(R.string.error_already_has_dba)))
                            // This second call runs after the first returns. Its toast fields are
                            // left at the defaults, so only the first update carries the toast
                            // text.
                            listener.onStatusUpdate(KycStatusUpdate(
                                EXISTING_CUSTOMER_IBU_DBA_APPROVED))
                        }
                        else if ("Y" == dbaRequested) {
                            // When only one request flag is set, a single update is sent for that
                            // account type, with the same toast text in both cases.
                            listener.onStatusUpdate(KycStatusUpdate(
                                EXISTING_CUSTOMER_DBA_APPROVED,
                                showToast = true,
                                bannerDescription = context!!.resources.getString(R.string.error_already_has_dba)))
                        } else if ("Y" == ibuDbaRequested) {
                            listener.onStatusUpdate(KycStatusUpdate(
                                EXISTING_CUSTOMER_IBU_DBA_APPROVED,
                                showToast = true,
                                bannerDescription = context!!.resources.getString(R.string.error_already_has_dba)))
                        } else {
                            // With neither request flag "Y", the NEW_ pair is sent, again as two
                            // calls with the toast only on the first.
                            listener.onStatusUpdate(KycStatusUpdate(
                                NEW_CUSTOMER_DBA_APPROVED,
                                showToast = true,
                                bannerDescription = context!!.resources.getString(R.string.error_already_has_dba)))
                            listener.onStatusUpdate(KycStatusUpdate(
                                NEW_CUSTOMER_IBU_DBA_APPROVED))
                        }
                    } else {
                        // Without both accounts, routing first asks whether each DBA status is
                        // present and not "P". If both are present, the submitted and rejected
                        // checks follow. If the DBA status is present but the IBU status is null
                        // or "P", ekycStatus steers toward IBU submission. If the DBA status is
                        // null or "P", ekycStatus steers toward DBA submission.
                        if(dbaStatus != null && "P" != dbaStatus) {
                            if(ibuDbaStatus != null && "P" != ibuDbaStatus) {
                                // In this block the "S" tests come before the "D" tests, the
                                // reverse of the login order. Example: dbaStatus "D", ibuDbaStatus
                                // "S" and ekycStatus "A" report an IBU-submitted state from the
                                // IBU "S" branch, not the DBA rejection further down.
                                if("S" == dbaStatus) {
                                    // With dbaStatus "S", the outcome depends on ekycStatus. "A"
                                    // checks the IBU side, "S" or "RS" shows a toast that approval
                                    // is pending, and "R" asks for resubmission. Other values,
                                    // null included, emit nothing.
                                    if ("A" == ekycStatus) {
                                        // With both statuses "S", the request flags pick the
                                        // state, checked in order as both, DBA only, IBU only,
                                        // then neither. Only the neither case uses the combined
                                        // both-pending toast text; the other three share the
                                        // single pending-approval text.
                                        if ("S" == ibuDbaStatus) {
                                            if("Y" == dbaRequested && "Y" == ibuDbaRequested) {
                                                listener.onStatusUpdate(KycStatusUpdate(
                                                    EXISTING_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                                    showToast = true,
                                                    bannerDescription = context!!.resources.getString(R.string.error_dba_pending_approval)
                                                ))
                                            } else if ("Y" == dbaRequested) {
                                                listener.onStatusUpdate(KycStatusUpdate(
                                                    EXISTING_CUSTOMER_DBA_SUBMITTED,
                                                    showToast = true,
                                                    bannerDescription = context!!.resources.getString(R.string.error_dba_pending_approval)
                                                ))
                                            } else if ("Y" == ibuDbaRequested) {
                                                listener.onStatusUpdate(KycStatusUpdate(
                                                    EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                                    showToast = true,
                                                    bannerDescription = context!!.resources.getString(R.string.error_dba_pending_approval)
                                                ))
                                            }
                                            else {
                                                listener.onStatusUpdate(KycStatusUpdate(
                                                    NEW_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                                    showToast = true,
                                                    bannerDescription = context!!.resources.getString(R.string.error_dba_ibu_dba_both_pending_approval)
                                                ))
                                            }
                                        } else {
                                            // if customer has existing ibu_dba account
                                            if("Y" == hasIbuDba) {
                                                // When the customer already holds an IBU account,
                                                // all four flag combinations show the same toast
                                                // text naming that existing account and differ only
                                                // in state.
                                                if ("Y" == dbaRequested && "Y" == ibuDbaRequested) {
                                                    listener.onStatusUpdate(KycStatusUpdate(
                                                        EXISTING_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                                        showToast = true,
                                                        bannerDescription = context!!.resources.getString(R.string.error_dba_pending_approval_already_has_Ibu_dba)
                                                    ))
                                                } else if ("Y" == dbaRequested) {
                                                    listener.onStatusUpdate(KycStatusUpdate(
                                                        EXISTING_CUSTOMER_DBA_SUBMITTED,
                                                        showToast = true,
                                                        bannerDescription = context!!.resources.getString(R.string.error_dba_pending_approval_already_has_Ibu_dba)
                                                    ))
                                                } else if ("Y" == ibuDbaRequested) {
                                                    listener.onStatusUpdate(KycStatusUpdate(
                                                        EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                                        showToast = true,
                                                        bannerDescription = context!!.resources.getString(R.string.error_dba_pending_approval_already_has_Ibu_dba)
                                                    ))
                                                }
                                                else {
                                                    listener.onStatusUpdate(KycStatusUpdate(
                                                        NEW_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                                            showToast = true,
                                                            bannerDescription = context!!.resources.getString(R.string.error_dba_pending_approval_already_has_Ibu_dba)
                                                    ))
                                                }
                                            } else {
                                                // Without an existing IBU account, the DBA
                                                // submission is reported with the PENDING_DBA action
                                                // and no toast. It is EXISTING_ when dbaRequested is
                                                // "Y" and NEW_ when neither flag is "Y".
                                                if ("Y" == dbaRequested) {
                                                    listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_DBA_SUBMITTED,
                                                        bannerAction = PENDING_DBA))
                                                } else if ("Y" == ibuDbaRequested) {
                                                } else {
                                                    listener.onStatusUpdate(KycStatusUpdate(
                                                        NEW_CUSTOMER_DBA_SUBMITTED,
                                                        bannerAction = PENDING_DBA))
                                                }
                                            }

                                        }
                                    } else if ("S" == ekycStatus || "RS" == ekycStatus) {
                                        // Here only dbaRequested picks EXISTING_ or NEW_, and
                                        // ibuDbaRequested is not read. Both variants show the
                                        // pending-approval toast.
                                        if ("Y" == dbaRequested) {
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                EXISTING_CUSTOMER_DBA_SUBMITTED,
                                                showToast = true,
                                                bannerDescription = context!!.resources.getString(R.string.err_ekyc_pending_approval)
                                            ))
                                        } else {
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                NEW_CUSTOMER_DBA_SUBMITTED,
                                                showToast = true,
                                                bannerDescription = context!!.resources.getString(R.string.err_ekyc_pending_approval)
                                            ))
                                        }
                                    } else if ("R" == ekycStatus) {
                                        // A rejected ekycStatus overrides the submitted DBA: only
                                        // the RESUBMIT_EKYC action is sent, with no banner text or
                                        // toast.
                                        if ("Y" == dbaRequested) {
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                EXISTING_CUSTOMER_EKYC_REJECTED,
                                                bannerAction = RESUBMIT_EKYC))
                                        } else {
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                NEW_CUSTOMER_EKYC_REJECTED,
                                                bannerAction = RESUBMIT_EKYC))
                                        }
                                    }
                                } else if("S" == ibuDbaStatus) {
                                    // Reached when dbaStatus is present and is neither "P" nor
                                    // "S", while ibuDbaStatus is "S". The block mirrors the
                                    // DBA-submitted one above with the roles swapped:
                                    // hasDbaAccount replaces hasIbuDba, and ibuDbaRequested is
                                    // tested before dbaRequested further down.
                                    if ("A" == ekycStatus) {
                                        if ("S" == dbaStatus) {
                                            if("Y" == dbaRequested && "Y" == ibuDbaRequested) {
                                                listener.onStatusUpdate(KycStatusUpdate(
                                                    EXISTING_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                                    showToast = true,
                                                    bannerDescription = context!!.resources.getString(R.string.error_dba_pending_approval)
                                                ))
                                            } else if ("Y" == dbaRequested) {
                                                listener.onStatusUpdate(KycStatusUpdate(
                                                    EXISTING_CUSTOMER_DBA_SUBMITTED,
                                                    showToast = true,
                                                    bannerDescription = context!!.resources.getString(R.string.error_dba_pending_approval)
                                                ))
                                            } else if ("Y" == ibuDbaRequested) {
                                                listener.onStatusUpdate(KycStatusUpdate(
                                                    EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                                    showToast = true,
                                                    bannerDescription = context!!.resources.getString(R.string.error_dba_pending_approval)
                                                ))
                                            }
                                            else {
                                                listener.onStatusUpdate(KycStatusUpdate(
                                                    NEW_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                                    showToast = true,
                                                    bannerDescription = context!!.resources.getString(R.string.error_dba_ibu_dba_both_pending_approval)
                                                ))
                                            }

                                        } else {
                                            // Holding a DBA account switches every flag
                                            // combination to the toast text naming that existing
                                            // account.
                                            if("Y" == hasDbaAccount) {
                                                if ("Y" == dbaRequested && "Y" == ibuDbaRequested) {
                                                    listener.onStatusUpdate(KycStatusUpdate(
                                                        EXISTING_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                                        showToast = true,
                                                        bannerDescription = context!!.resources.getString(R.string.error_Ibu_dba_pending_approval_already_has_dba)
                                                    ))
                                                } else if ("Y" == dbaRequested) {
                                                    listener.onStatusUpdate(KycStatusUpdate(
                                                        EXISTING_CUSTOMER_DBA_SUBMITTED,
                                                        showToast = true,
                                                        bannerDescription = context!!.resources.getString(R.string.error_Ibu_dba_pending_approval_already_has_dba)
                                                    ))
                                                } else if ("Y" == ibuDbaRequested) {
                                                    listener.onStatusUpdate(KycStatusUpdate(
                                                        EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                                        showToast = true,
                                                        bannerDescription = context!!.resources.getString(R.string.error_Ibu_dba_pending_approval_already_has_dba)
                                                    ))
                                                }
                                                else {
                                                    listener.onStatusUpdate(KycStatusUpdate(
                                                        NEW_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                                        showToast = true,
                                                        bannerDescription = context!!.resources.getString(R.string.error_Ibu_dba_pending_approval_already_has_dba)
                                                    ))
                                                }
                                            } else {
                                                // With no DBA account and no toast, the IBU
                                                // submission is reported with PENDING_IBU_DBA. It is
                                                // EXISTING_ when ibuDbaRequested is "Y" and NEW_
                                                // when neither flag is "Y".
                                                if ("Y" == ibuDbaRequested) {
                                                    listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_IBU_DBA_SUBMITTED, bannerAction = PENDING_IBU_DBA))
                                                } else if ("Y" == dbaRequested) {
                                                } else {
                                                    listener.onStatusUpdate(KycStatusUpdate(
                                                        NEW_CUSTOMER_IBU_DBA_SUBMITTED, bannerAction = PENDING_IBU_DBA))
                                                }
                                            }

                                        }
                                    } else if ("S" == ekycStatus || "RS" == ekycStatus) {
                                        // Only ibuDbaRequested picks the variant here, the
                                        // counterpart of the dbaRequested test used when dbaStatus
                                        // is "S".
                                        if ("Y" == ibuDbaRequested) {
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                                showToast = true,
                                                bannerDescription = context!!.resources.getString(R.string.err_ekyc_pending_approval)
                                            ))
                                        } else {
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                NEW_CUSTOMER_IBU_DBA_SUBMITTED,
                                                showToast = true,
                                                bannerDescription = context!!.resources.getString(R.string.err_ekyc_pending_approval)
                                            ))
                                        }
                                    } else if ("R" == ekycStatus) {
                                        // A rejected ekycStatus again overrides the submitted
                                        // status. The EXISTING_ rejection depends on
                                        // ibuDbaRequested, and NEW_ is sent only when neither flag
                                        // is "Y".
                                        if("Y" == ibuDbaRequested) {
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                EXISTING_CUSTOMER_EKYC_REJECTED,
                                                bannerAction = RESUBMIT_EKYC))
                                        } else if ("Y" == dbaRequested) {
                                        } else {
                                            listener.onStatusUpdate(KycStatusUpdate(
                                                NEW_CUSTOMER_EKYC_REJECTED,
                                                bannerAction = RESUBMIT_EKYC))
                                        }
                                    }
                                } else if ("D" == dbaStatus) {
                                    // Reached only when neither status is "S". Example: dbaStatus
                                    // "D" with ibuDbaStatus "A" gives a DBA rejection whose
                                    // EXISTING_ or NEW_ variant follows dbaRequested; ekycStatus
                                    // is not consulted.
                                    if("Y" == dbaRequested) {
                                        listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_DBA_REJECTED,
                                            bannerAction = RESUBMIT_DBA))
                                    } else {
                                        listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_DBA_REJECTED,
                                            bannerAction = RESUBMIT_DBA))
                                    }
                                } else if ("D" == ibuDbaStatus) {
                                    // Reached when dbaStatus is neither "S" nor "D". Unlike the
                                    // DBA rejection, this follows ibuDbaRequested. Example:
                                    // dbaStatus "A", ibuDbaStatus "D" and ibuDbaRequested "N" give
                                    // NEW_CUSTOMER_IBU_DBA_REJECTED.
                                    if("Y" == ibuDbaRequested) {
                                        listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_IBU_DBA_REJECTED,
                                            bannerAction = RESUBMIT_IBU_DBA))
                                    } else {
                                        listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_IBU_DBA_REJECTED,
                                            bannerAction = RESUBMIT_IBU_DBA))
                                    }
                                }
                            } else {
                                // DBA status present but IBU status null or "P", so the next step
                                // is IBU submission and ekycStatus "A" asks for SUBMIT_IBU_DBA. A
                                // "P" reports the EXISTING_ pending state whatever the request
                                // flags say, and only the "S" case reads ibuDbaRequested.
                                when (ekycStatus) {
                                    "A" -> { listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_IBU_DBA_PENDING,
                                        bannerAction = SUBMIT_IBU_DBA)) }
                                    "P" -> { listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_EKYC_PENDING,
                                        bannerAction = SUBMIT_EKYC)) }
                                    "S" -> { if("Y" == ibuDbaRequested) {
                                        // A requested IBU DBA gets COMPLETE_IBU_DBA instead of
                                        // SUBMIT_IBU_DBA as its action.
                                        listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_IBU_DBA_PENDING,
                                            bannerAction = COMPLETE_IBU_DBA))
                                    } else {
                                        listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_IBU_DBA_PENDING,
                                            bannerAction = SUBMIT_IBU_DBA))
                                    } }
                                    "R" -> { listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_EKYC_REJECTED,
                                        bannerAction = RESUBMIT_EKYC)) }
                                    "RS" -> {
                                        // The resubmitted case is the only one in this when that
                                        // shows a toast, so it alone needs the Context.
                                        listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_EKYC_RESUBMITTED,
                                            showToast = true,
                                            bannerDescription = context!!.resources.getString(R.string.err_ekyc_pending_approval)
                                        ))
                                    }
                                }
                            }

                        } else {
                            // DBA status null or "P": the same ekycStatus table as the IBU branch
                            // above, but aimed at the DBA, with "S" reading dbaRequested to choose
                            // COMPLETE_DBA over SUBMIT_DBA. A customer with no statuses at all
                            // lands here, and a null ekycStatus emits nothing.
                            when(ekycStatus) {
                                "A" -> { listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_DBA_PENDING,
                                    bannerAction = SUBMIT_DBA)) }
                                "P" -> { listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_EKYC_PENDING,
                                    bannerAction = SUBMIT_EKYC)) }
                                "S" -> { if("Y" == dbaRequested) {
                                    listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_DBA_PENDING,
                                        bannerAction = COMPLETE_DBA))
                                } else {
                                    listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_DBA_PENDING,
                                        bannerAction = SUBMIT_DBA))
                                } }
                                "R" -> { listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_EKYC_REJECTED,
                                    bannerAction = RESUBMIT_EKYC)) }
                                "RS" -> {
                                    // As in the branch above, only this resubmitted case looks up
                                    // toast text.
                                    listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_EKYC_RESUBMITTED,
                                        showToast = true,
                                        bannerDescription = context!!.resources.getString(R.string.err_ekyc_pending_approval)
                                    ))
                                }
                            }
                        }
                    }
                }
                "SO" -> {
                    // The "SO" source checks kycStatus and ekycStatus together, and the first
                    // matching tier wins: an "A" in either field beats an "R", which beats "P",
                    // "RS" or "S". Example: kycStatus "R" with ekycStatus "A" reports
                    // EXISTING_CUSTOMER_DBA_APPROVED. Other codes, including both fields null,
                    // emit nothing. No branch here sets text, so the Context is not used.
                    if("A" == kycStatus || "A" == ekycStatus) {
                        listener.onStatusUpdate(KycStatusUpdate(EXISTING_CUSTOMER_DBA_APPROVED))
                    } else if ("R" == kycStatus || "R" == ekycStatus) {
                        listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_EKYC_REJECTED))
                    } else if ("P" == kycStatus || "P" == ekycStatus
                        || "RS" == kycStatus || "RS" == ekycStatus
                        || "S" == kycStatus || "S" == ekycStatus
                    ) {
                        listener.onStatusUpdate(KycStatusUpdate(NEW_CUSTOMER_EKYC_PENDING))
                    }
                }
            }
    }
}
