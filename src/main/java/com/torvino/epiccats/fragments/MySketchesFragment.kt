/*
 * Shows the user's sketches in a two-column grid. It opens a chosen sketch or a new one in the
 * drawing screen, and deletes a long-press selection from the action bar menu. The view model owns
 * the card list and reports adds, removals and changes by position, and the fragment passes each
 * one to the adapter as a targeted notification. onResume calls checkNewSketches every time the
 * screen comes back. The delete menu is shown only while deleteMode is true.
 */
package com.torvino.epiccats.fragments

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvino.epiccats.R
import com.torvino.epiccats.adapters.ItemClickListener
import com.torvino.epiccats.adapters.SketchesRecyclerAdapter
import com.torvino.epiccats.repositories.RepositoryType
import com.torvino.epiccats.services.AppMetricaEvents
import com.torvino.epiccats.services.PathImageConverter
import com.torvino.epiccats.viewmodels.MySketchesViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MySketchesFragment : Fragment(), View.OnClickListener, ItemClickListener {

    /**
     * Built in onCreate, so the same adapter and its selected positions are reused by every new
     * RecyclerView that onCreateView inflates.
     */
    private lateinit var viewAdapter: SketchesRecyclerAdapter
    private lateinit var viewModel: MySketchesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val pathImageConverter = PathImageConverter.getInstance(resources.displayMetrics)
        viewAdapter = SketchesRecyclerAdapter(pathImageConverter, this, true)

        viewModel = ViewModelProvider(this).get(MySketchesViewModel::class.java)

        // An empty list asks the view model to fetch, and the adapter shares it, so the cards that
        // checkNewSketches adds to it show up.
        viewModel.sketchCards.observe(this) { sketchCards ->
            if (sketchCards.any()) {
                viewAdapter.setSketchCards(sketchCards)
                // A non-empty list replaces the adapter's data, so the whole grid is redrawn.
                viewAdapter.notifyDataSetChanged()
            } else {
                // Nothing loaded yet, ask the view model to fetch the sketches
                viewModel.loadSketchCards()
                viewAdapter.setSketchCards(sketchCards)
            }
        }

        viewModel.onAddSketch.observe(this) { position ->
            viewAdapter.notifyItemInserted(position)
        }
        viewModel.onDeleteSketch.observe(this) { position ->
            viewAdapter.positionsOfSelectedElements.remove(position)
            viewAdapter.notifyItemRemoved(position)
        }
        viewModel.onUpdateSketch.observe(this) { position ->
            viewAdapter.notifyItemChanged(position)
        }

        // The menu stays hidden until a long press turns delete mode on.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppMetricaEvents.mySketchesShow()
        val view = inflater.inflate(R.layout.fragment_my_sketches, container, false)

        val actionBar = (requireActivity() as AppCompatActivity).supportActionBar
        actionBar?.show()

        view.findViewById<FloatingActionButton>(R.id.newSketchButton).setOnClickListener(this)

        view.findViewById<RecyclerView>(R.id.mySketchesList).apply {
            setHasFixedSize(true)

            // Two cards per row.
            layoutManager = GridLayoutManager(activity, 2)

            adapter = viewAdapter
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        viewModel.checkNewSketches()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any earlier items so only this screen's menu is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_my_sketches, menu)
        // getIcon can be null, hence the safe call, and a non-null icon is tinted with the active
        // colour.
        menu.findItem(R.id.action_delete_sketch).icon?.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.colorActive),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_delete_sketch) {
            AppMetricaEvents.mySketchesClickDeleteSketch()
            // Leaves delete mode and hides the menu before the selected sketches are removed.
            viewModel.deleteMode.value = false
            setHasOptionsMenu(viewModel.deleteMode.value!!)

            // Selected positions are turned into sketch ids before the selection is cleared and
            // before deletion shifts the positions. For example, selection {0, 2} gives the ids of
            // the first and third cards.
            val sketches = viewAdapter.positionsOfSelectedElements.map {
                viewModel.sketchCards.value!![it].id
            }
            viewAdapter.positionsOfSelectedElements.clear()
            viewModel.deleteSketches(sketches)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.newSketchButton) {
            AppMetricaEvents.mySketchesClickAddSketch()
            viewModel.newSketch()
            // Passes -1 as templateSketchId, the same value the argument class uses when no
            // template is given.
            val action = MySketchesFragmentDirections.nextAction(RepositoryType.Database.value, -1)
            findNavController().navigate(action)
        }
    }

    override fun onClickItem(view: View, sketchId: Int) {
        AppMetricaEvents.mySketchesClickOpenSketch()
        // Opening a sketch also ends any delete selection and hides the menu.
        viewModel.deleteMode.value = false
        setHasOptionsMenu(viewModel.deleteMode.value!!)
        viewModel.selectSketch(sketchId)
        val action =
            MySketchesFragmentDirections.nextAction(RepositoryType.Database.value, sketchId)
        findNavController().navigate(action)
    }

    /**
     * Delete mode, and with it the menu, is on exactly while at least one item is selected;
     * sketchId is not read here.
     */
    override fun onLongClickItem(view: View, sketchId: Int) {
        if (viewAdapter.positionsOfSelectedElements.size != 0) {
            viewModel.deleteMode.value = true
            setHasOptionsMenu(viewModel.deleteMode.value!!)
        } else {
            viewModel.deleteMode.value = false
            setHasOptionsMenu(viewModel.deleteMode.value!!)
        }
    }
}
