/*
 * An EditText that shows a clear icon on its end side while it holds text, and empties itself when
 * a tap lands near that icon. init sets the font and adds a text watcher that swaps the compound
 * drawables on each change. setCompoundDrawables keeps the end-side drawable so that onTouchEvent
 * can measure the tap zone from its bounds. The layout direction is read once, in init, and it
 * decides both which side gets the icon and which edge the tap test is measured from.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.utils.UIUtils
import io.github.inflationx.calligraphy3.TypefaceUtils

class ClearableEditText : AppCompatEditText {

    @get:DrawableRes
    var drawableClear: Int = 0
    /**
     * Last non-null drawable passed on the end side; hiding the icon passes only nulls, so this
     * keeps the old drawable rather than being cleared.
     */
    private var drawableEnd: Drawable? = null
    /**
     * Rebuilt from drawableEnd on every ACTION_UP, so no earlier value is reused.
     */
    private var bounds: Rect? = null
    private var required = false

    /**
     * Captured once in init, so a later change of layout direction does not move the icon or the
     * tap zone.
     */
    private var leftToRight = true

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    private fun isLeftToRight(): Boolean {
        return resources.configuration.layoutDirection != View.LAYOUT_DIRECTION_RTL
    }

    private fun init(attrs: AttributeSet?) {
        drawableClear = R.drawable.ic_close_white_24dp

        leftToRight = isLeftToRight()

        typeface = TypefaceUtils.load(context.assets, context.getString(R.string.fontAvenirRoman))
        paintFlags = paintFlags or Paint.SUBPIXEL_TEXT_FLAG

        // text watcher
        showPasswordVisibilityIndicator(!TextUtils.isEmpty(text))

        // Runs on every change, including the setText("") done by onTouchEvent, so clearing the
        // text also removes the icon.
        this.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this@ClearableEditText.showPasswordVisibilityIndicator(s.isNotEmpty())
            }

            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
    }

    /**
     * Both icon states set their drawables through this method, which lets it keep the current
     * end-side drawable.
     */
    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        // Keep a reference on the compound drawable for later bounds.
        if (leftToRight && right != null) {
            drawableEnd = right
        } else if (!leftToRight && left != null) {
            drawableEnd = left
        }
        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && drawableEnd != null) {
            // The bounds are copied so that widening them below leaves the drawable's own bounds
            // untouched.
            bounds = Rect(drawableEnd!!.bounds)
            // Widens the zone by 40dp on each side, so its width is the icon width plus 80dp. For
            // example, a 48px icon at density 2 gives 48 + 160 = 208px, and in LTR any tap with x
            // >= width - 208 clears the field.
            bounds!!.left = bounds!!.left - UIUtils.dpToPx(context, 40)
            bounds!!.right = bounds!!.right + UIUtils.dpToPx(context, 40)

            if (leftToRight && event.x.toInt() >= width - bounds!!.width()) {
                setText("")
                // The up event is turned into a cancel before it reaches super, so the tap that
                // clears the field is not handled as a normal tap.
                event.action = MotionEvent.ACTION_CANCEL
                return super.onTouchEvent(event)
            }

            // In RTL the zone is measured from the left edge, x = 0.
            if (!leftToRight && event.x.toInt() <= bounds!!.width()) {
                setText("")
                event.action = MotionEvent.ACTION_CANCEL
            }

        }
        return super.onTouchEvent(event)
    }

    private fun showPasswordVisibilityIndicator(show: Boolean) {
        if (show) {
            // A resource id of 0 puts no drawable on that side, so the icon appears only on the
            // end side for the current direction.
            setCompoundDrawablesWithIntrinsicBounds(if (leftToRight) 0 else drawableClear, 0, if (leftToRight) drawableClear else 0, 0)
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }
}
