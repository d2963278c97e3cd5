package com.torvino.epiccats.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torvino.epiccats.dao.AppDatabase
import com.torvino.epiccats.model.SketchCardEx
import com.torvino.epiccats.model.SmartPathEx
import com.torvino.epiccats.repositories.UserSketchRepository
import com.torvino.epiccats.services.PathImageConverter
import com.torvino.epiccats.services.WorkStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MySketchesViewModel(application: Application): AndroidViewModel(application) {
    var sketchCards = MutableLiveData(mutableListOf<SketchCardEx>())
    var onAddSketch = MutableLiveData<Int>() // индекс добавленной карточки
    var onDeleteSketch = MutableLiveData<Int>() // индекс удаленной карточки
    var onUpdateSketch = MutableLiveData<Int>() // индекс обновленной карточки
    var deleteMode= MutableLiveData<Boolean>()  // активация режима удаления
    
    private val repository: UserSketchRepository
    private val workStorage: WorkStorage
    private var allSketchesLoaded = false

    var pathImageConverter: PathImageConverter

    init{
        // Starts false so observers always read a non-null mode.
        deleteMode.value=false
        val sketchDao = AppDatabase.getInstance(application).SketchDao()
        val sketchPathDao = AppDatabase.getInstance(application).SketchPathDao()
        repository = UserSketchRepository.getInstance(sketchDao, sketchPathDao, Dispatchers.IO)
        workStorage=WorkStorage.getInstance()

        // создаем объект который будет конвертировать пути в картинки
        val dm=application.resources.displayMetrics
        pathImageConverter=PathImageConverter.getInstance(dm)
    }

    fun clearSketchCards(){
        sketchCards.value = mutableListOf()
    }

    fun loadSketchCards() {
        if (allSketchesLoaded) return
        viewModelScope.launch{
            val sketches=repository.getSketches()
            allSketchesLoaded=true
            sketchCards.value=sketches.map{SketchCardEx(it)} as MutableList<SketchCardEx>
        }
    }

    fun deleteSketches(sketchIds: List<Int>) {
        sketchIds.forEach{deleteSketch(it)}
    }

    private fun deleteSketch(id: Int) {
        viewModelScope.launch {
            // The card is removed only after the repository call returns, if the list still holds it.
            repository.deleteSketch(id.toLong())
            val index=sketchCards.value?.indexOfFirst{it.id==id}!!
            if(index==-1)return@launch
            sketchCards.value?.removeAt(index)
            // The list is changed in place without reassigning sketchCards.value, so observers
            // learn of the removal only through this index.
            onDeleteSketch.value=index
        }
    }


    fun selectSketch(sketchId: Int){
        // найдем из кэша работы и запишем его в память
        val card=sketchCards.value?.first{it.id==sketchId}!!
        // A card with sketchId must already be loaded; first throws otherwise.
        workStorage.sketch=card.path
    }

    fun newSketch(){
        val newSketch=SmartPathEx(0, false, false)

        workStorage.sketch=newSketch
    }

    // проверяет изменилась ли работа с конца режим редактирования
    // если новая работа то добавляет в начало списка
    // если изменена то удаляет из списка и вставляет на место с таким же id
    // если не изменилась то ничего не делает.
    fun checkNewSketches(){

        val unsavedSketch= workStorage.sketch

        unsavedSketch?.let {
            // This return leaves checkNewSketches entirely, so an unmodified sketch changes
            // neither the list nor any event.
            if(!unsavedSketch.modified)return  // если рисунок не изменен то ничего не делаем
            //удаляем невидимый путь если есть
            unsavedSketch.removeUnVisiblePaths()
            // добавляем в карты
            val card=SketchCardEx(workStorage.sketch!!)
            val index=sketchCards.value!!.indexOfFirst{it.id==unsavedSketch.id}

            if(index==-1){
                // такой рисунок не найден в картах (надо вставить в начало)
                sketchCards.value?.add(0,card)
                // New sketches always go first, so this index is always 0.
                onAddSketch.value=0
            }else{
                // рисунок с таким id найден (заменяем его на новый)
                sketchCards.value?.removeAt(index)
                sketchCards.value?.add(index,card)
                onUpdateSketch.value=index
            }
        }
    }
}
