/*
 * Renders one list of category progressions as a radar chart with one axis per item, each item's
 * score plotted on a fixed 0 to 100 radial scale. The constructor binds the chart and colors,
 * replaces three colors with theme colors and then configures the chart once. update, called on
 * each bind, rebuilds the data and the axis labels. Each label shows the title, wrapped to at most
 * two lines, plus the score percentage.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.core.views.charts.CustomRadarChart;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsMvp;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.WordUtils;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class RadarChartsResultsViewHolder extends BaseListViewHolder<List<CategoryWithIconContentProgression>> {

    @BindView(R.id.radar_chart_view)
    CustomRadarChart radarChartView;

    /**
     * This color, the fill color and the circle color are bound from resources and then
     * overwritten with theme colors in the constructor; only the web color keeps its resource
     * value.
     */
    @BindColor(R.color.colorRadarChartScore)
    int colorRadarChartScore;
    @BindColor(R.color.colorRadarChartFill)
    int colorRadarChartFill;
    @BindColor(R.color.colorRadarChartCircle)
    int colorRadarChartCircle;
    @BindColor(R.color.colorRadarChartWeb)
    int colorRadarChartWeb;

    /**
     * Used for both the X and the Y animation started in initChart.
     */
    private static final int CHART_ANIMATION_MILLISECONDS = 1000;

    /**
     * Titles of this length or longer are wrapped at this width in the axis labels.
     */
    public static final int LABEL_WRAP_LENGTH = 12;
    private final ContentResultsMvp.IPresenter presenter;

    static RadarChartsResultsViewHolder newInstance(Context context, ViewGroup parent, ContentResultsMvp.IPresenter presenter) {
        View cardViewRadarChart = LayoutInflater.from(context).inflate(R.layout.item_results_radarchart, parent, false);

        return new RadarChartsResultsViewHolder(cardViewRadarChart, presenter);
    }

    private RadarChartsResultsViewHolder(View itemView, ContentResultsMvp.IPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        // Binding must come before the theme colors are assigned, or the resource values would
        // replace them. It must also come before initChart, which reads radarChartView and the
        // colors.
        ButterKnife.bind(this, itemView);

        colorRadarChartCircle = AppThemeManager.INSTANCE.getMainColor();
        colorRadarChartFill = AppThemeManager.INSTANCE.getLighterMainColor();
        colorRadarChartScore = AppThemeManager.INSTANCE.getMainColor();
        initChart();
    }

    private void initChart() {
        radarChartView.getDescription().setEnabled(false);

        radarChartView.setWebLineWidth(1f);
        radarChartView.setWebColor(Color.LTGRAY);
        radarChartView.setWebLineWidthInner(1f);
        // The inner web uses the resource color, since it is not one of the themed colors.
        radarChartView.setWebColorInner(colorRadarChartWeb);
        radarChartView.setWebAlpha(100);

        // disable rotation of the chart by tap
        radarChartView.setRotationEnabled(false);
        radarChartView.setTouchEnabled(true);

        // animations
        radarChartView.animateXY(CHART_ANIMATION_MILLISECONDS, CHART_ANIMATION_MILLISECONDS, Easing.Linear, Easing.Linear);

        radarChartView.setXAxisSubtitleColor(colorRadarChartScore);
        radarChartView.setCircleColor(colorRadarChartCircle);

        //Legend hidden
        Legend legend = radarChartView.getLegend();
        legend.setEnabled(false);
    }

    @Override
    public void update(int itemPosition, List<CategoryWithIconContentProgression> categoryProgressionList) {
        fillRadarChart(categoryProgressionList);
    }


    private void fillRadarChart(List<CategoryWithIconContentProgression> list){
        RadarData data = getDataChart(list);
        YAxis yAxis = radarChartView.getYAxis();
        // The Y axis is fixed at 0 to 100 to match the percentage scores, whatever the largest
        // value present, and its labels are hidden.
        yAxis.setDrawLabels(false);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(100f);
        yAxis.setLabelCount(4);

        radarChartView.setData(data);
        // invalidate redraws the chart with the data just set.
        radarChartView.invalidate();
    }

    private RadarData getDataChart(List<CategoryWithIconContentProgression> listResults) {
        Context context = itemView.getContext();

        List<IRadarDataSet> iRadarDatasets = new ArrayList<>();
        List<RadarEntry> entries = new ArrayList<>();
        // The formatter below captures labels and values by position, so each axis label matches
        // the entry at the same index.
        final String[] labels = new String[listResults.size()];
        final int[] values = new int[listResults.size()];

        for (int pos = 0; pos < listResults.size(); pos++) {
            CategoryWithIconContentProgression iResult = listResults.get(pos);

            int percentage = iResult.getScore();

            labels[pos] = iResult.category().category().title();
            entries.add(new RadarEntry(percentage));
            values[pos] = percentage;
        }
        RadarDataSet radarDataSet = new RadarDataSet(entries, "");
        radarDataSet.setColor(colorRadarChartCircle);
        radarDataSet.setFillColor(colorRadarChartFill);
        radarDataSet.setFillAlpha(255);
        // The filled area is drawn only on Lollipop and later; older versions show only the
        // outline.
        radarDataSet.setDrawFilled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        radarDataSet.setLineWidth(2f);

        iRadarDatasets.add(radarDataSet);

        //bottom labels
        XAxis xAxis = radarChartView.getXAxis();
        xAxis.setTypeface(TypefaceUtils.load(context.getAssets(), context.getString(R.string.fontAvenirMedium)));
        xAxis.setTextSize(11f);
        xAxis.setYOffset(0f);//XAxis label row offset from the axis line top
        xAxis.setXOffset(0f);//XAxis label column offset from the axis line left/right
        xAxis.setTextColor(Color.DKGRAY);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                // An axis value is mapped to an index modulo the label count, so a value past the
                // end wraps back to the start.
                String label = labels[(int) value%labels.length];
                //hack : ellipsize if more than 2 lines
                if(label != null && label.length() >= LABEL_WRAP_LENGTH) {
                    label = WordUtils.wrap(label, LABEL_WRAP_LENGTH, "\n", false, " ");
                    String[] items = label.split("\n");
                    // When wrapping gives more than two lines, only the first two are kept and
                    // "..." is appended, so lines A, B and C become A and B....
                    if(items.length > 2) {
                        label = items[0] +"\n"+ items[1] + "...";
                    }
                }

                // Each label ends with a line holding the score, so a score of 62 adds "62%" below
                // the title.
                label += "\n" + values[(int) value%labels.length] + "%";

                return label;
            }
        });
        xAxis.setDrawLimitLinesBehindData(true);

        RadarData radarData = new RadarData(iRadarDatasets);
        radarData.setValueTextSize(10f);
        // Point values are not drawn on the chart, because the percentages already appear in the
        // axis labels.
        radarData.setDrawValues(false);
        radarData.setHighlightEnabled(true);
        return radarData;
    }

}
