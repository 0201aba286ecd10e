/*
 * Hosts the application catalog screen for one category. The category id arrives through the
 * arguments bundle, and the presenter is built from the content datasource and the analytics
 * manager. Once the view exists, the list is set up and the presenter is asked to load the
 * category. The presenter then calls back through the view methods here to fill the adapter and
 * start app or store intents. The adapter must exist before loadCategory runs, because
 * setApplicationList writes straight into it.
 */
package com.jaldevan.balthazar.android.ui.main.catalogApps;

import android.content.Context;
import android.content.Intent;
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

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.utils.IntentUtils;
import com.jaldevan.bonsplans.R;

import java.util.List;

public class ApplicationCatalogFragment extends AbstractMainFragment<ApplicationCatalogMvp.IPresenter> implements ApplicationCatalogMvp.IView {

    /**
     * The key is qualified by package and class so it cannot clash with other entries in the
     * arguments bundle.
     */
    private static final String CATEGORY_ID_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.catalogApps.ApplicationCatalogFragment.categoryId";
    private String categoryId;
    private Unbinder unbinder;
    private ApplicationCatalogAdapter adapter;

    /*
     * UI
     */

    @BindView(R.id.list_recyclerview) RecyclerView recyclerView;

    /*
     * LIFECYCLE
     */

    public static ApplicationCatalogFragment newInstance(Category category) {
        Bundle args = new Bundle();
        // Only the id is stored, so the arguments stay a plain string bundle that Android can
        // restore when it recreates the fragment.
        args.putString(CATEGORY_ID_BUNDLE_KEY, category.id());

        ApplicationCatalogFragment fragment = new ApplicationCatalogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Category
        Bundle args = getArguments();
        // A missing or absent key fails at creation instead of passing a null id to the presenter
        // later.
        if (args == null || !args.containsKey(CATEGORY_ID_BUNDLE_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
        this.categoryId = args.getString(CATEGORY_ID_BUNDLE_KEY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound recyclerView reference when the view hierarchy goes away;
        // onCreateView binds it again for the next view.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected ApplicationCatalogMvp.IPresenter createPresenter() {
        Context context = getContext();
        // Both dependencies come from DatasourceFactory using this fragment's context.
        IContentDatasource contentDatasource = DatasourceFactory.contentDatasource(context);
        IAnalyticsManager analyticsManager = DatasourceFactory.analyticsManager(context);
        return new ApplicationCatalogPresenter(contentDatasource, analyticsManager);
    }

    /*
     * INTERFACE
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_simple_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
        // Loading starts only after setupRecyclerView, so the adapter already exists when results
        // arrive through setApplicationList.
        presenter.loadCategory(categoryId);
    }

    /*
     * PRIVATES
     */

    private void setupRecyclerView() {
        adapter = new ApplicationCatalogAdapter(presenter);

        // A vertical list that is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /*
     * INTERFACE : ApplicationCatalogMvp.IView
     */

    @Override
    public void setApplicationList(List<ApplicationCatalogItem> itemList) {
        adapter.setItemList(itemList);
    }

    @Override
    public void launchPlayStoreIntent(String playStoreAppId) {
        startActivity(IntentUtils.createStoreIntent(getContext(), playStoreAppId));
    }

    @Override
    public void launchApplicationIntent(String playStoreAppId) {
        startActivity(IntentUtils.createIntentForPackageName(getContext(), playStoreAppId));
    }

    @Override
    public boolean isApplicationIntentAvailable(String playStoreAppId) {
        Intent intent = IntentUtils.createIntentForPackageName(getContext(), playStoreAppId);
        // A null intent counts as not installed. The presenter uses this answer for each row to
        // choose between opening the app and opening its store page.
        return intent != null;
    }
}
