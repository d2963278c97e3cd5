/*
 * Shows sketch cards in a two-column grid fed by a view model, and opens the tapped sketch.
 * onCreate builds the adapter and subscribes it to the view model's sketchCards before asking for
 * a load, so cards that arrive at any time refill the grid; onCreateView then attaches that same
 * adapter to the list. A tap logs a metrics event, tells the view model which sketch was picked,
 * then navigates with the Resources repository type and that sketch id.
 */
package com.torvino.epiccats.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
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
import com.torvino.epiccats.viewmodels.SketchesGalleryViewModel

class SketchesGalleryFragment : Fragment(), ItemClickListener {
    private lateinit var sketchesGalleryVM: SketchesGalleryViewModel

    private lateinit var viewAdapter: SketchesRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val pathImageConverter = PathImageConverter.getInstance(this.resources.displayMetrics)
        viewAdapter = SketchesRecyclerAdapter(pathImageConverter, this, false)

        // Scoped to this fragment, so the view model and its loaded cards outlive view recreation.
        sketchesGalleryVM = ViewModelProvider(this).get(SketchesGalleryViewModel::class.java)

        // The fragment, not its view, owns the subscription, so it lasts for the fragment's whole
        // life rather than each view.
        sketchesGalleryVM.sketchCards
            .observe(this, Observer {
                viewAdapter.setSketchCards(it)
                // The whole list is redrawn on each emission, since the adapter is given no
                // per-item changes.
                viewAdapter.notifyDataSetChanged()
            })

        sketchesGalleryVM.loadSketchCards()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =inflater.inflate(R.layout.fragment_sketches_gallery,container,false)
        AppMetricaEvents.sketchesGalleryShow()
        val act = requireActivity() as AppCompatActivity
        act.supportActionBar?.show()

        val recyclerView: RecyclerView = view.findViewById(R.id.sketchesGalleryList)
        recyclerView.apply {
            adapter = viewAdapter
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(act, 2)
        }

        return view
    }

    override fun onClickItem(view: View, sketchId: Int) {
        AppMetricaEvents.sketchesGalleryOpenSketch()
        sketchesGalleryVM.selectSketch(sketchId)
        // The template id is the tapped card's sketch id, paired with the Resources repository
        // type.
        val action = SketchesGalleryFragmentDirections.nextAction(RepositoryType.Resources.value, sketchId)
        findNavController().navigate(action)
    }

    override fun onLongClickItem(view: View, sketchId: Int) {
    }
}
