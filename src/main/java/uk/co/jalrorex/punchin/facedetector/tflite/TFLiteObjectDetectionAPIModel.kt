package uk.co.jalrorex.punchin.facedetector.tflite

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Color
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sqrt
import org.tensorflow.lite.Interpreter
import uk.co.jalrorex.punchin.global.gRegisteredMap
import uk.co.jalrorex.punchin.global.getUserInfoById

/**
 * Face embeddings from a TensorFlow Lite model: an RGB face of inputSize x inputSize in, a
 * 192-value embedding out; the nearest registered embedding names the user.
 */
class TFLiteObjectDetectionAPIModel private constructor(
    private val interpreter: Interpreter,
    private val inputSize: Int
) : SimilarityClassifier {

    override fun recognizeImage(aligned: Bitmap, raw: Bitmap): SimilarityClassifier.Recognition {
        // The crop must be a bitmap of its own: callers recycle raw, and aligned is theirs.
        var face = Bitmap.createScaledBitmap(aligned, inputSize, inputSize, true)
        if (face === aligned) face = aligned.copy(Bitmap.Config.ARGB_8888, false)

        val pixels = IntArray(inputSize * inputSize)
        face.getPixels(pixels, 0, inputSize, 0, 0, inputSize, inputSize)
        val input = Array(1) { Array(inputSize) { Array(inputSize) { FloatArray(3) } } }
        for (y in 0 until inputSize) {
            for (x in 0 until inputSize) {
                val p = pixels[y * inputSize + x]
                val rgb = input[0][y][x]
                rgb[0] = (Color.red(p) - IMAGE_MEAN) / IMAGE_STD
                rgb[1] = (Color.green(p) - IMAGE_MEAN) / IMAGE_STD
                rgb[2] = (Color.blue(p) - IMAGE_MEAN) / IMAGE_STD
            }
        }
        val output = Array(1) { FloatArray(EMBEDDING_SIZE) }
        interpreter.run(input, output)
        val embedding = output[0]

        val recognition = SimilarityClassifier.Recognition(extra = embedding)
        // Every stored embedding of every user counts; the nearest one decides.
        for ((userId, embeddings) in gRegisteredMap) {
            for (known in embeddings) {
                val distance = distance(embedding, known)
                if (distance < recognition.distance) {
                    recognition.id = userId
                    recognition.distance = distance
                }
            }
        }
        if (recognition.id.isNotEmpty()) {
            recognition.name = getUserInfoById(recognition.id)?.username ?: recognition.id
        }
        recognition.crop = face
        return recognition
    }

    private fun distance(a: FloatArray, b: FloatArray): Float {
        // An embedding of another size (another model) can never match.
        if (a.size != b.size) return Float.MAX_VALUE
        var sum = 0f
        for (i in a.indices) {
            val d = a[i] - b[i]
            sum += d * d
        }
        return sqrt(sum)
    }

    companion object {
        private const val EMBEDDING_SIZE = 192
        private const val IMAGE_MEAN = 127.5f
        private const val IMAGE_STD = 128f

        fun create(assetManager: AssetManager, modelFilename: String, inputSize: Int): SimilarityClassifier {
            // Read through a stream: openFd works only for assets stored uncompressed.
            val bytes = assetManager.open(modelFilename).use { it.readBytes() }
            // The interpreter needs a direct buffer in native byte order.
            val model = ByteBuffer.allocateDirect(bytes.size).order(ByteOrder.nativeOrder())
            model.put(bytes).rewind()
            return TFLiteObjectDetectionAPIModel(Interpreter(model), inputSize)
        }
    }
}
