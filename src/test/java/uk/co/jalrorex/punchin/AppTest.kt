/*
 * Checks that faces, clock-in records, the lock flag and the pass code written through the storage
 * helpers come back after a restart. The test writes them, empties the two in-memory maps, then
 * attaches and starts a new App on the same base context and expects the maps and lock values to
 * be restored.
 */
package uk.co.jalrorex.punchin

import android.content.Context
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import uk.co.jalrorex.punchin.global.addFace
import uk.co.jalrorex.punchin.global.gIdentificationMap
import uk.co.jalrorex.punchin.global.gRegisteredMap
import uk.co.jalrorex.punchin.global.lockPassCode
import uk.co.jalrorex.punchin.global.lockState
import uk.co.jalrorex.punchin.global.setIdentification
import uk.co.jalrorex.punchin.global.setPassCode
import uk.co.jalrorex.punchin.structures.IdentificationInfo

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @After
    fun tearDown() = TestSupport.tearDown()

    @Test
    fun restartRestoresFacesRecordsAndLock() {
        // The two embeddings for u1 are expected back in this order, at index 0 and 1; addFace
        // appends rather than replaces.
        addFace("u1", floatArrayOf(0.1f, 0.2f))
        addFace("u1", floatArrayOf(0.3f, 0.4f))
        addFace("u2", floatArrayOf(0.5f, 0.6f))
        // No user list is stored in this test, so storeIdentification writes the map and then
        // returns before looking at any user.
        setIdentification(IdentificationInfo(timeSheetId = "LOCAL_1", from = 1000L, userId = "u1", userName = "alice", site = "s1"))
        lockState = true
        setPassCode("1234")

        // A new process: empty globals, a new App on the same device storage.
        gRegisteredMap = HashMap()
        gIdentificationMap = HashMap()
        App().apply {
            // attach is not public, so reflection hands the new App the test application's base
            // context before onCreate runs.
            ReflectionHelpers.callInstanceMethod<Any>(this, "attach", ClassParameter.from(Context::class.java, TestSupport.app.baseContext))
        }.onCreate()

        assertEquals(setOf("u1", "u2"), gRegisteredMap.keys)
        // A delta of 0 means the floats must survive the JSON round trip exactly.
        assertArrayEquals(floatArrayOf(0.1f, 0.2f), gRegisteredMap["u1"]!![0], 0f)
        assertArrayEquals(floatArrayOf(0.3f, 0.4f), gRegisteredMap["u1"]!![1], 0f)
        assertArrayEquals(floatArrayOf(0.5f, 0.6f), gRegisteredMap["u2"]!!.single(), 0f)
        val info = gIdentificationMap["LOCAL_1"]!!
        assertEquals(listOf(1000L, "u1", "alice", "s1"), listOf(info.from, info.userId, info.userName, info.site))
        assertTrue(lockState)
        assertEquals("1234", lockPassCode)
    }
}
