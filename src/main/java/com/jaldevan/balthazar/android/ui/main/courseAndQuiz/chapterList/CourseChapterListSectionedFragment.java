/*
 * Shows one category's chapters as expandable sections in a RecyclerView and sends the user's
 * choices on to the course, quiz, results, annals, library-book and purchase screens. onCreate
 * reads the category id, screen type and training type from the arguments. onViewCreated sets up
 * the adapter and then asks the presenter to load the category. The presenter answers through the
 * view methods here, such as setChapterList, setLoading, displayDisciplineIcon and the launch
 * methods. expandedSectionStates outlives each rebuild of the sections, so expansion can be
 * restored. Event-bus delivery is limited to the started state, and progression is refreshed on
 * every resume.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.BaseApplication;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.core.model.library.LibraryItem;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubcriptionStatusChangedEvent;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizResultsActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo.LibraryBookInfoActivity;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
import com.jaldevan.balthazar.android.utils.ConnectivityUtils;
import com.jaldevan.bonsplans.R;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CourseChapterListSectionedFragment extends AbstractMainFragment<CourseChapterListMvp.IPresenter>
        implements CourseChapterListMvp.IView, SimpleDialogFragmentListener {

    /**
     * Argument keys for the category id, the screen type and the optional training type; onCreate
     * reads back the same keys that newInstance writes.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.course.chapterList.CourseChapterListFragment.categoryId";
    private static final String SCREEN_TYPE_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.course.chapterList.CourseChapterListFragment.screenType";
    private static final String EXTRA_TRAINING_TYPE = "EXTRA_TRAINING_TYPE";
    /**
     * Given both as the dialog's request code and as the target-fragment request code, so dialog
     * callbacks can be told apart by this value.
     */
    private static final int LOCKED_REQUEST_CODE = 103;

    @BindView(R.id.course_chapter_list_recyclerview)
    RecyclerView chapterListRecyclerView;

    @BindView(R.id.header)
    View headerCourse;

    @BindView(R.id.list_progressbar)
    View progressBar;

    @BindView(R.id.btn_quiz)
    TextView btnQuizOfTheDay;

    private String categoryId;
    private ViewGroup root;
    private ChapterListType screenType;
    private SectionedRecyclerViewAdapter adapter;
    /**
     * Expansion flags keyed by category id. setChapterList clears only the adapter's sections,
     * never this map, so saved flags survive each reload while the fragment lives. It is passed to
     * every section built.
     */
    private final Map<String, Boolean> expandedSectionStates = new HashMap<>();
    private Unbinder unbinder;
    private TrainingType trainingType;
    private Category lockQuiz;

    /**
     * The category must be non-null because its id is read here. trainingType may be null and is
     * then stored as a null serializable, which onCreate leaves as a null field.
     */
    public static CourseChapterListSectionedFragment newInstance(Category category, ChapterListType screenType, @Nullable TrainingType trainingType) {
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID_EXTRA_KEY, category.id());
        args.putSerializable(SCREEN_TYPE_ID_EXTRA_KEY, screenType);
        args.putSerializable(EXTRA_TRAINING_TYPE, trainingType);
        CourseChapterListSectionedFragment fragment = new CourseChapterListSectionedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle fragmentArgs = getArguments();
        // A fragment built without newInstance, or with arguments lacking the id, fails right away
        // instead of loading an unknown category.
        if (fragmentArgs == null || !fragmentArgs.containsKey(CATEGORY_ID_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
        categoryId = fragmentArgs.getString(CATEGORY_ID_EXTRA_KEY);
        screenType = (ChapterListType) fragmentArgs.getSerializable(SCREEN_TYPE_ID_EXTRA_KEY);
        // A missing or null screen type falls back to COURSE, so later comparisons such as
        // screenType == ChapterListType.QUIZ never see null.
        if (screenType == null) {
            screenType = ChapterListType.COURSE;
        }

        if (fragmentArgs.getSerializable(EXTRA_TRAINING_TYPE) != null) {
            trainingType = (TrainingType) fragmentArgs.getSerializable(EXTRA_TRAINING_TYPE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView. After this, every bound view field is null, which is
        // why setupToolbar null-checks btnQuizOfTheDay.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected CourseChapterListMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new CourseChapterListPresenter(
                DatasourceFactory.contentDatasource(context),
                DatasourceFactory.analyticsManager(context),
                new LocalNotificationsService(context),
                SharedPreferencesUtils.getInstance(context),
                DatasourceFactory.nomadPlusManager(context),
                DatasourceFactory.libraryBookManager(context),
                BaseApplication.isScreenshotMode(context));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.fragment_course_chapter_list_sectioned, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Registration is paired with unregistration in onStop, so
     * onNomadPlusSubscriptionStatusChanged only receives events while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Progression is reloaded on every resume, including when a screen launched from this list
     * closes. It is paired with releaseSubscription in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.refreshProgression();
    }

    /**
     * The adapter must be attached before loadCategory, because the presenter's callback
     * setChapterList fills that adapter. The list type is set first so the presenter knows it
     * while loading.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new SectionedRecyclerViewAdapter();
        chapterListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        chapterListRecyclerView.setAdapter(adapter);

        ListPaddingDecoration listPaddingDecoration = new ListPaddingDecoration(getContext(), 0, 16);

        chapterListRecyclerView.addItemDecoration(listPaddingDecoration);

        setLoading(true);
        presenter.setChapterListType(screenType);
        presenter.loadCategory(categoryId);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.releaseSubscription();
    }

    /**
     * The base toolbar is set up only when the host is not MainActivity. In both cases the quiz
     * button text becomes the quiz-of-the-day title, a line break, then toolbarTitle.
     */
    @Override
    public void setupToolbar(String toolbarTitle, boolean withBackArrow) {
        if (!(getActivity() instanceof MainActivity)) {
            super.setupToolbar(toolbarTitle, withBackArrow);
        }

        if (btnQuizOfTheDay != null) {
            btnQuizOfTheDay.setText(getString(R.string.challengeScreen_quizOfDay_card_title_text) + "\n" + toolbarTitle);
        }
    }

    /**
     * Rebuilds every section from scratch. Entries are kept in the map's insertion order, and each
     * one becomes one ExpandableCourseChapterListSection.
     */
    @Override
    public void setChapterList(Category parentDisciplineCategory, LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> mapItemsList, boolean displayCourseHeader, boolean withProgramme, boolean withNomadPlus) {
        adapter.removeAllSections();
        // The quiz button is shown only for QUIZ screens with a programme and the resource flag
        // on. Nothing here hides it again.
        if (withProgramme && getResources().getBoolean(R.bool.isQuizOfTheDayEnabled) && screenType == ChapterListType.QUIZ) {
            btnQuizOfTheDay.setVisibility(View.VISIBLE);
        }
        for (Map.Entry<CourseChapterListItem, List<CourseChapterListItem>> entry : mapItemsList.entrySet()) {
            // Entries with no category, or with no children, produce no section at all. They still
            // count in mapItemsList.size() below.
            if (entry.getKey().category() == null || entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }

            // Default expansion, for example: a COURSE screen without a programme and with 2
            // entries expands every section. With a programme, only sections whose key is not
            // extra expand. ANNALS always gets false here.
            boolean sectionExpanded = screenType != ChapterListType.ANNALS && ((!withProgramme && mapItemsList.size() <= 2) || !entry.getKey().isExtra());

            // ANNALS screens expand by default only when the map holds at most 2 entries. With 3
            // entries they start collapsed.
            if (!sectionExpanded && ChapterListType.ANNALS == screenType && mapItemsList.size() <= 2) {
                sectionExpanded = true;
            }

            // Combined with the default by OR below. A saved true expands a section that would
            // start collapsed, but a saved false does not collapse one that is expanded by
            // default.
            Boolean expandedSectionState = expandedSectionStates.get(entry.getKey().category().id());

            // A section counts as the discipline's own direct chapters when its category id equals
            // the parent discipline's id, ignoring case.
            boolean isSectionForDirectChaptersInDiscipline = entry.getKey().category() == null || (entry.getKey().category().id() != null && entry.getKey().category().id().equalsIgnoreCase(parentDisciplineCategory.id()));
            // The library book ids for the essentials and annals types are looked up on each pass
            // and handed to each section.
            String bookIdEssentials = DatasourceFactory.libraryBookManager(getContext()).getLibraryBookIdForType(CategoryLibraryType.ESSENTIALS);
            String bookIdAnnals = DatasourceFactory.libraryBookManager(getContext()).getLibraryBookIdForType(CategoryLibraryType.ANNALS);

            // A section is expanded if it was expanded before or is expanded by default
            ExpandableCourseChapterListSection courseChapterListSection = new ExpandableCourseChapterListSection(parentDisciplineCategory, screenType, entry.getKey(), entry.getValue(),
                    isSectionForDirectChaptersInDiscipline, adapter, presenter, (expandedSectionState != null && expandedSectionState) || sectionExpanded, expandedSectionStates, bookIdEssentials, bookIdAnnals, withNomadPlus);
            adapter.addSection(courseChapterListSection);

        }

        // One full refresh after all sections are added. The header shows only when the presenter
        // asks for it and the course-check resource flag is on.
        adapter.notifyDataSetChanged();
        headerCourse.setVisibility(displayCourseHeader && getResources().getBoolean(R.bool.isCourseCheckEnabled) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void launchCourseScreen(Category rootCategory) {
        startActivity(CourseActivity.getCourseStartingIntent(getContext(), rootCategory));
    }

    @Override
    public void launchQuizScreen(Category rootCategory) {
        startActivity(QuizActivity.getQuizStartingIntent(getContext(), rootCategory, trainingType));
    }

    @Override
    public void launchQuizResultsScreen(Category currentQuizChapter) {
        startActivity(QuizResultsActivity.getQuizResultStartingIntent(getContext(), currentQuizChapter, trainingType, false, false, 0, null));
    }

    /**
     * Switches between the progress bar and the list by fading their alpha.
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            displayProgressBar();
            hideContentList();
        } else {
            hideProgressBar();
            displayContentList();
        }
    }

    @Override
    public void removeHeaderTutorial() {
        headerCourse.setVisibility(View.GONE);
    }

    @Override
    public void launchAnnalOrEssentialScreen(Category disciplineCategory) {
        startActivity(AnnalOrEssentialActivity.getTrainingAnnalsStartingIntent(getContext(), disciplineCategory, false));
    }


    private void displayContentList() {
        progressBar.setVisibility(View.VISIBLE);
        chapterListRecyclerView.animate().alpha(1.f);
    }

    private void hideContentList() {
        chapterListRecyclerView.animate().alpha(0.f);
    }

    private void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate().alpha(1.f);
    }

    private void hideProgressBar() {
        progressBar.animate().alpha(0.f);
    }

    /**
     * Looks the title and icon views up from root. The image is loaded and resized to a square of
     * the discipline icon dimension only when the file exists; otherwise the icon view is left
     * unchanged.
     */
    @Override
    public void displayDisciplineIcon(String catName, File imageFile) {
        TextView catNameTextView = root.findViewById(R.id.item_course_discipline_title_textview);
        catNameTextView.setText(catName);
        ImageView itemCourseIconImageView = root.findViewById(R.id.item_course_discipline_icon_imageview);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.discipline_icon_size);
        if (imageFile != null && imageFile.exists()) {
            Picasso.get().load(imageFile).centerInside().resize(imageSize, imageSize).into(itemCourseIconImageView);
        }
    }

    @Override
    public void openRandomQuizFoDiscipline(Category parentCategory) {
        this.startActivity(QuizActivity.getQuizPersoStartingIntent(getContext(), parentCategory));
    }


    /**
     * ButterKnife routes taps on the quiz button here, and the presenter decides what to open.
     */
    @OnClick(R.id.btn_quiz)
    public void onButtonQuizOfTheDay() {
        presenter.onButtonRandomQuizClicked();
    }

    /**
     * Keeps the chapter and shows a one-button dialog whose text includes the number of right
     * answers needed to unlock. The target fragment lets the dialog report back to this fragment's
     * SimpleDialogFragmentListener methods.
     */
    @Override
    public void displayLockedQuizDialog(Category currentQuizChapter, int minRightAnswersToUnlockQuiz) {
        this.lockQuiz = currentQuizChapter;

        SimpleDialogFragment simpleDialog = SimpleDialogFragment.newInstance(
                getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_title),
                getString(R.string.concoursAvenir_courseAndQuiz_courseChapterListScreen_popupNextQuizNotUnlocked_text, minRightAnswersToUnlockQuiz),
                getString(R.string.common_alert_OkButton_text),
                null,
                LOCKED_REQUEST_CODE);

        simpleDialog.setTargetFragment(this, LOCKED_REQUEST_CODE);
        simpleDialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onPositiveButtonClicked(DialogInterface dialog, Integer requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(DialogInterface dialog, Integer requestCode) {

    }

    /**
     * Only LibraryBook items open the book info screen; any other LibraryItem type does nothing
     * here.
     */
    @Override
    public void openLibraryBookPage(LibraryItem book, boolean hasFullNomadPlusAccess) {
        if (book instanceof LibraryBook) {
            startActivity(LibraryBookInfoActivity.Companion.getStartingIntent(getContext(), (LibraryBook) book));
        }
    }

    /**
     * The whole list is redrawn rather than a single row, so groupPosition and the item are not
     * needed.
     */
    @Override
    public void onDownloadedMedialFile(int groupPosition, CourseChapterListItem nitem) {
        adapter.notifyDataSetChanged();
    }

    /**
     * The list is refreshed first so download indicators reset. The message then depends on
     * connectivity: the no-internet text when offline, otherwise a download error. Any exception
     * while showing the dialog is logged and dropped.
     */
    @Override
    public void displayMediaDownloadError() {
        adapter.notifyDataSetChanged();

        try {
            if (!ConnectivityUtils.isOnline(getContext())) {
                SimpleDialogFragment.newInstance(
                        getString(R.string.common_noInternet_text))
                        .show(getFragmentManager(), "SimpleDialogFragment");
            } else {
                SimpleDialogFragment.newInstance(
                        getString(R.string.training_annals_annalsContentScreen_subject_download_error_android_text))
                        .show(getFragmentManager(), "SimpleDialogFragment");
            }
        } catch (Exception e) {
            Timber.e("Could not display Media Download error popin");
        }
    }

    /**
     * requireContext throws if the fragment is no longer attached.
     */
    @Override
    public void launchSubscriptionPage(String libraryBookId) {
        startActivity(NomadPlusPurchaseActivity.Companion.getStartingIntent(requireContext(), libraryBookId));
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop. A subscription change
     * reloads progression, as onResume does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNomadPlusSubscriptionStatusChanged(NomadPlusSubcriptionStatusChangedEvent event) {
        if (presenter != null) {
            presenter.refreshProgression();
        }
    }

}
