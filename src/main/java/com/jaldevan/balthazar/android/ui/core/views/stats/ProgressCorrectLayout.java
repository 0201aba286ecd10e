/*
 * Shows a percentage as a two-slice ring chart with a text value in its centre. init inflates one
 * of three layouts, chosen from XML attributes, and then finds the chart and the text view in it,
 * so any custom layout must contain views with those two ids. setValueInt and setValueWithLabel
 * both pass the number to setPieChartData, which rebuilds the chart data and replays its animation
 * on every call. The two methods differ only in how they set the text.
 */
package com.jaldevan.balthazar.android.ui.core.views.stats;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.utils.AnimateUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.ArrayList;

public class ProgressCorrectLayout extends ConstraintLayout {

    private PieChart pieChart;
    private TextView txtValue;
    private int colorCorrect;
    private int colorIncorrect;

    public ProgressCorrectLayout(@NonNull Context context) {
        super(context);
        init(null);
    }

    public ProgressCorrectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProgressCorrectLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs){
        // These are the colours used when no attributes are given. When attributes exist, they are
        // read again below from indices 0 and 1 with these same fallbacks.
        colorCorrect = ContextCompat.getColor(getContext(), R.color.colorProgressCorrect);
        colorIncorrect = ContextCompat.getColor(getContext(), R.color.colorProgressIncorrect);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressCorrectLayout);
            // Attributes are read by position in the styleable: index 0 is the correct colour, 1
            // the incorrect colour, 2 a layout resource, 3 a small flag and 4 a text style.
            boolean layoutSmall = typedArray.getBoolean(3, false);
            int customLayout = typedArray.getResourceId(2, 0);
            // A custom layout takes precedence over the small flag; the flag only chooses between
            // the two built-in layouts.
            if (customLayout == 0) {
                if (layoutSmall) {
                    LayoutInflater.from(getContext()).inflate(R.layout.layout_piechart_with_value_small, this, true);
                } else {
                    LayoutInflater.from(getContext()).inflate(R.layout.layout_piechart_with_value, this, true);
                }
            } else {
                LayoutInflater.from(getContext()).inflate(customLayout, this, true);
            }

            pieChart = findViewById(R.id.pie_chart);
            txtValue = findViewById(R.id.quiz_results_score_correct_answer_percent_textview);

            colorCorrect = typedArray.getColor(0, ContextCompat.getColor(getContext(), R.color.colorProgressCorrect));
            colorIncorrect = typedArray.getColor(1, ContextCompat.getColor(getContext(), R.color.colorProgressIncorrect));

            int valueStyle = typedArray.getResourceId(4, 0);
            // A resource id of 0 means no style was set. Otherwise both the text appearance and
            // the font taken from that style are applied to the value text.
            if (valueStyle > 0) {
                TextViewCompat.setTextAppearance(txtValue, valueStyle);
                CalligraphyUtils.applyFontToTextView(getContext(), txtValue, UIUtils.getFontFromStyle(getContext(), valueStyle));
            }

            // The TypedArray must be recycled after its last read, which is why every read comes
            // before this call.
            typedArray.recycle();
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_piechart_with_value, this, true);

            pieChart = findViewById(R.id.pie_chart);
            txtValue = findViewById(R.id.quiz_results_score_correct_answer_percent_textview);
        }
        // This runs after both branches, so a layout that lacks the pie_chart id ends with a
        // NullPointerException here.
        pieChart.setNoDataText("...");
    }

    /**
     * A negative value means there is no score: the ring is drawn as 0 and the text shows a dash.
     * For example, 75 fills three quarters of the ring and formats "75" into the string resource.
     */
    public void setValueInt(int value) {
        if (value >= 0) {
            setPieChartData(value);
            String progressString = String.valueOf(value);
            String txt = getContext().getString(R.string.courseAndQuiz_quizResult_correctAnswers_percent_text, progressString);
            txtValue.setText(txt);
        } else {
            setPieChartData(0);
            txtValue.setText("-");
        }
    }

    /**
     * Negative values are clamped to 0 for the ring, just as in setValueInt, but the caller's
     * label is shown unchanged whatever the value is.
     */
    public void setValueWithLabel(int value, String label) {
        if (value >= 0) {
            setPieChartData(value);
        } else {
            setPieChartData(0);
        }

        txtValue.setText(label);
    }

    private void setPieChartData(int valuePercent) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(valuePercent));

        // The second slice is the remainder up to 100, so an input of 75 gives slices of 75 and
        // 25.
        int valueRest = 100 - valuePercent;
        entries.add(new PieEntry(valueRest));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);

        ArrayList<Integer> colors = new ArrayList<>();
        // Colours follow entry order, so the first slice gets the correct colour and the second
        // the incorrect one. Alpha is forced to 255, which makes both slices fully opaque.
        colors.add(ColorTemplate.colorWithAlpha(colorCorrect, 255));
        colors.add(ColorTemplate.colorWithAlpha(colorIncorrect, 255));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // A text size of 0 hides the value label on each slice.
        data.setValueTextSize(0f);

        // This is the same duration the text count-up from 0 to the value would take, but never
        // less than 800 ms. Both axes use it, so the sweep and the growth finish together.
        int durationX = AnimateUtils.getTextValueAnimationDurationMillis(0, valuePercent);
        int durationYAndMin = 800;
        durationYAndMin = Math.max(durationYAndMin, durationX);

        pieChart.animateX(durationYAndMin);
        pieChart.animateY(durationYAndMin);

        pieChart.setDrawEntryLabels(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setData(data);

        // A 91 % hole leaves only a thin ring.
        pieChart.setHoleRadius(91f);

        // Highlights entry 0 of data set 0, which is the correct slice. The selection shift of 0
        // set above keeps the highlighted slice from moving outward.
        pieChart.highlightValue(0f, 0);
        pieChart.invalidate();
    }
}
