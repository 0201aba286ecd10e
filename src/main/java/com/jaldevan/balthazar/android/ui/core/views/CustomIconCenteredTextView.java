/*
 * Shifts the whole drawing right so the start icon, its padding and the text sit centred as one
 * block. When there is no start icon or no layout yet, it draws as a plain text view.
 */
package com.jaldevan.balthazar.android.ui.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view (used as a button) whose start icon stays next to its centred text instead of at the
 * view's edge.
 */
public class CustomIconCenteredTextView extends AppCompatTextView {

    public CustomIconCenteredTextView(Context context) {
        super(context);
    }

    public CustomIconCenteredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomIconCenteredTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[0];
        if (icon != null && getLayout() != null) {
            // Only the first line's width is measured. Example: a 300px view with 20px padding
            // each side, 150px of text, a 24px icon and 6px padding leaves 80px free, so the
            // drawing shifts 40px.
            float contentWidth = getLayout().getLineWidth(0) + icon.getIntrinsicWidth() + getCompoundDrawablePadding();
            float freeWidth = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
            canvas.save();
            canvas.translate(Math.max(freeWidth, 0) / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
