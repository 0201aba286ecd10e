/*
 * Hosts a two-pane tablet screen for one Category passed in the arguments. The discipline list
 * goes into the list pane as a child fragment. This fragment listens for item clicks on that list
 * and swaps the details pane between a book screen and a discipline screen. It also owns an error
 * view, which the view interface can show or hide and whose button opens the profile-editing
 * screen. Its presenter adds no behaviour.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome.LibraryBookHomeFragment;

public class TabletCourseAndQuizFragment
        extends AbstractMainFragment<CourseAndQuizTabletMvp.IPresenter>
        implements CourseAndQuizTabletMvp.IView, CourseDisciplineListFragment.CourseDisciplineListFragmentListener, ErrorView.ErrorButtonListener {

    /**
     * Bundle key written by newInstance and read back in onCreate. Both must use the same key.
     */
    private static final String CATEGORY_EXTRA_KEY = "EXTRA_CATEGORY";

    @BindView(R.id.course_discipline_list_errorview)
    ErrorView errorView;
    private Unbinder unbinder;

    /**
     * Read from the arguments in onCreate, so it is set before onCreateView needs it.
     */
    private Category category;


    public TabletCourseAndQuizFragment() {
        super();
    }

    /**
     * Use this factory rather than the bare constructor. onCreate throws when the category
     * argument is missing.
     */
    public static TabletCourseAndQuizFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putParcelable(CATEGORY_EXTRA_KEY, category);
        TabletCourseAndQuizFragment fragment = new TabletCourseAndQuizFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A missing bundle or missing key fails at creation. A key stored with a null value passes
        // this check, and category then stays null.
        if (arguments == null || !arguments.containsKey(CATEGORY_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
        this.category = arguments.getParcelable(CATEGORY_EXTRA_KEY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife binding, which sets errorView to null. The error view methods
        // must therefore only run while the view exists.
        unbinder.unbind();
        unbinder = null;
    }

    /*
     * Mvp
     */

    @Override
    protected CourseAndQuizTabletMvp.IPresenter createPresenter() {
        final Context context = getContext();
        return new CourseAndQuizTabletPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_course_and_quiz, container, false);
        unbinder = ButterKnife.bind(this, v);

        // The list pane is filled only with a category. The replace runs each time the view is
        // created, so a recreated view gets a fresh list fragment instead of an added duplicate.
        if (category != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment_list, CourseDisciplineListFragment.newInstance(category))
                    .commit();
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setUpErrorView();
    }


    @Override
    protected boolean displaySearchIcon() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activityListener is null-checked because it may not be set when the host activity does
        // not provide it. Without a listener the toolbar icons are simply left unchanged.
        if (activityListener != null) {
            activityListener.setupSearchIcon(displaySearchIcon());
            activityListener.setupMoreMenuIcon(displayMoreIcon());
        }
    }

    /*
     * CourseDisciplineListFragment.CourseDisciplineListFragmentListener
     */
    @Override
    public void onDisciplineItemClicked(CourseDisciplineListItem courseDisciplineListItem) {
        // A category of type SUPER_DISCIPLINE opens the library book screen for that category.
        // Anything else, including an item with no category, opens DisciplineFragment built from
        // the whole list item. commitAllowingStateLoss lets the swap go through even after state
        // is saved, at the cost of possibly losing it on restore.
        if (courseDisciplineListItem.category() != null && ContentType.SUPER_DISCIPLINE == courseDisciplineListItem.category().contentType()) {
            // open book
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment_details, LibraryBookHomeFragment.Companion.newInstance(courseDisciplineListItem.category()))
                    .commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment_details, DisciplineFragment.newInstance(courseDisciplineListItem))
                    .commitAllowingStateLoss();
        }

    }


    /**
     * Both methods toggle visibility only. INVISIBLE keeps the error view's layout space, unlike
     * GONE.
     */
    @Override
    public void displayEmptyErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyErrorView() {
        errorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onErrorButtonClicked() {
        // The error button opens profile editing, with the hint that filling in the profile can
        // bring content.
        startActivity(LoginActivity.getEditProfilingStartingIntent(getContext()));
    }

    /*
     * Private
     */

    private void setUpErrorView() {
        // Set up error view
        errorView.setErrorIcon(R.drawable.sad);
        errorView.setErrorTitle(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_title));
        errorView.setErrorText(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_details));
        // Registers this fragment as the button listener, so onErrorButtonClicked handles taps.
        errorView.setErrorButtonListener(
                getString(R.string.profileUserScreen_profiling_infos_edit_button_text),
                this);
    }

}
