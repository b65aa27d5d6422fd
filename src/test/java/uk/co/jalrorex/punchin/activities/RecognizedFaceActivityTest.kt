/*
 * Opens RecognizedFaceActivity with the intent the camera screen sends after a match, and checks
 * the clock-in and clock-out it sends to the test server. The test server records time sheets,
 * their photos and tokens. The tests cover a clock-in followed by a clock-out across an expired
 * token, closing a sheet this device has no local entry for, and keeping a clock-in locally while
 * offline and uploading it when MainActivity next starts. call runs one API task, waits for its
 * listener and asserts success, and loginAndGetUsers uses it to log in and then load the user
 * list.
 */
package uk.co.jalrorex.punchin.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.TextView
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.TestSupport
import uk.co.jalrorex.punchin.TestSupport.snackbarTexts
import uk.co.jalrorex.punchin.TestSupport.waitFor
import uk.co.jalrorex.punchin.facedetector.tflite.SimilarityClassifier
import uk.co.jalrorex.punchin.global.gIdentificationMap
import uk.co.jalrorex.punchin.global.getUserListTask
import uk.co.jalrorex.punchin.global.loginTask
import uk.co.jalrorex.punchin.global.paperWrite
import uk.co.jalrorex.punchin.global.saveBitmapAndGetFileName
import uk.co.jalrorex.punchin.global.token
import uk.co.jalrorex.punchin.listeners.ApiCallListener
import uk.co.jalrorex.punchin.structures.AppSettingInfo

@RunWith(RobolectricTestRunner::class)
class RecognizedFaceActivityTest {

    @After
    fun tearDown() = TestSupport.tearDown()

    /**
     * Records isSuccess from onDone, idles until that is set, then fails the test if the call did
     * not succeed.
     */
    private fun call(task: (ApiCallListener) -> Unit) {
        var ok: Boolean? = null
        task(object : ApiCallListener {
            override fun onDone(isSuccess: Boolean, message: String, isPostRequest: Boolean) {
                ok = isSuccess
            }
        })
        TestSupport.idleUntil { ok != null }
        assertTrue(ok!!)
    }

    private fun loginAndGetUsers() {
        // Login runs before the user-list request, in this order.
        call { loginTask(TestSupport.app, it) }
        call { getUserListTask(TestSupport.app, it) }
    }

    /** The screen as MyCameraActivity opens it once alice's face is recognised. */
    private fun recognizeAlice(): RecognizedFaceActivity {
        val app = TestSupport.app
        // A plain 120 x 160 photo is saved to a file; the intent carries its file name and the
        // recognition JSON under EXTRA_JSON.
        val photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(235, 200, 160)) }
        val intent = Intent(app, RecognizedFaceActivity::class.java)
            .putExtra("EXTRA_JSON", Gson().toJson(SimilarityClassifier.Recognition(id = "u1", name = "alice", distance = 0.1f)))
            .putExtra("fileName", app.saveBitmapAndGetFileName(photo))
        return Robolectric.buildActivity(RecognizedFaceActivity::class.java, intent).setup().get()
    }

    /**
     * The time label's text, which starts with TIME IN or TIME OUT.
     */
    private fun RecognizedFaceActivity.time() = findViewById<TextView>(R.id.txtTime).text.toString()

    @Test
    fun clockInThenOutWithPhotosRenewingAnExpiredToken() {
        val server = TestSupport.useServer()
        // The saved setting names site s1 and project pr1, which the new sheet must carry.
        paperWrite("PAPER_SETTING", AppSettingInfo(siteId = "s1", projectId = "pr1"))
        loginAndGetUsers()

        assertTrue(recognizeAlice().time().startsWith("TIME IN"))
        // Waits for the clock-in photo, which is attached to the sheet after the sheet is created.
        TestSupport.idleUntil { server.timeSheets().singleOrNull()?.ClockinPhoto != null }
        val sheet = server.timeSheets().single()
        // An until of 0 marks the sheet as still open.
        assertEquals(listOf("u1", "s1", "pr1", 0L), listOf(sheet.user, sheet.site, sheet.project, sheet.until))
        assertTrue(sheet.from > 0)
        // The photo caption names the sheet's id.
        assertEquals("Clock in on time sheet ${sheet.id}", sheet.ClockinPhoto.caption)

        // The token runs out before the clock-out: the app logs in again and carries on.
        val oldToken = token
        // Tokens expire on the server, so the next request is refused until the app logs in again.
        server.expireTokens()
        assertTrue(recognizeAlice().time().startsWith("TIME OUT"))
        TestSupport.idleUntil { server.timeSheet(sheet.id).ClockoutPhoto != null }
        assertTrue(server.timeSheet(sheet.id).until >= sheet.from)
        // The clock-out closes the existing sheet and does not create another one.
        assertEquals(1, server.timeSheets().size)
        assertTrue(token.isNotEmpty())
        // A new token replaces the expired one.
        assertNotEquals(oldToken, token)
    }

    @Test
    fun openSheetThisDeviceHoldsNoEntryForIsClosed() {
        val server = TestSupport.useServer()
        loginAndGetUsers()
        recognizeAlice()
        TestSupport.idleUntil { server.timeSheets().singleOrNull()?.ClockinPhoto != null }
        val sheet = server.timeSheets().single()
        // As if alice had clocked in on another device: her open sheet is known, its entry is not.
        gIdentificationMap.clear()

        // The server still holds alice's open sheet, so she is clocked out even without a local
        // entry.
        assertTrue(recognizeAlice().time().startsWith("TIME OUT"))
        // Stops waiting on either a wrong second sheet or the clock-out photo, so the checks below
        // decide which one happened.
        TestSupport.idleUntil { server.timeSheets().size > 1 || server.timeSheet(sheet.id).ClockoutPhoto != null }
        assertEquals(1, server.timeSheets().size)
        // The original clock-in time is kept when the sheet is closed.
        assertEquals(sheet.from, server.timeSheet(sheet.id).from)
        assertTrue(server.timeSheet(sheet.id).until >= sheet.from)
    }

    @Test
    fun offlineClockInIsKeptLocallyAndUploadedAtNextStart() {
        TestSupport.useServer()
        loginAndGetUsers()
        // The server goes away after login, so the clock-in cannot reach it.
        TestSupport.stopServer()

        val activity = recognizeAlice()
        // The snackbar ends with "Saved in Local." when the clock-in is stored on the device.
        waitFor { activity.snackbarTexts().any { it.endsWith("Saved in Local.") } }
        val local = gIdentificationMap.values.single()
        // Local entries get an id beginning with LOCAL_ until they are uploaded.
        assertTrue(local.timeSheetId.startsWith("LOCAL_"))

        val server = TestSupport.useServer()
        // Starting MainActivity with the server back triggers the upload.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The local entry's id is replaced by the id of the sheet the server created.
        TestSupport.idleUntil { gIdentificationMap.values.single().timeSheetId == server.timeSheets().singleOrNull()?.id }
        val sheet = server.timeSheets().single()
        // The uploaded sheet keeps alice's id and the local clock-in time, and stays open.
        assertEquals(listOf("u1", local.from, 0L), listOf(sheet.user, sheet.from, sheet.until))
    }
}
