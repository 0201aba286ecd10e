/*
 * Turns a loaded category into view calls. An empty wording hides the web view; otherwise the
 * wording is shown. A missing annal info hides the whole info row; otherwise the coefficient and
 * duration are each shown or hidden by whether they are null. The exam flag shows or hides the
 * exam controls as soon as it is set, separately from the category load.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.wording;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.AnnalsInfo;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;

class TrainingAnnalsWordingPresenter extends GetCategoryPresenter<TrainingAnnalsWordingMvp.IView> implements TrainingAnnalsWordingMvp.IPresenter {

    private boolean isExam;

    public TrainingAnnalsWordingPresenter(final IContentDatasource contentDatasource) {
        super(contentDatasource);
    }

    @Override
    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
        if (this.isExam) {
            view.displayExamContent();
        } else {
            view.hideExamContent();
        }
    }

    @Override
    protected void onCategoryLoaded(Category category) {
        // A null category makes no view calls, so the screen keeps its inflated defaults.
        if (category != null) {
            String wording = category.content();
            // An empty wording hides the web view instead of rendering an empty template.
            if (TextUtils.isEmpty(wording)) {
                view.hideWording();
            } else {
                view.displayWording(wording);
            }

            AnnalsInfo annalsInfo = category.annalsInfo();
            if (annalsInfo == null) {
                view.hideAnnalsInfoViews();
            } else {
                // Both are nullable Integers, checked before unboxing, so a null coefficient hides
                // only its own row while the duration can still show.
                Integer coefficient = annalsInfo.coefficient();
                Integer duration = annalsInfo.duration();

                if (coefficient == null) {
                    view.hideCoefficientView();
                } else {
                    view.displayCoefficient(coefficient);
                }

                if (duration == null) {
                    view.hideDurationView();
                } else {
                    view.displayDuration(duration);
                }
            }
        }
    }
}
