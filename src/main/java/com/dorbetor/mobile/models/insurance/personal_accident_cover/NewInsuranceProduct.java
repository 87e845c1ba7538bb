package com.dorbetor.mobile.models.insurance.personal_accident_cover;

import java.io.Serializable;

// Model of the NewInsuranceProduct payload: the fields the screens read and write.
public class NewInsuranceProduct implements Serializable {

}
