/*
 * Supplies an ActivityGiftSendBinding through createBinding and, once super.onCreate has run,
 * stores getBinding() cast back to that concrete type; no other behaviour is defined here.
 */
package com.dorbetor.mobile.ui.gift;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import app.base.BaseActivity;
import app.databinding.ActivityGiftSendBinding;

public class GiftSendActivity extends BaseActivity {

    ActivityGiftSendBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityGiftSendBinding) getBinding();
    }

    @Override
    protected ViewDataBinding createBinding() {
        return ActivityGiftSendBinding.inflate(getLayoutInflater());
    }
}
