package uk.co.jalrorex.punchin.activities

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uk.co.jalrorex.punchin.TestSupport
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
        TestSupport.idleUntil { prefs.getString("PAPER_USER_LIST", null) != null }

        val users = paperRead<List<UserInfo>>("PAPER_USER_LIST")!!
        assertEquals(listOf("alice", "bob", "carol"), users.map { it.username })
        assertEquals("/uploads/alice.png", users[0].picture[0].url)
    }
}
