package uk.co.jalrorex.punchin.facedetector

import androidx.camera.core.ImageProxy
import uk.co.jalrorex.punchin.facedetector.views.GraphicOverlay
import uk.co.jalrorex.punchin.listeners.FaceDetectedListener

/** A frame processor for the camera analyzer. */
interface VisionImageProcessor {
    /** Takes ownership of [image]: it is closed once processed or dropped. */
    fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay)

    /** After this no frame is processed any more. */
    fun stop()

    fun setDetectedListener(listener: FaceDetectedListener)
}
