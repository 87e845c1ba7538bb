package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the SpecialityHospitalRequest payload: the fields the screens read and write.
public class SpecialityHospitalRequest implements Serializable {

}
