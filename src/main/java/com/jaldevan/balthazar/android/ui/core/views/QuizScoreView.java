/*
 * Shows a quiz result as a value out of 20 in a colored pair of text views, with optional
 * animation. The constructors inflate one of two layouts, chosen by a styled boolean attribute,
 * and then bind the children and colors. A setScore call divides the raw score by 5, picks the
 * good, average or bad color from the thresholds, and writes the value. In the big layout, colors
 * fade in from the average color, the number counts up from zero, and both texts pop when the
 * count ends.
 */
package com.jaldevan.balthazar.android.ui.core.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.utils.AnimateUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.Locale;

import timber.log.Timber;

public class QuizScoreView extends ConstraintLayout {


    /**
     * These are compared with the score after division by 5, so a raw 65 becomes 13 and counts as
     * good, while 50 becomes 10 and counts as average.
     */
    private static final int GOOD_SCORE_THRESHOLD = 13;
    private static final int AVERAGE_SCORE_THRESHOLD = 10;

    public static final String DECIMAL_FORMAT_05 = "00.#"; // e.g. 4.6153 -> 04.6
    /**
     * Length of the color fade used by setTextColor and setSeparatorColor in the big layout.
     */
    private static final int ANIMATION_DURATION = 800;

    public static final int POP_ANIMATION_DURATION = 200;
    public static final int VALUE_ANIMATION_DURATION = 600;
    public static final float SCALE_ANIMATION_MAX = 1.2f;

    @BindView(com.jaldevan.bonsplans.R.id.txt_value1)
    TextView txtValue1;

    @BindView(R.id.txt_value2)
    TextView txtValue2;

    /**
     * Only some layouts contain it; when it is absent, setScore writes the /20 label into
     * txtValue2.
     */
    @BindView(R.id.divider)
    @Nullable
    View divider;

    @BindColor(R.color.colorProgressCorrect)
    int colorGood;
    @BindColor(R.color.colorProgressIncorrect)
    int colorBad;
    @BindColor(R.color.greyish_5)
    int colorAverage;

    /**
     * Read once from the styled attributes; it selects the big layout and turns on every animation
     * path.
     */
    private boolean useBigLayout;

    public QuizScoreView(Context context) {
        super(context);
        initView(context, null);
    }

    public QuizScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public QuizScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Clears any children before inflating, so the view holds only the chosen layout.
        removeAllViews();
        useBigLayout = false;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.QuizScoreView);
            // Reads the first attribute of the QuizScoreView styleable; without attrs, the small
            // layout is used.
            useBigLayout = a.getBoolean(0, false);
            a.recycle();
        }

        if (useBigLayout) {
            LayoutInflater.from(context).inflate(R.layout.view_quiz_score_big, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_quiz_score, this, true);
        }
        // Binding must follow inflation, because the binding looks up the children just inflated
        // and throws if a required one is missing.
        ButterKnife.bind(this, this);
    }

    public void setScore(float score) {
        if (divider == null) {
            txtValue2.setText("/20");
        }
        // Rescales to the /20 scale before both the color choice and the display, e.g. 67 becomes
        // 13.4, which is good and shows as 13.4.
        score = score / 5.0f;
        setColors(score >= GOOD_SCORE_THRESHOLD, score >= AVERAGE_SCORE_THRESHOLD);
        setValue(txtValue1, score);

    }

    private void setValue(TextView textView, float value) {

        // The pattern keeps at least two integer digits and at most one decimal, so 12.0 shows as
        // 12 and 0 shows as 00.
        DecimalFormat decimalFormat = new DecimalFormat(DECIMAL_FORMAT_05);
        if (useBigLayout) {
            // Counts from zero to the value on an accelerating curve and reformats the text on
            // every frame; the pop listener is attached before start so it runs once counting
            // ends.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, value);
            valueAnimator.setDuration(VALUE_ANIMATION_DURATION);
            valueAnimator.setInterpolator(new AccelerateInterpolator());

            valueAnimator.addUpdateListener(animation ->
                    textView.setText(decimalFormat.format(animation.getAnimatedValue())));

            addScaleAnimation(textView, valueAnimator);
            valueAnimator.start();
        } else {
            txtValue1.setText(decimalFormat.format(value));
        }
    }

    public void setTextSize(float textSize) {
        txtValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        txtValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setScore(int score) {
        if (divider == null) {
            txtValue2.setText("/20");
        }
        // Rounds to the nearest whole point on the /20 scale: 62 becomes 12 (average) and 63
        // becomes 13 (good).
        score = Math.round(score / 5.0f);
        setColors(score >= GOOD_SCORE_THRESHOLD, score >= AVERAGE_SCORE_THRESHOLD);
        setValue(txtValue1, score);
    }

    private void setValue(TextView textView, int value) {
        if (useBigLayout) {
            // Integer counterpart of the float version: it counts up and shows at least two
            // digits, so 7 appears as 07.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, value);
            valueAnimator.setDuration(VALUE_ANIMATION_DURATION);
            valueAnimator.setInterpolator(new AccelerateInterpolator());

            valueAnimator.addUpdateListener(animation ->
                    textView.setText(String.format("%02d", animation.getAnimatedValue(), Locale.getDefault()))
            );


            addScaleAnimation(textView, valueAnimator);
            valueAnimator.start();
        } else {
            txtValue1.setText(String.format("%02d", value, Locale.getDefault()));
        }
    }






    /**
     * Good takes precedence over average; a score below both thresholds gets the bad color on both
     * texts and the divider.
     */
    private void setColors(boolean good, boolean average) {
        if (good) {
            setTextColor(txtValue1, colorGood);
            setTextColor(txtValue2, colorGood);
            setSeparatorColor(colorGood);
        } else if (average) {
            setTextColor(txtValue1, colorAverage);
            setTextColor(txtValue2, colorAverage);
            setSeparatorColor(colorAverage);
        } else {
            setTextColor(txtValue1, colorBad);
            setTextColor(txtValue2, colorBad);
            setSeparatorColor(colorBad);
        }
    }

    private void addScaleAnimation(final TextView textView, ValueAnimator valueAnimator) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // Failures in the pop animations are caught and logged, so they cannot escape from
                // the animation callback.
                try {
                    if (textView != null) {
                        // Both the counted text and the /20 text are popped with the same maximum
                        // scale and duration.
                        AnimatorSet popAnimation = AnimateUtils.createPopAnimation(textView, SCALE_ANIMATION_MAX, null);
                        popAnimation.setDuration(POP_ANIMATION_DURATION);
                        popAnimation.start();
                    }
                    if (txtValue2 != null) {
                        AnimatorSet popSecondTextView = AnimateUtils.createPopAnimation(txtValue2, SCALE_ANIMATION_MAX, null);
                        popSecondTextView.setDuration(POP_ANIMATION_DURATION);
                        popSecondTextView.start();
                    }
                } catch (Exception e) {
                    Timber.e("Could not pop animate values");
                }
            }
        });

    }

    private void setTextColor(TextView textView, int colorTo) {
        if (useBigLayout) {
            // Animates the textColor property starting from the average color, whatever the text
            // showed before; ArgbEvaluator blends each channel instead of interpolating the raw
            // integers.
            ValueAnimator colorAnimation = ObjectAnimator.ofInt(textView, "textColor", colorAverage, colorTo);
            colorAnimation.setDuration(ANIMATION_DURATION);
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.start();
        } else {
            textView.setTextColor(colorTo);
        }
    }

    /**
     * The small layout tints the divider at once; the big layout runs a timed animator that
     * applies the tint from its update callback.
     */
    private void setSeparatorColor(int colorTo) {

        if (useBigLayout) {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorAverage, colorTo);
            colorAnimation.setDuration(ANIMATION_DURATION);
            colorAnimation.addUpdateListener(animation ->
                    UIUtils.tintBackground(divider, colorTo)
            );
            colorAnimation.start();
        } else {
            UIUtils.tintBackground(divider, colorTo);
        }

    }
}
