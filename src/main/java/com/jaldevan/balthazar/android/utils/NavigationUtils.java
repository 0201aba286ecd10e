/*
 * Turns a menu Category into what the main screen shows. The first overload switches on the
 * content type and builds an AbstractMainFragment, chosen by display type, orientation and
 * FlavorUtils flavor checks, then passes it to IMainView.replaceMenuContentFragment. A few types
 * act on the view directly instead, by starting an activity or showing the share dialog, and leave
 * the current content in place. The second overload covers only the home and partners types and
 * passes a category color to their fragments. Neither overload returns anything; the effect is the
 * call on mainView.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryDisplayType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.IMainView;
import com.jaldevan.balthazar.android.ui.main.about.AboutFragment;
import com.jaldevan.balthazar.android.ui.main.catalogApps.ApplicationCatalogFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.TabletCourseAndQuizFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.superdiscipline.SuperDisciplineListFragment;
import com.jaldevan.balthazar.android.ui.main.events.list.EventsListFragment;
import com.jaldevan.balthazar.android.ui.main.instructions.PagerPostsFragment;
import com.jaldevan.balthazar.android.ui.main.jobs.list.JobListFragment;
import com.jaldevan.balthazar.android.ui.main.jobs.tests.JobTestListFragment;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryFragment;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome.LibraryBookHomeFragment;
import com.jaldevan.balthazar.android.ui.main.partners.PartnersFragment;
import com.jaldevan.balthazar.android.ui.main.partners.myschools.grid.SponsorsByDomainGridFragment;
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsFragment;
import com.jaldevan.balthazar.android.ui.main.secondaryMenu.SecondaryMenuFragment;
import com.jaldevan.balthazar.android.ui.main.selection.SelectionFragment;
import com.jaldevan.balthazar.android.ui.main.test.SingleTestFragment;
import com.jaldevan.balthazar.android.ui.main.training.TrainingFragment;
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity;
import com.jaldevan.balthazar.android.ui.profile.UserProfileFragment;

import java.util.Arrays;
import java.util.List;

public class NavigationUtils {
    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException. TESTING and EXAM appear here but have no case in the first
     * switch, so that method does nothing for them.
     */
    public static final List<ContentType> MAIN_TABS_CONTENT_TYPE = Arrays.asList(ContentType.COURSE_AND_QUIZ, ContentType.TRAINING, ContentType.TESTING, ContentType.EXAM,
            ContentType.DIMENSION_TEST, ContentType.HOME, ContentType.PARTNERS, ContentType.NOMAD_PLUS, ContentType.SECONDARY_MENU, ContentType.PROFILE, ContentType.RESULTS, ContentType.INSTRUCTIONS);

    private NavigationUtils() { }

    /**
     * The category and its content type must be non-null, since switching on a null enum throws
     * NullPointerException. A type with no case, or a case whose flavor check fails, leaves
     * fragment null and the screen unchanged.
     */
    public static void getMainFragmentForCategory(Category category, IMainView mainView, boolean isLandscape) {
        AbstractMainFragment fragment = null;

        switch (category.contentType()) {
            case HOME:
                fragment = SelectionFragment.newInstance(category);
                break;
            case COURSE_AND_QUIZ:
                // Checks run in order and the first hit wins. The center-circle display type beats
                // everything, then one flavor check, then landscape outside the isAppCahier
                // flavor, and everything else gets the discipline list. Example: landscape,
                // another display type and neither flavor gives TabletCourseAndQuizFragment.
                if(CategoryDisplayType.CENTER_CIRCLE == category.displayType()) {
                    fragment = LibraryBookHomeFragment.Companion.newInstance(category);
                } else if(FlavorUtils.isAppFondationOrange()) {
                    fragment = SuperDisciplineListFragment.newInstance(category);
                } else if(isLandscape && !FlavorUtils.isAppCahier()) {
                    fragment = TabletCourseAndQuizFragment.newInstance(category);
                } else {
                    fragment = CourseDisciplineListFragment.newInstance(category);
                }
                break;
            case DIMENSION_TEST:
                fragment = SingleTestFragment.Companion.newInstance(category);
                break;
            case TRAINING:
                fragment = TrainingFragment.newInstance(category);
                break;
            case RESULTS:
                // Only the isAppBilanCompetences flavor has a results screen; in any other flavor
                // nothing is shown. The same category is passed as both arguments.
                if (FlavorUtils.isAppBilanCompetences()) {
                    fragment = DimensionTestResultsFragment.Companion.newInstance(category, category);
                }
                break;
            case SECONDARY_MENU:
                fragment = SecondaryMenuFragment.newInstance(category);
                break;
            case PARTNERS:
                // The same flavor check as RESULTS picks a sponsor grid that takes no category.
                // Other flavors get the partners screen for this category.
                if(FlavorUtils.isAppBilanCompetences()) {
                    fragment = SponsorsByDomainGridFragment.Companion.newInstance(true);
                } else {
                    fragment = PartnersFragment.newInstance(category);
                }
                break;
            case AGENDA:
                fragment = EventsListFragment.newInstance();
                break;
            case APPLICATION_CATALOG:
                fragment = ApplicationCatalogFragment.newInstance(category);
                break;
            case PROFILE:
                // One flavor shows the profile inside the main content. The others open
                // UserProfileActivity and leave fragment null, so the content is not replaced.
                if(FlavorUtils.isAppCahier()) {
                    fragment = UserProfileFragment.newInstance(category);
                } else {
                    mainView.startActivity(UserProfileActivity.getStartingIntent(mainView.getContext()));
                }
                break;
            // Only a dialog is shown; the current content stays.
            case SHARE:
                mainView.displayShareApplicationDialog();
                break;
            case ABOUT:
                fragment = AboutFragment.newInstance(category);
                break;
            case APPLICATION_RATING:
                // Opens the store entry for the running app's own package.
                Context context = mainView.getContext();
                mainView.startActivity(IntentUtils.createStoreIntent(context, context.getPackageName()));
                break;
            case JOB_LIST:
                fragment = JobListFragment.newInstance();
                break;
            case JOB_TESTS:
                fragment = JobTestListFragment.newInstance(category);
                break;
            case ADVENTURE:
                // FlavorUtils supplies the fragment; a null result means nothing is replaced.
                fragment = FlavorUtils.getAdventureFragment(category);
                break;
            case INSTRUCTIONS:
                fragment = PagerPostsFragment.Companion.newInstance(category);
                break;
            case NOMAD_PLUS:
                fragment = NomadPlusLibraryFragment.Companion.newInstance();
                break;
        }

        // Null here covers both unhandled types and the action-only cases, which have already done
        // their work.
        if (fragment != null) {
            mainView.replaceMenuContentFragment(fragment);
        }
    }

    /**
     * Unlike the overload above, a null content type is tolerated and does nothing. Only HOME and
     * PARTNERS produce a fragment, built with categoryColor; any other type leaves the screen
     * unchanged.
     */
    public static void getMainFragmentForCategory(Category category, int categoryColor, IMainView mainView) {
        AbstractMainFragment fragment = null;

        if (category.contentType() != null) {
            switch (category.contentType()) {
                case HOME:
                    fragment = SelectionFragment.newInstance(category, categoryColor);
                    break;
                case PARTNERS:
                    fragment = PartnersFragment.newInstance(category, categoryColor);
            }
        }
        if (fragment != null) {
            mainView.replaceMenuContentFragment(fragment);
        }
    }
}
