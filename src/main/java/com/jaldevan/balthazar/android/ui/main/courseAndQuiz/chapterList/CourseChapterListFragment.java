/*
 * Shows the chapters of one category as a vertical list and hands all loading and click handling
 * to a presenter. newInstance stores the category id and list type as arguments, and onCreate
 * reads them back. onCreateView inflates and binds the views, then onViewCreated builds the
 * adapter, shows the loading state and asks the presenter to load. The presenter answers through
 * the view methods, mainly setChapterList, setLoading and displayDisciplineIcon. onResume
 * refreshes progression, onPause releases the presenter's subscription, and several callbacks are
 * left empty because this screen does not use them.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.BaseApplication;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.library.LibraryItem;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizResultsActivity;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.TabletUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@Deprecated
public class CourseChapterListFragment extends AbstractMainFragment<CourseChapterListMvp.IPresenter> implements CourseChapterListMvp.IView {

    /**
     * Argument keys that newInstance writes with and onCreate reads with; both sides must use the
     * same constant or onCreate will reject the fragment.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.course.chapterList.CourseChapterListFragment.categoryId";
    private static final String SCREEN_TYPE_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.course.chapterList.CourseChapterListFragment.screenType";

    private Unbinder unbinder;

    @BindView(R.id.course_chapter_list_recyclerview)
    RecyclerView chapterListRecyclerView;
    @BindView(com.jaldevan.bonsplans.R.id.list_progressbar)
    ProgressBar progressBar;

    /**
     * Created in onViewCreated with the presenter and screen type; removeHeaderTutorial and
     * setChapterList write to it, so they rely on the view having been created first.
     */
    private CourseChapterListAdapter adapter;
    private String categoryId;
    private ChapterListType screenType;
    /**
     * The inflated root is kept so displayDisciplineIcon can find the title and icon views by id,
     * since those views are not bound fields.
     */
    private ViewGroup root;

    /**
     * Stores only the category's id, so category must be non-null; screenType is stored as a
     * Serializable and may be null, which onCreate turns into COURSE.
     */
    public static CourseChapterListFragment newInstance(Category category, ChapterListType screenType) {
        Bundle arguments = new Bundle();
        arguments.putString(CATEGORY_ID_EXTRA_KEY, category.id());
        arguments.putSerializable(SCREEN_TYPE_ID_EXTRA_KEY, screenType);

        CourseChapterListFragment fragment = new CourseChapterListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments or a category id there is nothing to load, so creation fails at once
        // with IllegalArgumentException instead of later inside the presenter.
        if (arguments == null || !arguments.containsKey(CATEGORY_ID_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
        categoryId = arguments.getString(CATEGORY_ID_EXTRA_KEY);
        screenType = (ChapterListType) arguments.getSerializable(SCREEN_TYPE_ID_EXTRA_KEY);
        // A missing type falls back to COURSE, so newInstance(category, null) gives a course list.
        if (screenType == null) {
            screenType = ChapterListType.COURSE;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment, which can outlive its view, holds no
        // destroyed views; onCreateView binds again on the next view.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected CourseChapterListMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new CourseChapterListPresenter(DatasourceFactory.contentDatasource(context),
                DatasourceFactory.analyticsManager(context),
                new LocalNotificationsService(context),
                SharedPreferencesUtils.getInstance(context),
                DatasourceFactory.nomadPlusManager(context),
                DatasourceFactory.libraryBookManager(context),
                BaseApplication.isScreenshotMode(context)

        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_course_chapter_list, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progression is reloaded on every resume, so coming back from a course or quiz screen
        // shows updated counts; onPause releases the subscription to match.
        presenter.refreshProgression();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new CourseChapterListAdapter(presenter, screenType);
        chapterListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        chapterListRecyclerView.setAdapter(adapter);
        // Tablets outside the cahier flavor get grey dividers between rows; every other case gets
        // ListPaddingDecoration with the value 12.
        if (TabletUtils.isTablet(getActivity()) && !FlavorUtils.isAppCahier()) {
            chapterListRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_grey_light), false, true));
        } else {
            chapterListRecyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 12));
        }
        // The list is faded out and the progress bar shown until the presenter calls
        // setLoading(false).
        setLoading(true);

        // The list type is passed before loadCategory so it is already set when the load starts.
        presenter.setChapterListType(screenType);
        presenter.loadCategory(categoryId);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.releaseSubscription();
    }

    @Override
    public void setupToolbar(String toolbarTitle, boolean displayUpArrow) {
        // Inside MainActivity this does nothing and leaves that activity's toolbar alone; any
        // other host gets the base toolbar setup.
        if (!(getActivity() instanceof MainActivity)) {
            super.setupToolbar(toolbarTitle, displayUpArrow);
        }
    }

    @Override
    public void launchCourseScreen(Category category) {
        startActivity(CourseActivity.getCourseStartingIntent(getContext(), category));
    }

    @Override
    public void launchQuizScreen(Category category) {
        startActivity(QuizActivity.getQuizStartingIntent(getContext(), category));
    }

    @Override
    public void launchQuizResultsScreen(Category category) {
        // Opens results for the category alone; every other argument is passed as null, false or
        // zero.
        startActivity(QuizResultsActivity.getQuizResultStartingIntent(getContext(), category, null, false, false, 0, null));
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Switches between list and spinner by fading alpha rather than changing visibility, so
        // the rows stay laid out while loading.
        if (isLoading) {
            displayProgressBar();
            hideContentList();
        } else {
            hideProgressBar();
            displayContentList();
        }

    }

    @Override
    public void removeHeaderTutorial() {
        adapter.setShowHeader(false);
    }

    @Override
    public void launchAnnalOrEssentialScreen(Category category) {
        startActivity(AnnalOrEssentialActivity.getTrainingAnnalsStartingIntent(getContext(), category, false));
    }

    private void displayContentList() {
        progressBar.setVisibility(View.VISIBLE);
        chapterListRecyclerView.animate().alpha(1f);
    }

    private void hideContentList() {
        chapterListRecyclerView.animate().alpha(0f);
    }

    private void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate().alpha(1f);
    }

    private void hideProgressBar() {
        progressBar.animate().alpha(0f);
    }


    /**
     * Empty, so a random-quiz request from the presenter has no effect on this screen.
     */
    @Override
    public void openRandomQuizFoDiscipline(Category parentCategory) {
    }

    @Override
    public void openLibraryBookPage(LibraryItem bookAnnals, boolean hasNomadPlus) {
        //On this fragment it is not needed
    }

    @Override
    public void setChapterList(Category disciplineCategory,
                               LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> mapItemsList,
                               boolean showCourseHeader, boolean hasProgramme, boolean displayNomadPlusLinks) {
        adapter.setShowHeader(showCourseHeader);
        // Flattens the map's value lists in key order, which the LinkedHashMap keeps; the key
        // items themselves are not shown. For {A:[a1,a2], B:[b1]} the adapter gets [a1, a2, b1].
        // disciplineCategory, hasProgramme and displayNomadPlusLinks are not used here.
        List<CourseChapterListItem> allItems = new ArrayList<>();
        for (List<CourseChapterListItem> list : mapItemsList.values()) {
            allItems.addAll(list);
        }
        adapter.setItemList(allItems);
    }

    @Override
    public void displayLockedQuizDialog(Category lockedQuizChapter, int minRightAnwsersToUnlockQuiz) {
        //Not needed on this fragment
    }

    @Override
    public void onDownloadedMedialFile(int position, CourseChapterListItem currentItem) {
        //On this fragment it is not needed
    }

    @Override
    public void displayDisciplineIcon(String disciplineTitle, File file) {
        // These views are looked up in root on each call because they are not among the bound
        // fields.
        TextView txtTitle = root.findViewById(com.jaldevan.bonsplans.R.id.item_course_discipline_title_textview);
        txtTitle.setText(disciplineTitle);
        ImageView imageView = root.findViewById(com.jaldevan.bonsplans.R.id.item_course_discipline_icon_imageview);
        int size = getResources().getDimensionPixelSize(R.dimen.discipline_icon_size);

        // The icon is loaded only when the file exists on disk, scaled to fit inside a square of
        // discipline_icon_size pixels while keeping its aspect ratio; otherwise the image view
        // keeps whatever it showed before.
        if (file != null && file.exists()) {
            Picasso.get().load(file)
                    .centerInside()
                    .resize(size, size)
                    .into(imageView);
        }
    }

    @Override
    public void displayMediaDownloadError() {
        //on this fragment it is not needed
    }

    @Override
    public void launchSubscriptionPage(String productPageId) {
        //on this fragment it is not needed
    }
}
