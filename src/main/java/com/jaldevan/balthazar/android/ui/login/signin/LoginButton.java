/*
 * A rounded button view that inflates its own layout holding an icon and a text, binds them with
 * ButterKnife, and applies the text, tint color and icon read from XML attributes. The attribute
 * constructors call readAttributes before initView, so the fields are filled by the time initView
 * applies them. The one-argument constructor skips reading, which leaves a transparent background,
 * no icon and empty text.
 */
package com.jaldevan.balthazar.android.ui.login.signin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;

public class LoginButton extends FrameLayout {

    /**
     * Used when the background color attribute is missing, which leaves the rounded shape
     * invisible.
     */
    @ColorInt
    private static final int DEFAULT_BACKGROUND_COLOR = Color.TRANSPARENT;

    private String buttonText = "";
    @ColorInt
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
    private Drawable iconDrawable;

    @BindView(R.id.login_button_textview) TextView textView;
    @BindView(R.id.login_button_icon_imageview) ImageView iconImageView;

    public LoginButton(Context context) {
        super(context);
        initView(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initView(context);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
        initView(context);
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoginButton);
        // styleable indexes: 0 = text, 1 = background color, 2 = icon
        backgroundColor = typedArray.getColor(1, DEFAULT_BACKGROUND_COLOR);
        iconDrawable = typedArray.getDrawable(2);
        buttonText = typedArray.getString(0);
        typedArray.recycle();
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this view. This must come before ButterKnife.bind, which
        // looks up the icon and text views by id inside it.
        LayoutInflater.from(context).inflate(R.layout.view_login_button, this, true);
        ButterKnife.bind(this, this);

        Drawable background = ContextCompat.getDrawable(context, R.drawable.shape_rounded_corners);
        // SRC_ATOP paints the color only over the shape's existing pixels, so the rounded-corner
        // outline is kept in the chosen color.
        background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        this.setBackground(background);

        iconImageView.setImageDrawable(iconDrawable);
        textView.setText(buttonText);
    }
}
