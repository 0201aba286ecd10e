/*
 * Declares the contract between the corrections list screen and its presenter. The presenter
 * pushes the built row list to the view and turns a row click into a request to open the
 * correction details.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

interface TrainingAnnalsCorrectionListMvp {

    interface IView extends Mvp.IView {
        void setCorrectionItemList(List<ITrainingAnnalsCorrectionListItem> itemList);
        /**
         * Receives the category id and exam flag the presenter was given, plus the parent
         * category's title.
         */
        void launchCorrectionDetailsScreen(String annalsCategoryId, String eventTitle, Post post,
                                           boolean isExam);
    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {
        void onCorrectionItemClicked(Post clickedItem);
        void setAnnalsCategoryId(String annalsCategoryId);
        void setIsExam(boolean isExam);
    }

}
