/*
 * Shows the test layout and sets the inner edit text of its OTP field to plain text input,
 * replacing whatever input type the layout declares.
 */
package com.dorbetor.mobile.v2.view

import android.os.Bundle
import android.text.InputType
import androidx.appcompat.app.AppCompatActivity
import app.databinding.TestBinding

class ActTest : AppCompatActivity() {

    lateinit var binding: TestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding  = TestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.etOtp.editText.inputType = InputType.TYPE_CLASS_TEXT

    }
}
