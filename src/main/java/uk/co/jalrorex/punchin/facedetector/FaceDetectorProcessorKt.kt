@file:JvmName("FaceDetectorProcessorKt")

package uk.co.jalrorex.punchin.facedetector

const val TF_OD_API_MODEL_FILE = "mobile_face_net.tflite"
/**
 * This is passed to the classifier as its input size, so it must match what the model file
 * expects.
 */
const val TF_OD_API_INPUT_SIZE = 112

// Eye openness thresholds for liveness detection
internal const val EYE_CLOSED_THRESHOLD = 0.3f
/**
 * Values between the two thresholds change nothing, so a probability wobbling around a single
 * value cannot count as a blink.
 */
internal const val EYE_OPEN_THRESHOLD = 0.6f
