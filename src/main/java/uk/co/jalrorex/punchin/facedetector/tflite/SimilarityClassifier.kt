package uk.co.jalrorex.punchin.facedetector.tflite

import android.graphics.Bitmap

/** Turns a face into an embedding and finds the nearest registered user. */
interface SimilarityClassifier {

    fun recognizeImage(aligned: Bitmap, raw: Bitmap): Recognition

    /**
     * One recognition. Gson copies it into prefs and intent extras, hence the defaults (a no-arg
     * constructor). id is the nearest user's id (a key of gRegisteredMap), distance the Euclidean
     * distance to that user's nearest embedding, extra this face's embedding (a FloatArray; it
     * comes back from JSON as a list of doubles).
     */
    class Recognition(
        var id: String = "",
        var name: String? = "Unknown",
        var distance: Float = Float.MAX_VALUE,
        var isLivenessConfirmed: Boolean = false,
        var extra: Any? = null
    ) {
        // The aligned face. A Bitmap cannot go through JSON, so it is left out and is not set on
        // a copy read back from JSON.
        @Transient
        lateinit var crop: Bitmap
    }
}
