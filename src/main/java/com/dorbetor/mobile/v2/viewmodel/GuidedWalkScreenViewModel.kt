/*
 * Holds a mutable step counter and an observable walking flag that starts as false for the guided
 * walk screen. setWalking writes only when the value changes, so observers are never notified
 * again with the same value.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbetor.mobile.util.entity.Settings
import app.repository.MainRepository

class GuidedWalkScreenViewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    application: Application,
) :
    AndroidViewModel(application) {

    var currentStep = 0

    private val walkingData = MutableLiveData<Boolean>(false)
    val walking: LiveData<Boolean> = walkingData

    fun setWalking(walking: Boolean) {
        if (walkingData.value != walking) {
            walkingData.value = walking
        }
    }


}
