/*
 * Presenter for the discipline detail screen. It resolves a discipline from an id through an
 * asynchronous callback, from a title directly, or from an existing list item. It stores the
 * resulting list item and tells the view which tabs and toolbar to show. The page-selected methods
 * send an analytics page tagged with the stored item's category title, so one load path must have
 * stored an item before any tab is selected.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;

public class DisiciplinePresenter extends BasePresenter<DisciplineMvp.IView> implements DisciplineMvp.IPresenter {

    private final IAnalyticsManager analyticsManager;

    private IContentDatasource contentDatasource;
    /**
     * Item last shown; set by loadData or by a category load that found content, and read by the
     * analytics methods.
     */
    private CourseDisciplineListItem item;

    DisiciplinePresenter(IAnalyticsManager analyticsManager, IContentDatasource contentDatasource) {
        this.analyticsManager = analyticsManager;
        this.contentDatasource = contentDatasource;
    }

    @Override
    public void loadDataByCategoryId(String categoryId) {
        // The result is handled inside the callback, so this method can return before the tabs are
        // set up.
        contentDatasource.getCategory(categoryId, new ContentCallback<Category>() {
            @Override
            public void onContentRetrieved(Category discipline) {
                onCategoryLoaded(discipline);
            }
        });
    }

    private void onCategoryLoaded(Category discipline) {
        // A null discipline sends the user home; both branches check that a view is
        // attached.
        if (discipline != null) {
            CourseAndQuizAvailabilityCategoryWrapper wrapper = contentDatasource.areCourseAndQuizAvailableInCategory(discipline);
            // Tabs are set up only when the datasource reports at least one of quizzes, annals or
            // courses. A discipline with none leaves the screen as it is and does not return home.
            if (view != null && wrapper != null && (wrapper.hasQuizzes() || wrapper.hasAnnals() || wrapper.hasCourses())) {
                // The rebuilt item has no icon, and setupTabs receives a null training type.
                item = CourseDisciplineListItem.create(wrapper.category(), wrapper.hasQuizzes(), wrapper.hasCourses(), wrapper.hasAnnals(), null);
                view.setupTabs(item.category(), item.hasCourses(), item.hasQuizzes(), null);
                view.setupToolbar(item);
            }
        } else if (view != null) {
            view.returnToHome();
        }
    }

    @Override
    public void loadDataByName(String disciplineName) {
        // Synchronous lookup by title, limited to discipline content; the same null and
        // availability rules as the id path then apply.
        onCategoryLoaded(contentDatasource.getCategoryByTitle(disciplineName, ContentType.DISCIPLINE));
    }

    @Override
    public void loadData(CourseDisciplineListItem item) {
        this.item = item;

        // An annals-only item replaces the tab setup, and the toolbar is set up in both cases.
        // Unlike onCategoryLoaded, this path does not check for an attached view, so it must be
        // called while one is attached.
        if(item.annalsOnly()) {
            view.displayAnnalsOnly(item.category());
        } else {
            view.setupTabs(item.category(), item.hasCourses(), item.hasQuizzes(), item.trainingType());
        }
        view.setupToolbar(this.item);
    }

    @Override
    public void onPageCourseSelected() {
        // Reads the stored item's category, so this needs a loaded item whose category is not
        // null.
        analyticsManager.sendPage(AnalyticsPage.COURSE_CHAPTERS_LIST, item.category().title());
    }

    @Override
    public void onPageQuizSelected() {
        analyticsManager.sendPage(AnalyticsPage.QUIZ_CHAPTERS_LIST, item.category().title());
    }

    @Override
    public void onPageAnnalsSelected() {
        analyticsManager.sendPage(AnalyticsPage.ANNALS_CHAPTERS_LIST, item.category().title());
    }

}
