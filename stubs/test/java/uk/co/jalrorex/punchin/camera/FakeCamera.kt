// Stand-in for the device's cameras, for tests under Robolectric (not app code): Robolectric's camera
// shadows hold no camera and give no frames. It registers a back and a front camera before CameraX
// starts, and hands pictures to the app's own analyzer as frames through CameraX's analysis pipeline.
package uk.co.jalrorex.punchin.camera

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics as CC
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.lifecycle.LifecycleCamera
import androidx.camera.lifecycle.ProcessCameraProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

object FakeCamera {

    /** Call before CameraX first starts in the test: back "0" (sensor 90) and front "1" (sensor 270). */
    fun install() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
        for ((id, facing, orientation) in listOf(Triple("0", CC.LENS_FACING_BACK, 90), Triple("1", CC.LENS_FACING_FRONT, 270))) {
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).apply {
                set(CC.LENS_FACING, facing)
                set(CC.SENSOR_ORIENTATION, orientation)
                set(CC.INFO_SUPPORTED_HARDWARE_LEVEL, CC.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
                // 0x21 is JPEG's internal format; ImageFormat.JPEG itself is refused here.
                set(CC.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(ImageFormat.PRIVATE, Size(320, 240))
                    .addOutputSize(ImageFormat.YUV_420_888, Size(640, 480))
                    .addOutputSize(0x21, Size(640, 480)).build())
            }
            shadowOf(manager).addCamera(id, characteristics)
        }
    }

    /** The ImageAnalysis bound to an active camera (its lifecycle started), or null. */
    fun analysis(): ImageAnalysis? {
        // Not waited for: CameraX may still be starting.
        val future = ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication())
        if (!future.isDone) return null
        val repository = field(field(future.get(), "lifecycleCameraProvider"), "lifecycleCameraRepository")
        @Suppress("UNCHECKED_CAST")
        val cameras = repository.javaClass.getDeclaredMethod("getLifecycleCameras")
            .apply { isAccessible = true }.invoke(repository) as Collection<LifecycleCamera>
        return cameras.filter { it.isActive }.flatMap { it.useCases }.filterIsInstance<ImageAnalysis>().firstOrNull()
    }

    /** Hands an upright picture to the bound analyzer as one frame, then runs the main looper. */
    fun frame(picture: Bitmap) {
        val analyzer = field(checkNotNull(analysis()) { "no active ImageAnalysis" }, "mImageAnalysisAbstractAnalyzer")
        // Turned back by the rotation CameraX will report, which then brings it upright again.
        val rotation = field(analyzer, "mRelativeRotation") as Int
        val sensor = Bitmap.createBitmap(
            picture, 0, 0, picture.width, picture.height, Matrix().apply { postRotate(-rotation.toFloat()) }, false
        )
        val png = ByteArrayOutputStream().also { sensor.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        (analyzer as ImageReaderProxy.OnImageAvailableListener).onImageAvailable(OneFrame(Frame(png, sensor.width, sensor.height)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun shutdown() {
        ProcessCameraProvider.shutdown().get(10, TimeUnit.SECONDS)
    }

    private fun field(owner: Any, name: String): Any {
        var type: Class<*>? = owner.javaClass
        while (type != null) {
            type.declaredFields.firstOrNull { it.name == name }?.let { return it.apply { isAccessible = true }.get(owner)!! }
            type = type.superclass
        }
        throw NoSuchFieldException(name)
    }

    /** A JPEG-format frame whose plane holds the picture's PNG bytes; CameraX's toBitmap() decodes both. */
    private class Frame(private val png: ByteArray, private val w: Int, private val h: Int) : ImageProxy {
        private var crop = Rect(0, 0, w, h)
        private val info = ImmutableImageInfo.create(TagBundle.emptyBundle(), System.nanoTime(), 0, Matrix(), 0)
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, w, h) }
        override fun getFormat() = ImageFormat.JPEG
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(png)
        })
        override fun getImageInfo() = info
        override fun getImage() = null
    }

    private class OneFrame(private var frame: Frame?) : ImageReaderProxy {
        override fun acquireLatestImage(): ImageProxy? = frame.also { frame = null }
        override fun acquireNextImage() = acquireLatestImage()
        override fun close() {}
        override fun getHeight() = 0
        override fun getWidth() = 0
        override fun getImageFormat() = ImageFormat.JPEG
        override fun getMaxImages() = 1
        override fun getSurface() = null
        override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {}
        override fun clearOnImageAvailableListener() {}
    }
}
