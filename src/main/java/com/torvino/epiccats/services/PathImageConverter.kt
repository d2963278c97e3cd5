/*
 * Renders sketches, held as lists of paths, into bitmaps for the drawing panel, for sharing, for a
 * server and for cards, through one shared instance whose paints are sized from the screen
 * density. generateImageForDrawPanel is the core: it fills a white bitmap of drawDim, stretches an
 * optional background onto it, then draws the visible paths on a separate transparent layer and
 * composites that layer on top. drawDim must be assigned before any method that reads it, or the
 * lateinit access throws. Paint and erase widths are rewritten per path on the shared paints, so a
 * paint keeps the last path's width after a call.
 */
package com.torvino.epiccats.services

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.DisplayMetrics
import android.util.TypedValue

import com.torvino.epiccats.model.DrawMode
import com.torvino.epiccats.model.PowerPath
import com.torvino.epiccats.model.SmartPathEx

import kotlin.math.ceil
import kotlin.math.max

class PathImageConverter private constructor(var dm: DisplayMetrics) {
    /**
     * Sizes go through dp2pix, so they scale with density: at density 2.0, 3dp is 6px and 21dp is
     * 42px.
     */
    private val drawSize: Float = dp2pix(3f)
    private val eraseSize: Float = dp2pix(21f)
    private val drawCardSize: Float = drawSize * 0.5f
    private val eraseCardSize: Float = eraseSize
    /**
     * A raw pixel width, not converted from dp, so server strokes are one pixel at every density.
     */
    private val drawServerSize = 1.0f

    private val textColor: Int = Color.BLUE
    private val textSize: Float = dp2pix(10f)
    private val labelMargin: Float = dp2pix(3f)
    private val labelColor: Int = Color.argb(158, 146, 113, 113)
    private val labelSize: Float = dp2pix(10f)
    private val pointSize: Float = dp2pix(50f)
    private val boundSize: Float = dp2pix(2f)
    private val pointColor: Int = Color.argb(158, 255, 0, 0)
    private val boundColor: Int = Color.argb(158, 0, 0, 255)

    private val drawColor: Int = Color.argb(240, 2, 122, 250)
    private val drawCardColor: Int = Color.DKGRAY
    private val eraseColor: Int = Color.WHITE

    // Server image
    private val sketchPaddingForServer: Int = 10
    /**
     * Side in pixels used for the server image: the width in generateImageForServer and both sides
     * in toServerSize.
     */
    private val imageForServerDim: Int =512
    private val drawColorServer: Int = Color.BLACK

    /**
     * Properties initialize in declaration order, so the size and color fields above must stay
     * before these calls; placed after, the create functions would read zero values.
     */
    private var drawPaint: Paint = createDrawPaint()
    private var erasePaint: Paint = createErasePaint()
    private var drawCardPaint: Paint = createDrawCardPaint()
    private var eraseCardPaint: Paint = createEraseCardPaint()
    private val imagePaint: Paint = createImagePaint()

    private val drawPaintServer: Paint = createDrawPaintServer()
    private val erasePaintServer: Paint = createErasePaintServer()

    private val textInfoPaint: Paint = createTextInfoPaint()
    private val labelPaint: Paint = createLabelPaint()
    private val pointPaint: Paint = createPointPaint()
    private val boundPaint: Paint = createBoundPaint()
    /**
     * Example: 512 / (512 - 2 * 10) = 512 / 492, about 1.0407.
     */
    private var sketchPaddingForServerScale: Float = imageForServerDim / (imageForServerDim - sketchPaddingForServer * 2.0f)

    lateinit var drawDim: Pair<Int, Int>

    private fun createImagePaint(): Paint{
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)

        return paint
    }

    private fun createErasePaint(): Paint{
        val paint = Paint()
        // CLEAR makes covered pixels transparent, which only erases strokes because the sketch is
        // drawn on its own transparent layer before compositing.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        paint.strokeWidth = eraseSize
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND

        return paint
    }

    private fun createErasePaintServer(): Paint{
        val paint = Paint()
        // Erases by painting white instead of clearing.
        paint.color = eraseColor
        paint.strokeWidth = eraseSize
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND

        return paint
    }

    private fun createDrawPaint(): Paint{
        val paint = Paint()
        paint.color = drawColor
        paint.isAntiAlias = true
        paint.strokeWidth = drawSize
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND

        return paint
    }

    private fun createDrawPaintServer(): Paint{
        val paint = Paint()
        paint.color = drawColorServer
        paint.isAntiAlias = true
        paint.strokeWidth = drawServerSize
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND

        return paint
    }

    private fun createDrawCardPaint(): Paint{
        val paint = Paint()
        paint.color = drawCardColor
        paint.isAntiAlias = true
        paint.strokeWidth = drawCardSize
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND

        return paint
    }

    private fun createEraseCardPaint(): Paint{
        val paint = Paint()
        paint.color = eraseColor
        paint.strokeWidth = eraseCardSize
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND

        return paint
    }

    private fun createTextInfoPaint(): Paint{
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = textColor
        paint.textSize = textSize
        paint.style = Paint.Style.FILL_AND_STROKE

        return paint
    }

    private fun createLabelPaint(): Paint{
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = labelColor
        paint.textSize = labelSize
        paint.style = Paint.Style.FILL_AND_STROKE

        return paint
    }

    private fun createPointPaint(): Paint{
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = pointColor
        // pointSize sets both the text size and the stroke width.
        paint.textSize = pointSize

        paint.strokeWidth = pointSize
        paint.style = Paint.Style.FILL_AND_STROKE
        return paint
    }

    private fun createBoundPaint(): Paint{
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = boundColor
        paint.strokeWidth = boundSize

        paint.style = Paint.Style.STROKE
        return paint
    }

    /**
     * Builds fresh bitmaps on every call and draws the result unscaled at the origin, so the
     * canvas should match drawDim.
     */
    fun updateCanvas(canvas: Canvas, sketch: SmartPathEx, genImage: Bitmap?, isDrawSketch: Boolean) {
        val genSketchImage = generateImageForDrawPanel(sketch, genImage, drawPaint, erasePaint, isDrawSketch = isDrawSketch)
        canvas.drawBitmap(genSketchImage,0f ,0f ,imagePaint)
    }

    fun generateImageToShare(path: SmartPathEx, image: Bitmap?, isDrawSketch: Boolean) : Bitmap {
        return generateImageForDrawPanel(path, image, drawPaint, erasePaint, isDrawSketch)
    }

    /**
     * Resizes the rect in place about its center: bounds 0,0,10,20 with factor 2 become
     * -5,-10,15,30.
     */
    private fun scale(bound: RectF, factor: Float){
        val width = bound.width()
        val height = bound.height()
        val bound_center_x = bound.left + width / 2.0f
        val bound_center_y = bound.top + height / 2.0f
        val f_width = width * factor / 2.0f
        bound.left = bound_center_x - f_width
        bound.right = bound_center_x + f_width
        val f_height = height * factor / 2.0f
        bound.top = bound_center_y - f_height
        bound.bottom = bound_center_y + f_height

    }

    /**
     * Paths are drawn in list order, so an erase path removes only paint strokes that come before
     * it; a path in neither mode, or not visible, is skipped.
     */
    private fun generateImageForDrawPanel(path: SmartPathEx, image: Bitmap?, drawPaint: Paint, erasePaint: Paint, isDrawSketch: Boolean) : Bitmap {
        val bmOverlay = Bitmap.createBitmap(drawDim.first, drawDim.second, Bitmap.Config.ARGB_8888)
        val gfCanvas = Canvas(bmOverlay)
        gfCanvas.drawColor(Color.WHITE)

        if(image != null){
            // Stretched to drawDim without keeping aspect ratio, and with filtering off.
            val scaledImage = Bitmap.createScaledBitmap(image, drawDim.first, drawDim.second, false)
            gfCanvas.drawBitmap(scaledImage, 0f, 0f,null)
        }

        if(isDrawSketch) {
            // A separate transparent layer keeps CLEAR erase strokes from wiping the white fill
            // and the background image.
            val bmOverlaySketch = Bitmap.createBitmap(drawDim.first, drawDim.second, Bitmap.Config.ARGB_8888)
            val gfCanvasSketch = Canvas(bmOverlaySketch)

            for (i in path.paths.indices) {
                val pt = path.paths[i]
                if (pt.visible) {
                    if (pt.drawMode == DrawMode.Paint) {
                        // Width follows the path's scaleAbs: 6px drawSize at scaleAbs 0.5 gives
                        // 3px.
                        drawPaint.strokeWidth = drawSize * pt.scaleAbs
                        gfCanvasSketch.drawPath(pt, drawPaint)
                    }

                    if (pt.drawMode == DrawMode.Erase) {
                        erasePaint.strokeWidth = eraseSize * pt.scaleAbs
                        gfCanvasSketch.drawPath(pt, erasePaint)
                    }
                }
            }

            gfCanvas.drawBitmap(bmOverlaySketch, 0f, 0f, null)
        }

        return bmOverlay
    }

    private fun toServerSize(inImage: Bitmap) : Bitmap{
        // Stretches to 512 by 512 regardless of the input aspect ratio.
        val outScaledImage = Bitmap.createScaledBitmap(inImage, imageForServerDim, imageForServerDim, false)
        return outScaledImage
    }

    private fun fromServerSize(inImage: Bitmap, imageWidthClient: Int, imageHeightClient: Int) : Bitmap{
        // Scales to a square of the client's longer side, e.g. 300x500 gives 500x500.
        val maxSide = max(imageWidthClient, imageHeightClient)
        val outScaledImage = Bitmap.createScaledBitmap(inImage, maxSide, maxSide, false)
        return outScaledImage
    }

    /**
     * Renders with the server paints and no background, then scales to 512 wide keeping the
     * panel's aspect ratio.
     */
    fun generateImageForServer(path: SmartPathEx) : Bitmap {
        val bmpImage = generateImageForDrawPanel(path, null, drawPaintServer, erasePaintServer, true)
        val scaledImageWidth = imageForServerDim
        // Example: drawDim 1080x1920 gives 1920 * (512 / 1080), about 910.2, truncated to 910.
        val scaledImageHeight = (drawDim.second.toFloat() * (scaledImageWidth.toFloat() / drawDim.first.toFloat())).toInt()
        val scaledImage = Bitmap.createScaledBitmap(bmpImage, scaledImageWidth, scaledImageHeight, false)
        return scaledImage
    }

    private fun toSquaredBitmap(srcBmp: Bitmap, imageWidthClient: Int, imageHeightClient: Int): Bitmap {
        // Centers the source on a white square of the longer side; 300x500 gives a 500 square with
        // the image at x offset 100. Offsets use integer division.
        val targetDim = Math.max(imageWidthClient, imageHeightClient)
        val dstBmp = Bitmap.createBitmap(targetDim, targetDim, Bitmap.Config.ARGB_8888)
        val gfCanvas = Canvas(dstBmp)
        gfCanvas.drawColor(Color.WHITE)
        gfCanvas.drawBitmap(srcBmp,((targetDim - imageWidthClient) / 2).toFloat(), ((targetDim - imageHeightClient) / 2).toFloat(), null)
        return dstBmp
    }

    private fun fromSquaredBitmap(srcBmp: Bitmap, imageWidthClient: Int, imageHeightClient: Int): Bitmap {
        // Uses only the width as the square's side; the negative offsets center the square and
        // crop whatever falls outside, e.g. a 500 square into 300x500 sits at x -100.
        val squareSide = srcBmp.width
        val dstBmp = Bitmap.createBitmap(imageWidthClient, imageHeightClient, Bitmap.Config.ARGB_8888)
        val gfCanvas = Canvas(dstBmp)

        gfCanvas.drawColor(Color.WHITE)
        gfCanvas.drawBitmap(
            srcBmp,
            ((imageWidthClient - squareSide) / 2).toFloat(),
            ((imageHeightClient - squareSide) / 2).toFloat(),
            null
        )
        return dstBmp
    }

    /**
     * With a stored image, the card is a scaled crop of that image; otherwise the sketch paths are
     * drawn on a transparent card.
     */
    fun generateImageForCard(sketch: SmartPathEx, imageSize: Pair<Int, Int>): Bitmap {
        if(sketch.image != null){
            val orgImg = sketch.image!!
            val imageWidth = orgImg.width
            // The factor makes the image cover the whole card, keeping its aspect ratio, so the
            // crop below from the top left corner always fits.
            val scale = max(imageSize.first.toFloat() / imageWidth, imageSize.second.toFloat() / orgImg.height)
            // Example: a 1000x500 image for a 200x200 card uses max(0.2, 0.4) = 0.4, giving
            // 400x200 and a 200x200 crop. ceil keeps rounding from making a side shorter than the
            // card.
            val scaledWidth:Int = ceil(imageWidth * scale).toInt()
            val scaledHeight:Int = ceil(orgImg.height * scale).toInt()
            val scaledImage = Bitmap.createScaledBitmap(orgImg, scaledWidth, scaledHeight, false)
            return Bitmap.createBitmap(scaledImage, 0, 0, imageSize.first, imageSize.second)
        }else {
            val cardImage = Bitmap.createBitmap(imageSize.first, imageSize.second, Bitmap.Config.ARGB_8888)
            val cardCanvas = Canvas(cardImage)

            val sketchForCard = sketch.copy()

            // Scale for card image
            val scale = sketchForCard.scale(imageSize, 10f)

        for (i in sketchForCard.paths.indices) {
            val drawPath = sketchForCard.paths[i]
            if(drawPath.visible){

                if (drawPath.drawMode == DrawMode.Paint) {
                    drawCardPaint.strokeWidth = drawCardSize
                    cardCanvas.drawPath(drawPath, drawCardPaint)
                }

                if (drawPath.drawMode == DrawMode.Erase) {
                    eraseCardPaint.strokeWidth = eraseCardSize * drawPath.scaleAbs * scale
                    cardCanvas.drawPath(drawPath, eraseCardPaint)
                }
            }
        }
            return cardImage
    }
}

    /**
     * Assumes the server image covers a square around the sketch's summary bound, centered on it,
     * and copies only the part of that square inside the panel. Example: bound 100,200,300,600
     * gives side 400 and square 0,200,400,600; with a 512 image the scale is 1.28 and the source
     * rect is 0,0,512,512.
     */
    fun serverImageToPanelImage(image: Bitmap, sketch: SmartPathEx): Bitmap {
        val panelImage = Bitmap.createBitmap(drawDim.first, drawDim.second, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(panelImage)
        canvas.drawColor(Color.WHITE)

        // Square around the sketch bound, centered on it
        val summaryBound = sketch.summaryBound
        val side = max(summaryBound.width(), summaryBound.height())
        val squareLeft = summaryBound.left - (side - summaryBound.width()) / 2
        val squareTop = summaryBound.top - (side - summaryBound.height()) / 2
        val squareRect = RectF(squareLeft, squareTop, squareLeft + side, side + squareTop)
        val panelRect = RectF(0f, 0f, drawDim.first.toFloat(), drawDim.second.toFloat())
        val visibleRect = RectF()

        // setIntersect returns false when the square misses the panel, leaving the panel plain
        // white.
        if (visibleRect.setIntersect(panelRect, squareRect)) {
            // Map the visible part of the square into server image coordinates
            val imageScale = image.height / squareRect.height()
            val srcRect = RectF(visibleRect)
            // Shifts the visible rect into coordinates relative to the square's corner before
            // scaling to image pixels.
            srcRect.left -= squareLeft
            srcRect.top -= squareTop
            srcRect.right -= squareLeft
            srcRect.bottom -= squareTop
            srcRect.left *= imageScale
            srcRect.top *= imageScale
            srcRect.right *= imageScale
            srcRect.bottom *= imageScale

            // Coordinates and sizes are truncated to whole pixels.
            val croppedImage = Bitmap.createBitmap(image, srcRect.left.toInt(), srcRect.top.toInt(), srcRect.width().toInt(), srcRect.height().toInt())
            val scaledImage = Bitmap.createScaledBitmap(croppedImage, visibleRect.width().toInt(), visibleRect.height().toInt(), false)
            canvas.drawBitmap(scaledImage, visibleRect.left, visibleRect.top, null)
        }
        return panelImage
    }

    /**
     * Scales the whole server image to the square's side and draws it at the square's corner; the
     * canvas clips anything outside the panel. The side is truncated to an Int.
     */
    fun serverImageToPanelImage2(image: Bitmap, sketch: SmartPathEx): Bitmap {
        val summaryBound = sketch.summaryBound
        val side = max(summaryBound.width(), summaryBound.height())
        val sideInt = side.toInt()
        val scaledImage = Bitmap.createScaledBitmap(image, sideInt, sideInt, false)

        val panelImage = Bitmap.createBitmap(drawDim.first, drawDim.second, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(panelImage)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(
            scaledImage,
            summaryBound.left - (side - summaryBound.width()) / 2,
            summaryBound.top - (side - summaryBound.height()) / 2,
            null
        )
        return panelImage
    }

    /**
     * Ratio of the panel's longer side to the card's longer side: a 1080x1920 panel and 300x200
     * card give 1920 / 300 = 6.4.
     */
    fun cardScaleRatio(size: Pair<Int, Int>, padding: Float): Float{
        val max = max(size.first, size.second)
        return Math.max(drawDim.first, drawDim.second).toFloat() / max
    }

    fun addAppName(srcBmp: Bitmap, text: String): Bitmap {
        val config = Bitmap.Config.ARGB_8888
        // Draws on a mutable ARGB_8888 copy, so srcBmp stays unchanged.
        val dstBmp = srcBmp.copy(config, true)
        val canvas = Canvas(dstBmp)

        // The baseline sits at y = labelSize, so the text lies roughly within the top labelSize
        // pixels, indented by labelMargin.
        canvas.drawText(text, labelMargin, labelSize, labelPaint)
        return dstBmp
    }

    private fun addInfo(canvas: Canvas, idInd: Int, path: PowerPath){
        // One line per index, 50px apart: index 0 at y 50, index 1 at y 100.
        canvas.drawText("left:"+path.bound.left+" top:"+path.bound.top+" right:"+path.bound.right+" bottom:"+path.bound.bottom+" scale_abs:"+path.scaleAbs,
            20f, 50f * (idInd + 1), textInfoPaint)
    }

    private fun dp2pix(dp_size: Float): Float{
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp_size, dm)
    }

    companion object {
        @Volatile
        private var INSTANCE : PathImageConverter? = null
        /**
         * Double-checked locking creates one instance; the DisplayMetrics of the first call is
         * kept and later arguments are ignored.
         */
        fun getInstance(dm: DisplayMetrics) = INSTANCE ?: synchronized(this){
            INSTANCE ?: PathImageConverter(dm).also {INSTANCE = it}
        }
    }

}
