/*
 * Binds a section footer whose title, when present, opens more content for the section's category
 * through presenter.onFooterMoreClicked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.bonsplans.R;

class CourseChapterListSectionFooterViewHolder extends RecyclerView.ViewHolder {

    private final CourseChapterListMvp.IPresenter presenter;
    private final TextView txtTitle;

    CourseChapterListSectionFooterViewHolder(View itemView, CourseChapterListMvp.IPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        txtTitle = itemView.findViewById(R.id.txt_title);
    }

    void update(CourseChapterListItem item) {
        // The title text is chosen for annals or essentials sub-disciplines, and the click always
        // passes the item's category to the presenter.
        if (txtTitle != null && item.category() != null) {
            if (item.category().isSubDisciplineAnnals()) {
                txtTitle.setText(com.jaldevan.balthazar.android.R.string.courseAndQuiz_courseChapterListScreen_libraryType_annals_button_text);
            } else if (item.category().isSubDisciplineEssentials()) {
                txtTitle.setText(com.jaldevan.balthazar.android.R.string.courseAndQuiz_courseChapterListScreen_libraryType_essentials_button_text);
            }
            txtTitle.setOnClickListener(view -> presenter.onFooterMoreClicked(item.category()));
        } else if (txtTitle != null) {
            txtTitle.setText(null);
            txtTitle.setOnClickListener(null);
        }
    }

}
