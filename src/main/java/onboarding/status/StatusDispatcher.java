/*
 * Turns one Customer's onboarding codes into DbaStatusResult callbacks for a named screen. The
 * constructor copies the customer's KYC, eKYC, proof-of-address, request and account flags into
 * fields, then runs dispatchStatus, so every result reaches the StatusListener before the
 * constructor returns. dispatchStatus picks one of three decision trees by the screen string;
 * "login" and "SO" send at most one result, while "acc_list" can send two in a row. Any
 * combination a tree does not match sends nothing, so a listener cannot count on being called.
 * Every test puts the literal first, so a null code simply fails to match.
 */
package onboarding.status;

import android.content.Context;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;

/**
 * The only entry point is the constructor, since dispatchStatus is private; each instance runs its
 * dispatch exactly once.
 */
public class StatusDispatcher {

    /**
     * Used only to resolve string resources for banner and message text; a null context throws
     * only on branches that build such text.
     */
    private Context context;
    /**
     * Receives every result, synchronously and from inside the constructor, so it must be fully
     * set up before the dispatcher is created.
     */
    private StatusListener listener;
    /**
     * Selects the decision tree: "login", "acc_list" or "SO", compared case-sensitively; any other
     * value, including null, sends nothing.
     */
    private String screen;
    /**
     * Read only in the login tree, where "Y" and "N" choose the existing- or new-customer path;
     * any other value there sends nothing.
     */
    private String oldKycCustomer;

    /**
     * The status fields are read from the Customer once, in the constructor, and nothing re-reads
     * them; tests compare them with P, S, RS, A, R and D.
     */
    private String kycStatus;
    private String ekycStatus;
    private String proofAddrStatus;
    private String proofAddrStatusIbu;
    /**
     * A "Y" here usually selects EXISTING_ over NEW_ constants; in the login new-customer tree it
     * does so even for IBU DBA results.
     */
    private String dbaRequested;
    /**
     * In the acc_list IBU branches this flag, not dbaRequested, chooses between EXISTING_ and NEW_
     * constants.
     */
    private String ibuDbaRequested;
    /**
     * Tested first in acc_list together with hasIbuDba: when both are "Y", approved results are
     * sent whatever the status codes say.
     */
    private String hasDbaAccount;
    private String hasIbuDba;

    /**
     * Every field must be assigned before dispatchStatus runs, because each branch reads them and
     * a field still null would fail every match.
     */
    public StatusDispatcher(Context context, Customer customer, String screen, StatusListener statusListener) {
        this.context = context;
        this.listener = statusListener;
        this.screen = screen;
        // A null customer throws NullPointerException here, before the listener is ever called.
        this.kycStatus = customer.getKycStatus();
        this.ekycStatus = customer.getEkycStatus();
        this.proofAddrStatus = customer.getProofAddrStatus();
        this.proofAddrStatusIbu = customer.getProofAddrStatusIbu();
        // The getter returns a String flag, compared later with "Y" rather than used as a boolean.
        this.dbaRequested = customer.isDbaRequested();
        this.ibuDbaRequested = customer.getIsIbuDbaRequested();
        this.hasDbaAccount = customer.getHasDbaAccount();
        this.hasIbuDba = customer.getHasIbuDba();
        this.oldKycCustomer = customer.isOldKycCustomer();

        // Last step of construction; the listener therefore sees results before the caller's new
        // expression completes.
        dispatchStatus();
    }

    /**
     * Nested if/else chains whose order sets priority: the first matching test wins and hides
     * later ones. Results leave only through listener.onStatus, zero, one or two times per call.
     */
    private void dispatchStatus() {

        // Login tree. Results paired with an action either carry banner text, built as true, an
        // ActionType, false and two string resources, or use the three-argument form; status-only
        // results use the one-argument form.
        if ("login".equals(screen)) {
            // Login screen

            if ("Y".equals(oldKycCustomer)) {
                // Existing customer

                if ("A".equals(kycStatus)) {
                    // Existing customer and kycStatus Approved

                    if ("P".equals(ekycStatus)) {
                        // Action required for eKYC

                        listener.onStatus(new DbaStatusResult(
                                CustomerStatus.EXISTING_CUSTOMER_EKYC_PENDING,
                                true,
                                ActionType.SUBMIT_EKYC,
                                false,
                                context.getResources().getString(R.string.security_enhancement),
                                context.getResources().getString(R.string.click2_start_user_verification)));

                    } else if ("R".equals(ekycStatus)) {
                        // eKYC rejected
                        listener.onStatus(new DbaStatusResult(
                                CustomerStatus.EXISTING_CUSTOMER_EKYC_REJECTED,
                                true,
                                ActionType.RESUBMIT_EKYC,
                                false,
                                context.getResources().getString(R.string.banner_user_verification_failed),
                                context.getResources().getString(R.string.banner_click_to_resubmit)));

                    } else if ("S".equals(ekycStatus)) {
                        // eKYC submitted
                        if (proofAddrStatus != null && !"P".equals(proofAddrStatus)) {

                            // DBA status is non-null and past P. IBU also past P reports the DBA
                            // as submitted; IBU null or P with an IBU request gets the
                            // COMPLETE_IBU_DBA banner; a DBA request without an IBU request
                            // matches nothing and sends nothing. In the outer else (DBA null or
                            // P), an IBU request without a DBA request likewise sends nothing.
                            if (proofAddrStatusIbu != null && !"P".equals(proofAddrStatusIbu)) {
                                // Pending approval
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_DBA_SUBMITTED));

                            } else if ("Y".equals(ibuDbaRequested)) {
                                // IBU DBA pending / draft
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_EKYC_SUBMITTED,
                                        true,
                                        ActionType.COMPLETE_IBU_DBA,
                                        false,
                                        context.getString(R.string.banner_ibu_dba_creation_incomplete),
                                        context.getString(R.string.banner_click_to_submit)));

                            } else if (!"Y".equals(dbaRequested)) {
                                // eKYC only customer
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_EKYC_SUBMITTED));
                            }

                        } else {
                            // eKYC & DBA pending
                            if ("Y".equals(dbaRequested)) {
                                // DBA pending / draft
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_EKYC_SUBMITTED,
                                        true,
                                        ActionType.COMPLETE_DBA,
                                        false,
                                        context.getString(R.string.banner_abx_dba_creation_incomplete),
                                        context.getString(R.string.banner_click_to_submit)));

                            } else if (!"Y".equals(ibuDbaRequested)) {
                                // eKYC only customer
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_EKYC_SUBMITTED));
                            }
                        }
                    } else if ("RS".equals(ekycStatus)) {

                        // eKYC resubmitted
                        listener.onStatus(new DbaStatusResult(
                                CustomerStatus.EXISTING_CUSTOMER_EKYC_RESUBMITTED));
                    }
                } else {
                    // KYC unapproved
                    if (kycStatus != null && !"P".equals(kycStatus) && !"S".equals(kycStatus) && !"RS".equals(kycStatus)) {

                        // Reached when kycStatus is non-null and not P, S or RS (A was taken
                        // above); only R is handled, so another code such as D sends nothing,
                        // while null, P, S or RS go to the else branch as unapproved.
                        if ("R".equals(kycStatus)) {
                            // KYC and eKYC both R: the three-argument form pairs the rejection
                            // with true and RESUBMIT_EKYC, with no banner text.
                            if ("R".equals(ekycStatus)) {
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_EKYC_REJECTED,
                                        true,
                                        ActionType.RESUBMIT_EKYC));

                            } else {
                                // KYC R with any other eKYC code, null included: false with
                                // SUBMIT_EKYC, the same result the else branch gives for null, P,
                                // S or RS.
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_KYC_UNAPPROVED,
                                        false,
                                        ActionType.SUBMIT_EKYC));
                            }
                        }

                    } else {
                        // KYC unapproved
                        listener.onStatus(new DbaStatusResult(
                                CustomerStatus.EXISTING_CUSTOMER_KYC_UNAPPROVED,
                                false,
                                ActionType.SUBMIT_EKYC));
                    }
                }
            } else if ("N".equals(oldKycCustomer)) {
                // New customer

                if ("P".equals(ekycStatus)) {
                    // eKYC  pending
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.NEW_CUSTOMER_EKYC_PENDING,
                            false,
                            ActionType.SUBMIT_EKYC));
                } else if ("A".equals(ekycStatus)) {
                    // eKYC approved
                    if ("A".equals(proofAddrStatus) && "A".equals(proofAddrStatusIbu)) {
                        // Both proof-of-address statuses are A. In this new-customer tree a
                        // dbaRequested of "Y" swaps NEW_ constants for EXISTING_ ones, here and in
                        // every branch below.
                        if ("Y".equals(dbaRequested)) {
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.EXISTING_CUSTOMER_DBA_AND_IBU_DBA_APPROVED
                            ));
                        } else {
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.NEW_CUSTOMER_DBA_AND_IBU_DBA_APPROVED
                            ));
                        }
                    } else if ("D".equals(proofAddrStatus)) {
                        // DBA rejected
                        if ("Y".equals(dbaRequested)) {
                            // DBA D is tested before any IBU code, so it outranks them; e.g. DBA D
                            // with IBU S reports the DBA rejection. context.getString reads the
                            // same resources as getResources().getString.
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.EXISTING_CUSTOMER_DBA_REJECTED,
                                    true,
                                    ActionType.RESUBMIT_DBA,
                                    false,
                                    context.getString(R.string.banner_account_open_failed),
                                    context.getString(R.string.banner_click_to_resubmit)));
                        } else {
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.NEW_CUSTOMER_DBA_REJECTED,
                                    true,
                                    ActionType.RESUBMIT_DBA,
                                    false,
                                    context.getString(R.string.banner_account_open_failed),
                                    context.getString(R.string.banner_click_to_resubmit)));
                        }
                    } else if ("D".equals(proofAddrStatusIbu)) {
                        // IBU DBA rejected
                        if ("Y".equals(dbaRequested)) {
                            // Reached only when DBA is not D; e.g. DBA S with IBU D lands here
                            // rather than in the DBA-submitted branch, because both D tests come
                            // before the S tests. The constant is still chosen by dbaRequested.
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_REJECTED,
                                    true,
                                    ActionType.RESUBMIT_IBU_DBA,
                                    false,
                                    context.getString(R.string.banner_account_open_failed),
                                    context.getString(R.string.banner_click_to_resubmit)));
                        } else {
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.NEW_CUSTOMER_IBU_DBA_REJECTED,
                                    true,
                                    ActionType.RESUBMIT_IBU_DBA,
                                    false,
                                    context.getString(R.string.banner_account_open_failed),
                                    context.getString(R.string.banner_click_to_resubmit)));
                        }
                    } else if ("S".equals(proofAddrStatus)) {
                        // DBA submitted
                        if ("Y".equals(dbaRequested)) {
                            // Submitted states use the three-argument form with false and a
                            // PENDING_ action. DBA S is tested before IBU S, so when both are S
                            // only the DBA submission is reported.
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.EXISTING_CUSTOMER_DBA_SUBMITTED,
                                    false,
                                    ActionType.PENDING_DBA));
                        } else {
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.NEW_CUSTOMER_DBA_SUBMITTED,
                                    false,
                                    ActionType.PENDING_DBA));
                        }
                    } else if ("S".equals(proofAddrStatusIbu)) {
                        // IBU DBA submitted
                        if ("Y".equals(dbaRequested)) {
                            // IBU S while DBA is neither D nor S, e.g. DBA A with IBU S; the
                            // constant again follows dbaRequested.
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                    false,
                                    ActionType.PENDING_IBU_DBA));
                        } else {
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.NEW_CUSTOMER_IBU_DBA_SUBMITTED,
                                    false,
                                    ActionType.PENDING_IBU_DBA));
                        }
                    } else {
                        // DBA / IBU DBA pending
                        if (proofAddrStatus != null && !"P".equals(proofAddrStatus)) {

                            // Fallback when neither code is D or S and they are not both A. DBA
                            // past P (e.g. A) with IBU null or P reports IBU pending; DBA past P
                            // with any other IBU code sends nothing; DBA null or P reports DBA
                            // pending whatever the IBU code.
                            if (proofAddrStatusIbu == null || "P".equals(proofAddrStatusIbu)) {

                                // IBU DBA pending / draft
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.NEW_CUSTOMER_IBU_DBA_PENDING));
                            }
                        } else {
                            // DBA pending / draft
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.NEW_CUSTOMER_DBA_PENDING));
                        }
                    }
                } else if ("R".equals(ekycStatus)) {
                    // eKYC rejected
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.NEW_CUSTOMER_EKYC_REJECTED,
                            true,
                            ActionType.RESUBMIT_EKYC,
                            false,
                            context.getResources().getString(R.string.banner_user_verification_failed),
                            context.getResources().getString(R.string.banner_click_to_resubmit)));

                } else if ("S".equals(ekycStatus)) {
                    // eKYC submitted
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.NEW_CUSTOMER_EKYC_SUBMITTED));

                } else if ("RS".equals(ekycStatus)) {
                    // eKYC resubmitted
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.NEW_CUSTOMER_EKYC_RESUBMITTED));
                }
            }
        } else if ("acc_list".equals(screen)) {

            // acc_list tree. Holding both accounts is checked before every status code. Blocking
            // results here pass false, a null action, true, a null title and one message string.
            if ("Y".equals(hasDbaAccount) && "Y".equals(hasIbuDba)) {
                // Both requested: two calls in order, first the DBA result with the message, then
                // a bare IBU result in the three-argument form with a null action; the listener
                // receives both.
                if ("Y".equals(dbaRequested) && "Y".equals(ibuDbaRequested)) {
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.EXISTING_CUSTOMER_DBA_APPROVED, false, null,
                            true, null, context.getResources().getString(R.string.error_already_has_dba)));
                    // Carries no message; the text for this case travels only in the preceding DBA
                    // result.
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_APPROVED, false, null));
                } else if ("Y".equals(dbaRequested)) {
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.EXISTING_CUSTOMER_DBA_APPROVED, false, null,
                            true, null, context.getResources().getString(R.string.error_already_has_dba)));
                } else if ("Y".equals(ibuDbaRequested)) {
                    // Only the IBU request is "Y": reported as IBU approved, but with the same
                    // error_already_has_dba message as the DBA branches.
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_APPROVED, false, null,
                            true, null, context.getResources().getString(R.string.error_already_has_dba)));
                } else {
                    // Neither request is "Y": like the both-requested case two results are sent,
                    // using NEW_ constants, again with the message on the first only.
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.NEW_CUSTOMER_DBA_APPROVED, false, null,
                            true, null, context.getResources().getString(R.string.error_already_has_dba)));
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.NEW_CUSTOMER_IBU_DBA_APPROVED, false, null));
                }
            } else if (proofAddrStatus != null && !"P".equals(proofAddrStatus)) {
                // Both proof-of-address codes are non-null and past P. Branch order: DBA S, IBU S,
                // DBA D, IBU D, both A; e.g. DBA D with IBU S goes to the IBU-submitted branch,
                // because S is tested before D.
                if (proofAddrStatusIbu != null && !"P".equals(proofAddrStatusIbu)) {
                    // DBA submitted; the eKYC code picks the outcome: A reports DBA progress, S or
                    // RS blocks on eKYC approval, R asks for eKYC resubmission, and P or null
                    // sends nothing.
                    if ("S".equals(proofAddrStatus)) {
                        if ("A".equals(ekycStatus)) {
                            // IBU also S: the requested flags are tested both-first, so two "Y"
                            // flags give the combined EXISTING_ status; only when neither is "Y"
                            // does the message switch to error_dba_ibu_dba_both_pending_approval.
                            if ("S".equals(proofAddrStatusIbu)) {
                                if ("Y".equals(dbaRequested) && "Y".equals(ibuDbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_pending_approval)));
                                } else if ("Y".equals(dbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_pending_approval)));
                                } else if ("Y".equals(ibuDbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_pending_approval)));
                                } else {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.NEW_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_ibu_dba_both_pending_approval)));
                                }
                            } else if ("Y".equals(hasIbuDba)) {
                                // IBU past P but not S, with an IBU account already held: the same
                                // four-way flag choice, each carrying the message about already
                                // having an IBU DBA.
                                if ("Y".equals(dbaRequested) && "Y".equals(ibuDbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_pending_approval_already_has_Ibu_dba)));
                                } else if ("Y".equals(dbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_pending_approval_already_has_Ibu_dba)));
                                } else if ("Y".equals(ibuDbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_pending_approval_already_has_Ibu_dba)));
                                } else {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.NEW_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_pending_approval_already_has_Ibu_dba)));
                                }
                            } else if ("Y".equals(dbaRequested)) {
                                // No IBU account: the three-argument PENDING_DBA form replaces the
                                // message. With ibuDbaRequested "Y" and dbaRequested not "Y",
                                // neither branch matches and nothing is sent.
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_DBA_SUBMITTED,
                                        false,
                                        ActionType.PENDING_DBA));
                            } else if (!"Y".equals(ibuDbaRequested)) {
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.NEW_CUSTOMER_DBA_SUBMITTED,
                                        false,
                                        ActionType.PENDING_DBA));
                            }
                        } else if ("S".equals(ekycStatus) || "RS".equals(ekycStatus)) {
                            // eKYC still awaiting approval: dbaRequested alone picks EXISTING_ or
                            // NEW_ DBA submitted, both with err_ekyc_pending_approval.
                            if ("Y".equals(dbaRequested)) {
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_DBA_SUBMITTED,
                                        false, null, true, null,
                                        context.getResources().getString(R.string.err_ekyc_pending_approval)));
                            } else {
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.NEW_CUSTOMER_DBA_SUBMITTED,
                                        false, null, true, null,
                                        context.getResources().getString(R.string.err_ekyc_pending_approval)));
                            }
                        } else if ("R".equals(ekycStatus)) {
                            // eKYC R while the DBA is submitted: false and RESUBMIT_EKYC, with no
                            // message.
                            if ("Y".equals(dbaRequested)) {
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_EKYC_REJECTED,
                                        false,
                                        ActionType.RESUBMIT_EKYC));
                            } else {
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.NEW_CUSTOMER_EKYC_REJECTED,
                                        false,
                                        ActionType.RESUBMIT_EKYC));
                            }
                        }
                    } else if ("S".equals(proofAddrStatusIbu)) {
                        // IBU submitted; this branch mirrors the DBA-submitted one with the two
                        // account types swapped.
                        if ("A".equals(ekycStatus)) {
                            if ("S".equals(proofAddrStatus)) {
                                if ("Y".equals(dbaRequested) && "Y".equals(ibuDbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_pending_approval)));
                                } else if ("Y".equals(dbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_pending_approval)));
                                } else if ("Y".equals(ibuDbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_pending_approval)));
                                } else {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.NEW_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_dba_ibu_dba_both_pending_approval)));
                                }
                            } else if ("Y".equals(hasDbaAccount)) {
                                // DBA account already held: four-way flag choice, each carrying
                                // the message about an IBU DBA pending while a DBA exists.
                                if ("Y".equals(dbaRequested) && "Y".equals(ibuDbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_Ibu_dba_pending_approval_already_has_dba)));
                                } else if ("Y".equals(dbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_Ibu_dba_pending_approval_already_has_dba)));
                                } else if ("Y".equals(ibuDbaRequested)) {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_Ibu_dba_pending_approval_already_has_dba)));
                                } else {
                                    listener.onStatus(new DbaStatusResult(
                                            CustomerStatus.NEW_CUSTOMER_DBA_AND_IBU_DBA_SUBMITTED,
                                            false, null, true, null,
                                            context.getResources().getString(R.string.error_Ibu_dba_pending_approval_already_has_dba)));
                                }
                            } else if ("Y".equals(ibuDbaRequested)) {
                                // No DBA account: ibuDbaRequested "Y" gives EXISTING_ IBU
                                // submitted with PENDING_IBU_DBA; a DBA request alone sends
                                // nothing.
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                        false,
                                        ActionType.PENDING_IBU_DBA));
                            } else if (!"Y".equals(dbaRequested)) {
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.NEW_CUSTOMER_IBU_DBA_SUBMITTED,
                                        false,
                                        ActionType.PENDING_IBU_DBA));
                            }
                        } else if ("S".equals(ekycStatus) || "RS".equals(ekycStatus)) {
                            // eKYC awaiting approval: here ibuDbaRequested, not dbaRequested,
                            // picks the constant.
                            if ("Y".equals(ibuDbaRequested)) {
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_SUBMITTED,
                                        false, null, true, null,
                                        context.getResources().getString(R.string.err_ekyc_pending_approval)));
                            } else {
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.NEW_CUSTOMER_IBU_DBA_SUBMITTED,
                                        false, null, true, null,
                                        context.getResources().getString(R.string.err_ekyc_pending_approval)));
                            }
                        } else if ("R".equals(ekycStatus)) {
                            // eKYC R: ibuDbaRequested "Y" gives EXISTING_; otherwise NEW_ only
                            // when no DBA request exists, so a lone DBA request sends nothing.
                            if ("Y".equals(ibuDbaRequested)) {
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.EXISTING_CUSTOMER_EKYC_REJECTED,
                                        false,
                                        ActionType.RESUBMIT_EKYC));
                            } else if (!"Y".equals(dbaRequested)) {
                                listener.onStatus(new DbaStatusResult(
                                        CustomerStatus.NEW_CUSTOMER_EKYC_REJECTED,
                                        false,
                                        ActionType.RESUBMIT_EKYC));
                            }
                        }
                    } else if ("D".equals(proofAddrStatus)) {
                        // DBA D while IBU is not S; the constant follows dbaRequested.
                        if ("Y".equals(dbaRequested)) {
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.EXISTING_CUSTOMER_DBA_REJECTED,
                                    false,
                                    ActionType.RESUBMIT_DBA));
                        } else {
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.NEW_CUSTOMER_DBA_REJECTED,
                                    false,
                                    ActionType.RESUBMIT_DBA));
                        }
                    } else if ("D".equals(proofAddrStatusIbu)) {
                        // IBU D while DBA is neither S nor D; the constant follows
                        // ibuDbaRequested.
                        if ("Y".equals(ibuDbaRequested)) {
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_REJECTED,
                                    false,
                                    ActionType.RESUBMIT_IBU_DBA));
                        } else {
                            listener.onStatus(new DbaStatusResult(
                                    CustomerStatus.NEW_CUSTOMER_IBU_DBA_REJECTED,
                                    false,
                                    ActionType.RESUBMIT_IBU_DBA));
                        }
                    } else if ("A".equals(proofAddrStatus) && "A".equals(proofAddrStatusIbu)) {
                        // Both A, but the account flags were not both "Y" (that case was taken at
                        // the top): NEW_CUSTOMER_DBA_APPROVED with error_already_has_dba_ibu,
                        // whatever the request flags. Other pairs, e.g. A with an unknown code,
                        // send nothing.
                        listener.onStatus(new DbaStatusResult(
                                CustomerStatus.NEW_CUSTOMER_DBA_APPROVED, false, null,
                                true, null, context.getResources().getString(R.string.error_already_has_dba_ibu)));
                    }
                } else if ("A".equals(ekycStatus)) {
                    // DBA past P with IBU null or P: the eKYC code picks the next step, with IBU
                    // DBA actions once eKYC is A or S.
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.NEW_CUSTOMER_IBU_DBA_PENDING,
                            false,
                            ActionType.SUBMIT_IBU_DBA));
                } else if ("P".equals(ekycStatus)) {
                    // eKYC P reports EXISTING_CUSTOMER_EKYC_PENDING whatever the request flags,
                    // here and in the DBA chain below.
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.EXISTING_CUSTOMER_EKYC_PENDING,
                            false,
                            ActionType.SUBMIT_EKYC));
                } else if ("S".equals(ekycStatus)) {
                    // eKYC S: an IBU request of "Y" gets EXISTING_ with COMPLETE_IBU_DBA,
                    // otherwise NEW_ with SUBMIT_IBU_DBA.
                    if ("Y".equals(ibuDbaRequested)) {
                        listener.onStatus(new DbaStatusResult(
                                CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_PENDING,
                                false,
                                ActionType.COMPLETE_IBU_DBA));
                    } else {
                        listener.onStatus(new DbaStatusResult(
                                CustomerStatus.NEW_CUSTOMER_IBU_DBA_PENDING,
                                false,
                                ActionType.SUBMIT_IBU_DBA));
                    }
                } else if ("R".equals(ekycStatus)) {
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.NEW_CUSTOMER_EKYC_REJECTED,
                            false,
                            ActionType.RESUBMIT_EKYC));
                } else if ("RS".equals(ekycStatus)) {
                    // eKYC RS: blocked with no action and err_ekyc_pending_approval in the message
                    // slot.
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.NEW_CUSTOMER_EKYC_RESUBMITTED,
                            false,
                            null,
                            true,
                            null,
                            context.getResources().getString(R.string.err_ekyc_pending_approval)));
                }
            } else if ("A".equals(ekycStatus)) {
                // DBA null or P: the same eKYC chain as above with DBA actions in place of IBU
                // ones; e.g. eKYC A gives NEW_CUSTOMER_DBA_PENDING with SUBMIT_DBA. A null or
                // unknown eKYC code sends nothing.
                listener.onStatus(new DbaStatusResult(
                        CustomerStatus.NEW_CUSTOMER_DBA_PENDING,
                        false,
                        ActionType.SUBMIT_DBA));
            } else if ("P".equals(ekycStatus)) {
                listener.onStatus(new DbaStatusResult(
                        CustomerStatus.EXISTING_CUSTOMER_EKYC_PENDING,
                        false,
                        ActionType.SUBMIT_EKYC));
            } else if ("S".equals(ekycStatus)) {
                // dbaRequested "Y" gives EXISTING_ with COMPLETE_DBA; otherwise NEW_ with
                // SUBMIT_DBA.
                if ("Y".equals(dbaRequested)) {
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.EXISTING_CUSTOMER_DBA_PENDING,
                            false,
                            ActionType.COMPLETE_DBA));
                } else {
                    listener.onStatus(new DbaStatusResult(
                            CustomerStatus.NEW_CUSTOMER_DBA_PENDING,
                            false,
                            ActionType.SUBMIT_DBA));
                }
            } else if ("R".equals(ekycStatus)) {
                listener.onStatus(new DbaStatusResult(
                        CustomerStatus.NEW_CUSTOMER_EKYC_REJECTED,
                        false,
                        ActionType.RESUBMIT_EKYC));
            } else if ("RS".equals(ekycStatus)) {
                // Same blocking result as the RS case in the IBU chain above.
                listener.onStatus(new DbaStatusResult(
                        CustomerStatus.NEW_CUSTOMER_EKYC_RESUBMITTED,
                        false,
                        null,
                        true,
                        null,
                        context.getResources().getString(R.string.err_ekyc_pending_approval)));
            }
        } else if ("SO".equals(screen)) {

            // SO tree: one-argument results from KYC and eKYC taken together. A in either wins,
            // then R, then P, RS or S; e.g. kycStatus R with ekycStatus A reports approved. Both
            // null or other codes send nothing.
            if ("A".equals(kycStatus) || "A".equals(ekycStatus)) {
                listener.onStatus(new DbaStatusResult(CustomerStatus.EXISTING_CUSTOMER_DBA_APPROVED));
            } else if ("R".equals(kycStatus) || "R".equals(ekycStatus)) {
                listener.onStatus(new DbaStatusResult(CustomerStatus.NEW_CUSTOMER_EKYC_REJECTED));
            } else if ("P".equals(kycStatus) || "P".equals(ekycStatus) || "RS".equals(kycStatus) ||
                    "RS".equals(ekycStatus) || "S".equals(kycStatus) || "S".equals(ekycStatus)) {
                // Reached only when neither code is A or R, so e.g. KYC S with eKYC P reports
                // pending.
                listener.onStatus(new DbaStatusResult(CustomerStatus.NEW_CUSTOMER_EKYC_PENDING));
            }
        }
    }
}
