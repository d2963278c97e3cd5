package com.torvino.epiccats.adapters

import android.view.View

/**
 * Reports a click or long click together with draw object ids.
 */
interface ItemsClickListener {
    fun onClickItem(view: View, drawObjectIds: List<Int>)
    fun onLongClickItem(view: View, drawObjectIds: List<Int>)
}
