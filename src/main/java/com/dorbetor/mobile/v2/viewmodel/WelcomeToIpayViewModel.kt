/*
 * Exposes onboarding and login flags as read-only LiveData backed by private mutable fields, while
 * keeping the repository and settings passed in at construction for the ViewModel's lifetime.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.repository.MainRepository
import com.dorbetor.mobile.util.entity.Settings

internal class WelcomeToIpayViewModel(
        private val mainRepository: MainRepository,
        private val settings: Settings,
        application: Application) : AndroidViewModel(application) {



    private val onboardingFlag = MutableLiveData<Boolean>()
    val onboardingFlagLive: LiveData<Boolean> = onboardingFlag

    private val loginFlag = MutableLiveData<Boolean>()
    val loginFlagLive: LiveData<Boolean> = loginFlag


}
