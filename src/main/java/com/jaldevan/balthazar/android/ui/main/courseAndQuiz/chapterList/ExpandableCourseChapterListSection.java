/*
 * Builds one collapsible section of a sectioned RecyclerView adapter: a header for a category,
 * optional chapter rows under it, and a footer. The constructor picks the item, header and footer
 * layouts before storing any state. While the section is collapsed it reports zero rows, so a
 * header click only has to flip the flag and refresh the adapter. Each toggle records the new
 * state in a map shared with the caller, keyed by category id. Course and quiz rows get a favorite
 * button that flips the item's flag, tells the presenter, and redraws the icon, with a pop
 * animation when the item becomes a favorite.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.AnimatorListener;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.AnimateUtils;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableCourseChapterListSection extends StatelessSection {

    private final List<CourseChapterListItem> list;
    private final CourseChapterListItem sectionItem;
    private final Category parentDiscipline;
    private final SectionedRecyclerViewAdapter adapter;
    private final ChapterListType chapterListType;
    private final String libraryBookEssentialsId;
    private final String libraryBookAnnalsId;
    private final boolean displayNomadPlusLinks;
    private final Map<String, Boolean> expandedSectionStates;
    private final Map<RecyclerView.ViewHolder, AnimatorSet> favoriteAnimationsInProgress = new HashMap<>();
    /**
     * Starts from the constructor argument and is flipped by header clicks; getContentItemsTotal
     * reads it.
     */
    private boolean expanded;
    private CourseChapterListMvp.IPresenter presenter;
    private boolean isSectionForDirectChaptersInDiscipline;

    ExpandableCourseChapterListSection(Category parentDiscipline, @NonNull ChapterListType chapterListType, @NonNull CourseChapterListItem sectionItem, @NonNull List<CourseChapterListItem> list, boolean isSectionForDirectChaptersInDiscipline, SectionedRecyclerViewAdapter adapter, @NonNull CourseChapterListMvp.IPresenter presenter, boolean expanded, @NonNull Map<String, Boolean> expandedSectionStates, String libraryBookEssentialsId, String libraryBookAnnalsId, boolean displayNomadPlusLinks) {
        // The layout ids come from static helpers because super() must run before any field of
        // this section is assigned.
        super(SectionParameters.builder()
                .itemResourceId(getLayoutId(chapterListType))
                .headerResourceId(getHeaderLayoutId(isSectionForDirectChaptersInDiscipline))
                .footerResourceId(getFooterLayout(sectionItem, libraryBookEssentialsId, libraryBookAnnalsId, displayNomadPlusLinks))
                .build());

        this.parentDiscipline = parentDiscipline;
        this.expanded = expanded;
        this.sectionItem = sectionItem;
        this.list = list;
        this.adapter = adapter;
        this.presenter = presenter;
        this.chapterListType = chapterListType;
        this.expandedSectionStates = expandedSectionStates;
        this.isSectionForDirectChaptersInDiscipline = isSectionForDirectChaptersInDiscipline;
        this.libraryBookEssentialsId = libraryBookEssentialsId;
        this.libraryBookAnnalsId = libraryBookAnnalsId;
        this.displayNomadPlusLinks = displayNomadPlusLinks;
    }

    private static int getLayoutId(@NonNull ChapterListType chapterListType) {
        // COURSE and ANNALS rows both use item_annals. Every other type, QUIZ included, uses
        // item_quiz_chapter.
        return (ChapterListType.COURSE == chapterListType || ChapterListType.ANNALS == chapterListType) ? R.layout.item_annals : R.layout.item_quiz_chapter;
    }

    private static int getFooterLayout(@NonNull CourseChapterListItem sectionItem, String libraryBookEssentialsId, String libraryBookAnnalsId, boolean displayNomadPlusLinks) {
        // A real footer appears only when the links flag is on and the section's category is an
        // annals or essentials sub-discipline. Otherwise the dummy header layout is used, for
        // example whenever displayNomadPlusLinks is false.
        return (displayNomadPlusLinks && sectionItem.category() != null && (sectionItem.category().isSubDisciplineAnnals() || sectionItem.category().isSubDisciplineEssentials())) ? R.layout.item_course_chapter_list_section_footer : R.layout.item_course_chapter_list_section_dummy_header;
    }

    private static boolean isInLibraryBookAnnalsOrEssentials(Category category, String libraryBookEssentialsId, String libraryBookAnnalsId) {
        // Returns false for a null category. It returns true for an annals category whose appId
        // differs, ignoring case, from libraryBookAnnalsId, or for an essentials category whose
        // appId differs from libraryBookEssentialsId. The id for whichever branch is reached must
        // be non-null.
        return category != null && ((category.isSubDisciplineAnnals() && !libraryBookAnnalsId.equalsIgnoreCase(category.appId())) || (category.isSubDisciplineEssentials() && !libraryBookEssentialsId.equalsIgnoreCase(category.appId())));
    }

    @Override
    public int getContentItemsTotal() {
        // A collapsed section reports no rows, so only its header and footer are shown.
        return expanded ? list.size() : 0; // Number of items of this section
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // return a custom instance of ViewHolder for the items of this section
        RecyclerView.ViewHolder viewHolder;

        // The section category must be non-null here. Annals and essentials sub-disciplines get
        // their own holder whatever the list type. After that, QUIZ gets a quiz holder and
        // everything else a course holder.
        if (sectionItem.category().isSubDisciplineEssentials() || sectionItem.category().isSubDisciplineAnnals()) {
            viewHolder = AnnalOrEssentialListViewHolder.newInstance(view.getContext(), (ViewGroup) view, presenter, sectionItem);
        } else if (ChapterListType.QUIZ == chapterListType) {
            viewHolder = QuizChapterListViewHolder.newInstance(view.getContext(), (ViewGroup) view, presenter);
        } else {
            viewHolder = CourseChapterListViewHolder.newInstance(view.getContext(), (ViewGroup) view, presenter);
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CourseChapterListItem item = list.get(position);

        // The annals holder is tested first so that it gets its own update. Any other
        // BaseListViewHolder gets the generic update, and a holder of neither kind gets none.
        if (holder instanceof AnnalOrEssentialListViewHolder) {
            ((AnnalOrEssentialListViewHolder) holder).update(position, item);
        } else if (holder instanceof BaseListViewHolder) {
            ((BaseListViewHolder) holder).update(position, item);
        }

        // Only course and quiz rows wire a favorite button. Binding never animates; only a click
        // does.
        if (holder instanceof CourseChapterListViewHolder) {
            updateFavoriteButton((BaseListViewHolder) holder, ((CourseChapterListViewHolder) holder).btnFavorite, false, item);
        } else if (holder instanceof QuizChapterListViewHolder) {
            updateFavoriteButton((BaseListViewHolder) holder, ((QuizChapterListViewHolder) holder).btnFavorite, false, item);
        }

        /**
         * border fixing according to the item position & the total number of items
         */
        if (position == 0 && isSectionForDirectChaptersInDiscipline && list.size() == 2) {
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_and_top_pale_grey_radius_8dp);
        } else if (position == 0 && isSectionForDirectChaptersInDiscipline) {
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_and_bottom_and_top_pale_grey_radius_8dp);
        } else if (list.size() == 1) {
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_and_bottom_pale_grey_radius_8dp);
        } else if (position == list.size() - 1) {
            holder.itemView.setBackgroundResource(R.drawable.border_bottom_radius_pale_grey);
        } else if (position == list.size() - 2) {
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_pale_grey);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_and_bottom_pale_grey);
        }
    }

    // If we return a RecyclerView.ViewHolder, it will use it as the ViewHolder for this section's header
    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new CourseChapterListSectionViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder) {
        CourseChapterListSectionViewHolder viewHolder = (CourseChapterListSectionViewHolder) holder;
        // The header content is refreshed on every bind, since header holders are recycled like
        // rows.
        viewHolder.update(sectionItem, parentDiscipline, chapterListType, displayNomadPlusLinks);

        // The state is pushed without animation on every bind, open or closed, so the header
        // never keeps the look of a state it last showed.
        viewHolder.displayAsExpanded(expanded, false);

        viewHolder.rootView.setOnClickListener(view -> {

            // Flipping the flag changes getContentItemsTotal. notifyDataSetChanged then rebinds
            // everything, so the rows appear or disappear.
            expanded = !expanded;
            viewHolder.displayAsExpanded(expanded, true);
            adapter.notifyDataSetChanged();

            // The section category must be non-null, since its id is the key in the shared map.
            expandedSectionStates.put(sectionItem.category().id(), expanded);
        });
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        // The footer holder receives the presenter so its own views can report to it.
        return new CourseChapterListSectionFooterViewHolder(view, presenter);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof CourseChapterListSectionFooterViewHolder) {
            ((CourseChapterListSectionFooterViewHolder) holder).update(sectionItem);
        }
    }

    private static int getHeaderLayoutId(boolean isSectionForSubDisciplineDirectChapter) {
        // Direct-chapter sections get the dummy header layout, and other sections get the full
        // header.
        return isSectionForSubDisciplineDirectChapter ? R.layout.item_course_chapter_list_section_dummy_header : R.layout.item_course_chapter_list_section_header;
    }

    /**
     * Returns early when the layout has no favorite button, because that view was bound as
     * optional.
     */
    private void updateFavoriteButton(final BaseListViewHolder<CourseChapterListItem> holder, final ImageView btnFavorite, boolean animate, final CourseChapterListItem item) {
        if (btnFavorite == null) {
            return;
        }

        // An animation starts only when animate is true, which happens after a click that turned
        // the favorite on. At its start it swaps the icon to the "on" drawable, and when it ends
        // it removes this holder's map entry.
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

        // For a null item the icon and click listener are left as they were.
        if (item != null) {
            if (item.isFavorite()) {
                btnFavorite.setImageResource(R.drawable.ic_fave_on);
            } else {
                btnFavorite.setImageResource(R.drawable.ic_fave_off);
            }

            // The listener is replaced on each call. For example, a click on a non-favorite item
            // sets it to favorite, reports it to the presenter, and calls back here with animate
            // true, which shows the pop.
            btnFavorite.setOnClickListener(view -> {
                item.setFavorite(!item.isFavorite());

                presenter.onFavoriteButtonClicked(item);
                updateFavoriteButton(holder, btnFavorite, item.isFavorite(), item);
            });
        }
    }
}
