package uk.co.jalrorex.punchin.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * The app's on/off switch in layouts; SwitchCompat keeps its look the same on every API level.
 */
class SwitchPunch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs)
