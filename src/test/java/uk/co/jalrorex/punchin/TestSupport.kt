package uk.co.jalrorex.punchin

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.google.mlkit.common.sdkinternal.MlKitContext
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timesheet.TimeSheetServer
import uk.co.jalrorex.punchin.global.paperWrite
import uk.co.jalrorex.punchin.structures.ConfigInfo

/**
 * What the tests share: the host's part (permissions, ML Kit's init, the main looper) and the
 * stand-in time-sheet server.
 */
object TestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Grants every permission the merged manifest asks for, as the user and the installer would. */
    fun grantAllPermissions() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
    }

    /** Robolectric runs no library init providers, so the host initialises ML Kit itself. */
    fun initMlKit() {
        MlKitContext.initializeIfNeeded(app)
    }

    /** Runs the main looper, letting other threads post to it, until the condition holds. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    /** Like idleUntil, but lets the clock run, so Snackbars queued behind others show. */
    fun waitFor(condition: () -> Boolean) = idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /** Texts of the Snackbars (ChocoBar's stand-in) in the activity's content view. */
    fun Activity.snackbarTexts(): List<String> {
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v.id == com.google.android.material.R.id.snackbar_text) texts += (v as TextView).text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(findViewById(android.R.id.content))
        return texts
    }

    private var server: TimeSheetServer? = null
    private var port = 0

    /**
     * A stand-in server with fresh state, and the stored configuration pointing at it. It keeps one
     * port for the whole run, because RetrofitClientInstance reads the base address once per
     * process.
     */
    fun useServer(identifier: String = "operator", password: String = "punchin"): TimeSheetServer {
        server?.stop()
        val started = TimeSheetServer.start(port)
        port = started.port()
        server = started
        paperWrite("PAPER_CONFIG", ConfigInfo(started.baseUrl(), identifier, password))
        return started
    }

    /** The server goes away, as when the device has no connection; useServer brings it back. */
    fun stopServer() {
        server?.stop()
        server = null
    }

    /** Glide and FileProvider would keep the first test's application and data folder otherwise. */
    fun tearDown() {
        stopServer()
        Glide.tearDown()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
}
