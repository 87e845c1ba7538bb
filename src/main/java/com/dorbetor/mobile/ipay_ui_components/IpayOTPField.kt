/*
 * Combines four inflated OTP boxes into one code field. Each box gets an OtpTextWatcher built from
 * itself, the next box (null for the last) and this field as its OtpClearable. Boxes 1 to 3 get an
 * OtpKeyListener built from the previous box and itself. setText and getText move the code in and
 * out as one string.
 */
package com.dorbetor.mobile.ipay_ui_components

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.pin.IdRes
import app.pin.LayoutRes
import app.pin.OtpClearable
import app.pin.OtpKeyListener
import app.pin.OtpTextWatcher

class IpayOTPField : RelativeLayout, OtpClearable {
    lateinit var otp_0: IpayOTPEditText
    lateinit var otp_1: IpayOTPEditText
    lateinit var otp_2: IpayOTPEditText
    lateinit var otp_3: IpayOTPEditText

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, LayoutRes.layoutSecondary, this) //first inflate before accessing the below variables

        this.otp_0 = findViewById(IdRes.otp_0)!!
        this.otp_1 = findViewById(IdRes.otp_1)!!
        this.otp_2 = findViewById(IdRes.otp_2)!!
        this.otp_3 = findViewById(IdRes.otp_3)!!

        this.otp_0.addTextChangedListener(OtpTextWatcher(this.otp_0, this.otp_1, this))
        this.otp_1.addTextChangedListener(OtpTextWatcher(this.otp_1, this.otp_2, this))
        this.otp_2.addTextChangedListener(OtpTextWatcher(this.otp_2, this.otp_3, this))
        //last child has no next field for the watcher
        this.otp_3.addTextChangedListener(OtpTextWatcher(this.otp_3, null, this))

        // otp_0 gets no key listener, since it has no box before it.
        this.otp_1.setOnKeyListener(OtpKeyListener(this.otp_0,this.otp_1))
        this.otp_2.setOnKeyListener(OtpKeyListener(this.otp_1,this.otp_2))
        this.otp_3.setOnKeyListener(OtpKeyListener(this.otp_2,this.otp_3))
    }

    public fun setText(otp: String?) {
        // A null otp throws through !!, and a string of any length other than 4 is ignored. For
        // example "1234" puts "1", "2", "3" and "4" into the four boxes.
        if(otp!!.length == 4){
            this.otp_0.setText(otp.get(0).toString())
            this.otp_1.setText(otp.get(1).toString())
            this.otp_2.setText(otp.get(2).toString())
            this.otp_3.setText(otp.get(3).toString())
        }
    }

    public fun getText(): String {
        // Empty boxes add nothing, so with only the first two filled the result is two characters,
        // such as "12".
        return "" + this.otp_0.text + this.otp_1.text + this.otp_2.text + this.otp_3.text
    }

    /**
     * onDigitFilled() does nothing, so filling the last box leaves the boxes as they are.
     */
    override fun onDigitFilled() {
    }
}
