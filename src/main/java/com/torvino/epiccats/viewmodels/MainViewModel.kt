/*
 * Initializes the shared UserService singleton with the application each time this view model is
 * constructed.
 */
package com.torvino.epiccats.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.torvino.epiccats.services.UserService

class MainViewModel(application: Application) : AndroidViewModel(application) {
    init {
        val userService = UserService.getInstance()
        userService.initialize(application)
    }
}
