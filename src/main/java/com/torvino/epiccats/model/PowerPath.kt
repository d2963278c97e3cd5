/*
 * Wraps a RichPath with drawing state: a draw mode, visibility, deleted and generation flags, and
 * a scale accumulated across relative scalings. Calls to moveTo and lineTo are mirrored into a
 * text form read through asText. Geometry passed to a constructor and later transforms leave that
 * text as it is.
 */
package com.torvino.epiccats.model

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import com.richpath.RichPath
import com.richpath.pathparser.PathDataNode

class PowerPath : RichPath {

    companion object {
        private val matrix: Matrix? = null
    }

    lateinit var drawMode: DrawMode
    var visible = false
    /**
     * For moveTo(1,2) then lineTo(3,4) this becomes "M1.0 2.0 3.0 4.0"; a later moveTo adds no
     * separating space.
     */
    private var textPath: String = ""

    // absolute size of scale, accumulated by relative scaling
    var scaleAbs = 0f

    // path which was added but then was discarded from scratch
    var deleted = false
    /**
     * Set by SmartPathEx.markAsUsedInGen to the value of visible at that moment.
     */
    var usedInGen = false

    constructor(drawMode: DrawMode, scaleAbs: Float) : super(Path()) {
        visible = true
        this.drawMode = drawMode
        this.scaleAbs = scaleAbs
    }

    constructor(textPath: String, path: Path, drawMode: DrawMode, scaleAbs: Float, left: Float, top: Float, right: Float, bottom: Float) : super(path) {
        visible = true
        this.textPath = textPath
        this.drawMode = drawMode
        this.scaleAbs = scaleAbs
        this.scale(RectF(left, top, right, bottom))
    }

    constructor(textPath: String, path: Path, drawMode: DrawMode, scaleAbs: Float, visible: Boolean, deleted: Boolean, usedInGen: Boolean) : super(path) {
        this.textPath = textPath
        this.drawMode = drawMode
        this.scaleAbs = scaleAbs
        this.visible = visible
        this.deleted = deleted
        this.usedInGen = usedInGen
    }

    /**
     * Maps the exact current bounds onto rectfDst with CENTER fit, which keeps the aspect ratio: a
     * 100x50 path fitted into a 200x200 box scales by 2 and sits 50 below the box top.
     */
    private fun scale(rectfDst : RectF) {
        val rectfSrc = RectF()
        computeBounds(rectfSrc, true)
        val matrix = Matrix()
        matrix.reset()
        matrix.setRectToRect(rectfSrc, rectfDst, Matrix.ScaleToFit.CENTER)
        val pathx = Path()
        transform(matrix,pathx)
        set(pathx)
    }

    fun copy(): PowerPath {
        // Passes this path as the source geometry and carries over the text and all three flags.
        return PowerPath(textPath, this, drawMode, scaleAbs, visible, deleted, usedInGen)
    }

    val asText: String get() {
        return textPath
    }

    val bound: RectF get() {
        val originalRectF = RectF()
        computeBounds(originalRectF, true)
        return originalRectF
    }

    /**
     * Multiplies scaleAbs by scaleRel, so 0.5 scaled by 2 becomes 1.0, then scales the geometry in
     * place about scalePoint.
     */
    fun scale(scaleRel: Float, scalePoint: PointF) {
        scaleAbs *= scaleRel
        val m = android.graphics.Matrix()
        m.setScale(scaleRel, scaleRel, scalePoint.x, scalePoint.y)
        transform(m)
    }

    override fun offset(dx: Float, dy: Float) {
        super.offset(dx, dy)
    }

    override fun moveTo(x: Float, y: Float) {
        textPath += "M$x $y"
        super.moveTo(x, y)
    }

    override fun lineTo(x: Float, y: Float) {
        textPath += " $x $y"
        super.lineTo(x, y)
    }

    // PathDataNode keeps its command letter in a private field
    private fun getType(node: com.richpath.pathparser.PathDataNode): Char {
        // getDeclaredField throws NoSuchFieldException if the node class declares no field with
        // this name.
        val mType = node.javaClass.getDeclaredField("type")
        mType.isAccessible = true
        return mType.getChar(node)
    }

    /**
     * Appends a space, the command letter and the params joined with ", " for each node; adds
     * nothing when pathDataNodes is null.
     */
    private fun pathToText(path: RichPath) {
        val nodes = path.pathDataNodes
        if (nodes != null) {
            for (node in nodes) {
                val params = node.params
                val type = getType(node)
                textPath += " $type${params.joinToString { it.toString() }}"
            }
        }
    }

}
