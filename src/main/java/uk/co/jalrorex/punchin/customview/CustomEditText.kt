package uk.co.jalrorex.punchin.customview

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.databinding.EdittextBinding
import uk.co.jalrorex.punchin.global.showKeyboard

/**
 * An EditText with a label above it that turns into the error message. Attributes: et_hint,
 * et_inputType (InputType flags, text by default), et_maxCharacters, et_minCharacters (0 by
 * default).
 */
class CustomEditText(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val binding = EdittextBinding.inflate(LayoutInflater.from(context), this)
    private val minCharacters: Int
    private val maxCharacters: Int

    // The label as the layout set it, restored when an error is cleared.
    private val labelText: CharSequence?
    private val labelColors: ColorStateList
    private val labelVisibility: Int
    private val errorColor = ContextCompat.getColor(context, R.color.red_color)

    val text: Editable get() = binding.idEditText.text

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText)
        a.getString(R.styleable.CustomEditText_et_hint)?.let { binding.idEditText.hint = it }
        binding.idEditText.inputType = a.getInt(R.styleable.CustomEditText_et_inputType, InputType.TYPE_CLASS_TEXT)
        minCharacters = a.getInt(R.styleable.CustomEditText_et_minCharacters, 0)
        maxCharacters = a.getInt(R.styleable.CustomEditText_et_maxCharacters, Int.MAX_VALUE)
        a.recycle()

        // Typing past the maximum is refused rather than reported afterwards.
        if (maxCharacters != Int.MAX_VALUE) {
            binding.idEditText.filters = binding.idEditText.filters + InputFilter.LengthFilter(maxCharacters)
        }

        labelText = binding.idText.text
        labelColors = binding.idText.textColors
        labelVisibility = binding.idText.visibility
    }

    fun isCharactersValid(): Boolean = text.length in minCharacters..maxCharacters

    /**
     * Shows the message in the label and on the EditText, then moves focus (and the keyboard)
     * there.
     */
    fun setErrorFocus(@StringRes messageRes: Int) {
        showError(context.getString(messageRes))
        binding.idEditText.showKeyboard()
    }

    /**
     * true marks the field as wrong (the EditText's error icon, with the label's message if it has
     * one); false restores the label. Focus stays where it is.
     */
    fun errorNotFocus(flag: Boolean) {
        if (flag) {
            showError(binding.idText.text)
        } else {
            binding.idText.text = labelText
            binding.idText.setTextColor(labelColors)
            binding.idText.visibility = labelVisibility
            binding.idEditText.error = null
        }
    }

    private fun showError(message: CharSequence) {
        binding.idText.text = message
        binding.idText.setTextColor(errorColor)
        if (message.isNotEmpty()) binding.idText.visibility = VISIBLE
        // The EditText shows its error popup only while it has focus; otherwise just the icon.
        binding.idEditText.error = message
    }
}
