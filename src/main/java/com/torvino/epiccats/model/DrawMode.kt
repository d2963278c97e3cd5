/*
 * Gives the Paint and Erase modes integer codes 0 and 1.
 */
package com.torvino.epiccats.model

enum class DrawMode(val value:Int){
    Paint(0), Erase(1);
    companion object {
        /**
         * Codes other than 0 or 1 make first throw NoSuchElementException.
         */
        fun valueOf(value: Int): DrawMode = values().first {it.value == value }
    }
}
