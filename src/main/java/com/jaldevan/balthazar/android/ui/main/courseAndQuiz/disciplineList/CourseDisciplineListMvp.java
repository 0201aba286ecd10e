/*
 * Defines the contract between the discipline list screen and its presenter. IView lists what the
 * presenter can ask the screen to display, launch or open, and IPresenter lists the loading calls
 * and user events the screen forwards back. The presenter is attached to its view through
 * Mvp.IPresenter, loads with loadData for a programme barcode and also takes the ad-list calls of
 * IAdsListPresenter. Because the outer interface is package-private, only code in this package can
 * refer to it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.ads.ISponsorFormRedirectView;
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.IMainFragmentView;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.DisciplineListCommonMvp;

import java.util.List;

interface CourseDisciplineListMvp {

    interface IView extends IMainFragmentView, ISponsorFormRedirectView, ISharingView, DisciplineListCommonMvp.IView {

        void displayProgressBar();

        void displayErrorView(boolean showShareErrorMessage);

        void displayTopAd(NativeCustomTemplateAd ad);

        void displayAutoPromoAd(NativeCustomTemplateAd ad);

        void setDisciplineList(List<CourseDisciplineListItem> disciplineList);

        void setDisciplineListWithMissingContent(List<CourseDisciplineListItem> disciplineList);

        void setDisciplineListWithSharingCard(List<CourseDisciplineListItem> disciplineList);

        void launchQuizOfTheDay();

        void showRGPDDialog();

        void launchProfilingScreen();

        void launchAdClick(NativeCustomTemplateAd ad);

        void launchDeeplink(String deeplink);

        void showAdCard();

        void hideAdCard();

        void displayContentList();

        /**
         * Returns a boolean to the presenter instead of displaying anything, letting it ask
         * whether list data is already on screen.
         */
        boolean hasDisplayedData();

        void openCatalogScreen(Category rootCategory);

        void openDirectlyChapterQuiz(CourseDisciplineListItem item);

        void showQuizActu();

        void replaceContentFragment(AbstractMainFragment fragment, boolean withTransition);

        /**
         * Unlike setDisciplineList, this receives the programme's name and barcode together with
         * its items.
         */
        void displayNomadPlusSection(String programmeName, String programmeBarCode,
                                     List<CourseDisciplineListItem> disciplineList);

        void displayDisciplineContent(CourseDisciplineListItem item);
    }

    interface IPresenter extends Mvp.IPresenter<CourseDisciplineListMvp.IView>, IAdsListPresenter {

        void loadData(String programmeBarcode);

        void releaseSubscription();

        void onClickItem(CourseDisciplineListItem courseDisciplineListItem);

        void loadSalonVirtuelAd();

        void onErrorButtonClicked();

        void onQuizOfDayButtonClicked();

        void onQuizActuButtonClicked();

        /**
         * Accepts a CharSequence, so styled text can be passed on without first converting it to a
         * String.
         */
        void onShareButtonClicked(CharSequence text);

        void resetSharingCardCount();

        void onAutoPromoAdVisible(NativeCustomTemplateAd nativeCustomTemplateAd);

        /**
         * Kept separate from onClickItem, so the presenter receives an automatic first selection
         * on tablets through its own call rather than as a tap.
         */
        void onFirstItemPreselectedForTablet(CourseDisciplineListItem courseDisciplineListItem);

        void onAdCardClicked();
    }
}
