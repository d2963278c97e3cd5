package com.torvino.epiccats.adapters

import android.view.View

/**
 * Reports a click or long click with the card's sketch id.
 */
interface ItemClickListener{
    fun onClickItem(view: View, sketchId:Int)
    fun onLongClickItem(view: View, sketchId:Int)
}
