package uk.co.jalrorex.punchin.start

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View.MeasureSpec
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import timesheet.TimeSheetServer
import uk.co.jalrorex.punchin.TestSupport
import uk.co.jalrorex.punchin.activities.SplashActivity

/**
 * Starts the stand-in server and the app from its launcher activity under Robolectric, as on a
 * 1080 x 1920 phone, and saves the first screen it reaches as target/start-screen.png.
 */
fun main() {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    // Spinners select as on a device; by default Robolectric calls their listener at once, even with -1.
    System.setProperty("robolectric.useRealSpinnerSelection", "true")
    val result = JUnitCore().run(StartRun::class.java)
    result.failures.forEach { println(it.trace) }
    // Robolectric's main thread is no daemon; exec:java would wait for it for ever.
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

// Not named *Test, so surefire leaves it to main().
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartRun {

    @Test
    fun start() {
        val server = TimeSheetServer.start(TimeSheetServer.configuredPort())
        try {
            // As the user would at install; the library init providers don't run here.
            TestSupport.grantAllPermissions()
            TestSupport.initMlKit()
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

            val intent = shadowOf(TestSupport.app).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().visible().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            println("Showing: ${screen.name}")

            val decor = activity.window.decorView
            decor.measure(
                MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY)
            )
            decor.layout(0, 0, 1080, 1920)
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            decor.draw(android.graphics.Canvas(bitmap))
            val png = File("target/start-screen.png").absoluteFile
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $png")
            println("Time-sheet server: ${server.baseUrl()} (account operator / punchin)")
        } finally {
            server.stop()
        }
    }
}
