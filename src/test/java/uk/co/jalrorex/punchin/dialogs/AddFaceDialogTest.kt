/*
 * Shows AddFaceDialog over LockActivity with a recognition that carries an embedding and a crop,
 * and checks name handling. An empty name gets an error, and an unknown name stores nothing and
 * keeps the dialog open. A known name, matched here despite spaces and case, stores the embedding
 * under that user's id in memory and in prefs, then closes the dialog.
 */
package uk.co.jalrorex.punchin.dialogs

import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.TestSupport
import uk.co.jalrorex.punchin.activities.LockActivity
import uk.co.jalrorex.punchin.facedetector.tflite.SimilarityClassifier
import uk.co.jalrorex.punchin.global.gRegisteredMap
import uk.co.jalrorex.punchin.global.paperWrite
import uk.co.jalrorex.punchin.global.prefs
import uk.co.jalrorex.punchin.structures.UserInfo

@RunWith(RobolectricTestRunner::class)
class AddFaceDialogTest {

    @After
    fun tearDown() = TestSupport.tearDown()

    @Test
    fun addsTheFaceOnlyUnderAKnownUsersId() {
        // The stored user list holds u1 alice and u2 bob, against which typed names are matched.
        paperWrite("PAPER_USER_LIST", listOf(UserInfo("u1", "alice"), UserInfo("u2", "bob")))
        // Any of the app's screens can host the dialog; the lock screen needs nothing else.
        val activity = Robolectric.buildActivity(LockActivity::class.java).setup().get()
        val embedding = floatArrayOf(0.1f, 0.2f, 0.3f)
        // The embedding goes in extra and a 112 x 112 crop is attached.
        val recognition = SimilarityClassifier.Recognition(extra = embedding)
            .apply { crop = Bitmap.createBitmap(112, 112, Bitmap.Config.ARGB_8888) }
        val dialog = AddFaceDialog(activity, recognition).apply { show() }
        val name = dialog.findViewById<EditText>(R.id.editName)
        val ok = dialog.findViewById<View>(R.id.btnOK)

        // Pressing OK with no name puts the please-input-name error on the field.
        ok.performClick()
        assertEquals(activity.getString(R.string.please_input_name), name.error.toString())

        // carol is not in the user list, so nothing is stored and the dialog stays open.
        name.setText("carol")
        ok.performClick()
        assertTrue(gRegisteredMap.isEmpty())
        assertFalse(prefs.contains("PAPER_REGISTERED_MAP"))
        assertTrue(dialog.isShowing)

        // " Bob " still matches bob, despite the spaces and the capital letter, and resolves to id
        // u2.
        name.setText(" Bob ")
        ok.performClick()
        assertEquals(setOf("u2"), gRegisteredMap.keys)
        // The stored embedding equals the one passed in, with zero tolerance.
        assertArrayEquals(embedding, gRegisteredMap["u2"]!!.single(), 0f)
        assertTrue(prefs.contains("PAPER_REGISTERED_MAP"))
        assertFalse(dialog.isShowing)
    }
}
