package com.dorbetor.mobile.models.fixed_deposit.termination;

import com.dorbetor.mobile.models.fixed_deposit.creation.FdCreationPayOutDetails;

// Payout entry of a deposit settlement/termination: the same fields as a creation payout.
public class FdTerminationPayOutDetails extends FdCreationPayOutDetails {

}
