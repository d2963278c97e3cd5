/*
 * Drives the sketch drawing screen by working on the one sketch kept in the shared WorkStorage
 * singleton, so most members assume workStorage.sketch is already set and throw through `!!`
 * otherwise. Undo, redo and the allow flags delegate to that SmartPathEx; saving runs the database
 * repository on Dispatchers.IO and then sets sketchSaved to true. sendSketch renders the sketch
 * with PathImageConverter, encodes it as JPEG in Base64, posts it with user details from
 * UserService, and decodes the reply into sketch.image. Every outcome of a send ends with
 * photoGenerated set to true, and workStorage.error tells success from failure.
 */
package com.torvino.epiccats.viewmodels

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.torvino.epiccats.dao.AppDatabase
import com.torvino.epiccats.dao.SketchDao
import com.torvino.epiccats.dao.SketchPathDao
import com.torvino.epiccats.model.DrawMode
import com.torvino.epiccats.model.DrawObject
import com.torvino.epiccats.model.FingerAction
import com.torvino.epiccats.model.SmartPathEx
import com.torvino.epiccats.repositories.RepositoryType
import com.torvino.epiccats.repositories.SketchRepository
import com.torvino.epiccats.repositories.TemplateSketchRepository
import com.torvino.epiccats.repositories.UserSketchRepository
import com.torvino.epiccats.services.AppMetricaEvents
import com.torvino.epiccats.services.ErrorType
import com.torvino.epiccats.services.PathImageConverter
import com.torvino.epiccats.services.Sharing
import com.torvino.epiccats.services.UserService
import com.torvino.epiccats.services.WorkStorage
import com.torvino.epiccats.services.api.cats.RetrofitInstance
import com.torvino.epiccats.services.api.cats.SketchRequest

import java.io.ByteArrayOutputStream

import kotlin.random.Random

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DrawSketchViewModel(application: Application) : AndroidViewModel(application) {
    //Диалоги
    var saveSketchDialogOpened = false
    var generationProgressDialogOpened = false
    var generationSettingsDialogOpened = false
    var errorDialogOpened = false

    /**
     * Holds the coroutine started by sendSketch; it stays uninitialised until the first send, so
     * reading it earlier throws.
     */
    lateinit var generationJob: Job

    private val genImage =
        MutableLiveData<Bitmap>() //Обернутая модифицируемая переменная для MutableLiveData
    private val _sketchSaved = MutableLiveData<Boolean>()
    lateinit var image: Bitmap
    /**
     * Passed unchanged to Bitmap.compress, which accepts 0 to 100; left at 0, the upload uses the
     * strongest JPEG compression.
     */
    var bitmapQuality = 0 // качество JPEG изображения, отправляемого на сервер
    var sketchSaved: LiveData<Boolean> = _sketchSaved //становится true после сохранения шаблона
    var isDrawSketch = MutableLiveData(true)
    var pinned = true
    /**
     * Property initialisers run before the init block, so init always sees Resources here;
     * saveSketch and allowSaveAsCopy read whatever value it holds when they are called.
     */
    var repositoryType = RepositoryType.Resources
    /**
     * Set to true after both a successful and a failed request, so observers must check error to
     * tell which happened.
     */
    val photoGenerated = MutableLiveData(false) //свойство для отслеживания получения ответа от сервиса


    private lateinit var sketchDao: SketchDao
    private lateinit var sketchRepositoryDB: SketchRepository //Репозиторий для сохранения в базе данных
    private lateinit var sketchRepositoryRes: SketchRepository //Репозиторий для получения из файлов
    private lateinit var sketchRepository: SketchRepository
    private val sketchPathDao: SketchPathDao
    private val workStorage: WorkStorage
    val fingerAction = FingerAction()
    var pathImageConverter: PathImageConverter //Класс для представления из SmartPathEx изображение
    var drawMode: MutableLiveData<DrawMode>

    /**
     * Drops ids with no matching DrawObject: ids [3, 5, 9] with objects 3 and 9 become [3, 9], and
     * the size change from 3 to 2 marks the sketch modified.
     */
    fun updateSketchDrawObjectIds(drawObjects: List<DrawObject>) {
        val sketch = workStorage.sketch!!

        //Оставляем только те идентификаторы, для которых существует объект рисования DrawObject
        val newObjectIds = sketch.drawObjectIds.filter { objectId -> drawObjects.any { shape -> shape.id == objectId } }

        // filter can only remove entries, so an unchanged count means an unchanged list and leaves
        // the modified flag alone.
        if (newObjectIds.count() != sketch.drawObjectIds.count()) {
            sketch.drawObjectIds = newObjectIds
            sketch.modified = true
        }
    }

    /**
     * Returns whatever hideLastPath reports, so the caller learns whether a path was hidden.
     */
    fun undoLastPath(): Boolean {
        val sketch = workStorage.sketch!!
        return sketch.hideLastPath()
    }

    fun redoLastPath(): Boolean {
        val sketch = workStorage.sketch!!
        return sketch.showLastPath()
    }

    fun isSketchModified(): Boolean {
        val sketch = workStorage.sketch!!
        return sketch.modified
    }

    fun setSketchModified(value: Boolean) {
        val sketch = workStorage.sketch!!
        sketch.modified = value
    }

    /**
     * Sending needs a sketch that is both non-empty and reports paint through existPaints.
     */
    val allowSend: Boolean get() {
        val sketch = workStorage.sketch!!
        return !sketch.isEmpty && sketch.existPaints()
    }

    /**
     * True while any one of the four dialog flags is set.
     */
    val dialogOpened: Boolean get() {
        return saveSketchDialogOpened || generationProgressDialogOpened || generationSettingsDialogOpened || errorDialogOpened
    }

    val allowRedo: Boolean get() {
        val sketch = workStorage.sketch!!
        return sketch.canShowPath()
    }

    /**
     * A copy is offered only for a database sketch that already has a stored id; id 0 means it has
     * not been inserted yet.
     */
    val allowSaveAsCopy: Boolean get() {
        val sketch = workStorage.sketch
        return repositoryType == RepositoryType.Database && sketch!!.id != 0
    }

    val allowUndo: Boolean get() {
        val sketch = workStorage.sketch!!
        return sketch.canHidePath()
    }

    /**
     * Every read also sets fingerAction.scaleAbs from the sketch's own scale when a non-empty
     * database sketch is open.
     */
    val sketch: SmartPathEx get() {
        val sketch = workStorage.sketch!!
        if ((repositoryType == RepositoryType.Database) && !sketch.isEmpty) {
            fingerAction.scaleAbs = sketch.getScale()
        }
        return sketch
    }

    /**
     * Does nothing when no sketch is set; clears the paths but keeps any generated image.
     */
    fun resetSketch() {
        workStorage.sketch?.apply {
            modified = true
            paths.clear()
        }
    }

    /**
     * A resource template is always inserted as a new user sketch. A database sketch with id 0 is
     * inserted, and one with id 7 is updated in place.
     */
    fun saveSketch() {
        if (repositoryType == RepositoryType.Resources) {
            insertSketch()
        } else if (repositoryType == RepositoryType.Database) {
            if (sketch.id == 0) {
                insertSketch()
            } else {
                updateSketch()
            }
        }
    }

    fun saveSketchAsCopy() {
        insertSketch()
    }

    /**
     * Zeroing the id before the insert makes the repository store a new row, which is also how
     * saveSketchAsCopy produces a copy.
     */
    private fun insertSketch() {
        AppMetricaEvents.drawPanelAddSketch()
        val sketch = workStorage.sketch!!
        sketch.id = 0
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                //Сохраняем пользовательский шаблон в базе данных
                sketchRepositoryDB.insertSketch(sketch, pathImageConverter.drawDim)
            }
            // Runs back on the main dispatcher after the IO work returns; if the insert throws,
            // sketchSaved is never set.
            _sketchSaved.value = true
        }
    }

    private fun updateSketch() {
        AppMetricaEvents.drawPanelUpdateSketch()
        val sketch = workStorage.sketch!!
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                //Обновляем пользовательский шаблон в базе данных
                sketchRepositoryDB.updateSketch(sketch, pathImageConverter.drawDim)
            }
            // Set only after updateSketch on the IO dispatcher completes.
            _sketchSaved.value = true
        }
    }

    //Сгенерированное изображение
    val generatedImage: LiveData<Bitmap> get() {
        // Each read copies the sketch's current image into the LiveData with setValue, so it must
        // be read on the main thread.
        genImage.value = workStorage.sketch!!.image
        return genImage
    }

    /**
     * Clears the generated image and marks the sketch modified; it does nothing when no sketch is
     * set.
     */
    fun resetImage() {
        workStorage.sketch?.apply {
            modified = true
            workStorage.sketch!!.image = null
        }
    }

    val error: ErrorType? get() {
        return workStorage.error
    }

    val isImageGenerated: Boolean get() {
        return workStorage.sketch!!.image != null
    }

    fun getShareImageIntent(imageUri: Uri): Intent {
        val context = getApplication<Application>().baseContext
        val mySharing = Sharing()
        return mySharing.getShareImageIntent(imageUri, context)
    }

    /**
     * The parameter shadows the isDrawSketch property and is handed to generateImageToShare. The
     * bitmap gets an "EpicCats" caption before Sharing stores it and returns its Uri, which may be
     * null.
     */
    fun getImageUri(isDrawSketch: Boolean): Uri? {
        val context = getApplication<Application>().baseContext
        val displayMetrics = getApplication<Application>().resources.displayMetrics
        val pathImageConverter = PathImageConverter.getInstance(displayMetrics)
        val sketch = workStorage.sketch!!
        val generatedImage = workStorage.sketch!!.image
        var bitmap =
            pathImageConverter.generateImageToShare(sketch, generatedImage, isDrawSketch)
        bitmap = pathImageConverter.addAppName(bitmap, "EpicCats")
        val mySharing = Sharing()
        return mySharing.getLocalBitmapUri(bitmap, "EpicCats", context)
    }

    //Блок преобразования изображения для отправки на сервер

    //Переводим изображение в Base64
    private fun toBase64(image: Bitmap, quality: Int): String {
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        // Base64.DEFAULT wraps the output with line breaks; fromBase64 decodes with the same flag.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }


    internal fun fromBase64(base64Bitmap: String): Bitmap {
        //декодируем в Bitmap
        val byteArray: ByteArray = Base64.decode(base64Bitmap, Base64.DEFAULT)
        // decodeByteArray yields null on undecodable bytes, and the non-null return type then
        // throws; sendSketch's catch turns this into UnknownError.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }

    //Делаем запрос в сервис генерации (посылаем изображение sketch в Base64, получаем изображение в Base64)
    //По результату запроса сохраняем изображение в sketch и выставляем photoGenerated
    fun sendSketch() {
        // Clears any earlier error so a stale error cannot be read as the result of this send.
        workStorage.error = null
        val sketch = workStorage.sketch!!
        sketch.markAsUsedInGen()
        // A fresh random seed is stored on the sketch and sent in the request, so the sketch keeps
        // the seed of its last send.
        sketch.seed1 = Random.nextLong()
        val image =
            pathImageConverter.generateImageForServer(sketch) //изображение, которое уйдет на сервис

        //Создаем запрос для сервиса генерации
        val userService = UserService.getInstance()

        // Encoding happens on the calling thread before the coroutine starts, at the current
        // bitmapQuality.
        val base64Photo = toBase64(image, bitmapQuality)

        val sketchRequest = SketchRequest(
            base64Photo,
            userService.appVersion,
            userService.userLocale,
            userService.userId,
            userService.userName,
            userService.sessionId,
            userService.userRole,
            userService.appStore,
            sketch.seed1,
            sketch.drawObjectIds
        )

        // Launched in viewModelScope, so clearing the ViewModel cancels the request and takes the
        // cancellation path below.
        generationJob = viewModelScope.launch {
            try {
                val response = RetrofitInstance.api.getPhoto(sketchRequest)


                val regeneratedImage = fromBase64(response.photo)

                workStorage.sketch!!.image = regeneratedImage
                sketch.modified = true
                // A draw object request that failed meanwhile does not make this success an error.
                workStorage.error = null
                photoGenerated.value = true
            } catch (e: Exception) {
                // A request cancelled by back is no failure: no error dialog follows it.
                if (e is CancellationException) throw e
                // Any other failure, such as a network or HTTP error or a bad Base64 reply,
                // becomes UnknownError, and photoGenerated still flips so waiting observers react.
                workStorage.error = ErrorType.UnknownError
                photoGenerated.value = true
            }
        }
    }


    init {

        // Both DAOs come from the same AppDatabase instance and feed the user sketch repository
        // below.
        sketchDao = AppDatabase.getInstance(application).SketchDao()
        sketchPathDao = AppDatabase.getInstance(application).SketchPathDao()


        //Шаблоны из ресурсов
        sketchRepositoryRes = TemplateSketchRepository.getInstance(application)

        //Пользовательские шаблоны
        sketchRepositoryDB = UserSketchRepository.getInstance(
            sketchDao,
            sketchPathDao,
            Dispatchers.IO
        )

        // Always true at construction, because repositoryType still holds its initial Resources
        // value here.
        if (repositoryType == RepositoryType.Resources) {
            sketchRepository = sketchRepositoryRes
        }

        if (repositoryType == RepositoryType.Database) {
            sketchRepository = sketchRepositoryDB
        }

        // Must be assigned in init because nearly every member reads the sketch through it.
        workStorage = WorkStorage.getInstance()

        //Получаем размеры устройства
        val displayMetrics = application.resources.displayMetrics
        // The converter is sized from the device display metrics and supplies drawDim for the
        // repository save calls.
        pathImageConverter = PathImageConverter.getInstance(displayMetrics)

        // The screen starts in Paint mode.
        drawMode = MutableLiveData<DrawMode>().apply { value = DrawMode.Paint }

    }
}
