package com.torvino.epiccats.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.torvino.epiccats.model.DrawMode
import com.torvino.epiccats.model.FingerAction
import com.torvino.epiccats.model.FingerMode
import com.torvino.epiccats.model.PowerPath
import com.torvino.epiccats.model.SmartPathEx
import com.torvino.epiccats.services.PathImageConverter

/**
 * The lateinit properties must be assigned before the first layout, draw or touch, because each of
 * these callbacks reads them.
 */
class DrawView(context: Context, attrs: AttributeSet) : View (context, attrs) {
    lateinit var pathImageConverter : PathImageConverter
    lateinit var fingerAction : FingerAction
    lateinit var sketch : SmartPathEx
    lateinit var drawMode : LiveData<DrawMode>
    lateinit var isDrawSketch : LiveData<Boolean>

    private val _isSketchModified = MutableLiveData(false)
    var isSketchModified : LiveData<Boolean> = _isSketchModified

    private var currentPath : PowerPath? = null // path currently being drawn (until touch is stopped)

    var genImage : Bitmap? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // setup coo converter with canvas measures, eg screen sizes
        pathImageConverter.drawDim = Pair(w, h)
        // The sketch is fitted to the view only once, so later size changes do not rescale it
        // again.
        if (!sketch.fitted) {
            sketch.fitted = true
            sketch.scale(pathImageConverter.drawDim, 50.0f)
        }
    }

    override fun onDraw(canvas: Canvas) {
        pathImageConverter.updateCanvas(canvas, sketch, sketch.image, isDrawSketch.value!!)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isDrawSketch.value!!) {
            return true
        }
        // get point
        val point1 = PointF(event.getX(0), event.getY(0))

        // do two finger motions
        if (fingerAction.mode == FingerMode.Two) {
            // Pointer index 1 is read only in mode Two, which is set on ACTION_POINTER_DOWN.
            val point2 = PointF(event.getX(1), event.getY(1))
            fingerAction.setPoints(point1, point2)

            // In two-finger mode, every event pans and zooms the sketch before the action is
            // handled.
            sketch.scale(fingerAction.offsetRel, fingerAction.scaleRel, fingerAction.scalePoint)
        }

        when (event.actionMasked) {
            // case one finger is put down
            MotionEvent.ACTION_DOWN -> {
                fingerAction.mode = FingerMode.One

                // add paint or erase path
                if (isDrawSketch.value!!) {
                    // erasing only makes sense when there is something painted
                    if (drawMode.value!! != DrawMode.Paint && (drawMode.value!! != DrawMode.Erase || !sketch.existPaints())) {
                        invalidate()
                        return true
                    }
                    // simple, currently created path are referenced
                    currentPath = PowerPath(drawMode.value!!, if (drawMode.value == DrawMode.Paint) fingerAction.scaleAbs else 1.0f)
                    currentPath!!.moveTo(point1.x, point1.y)
                    // The path is added right away so it renders live while the finger moves.
                    sketch.addPath(currentPath!!, true)
                }
            }

            // case another finger is still put down
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (isDrawSketch.value!!) {
                    // not finished, do not use, remove from sketch
                    if (currentPath != null) {
                        // A second finger discards the unfinished stroke instead of keeping it.
                        sketch.removePath(currentPath!!)
                        currentPath = null
                        sketch.modified = true
                    }
                }
                fingerAction.mode = FingerMode.Two
            }

            // case finger is moving
            MotionEvent.ACTION_MOVE -> {
                if (isDrawSketch.value!! && fingerAction.mode == FingerMode.One) {
                    // referenced so simple edit
                    currentPath?.lineTo(point1.x, point1.y)
                }
            }

            // case one finger is removed
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting one of two fingers sets None, so the remaining finger neither draws nor
                // zooms.
                fingerAction.mode = FingerMode.None
            }

            // case in last finger is removed
            MotionEvent.ACTION_UP -> {
                if (isDrawSketch.value!! && fingerAction.mode == FingerMode.One) {
                    if (currentPath != null) {
                        sketch.modified = true
                        // Only completed strokes notify observers; a discarded stroke leaves this
                        // flag unchanged.
                        _isSketchModified.value = true

                        // finish original path
                        currentPath!!.lineTo(point1.x, point1.y)
                        currentPath = null
                    }
                }
                fingerAction.mode = FingerMode.None
            }
            else -> return false
        }

        // redraw the view
        invalidate()
        return true
    }
}
