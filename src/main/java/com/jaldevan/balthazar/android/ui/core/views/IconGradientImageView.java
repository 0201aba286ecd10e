/*
 * Recolours bitmap images with a vertical gradient while keeping their shape. Every way of setting
 * an image ends in addGradient, which draws the bitmap onto a new canvas and then paints the
 * gradient over it with SRC_IN, so only the bitmap's opaque pixels take the colours. The result is
 * set through the superclass so the override does not run again. Colours come from the theme, and
 * setColors replaces them.
 */
package com.jaldevan.balthazar.android.ui.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.utils.AppThemeManager;

public class IconGradientImageView extends AppCompatImageView {

    @ColorRes
    private static final int DEFAULT_START_COLOR = R.color.colorIconGradientGreenStart;

    @ColorRes
    private static final int DEFAULT_END_COLOR = R.color.colorIconGradientGreenEnd;

    @ColorInt
    private int startColor;
    @ColorInt
    private int endColor;

    /**
     * Overridden setters can be called from the superclass constructor before the colours are
     * read; this flag makes those early calls skip the gradient, and the constructor then applies
     * it once.
     */
    private boolean colorsRead;

    public IconGradientImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        colorsRead = true;
        addGradient();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.IconGradientImageView);
        // Values from XML or the green defaults are read first.
        startColor = a.getColor(1, ContextCompat.getColor(getContext(), DEFAULT_START_COLOR));
        endColor = a.getColor(0, ContextCompat.getColor(getContext(), DEFAULT_END_COLOR));
        a.recycle();

        //overriding
        startColor = AppThemeManager.INSTANCE.getDisciplineIconTintColor(getContext());
        // Both ends take the same theme tint, so the gradient is one colour until setColors is
        // called.
        endColor = AppThemeManager.INSTANCE.getDisciplineIconTintColor(getContext());
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        //color filters are ignored, the gradient defines the colors
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        addGradient();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        addGradient();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        addGradient();
    }

    private void addGradient() {
        // Non-bitmap drawables such as vectors are left unchanged.
        if (!colorsRead || !(getDrawable() instanceof BitmapDrawable))
            return;

        // Only BitmapDrawable is repainted; vector or other drawable types are left as they are.
        Bitmap bmp = ((BitmapDrawable) getDrawable()).getBitmap();
        if (bmp == null)
            return;

        int width = bmp.getWidth(),
                height = bmp.getHeight();

        Bitmap bmpGradient = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpGradient);
        canvas.drawBitmap(bmp, 0, 0, null);
        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(0, 0, 0, height,
                startColor,
                endColor,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // SRC_IN keeps the bitmap's alpha and replaces its colour with the shader, from startColor
        // at the top to endColor at the bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, width, height, paint);
        // Calling super avoids this class's setImageDrawable, which would run addGradient again on
        // the new bitmap without end.
        super.setImageDrawable(new BitmapDrawable(getResources(), bmpGradient));
    }


    /**
     * Repaints the current drawable, which may already be tinted; since SRC_IN uses only its
     * alpha, the shape keeps the new colours.
     */
    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        addGradient();
    }
}
