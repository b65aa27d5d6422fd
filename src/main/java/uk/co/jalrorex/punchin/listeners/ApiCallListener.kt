package uk.co.jalrorex.punchin.listeners

/**
 * Result of a server call, always delivered on the main thread. isPostRequest is true for a
 * clock-in (POST /time-sheets).
 */
interface ApiCallListener {
    fun onDone(isSuccess: Boolean, message: String, isPostRequest: Boolean)
}
