/*
 * Holds first name, last name and nationality as required strings, with nic and passport allowed
 * to be null.
 */
package com.dorbetor.mobile.models.v2

data class OldCustomerUpdatePersonalInfo(var firstName:String, var lastName:String,
                                         var nic:String? , var passport:String?, var nationality:String)
