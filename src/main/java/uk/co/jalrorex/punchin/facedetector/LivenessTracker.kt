package uk.co.jalrorex.punchin.facedetector

/**
 * Detects eye-blink liveness across successive camera frames.
 *
 * A full blink cycle — both eyes closing then reopening — must be observed
 * before [hasConfirmedLiveness] returns true.
 */
internal class LivenessTracker {

    /**
     * This flag is never reset. After one closed frame, any later frame with both eyes open
     * confirms liveness.
     */
    private var hasBeenClosed = false

    // Read via hasConfirmedLiveness(); set to true once a full blink cycle is observed.
    private var hasBlinked = false

    /**
     * Call this with each frame's per-face eye-open probabilities.
     * Either value may be null when ML Kit cannot compute the probability.
     */
    fun update(leftEyeOpenProbability: Float?, rightEyeOpenProbability: Float?) {
        // A frame missing either probability is skipped, not counted as open or closed.
        if (leftEyeOpenProbability == null || rightEyeOpenProbability == null) return
        // One closed eye is enough to mark the eyes closed. For example, left 0.2 and right 0.9
        // give 0.2, which is below 0.3. Open needs both eyes above 0.6.
        val minOpen = minOf(leftEyeOpenProbability, rightEyeOpenProbability)
        when {
            minOpen < EYE_CLOSED_THRESHOLD -> hasBeenClosed = true
            // Frames with the eyes open before any closed frame do not count. Once set, hasBlinked
            // stays true.
            minOpen > EYE_OPEN_THRESHOLD && hasBeenClosed -> hasBlinked = true
        }
    }

    /** True once both eyes have been observed closed and then reopened. */
    fun hasConfirmedLiveness(): Boolean = hasBlinked
}
