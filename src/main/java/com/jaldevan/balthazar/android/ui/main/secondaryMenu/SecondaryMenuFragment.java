/*
 * Reads a category from the arguments in onCreate, then asks the presenter in onViewCreated to
 * load it. The presenter answers through setCategoryList and the other view callbacks. The
 * recycler view is bound in onCreateView and given its adapter before the load starts, so the
 * adapter already exists when the list arrives. Reset and sync actions go through confirmation
 * dialogs. These report back to onPositiveButtonClicked with their request code, which forwards
 * the action to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.IMainActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.games.PlayGamesActivity;

import java.util.Collections;
import java.util.List;

/**
 * This controller shows the secondary menu, ie the content of a category.
 * This controller uses a recycler view with 2 possible view types: the first type is for header cells,
 * the second one is for menu item cells. Optional entries (reset, play games, content sync) may be
 * appended to the list.
 */
public class SecondaryMenuFragment extends AbstractMainFragment<SecondaryMenuMvp.IPresenter>
                                   implements SecondaryMenuMvp.IView, SimpleDialogFragmentListener {

    /**
     * Fixed ids given to the appended reset and sync entries.
     */
    public static final String CATEGORY_RESET = "RESET";
    static final String CATEGORY_SYNC_CONTENT = "CATEGORY_SYNC_CONTENT";


    /**
     * Request codes that tell the two confirmation dialogs apart when a button click comes back.
     */
    private static final int RESET_REQUEST_CODE = 300;
    private static final int SYNC_CONTENT_REQUEST_CODE = 301;


    /**
     * Arguments key under which newInstance stores the category.
     */
    private static final String CATEGORY_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.secondaryMenu.SecondaryMenuFragment.category";

    /**
     * Category cell that has been clicked, and for which we're gonna get the content.
     */
    private Category category;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    @BindView(R.id.secondary_menu_category_list_recyclerview) RecyclerView recyclerView;

    private SecondaryMenuAdapter adapter;

    public static SecondaryMenuFragment newInstance(Category category) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(CATEGORY_EXTRA_KEY, category);

        SecondaryMenuFragment fragment = new SecondaryMenuFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails fast when the fragment was not created with a category argument. Only the key's
        // presence is checked, so a null category stored by newInstance passes here and is guarded
        // in onViewCreated.
        if (getArguments() == null || !getArguments().containsKey(CATEGORY_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }

        category = getArguments().getParcelable(CATEGORY_EXTRA_KEY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment holds no views once they are destroyed. The
        // unbinder is dropped because a second unbind throws.
        unbinder.unbind();
        unbinder =  null;
    }

    @Override
    protected boolean displaySearchIcon() {
        return false;
    }

    @Override
    protected SecondaryMenuMvp.IPresenter createPresenter() {
        Context context = getContext();
        // Builds the presenter from DatasourceFactory objects for the current context. The ranking
        // flag is read from a boolean resource.
        return new SecondaryMenuPresenter(DatasourceFactory.contentDatasource(context),
                                          DatasourceFactory.analyticsManager(context),
                                          DatasourceFactory.loginDatasource(context),
                DatasourceFactory.playGamesManager(context),
                                          DatasourceFactory.getUserSessionManager(context),
                                          getResources().getBoolean(R.bool.isRankingEnabled));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secondary_menu, container, false);
        // Binding here fills recyclerView before onViewCreated uses it.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before the load, because setCategoryList hands the presenter's
        // answer to it.
        setupRecyclerView();

        // Getting the category, and hence its content, from the passed category id.
        if (category != null && category.id() != null) {
            presenter.loadCategory(category.id());
        }
    }

    @Override
    public void setupToolbar(String toolbarTitle, boolean displayUpArrow) {
        // The passed title is ignored; the toolbar always shows the held category's title.
        super.setupToolbar(category.title(), displayUpArrow);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activityListener may be null at this point. When it is set, the search icon is hidden
        // because displaySearchIcon returns false.
        if (activityListener != null) {
            activityListener.setupSearchIcon(displaySearchIcon());
            activityListener.setupMoreMenuIcon(displayMoreIcon());
        }
    }

    private void setupRecyclerView() {
        adapter = new SecondaryMenuAdapter(presenter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setCategoryList(List<CategoryWithIcon> categoryList, boolean withPlayGamesEntry, boolean withResetProgressionsEntry, boolean withSyncContentEntry) {

        if(withResetProgressionsEntry){
            CategoryWithIcon categoryWithIcon = CategoryWithIcon.create(Category.create(CATEGORY_RESET, getString(R.string.common_reset),
                    ContentType.SECONDARY_MENU, null , false, null, null,
                    Collections.emptyList(), Collections.emptyList(), Collections.emptyList()), null);
            categoryList.add(categoryWithIcon);
        }

        if (withPlayGamesEntry) {
            CategoryWithIcon categoryWithIcon = CategoryWithIcon.create(Category.create("PLAY_GAMES", getString(R.string.menuScreen_gameCell_title_android),
                                                                ContentType.SECONDARY_MENU, null , false, null, null,
                                                                Collections.emptyList(), Collections.emptyList(), Collections.emptyList()), null);
            categoryList.add(categoryWithIcon);
        }

        if (withSyncContentEntry) {
            CategoryWithIcon categoryWithIcon = CategoryWithIcon.create(Category.create(CATEGORY_SYNC_CONTENT, getString(R.string.menuScreen_resync_title),
                    ContentType.SECONDARY_MENU, null , false, null, null,
                    Collections.emptyList(), Collections.emptyList(), Collections.emptyList()), null);
            categoryList.add(categoryWithIcon);
        }
        adapter.setItemList(categoryList);
    }

    @Override
    public void openPlayGamesPage() {
        Context context = getContext();
        startActivity(PlayGamesActivity.getStartingIntent(context));
    }

    @Override
    public void showResetProgressionsConfirmationDialog() {
        // The reset dialog has no title and no negative button label.
        SimpleDialogFragment dialogFragment = SimpleDialogFragment.newInstance(null,
                getString(R.string.menuScreen_reset_popup_message_text),
                getString(R.string.common_reset),
                null,
                RESET_REQUEST_CODE);
        // Making this fragment the target, with the matching request code, is how the dialog's
        // button clicks reach onPositiveButtonClicked.
        dialogFragment.setTargetFragment(this, RESET_REQUEST_CODE);
        dialogFragment.show(getFragmentManager(), "SimpleDialogFragment");
    }

    @Override
    public void showSyncContentConfirmDialog() {
        SimpleDialogFragment dialogFragment = SimpleDialogFragment.newInstance(
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
                SYNC_CONTENT_REQUEST_CODE);

        // Same target wiring as the reset dialog, with the sync request code.
        dialogFragment.setTargetFragment(this, SYNC_CONTENT_REQUEST_CODE);
        dialogFragment.show(getFragmentManager(), "SimpleDialogFragment");
    }

    @Override
    public void launchMainScreen() {
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(getContext()));
    }

    @Override
    public void replaceMenuContentFragment(AbstractMainFragment fragment) {
        FragmentActivity activity = getActivity();
        // Only an IMainActivity host can swap the content; under any other host the call does
        // nothing.
        if (activity instanceof IMainActivity) {
            ((IMainActivity) activity).replaceContentFragment(fragment, true);
        }
    }

    // Dialogs callbacks

    @Override
    public void onPositiveButtonClicked(DialogInterface dialog, Integer requestCode) {
        // The request code tells which dialog was confirmed; any other code is ignored.
        if (RESET_REQUEST_CODE == requestCode) {
            presenter.resetProgressions();
        }
        else if (SYNC_CONTENT_REQUEST_CODE == requestCode) {
            presenter.onConfimSyncContent();
        }
    }

    @Override
    public void onNegativeButtonClicked(DialogInterface dialog, Integer requestCode) {
        // Do nothing
    }

    @Override
    public void displayShareApplicationDialog() {
        // A detached fragment has no activity to read the application label from, so the share
        // dialog is skipped.
        if(this.getActivity() != null) {
            CharSequence name = this.getActivity().getPackageManager().
                    getApplicationLabel(this.getActivity().getApplicationInfo());
            displayShareDialog(SharingType.APPLICATION, null, name.toString());
        }
    }

}
