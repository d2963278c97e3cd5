/*
 * Keeps an ordered list of PowerPaths as one drawing and uses their flags for undo and redo.
 * hideLastPath hides the last visible path. showLastPath restores the first hidden path not marked
 * deleted. Adding with checkVisibility marks every hidden path deleted, so it can no longer be
 * restored. markAsUsedInGen copies visibility into usedInGen, which getSummaryPathUsedInGen and
 * getSummaryBoundSquare later read.
 */
package com.torvino.epiccats.model

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.max

class SmartPathEx constructor(var id:Int=0, var fitted: Boolean, var modified: Boolean, var seed1:Long?=null, var image: Bitmap?=null, var drawObjectIds: List<Int> = listOf(0)) {
    var paths = arrayListOf<PowerPath>()

    val isEmpty: Boolean
        get() {
            return paths.isEmpty()
        }

    fun existPaints(): Boolean {
        return paths.any{ it.visible && it.drawMode == DrawMode.Paint }
    }

    fun markAsUsedInGen() {
        paths.forEach{ it.usedInGen = it.visible }
    }

    // with checkVisibility the new path goes before the first hidden one, and hidden paths are marked deleted
    fun addPath(path: PowerPath, checkVisibility: Boolean = false) {
        if (checkVisibility) {
            // Example: with A visible and B, C hidden, the list becomes A, new, B, C, and B and C
            // are marked deleted.
            val index = this.paths.indexOfFirst { !it.visible }
            if (index != -1) {
                this.paths.add(index, path)
                this.paths.forEach{ if (!it.visible) it.deleted = true }
            }
            else
                this.paths.add(path)
        }
        else
            this.paths.add(path)

    }


    fun removeUnVisiblePaths(){
        paths.removeAll{ !it.visible }
    }
    fun removePath(path: PowerPath) {
        paths.remove(path)
    }

    fun hideLastPath():Boolean {
        // Undo step: the path stays in the list, only hidden.
        var index = this.paths.indexOfLast{ it.visible }
        if (index != -1) {
            this.paths[index].visible = false
            return true
        }
        return false
    }

    fun canHidePath():Boolean {
        return this.paths.indexOfFirst { it.visible } != -1
    }

    fun showLastPath():Boolean {
        // After hiding C, then B, from A, B, C, this restores B, the path hidden most recently.
        var index = this.paths.indexOfFirst{ !it.visible && !it.deleted }
        if (index != -1) {
            this.paths[index].visible = true
            return true
        }
        return false
    }
    fun canShowPath():Boolean {
        return this.paths.indexOfFirst{ !it.visible && !it.deleted } != -1
    }

    fun getSummaryPath(justVisible: Boolean = true): Path {
        val path = Path()
        if (justVisible)
            paths.forEach{ if (it.visible) path.addPath(it) }
        else
            paths.forEach{ path.addPath(it) }
        return path
    }

    fun getSummaryPathUsedInGen(): Path {
        val path = Path()
        paths.forEach{ if (it.usedInGen) path.addPath(it) }
        return path
    }


    fun copy(): SmartPathEx {
        // The copy starts unmodified and gets its own bitmap copy with the same config and
        // mutability; its paths are appended in order without the visibility check.
        val copy = SmartPathEx(id, fitted, false, seed1, image?.copy(image!!.config, image!!.isMutable), drawObjectIds.toMutableList())
        this.paths.forEach{copy.addPath(it.copy())}
        return copy
    }

    fun scale(size: Pair<Int, Int>, padding: Float): Float {
        val path = getSummaryPath()
        val mPathRect = RectF(padding, padding, size.first - padding, size.second - padding)
        val originalPathBound = RectF()
        path.computeBounds(originalPathBound, true)
        val matrix = Matrix()
        matrix.reset()
        matrix.setRectToRect(originalPathBound, mPathRect, Matrix.ScaleToFit.CENTER)
        paths.forEach {
            // Hidden paths keep their old coordinates, and scaleAbs is not changed here.
            if (!it.visible) return@forEach
            val path = Path()
            it.transform(matrix, path)
            it.set(path)
        }
        val pH = originalPathBound.height()
        val pW = originalPathBound.width()
        val maxP = max(pH, pW)

        val mH = mPathRect.height()
        val mW = mPathRect.width()
        val maxM = max(mH, mW)
        // Ratio of the larger target side to the larger source side: size 500x500 with padding 50
        // and a 200x100 drawing give 400/200 = 2. A drawing with zero width and height divides by
        // zero.
        return maxM/maxP
    }

    fun getScale(): Float {
        // Takes the last Paint-mode path, visible or not, and falls back to 0.1 when there is
        // none.
        val path = paths.findLast { it.drawMode == DrawMode.Paint }
        return path?.scaleAbs ?: 0.1f
    }

    private fun getSummaryPathCenter(): PointF {
        val originalRectF = RectF()
        getSummaryPath(true).computeBounds(originalRectF, true)
        return PointF(originalRectF.centerX(), originalRectF.centerY())
    }


    val summaryBound: RectF get() {
        val originalRectF = RectF()
        getSummaryPath(true).computeBounds(originalRectF, true)
        return originalRectF
    }

    fun getSummaryBoundSquare(): RectF {
        val p = getSummaryPathUsedInGen()
        val originalRectF = RectF()
        p.computeBounds(originalRectF, true)
        val side = max(originalRectF.width(), originalRectF.height())
        // Widens the shorter axis equally on both sides: bounds 100 wide and 40 tall with top 10
        // give side 100 and top -20.
        val left = originalRectF.left - (side - originalRectF.width()) / 2f
        val top = originalRectF.top - (side - originalRectF.height()) / 2f
        return RectF(left, top, left + side, top + side)
    }

    fun scale(offsetRel: PointF, scaleRel: Float, scalePoint: PointF) {
        paths.forEach {
            // Offsets before scaling, so scalePoint is taken in the shifted coordinates; hidden
            // paths move too.
            it.offset(offsetRel.x, offsetRel.y)
            it.scale(scaleRel, scalePoint)
        }
    }
    fun setScale(offsetAbs: PointF, scaleAbs: Float, scalePoint: PointF) {
        paths.forEach {
            // Only overwrites the recorded scale; the geometry is not transformed.
            it.scaleAbs = scaleAbs
        }
    }
}
