/*
 * Turns successive two-finger positions into pan and pinch-zoom state. Callers set mode to Two and
 * feed point pairs through setPoints; each call derives this step's offset from finger movement,
 * then the scale from the change in finger spacing. Leaving Two mode drops the remembered points,
 * spacing and relative offset, so the next gesture starts fresh while the absolute offset and
 * scale carry over.
 */
package com.torvino.epiccats.model

import android.graphics.PointF
import android.util.Log
import kotlin.math.abs
import kotlin.math.sqrt

class FingerAction {
    companion object {
        private const val TAG = "Touch_"
    }

    private val maxScale:Float = 10f
    private val minScale:Float = 0.1f

    var mode:FingerMode = FingerMode.None
    set(value) {
        field = value
        if (field != FingerMode.Two) {
            pointFirst = null
            pointSecond = null
            distance = 0f
            offsetRel.x = 0f
            offsetRel.y = 0f
        }
    }

    var scaleRel = 0f
            private set
    var scaleAbs = 0f

    val offsetAbs: PointF = PointF(0f, 0f)
    val offsetRel: PointF = PointF(0f, 0f)
    val scalePoint: PointF = PointF(0f, 0f)
    private var distance = 0f

    private var pointFirst:PointF? = null
    private var pointSecond:PointF? = null

    init {
        resetState()
    }

    fun setPoints(pointFirst: PointF, pointSecond: PointF) {
        if (mode != FingerMode.Two) return

        // Drag must run before the stored pair is replaced, because it measures movement against
        // the previous pair.
        processDrag(pointFirst, pointSecond)

        this.pointSecond = pointSecond
        this.pointFirst = pointFirst

        processScale()
    }

    private fun resetState() {
        scaleRel = 1f
        scaleAbs = 1f
        scalePoint.x = 0f
        scalePoint.y = 0f
        distance = 0f
    }

    private fun processDrag(pointF: PointF, pointS: PointF) {
        var rx = 0f
        var ry = 0f
        var rsx = 0f
        var rsy = 0f

        // With no previous pair, as on a gesture's first call, the offset stays zero.
        if (pointFirst != null) {
            rx = pointF.x - pointFirst!!.x
            ry = pointF.y - pointFirst!!.y
        }
        if (pointSecond != null) {
            rsx = pointS.x - pointSecond!!.x
            rsy = pointS.y - pointSecond!!.y
        }
        // Each axis keeps the larger movement of the two fingers with its sign: moves of 3 and -5
        // give -5.
        val offsetX = maxabs(rx, rsx)
        val offsetY = maxabs(ry, rsy)

        offsetRel.x = offsetX
        offsetRel.y = offsetY

        offsetAbs.x += offsetX
        offsetAbs.y += offsetY
    }

    private fun processScale() {
        val rMx = pointFirst!!.x - pointSecond!!.x
        val rMy = pointFirst!!.y - pointSecond!!.y
        val distance = sqrt(rMx * rMx + rMy * rMy)

        // The first pair only records spacing; spacing 100 then 150 later gives scaleRel 1.5.
        if (this.distance != 0f) {
            val scale = distance / this.distance
            val newScaleValue = scaleAbs * scale
            // Out-of-range steps keep scaleAbs and report scaleRel 1, holding zoom within 0.1 to
            // 10.
            if (minScale <= newScaleValue && newScaleValue <= maxScale) {
                scaleRel = scale
                scaleAbs = newScaleValue
            } else {
                scaleRel = 1f
            }

            val sx = pointFirst!!.x + pointSecond!!.x
            val sy = pointFirst!!.y + pointSecond!!.y
            scalePoint.set(sx/2,sy/2)
        }

        this.distance = distance
    }

    private fun maxabs(x1: Float, x2: Float): Float = if (abs(x1) > abs(x2)) x1 else x2

    private fun logState() {
        Log.d("EPICO", "offset_abs: x=${offsetAbs.x} y=${offsetAbs.y}")
        Log.d("EPICO", "offset_rel: x=${offsetRel.x} y=${offsetRel.y}")
        Log.d("EPICO", "scale_abs: ${scaleAbs}")
        Log.d("EPICO", "scale_rel: ${scaleRel}")
    }

}
