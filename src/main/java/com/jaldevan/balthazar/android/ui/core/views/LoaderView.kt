/*
 * Inflates view_loader and tints its progress bar from the app theme. Two boolean attributes
 * decide whether the progress bar is shown and whether the image is tinted white or with the main
 * colour. While the view is attached, the image spins on its Y axis. The animator is created on
 * attach and cancelled and dropped on detach, so that pairing is what stops the endless animation.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.utils.AppThemeManager

class LoaderView : ConstraintLayout {

    /**
     * Set in init only after inflation, so it is initialised before the first attach.
     */
    private lateinit var image: View

    /**
     * Non-null only between attach and detach.
     */
    private var animator: ObjectAnimator? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }


    private fun init(attrs: AttributeSet?) {

        var showProgressbar = true
        var useOrangeImage = true
        if (attrs != null) {
            // Indices 0 and 1 follow the attribute order in R.styleable.LoaderView. Both default
            // to true when the attribute is absent.
            val customAttrs = context?.obtainStyledAttributes(attrs, R.styleable.LoaderView)
            showProgressbar = customAttrs?.getBoolean(0, true) ?: true
            useOrangeImage = customAttrs?.getBoolean(1, true) ?: true
            // Recycling returns the typed array once both values have been read.
            customAttrs?.recycle()
        }

        // With attachToRoot set to true, the inflated children are added to this layout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_loader, this, true)

        image = findViewById(com.batch.android.R.id.image)
        val progressbar = findViewById<ProgressBar>(R.id.progress_circular)

        if (!showProgressbar) {
            progressbar.visibility = View.GONE
        }

        // Set progress bar color
        if (progressbar.indeterminateDrawable is LayerDrawable) {
            // Assumes at least two layers: layer 0 gets the semi-transparent main colour and layer
            // 1 gets the full main colour.
            DrawableCompat.setTint((progressbar.indeterminateDrawable as LayerDrawable).getDrawable(0), AppThemeManager.getSemiTransparentMainColor())
            DrawableCompat.setTint((progressbar.indeterminateDrawable as LayerDrawable).getDrawable(1), AppThemeManager.getMainColor())
        }

        // Tint the image white or with the main color
        if (!useOrangeImage) {
            // The cast requires the inflated image view to be an ImageView.
            ImageViewCompat.setImageTintList(image as ImageView, ColorStateList.valueOf(Color.WHITE))
        } else {
            ImageViewCompat.setImageTintList(image as ImageView, AppThemeManager.getMainColorStateList())
        }
    }

    /**
     * Each attach starts a new endless animator, which is cancelled again on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animateImage()
    }

    private fun animateImage() {
        // One cycle turns the image four full times, 1440 degrees in 3000ms. Because 1440 is a
        // whole number of turns, restarting at 0 shows no jump. The accelerate interpolator makes
        // each cycle start slowly and speed up.
        val animator = ObjectAnimator.ofFloat(image, "rotationY", 0.0f, 360f * 4)
        animator.duration = 3000
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.repeatMode = ObjectAnimator.RESTART
        animator.interpolator = AccelerateInterpolator()
        animator.start()
        this.animator = animator
    }

    override fun onDetachedFromWindow() {
        // Cancelling before super ensures an endless animator does not keep running on a detached
        // view.
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }
}
