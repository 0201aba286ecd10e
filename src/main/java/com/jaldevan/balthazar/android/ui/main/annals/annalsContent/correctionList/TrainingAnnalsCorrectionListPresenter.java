/*
 * Builds the corrections list for an annals category. Once the base presenter has loaded the
 * category, its children are requested. The callback wraps each post child as a row and, for an
 * exam, sums the max grades of the posts carrying correction info into a header row placed first.
 * The category id and the exam flag are read only when the children arrive or a row is clicked;
 * until they are set, they stay null and false.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.AnnalsCorrectionInfo;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.contentCallback.CategoryChildrenCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.CategoryChildrenCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;

import java.util.ArrayList;
import java.util.List;

class TrainingAnnalsCorrectionListPresenter extends GetCategoryPresenter<TrainingAnnalsCorrectionListMvp.IView>
                                                    implements TrainingAnnalsCorrectionListMvp.IPresenter,
                                                    CategoryChildrenCallbackCaller{

    private boolean isExam;
    private String annalsCategoryId;
    private List<TrainingAnnalsCorrectionListItem> itemList;
    private TrainingAnnalsCorrectionListHeaderItem itemHeader;

    public TrainingAnnalsCorrectionListPresenter(IContentDatasource _contentDatasource) {
        super(_contentDatasource);
    }

    @Override
    public void setAnnalsCategoryId(String _annalsCategoryId) {
        annalsCategoryId = _annalsCategoryId;
    }

    @Override
    public void setIsExam(boolean _isExam) {
        isExam = _isExam;
    }

    /**
     * The children request reports back to onGetCategoryChildrenCompleted through the callback
     * wrapping this presenter.
     */
    @Override
    protected void onCategoryLoaded(Category category) {
        contentDatasource.getCategoryChildren(category, new CategoryChildrenCallback(this));
    }

    @Override
    public void onGetCategoryChildrenCompleted(List<Content> children) {
        Post correction;
        int itemListSize = children.size();
        // Stays null when no post has correction info, so the header can tell an unknown total
        // from a zero one.
        Integer correctionTotalGrade = null;

        itemList = new ArrayList<>(itemListSize);
        int numberOfGradedCorrections = 0;

        for (int i = 0; i < itemListSize; i++) {
            Content child = children.get(i);

            // Children that are not posts are dropped, so the row count can be lower than the
            // children count.
            if(child instanceof Post == false){
                continue;
            }

            correction = (Post)child;
            itemList.add(TrainingAnnalsCorrectionListItem.create(correction));

            if(isExam){
                AnnalsCorrectionInfo correctionMetadata = correction.annalsCorrectionInfo();
                if(correctionMetadata != null) {
                    if(correctionTotalGrade == null){
                        correctionTotalGrade = 0;
                    }
                    // For example, posts with max grades 10 and 20 plus one post without info give
                    // a total of 30 over 2 graded corrections.
                    correctionTotalGrade += correctionMetadata.maxGrade();
                    numberOfGradedCorrections++;
                }
            }
        }

        // The header is built even for non-exam lists, but it is only shown when isExam is true.
        itemHeader = new TrainingAnnalsCorrectionListHeaderItem(numberOfGradedCorrections, correctionTotalGrade);

        List<ITrainingAnnalsCorrectionListItem> finalItemList = new ArrayList<>();
        if(isExam) {
            finalItemList.add(itemHeader);
        }
        finalItemList.addAll(itemList);

        view.setCorrectionItemList(finalItemList);
    }

    @Override
    public void onCorrectionItemClicked(Post clickedItem) {
        // parentCategory is inherited from the base presenter, and its title is forwarded as the
        // event title.
        view.launchCorrectionDetailsScreen(annalsCategoryId, parentCategory.title(), clickedItem, isExam);
    }
}
