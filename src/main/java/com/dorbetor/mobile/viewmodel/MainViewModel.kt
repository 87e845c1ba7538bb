package com.dorbetor.mobile.viewmodel

import androidx.lifecycle.ViewModel
import app.repository.MainRepository

/**
 * The view model the dependency graph builds for the main screen: it holds the shared repository.
 */
class MainViewModel(private val mainRepository: MainRepository) : ViewModel()
