/*
 * Drives MainActivity under Robolectric against the test server that TestSupport.useServer starts,
 * and checks four things: the operator name or the server's refusal after login, which location
 * fixes reach the settings screen, the prompt to turn location on, and the clearing of registered
 * faces. The location tests go through startMain, which sets up the activity's own LocationManager
 * before setup() so the first location request already sees that state. settingsLatitude then
 * presses Settings and reads the global currentLocation, so each location test checks the value
 * the click handed on. TestSupport.tearDown runs after every test.
 */
package uk.co.jalrorex.punchin.activities

import android.app.AlertDialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.TestSupport
import uk.co.jalrorex.punchin.TestSupport.snackbarTexts
import uk.co.jalrorex.punchin.TestSupport.waitFor
import uk.co.jalrorex.punchin.global.addFace
import uk.co.jalrorex.punchin.global.currentLocation
import uk.co.jalrorex.punchin.global.gRegisteredMap
import uk.co.jalrorex.punchin.global.prefs
import uk.co.jalrorex.punchin.global.token

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun tearDown() = TestSupport.tearDown()

    @Test
    fun loginAtStartShowsOperatorName() {
        TestSupport.useServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // idleUntil keeps running the main looper until the login reply has put the server's
        // operator name in the name field.
        TestSupport.idleUntil { activity.findViewById<TextView>(R.id.txtUserName).text == "Front Desk" }
    }

    @Test
    fun wrongPasswordShowsServersRefusal() {
        // With a wrong password the server refuses the login, and its own message shows as a
        // snackbar while the name field stays empty.
        TestSupport.useServer(password = "wrong")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { "Invalid identifier or password" in activity.snackbarTexts() }
        assertEquals("", activity.findViewById<TextView>(R.id.txtUserName).text.toString())
    }

    /**
     * Set by startMain; later steps use it to push live fixes or switch providers after the
     * activity has started.
     */
    private lateinit var locationManager: LocationManager

    /** MainActivity after its login, with location set up on its own LocationManager first. */
    private fun startMain(location: LocationManager.() -> Unit): ActivityController<MainActivity> {
        TestSupport.useServer()
        TestSupport.grantAllPermissions()
        // The activity is built without setup() so its LocationManager can be prepared before the
        // lifecycle runs and asks for location.
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // Robolectric keeps location state per Context; the fused client reads the activity's.
        locationManager = controller.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Applies the test's own setup block, for example a cached fix or disabled providers.
        locationManager.location()
        controller.setup()
        // A non-empty user name means login has finished, so every location test starts from a
        // logged-in main screen.
        TestSupport.idleUntil { controller.get().findViewById<TextView>(R.id.txtUserName).text.isNotEmpty() }
        return controller
    }

    /**
     * A GPS fix at the given latitude and accuracy in metres, with a fixed longitude; time and
     * elapsedRealtimeNanos are set to now so the fix is current.
     */
    private fun fix(lat: Double, accuracy: Float) = Location(GPS_PROVIDER).apply {
        latitude = lat
        longitude = -0.1246
        this.accuracy = accuracy
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /** The latitude the Settings button hands to the settings screen. */
    private fun settingsLatitude(activity: MainActivity): Double {
        activity.findViewById<View>(R.id.btnSettings).performClick()
        // Stays 0.0 while no fix has been accepted, which poorFixIsSkippedForTheNextGoodUpdate
        // relies on.
        return currentLocation.lat
    }

    /**
     * The spinner's entries as strings, in adapter order, for comparing with expected site names.
     */
    private fun Spinner.items() = (0 until adapter.count).map { adapter.getItem(it).toString() }

    @Test
    fun lastGoodFixReachesSettingsSiteList() {
        // A 12 m accurate cached fix is taken at once, before any live update.
        val main = startMain { shadowOf(this).setLastKnownLocation(GPS_PROVIDER, fix(51.5007, 12f)) }.get()
        assertEquals(51.5007, settingsLatitude(main), 1e-9)

        // No stored sites: the settings screen fetches them and keeps those within 100 m.
        val intent = shadowOf(main).nextStartedActivity
        // The Settings button must have opened SettingActivity.
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        // The settings screen is built from the very intent MainActivity started, so it gets the
        // same extras.
        val settings = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        val sites = settings.findViewById<Spinner>(R.id.site_sp)
        // Waits until the fetched site list has filled the spinner.
        TestSupport.idleUntil { sites.adapter != null && sites.adapter.count > 0 }
        // Southbank Depot is left out here because it lies outside the 100 m range.
        assertEquals(listOf("Riverside Office", "Riverside Annex"), sites.items())

        // Manual location lists every site, so Southbank Depot is added after the two nearby ones.
        settings.findViewById<View>(R.id.enableManualLocation).performClick()
        assertEquals(listOf("Riverside Office", "Riverside Annex", "Southbank Depot"), sites.items())
    }

    @Test
    fun poorFixIsSkippedForTheNextGoodUpdate() {
        val main = startMain {}.get()
        // A 120 m accurate live fix counts as poor; three seconds of looper time pass and the
        // latitude is still unset.
        shadowOf(locationManager).simulateLocation(fix(51.5107, 120f))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(0.0, settingsLatitude(main), 0.0)

        // A 20 m fix is good enough and is taken as soon as the looper runs.
        shadowOf(locationManager).simulateLocation(fix(51.5007, 20f))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(51.5007, settingsLatitude(main), 1e-9)
    }

    @Test
    fun poorCachedFixStillAsksForLiveUpdates() {
        // A 200 m cached fix is not taken, but live updates are still requested, so the later 15 m
        // fix arrives and wins.
        val main = startMain { shadowOf(this).setLastKnownLocation(GPS_PROVIDER, fix(51.5107, 200f)) }.get()
        shadowOf(locationManager).simulateLocation(fix(51.5007, 15f))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(51.5007, settingsLatitude(main), 1e-9)
    }

    @Test
    fun everyProviderOffAsksToEnableLocationThenRetries() {
        // Both providers are off before the activity starts, which must raise the enable-location
        // dialog.
        val controller = startMain {
            shadowOf(this).setProviderEnabled(GPS_PROVIDER, false)
            shadowOf(this).setProviderEnabled(NETWORK_PROVIDER, false)
        }
        val main = controller.get()
        // The newest dialog is the SweetAlertDialog that asks for location.
        val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
        assertEquals(main.getString(R.string.enable_location_permission), dialog.titleText)
        // Confirming opens the system's location source settings.
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).nextStartedActivity.action)

        // The user turns GPS on in the system settings and comes back.
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, fix(51.5007, 5f))
        // Pausing and resuming stands in for coming back from the settings screen; the retry then
        // reads the 5 m cached GPS fix.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(51.5007, settingsLatitude(main), 1e-9)
    }

    @Test
    fun clearFacesForgetsEveryRegisteredFace() {
        TestSupport.useServer()
        // A face is stored before launch so the clear action has something to remove.
        addFace("u1", floatArrayOf(0.1f, 0.2f))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A non-empty token shows that login has finished.
        TestSupport.idleUntil { token.isNotEmpty() }

        activity.findViewById<View>(R.id.btnClearFaces).performClick()
        // Confirms the clear-faces question with the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets queued main-looper work run before the checks.
        TestSupport.idleUntil { true }

        assertTrue(gRegisteredMap.isEmpty())
        // Both the in-memory map and the stored PAPER_REGISTERED_MAP entry must be gone.
        assertFalse(prefs.contains("PAPER_REGISTERED_MAP"))
    }
}
