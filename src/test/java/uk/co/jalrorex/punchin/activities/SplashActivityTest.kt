/*
 * Checks that SplashActivity, when no configuration is stored, opens ConfigurationActivity and
 * starts MainService. This happens both when permissions are granted from the start and when they
 * are granted through the permission request result.
 */
package uk.co.jalrorex.punchin.activities

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.jalrorex.punchin.TestSupport
import uk.co.jalrorex.punchin.services.MainService
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun withoutConfigurationOpensConfigurationAndStartsService() {
        TestSupport.grantAllPermissions()
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Moves the main looper clock on two seconds so delayed work can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ConfigurationActivity::class.java.name, next.component!!.className)
        // The configuration screen is told it was opened from the splash with
        // EXTRA_IS_FROM_DISPATCH.
        assertTrue(next.getBooleanExtra("EXTRA_IS_FROM_DISPATCH", false))
        assertEquals(MainService::class.java.name, shadowOf(TestSupport.app).nextStartedService.component!!.className)
    }

    @Test
    fun grantingTheRequestedPermissionsStartsService() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Without granted permissions the activity asks for them; this is the request it made.
        val asked = shadowOf(activity).lastRequestedPermission
        // An all-zero result array means every permission was granted, since PERMISSION_GRANTED is
        // 0.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))

        assertEquals(ConfigurationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(MainService::class.java.name, shadowOf(TestSupport.app).nextStartedService.component!!.className)
    }
}
