/*
 * Shows up to three labelled statistics in a card inflated from card_stats. AnimateUtils animates
 * each value from an old number to a new one. Every setter except setValue3PercentVariation makes
 * its row visible, then animates the text and stores the new number. That stored number can be
 * read back with getCurrentValueN and passed as valueOld on the next call. The hide methods set a
 * row to GONE, and the next visibility-setting setter for that row shows it again.
 */
package com.jaldevan.balthazar.android.ui.core.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.utils.AnimateUtils;

public class ThreeValuesStatsLayout extends FrameLayout {

    private TextView txtLabel1;
    private TextView txtLabel2;
    /**
     * Row 2 has an extra subtitle view. Only setValue2Int shows it and hideValue2 hides it, so
     * setValue2Ratio leaves it as it was.
     */
    private TextView txtSubtitle2;
    private TextView txtLabel3;
    private TextView txtValue1;
    private TextView txtValue2;
    private TextView txtValue3;

    /**
     * These hold the last number each row was set to and start at 0. Each setter overwrites the
     * field with valueOld before animating, so the stored value follows the caller's arguments
     * rather than the text currently on screen.
     */
    private int currentValue1;
    private int currentValue2;
    private int currentValue3;

    public ThreeValuesStatsLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public ThreeValuesStatsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThreeValuesStatsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.card_stats, this, true);

        txtLabel1 = findViewById(R.id.txt_label1);
        txtLabel2 = findViewById(R.id.txt_label2);
        txtSubtitle2 = findViewById(R.id.txt_more);
        txtLabel3 = findViewById(R.id.txt_label3);
        txtValue1 = findViewById(R.id.txt_value1);
        txtValue2 = findViewById(R.id.txt_value2);
        txtValue3 = findViewById(R.id.txt_value3);
    }

    public void setValue3Percent(int valueOld, int valueNew) {
        // For example, (40, 55) counts the text from 40% to 55% and leaves 55 stored.
        currentValue3 = valueOld;
        AnimateUtils.setTextValueAnimatedInt(txtValue3, currentValue3, valueNew, "", "%");
        currentValue3 = valueNew;

        txtLabel3.setVisibility(View.VISIBLE);
        txtValue3.setVisibility(View.VISIBLE);
    }

    public void setValue3PercentVariation(int valueOld, int valueNew) {
        currentValue3 = valueOld;

        // A negative value carries its own sign, so only a positive or zero one gets the "+"
        // prefix: -5 shows "-5%". Unlike setValue3Percent, visibility is left unchanged.
        String prefix = "+";
        if (valueNew < 0) {
            prefix = "";
        }

        AnimateUtils.setTextValueAnimatedInt(txtValue3, currentValue3, valueNew, prefix, "%");
        currentValue3 = valueNew;
    }

    public void setValue2Int(int valueOld, int valueNew, String valueSuffix) {
        txtLabel2.setVisibility(View.VISIBLE);
        txtValue2.setVisibility(View.VISIBLE);
        txtSubtitle2.setVisibility(View.VISIBLE);

        currentValue2 = valueOld;
        AnimateUtils.setTextValueAnimatedInt(txtValue2, valueNew, valueNew, "", valueSuffix);
        currentValue2 = valueNew;
    }

    /**
     * Same as the three-argument version with an empty suffix.
     */
    public void setValue2Int(int valueOld, int valueNew) {
        setValue2Int(valueOld, valueNew, "");
    }

    public void setValue1Int(int valueOld, int valueNew) {
        txtLabel1.setVisibility(View.VISIBLE);
        txtValue1.setVisibility(View.VISIBLE);

        currentValue1 = valueOld;
        AnimateUtils.setTextValueAnimatedInt(txtValue1, currentValue1, valueNew, "", "");
        currentValue1 = valueNew;
    }

    /**
     * The suffix carries the total, so (3, 7, 10) counts from 3/10 to 7/10. Only the numerator is
     * animated.
     */
    public void setValue2Ratio(int valueOld, int valueNew, int valueTotal) {
        txtLabel2.setVisibility(View.VISIBLE);
        txtValue2.setVisibility(View.VISIBLE);

        currentValue2 = valueOld;
        AnimateUtils.setTextValueAnimatedInt(txtValue2, currentValue2, valueNew, "", "/" + valueTotal);
        currentValue2 = valueNew;
    }

    /**
     * Returns the last valueNew passed to this row's setter, or 0 before any call.
     */
    public int getCurrentValue1() {
        return currentValue1;
    }

    public int getCurrentValue2() {
        return currentValue2;
    }

    public int getCurrentValue3() {
        return currentValue3;
    }

    public void setTextLabel1(String text) {
        txtLabel1.setText(text);
    }

    public void setTextLabel2(String text) {
        txtLabel2.setText(text);
    }

    public void setTextLabel3(String text) {
        txtLabel3.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row takes no space in the card.
     */
    public void hideValue1() {
        txtLabel1.setVisibility(View.GONE);
        txtValue1.setVisibility(View.GONE);
    }

    public void hideValue2() {
        txtLabel2.setVisibility(View.GONE);
        txtValue2.setVisibility(View.GONE);
        txtSubtitle2.setVisibility(View.GONE);
    }

    public void hideValue3() {
        txtLabel3.setVisibility(View.GONE);
        txtValue3.setVisibility(View.GONE);
    }

}
