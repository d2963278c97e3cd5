/*
 * Runs a sketch-drawing screen. It connects a drawing view, two toolbars, a send button and four
 * overlay dialogs (generation settings, save, error, generation progress) to two fragment-scoped
 * view models. Every open and close helper writes its flag on DrawSketchViewModel and then
 * refreshes the toolbar and send button, and each update*State method reads view-model state such
 * as dialogOpened, the draw mode and undo/redo availability to enable and tint one menu item.
 * Because the flags live in the view model, onCreateView re-opens whichever dialogs were open when
 * the view is rebuilt. Draw objects come from DrawObjectsViewModel and are synced into the
 * sketch's id list through loadDrawObjects, and sharing starts its intent either directly or after
 * an interstitial ad closes.
 */
package com.torvino.epiccats.fragments

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.NavArgsLazy
import androidx.recyclerview.widget.GridLayoutManager
import com.torvino.epiccats.R
import com.torvino.epiccats.adapters.DrawObjectsRecyclerAdapter
import com.torvino.epiccats.adapters.ItemsClickListener
import com.torvino.epiccats.databinding.FragmentDrawSketchBinding
import com.torvino.epiccats.model.DrawMode
import com.torvino.epiccats.repositories.RepositoryType
import com.torvino.epiccats.services.AppMetricaEvents
import com.torvino.epiccats.services.ErrorType
import com.torvino.epiccats.services.PathImageConverter
import com.torvino.epiccats.viewmodels.DrawObjectsViewModel
import com.torvino.epiccats.viewmodels.DrawSketchViewModel
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

/**
 * Screen fragment that is also the click listener of its own draw-object grid adapter, so card
 * taps come back through onClickItem.
 */
class DrawSketchFragment : Fragment(), ItemsClickListener {

    /**
     * Grid adapter for draw-object cards, created once in onCreate with this fragment as listener
     * and reused by every view the fragment creates.
     */
    private lateinit var viewAdapter: DrawObjectsRecyclerAdapter
    private lateinit var drawObjectsViewModel: DrawObjectsViewModel
    /**
     * Holds the sketch, drawing state and dialog flags; obtained with ViewModelProvider(this), so
     * it outlives view re-creation and configuration changes within this fragment.
     */
    private lateinit var drawSketchVM: DrawSketchViewModel
    private lateinit var binding: FragmentDrawSketchBinding
    /**
     * menuTop and menuBottom are assigned in onCreateView, and every update*State helper
     * dereferences them, so none of those helpers may run before the toolbars are inflated.
     */
    private lateinit var menuTop: Menu
    private lateinit var menuBottom: Menu
    /**
     * Assigned by the share action just before the ad is shown or the intent started; the ad event
     * listener launches this same intent after the ad closes.
     */
    private lateinit var shareImageIntent: Intent
    private var interstitialAdLoader: InterstitialAdLoader? = null
    /**
     * Null until a load succeeds, and cleared again after each show attempt, so an ad that was
     * shown is never shown a second time.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are read lazily from this fragment; repositoryType arrives as a string, and
        // RepositoryType.valueOf throws IllegalArgumentException if it matches no enum constant.
        val drawFragmentArgs: DrawSketchFragmentArgs by NavArgsLazy(DrawSketchFragmentArgs::class, NavArgsBundleProvider(this))
        val repositoryType = drawFragmentArgs.repositoryType

        drawSketchVM = ViewModelProvider(this)[DrawSketchViewModel::class.java]
        drawSketchVM.repositoryType = RepositoryType.valueOf(repositoryType)

        val displayMetrics = resources.displayMetrics
        val pathImageConverter = PathImageConverter.getInstance(displayMetrics)

        viewAdapter = DrawObjectsRecyclerAdapter(
            pathImageConverter,
            this,
            false
        )

        drawObjectsViewModel =
            ViewModelProvider(this)[DrawObjectsViewModel::class.java]

        // Создание экземпляра рекламы
        interstitialAdLoader = InterstitialAdLoader(requireContext()).apply {
            // Only a successful load stores an ad; on failure interstitialAd keeps its value,
            // which starts as null, so sharing then starts the intent directly.
            setAdLoadListener(object : InterstitialAdLoadListener {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // The ad was loaded successfully. Now you can show loaded ad.
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                    // Ad failed to load with AdRequestError.
                }
            })
        }
        // Загрузка данных для запроса рекламы
        loadInterstitialAd()

        // Routes activity options-menu selections to onOptionsItemSelected, which delegates to
        // menuItemSelected just as the two toolbar listeners do.
        setHasOptionsMenu(true)
    }

    /**
     * Starts an asynchronous load whose result arrives through the load listener set in onCreate,
     * so interstitialAd stays null until that callback runs.
     */
    private fun loadInterstitialAd() {
        val adRequestConfiguration = AdRequestConfiguration.Builder("YOUR_AD_UNIT_ID").build()
        interstitialAdLoader?.loadAd(adRequestConfiguration)
    }

    /**
     * The event listener is set right before show so its callbacks launch the current
     * shareImageIntent. This does nothing while no ad is loaded.
     */
    private fun showAd() {
        interstitialAd?.apply {
            setAdEventListener(InterstitialAdYandexAdsEventListener())
            show(requireActivity())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reported every time onCreateView runs, so a view rebuilt after a configuration change
        // reports it again.
        AppMetricaEvents.drawPanelShow()
        binding = FragmentDrawSketchBinding.inflate(inflater)

        val supportActivity = requireActivity() as AppCompatActivity
        // The screen uses its own toolbars, so the activity's action bar is hidden; no code in
        // this class shows it again.
        supportActivity.supportActionBar?.hide()

        binding.drawObjects.apply {
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            setHasFixedSize(true)

            // use a grid layout manager with three columns
            layoutManager = GridLayoutManager(activity, 3)

            // specify an viewAdapter
            adapter = viewAdapter
        }

        // The update helpers look up clear, pin, share and draw-objects in menuTop and draw,
        // erase, undo, redo and show-sketch in menuBottom; each id must exist in the matching menu
        // resource, or findItem returns null and the following property access throws.
        binding.topToolbar.inflateMenu(R.menu.menu_draw_sketch_top)
        binding.topToolbar.title = resources.getText(R.string.app_name)

        binding.topToolbar.setOnMenuItemClickListener { item ->
            menuItemSelected(item)

            // Both toolbars pass clicks to menuItemSelected and ignore its result, always
            // returning false from the listener.
            return@setOnMenuItemClickListener false
        }

        menuTop = binding.topToolbar.menu

        binding.bottomToolbar.inflateMenu(R.menu.menu_draw_sketch_bottom)
        binding.bottomToolbar.setOnMenuItemClickListener { item ->
            menuItemSelected(item)
            return@setOnMenuItemClickListener false
        }

        menuBottom = binding.bottomToolbar.menu

        // Syncs the sketch with the cached draw objects, or starts a load when the cache is empty,
        // before the check below reads drawObjects.
        loadDrawObjects()

        // The generation settings dialog opens on the first view creation once draw objects are
        // available; a re-created view opens it below only if it was open.
        if (savedInstanceState == null && drawObjectsViewModel.drawObjects.isNotEmpty())
            openGenerationSettingsDialog()

        // Draw objects fetched after the view was made sync the sketch and the toolbar, and open
        // the dialog as above while no other dialog is open.
        drawObjectsViewModel.loadedDrawObjects.observe(viewLifecycleOwner) { drawObjects ->
            if (drawObjects.isEmpty())
                return@observe

            loadDrawObjects()
            // savedInstanceState is captured from this onCreateView call, so in a rebuilt view
            // newly loaded objects only refresh the toolbar instead of opening the picker.
            if (savedInstanceState == null && !drawSketchVM.dialogOpened)
                openGenerationSettingsDialog()
            else
                updateToolbarActionsState()
        }

        // Restores each dialog whose flag survived in the view model, passing false so each open
        // skips its own refresh; the send button and toolbar are refreshed once at the end of
        // onCreateView instead. For example, rotating while generation runs keeps
        // generationProgressDialogOpened true, so the progress overlay reappears here.
        if (drawSketchVM.generationProgressDialogOpened)
            openGenerationProgressDialog(false)

        if (drawSketchVM.saveSketchDialogOpened)
            openSaveSketchDialog(false)

        if (drawSketchVM.errorDialogOpened)
            openErrorDialog(false)

        if (drawSketchVM.generationSettingsDialogOpened)
            openGenerationSettingsDialog(false)

        // Tints the spinner with colorAccent; MULTIPLY blends that colour with the drawable's own
        // pixels rather than replacing them.
        binding.generationProgressBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(
                requireActivity().applicationContext,
                R.color.colorAccent
            ), android.graphics.PorterDuff.Mode.MULTIPLY
        )

        // The progress dialog opens before sendSketch so the overlay is up while generation runs;
        // the photoGenerated observer below closes it when a result arrives.
        binding.sendSketchButton.setOnClickListener {
            AppMetricaEvents.drawPanelClickGeneration()

            // Syncs the sketch's draw object ids with the cached list before sending; an empty
            // cache is fetched again, for later sends.
            loadDrawObjects()

            openGenerationProgressDialog()
            drawSketchVM.sendSketch()
        }

        // The drawing view receives references to the objects the view model holds, so state built
        // up before a rebuild appears in the new view.
        binding.drawing.fingerAction = drawSketchVM.fingerAction
        binding.drawing.pathImageConverter = drawSketchVM.pathImageConverter
        binding.drawing.drawMode = drawSketchVM.drawMode
        binding.drawing.isDrawSketch = drawSketchVM.isDrawSketch
        binding.drawing.sketch = drawSketchVM.sketch

        // Any emission pops this screen off the back stack, whatever value it carries.
        drawSketchVM.sketchSaved.observe(viewLifecycleOwner) {
            findNavController().popBackStack()
        }

        // Only true is handled, and the error field picks the success or error path. Resetting to
        // false at the end keeps a rebuilt view, which receives the latest value when it starts
        // observing, from handling the same result twice.
        drawSketchVM.photoGenerated.observe(viewLifecycleOwner) { photoGenerated ->
            if (photoGenerated == true) {
                if (drawSketchVM.error == null) {
                    binding.drawing.invalidate()
                    if (drawSketchVM.generationProgressDialogOpened)
                        closeGenerationProgressDialog()

                    AppMetricaEvents.drawPanelGenerationFinishedSuccessful()
                } else {
                    if (drawSketchVM.generationProgressDialogOpened)
                        closeGenerationProgressDialog()

                    // Guards against opening the error dialog again when a restored one is already
                    // visible.
                    if (!drawSketchVM.errorDialogOpened)
                        openErrorDialog()

                    AppMetricaEvents.drawPanelGenerationFinishedError()
                }

                drawSketchVM.photoGenerated.value = false
            }
        }

        // Only a true value refreshes share, undo, redo, erase and the send button; false
        // emissions are ignored.
        binding.drawing.isSketchModified.observe(viewLifecycleOwner) { sketchModified ->
            if (!sketchModified)
                return@observe

            updateShareItemState()
            updateUndoItemState()
            updateRedoItemState()
            updateEraseItemState()
            updateSendButtonState()
        }

        binding.saveButton.setOnClickListener {
            drawSketchVM.saveSketch()
        }

        binding.saveAsCopyButton.setOnClickListener {
            drawSketchVM.saveSketchAsCopy()
        }

        val navController = findNavController()
        // Back handling, bound to the view lifecycle, is checked in a fixed order: the settings
        // picker first, then an unmodified sketch, then whichever dialog is open. Example: with a
        // modified sketch and no dialog, the first back opens the save dialog; a second back finds
        // saveSketchDialogOpened, clears the modified flag and leaves without saving.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (drawSketchVM.generationSettingsDialogOpened) {
                closeGenerationSettingsDialog()
                return@addCallback
            }

            if (!drawSketchVM.isSketchModified()) {
                navController.popBackStack()
                return@addCallback
            } else {
                if (drawSketchVM.generationProgressDialogOpened) {
                    closeGenerationProgressDialog()
                    // Closing the overlay alone would leave generation running, so the job is
                    // cancelled before the save dialog offers to keep the sketch.
                    drawSketchVM.generationJob.cancel()

                    openSaveSketchDialog()
                } else if (drawSketchVM.errorDialogOpened) {
                    closeErrorDialog()

                    openSaveSketchDialog()
                } else if (drawSketchVM.saveSketchDialogOpened) {
                    drawSketchVM.setSketchModified(false)
                    navController.popBackStack()
                    return@addCallback
                } else {
                    openSaveSketchDialog()
                }
            }

            return@addCallback
        }

        // Brings the send button and every toolbar item in line with the restored dialog flags and
        // sketch state, once, after all the restores above.
        updateSendButtonState()
        updateToolbarActionsState()

        return binding.root
    }

    /**
     * Options-menu selections go through the same handler as toolbar clicks; the result comes from
     * Fragment's default implementation, which reports the item as not handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        menuItemSelected(item)

        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the draw-object picker over the sketch. Callers restoring after a rebuild pass
     * updateActions = false and refresh the actions themselves later.
     */
    private fun openGenerationSettingsDialog(updateActions: Boolean = true) {
        // определяем массив ссылок на изображения превью объектов рисования
        viewAdapter.setDrawObjects(drawObjectsViewModel.drawObjects)
        // Redraws every card; the second notify after select makes the selection marks visible.
        viewAdapter.notifyDataSetChanged()

        val sketch = drawSketchVM.sketch

        // Preselects the sketch's current draw objects; this must come after setDrawObjects so the
        // ids match loaded cards.
        viewAdapter.select(sketch.drawObjectIds)
        viewAdapter.notifyDataSetChanged()

        drawSketchVM.generationSettingsDialogOpened = true
        binding.generationSettingsDialog.visibility = View.VISIBLE

        // The select button closes the picker, and closing copies the adapter's selection into the
        // sketch.
        binding.selectDrawObjectsButton.setOnClickListener {
            closeGenerationSettingsDialog()
        }

        // Set from allowSaveAsCopy on every open, the same way openSaveSketchDialog sets it.
        binding.saveAsCopyButton.visibility =
            if (drawSketchVM.allowSaveAsCopy) View.VISIBLE else View.GONE

        if (updateActions) {
            updateSendButtonState()
            updateToolbarActionsState()
        }
    }

    /**
     * Commits the picker: flags and actions are reset first, then the adapter's selected ids
     * replace the sketch's list only if the two differ.
     */
    private fun closeGenerationSettingsDialog() {
        drawSketchVM.generationSettingsDialogOpened = false
        binding.generationSettingsDialog.setOnClickListener(null)
        binding.generationSettingsDialog.visibility = View.INVISIBLE
        updateSendButtonState()
        updateToolbarActionsState()

        val sketch = drawSketchVM.sketch
        val currentDrawObjectIds = sketch.drawObjectIds.toTypedArray()

        val newDrawObjectIds = viewAdapter.selectedIds.toTypedArray()

        // contentEquals compares element by element in order, so [1, 2] against [2, 1] counts as a
        // change and marks the sketch modified, while equal lists leave modified untouched.
        // Because onClickItem assigns the tapped ids before calling this method, a card tap sets
        // the flag only when those ids differ from viewAdapter.selectedIds.
        if (!currentDrawObjectIds.contentEquals(newDrawObjectIds)) {
            sketch.apply {
                drawObjectIds = viewAdapter.selectedIds
                modified = true
            }
        }
    }

    /**
     * Shows the save choices; a tap on the overlay background closes it without saving.
     */
    private fun openSaveSketchDialog(updateActions: Boolean = true) {
        drawSketchVM.saveSketchDialogOpened = true
        binding.saveSketchDialog.visibility = View.VISIBLE
        binding.saveSketchDialog.setOnClickListener {
            closeSaveSketchDialog()
        }

        binding.saveAsCopyButton.visibility =
            if (drawSketchVM.allowSaveAsCopy) View.VISIBLE else View.GONE

        if (updateActions) {
            updateSendButtonState()
            updateToolbarActionsState()
        }
    }

    private fun closeSaveSketchDialog() {
        drawSketchVM.saveSketchDialogOpened = false
        binding.saveSketchDialog.setOnClickListener(null)
        binding.saveSketchDialog.visibility = View.INVISIBLE
        updateSendButtonState()
        updateToolbarActionsState()
    }

    private fun openErrorDialog(updateActions: Boolean = true) {
        drawSketchVM.errorDialogOpened = true
        binding.errorDialog.visibility = View.VISIBLE
        binding.errorDialog.setOnClickListener {
            closeErrorDialog()
        }

        if (updateActions) {
            updateSendButtonState()
            updateToolbarActionsState()
        }

        // Fills in the message from the view model's error; any other value, null included, leaves
        // the text from the previous show.
        when (drawSketchVM.error) {
            ErrorType.NoInternet -> binding.errorMessage.text =
                resources.getText(R.string.error_no_internet)

            ErrorType.NoConnection -> binding.errorMessage.text =
                resources.getText(R.string.error_no_connection)

            ErrorType.UnknownError -> binding.errorMessage.text =
                resources.getText(R.string.error_unknown)

            else -> {}
        }
    }

    private fun closeErrorDialog() {
        drawSketchVM.errorDialogOpened = false
        binding.errorDialog.setOnClickListener(null)
        binding.errorDialog.visibility = View.INVISIBLE
        updateSendButtonState()
        updateToolbarActionsState()
    }

    /**
     * No click listener is set, so the progress overlay cannot be tapped away; it closes on a
     * generation result or through back, which also cancels the job.
     */
    private fun openGenerationProgressDialog(updateActions: Boolean = true) {
        drawSketchVM.generationProgressDialogOpened = true
        binding.generationProgressDialog.visibility = View.VISIBLE
        if (updateActions) {
            updateSendButtonState()
            updateToolbarActionsState()
        }
    }

    private fun closeGenerationProgressDialog() {
        drawSketchVM.generationProgressDialogOpened = false
        binding.generationProgressDialog.setOnClickListener(null)
        binding.generationProgressDialog.visibility = View.INVISIBLE
        updateSendButtonState()
        updateToolbarActionsState()
    }

    /**
     * Refreshes all nine toolbar items; each helper writes only its own item, so the order of
     * these calls does not matter.
     */
    private fun updateToolbarActionsState() {
        updateClearItemState()
        updatePinItemState()
        updateShowSketchItemState()
        updateDrawItemState()
        updateEraseItemState()
        updateShareItemState()
        updateDrawObjectsItemState()
        updateUndoItemState()
        updateRedoItemState()
    }

    /**
     * Pattern shared by the update helpers: a disabled item is tinted colorDisable with SRC_ATOP,
     * which paints the colour over the icon's opaque pixels. Here the item is enabled only with no
     * dialog open and a generated image present, and then its icon is swapped instead of tinted:
     * ic_show_sketch while the sketch is displayed, ic_hide_sketch while the image is.
     */
    private fun updateShowSketchItemState() {
        if (drawSketchVM.dialogOpened) {
            menuBottom.findItem(R.id.action_show_sketch).isEnabled = false
            menuBottom.findItem(R.id.action_show_sketch).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        } else if (drawSketchVM.generatedImage.value != null) {
            menuBottom.findItem(R.id.action_show_sketch).isEnabled = true

            // isDrawSketch.value!! throws if the LiveData holds no value yet; the same holds in
            // the draw, erase, undo and redo helpers.
            if (drawSketchVM.isDrawSketch.value!!) {
                menuBottom.findItem(R.id.action_show_sketch)
                    .setIcon(
                        AppCompatResources.getDrawable(
                            requireActivity().applicationContext,
                            R.drawable.ic_show_sketch
                        )
                    )
            } else {
                menuBottom.findItem(R.id.action_show_sketch)
                    .setIcon(
                        AppCompatResources.getDrawable(
                            requireActivity().applicationContext,
                            R.drawable.ic_hide_sketch
                        )
                    )
            }
        } else {
            menuBottom.findItem(R.id.action_show_sketch).isEnabled = false
            menuBottom.findItem(R.id.action_show_sketch).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Share is offered when the sketch can be sent or an image has already been generated, and
     * never while a dialog is open.
     */
    private fun updateShareItemState() {
        if (drawSketchVM.dialogOpened) {
            menuTop.findItem(R.id.action_share).isEnabled = false
            menuTop.findItem(R.id.action_share).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        } else if (drawSketchVM.allowSend || drawSketchVM.isImageGenerated) {
            menuTop.findItem(R.id.action_share).isEnabled = true
            menuTop.findItem(R.id.action_share).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorShare),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        } else {
            menuTop.findItem(R.id.action_share).isEnabled = false
            menuTop.findItem(R.id.action_share).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Requires loaded draw objects; with an empty cache the item stays disabled until the
     * loadedDrawObjects observer refreshes the toolbar.
     */
    private fun updateDrawObjectsItemState() {
        if (!drawSketchVM.dialogOpened && drawObjectsViewModel.drawObjects.isNotEmpty()) {
            menuTop.findItem(R.id.action_draw_objects).isEnabled = true
            menuTop.findItem(R.id.action_draw_objects).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorGenerationSettings),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        } else {
            menuTop.findItem(R.id.action_draw_objects).isEnabled = false
            menuTop.findItem(R.id.action_draw_objects).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Clear is blocked only by an open dialog.
     */
    private fun updateClearItemState() {
        if (drawSketchVM.dialogOpened) {
            menuTop.findItem(R.id.action_clear).isEnabled = false
            menuTop.findItem(R.id.action_clear).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        } else {
            menuTop.findItem(R.id.action_clear).isEnabled = true
            menuTop.findItem(R.id.action_clear).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorInactive),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Enabled whenever no dialog is open; colorActive marks a pinned sketch and colorInactive an
     * unpinned one.
     */
    private fun updatePinItemState() {
        if (drawSketchVM.dialogOpened) {
            menuTop.findItem(R.id.action_pin).isEnabled = false
            menuTop.findItem(R.id.action_pin).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        } else {
            menuTop.findItem(R.id.action_pin).isEnabled = true
            if (drawSketchVM.pinned) {
                menuTop.findItem(R.id.action_pin).icon!!.apply {
                    setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.colorActive),
                        android.graphics.PorterDuff.Mode.SRC_ATOP
                    )
                }
            } else {
                menuTop.findItem(R.id.action_pin).icon!!.apply {
                    setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.colorInactive),
                        android.graphics.PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
        }
    }

    /**
     * In sketch view the draw item is highlighted in Paint mode and dimmed in Erase mode, and any
     * other mode leaves it as last set; in image view it is disabled.
     */
    private fun updateDrawItemState() {
        if (drawSketchVM.dialogOpened) {
            menuBottom.findItem(R.id.action_draw).isEnabled = false
            menuBottom.findItem(R.id.action_draw).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        } else if (drawSketchVM.isDrawSketch.value!!) {
            when (drawSketchVM.drawMode.value!!) {
                DrawMode.Paint -> {
                    menuBottom.findItem(R.id.action_draw).isEnabled = true
                    menuBottom.findItem(R.id.action_draw).icon!!.apply {
                        setColorFilter(
                            ContextCompat.getColor(requireContext(), R.color.colorActive),
                            android.graphics.PorterDuff.Mode.SRC_ATOP
                        )
                    }
                }
                DrawMode.Erase -> {
                    menuBottom.findItem(R.id.action_draw).isEnabled = true
                    menuBottom.findItem(R.id.action_draw).icon!!.apply {
                        setColorFilter(
                            ContextCompat.getColor(requireContext(), R.color.colorInactive),
                            android.graphics.PorterDuff.Mode.SRC_ATOP
                        )
                    }
                }
                else -> {}
            }
        } else {
            menuBottom.findItem(R.id.action_draw).isEnabled = false
            menuBottom.findItem(R.id.action_draw).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Erase mirrors draw but is also disabled while allowSend is false, returning before the mode
     * check. Example: sketch view, Erase mode, allowSend false, so the item is disabled and greyed
     * even though Erase is the current mode.
     */
    private fun updateEraseItemState() {
        if (drawSketchVM.dialogOpened) {
            menuBottom.findItem(R.id.action_erase).isEnabled = false
            menuBottom.findItem(R.id.action_erase).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        } else if (drawSketchVM.isDrawSketch.value!!) {
            if (!drawSketchVM.allowSend) {
                menuBottom.findItem(R.id.action_erase).isEnabled = false
                menuBottom.findItem(R.id.action_erase).icon!!.apply {
                    setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.colorDisable),
                        android.graphics.PorterDuff.Mode.SRC_ATOP
                    )
                }
                return
            }
            when (drawSketchVM.drawMode.value!!) {
                DrawMode.Paint -> {
                    menuBottom.findItem(R.id.action_erase).isEnabled = true
                    menuBottom.findItem(R.id.action_erase).icon!!.apply {
                        setColorFilter(
                            ContextCompat.getColor(requireContext(), R.color.colorInactive),
                            android.graphics.PorterDuff.Mode.SRC_ATOP
                        )
                    }
                }
                DrawMode.Erase -> {
                    menuBottom.findItem(R.id.action_erase).isEnabled = true
                    menuBottom.findItem(R.id.action_erase).icon!!.apply {
                        setColorFilter(
                            ContextCompat.getColor(requireContext(), R.color.colorActive),
                            android.graphics.PorterDuff.Mode.SRC_ATOP
                        )
                    }
                }
                else -> {}
            }
        } else {
            menuBottom.findItem(R.id.action_erase).isEnabled = false
            menuBottom.findItem(R.id.action_erase).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * The button is always enabled; only its visibility changes, and it is hidden while a dialog
     * is open.
     */
    private fun updateSendButtonState() {
        binding.sendSketchButton.isEnabled = true
        binding.sendSketchButton.visibility =
            if (drawSketchVM.dialogOpened) View.GONE else View.VISIBLE
    }

    /**
     * Redo is offered only in sketch view and only when the view model allows it; iconResId holds
     * a colour resource, not an icon.
     */
    private fun updateRedoItemState() {
        if (drawSketchVM.dialogOpened) {
            menuBottom.findItem(R.id.action_redo).isEnabled = false
            menuBottom.findItem(R.id.action_redo).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        } else {
            val allowRedo: Boolean = drawSketchVM.isDrawSketch.value!! &&
                    drawSketchVM.allowRedo
            val iconResId: Int = if (allowRedo) {
                R.color.colorInactive
            } else {
                R.color.colorDisable
            }

            menuBottom.findItem(R.id.action_redo).isEnabled = allowRedo
            menuBottom.findItem(R.id.action_redo).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), iconResId),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Same rule as redo, using allowUndo.
     */
    private fun updateUndoItemState() {
        if (drawSketchVM.dialogOpened) {
            menuBottom.findItem(R.id.action_undo).isEnabled = false
            menuBottom.findItem(R.id.action_undo).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorDisable),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        } else {
            val allowUndo: Boolean = drawSketchVM.isDrawSketch.value!! &&
                    drawSketchVM.allowUndo

            val iconResId: Int = if (allowUndo) {
                R.color.colorInactive
            } else {
                R.color.colorDisable
            }

            menuBottom.findItem(R.id.action_undo).isEnabled = allowUndo
            menuBottom.findItem(R.id.action_undo).icon!!.apply {
                setColorFilter(
                    ContextCompat.getColor(requireContext(), iconResId),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Shared handler for both toolbars and the options menu. Each branch changes view-model state,
     * then refreshes only the items that change can affect, and finally returns Fragment's default
     * result.
     */
    fun menuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_clear -> {
                AppMetricaEvents.drawPanelClickClearSketch()

                // Clears both the sketch and the generated image, then forces sketch view and
                // Paint mode so the helpers below read a fresh state.
                drawSketchVM.resetSketch()
                drawSketchVM.resetImage()

                drawSketchVM.isDrawSketch.value = true
                drawSketchVM.drawMode.value = DrawMode.Paint

                updateUndoItemState()
                updateRedoItemState()
                updateShowSketchItemState()
                updateShareItemState()
                updateSendButtonState()
                updateEraseItemState()
                updateDrawItemState()

                binding.drawing.invalidate()
            }
            R.id.action_draw_objects -> {
                AppMetricaEvents.drawPanelClickDrawObjects()
                openGenerationSettingsDialog()
            }
            R.id.action_draw -> {
                AppMetricaEvents.drawPanelClickPaintMode()

                drawSketchVM.drawMode.value = DrawMode.Paint

                updateDrawItemState()
                updateEraseItemState()
            }
            R.id.action_erase -> {
                AppMetricaEvents.drawPanelClickEraseMode()

                drawSketchVM.drawMode.value = DrawMode.Erase

                updateDrawItemState()
                updateEraseItemState()
            }
            R.id.action_undo -> {
                AppMetricaEvents.drawPanelClickUndo()

                drawSketchVM.undoLastPath()

                // When nothing is left to undo, the mode is set back to Paint before the items are
                // refreshed.
                if (!drawSketchVM.allowUndo) {
                    drawSketchVM.drawMode.value = DrawMode.Paint
                }

                updateShareItemState()
                updateUndoItemState()
                updateRedoItemState()
                updateEraseItemState()
                updateDrawItemState()
                updateSendButtonState()

                // Undo and redo both flag the sketch as modified and then redraw the view.
                drawSketchVM.setSketchModified(true)
                binding.drawing.invalidate()
            }
            R.id.action_redo -> {
                AppMetricaEvents.drawPanelClickRedo()

                drawSketchVM.redoLastPath()

                updateShareItemState()
                updateRedoItemState()
                updateUndoItemState()
                updateEraseItemState()
                updateSendButtonState()

                drawSketchVM.setSketchModified(true)
                binding.drawing.invalidate()
            }
            R.id.action_show_sketch -> {
                AppMetricaEvents.drawPanelClickShowSketch()

                // Toggles between the sketch and the generated image; while the image is shown,
                // the draw, erase, undo and redo helpers disable their items.
                drawSketchVM.isDrawSketch.value = !drawSketchVM.isDrawSketch.value!!

                updateShowSketchItemState()
                updateDrawItemState()
                updateEraseItemState()
                updateRedoItemState()
                updateUndoItemState()

                binding.drawing.invalidate()
            }

            R.id.action_pin -> {
                drawSketchVM.pinned = !drawSketchVM.pinned
                // Pinning or unpinning counts as a change to the sketch.
                drawSketchVM.sketch.modified = true
                if (drawSketchVM.pinned) {
                    AppMetricaEvents.drawPanelClickPin()
                } else {
                    AppMetricaEvents.drawPanelClickUnpin()
                }

                updatePinItemState()
            }
            R.id.action_share -> {
                AppMetricaEvents.drawPanelClickShare()

                // The URI points to the sketch or to the generated image, following the current
                // view; bitmapUri!! throws if the view model returns null.
                val bitmapUri = drawSketchVM.getImageUri(drawSketchVM.isDrawSketch.value!!)

                shareImageIntent = drawSketchVM.getShareImageIntent(bitmapUri!!)

                val resInfoList =
                    requireActivity().packageManager.queryIntentActivities(shareImageIntent, PackageManager.MATCH_DEFAULT_ONLY)
                // Every activity that can handle the share intent gets read and write access to
                // the URI, so the receiving app can open it.
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    requireActivity().grantUriPermission(
                        packageName,
                        bitmapUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }


                // showAd returns Unit, never null, so the elvis branch runs only when no ad is
                // loaded; with an ad, the share intent starts from the ad listener once the ad
                // closes or fails to show.
                interstitialAd?.let {
                    showAd()
                } ?: startActivity(shareImageIntent)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * A card tap sets the sketch's ids to the tapped selection and closes the picker, which then
     * compares them with the adapter's selection.
     */
    override fun onClickItem(view: View, drawObjectIds: List<Int>) {
        val sketch = drawSketchVM.sketch

        sketch.drawObjectIds = drawObjectIds

        closeGenerationSettingsDialog()
    }

    override fun onLongClickItem(view: View, drawObjectIds: List<Int>) {
        // Ничего не делаем.
    }

    /**
     * Fetches draw objects only when the cache is empty, then copies them into the sketch if any
     * are available. If the list is still empty afterwards, the sketch is left as it is; the
     * loadedDrawObjects observer calls this again when objects arrive.
     */
    fun loadDrawObjects() {
        if (drawObjectsViewModel.drawObjects.isEmpty())
            drawObjectsViewModel.loadDrawObjects()

        if (!drawObjectsViewModel.drawObjects.isEmpty()) {
            drawSketchVM.updateSketchDrawObjectIds(drawObjectsViewModel.drawObjects)
        }

    }


    /**
     * Ad listener attached by showAd. Dismissal and failure to show both launch shareImageIntent,
     * detach the listener, drop the used ad and request a new one for the next share. The other
     * callbacks do nothing.
     */
    private inner class InterstitialAdYandexAdsEventListener : InterstitialAdEventListener {
        override fun onAdDismissed() {
            startActivity(shareImageIntent)

            interstitialAd?.setAdEventListener(null)

            interstitialAd = null

            loadInterstitialAd()
        }

        override fun onAdFailedToShow(adError: AdError) {
            startActivity(shareImageIntent)

            interstitialAd?.setAdEventListener(null)

            interstitialAd = null

            loadInterstitialAd()
        }

        override fun onAdShown() {
            // Called when an ad is shown.
        }

        override fun onAdClicked() {
            // Called when an ad is clicked.
        }

        override fun onAdImpression(impressionData: ImpressionData?) {
            // Called when an impression is recorded for an ad.
        }

    }
}
