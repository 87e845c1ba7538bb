package com.dorbetor.mobile.models.fixed_deposit.termination;

import java.io.Serializable;

// Model of the FdTerminationPayOutDetails payload: the fields the screens read and write.
public class FdTerminationPayOutDetails implements Serializable {

}
