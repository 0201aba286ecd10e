/*
 * Shows a radio button whose label starts with an inline image, drawn centred on the text's
 * vertical middle rather than sitting on the baseline. init reads the image and an optional size
 * from styled attributes, sets the drawable's bounds, and re-applies the current text so the
 * overridden setText can put the image span on it. It then tints the image with the app's main
 * color state list. setText prefixes two spaces to every label and places the span on the first
 * one. The state overrides pass the button's drawable state to the inline image, so its tint
 * follows checked and pressed states.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.utils.AppThemeManager;

public class ThemedCenteredImageRadioButton extends AppCompatRadioButton {

    private Drawable  drawable;
    private ImageSpan imageSpan;
    private float     drawableHeight;
    private float     drawableWidth;


    public ThemedCenteredImageRadioButton(final Context context) {
        super(context);
        init(context, null, -1);
    }

    public ThemedCenteredImageRadioButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public ThemedCenteredImageRadioButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {

        if (attrs != null)
        {
            TypedArray styledAttributes = context.obtainStyledAttributes(
                    attrs, R.styleable.ThemedCenteredImageRadioButton, defStyle, 0);

            // indexes within R.styleable.ThemedCenteredImageRadioButton
            drawable = styledAttributes.getDrawable(2);
            // A missing size reads as 0, which sends the drawable to its intrinsic size below.
            drawableHeight = styledAttributes.getDimension(0, 0f);
            drawableWidth = styledAttributes.getDimension(1, 0f);

            styledAttributes.recycle();
        }

        if (drawable != null)
        {
            imageSpan = new VerticalImageSpan(drawable);
            // Both dimensions must be positive to be used: a height of 24 with no width falls back
            // to the intrinsic bounds.
            if (drawableHeight > 0 && drawableWidth > 0)
            {
                // The float dimensions are truncated, so 24.7px becomes 24px; bounds start at 0,0,
                // which getSize relies on when it returns rect.right as the width.
                drawable.setBounds(0, 0, (int)drawableWidth, (int)drawableHeight);
            }
            else
            {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            // Re-applies the current text, less the two leading spaces setText already added, so it
            // gets the image span; the super constructor already called setText before imageSpan
            // existed.
            setText(getText().subSequence(2, getText().length()));
            drawable.setTintList(AppThemeManager.INSTANCE.getMainColorStateList());
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // For "Yes" the text becomes "  Yes": index 0 is replaced by the image and index 1 stays a
        // space between the image and the label.
        Spannable spannable = new SpannableString("  " + text);
        spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spannable, type);
    }

    @Override
    public void jumpDrawablesToCurrentState()
    {
        super.jumpDrawablesToCurrentState();
        // Lets the inline image skip its state transition whenever the button skips its own.
        if (drawable != null) drawable.jumpToCurrentState();
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();

        // setState returns true only when the new state changes the drawable's look, so redraws
        // happen only then.
        if (drawable != null && drawable.setState(getDrawableState())) {
            invalidateDrawable(drawable);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who)
    {
        if (drawable != null)
        {
            // The inline drawable is not a compound drawable of the view, so it must be accepted
            // here or the invalidateDrawable call above would not redraw it.
            return super.verifyDrawable(who) || who == drawable;
        }
        else
        {
            return super.verifyDrawable(who);
        }
    }


    /**
     * Image span that centres its drawable on the middle of the font's ascent-to-descent range.
     */
    public static class VerticalImageSpan extends ImageSpan {

        VerticalImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect rect = getDrawable().getBounds();
            if (fm != null) {
                Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
                int fontHeight = metrics.descent - metrics.ascent;
                int iconHeight = rect.bottom - rect.top;
                // With ascent -30 and descent 10, fontHeight is 40 and centerY is -10; a 24px icon
                // then reports ascent -22 and bottom 2.
                int centerY = metrics.ascent + fontHeight / 2;

                fm.ascent = centerY - iconHeight / 2;
                fm.top = fm.ascent;
                fm.bottom = centerY + iconHeight / 2;
                fm.descent = fm.bottom;
            }
            // Width equals the drawable's width because its bounds always start at x = 0.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            int fontHeight = metrics.descent - metrics.ascent;
            // y is the baseline; with ascent -30, descent 10 and a 24px icon, transY is y + 10 -
            // 20 - 12 = y - 22, so the icon covers y-22 to y+2, the same range getSize reported.
            int transY = y + (metrics.descent - fontHeight / 2) - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
