/*
 * Runs MyCameraActivity on bitmaps fed through FakeCamera, with ML Kit face detection and the
 * TFLite embedding model, to check three things: only a registered face that blinks opens
 * RecognizedFaceActivity, register mode offers to add an unknown face, and the lens choice is
 * switched and remembered. setUp grants permissions, initialises ML Kit and installs FakeCamera
 * before any activity is built. tearDown shuts the camera down before the shared teardown. The
 * frames are drawn by face(), and register() builds a stored embedding from one of them the same
 * way the camera path does.
 */
package uk.co.jalrorex.punchin.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.camera.core.CameraSelector
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.TestSupport
import uk.co.jalrorex.punchin.camera.FakeCamera
import uk.co.jalrorex.punchin.facedetector.TF_OD_API_INPUT_SIZE
import uk.co.jalrorex.punchin.facedetector.TF_OD_API_MODEL_FILE
import uk.co.jalrorex.punchin.facedetector.tflite.SimilarityClassifier
import uk.co.jalrorex.punchin.facedetector.tflite.TFLiteObjectDetectionAPIModel
import uk.co.jalrorex.punchin.facedetector.utils.BitmapUtils
import uk.co.jalrorex.punchin.global.addFace
import uk.co.jalrorex.punchin.global.paperWrite
import uk.co.jalrorex.punchin.global.parseJsonObject
import uk.co.jalrorex.punchin.global.prefs
import uk.co.jalrorex.punchin.structures.UserInfo

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyCameraActivityTest {

    @Before
    fun setUp() {
        TestSupport.grantAllPermissions()
        TestSupport.initMlKit()
        // Installed before the activity starts so that the activity's camera binds to it.
        FakeCamera.install()
    }

    @After
    fun tearDown() {
        // The camera is shut down before the shared state is reset.
        FakeCamera.shutdown()
        TestSupport.tearDown()
    }

    @Test
    fun onlyARegisteredFaceThatBlinksOpensRecognizedFace() {
        // The stored user list ties id u1 to alice.
        paperWrite("PAPER_USER_LIST", listOf(UserInfo("u1", "alice")))
        // Only alice's embedding is registered.
        register("u1", face(ALICE))
        val activity = start().get()
        val btnAddFace = activity.findViewById<View>(R.id.btnAddFace)

        // Alice with her eyes always open never blinks, so she is not taken as live.
        show(face(ALICE), face(ALICE), face(ALICE))
        // Bob blinks but is not registered, so nothing opens.
        show(face(BOB), face(BOB, eyesOpen = false), face(BOB))
        assertNull(shadowOf(activity).nextStartedActivity)
        // Outside register mode the add-face button stays hidden even for an unknown face.
        assertEquals(View.INVISIBLE, btnAddFace.visibility)

        // Alice closes her eyes and opens them again, which together with her match opens the
        // recognised-face screen.
        show(face(ALICE), face(ALICE, eyesOpen = false), face(ALICE))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(RecognizedFaceActivity::class.java.name, next.component!!.className)
        // The started intent carries the recognition as JSON, and its id is alice's.
        assertEquals("u1", parseJsonObject(next, SimilarityClassifier.Recognition::class.java)!!.id)
    }

    @Test
    fun registerModeOffersToAddAnUnknownFace() {
        val activity = start(register = true).get()
        val btnAddFace = activity.findViewById<View>(R.id.btnAddFace)
        assertEquals(View.INVISIBLE, btnAddFace.visibility)

        // In register mode one frame of an unknown face is enough to show the button; no blink is
        // needed.
        FakeCamera.frame(face(BOB))

        assertEquals(View.VISIBLE, btnAddFace.visibility)
    }

    @Test
    fun lensToggleSwitchesTheCameraAndIsRemembered() {
        val first = start()
        // The front lens is the default when nothing is stored.
        assertEquals(CameraSelector.LENS_FACING_FRONT, lensFacing())

        first.get().findViewById<View>(R.id.toggleCamera).performClick()
        TestSupport.idleUntil { lensFacing() == CameraSelector.LENS_FACING_BACK }
        // The choice is saved as a string under PAPER_CAMERA_LENS_FACING; "1" is the value of
        // CameraSelector.LENS_FACING_BACK.
        assertEquals("1", prefs.getString("PAPER_CAMERA_LENS_FACING", null))

        // The first activity is fully destroyed so the second start has to read the saved lens.
        first.pause().stop().destroy()
        start()
        assertEquals(CameraSelector.LENS_FACING_BACK, lensFacing())
    }

    /**
     * Sets EXTRA_IS_REGISTER from the argument and waits until FakeCamera has an analysis use case
     * bound, so later frames have a receiver.
     */
    private fun start(register: Boolean = false): ActivityController<MyCameraActivity> {
        val intent = Intent(TestSupport.app, MyCameraActivity::class.java).putExtra("EXTRA_IS_REGISTER", register)
        return Robolectric.buildActivity(MyCameraActivity::class.java, intent).setup()
            .also { TestSupport.idleUntil { FakeCamera.analysis() != null } }
    }

    /**
     * Null until the activity has bound its analysis use case.
     */
    private fun lensFacing() = FakeCamera.analysis()?.camera?.cameraInfo?.lensFacing

    // Each run of frames is one face in view; a plain frame after it is the face leaving the view.
    private fun show(vararg frames: Bitmap) {
        frames.forEach { FakeCamera.frame(it) }
        // The blank frame is the same 240 x 320 size as the face frames.
        FakeCamera.frame(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
    }

    /**
     * Builds a registered embedding from a picture: detect its face, crop and align it with
     * BitmapUtils, run the TFLite model and store the embedding under the given id with addFace.
     */
    private fun register(userId: String, picture: Bitmap) {
        val options = FaceDetectorOptions.Builder().setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL).build()
        // single() fails the test unless exactly one face is found in the picture.
        val face = FaceDetection.getClient(options).process(InputImage.fromBitmap(picture, 0)).result.single()
        val crop = BitmapUtils.getBitmapForRecognition(picture, face)
        val classifier = TFLiteObjectDetectionAPIModel.create(TestSupport.app.assets, TF_OD_API_MODEL_FILE, TF_OD_API_INPUT_SIZE)
        addFace(userId, classifier.recognizeImage(crop.aligned, crop.raw).extra as FloatArray)
    }

    /** A face per contract §5: 240 x 320, white, a 160 x 200 ellipse, eyes as disks or thin bars. */
    private fun face(fill: Int, eyesOpen: Boolean = true) =
        Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            val canvas = Canvas(this)
            val paint = Paint().apply { color = fill }
            // Oval bounds 40..200 by 60..260 give the 160 x 200 ellipse.
            canvas.drawOval(40f, 60f, 200f, 260f, paint)
            paint.color = Color.BLACK
            for (fx in floatArrayOf(0.3f, 0.7f)) {
                // Eyes sit at x = 40 + 0.3 * 160 = 88 and x = 40 + 0.7 * 160 = 152, both at y = 60
                // + 0.4 * 200 = 140.
                val x = 40 + fx * 160
                val y = 60 + 0.4f * 200
                // An open eye is a disk of radius 12.8; a closed one is a bar 25.6 wide and 3
                // high.
                if (eyesOpen) canvas.drawCircle(x, y, 12.8f, paint)
                else canvas.drawRect(x - 12.8f, y - 1.5f, x + 12.8f, y + 1.5f, paint)
            }
        }

    companion object {
        /**
         * Two skin tones give two faces with different identities.
         */
        private val ALICE = Color.rgb(235, 200, 160)
        private val BOB = Color.rgb(150, 100, 60)
    }
}
