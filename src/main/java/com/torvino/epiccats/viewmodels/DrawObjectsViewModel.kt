package com.torvino.epiccats.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.torvino.epiccats.model.DrawObject
import com.torvino.epiccats.services.AppMetricaEvents
import com.torvino.epiccats.services.ErrorType
import com.torvino.epiccats.services.UserService
import com.torvino.epiccats.services.WorkStorage
import com.torvino.epiccats.services.api.cats.RetrofitInstance

import kotlinx.coroutines.runBlocking

class DrawObjectsViewModel(application: Application) : AndroidViewModel(application) {

    private val _drawObjects = MutableLiveData<List<DrawObject>>(listOf())
    private val workStorage = WorkStorage.getInstance()

    val drawObjects: List<DrawObject> get() {
        return workStorage.drawObjects
    }

    fun loadDrawObjects() {
        val drawObjects = workStorage.drawObjects
        // A cached non-empty list is reused without a request; an empty cache triggers a fetch.
        if (drawObjects.isNotEmpty()) {
            _drawObjects.value = drawObjects
            return
        }

        val userService = UserService.getInstance()

        // Blocks the caller until the request finishes; assigning .value requires the main thread.
        runBlocking {
            try {
                val apiDrawObjects = RetrofitInstance.api.getDrawObjects(userService.userLocale, userService.userRole)
                // The third argument is always null for API-loaded objects.
                val list = apiDrawObjects.map { DrawObject(it.id, it.name, null) }
                _drawObjects.value = list
                workStorage.drawObjects = list
                AppMetricaEvents.drawPanelLoadDrawObjectsFinishedSuccessful()
            } catch (ex: Exception) {
                // On failure the cache stays empty, so the next call retries.
                workStorage.error = ErrorType.UnknownError
                AppMetricaEvents.drawPanelLoadDrawObjectsFinishedError()
            }
        }
    }
}
