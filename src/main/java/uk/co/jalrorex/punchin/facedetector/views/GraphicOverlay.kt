package uk.co.jalrorex.punchin.facedetector.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * Draws graphics over the camera preview. Graphics give positions in the coordinates of the
 * upright camera image; they are mapped onto the view the way the preview fills it (scaled to
 * cover the view, centred, the overflow cut off) and mirrored for the front lens.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val lock = Any()
    private val graphics = ArrayList<Graphic>()

    private var imageWidth = 0
    private var imageHeight = 0
    private var isImageFlipped = false

    private var scaleFactor = 1f
    private var offsetX = 0f
    private var offsetY = 0f

    /** One item on the overlay. */
    abstract class Graphic(private val overlay: GraphicOverlay) {
        abstract fun draw(canvas: Canvas)

        /** An image length in view pixels. */
        fun scale(imagePixel: Float): Float = imagePixel * overlay.scaleFactor

        fun translateX(x: Float): Float {
            val viewX = scale(x) - overlay.offsetX
            return if (overlay.isImageFlipped) overlay.width - viewX else viewX
        }

        fun translateY(y: Float): Float = scale(y) - overlay.offsetY
    }

    /** Called for every frame, with width and height already swapped for a turned image. */
    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        synchronized(lock) {
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            this.isImageFlipped = isFlipped
        }
    }

    fun add(graphic: Graphic) {
        synchronized(lock) { graphics.add(graphic) }
    }

    fun clear() {
        synchronized(lock) { graphics.clear() }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            updateTransformation()
            for (graphic in graphics) graphic.draw(canvas)
        }
    }

    // Recomputed on each draw, so a change of view or image size needs no extra bookkeeping.
    private fun updateTransformation() {
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) return
        val viewAspect = width.toFloat() / height
        val imageAspect = imageWidth.toFloat() / imageHeight
        if (viewAspect > imageAspect) {
            // The view is wider: fit the width and cut the top and bottom.
            scaleFactor = width.toFloat() / imageWidth
            offsetX = 0f
            offsetY = (imageHeight * scaleFactor - height) / 2
        } else {
            scaleFactor = height.toFloat() / imageHeight
            offsetX = (imageWidth * scaleFactor - width) / 2
            offsetY = 0f
        }
    }
}
