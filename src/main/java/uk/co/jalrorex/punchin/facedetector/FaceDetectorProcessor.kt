/*
 * Runs ML Kit face detection on camera frames. For each detected face, it crops the frame, runs
 * the TensorFlow Lite similarity classifier on the crop and draws the face with its result on the
 * overlay. detectInImage sends a frame to the detector, and onSuccess handles the faces it
 * returns. A map keyed by ML Kit tracking id holds one LivenessTracker per face, so eye-blink
 * state carries across frames. Entries for faces that leave are dropped each frame. The listener
 * hears about a recognition only when a frame holds exactly one face.
 */
package uk.co.jalrorex.punchin.facedetector

import android.content.Context
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.face.FaceLandmark
import java.util.Locale
import uk.co.jalrorex.punchin.facedetector.tflite.SimilarityClassifier
import uk.co.jalrorex.punchin.facedetector.tflite.TFLiteObjectDetectionAPIModel
import uk.co.jalrorex.punchin.facedetector.utils.BitmapUtils
import uk.co.jalrorex.punchin.facedetector.views.FaceGraphic
import uk.co.jalrorex.punchin.facedetector.views.GraphicOverlay
import uk.co.jalrorex.punchin.global.myLog
import uk.co.jalrorex.punchin.listeners.FaceDetectedListener

const val TF_OD_API_MODEL_FILE = "mobile_face_net.tflite"
const val TF_OD_API_INPUT_SIZE = 112

// Eye openness thresholds for liveness detection
internal const val EYE_CLOSED_THRESHOLD = 0.3f
/**
 * Values of the lower eye between the two thresholds change nothing. For example, a minimum of
 * 0.45 neither starts a blink nor completes one, so a half-closed eye cannot confirm liveness.
 */
internal const val EYE_OPEN_THRESHOLD = 0.6f

class FaceDetectorProcessor(
    context: Context,
    detectorOptions: FaceDetectorOptions?
) : VisionProcessorBase<List<Face>>(context) {

    private val detector: FaceDetector
    private val classifier: SimilarityClassifier
    /**
     * Stays null until setDetectedListener is called; without it, faces are still recognised and
     * drawn.
     */
    private var detectedListener: FaceDetectedListener? = null

    // Tracks per-face eye-blink liveness keyed by ML Kit tracking ID
    private val livenessByTrackingId = mutableMapOf<Int, LivenessTracker>()

    init {
        // Classification mode supplies the eye-open probabilities LivenessTracker needs, and
        // tracking supplies trackingId. Caller-supplied options lacking either leave every
        // liveness flag false.
        val options = detectorOptions ?: FaceDetectorOptions.Builder()
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .enableTracking()
            .build()
        detector = FaceDetection.getClient(options)

        classifier = TFLiteObjectDetectionAPIModel.create(
            context.assets,
            TF_OD_API_MODEL_FILE,
            TF_OD_API_INPUT_SIZE
        )
    }

    override fun stop() {
        super.stop()
        // detector is a val created only in init, so this processor cannot detect again once
        // closed.
        detector.close()
    }

    override fun detectInImage(image: InputImage): Task<List<Face>> = detector.process(image)

    override fun onSuccess(
        results: List<Face>,
        graphicOverlay: GraphicOverlay,
        imageProxy: ImageProxy?
    ) {
        // Prune trackers for faces that have left the frame
        livenessByTrackingId.keys.retainAll(results.mapNotNull { it.trackingId }.toSet())

        for (face in results) {
            // Update liveness tracker for this face
            val tracker = face.trackingId?.let {
                // Faces with no tracking id get no tracker, so their recognitions are never marked
                // live.
                livenessByTrackingId.getOrPut(it) { LivenessTracker() }
            }
            tracker?.update(face.leftEyeOpenProbability, face.rightEyeOpenProbability)

            var rec: SimilarityClassifier.Recognition? = null
            // Without the camera frame there is nothing to crop, so the face is drawn with a null
            // recognition.
            if (imageProxy != null) {
                try {
                    val imageBitmap = BitmapUtils.getBitmapForRecognition(imageProxy, face)
                    rec = classifier.recognizeImage(imageBitmap.aligned, imageBitmap.raw)
                    // True only when this face has a tracker and that tracker has seen eyes close
                    // below 0.3 and later open above 0.6.
                    rec.isLivenessConfirmed = tracker?.hasConfirmedLiveness() == true

                    detectedListener?.let { listener ->
                        if (results.size == 1) {
                            myLog(
                                "Detected - [%s] [%f] liveness=[%b]",
                                rec.name, rec.distance, rec.isLivenessConfirmed
                            )
                            listener.onDetectFace(rec, imageBitmap.raw)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            graphicOverlay.add(FaceGraphic(graphicOverlay, face, rec))
        }
    }

    override fun onFailure(e: Exception) {
        myLog("Face detection failed $e")
    }

    override fun setDetectedListener(listener: FaceDetectedListener) {
        detectedListener = listener
    }

    private fun logExtrasForTesting(face: Face?) {
        if (face != null) {
            myLog("face bounding box: ${face.boundingBox.flattenToString()}")
            myLog("face Euler Angle X: ${face.headEulerAngleX}")
            myLog("face Euler Angle Y: ${face.headEulerAngleY}")
            myLog("face Euler Angle Z: ${face.headEulerAngleZ}")

            // landmarkIds and landmarkNames are parallel arrays: index i of one names the other,
            // so both must keep the same order and length.
            val landmarkIds = intArrayOf(
                FaceLandmark.MOUTH_BOTTOM,
                FaceLandmark.MOUTH_RIGHT,
                FaceLandmark.MOUTH_LEFT,
                FaceLandmark.RIGHT_EYE,
                FaceLandmark.LEFT_EYE,
                FaceLandmark.RIGHT_EAR,
                FaceLandmark.LEFT_EAR,
                FaceLandmark.RIGHT_CHEEK,
                FaceLandmark.LEFT_CHEEK,
                FaceLandmark.NOSE_BASE
            )
            val landmarkNames = arrayOf(
                "MOUTH_BOTTOM",
                "MOUTH_RIGHT",
                "MOUTH_LEFT",
                "RIGHT_EYE",
                "LEFT_EYE",
                "RIGHT_EAR",
                "LEFT_EAR",
                "RIGHT_CHEEK",
                "LEFT_CHEEK",
                "NOSE_BASE"
            )
            for (i in landmarkIds.indices) {
                val landmark = face.getLandmark(landmarkIds[i])
                if (landmark == null) {
                    myLog("No landmark of type: ${landmarkNames[i]} has been detected")
                } else {
                    val pos = landmark.position
                    val landmarkPosition =
                        String.format(Locale.ENGLISH, "x: %f , y: %f", pos.x, pos.y)
                    myLog("Position for face landmark: ${landmarkNames[i]} is :$landmarkPosition")
                }
            }

            myLog("face left eye open probability: ${face.leftEyeOpenProbability}")
            myLog("face right eye open probability: ${face.rightEyeOpenProbability}")
            myLog("face smiling probability: ${face.smilingProbability}")
            myLog("face tracking id: ${face.trackingId}")
        }
    }
}
