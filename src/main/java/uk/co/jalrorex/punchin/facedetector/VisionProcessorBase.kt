package uk.co.jalrorex.punchin.facedetector

import android.content.Context
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.atomic.AtomicBoolean
import uk.co.jalrorex.punchin.facedetector.views.GraphicOverlay
import uk.co.jalrorex.punchin.listeners.FaceDetectedListener

/**
 * Runs one detection at a time on camera frames and hands the results to the subclass on the
 * main thread, while the frame is still open.
 */
abstract class VisionProcessorBase<T>(context: Context) : VisionImageProcessor {

    private val mainExecutor = ContextCompat.getMainExecutor(context)

    // Set by stop(); a result that arrives later is dropped.
    @Volatile
    private var isShutdown = false

    // True while a frame is in work; frames arriving meanwhile are dropped, not queued.
    private val isBusy = AtomicBoolean(false)

    override fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        // The analyzer never closes the proxy itself, so every path here must, or CameraX stalls.
        if (isShutdown || !isBusy.compareAndSet(false, true)) {
            image.close()
            return
        }
        val task = try {
            detectInImage(InputImage.fromBitmap(image.toBitmap(), image.imageInfo.rotationDegrees))
        } catch (e: Exception) {
            image.close()
            isBusy.set(false)
            onFailure(e)
            return
        }
        task.addOnCompleteListener(mainExecutor) { result ->
            try {
                if (!isShutdown) {
                    if (result.isSuccessful) {
                        graphicOverlay.clear()
                        // onSuccess may build bitmaps from the proxy, so it runs before close().
                        onSuccess(result.result, graphicOverlay, image)
                        graphicOverlay.postInvalidate()
                    } else {
                        result.exception?.let { onFailure(it) }
                    }
                }
            } finally {
                image.close()
                isBusy.set(false)
            }
        }
    }

    override fun stop() {
        isShutdown = true
    }

    // Does nothing here; FaceDetectorProcessor overrides it to receive single-face results.
    override fun setDetectedListener(listener: FaceDetectedListener) {}

    protected abstract fun detectInImage(image: InputImage): Task<T>

    protected abstract fun onSuccess(results: T, graphicOverlay: GraphicOverlay, imageProxy: ImageProxy?)

    protected abstract fun onFailure(e: Exception)
}
