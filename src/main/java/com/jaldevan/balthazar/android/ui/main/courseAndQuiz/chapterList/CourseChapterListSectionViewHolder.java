/*
 * Binds a chapter section header made of a title, an expand arrow and an extra tag. update sets
 * the title's text, visibility, leading icon and padding from the group item's category, the
 * parent discipline and the list type. displayAsExpanded turns the arrow and swaps the background
 * when a section opens or closes. Null checks on the title and extra tag let layouts without those
 * views still bind.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryHighlighTag;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.jaldevan.bonsplans.R;

class CourseChapterListSectionViewHolder extends RecyclerView.ViewHolder {

    final View rootView;
    final TextView txtTitle;
    final ImageView imgArrow;
    final ImageView icon;
    private View txtTagExtra;

    CourseChapterListSectionViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        txtTitle = itemView.findViewById(R.id.txt_title);
        imgArrow = itemView.findViewById(com.jaldevan.balthazar.android.R.id.icon_arrow);
        icon = itemView.findViewById(butterknife.R.id.icon);
        txtTagExtra = itemView.findViewById(com.jaldevan.balthazar.android.R.id.txt_extra);
    }


    void update(CourseChapterListItem groupItem, Category parentDiscipline, ChapterListType chapterListType, boolean inLibraryBookAnnalsOrEssentials) {
        if (txtTitle != null) {
            // A category whose id differs from the parent discipline's, ignoring case, shows its
            // own title, and a null id counts as different. parentDiscipline must be non-null
            // whenever the id is set.
            if (groupItem.category() != null && (groupItem.category().id() == null || !groupItem.category().id().equalsIgnoreCase(parentDiscipline.id()))) {
                txtTitle.setText(groupItem.category().title());
                txtTitle.setVisibility(View.VISIBLE);
            } else if (groupItem.category() != null && CategoryHighlighTag.EXTRA == groupItem.category().getHighlighTag()) {
                Context context = txtTitle.getContext();
                if (ChapterListType.COURSE == chapterListType) {
                    txtTitle.setText(context.getString(com.jaldevan.balthazar.android.R.string.common_course));
                } else if (ChapterListType.QUIZ == chapterListType) {
                    txtTitle.setText(context.getString(com.jaldevan.balthazar.android.R.string.common_quiz));
                } else if (ChapterListType.ANNALS == chapterListType) {
                    txtTitle.setText(context.getString(com.jaldevan.balthazar.android.R.string.common_annals));
                } else {
                    txtTitle.setText("");
                }
                txtTitle.setVisibility(View.VISIBLE);
            } else {
                txtTitle.setVisibility(View.GONE);
            }

            // The leading icon is set or explicitly cleared on every bind because holders are
            // recycled and would otherwise keep a previous row's icon.
            if (groupItem.category() != null && inLibraryBookAnnalsOrEssentials && (groupItem.category().isSubDisciplineAnnals() || groupItem.category().isSubDisciplineEssentials())) {
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(com.jaldevan.balthazar.android.R.drawable.ic_n_plus_orange, 0, 0, 0);
            } else {
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        if (txtTagExtra != null) {
            // Either an EXTRA content type or an EXTRA highlight tag shows the tag. The title then
            // gets top and bottom padding of dpToPx(12), and loses all padding otherwise.
            if (groupItem.category() != null && (ContentType.EXTRA == groupItem.category().contentType() || CategoryHighlighTag.EXTRA == groupItem.category().getHighlighTag())) {
                txtTagExtra.setVisibility(View.VISIBLE);
                int defaultPadding = UIUtils.dpToPx(txtTitle.getContext(), 12);
                txtTitle.setPadding(0, defaultPadding, 0, defaultPadding);
            } else {
                txtTagExtra.setVisibility(View.GONE);
                txtTitle.setPadding(0, 0, 0, 0);
            }
        }
    }


    /**
     * Expanding turns the arrow from 180 to 0 degrees and gives the header a top-rounded
     * background; collapsing turns it back from 0 to 180 with a fully rounded card background.
     */
    void displayAsExpanded(boolean expand, boolean animate) {
        if (txtTitle != null) {
            if (expand) {
                ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(imgArrow, "rotation", 180f, 0f);
                rotateAnim.start();
                // When animate is false the duration is set to zero, so the arrow goes straight to
                // its end angle.
                if (!animate) {
                    rotateAnim.setDuration(0);
                }
                itemView.setBackgroundResource(com.jaldevan.balthazar.android.R.drawable.border_top_radius_pale_grey);
            } else {
                ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(imgArrow, "rotation", 0f, 180f);
                rotateAnim.start();
                if (!animate) {
                    rotateAnim.setDuration(0);
                }
                itemView.setBackgroundResource(com.jaldevan.balthazar.android.R.drawable.border_card_pale_grey_radius_8dp);
            }

        }
    }

}
