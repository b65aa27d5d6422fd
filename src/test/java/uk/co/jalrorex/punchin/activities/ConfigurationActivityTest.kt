/*
 * Drives ConfigurationActivity in two ways: fetching users from the test server into
 * PAPER_USER_LIST, and filling the three connection fields from a scanned code. The scan is faked
 * by answering the activity's own result request with a Scan.RESULT extra, so no scanner runs.
 */
package uk.co.jalrorex.punchin.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.zxing.client.android.Intents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.TestSupport
import uk.co.jalrorex.punchin.TestSupport.snackbarTexts
import uk.co.jalrorex.punchin.global.paperRead
import uk.co.jalrorex.punchin.global.prefs
import uk.co.jalrorex.punchin.structures.UserInfo

@RunWith(RobolectricTestRunner::class)
class ConfigurationActivityTest {

    @After
    fun tearDown() = TestSupport.tearDown()

    @Test
    fun getUsersStoresTheServersUsers() {
        TestSupport.useServer()
        val activity = Robolectric.buildActivity(ConfigurationActivity::class.java).setup().get()

        activity.findViewById<android.view.View>(uk.co.jalrorex.punchin.R.id.btnGetUsers).performClick()
        // The answer arrives asynchronously, so the main looper is idled until the key has been
        // written.
        TestSupport.idleUntil { prefs.getString("PAPER_USER_LIST", null) != null }

        val users = paperRead<List<UserInfo>>("PAPER_USER_LIST")!!
        assertEquals(listOf("alice", "bob", "carol"), users.map { it.username })
        // Picture urls are stored relative, as the server sent them.
        assertEquals("/uploads/alice.png", users[0].picture[0].url)
    }

    @Test
    fun scannedCodeFillsTheFieldsAndAnyOtherCodeIsRefused() {
        val activity = Robolectric.buildActivity(ConfigurationActivity::class.java).setup().get()
        fun scan(contents: String) {
            activity.findViewById<View>(R.id.btnScan).performClick()
            // The button starts an activity for a result; that request is taken and answered as
            // though the scanner had returned contents.
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, contents))
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun fields() = listOf(R.id.editServerUrl, R.id.editIdentifier, R.id.editPassword).map { activity.findViewById<EditText>(it).text.toString() }

        scan("""{"baseUrl": "https://timesheet.example/", "identifier": "operator", "password": "punchin"}""")
        assertEquals(listOf("https://timesheet.example/", "operator", "punchin"), fields())

        // A plain url is not accepted, so the fields keep the values from the first scan.
        scan("https://example.com/menu")
        assertEquals(listOf("https://timesheet.example/", "operator", "punchin"), fields())
        // JSON that lacks identifier and password must be refused as well.
        scan("""{"baseUrl": "https://other.example/"}""")
        // The refusal replaces the one above, so it shows once that one's exit has run.
        TestSupport.waitFor { activity.snackbarTexts().isNotEmpty() }
        // distinct lets the same refusal appear more than once while Snackbars replace each other;
        // no other text may appear.
        assertEquals(listOf("Invalid QR code"), activity.snackbarTexts().distinct())
    }
}
