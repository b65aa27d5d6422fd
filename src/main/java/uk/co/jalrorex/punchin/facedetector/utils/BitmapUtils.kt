package uk.co.jalrorex.punchin.facedetector.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceLandmark
import kotlin.math.atan2

/** Cuts a detected face out of its picture for recognition. */
object BitmapUtils {

    /** aligned: the face alone, eyes level. raw: the whole picture, upright. Both are new bitmaps. */
    class RecognitionBitmaps(val aligned: Bitmap, val raw: Bitmap)

    fun getBitmapForRecognition(imageProxy: ImageProxy, face: Face): RecognitionBitmaps =
        getBitmapForRecognition(imageProxy.toBitmap(), face, imageProxy.imageInfo.rotationDegrees)

    /**
     * [face] must come from detecting [bitmap] with [rotationDegrees] (the clockwise turn that
     * makes it upright): its box and landmarks are in the upright picture.
     */
    fun getBitmapForRecognition(bitmap: Bitmap, face: Face, rotationDegrees: Int = 0): RecognitionBitmaps {
        val raw = if (rotationDegrees % 360 == 0) {
            bitmap.copy(Bitmap.Config.ARGB_8888, false)
        } else {
            val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        }

        // Detectors may report a box reaching past the picture's edges.
        val box = Rect(face.boundingBox)
        if (!box.intersect(0, 0, raw.width, raw.height) || box.isEmpty) {
            throw IllegalArgumentException("Face box ${face.boundingBox} is outside the picture")
        }

        // The angle of the eye line, clockwise in picture coordinates; ML Kit's Euler Z is
        // counter-clockwise, hence the minus.
        val rightEye = face.getLandmark(FaceLandmark.RIGHT_EYE)?.position
        val leftEye = face.getLandmark(FaceLandmark.LEFT_EYE)?.position
        val angle = if (rightEye != null && leftEye != null) {
            Math.toDegrees(atan2((leftEye.y - rightEye.y).toDouble(), (leftEye.x - rightEye.x).toDouble())).toFloat()
        } else {
            -face.headEulerAngleZ
        }

        // Drawing the picture turned back around the box's centre fills the corners with the
        // picture itself rather than with blank.
        val aligned = Bitmap.createBitmap(box.width(), box.height(), Bitmap.Config.ARGB_8888)
        Canvas(aligned).apply {
            rotate(-angle, box.width() / 2f, box.height() / 2f)
            drawBitmap(raw, -box.left.toFloat(), -box.top.toFloat(), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        return RecognitionBitmaps(aligned, raw)
    }
}
