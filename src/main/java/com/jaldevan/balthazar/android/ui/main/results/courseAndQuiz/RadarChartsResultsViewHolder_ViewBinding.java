/*
 * Binds the radar chart view of a chart row and resolves its four chart colours from the row's
 * context once, when the binding is made. Unbinding clears only the chart view. The colour fields
 * are plain ints and keep their values. A second unbind throws.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.content.Context;
import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.charts.CustomRadarChart;

public class RadarChartsResultsViewHolder_ViewBinding implements Unbinder {
  private RadarChartsResultsViewHolder target;

  @UiThread
  public RadarChartsResultsViewHolder_ViewBinding(RadarChartsResultsViewHolder target, View source) {
    this.target = target;

    target.radarChartView = Utils.findRequiredViewAsType(source, R.id.radar_chart_view, "field 'radarChartView'", CustomRadarChart.class);

    // ContextCompat resolves the colours against this row's context, including its theme.
    Context context = source.getContext();
    target.colorRadarChartScore = ContextCompat.getColor(context, R.color.colorRadarChartScore);
    target.colorRadarChartFill = ContextCompat.getColor(context, R.color.colorRadarChartFill);
    target.colorRadarChartCircle = ContextCompat.getColor(context, R.color.colorRadarChartCircle);
    target.colorRadarChartWeb = ContextCompat.getColor(context, R.color.colorRadarChartWeb);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadarChartsResultsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radarChartView = null;
  }
}
