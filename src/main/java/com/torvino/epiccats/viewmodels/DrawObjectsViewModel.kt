/*
 * Supplies the draw-object list to the UI, serving it from the shared WorkStorage cache when that
 * holds items and otherwise fetching it from the cats API for the user's locale and role. A
 * successful fetch fills the cache first and then publishes the list through loadedDrawObjects. A
 * failure records an error in WorkStorage and leaves the published list unchanged. Each fetch
 * reports its outcome as an analytics event.
 */
package com.torvino.epiccats.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.torvino.epiccats.model.DrawObject
import com.torvino.epiccats.services.AppMetricaEvents
import com.torvino.epiccats.services.ErrorType
import com.torvino.epiccats.services.UserService
import com.torvino.epiccats.services.WorkStorage
import com.torvino.epiccats.services.api.cats.RetrofitInstance

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class DrawObjectsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts as an empty list, so observers get no items rather than null before any load.
     */
    private val _drawObjects = MutableLiveData<List<DrawObject>>(listOf())
    private val workStorage = WorkStorage.getInstance()

    /**
     * Reads the cache on each access, not the LiveData, so it is empty until some load has filled
     * WorkStorage.
     */
    val drawObjects: List<DrawObject> get() {
        return workStorage.drawObjects
    }

    val loadedDrawObjects: LiveData<List<DrawObject>> get() = _drawObjects

    /**
     * After a successful load, a call only republishes the cached list; while the cache is empty,
     * each call starts another request.
     */
    fun loadDrawObjects() {
        val drawObjects = workStorage.drawObjects
        // An empty cached list counts as not loaded, so a fetch that returned no items is repeated
        // on the next call.
        if (drawObjects.isNotEmpty()) {
            _drawObjects.value = drawObjects
            return
        }

        val userService = UserService.getInstance()

        // Returns at once: the request runs without holding the main thread, and the list reaches
        // observers of loadedDrawObjects there, after the cache holds it.
        viewModelScope.launch {
            try {
                val apiDrawObjects = RetrofitInstance.api.getDrawObjects(userService.userLocale, userService.userRole)
                // Keeps only id and name from each API item; the third field is left null.
                val list = apiDrawObjects.map { DrawObject(it.id, it.name, null) }
                workStorage.drawObjects = list
                _drawObjects.value = list
                AppMetricaEvents.drawPanelLoadDrawObjectsFinishedSuccessful()
            } catch (ex: Exception) {
                // Leaving the screen cancels the request, which is no failure.
                if (ex is CancellationException) throw ex
                // The published list keeps its previous value, which is still the initial empty
                // list if nothing has loaded yet.
                workStorage.error = ErrorType.UnknownError
                AppMetricaEvents.drawPanelLoadDrawObjectsFinishedError()
            }
        }
    }
}
