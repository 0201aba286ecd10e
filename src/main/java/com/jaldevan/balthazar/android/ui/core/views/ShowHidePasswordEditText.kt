/*
 * Password input whose end drawable follows its state: refreshEndDrawable picks the show or hide
 * icon while there is text, the tinted required mark when empty and required, and nothing
 * otherwise. It reruns on each text change, on setRequired and after each toggle. A tap on the end
 * drawable flips passwordVisible and reapplies the input type.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.utils.AppThemeManager

/**
 * Password field that shows an eye icon at its end while it has text; tapping the icon shows or
 * hides the password. An empty required field shows the required mark there instead.
 */
class ShowHidePasswordEditText : AppCompatEditText {

    /**
     * Starts hidden; init applies the password input type before any text is entered.
     */
    private var passwordVisible = false
    private var required = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        applyInputType()
        this.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                refreshEndDrawable()
            }

            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
        refreshEndDrawable()
    }

    fun setRequired(required: Boolean) {
        this.required = required
        refreshEndDrawable()
    }

    private fun applyInputType() {
        // Changing inputType can move the cursor, so the selection end is saved and restored; it
        // is -1 when there is no selection, and then nothing is restored.
        val selection = selectionEnd
        inputType = InputType.TYPE_CLASS_TEXT or
                if (passwordVisible) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
        if (selection >= 0) {
            setSelection(selection)
        }
    }

    private fun refreshEndDrawable() {
        val endDrawable: Drawable? = when {
            !text.isNullOrEmpty() -> ContextCompat.getDrawable(context,
                if (passwordVisible) R.drawable.ic_password_hide else R.drawable.ic_password_show)
            // mutate() gives this drawable its own state, so the tint does not recolour other uses
            // of the same resource.
            required -> ContextCompat.getDrawable(context, R.drawable.required)?.mutate()?.also {
                DrawableCompat.setTint(it, AppThemeManager.getLighterMainColor())
            }
            else -> null
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, endDrawable, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val endDrawable = compoundDrawables[2]
        if (event.action == MotionEvent.ACTION_UP && endDrawable != null && !text.isNullOrEmpty()
            && event.x >= width - paddingRight - endDrawable.bounds.width()) {
            passwordVisible = !passwordVisible
            applyInputType()
            refreshEndDrawable()
            // Returning here skips the text view's own handling of this up event.
            return true
        }
        return super.onTouchEvent(event)
    }
}
