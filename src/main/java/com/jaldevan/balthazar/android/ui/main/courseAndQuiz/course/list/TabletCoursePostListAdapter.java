/*
 * Shows a course's posts as a vertical list of chapter cards and highlights one of them. The
 * adapter keeps selectedPosition, starting at -1 for no selection, and passes it to each holder's
 * update so the holder can pick selected or unselected colours and background. Tapping a card
 * calls the presenter's onPostClicked with the card's position and post; the highlight only moves
 * when setSelectedPosition is called.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.UIUtils;

class TabletCoursePostListAdapter extends BaseListAdapter<BaseListViewHolder<Post>, Post> {

    private final TabletCoursePostListMvp.IPresenter presenter;

    /**
     * -1 equals RecyclerView.NO_POSITION, which the fragment checks to decide whether to select
     * the first post.
     */
    private int selectedPosition = -1;

    TabletCoursePostListAdapter(TabletCoursePostListMvp.IPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public BaseListViewHolder<Post> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_post_list, parent, false), presenter);
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder<Post> holder, int position) {
        Post item = getItemAt(position);
        // Only PostTitleViewHolder gets the selection-aware update, and onCreateViewHolder only
        // creates that type.
        if (holder instanceof PostTitleViewHolder) {
            ((PostTitleViewHolder) holder).update(position, item, selectedPosition);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {

        // Both the old and the new row are rebound so the old highlight is cleared; moving from 2
        // to 5, for example, refreshes rows 2 and 5.
        int oldSelectedPosition = this.selectedPosition;

        this.selectedPosition = selectedPosition;

        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    static class PostTitleViewHolder extends BaseListViewHolder<Post> {

        @BindView(R.id.txt_chapter)
        TextView txtChapter;

        @BindView(com.jaldevan.bonsplans.R.id.txt_title)
        TextView txtTitle;

        @BindColor(R.color.colorOrangeDark)
        int colorTextChapterUnselected;

        @BindColor(R.color.colorGrey)
        int colorTextUnselected;

        @BindColor(R.color.colorWhite)
        int colorSelected;

        private final TabletCoursePostListMvp.IPresenter presenter;

        PostTitleViewHolder(View itemView, TabletCoursePostListMvp.IPresenter presenter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Replaces the bound orange with the theme's main colour, so unselected chapter labels
            // follow the current theme.
            colorTextChapterUnselected = AppThemeManager.INSTANCE.getMainColor();
            this.presenter = presenter;
        }

        @Override
        public void update(int position, Post item) {

            // With a null item the title and click listener are left untouched, but the chapter
            // label is always written.
            if (item != null) {
                txtTitle.setText(item.title());
                // The listener captures the position at bind time; each rebind installs a new one.
                itemView.setOnClickListener(v -> presenter.onPostClicked(position, item));
            }
            // Labels are 1-based: position 0 shows as chapter 1.
            txtChapter.setText(itemView.getContext().getString(R.string.courseAndQuiz_courseScreen_chapter_tab_text, position + 1));
        }

        public void update(int position, Post item, int selectedPosition) {

            update(position, item);

            // The selected card gets white text on a theme-tinted rounded background; the others
            // get theme-coloured chapter text, a grey title and a white bordered card.
            if (position == selectedPosition) {
                txtChapter.setTextColor(colorSelected);
                txtTitle.setTextColor(colorSelected);
                UIUtils.setViewBackground(itemView.getContext(), itemView, AppThemeManager.INSTANCE.getThemeTintedDrawable(itemView.getContext(), R.drawable.orange_radius_8dp));
            } else {
                txtChapter.setTextColor(colorTextChapterUnselected);
                txtTitle.setTextColor(colorTextUnselected);
                UIUtils.setViewBackground(itemView.getContext(), itemView, R.drawable.border_card_white_and_pale_grey_radius_8dp);
            }
        }
    }
}
