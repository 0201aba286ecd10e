/*
 * Adapts a list of chapter items to a RecyclerView whose row holder depends on the list type:
 * quiz, annals or course rows. An empty header row at position 0 can be shown, and it is on from
 * the start only for course lists. While the header shows, getItemCount and getItemAt shift by
 * one, so item index equals adapter position minus 1. After a holder is updated, course and quiz
 * rows get a favorite button wired here, which toggles the item, informs the presenter and redraws
 * the icon.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.AnimatorListener;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.AnimateUtils;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

class CourseChapterListAdapter extends BaseListAdapter<BaseListViewHolder<CourseChapterListItem>, CourseChapterListItem> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final CourseChapterListMvp.IPresenter presenter;
    private boolean showHeader;
    private final ChapterListType chapterListType;
    /**
     * Holds the pop animation started for each holder's favorite button; the animation's end
     * listener removes the entry.
     */
    private final Map<RecyclerView.ViewHolder, AnimatorSet> favoriteAnimationsInProgress = new HashMap<>();

    CourseChapterListAdapter(CourseChapterListMvp.IPresenter presenter, ChapterListType type) {
        this.presenter = presenter;
        chapterListType = type;
        showHeader = ChapterListType.COURSE == chapterListType;
    }

    @Override
    public BaseListViewHolder<CourseChapterListItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header type only reaches the else branch for course lists, since isPositionHeader
        // requires COURSE.
        if (TYPE_ITEM == viewType) {
            if(ChapterListType.QUIZ == chapterListType){
                return QuizChapterListViewHolder.newInstance(parent.getContext(), parent, presenter);
            }
            else if (ChapterListType.ANNALS == chapterListType){
                // Annals rows are given no parent section, so their clicks report null for it.
                return AnnalOrEssentialListViewHolder.newInstance(parent.getContext(), parent, presenter, null);
            }
            else{
                return CourseChapterListViewHolder.newInstance(parent.getContext(), parent, presenter);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_chapter_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    @Nullable
    public CourseChapterListItem getItemAt(int position) {
        // Returns null for a missing list, a negative position, or position 0 while the header
        // shows. Without a header, it also returns null for any position past the end.
        if (null == itemList || position < 0 || (position >= itemList.size() && !showHeader) || (showHeader && position == 0)) {
            return null;
        }

        // With a header and 3 items, positions 1 to 3 map to indices 0 to 2.
        if (showHeader && position >= 1) {
            position -= 1;
        }
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // An empty list never shows the header, so no lone header row appears.
        if (count > 0 && showHeader) {
            return count + 1;
        }
        return count;
    }

    private boolean isPositionHeader(int position) {
        return ChapterListType.COURSE == chapterListType && showHeader && position == 0;
    }

    public void setShowHeader(boolean showHeader) {
        // Only a change from shown to hidden notifies a removal at position 0. A failure there is
        // logged, and the flag is still updated.
        if (this.showHeader && !showHeader) {
            try {
                notifyItemRemoved(0);
            } catch (Exception e) {
                Timber.e("Error removing list header ");
            }
        }
        this.showHeader = showHeader;
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder<CourseChapterListItem> holder, int position) {
        // For the header position this is null, and HeaderViewHolder ignores it.
        CourseChapterListItem item = getItemAt(position);

        holder.update(position, item);

        if (holder instanceof CourseChapterListViewHolder) {
            CourseChapterListViewHolder courseChapterListViewHolder = (CourseChapterListViewHolder) holder;
            // animate is false on every bind, so rebinding never plays the pop animation.
            updateFavoriteButton(holder, courseChapterListViewHolder.btnFavorite, false, item);
        }else if(holder instanceof QuizChapterListViewHolder){
            QuizChapterListViewHolder quizChapterListViewHolder = (QuizChapterListViewHolder) holder;
            updateFavoriteButton(holder, quizChapterListViewHolder.btnFavorite, false, item);
        }
    }

    private void updateFavoriteButton(final BaseListViewHolder<CourseChapterListItem> holder, final ImageView btnFavorite, boolean animate, final CourseChapterListItem item) {
        if (btnFavorite == null) {
            return;
        }

        // The pop animation starts only when requested and none is recorded for this holder; its
        // start callback sets the filled icon.
        if (animate && !favoriteAnimationsInProgress.containsKey(holder)) {
            AnimatorSet animatorSet = AnimateUtils.createPopAnimation(btnFavorite, new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    btnFavorite.setImageResource(R.drawable.ic_fave_on);
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    favoriteAnimationsInProgress.remove(holder);
                }
            });

            favoriteAnimationsInProgress.put(holder, animatorSet);

            animatorSet.start();
        }

        favoriteAnimationsInProgress.remove(holder);

        // With a null item, the icon and click listener are left unchanged.
        if (item != null) {
            if (item.isFavorite()) {
                btnFavorite.setImageResource(R.drawable.ic_fave_on);
            } else {
                btnFavorite.setImageResource(R.drawable.ic_fave_off);
            }

            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new favorite state becomes the animate flag. Marking a favorite pops the
                    // icon, while unmarking just swaps in the empty icon.
                    item.setFavorite(!item.isFavorite());
                    presenter.onFavoriteButtonClicked(item);
                    updateFavoriteButton(holder, btnFavorite, item.isFavorite(), item);
                }
            });
        }

    }

    /**
     * Row for position 0 of course lists; it shows only its inflated layout, so update does
     * nothing.
     */
    static class HeaderViewHolder extends BaseListViewHolder<CourseChapterListItem> {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void update(int position, CourseChapterListItem item) {

        }
    }

}
