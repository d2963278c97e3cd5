/*
 * Shows sketch cards as images in a RecyclerView and tracks which ones are selected. Each card's
 * bitmap is made once from its path by pathImageConverter and cached on the card. The first bind
 * waits for a pre-draw pass so imageSize can come from the measured image view. Selection is
 * stored as adapter positions in positionsOfSelectedElements, which all holders share. A long
 * click toggles an item, but only when enableSelection is on; while any item is selected, a plain
 * click toggles too instead of opening the item. setSketchCards only swaps the list and does not
 * notify the adapter.
 */
package com.torvino.epiccats.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.torvino.epiccats.R
import com.torvino.epiccats.model.SketchCardEx
import com.torvino.epiccats.services.PathImageConverter

class SketchesRecyclerAdapter(
    var pathImageConverter: PathImageConverter,
    var itemClickListener: ItemClickListener,
    private val enableSelection: Boolean
) : RecyclerView.Adapter<SketchesRecyclerAdapter.ViewHolder>() {
    /**
     * Replaced as a whole by setSketchCards, and read by position in binding and clicks.
     */
    private var sketchCards = listOf<SketchCardEx>()
    /**
     * Holds adapter positions, not ids, so they point at other cards after the list changes.
     * remove(Int) on this list removes by value, not by index.
     */
    var positionsOfSelectedElements = mutableListOf<Int>()

    /**
     * Stays unset until the first pre-draw pass. After that, every bind uses this one size,
     * whatever the later views measure.
     */
    lateinit var imageSize: Pair<Int, Int>

    fun setSketchCards(sketchCards: List<SketchCardEx>) {
        this.sketchCards = sketchCards
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sketch_item, parent, false)
        return ViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Captured by the pre-draw listener below so the deferred bind uses the card for this
        // position.
        var sketchCard = sketchCards[position]
        // delay updating image until the image view is measured
        if (!this::imageSize.isInitialized) {
            holder.itemView.run {
                viewTreeObserver.addOnPreDrawListener(object :
                    ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // The listener removes itself so it runs once. Returning true lets the
                        // frame draw.
                        if (viewTreeObserver.isAlive) {
                            viewTreeObserver.removeOnPreDrawListener(this)
                        }

                        val imageView = findViewById<ImageView>(R.id.sketch_item_image)
                        imageSize = Pair(imageView.width, imageView.height)
                        holder.bind(sketchCard)
                        return true
                    }
                })
            }
        } else {
            holder.bind(sketchCard)
        }
    }

    override fun getItemCount(): Int {
        return sketchCards.size
    }

    inner class ViewHolder(
        private val mView: View,
        private val itemClickListener: ItemClickListener
    ) :
        RecyclerView.ViewHolder(mView), View.OnClickListener, View.OnLongClickListener {
        var image: ImageView = mView.findViewById(R.id.sketch_item_image)
        var selector: CardView = mView.findViewById(R.id.select_decorator)

        init {
            mView.setOnClickListener(this)
            if (enableSelection) {
                mView.setOnLongClickListener(this)
            }
        }

        fun bind(sketchCard: SketchCardEx) {
            if (sketchCard.image == null) {
                // Generated only when the card has no image yet, so rebinding reuses the cached
                // bitmap.
                sketchCard.image = pathImageConverter.generateImageForCard(sketchCard.path, imageSize)
            }

            image.setImageBitmap(sketchCard.image)

            // Shows the decorator when this holder's current position is in the shared selection
            // list.
            if (positionsOfSelectedElements.contains(this.adapterPosition)) {
                selector.visibility = View.VISIBLE
            } else selector.visibility = View.GONE
        }

        override fun onClick(v: View?) {
            // A non-empty selection means selection mode, so a tap toggles this item instead of
            // opening it.
            if (positionsOfSelectedElements.size != 0) select(v)
            else {
                // The card id is looked up by the holder's current binding position.
                val id = sketchCards.get(this.bindingAdapterPosition).id
                itemClickListener.onClickItem(v!!, id)
            }
        }

        override fun onLongClick(v: View?): Boolean {
            select(v)
            return true
        }

        private fun select(v: View?) {
            val id = sketchCards.get(this.bindingAdapterPosition).id

            // The decorator's visibility decides the toggle. For example, GONE becomes VISIBLE and
            // the position is added.
            if (selector.visibility == View.GONE) {
                selector.visibility = View.VISIBLE
                positionsOfSelectedElements.add(this.bindingAdapterPosition)
            } else {
                selector.visibility = View.GONE
                positionsOfSelectedElements.remove(this.bindingAdapterPosition)
            }

            // Reported through onLongClickItem both for long clicks and for taps made in selection
            // mode.
            itemClickListener.onLongClickItem(v!!, id)
        }
    }
}
