/*
 * Marker for a highlighted chart entry: the library calls refreshContent with the entry, and the
 * text is set from its y value before the base class lays the marker out.
 */
package com.jaldevan.balthazar.android.ui.core.views.charts;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.jaldevan.balthazar.android.R;

/**
 * Marker shown over a highlighted entry: its y value written with the axis' formatter.
 */
public class YMarkerView extends MarkerView {

    private final ValueFormatter valueFormatter;
    private final TextView textView;

    public YMarkerView(Context context, ValueFormatter valueFormatter) {
        super(context, R.layout.view_chart_marker);
        this.valueFormatter = valueFormatter;
        // Requires the marker layout's first child to be a TextView.
        this.textView = (TextView) getChildAt(0);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Without a formatter the raw float is shown, e.g. 12.0 for 12.
        textView.setText(valueFormatter != null ? valueFormatter.getFormattedValue(e.getY()) : String.valueOf(e.getY()));
        super.refreshContent(e, highlight);
    }
}
