/*
 * Holds a string message in LiveData that starts as "Hi" and is replaced by myMessage.
 */
package com.torvino.epiccats.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TestViewModel : ViewModel() {
    val message = MutableLiveData<String>()

    init {
        message.setValue("Hi")
    }

    fun myMessage(msg: String) {
        message.setValue(msg)
    }
}
