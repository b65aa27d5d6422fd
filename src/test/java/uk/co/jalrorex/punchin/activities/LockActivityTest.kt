/*
 * Checks that LockActivity opens SettingActivity and finishes only once the code stored with
 * setPassCode is typed and confirmed, and that it stays open after a wrong code.
 */
package uk.co.jalrorex.punchin.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.TestSupport
import uk.co.jalrorex.punchin.global.setPassCode

@RunWith(RobolectricTestRunner::class)
class LockActivityTest {

    @After
    fun tearDown() = TestSupport.tearDown()

    // Keys in keypad order: 1-9, delete, 0, done.
    private fun LockActivity.type(keys: String) {
        val pad = findViewById<RecyclerView>(R.id.pin_lock_view)
        for (c in keys) {
            // Maps a key to its adapter position: '1' to '9' become 0 to 8 (for example '5' - '1'
            // = 4), '0' becomes 10 and 'D' (done) becomes 11; delete at 9 is never typed.
            val pos = if (c == '0') 10 else if (c == 'D') 11 else c - '1'
            val item = pad.findViewHolderForAdapterPosition(pos)!!.itemView
            (item.findViewById<View>(R.id.button) ?: item.findViewById(R.id.buttonImage)).performClick()
        }
    }

    @Test
    fun rightPinOpensSettingsWrongPinStays() {
        setPassCode("2580")
        val activity = Robolectric.buildActivity(LockActivity::class.java).setup().get()

        // One wrong last digit, then done: nothing is started and the activity is not finishing.
        activity.type("2581D")
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)

        // The same activity then accepts the right code, so a wrong attempt does not block later
        // ones.
        activity.type("2580D")
        assertTrue(activity.isFinishing)
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
