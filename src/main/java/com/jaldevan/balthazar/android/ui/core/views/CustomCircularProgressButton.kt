/*
 * A loading button built on CircularProgressButton. init sets the text case, elevation, font,
 * spinner colour and corner radius, and setEnabled switches between a theme-tinted background and
 * a grey one. The progress methods wrap the library's animation calls in try/catch blocks that
 * only log, so a failing call leaves the button in its current state instead of throwing.
 * startProgress is ended by stopProgressAsChecked or resetState, and release calls the library's
 * dispose.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import br.com.simplepass.loadingbutton.customViews.CircularProgressButton
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.utils.AppThemeManager
import io.github.inflationx.calligraphy3.CalligraphyUtils
import timber.log.Timber

class CustomCircularProgressButton : CircularProgressButton {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    fun init() {
        // A null transformation method shows the text as set, not in all caps.
        transformationMethod = null // default is allcaps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // stateListAnimator exists only from Lollipop on, hence the version check.
            stateListAnimator = null // Elevation
        }
        CalligraphyUtils.applyFontToTextView(context, this, context.getString(R.string.fontAvenirMedium))

        spinningBarColor = Color.WHITE

        // Using the same radius for both keeps the corners unchanged before and after the morph.
        initialCorner = resources.getDimensionPixelSize(R.dimen.radius_button)
        finalCorner = resources.getDimensionPixelSize(R.dimen.radius_button)

    }


    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (enabled) {
            // If getDrawable returns null, the background is left as it was.
            val drawable = ContextCompat.getDrawable(context, R.drawable.orange_radius_22dp)
            if (drawable != null) {
                DrawableCompat.setTint(drawable, AppThemeManager.getMainColor())
                setBackground(drawable)
            }
        } else {
            // The disabled background is a fixed grey and does not follow the theme colour.
            setBackgroundResource(R.drawable.pinkish_grey_radius_22dp)
        }
    }

    fun startProgress() {
        try {
            startAnimation()
        } catch (e: Exception) {
            Timber.e("Could not startAnimation()")
        }
    }

    fun stopProgressAsChecked(isSuccessful: Boolean) {
        try {
            if (isSuccessful) {
                // On success the button morphs to an orange_app fill with a check icon; on
                // failure, revertAnimation returns it to the plain button.
                doneLoadingAnimation(
                        ContextCompat.getColor(context, R.color.orange_app),
                        BitmapFactory.decodeResource(resources, R.drawable.ic_check_white_18dp))
            } else {
                revertAnimation()
            }
        } catch (e: Exception) {
            Timber.e("Could not stop animation")
        }
    }

    fun resetState() {
        try {
            revertAnimation()
        } catch (e: Exception) {
            Timber.e("Could not revertAnimation()")
        }
    }

    fun release() {
        try {
            super.dispose()
        } catch (e: Exception) {
            Timber.e("Could not dispose()")
        }
    }

    override fun onDraw(canvas: Canvas) {
        try {
            // A drawing exception is logged and that frame is skipped instead of crashing the
            // view.
            super.onDraw(canvas)
        } catch (e: Exception) {
            Timber.e("Error drawing")
        }
    }
}
