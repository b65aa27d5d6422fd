/*
 * A twelve-key grid adapter feeds key presses into onKey, which is the only place the private pin
 * string changes. After each change, onKey sets any attached IndicatorDots to the new length. The
 * done key hands the string to the listener. Key sizes and text size are read once in init and
 * passed into KeyAdapter, which applies them as each key view is created.
 */
package uk.co.jalrorex.punchin.customview.pinlockview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.databinding.LayoutDeleteItemBinding
import uk.co.jalrorex.punchin.databinding.LayoutDoneItemBinding
import uk.co.jalrorex.punchin.databinding.LayoutNumberItemBinding

/**
 * A 3-column keypad: 1-9, then delete, 0, done. Digits build a PIN of any length; done hands it to
 * the listener and starts over. Attributes ButtonSize, DeleteButtonSize (also used for done) and
 * TextSize, with the default_* dimens otherwise.
 */
class CustomPinLockView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * Holds the typed digits as characters; onKey and attachIndicatorDots both read it.
     */
    private var pin = ""
    private var indicatorDots: IndicatorDots? = null
    private var pinLockListener: PinLockListener? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomPinLockView)
        val buttonSize = a.getDimensionPixelSize(R.styleable.CustomPinLockView_ButtonSize,
            resources.getDimensionPixelSize(R.dimen.default_button_size))
        val deleteButtonSize = a.getDimensionPixelSize(R.styleable.CustomPinLockView_DeleteButtonSize,
            resources.getDimensionPixelSize(R.dimen.default_delete_button_size))
        val textSize = a.getDimension(R.styleable.CustomPinLockView_TextSize,
            resources.getDimension(R.dimen.default_text_size))
        a.recycle()

        val horizontalSpacing = resources.getDimensionPixelSize(R.dimen.default_horizontal_spacing)
        val verticalSpacing = resources.getDimensionPixelSize(R.dimen.default_vertical_spacing)
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                // Half of each spacing on every side gives neighbours a full gap. For example, a
                // horizontal spacing of 20 px puts 10 px on each side of a key, 20 px between two
                // keys and 10 px at the outer edges.
                outRect.set(horizontalSpacing / 2, verticalSpacing / 2, horizontalSpacing / 2, verticalSpacing / 2)
            }
        })
        layoutManager = GridLayoutManager(context, 3)
        adapter = KeyAdapter(buttonSize, deleteButtonSize, textSize)
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun attachIndicatorDots(dots: IndicatorDots) {
        indicatorDots = dots
        // Dots attached partway through an entry show the current length straight away instead of
        // waiting for the next key.
        dots.updateDots(pin.length)
    }

    fun setPinLockListener(listener: PinLockListener) {
        pinLockListener = listener
    }

    private fun onKey(key: Int) {
        when (key) {
            // dropLast on an empty string returns an empty string, so delete on an empty PIN
            // changes nothing and the dots stay at 0.
            KEY_DELETE -> pin = pin.dropLast(1)
            KEY_DONE -> {
                // Cleared first, so a wrong PIN leaves an empty keypad for the next try.
                val entered = pin
                pin = ""
                indicatorDots?.updateDots(0)
                pinLockListener?.onComplete(entered)
                // Skips the length update below, since the dots were already set to 0.
                return
            }
            else -> pin += key
        }
        // Reached after a digit or a delete. For example, pin "12" plus key 3 becomes "123" and
        // shows three dots.
        indicatorDots?.updateDots(pin.length)
    }

    /**
     * key is the view that gets the size and the click listener: the Button for a digit,
     * buttonImage for delete and done.
     */
    private class KeyHolder(binding: ViewBinding, val key: View) : RecyclerView.ViewHolder(binding.root)

    private inner class KeyAdapter(
        private val buttonSize: Int,
        private val deleteButtonSize: Int,
        private val textSize: Float
    ) : RecyclerView.Adapter<KeyHolder>() {

        override fun getItemCount(): Int = KEYS.size

        /**
         * The view type is chosen by key value: -1 and -2 get their own types, and the digits 0 to
         * 9 share the number type.
         */
        override fun getItemViewType(position: Int): Int = when (KEYS[position]) {
            KEY_DELETE -> TYPE_DELETE
            KEY_DONE -> TYPE_DONE
            else -> TYPE_NUMBER
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyHolder {
            val inflater = LayoutInflater.from(parent.context)
            val holder = when (viewType) {
                TYPE_DELETE -> LayoutDeleteItemBinding.inflate(inflater, parent, false).let {
                    KeyHolder(it, it.buttonImage)
                }
                TYPE_DONE -> LayoutDoneItemBinding.inflate(inflater, parent, false).let {
                    KeyHolder(it, it.buttonImage)
                }
                else -> LayoutNumberItemBinding.inflate(inflater, parent, false).let {
                    // getDimension already returns pixels, hence COMPLEX_UNIT_PX, so the size is
                    // not scaled a second time.
                    it.button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    KeyHolder(it, it.button)
                }
            }
            // Done shares deleteButtonSize with delete.
            val size = if (viewType == TYPE_NUMBER) buttonSize else deleteButtonSize
            holder.key.layoutParams = holder.key.layoutParams.apply {
                width = size
                height = size
            }
            return holder
        }

        override fun onBindViewHolder(holder: KeyHolder, position: Int) {
            val key = KEYS[position]
            // Only the digits are non-negative, so the Button cast happens only for number items.
            if (key >= 0) {
                (holder.key as Button).text = key.toString()
            }
            // Each bind sets a new listener that captures this position's key, so a reused holder
            // reports the key it now shows.
            holder.key.setOnClickListener { onKey(key) }
        }
    }

    private companion object {
        const val KEY_DELETE = -1
        const val KEY_DONE = -2
        // View types stay apart from the keys: RecyclerView reserves -1 as "no type".
        const val TYPE_NUMBER = 0
        const val TYPE_DELETE = 1
        const val TYPE_DONE = 2
        /**
         * Filled row by row into three columns: 1 2 3, then 4 5 6, then 7 8 9, then delete, 0,
         * done.
         */
        val KEYS = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, KEY_DELETE, 0, KEY_DONE)
    }
}
