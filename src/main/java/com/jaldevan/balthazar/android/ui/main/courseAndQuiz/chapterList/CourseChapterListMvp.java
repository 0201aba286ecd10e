/*
 * Declares the contract between the chapter list screen and its presenter. The view side shows
 * lists, icons, dialogs and loading state and opens other screens, while the presenter side
 * receives clicks and lifecycle calls. The fragment calls setChapterListType and then the
 * inherited loadCategory when its view is created, refreshProgression on resume and
 * releaseSubscription on pause.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.library.LibraryItem;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.ILockedContentView;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.main.IMainFragmentView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

interface CourseChapterListMvp {

    interface IView extends IMainFragmentView, ISharingView, ILockedContentView {

        void launchQuizResultsScreen(Category category);

        void launchQuizScreen(Category category);

        void launchCourseScreen(Category category);

        void launchAnnalOrEssentialScreen(Category category);

        void removeHeaderTutorial();

        void openLibraryBookPage(LibraryItem bookAnnals, boolean hasNomadPlus);

        /**
         * Keys are group items and values are their child items; the LinkedHashMap keeps the
         * groups in the order the presenter inserted them.
         */
        void setChapterList(Category disciplineCategory,
                            LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> mapItemsList,
                            boolean showCourseHeader,
                            boolean hasProgramme,
                            boolean displayNomadPlusLinks);

        void setLoading(boolean isLoading);

        /**
         * Receives the locked chapter and the number of right answers needed to unlock its quiz.
         */
        void displayLockedQuizDialog(Category lockedQuizChapter, int minRightAnwsersToUnlockQuiz);

        void openRandomQuizFoDiscipline(Category selectedCategory);

        void onDownloadedMedialFile(int position, CourseChapterListItem item);

        void displayDisciplineIcon(String disciplineTitle, File file);

        void displayMediaDownloadError();

        void launchSubscriptionPage(String productPageId);
    }

    /**
     * Extends GetCategoryMvp.IPresenter bound to this IView, which is where the fragment's
     * loadCategory call comes from.
     */
    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {

        void onChapterClicked(CourseChapterListItem item);

        void onButtonRandomQuizClicked();

        void refreshProgression();

        void onFavoriteButtonClicked(CourseChapterListItem item);

        void onRetryButtonClicked(Category category);

        void onStatusButtonClicked(CourseChapterListItem item);

        /**
         * Ends the presenter's current subscription; the fragment calls it in onPause.
         */
        void releaseSubscription();

        void onFooterMoreClicked(Category category);

        void setChapterListType(ChapterListType screenType);

        void onAnnalsOrEssentialClicked(CourseChapterListItem item, CourseChapterListItem groupItem);

        void onDownloadPDFClicked(int itemGroupIdx, CourseChapterListItem item);

        boolean isInForceSyncedBook();

        boolean isInExamOrTesting();

        boolean isNomadPlusSubcribed();
    }
}
