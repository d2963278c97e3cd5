/*
 * Touch finger states; FingerAction handles points only in Two.
 */
package com.torvino.epiccats.model

enum class FingerMode {
    One, Two, None
}
