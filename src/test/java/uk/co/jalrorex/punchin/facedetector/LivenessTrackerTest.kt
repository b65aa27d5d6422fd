package uk.co.jalrorex.punchin.facedetector

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LivenessTrackerTest {

    private fun LivenessTracker.feed(vararg frames: Pair<Float?, Float?>) = apply {
        for ((left, right) in frames) update(left, right)
    }

    @Test
    fun closedThenOpenConfirmsButOpenFirstDoesNot() {
        assertFalse(LivenessTracker().feed(0.9f to 0.9f).hasConfirmedLiveness())
        // One closed eye counts as closed; once confirmed, it stays confirmed.
        assertTrue(LivenessTracker().feed(0.9f to 0.9f, 0.9f to 0.1f, 0.9f to 0.9f, 0.1f to 0.1f).hasConfirmedLiveness())
    }

    @Test
    fun missingAndInBetweenValuesChangeNothing() {
        // A frame missing a probability is neither closed nor open.
        assertFalse(LivenessTracker().feed(null to 0.1f, 0.9f to 0.9f).hasConfirmedLiveness())
        assertFalse(LivenessTracker().feed(0.1f to 0.1f, 0.9f to null).hasConfirmedLiveness())
        // Between the thresholds: 0.5 is neither closed nor open, and open needs both eyes.
        assertFalse(LivenessTracker().feed(0.5f to 0.5f, 0.9f to 0.9f).hasConfirmedLiveness())
        assertFalse(LivenessTracker().feed(0.1f to 0.1f, 0.5f to 0.5f, 0.9f to 0.5f).hasConfirmedLiveness())
    }
}
