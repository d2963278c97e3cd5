/*
 * Loads template sketches from the repository into LiveData cards and passes a chosen card's path
 * to the shared work storage. loadSketchCards replaces the whole list on each call, and
 * selectSketch reads that list, so it works only after a load has finished.
 */
package com.torvino.epiccats.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torvino.epiccats.model.SketchCardEx
import com.torvino.epiccats.repositories.TemplateSketchRepository
import com.torvino.epiccats.services.WorkStorage
import kotlinx.coroutines.launch

class SketchesGalleryViewModel(application: Application): AndroidViewModel(application) {
    var sketchCards = MutableLiveData<List<SketchCardEx>>()

    private val repository: TemplateSketchRepository
    private val workStorage: WorkStorage

    init{
        repository = TemplateSketchRepository.getInstance(application)
        workStorage=WorkStorage.getInstance()
    }

    fun loadSketchCards() {
        viewModelScope.launch {
            val sketches=repository.getSketches()
            sketchCards.value=sketches.map{SketchCardEx(it)}
        }
    }

    fun selectSketch(sketchId: Int){
        // найдем из кэша работы и запишем его в память
        val card=sketchCards.value?.first{it.id==sketchId}!!
        workStorage.sketch=card.path
    }
}
