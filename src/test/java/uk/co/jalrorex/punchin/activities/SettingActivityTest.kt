/*
 * Checks SettingActivity's pass-code dialog and its saving of the chosen site and project. Site
 * lists are written to storage first, so the screen has its data without a server call. The submit
 * and field helpers work on the SweetAlertDialog the screen opens: they fill its CustomEditText
 * fields, press confirm and let the looper run before anything is checked.
 */
package uk.co.jalrorex.punchin.activities

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import cn.pedant.SweetAlert.SweetAlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.TestSupport
import uk.co.jalrorex.punchin.customview.CustomEditText
import uk.co.jalrorex.punchin.global.lockPassCode
import uk.co.jalrorex.punchin.global.lockState
import uk.co.jalrorex.punchin.global.paperRead
import uk.co.jalrorex.punchin.global.paperWrite
import uk.co.jalrorex.punchin.structures.AppSettingInfo
import uk.co.jalrorex.punchin.structures.ProjectInfo
import uk.co.jalrorex.punchin.structures.SiteInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @After
    fun tearDown() = TestSupport.tearDown()

    // Fills the dialog's fields (current, new, repeat; null leaves one as it is) and presses its confirm button.
    private fun SweetAlertDialog.submit(current: String?, new: String, repeat: String) {
        // Maps each field id to its text; a null entry leaves that field as it is.
        mapOf(R.id.current_access_code to current, R.id.new_access_code to new, R.id.repeat_access_code to repeat)
            .forEach { (id, text) -> text?.let { field(id).setText(it) } }
        // The confirm button's id comes from the SweetAlert library's own resources.
        findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
        // Advances the main looper by one second so the dialog's work finishes before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Each CustomEditText holds its real EditText under id_edit_text.
     */
    private fun SweetAlertDialog.field(id: Int) = findViewById<CustomEditText>(id).findViewById<EditText>(R.id.id_edit_text)

    @Test
    fun passCodeDialogRefusesBadCodesAndStoresGoodOnes() {
        // Sites are stored, so the screen makes no server call.
        paperWrite("PAPER_SITE_LIST", listOf(SiteInfo("s1", "Riverside Office")))
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        // Turning the lock on sets lockState and opens the dialog; with no code stored, the
        // current-code field is hidden.
        activity.findViewById<View>(R.id.enableLockView).performClick()
        val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(lockState)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.current_access_code).visibility)

        // Empty codes are refused with an error on the new-code field.
        dialog.submit(null, "", "")
        assertEquals(activity.getString(R.string.error_code_access), dialog.field(R.id.new_access_code).error.toString())
        dialog.submit(null, "123", "123")
        // Codes that do not match show a toast and leave the dialog open.
        dialog.submit(null, "1234", "1243")
        assertEquals(activity.getString(R.string.error_not_match_code_access), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals("", lockPassCode)

        // Matching four-digit codes are stored and the dialog closes.
        dialog.submit(null, "1234", "1234")
        assertEquals("1234", lockPassCode)
        assertFalse(dialog.isShowing)

        // With a code stored, the current one must be given first.
        activity.findViewById<View>(R.id.changePassCode).performClick()
        val change = ShadowDialog.getLatestDialog() as SweetAlertDialog
        assertEquals(View.VISIBLE, change.findViewById<View>(R.id.current_access_code).visibility)
        // A wrong current code leaves the dialog open and the old code in place.
        change.submit("4321", "5678", "5678")
        assertTrue(change.isShowing)
        assertEquals("1234", lockPassCode)

        change.submit("1234", "5678", "5678")
        assertEquals("5678", lockPassCode)
        assertFalse(change.isShowing)
    }

    @Test
    fun chosenSiteIsSavedWithAProjectOfItsOwnAndKeptWhenTheListIsRebuilt() {
        val office = SiteInfo.Location(51.5007, -0.1246)
        // The Annex lies 0.0003 degrees of latitude, about 33 m, north of this point, so both
        // sites are listed.
        paperWrite("PAPER_LOCATION", office)
        paperWrite("PAPER_SITE_LIST", listOf(
            SiteInfo("s1", "Riverside Office", office, listOf(ProjectInfo("pr1", "Reception"), ProjectInfo("pr2", "Maintenance"))),
            SiteInfo("s2", "Riverside Annex", SiteInfo.Location(51.501, -0.1246), listOf(ProjectInfo("pr3", "Annex Fit-out")))))
        // The stored setting selects site s1 with project pr2, Maintenance.
        paperWrite("PAPER_SETTING", AppSettingInfo("30", 1.2f, 100, "s1", "pr2"))
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        // Maintenance is not in the Annex's list: for a moment no project is selected, then the first is.
        activity.findViewById<Spinner>(R.id.site_sp).setSelection(1)
        // Lets the spinner's selection callbacks run.
        shadowOf(Looper.getMainLooper()).idle()

        // Reads the saved site and project ids back from PAPER_SETTING.
        val saved = { paperRead<AppSettingInfo>("PAPER_SETTING")!!.let { listOf(it.siteId, it.projectId) } }
        assertEquals(listOf("s2", "pr3"), saved())

        // Listing all sites rebuilds the spinner, which must select the chosen site again.
        activity.findViewById<View>(R.id.enableManualLocation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The rebuilt spinner keeps s2 and pr3, not the first site in the list.
        assertEquals(listOf("s2", "pr3"), saved())
    }
}
