/*
 * Fragment that lists the corrections of a correction category and opens a details screen for a
 * chosen one. newInstance stores the annals and correction category ids and the exam flag in the
 * arguments, and onCreate reads them back. onViewCreated builds the adapter, hands the ids and
 * flag to the presenter and asks it to load the category. The presenter answers through
 * setCorrectionItemList, which feeds the adapter, and through launchCorrectionDetailsScreen, which
 * starts the details activity. View fields are bound in onCreateView and released in
 * onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration;
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsActivity;

import java.util.List;

public class TrainingAnnalsCorrectionListFragment extends MvpFragment<TrainingAnnalsCorrectionListMvp.IPresenter> implements TrainingAnnalsCorrectionListMvp.IView {

    private static final String
            IS_EXAM_EXTRA_KEY =
            "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList.TrainingAnnalsCorrectionListFragment.isExam";
    private static final String
            ANNALS_CATEGORY_ID_EXTRA_KEY =
            "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList.TrainingAnnalsCorrectionListFragment.annalsCategoryId";
    private static final String
            CORRECTION_CATEGORY_ID_EXTRA_KEY =
            "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList.TrainingAnnalsCorrectionListFragment.correctionCategoryId";

    private Unbinder unbinder;

    private TrainingAnnalsCorrectionListAdapter adapter;

    private String annalsCategoryId;

    private String correctionCategoryId;

    private boolean isExam;

    @BindView(R.id.training_annals_correction_recyclerview)
    RecyclerView correctionListRecyclerView;

    /**
     * Both categories must be non-null, because their ids are read here.
     */
    public static TrainingAnnalsCorrectionListFragment newInstance(Category annalsCategory, Category correctionCategory, boolean isExam) {

        Bundle args = new Bundle();
        args.putString(ANNALS_CATEGORY_ID_EXTRA_KEY, annalsCategory.id());
        args.putString(CORRECTION_CATEGORY_ID_EXTRA_KEY, correctionCategory.id());
        args.putBoolean(IS_EXAM_EXTRA_KEY, isExam);

        TrainingAnnalsCorrectionListFragment fragment = new TrainingAnnalsCorrectionListFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Only the correction category id is required; a missing annals id reads back as null and
        // a missing flag as false.
        if (args == null || !args.containsKey(CORRECTION_CATEGORY_ID_EXTRA_KEY)) {
            throw new IllegalArgumentException(
                    "Fragment must be created with a category id.");
        } else {
            annalsCategoryId = args.getString(ANNALS_CATEGORY_ID_EXTRA_KEY);
            correctionCategoryId = args.getString(CORRECTION_CATEGORY_ID_EXTRA_KEY);
            isExam = args.getBoolean(IS_EXAM_EXTRA_KEY);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_annals_correction_list, container, false);
        // The unbinder is kept so onDestroyView can release the bound RecyclerView.
        unbinder=ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built each time the view is created, so it always belongs to the
        // current RecyclerView.
        adapter= new TrainingAnnalsCorrectionListAdapter(presenter, isExam);

        correctionListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        correctionListRecyclerView.setAdapter(adapter);

        correctionListRecyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 5));

        // This runs on every view creation, so the category is loaded again whenever the view is
        // recreated.
        presenter.setAnnalsCategoryId(annalsCategoryId);
        presenter.setIsExam(isExam);
        presenter.loadCategory(correctionCategoryId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view so the fragment does not hold on to the destroyed RecyclerView;
        // nulling the unbinder marks the binding as gone.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected TrainingAnnalsCorrectionListMvp.IPresenter createPresenter() {
        return new TrainingAnnalsCorrectionListPresenter(DatasourceFactory.contentDatasource(getContext()));
    }

    @Override
    public void setCorrectionItemList(List<ITrainingAnnalsCorrectionListItem> correctionItemList) {
        // Relies on the adapter built in onViewCreated, so it must not be called before the view
        // exists.
        adapter.setItemList(correctionItemList);
    }

    @Override
    public void launchCorrectionDetailsScreen(String annalsCategoryId, String correctionCategoryId, Post post, boolean isExam) {
        startActivity(TrainingAnnalsCorrectionDetailsActivity.getTrainingAnnalsCorrectionDetailsStartingIntent(getContext(), annalsCategoryId, correctionCategoryId, post, isExam));
    }

}
