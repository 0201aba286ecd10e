/*
 * Shows a vertical list, one text row per item, of what the presenter loads for the Category
 * passed in the fragment arguments. onViewCreated binds the three views, reads the category,
 * titles the toolbar and asks the presenter to load by the category id. The presenter answers
 * through the display callbacks, which switch between progress, list and error so that only one of
 * them is visible, and through setSuperDisciplineList. A row click goes to the presenter, which
 * calls openSuperDisciplineItem to start the book home screen for that item's category.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.superdiscipline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome.LibraryBookHomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The course tab listing super-disciplines; each opens its book home.
 */
public class SuperDisciplineListFragment extends AbstractMainFragment<SuperDisciplineListMvp.IPresenter>
        implements SuperDisciplineListMvp.IView {

    /**
     * Bundle key under which newInstance stores the category and onViewCreated reads it back.
     */
    private static final String EXTRA_CATEGORY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.superdiscipline.SuperDisciplineListFragment.category";

    private Category category;
    private View progressBar;
    private ErrorView errorView;
    private RecyclerView recyclerView;
    /**
     * Created once per fragment, so a recreated view reattaches this same adapter along with its
     * last items.
     */
    private final SuperDisciplineAdapter adapter = new SuperDisciplineAdapter();

    public static SuperDisciplineListFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CATEGORY, category);
        SuperDisciplineListFragment fragment = new SuperDisciplineListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SuperDisciplineListMvp.IPresenter createPresenter() {
        return new SuperDisciplineListPresenter(DatasourceFactory.contentDatasource(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.list_progressbar);
        errorView = view.findViewById(R.id.list_errorview);
        recyclerView = view.findViewById(R.id.list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The views are bound first because the presenter's callbacks may touch them during
        // loadData. A missing category leaves the toolbar untouched and loads nothing.
        category = requireArguments().getParcelable(EXTRA_CATEGORY);
        if (category != null) {
            setupToolbar(category.title(), false);
            presenter.loadData(category.id());
        }
    }

    @Override
    public void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void displayContentList() {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayErrorView() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorView.setErrorTitle(R.string.common_errorView_noContentError_title);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSuperDisciplineList(List<CourseDisciplineListItem> items) {
        // Copies the list, so later changes to the caller's list don't reach the adapter; the full
        // refresh then rebinds every row.
        adapter.items = new ArrayList<>(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openSuperDisciplineItem(CourseDisciplineListItem item) {
        startActivity(LibraryBookHomeActivity.Companion.getStartingIntent(requireContext(), item.category()));
    }

    private class SuperDisciplineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts empty, so the list reports zero rows until setSuperDisciplineList runs.
         */
        private List<CourseDisciplineListItem> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_super_discipline, parent, false);
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and this row
            // needs no cached child views.
            return new RecyclerView.ViewHolder(itemView) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CourseDisciplineListItem item = items.get(position);
            ((TextView) holder.itemView).setText(item.category() != null ? item.category().title() : null);
            // The listener is reset on each bind, so a recycled row reports the item now at its
            // position.
            holder.itemView.setOnClickListener(v -> presenter.onClickItem(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
