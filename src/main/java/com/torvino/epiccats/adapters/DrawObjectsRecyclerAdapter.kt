/*
 * Binds a list of draw objects to cards that show each object's name. The name's color depends on
 * whether the object's id is in selectedIds. Callers replace the data with setDrawObjects and the
 * selection with select, but neither method notifies the RecyclerView, so the caller must refresh
 * it. Before the first bind, a one-time pre-draw listener records the image view's measured size
 * into imageSize and then binds.
 */
package com.torvino.epiccats.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvino.epiccats.R
import com.torvino.epiccats.model.DrawObject
import com.torvino.epiccats.services.PathImageConverter

/**
 * Shows draw objects. A tap toggles the card's id in selectedIds. A long press is consumed only
 * when enableSelection is true.
 */
class DrawObjectsRecyclerAdapter(
    var pathImageConverter: PathImageConverter,
    var itemsClickListener: ItemsClickListener,
    private var enableSelection: Boolean
) :
    RecyclerView.Adapter<DrawObjectsRecyclerAdapter.ViewHolder>() {

    /**
     * Positions passed to onBindViewHolder and onClick index directly into this list.
     */
    private var drawObjects: List<DrawObject> = emptyList()
    /**
     * onClick edits this list in place. select replaces it with a copy, so later changes to the
     * list passed to select are not seen here.
     */
    var selectedIds: MutableList<Int> = ArrayList<Int>()
    /**
     * Holds the image's width and height in pixels. It stays unset until the first pre-draw runs,
     * which onBindViewHolder checks with isInitialized.
     */
    lateinit var imageSize: Pair<Int, Int>

    fun setDrawObjects(drawObjects: List<DrawObject>) {
        this.drawObjects = drawObjects
    }

    fun select(ids: List<Int>) {
        selectedIds = ids.toMutableList()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.draw_object_item, parent, false)
        return ViewHolder(view, itemsClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val drawObject = drawObjects[position]

        // Every bind that happens before the first pre-draw adds its own listener. Each listener
        // removes itself, stores the size and binds its holder.
        if (!this::imageSize.isInitialized) {
            // The image size is measured once, right before the first item is drawn
            val view: View = holder.itemView
            view.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removing a listener from an observer that is no longer alive throws, so
                        // removal happens only while the observer is alive.
                        if (view.viewTreeObserver.isAlive) {
                            view.viewTreeObserver.removeOnPreDrawListener(this)
                        }
                        val image = view.findViewById<ImageView>(R.id.drawObjectImage)
                        val height = image.height
                        val width = image.width
                        imageSize = Pair(width, height)
                        // The card's name and color are set only after its size has been measured.
                        holder.bind(drawObject)
                        // Returning true lets the current draw pass go ahead.
                        return true
                    }
                })

        } else {
            holder.bind(drawObject)
        }
    }


    override fun getItemCount(): Int {
        return drawObjects.size
    }


    inner class ViewHolder(
        private val mView: View,
        private val itemsClickListener: ItemsClickListener
    ) :
        RecyclerView.ViewHolder(mView), View.OnClickListener, View.OnLongClickListener {
        var image: ImageView = mView.findViewById(R.id.drawObjectImage)
        var name: TextView = mView.findViewById(R.id.drawObjectName)


        init {
            mView.setOnClickListener(this)
            // When selection is disabled, no long-click listener is set, and long presses keep the
            // view's default handling.
            if (enableSelection) {
                mView.setOnLongClickListener(this)
            }
        }

        fun bind(drawObject: DrawObject) {

            name.text = drawObject.name

            // Colors are applied only when a card is bound, so a change to selectedIds shows only
            // after the card is rebound.
            if (selectedIds.contains(drawObject.id))
                name.setTextColor(
                    ContextCompat.getColor(
                        name.context,
                        R.color.colorDrawObjectCardTextSelected
                    )
                )
            else
                name.setTextColor(
                    ContextCompat.getColor(
                        name.context,
                        R.color.colorDrawObjectCardText
                    )
                )
        }

        override fun onClick(v: View?) {
            val id = drawObjects[bindingAdapterPosition].id
            // remove(id) removes by value, not by index, because the list holds Int elements. For
            // example, with selectedIds [3, 7], tapping the card with id 7 leaves [3].
            val selected = selectedIds.firstOrNull { it == id }
            if (selected != null)
                selectedIds.remove(id)
            else
                selectedIds.add(id)

            // Only this card is rebound, which updates its text color.
            notifyItemChanged(bindingAdapterPosition)
        }

        override fun onLongClick(v: View?): Boolean {
            // Returning true consumes the long press, so no click follows it.
            return true
        }
    }
}
