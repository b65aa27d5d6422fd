package uk.co.jalrorex.punchin.customview

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A spinner with an optional label under it. Built in code because no layout exists for it.
 */
class SimpleProgressDialog(context: Context) : Dialog(context) {

    private val labelView: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
        }
        layout.addView(ProgressBar(context))
        labelView = TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(0, padding / 2, 0, 0)
            visibility = View.GONE
        }
        layout.addView(labelView)
        setContentView(layout)
        // Work in progress must not be hidden by a stray touch.
        setCanceledOnTouchOutside(false)
    }

    /**
     * A null label hides the text, leaving the spinner alone. Returns the dialog so that show()
     * can follow.
     */
    fun setLabel(label: String?): SimpleProgressDialog {
        labelView.text = label
        labelView.visibility = if (label == null) View.GONE else View.VISIBLE
        return this
    }
}
