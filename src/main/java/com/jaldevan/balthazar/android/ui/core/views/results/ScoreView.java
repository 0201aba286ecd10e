/*
 * Shows a label, a value and a colored block by inflating its own layout and binding three
 * children. Label, value, value text color and block color live in fields; each setter changes one
 * field and then refreshView rewrites all four children from the fields, so the fields, not the
 * children, hold the state.
 */
package com.jaldevan.balthazar.android.ui.core.views.results;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;

public class ScoreView extends LinearLayout {

    @BindView(R.id.view_score_label_textview)
    TextView labelTextView;
    @BindView(R.id.view_score_value_textview)
    TextView valueTextView;
    @BindView(R.id.view_score_color_block_view)
    View colorBlockView;

    /**
     * Label is null unless the attribute supplies it; value stays null until setValue is called.
     */
    private String label;
    private String value;
    private
    @ColorInt
    int valueTextColor;
    private
    @ColorInt
    int blockColor;

    public ScoreView(Context context) {
        super(context);
        initView(context);
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * Index 1 holds the label and index 0 the block color, transparent by default; this runs
     * before initView, whose refreshView applies both.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScoreView);
        label = a.getString(1);
        blockColor = a.getColor(0, Color.TRANSPARENT);
        a.recycle();
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_score, this, true);
        ButterKnife.bind(this, this);

        // Keeps the value text color the layout gives before the first refreshView, which would
        // otherwise apply the field's default of 0, a fully transparent color.
        valueTextColor = valueTextView.getCurrentTextColor();

        refreshView();
    }

    public void setLabel(String label) {
        this.label = label;
        refreshView();
    }

    /**
     * Replaces the layout's color; every later refresh applies it again.
     */
    public void setValueTextColor(@ColorInt int textColor) {
        this.valueTextColor = textColor;
        refreshView();
    }

    public void setValue(String value) {
        this.value = value;
        refreshView();
    }

    public void setBlockColor(@ColorInt int blockColor) {
        this.blockColor = blockColor;
        refreshView();
    }

    private void refreshView() {
        labelTextView.setText(label);
        valueTextView.setText(value);
        valueTextView.setTextColor(valueTextColor);
        colorBlockView.setBackgroundColor(blockColor);
    }

}
