/*
 * Presenter for the correction details screen. setAnnalsId must be called before loadPost, because
 * loadPost looks up the annals category by that id and then its parent discipline. loadPost then
 * requests the post asynchronously, and the post comes back through the PostCallbackCaller method
 * onGetCourseCompleted. The stored post's title and content are handed to the view. The two
 * categories, the parent title and the post are later combined into a content report.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils;
import com.jaldevan.balthazar.android.ui.core.contentCallback.PostCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.PostCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ProgressionForContentCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

class TrainingAnnalsCorrectionDetailsPresenter extends BasePresenter<TrainingAnnalsCorrectionDetailsMvp.IView> implements TrainingAnnalsCorrectionDetailsMvp.IPresenter, PostCallbackCaller, ProgressionForContentCallbackCaller {

    private final IContentDatasource contentDatasource;
    private final ILoginDatasource loginDatasource;
    /**
     * Title supplied by the caller of loadPost; it is read only when building the content report.
     */
    private String parentCategoryTitle;

    private Category disciplineCategory;
    private Category annalCategory;
    private Post correction;
    /**
     * Nullable; passed unchanged to view.displayGradeDialog together with maxgrade.
     */
    private Float grade;
    private int maxgrade;
    private String annalsId;
    private boolean isExam;

    TrainingAnnalsCorrectionDetailsPresenter(IContentDatasource contentDatasource,
                                             ILoginDatasource loginDatasource) {
        this.contentDatasource = contentDatasource;
        this.loginDatasource = loginDatasource;
    }

    @Override
    public void setAnnalsId(String annalsCategoryId) {
        this.annalsId=annalsCategoryId;
    }

    @Override
    public void setIsExam(boolean isExam) {
        this.isExam=isExam;
    }

    @Override
    public void loadPost(String postId, String parentTitle) {
       // Depends on annalsId having been set through setAnnalsId, and the discipline lookup below
       // depends on this category.
       annalCategory = contentDatasource.getCategory(annalsId);
       parentCategoryTitle=parentTitle;
       disciplineCategory = contentDatasource.getParentDiscipline(annalCategory);
       // The post arrives later through this presenter as PostCallbackCaller, so correction stays
       // null until then.
       contentDatasource.getPost(postId, new PostCallback(this));
    }

    @Override
    public void onGradeButtonClicked() {
        view.displayGradeDialog(grade, maxgrade);
    }

    @Override
    public void onGradeChosen(float newGrade) {
        view.finishScreen();
    }

    @Override
    public void onReportContentClicked() {
        // Reporting is skipped without feedback until both categories and the post are available,
        // for example when tapped before the post has loaded.
        if (disciplineCategory != null && annalCategory != null && correction != null) {
            view.openEmailToReportContent(disciplineCategory.title(),
                    annalCategory.title(),
                    parentCategoryTitle,
                    correction.title(),
                    UserProfileUtils.extractUserInfoForReportingContent(loginDatasource));
        }
    }

    @Override
    public void onGetCourseCompleted(Post post) {
        onCorrectionLoaded(post);
    }

    @Override
    public void onGetProgressionForContentCompleted(Progression progression) {

    }

    /**
     * Keeps the post so onReportContentClicked can include its title, then shows its title and
     * content.
     */
    private void onCorrectionLoaded(Post correction) {
        this.correction=correction;
        view.setCorrectionDetails(correction.title(), correction.content());
    }
}
