package uk.co.jalrorex.punchin.activities

import android.app.AlertDialog
import android.view.View
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.TestSupport
import uk.co.jalrorex.punchin.global.addFace
import uk.co.jalrorex.punchin.global.gRegisteredMap
import uk.co.jalrorex.punchin.global.prefs
import uk.co.jalrorex.punchin.global.token

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun tearDown() = TestSupport.tearDown()

    @Test
    fun clearFacesForgetsEveryRegisteredFace() {
        TestSupport.useServer()
        addFace("u1", floatArrayOf(0.1f, 0.2f))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.idleUntil { token.isNotEmpty() }

        activity.findViewById<View>(R.id.btnClearFaces).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.idleUntil { true }

        assertTrue(gRegisteredMap.isEmpty())
        assertFalse(prefs.contains("PAPER_REGISTERED_MAP"))
    }
}
