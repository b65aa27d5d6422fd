package uk.co.jalrorex.punchin.customview.pinlockview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import uk.co.jalrorex.punchin.R

/**
 * One filled dot per digit typed on the attached CustomPinLockView, so the PIN itself is never
 * shown.
 */
class IndicatorDots(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val dotDiameter = resources.getDimensionPixelSize(R.dimen.default_dot_diameter)
    private val dotSpacing = resources.getDimensionPixelSize(R.dimen.default_dot_spacing)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Keeps its height while empty, so the keypad below does not jump.
        minimumHeight = dotDiameter
    }

    internal fun updateDots(length: Int) {
        while (childCount < length) {
            val dot = View(context)
            dot.setBackgroundResource(R.drawable.dot_filled)
            addView(dot, LayoutParams(dotDiameter, dotDiameter).apply {
                setMargins(dotSpacing / 2, 0, dotSpacing / 2, 0)
            })
        }
        while (childCount > length) {
            removeViewAt(childCount - 1)
        }
    }
}
