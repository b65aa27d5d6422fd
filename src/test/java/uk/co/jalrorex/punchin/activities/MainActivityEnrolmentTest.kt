/*
 * Checks how MainActivity's login enrols faces from the stored users' pictures. With the test
 * server, every user is registered and the camera opens in identify mode. A picture that fails to
 * load is skipped and is not retried on restart. A picture with no face registers nobody and shows
 * a message. Native graphics mode gives real bitmap pixels for face detection, and each test first
 * grants permissions and initialises ML Kit.
 */
package uk.co.jalrorex.punchin.activities

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.TestSupport
import uk.co.jalrorex.punchin.global.gRegisteredMap
import uk.co.jalrorex.punchin.global.getUserListTask
import uk.co.jalrorex.punchin.global.paperWrite
import uk.co.jalrorex.punchin.listeners.ApiCallListener
import uk.co.jalrorex.punchin.models.AuthModel
import uk.co.jalrorex.punchin.structures.AppSettingInfo
import uk.co.jalrorex.punchin.structures.ConfigInfo
import uk.co.jalrorex.punchin.structures.UserInfo
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityEnrolmentTest {

    @Before
    fun setUp() {
        TestSupport.grantAllPermissions()
        TestSupport.initMlKit()
    }

    @After
    fun tearDown() = TestSupport.tearDown()

    @Test
    fun loginEnrolsEveryUsersFaceAndOpensIdentification() {
        TestSupport.useServer()
        var synced = false
        // The user list is fetched first through getUserListTask, and the test waits for its
        // success callback before it builds the activity.
        getUserListTask(TestSupport.app, object : ApiCallListener {
            override fun onDone(isSuccess: Boolean, message: String, isPostRequest: Boolean) { synced = isSuccess }
        })
        TestSupport.idleUntil { synced }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.btnLogin).performClick()
        // Enrolment loads every picture and runs face detection on it, so the wait allows up to 30
        // seconds for the next activity.
        TestSupport.idleUntil(30_000) { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(setOf("u1", "u2", "u3"), gRegisteredMap.keys)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MyCameraActivity::class.java.name, next.component!!.className)
        // The default of true makes the assertion fail if the extra is missing.
        assertFalse(next.getBooleanExtra("EXTRA_IS_REGISTER", true))
    }

    @Test
    fun pictureThatFailsToLoadIsSkipped() {
        TestSupport.useServer()
        // u9's picture is the one expected to fail, since only u1 and u3 are asserted to receive
        // faces.
        paperWrite("PAPER_USER_LIST", listOf(
            UserInfo("u1", "alice", listOf(UserInfo.PictureInfo("p1", "/uploads/alice.png"))),
            UserInfo("u9", "dave", listOf(UserInfo.PictureInfo("p9", "/uploads/dave.png"))),
            UserInfo("u3", "carol", listOf(UserInfo.PictureInfo("p3", "/uploads/carol.png")))))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()

        activity.findViewById<View>(R.id.btnLogin).performClick()
        TestSupport.idleUntil(30_000) { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(setOf("u1", "u3"), gRegisteredMap.keys)
        // The failed load ended there: a new start does not run it again and open the camera.
        shadowOf(activity).nextStartedActivity
        controller.pause().stop().restart().resume()
        // The test waits a fixed three seconds, because it checks that nothing happens.
        val end = System.currentTimeMillis() + 3_000
        TestSupport.idleUntil { System.currentTimeMillis() > end }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun plainPictureRegistersNothing() {
        // An all-white bitmap holds no face, and PNG serves it without loss.
        val plain = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val png = ByteArrayOutputStream().also { plain.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 lets the system pick a free port; every path answers with the same PNG, so any
        // picture url resolves to it.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
            start()
        }
        try {
            paperWrite("PAPER_CONFIG", ConfigInfo("http://127.0.0.1:${server.address.port}/", "operator", "punchin"))
            // Logged in and set up already, so that no other message shows.
            paperWrite("PAPER_AUTH", AuthModel("jwt"))
            paperWrite("PAPER_SETTING", AppSettingInfo(siteId = "s1"))
            paperWrite("PAPER_USER_LIST", listOf(UserInfo("u9", "dave", listOf(UserInfo.PictureInfo("p9", "/uploads/plain.png")))))
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

            activity.findViewById<View>(R.id.btnLogin).performClick()
            // When no picture yields a face, login ends with this message instead of starting an
            // activity.
            TestSupport.idleUntil(30_000) { "There is no detected face for users." in texts(activity.window.decorView) }

            assertEquals(emptySet<String>(), gRegisteredMap.keys)
            assertNull(shadowOf(activity).nextStartedActivity)
        } finally {
            server.stop(0)
        }
    }

    /**
     * Collects the texts of every TextView under view, depth first.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())
}
