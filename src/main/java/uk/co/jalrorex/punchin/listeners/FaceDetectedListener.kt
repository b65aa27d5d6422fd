package uk.co.jalrorex.punchin.listeners

import android.graphics.Bitmap
import uk.co.jalrorex.punchin.facedetector.tflite.SimilarityClassifier

/**
 * Called for a frame holding exactly one face, with the recognition and the raw frame.
 */
interface FaceDetectedListener {
    fun onDetectFace(recognition: SimilarityClassifier.Recognition, bitmap: Bitmap)
}
