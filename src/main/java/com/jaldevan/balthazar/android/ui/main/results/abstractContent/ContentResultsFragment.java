/*
 * Holds the view side that every results screen shares. A subclass inflates and binds its layout
 * in onCreateView and stores the Unbinder. onViewCreated here then reads the device size, asks the
 * subclass for its adapter and wires it into the optional list. When both a presenter and a
 * category id exist, it also asks the presenter to load that category. The presenter then drives
 * visibility through the display and hide methods, and onDestroyView releases the adapter's ads
 * before clearing the bindings.
 */
package com.jaldevan.balthazar.android.ui.main.results.abstractContent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.ads.adsList.AdsListAdapter;
import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz.RadarChartsResultsAdapter;
import com.jaldevan.balthazar.android.utils.TabletUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the results screens: an error view, a progress bar and an optional results list fed
 * by an ads list adapter, plus the radar charts and top/flop cards the subclasses lay out. The
 * category id argument is handed to the presenter once the view exists.
 */
public abstract class ContentResultsFragment<P extends ContentResultsMvp.IPresenter, T> extends BaseMvpFragment<P>
        implements ContentResultsMvp.IView<T> {

    /**
     * Arguments key read in onCreate. Its value becomes categoryId, which gates the category load
     * in onViewCreated.
     */
    private static final String CATEGORY_ID_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsFragment.categoryId";

    /**
     * A radar chart holds at most this many disciplines; longer lists are spread over several
     * charts of even size.
     */
    private static final int RADAR_CHART_MAX_ITEMS = 8;

    @BindView(R.id.list_errorview)
    protected ErrorView errorView;

    @BindView(R.id.list_progressbar)
    protected View progressBar;

    /**
     * Optional in the layout, so every use below checks it for null. The error view and progress
     * bar are required and are used without a check.
     */
    @Nullable
    @BindView(R.id.list_recyclerview)
    protected RecyclerView recyclerView;

    /**
     * Set by the subclass when it binds its views. It is reset to null after unbinding, so a
     * second onDestroyView does not unbind again, which the binding rejects with an exception.
     */
    protected Unbinder unbinder;

    protected AdsListAdapter<T> adapter;

    /**
     * Computed before createAdapter runs, so a subclass can pass it to its adapter.
     */
    protected boolean isTablet;

    protected String categoryId;

    protected abstract AdsListAdapter<T> createAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString(CATEGORY_ID_BUNDLE_KEY);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isTablet = TabletUtils.isTablet(requireContext());

        // The adapter must exist before setupRecyclerView, which does nothing while it is null.
        adapter = createAdapter();
        setupRecyclerView();

        // Without a presenter or a category id in the arguments, nothing is loaded here.
        if (presenter != null && categoryId != null) {
            presenter.loadCategory(categoryId);
        }
    }

    /**
     * Puts the adapter in the results list, one column per span of the adapter.
     */
    protected void setupRecyclerView() {
        if (recyclerView != null && adapter != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The ads go with the view because a new adapter is created on the next onViewCreated.
            adapter.releaseAds();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void setItemList(List<T> itemList) {
        // Items that arrive before the adapter exists are dropped.
        if (adapter != null) {
            adapter.setItemList(itemList);
        }
    }

    /**
     * Empty here, so chart items are ignored unless a subclass overrides this.
     */
    @Override
    public void setChartItemsList(List<T> chartItemsList) {
    }

    @Override
    public void displayContentList() {
        // Showing the list also hides the progress bar, so the presenter needs only this one call.
        hideProgressBar();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideContentList() {
        if (recyclerView != null) {
            // INVISIBLE rather than GONE keeps the list's space in the layout while it is hidden.
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    protected void setupChartsRecyclerView(RecyclerView chartsRecyclerView, RadarChartsResultsAdapter chartsAdapter) {
        chartsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // With nested scrolling off, flings on the charts move the enclosing scrolling container
        // instead of starting a nested scroll.
        chartsRecyclerView.setNestedScrollingEnabled(false);
        chartsRecyclerView.setAdapter(chartsAdapter);
    }

    /**
     * Spreads the disciplines over as few charts as the maximum allows, with sizes differing by
     * one at most: 11 disciplines give charts of 6 and 5.
     */
    protected void separateAndDisplayData(RecyclerView chartsRecyclerView, RadarChartsResultsAdapter chartsAdapter,
                                          List<CategoryWithIconContentProgression> chartItems) {
        List<List<CategoryWithIconContentProgression>> charts = new ArrayList<>();
        if (chartItems != null && !chartItems.isEmpty()) {
            // Ceiling division: 8 items give 1 chart, 9 give 2, and 17 give 3.
            int chartsCount = (chartItems.size() + RADAR_CHART_MAX_ITEMS - 1) / RADAR_CHART_MAX_ITEMS;
            int start = 0;
            for (int i = 0; i < chartsCount; i++) {
                // Each chart takes an even share of what is left, rounded down, so the smaller
                // charts come first. For example, 17 items split as 5, 6 and 6.
                int size = (chartItems.size() - start) / (chartsCount - i);
                charts.add(new ArrayList<>(chartItems.subList(start, start + size)));
                start += size;
            }
        }
        // Null or empty input still resets the adapter with an empty list and hides the charts.
        chartsAdapter.setItemList(charts);
        chartsRecyclerView.setVisibility(charts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills a top or flop card: its icon and texts, the discipline and the chapter with its
     * score. Clicking the card hands the chapter to the presenter.
     */
    protected void setupCardTopFlop(ViewGroup card,
                                    @NonNull CategoryWithIconContentProgression discipline,
                                    @Nullable final CategoryWithIconContentProgression chapter,
                                    @DrawableRes int iconRes,
                                    String title,
                                    String subtitle) {
        ((ImageView) card.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView) card.findViewById(com.jaldevan.bonsplans.R.id.txt_title)).setText(title);
        ((TextView) card.findViewById(com.jaldevan.bonsplans.R.id.txt_subtitle)).setText(subtitle);

        // The text reads as the discipline, then " - " and the chapter, then " : " and the score
        // text. A missing discipline title drops the leading separator.
        StringBuilder description = new StringBuilder();
        if (discipline.category() != null && discipline.category().category() != null) {
            description.append(discipline.category().category().title());
        }
        if (chapter != null) {
            if (chapter.category() != null && chapter.category().category() != null) {
                description.append(description.length() > 0 ? " - " : "").append(chapter.category().category().title());
            }
            description.append(" : ").append(getString(R.string.courseAndQuiz_quizResult_correctAnswers_percent_text,
                    String.valueOf(chapter.getScore())));
            card.setOnClickListener(v -> presenter.onCardTopFlopClicked(chapter));
        } else {
            // Without a chapter, the card loses any listener set by an earlier call, so it cannot
            // open an old chapter.
            card.setOnClickListener(null);
        }
        ((TextView) card.findViewById(com.jaldevan.bonsplans.R.id.txt_description)).setText(description);
    }
}
