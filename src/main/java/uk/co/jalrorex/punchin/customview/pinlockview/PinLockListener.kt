package uk.co.jalrorex.punchin.customview.pinlockview

/**
 * Told by CustomPinLockView when the done key is pressed.
 */
interface PinLockListener {
    fun onComplete(pin: String)
}
