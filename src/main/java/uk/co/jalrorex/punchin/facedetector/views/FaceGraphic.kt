package uk.co.jalrorex.punchin.facedetector.views

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.mlkit.vision.face.Face
import uk.co.jalrorex.punchin.facedetector.tflite.SimilarityClassifier

/** The face's box and, when there is a recognition, its name above the box. */
class FaceGraphic(
    overlay: GraphicOverlay,
    private val face: Face,
    private val recognition: SimilarityClassifier.Recognition?
) : GraphicOverlay.Graphic(overlay) {

    private val boxPaint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    private val textPaint = Paint().apply {
        color = Color.GREEN
        textSize = 40f
    }

    override fun draw(canvas: Canvas) {
        val box = face.boundingBox
        // Mirroring swaps the sides, so left and right are taken after mapping.
        val x1 = translateX(box.left.toFloat())
        val x2 = translateX(box.right.toFloat())
        val left = minOf(x1, x2)
        val top = translateY(box.top.toFloat())
        canvas.drawRect(left, top, maxOf(x1, x2), translateY(box.bottom.toFloat()), boxPaint)
        recognition?.name?.let { canvas.drawText(it, left, top - 10f, textPaint) }
    }
}
