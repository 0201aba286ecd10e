/*
 * One collapsible group of favorites in a sectioned list: a header showing the discipline title
 * and, while expanded, one row per item of the given list. The section shares that list and the
 * adapter with its caller. Removing a favorite from a row mutates the list, notifies the adapter
 * by this section's tag, and drops the whole section once it is empty. Row clicks and removals
 * reach the presenter through MyFavoriteItemViewHolder.
 */
package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

import timber.log.Timber;

public class ExpandableFavoriteListSection extends StatelessSection {

    private MyFavoritesMvp.IPresenter presenter;
    private final String disciplineTitle;
    private final List<MyFavoriteItem> list;
    /**
     * Starts expanded and is toggled by header clicks; getContentItemsTotal reads it and reports 0
     * rows while collapsed.
     */
    private boolean expanded = true;
    private final SectionedRecyclerViewAdapter adapter;

    ExpandableFavoriteListSection(String disciplineTitle, List<MyFavoriteItem> list,
                                  MyFavoritesMvp.IPresenter presenter,
                                  SectionedRecyclerViewAdapter adapter) {

        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_favorite)
                .headerResourceId(R.layout.item_course_chapter_list_section_header)
                .build());

        this.disciplineTitle = disciplineTitle;
        this.list = list;
        this.adapter = adapter;
        this.presenter = presenter;
    }

    @Override
    public int getContentItemsTotal() {
        return expanded ? list.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return MyFavoriteItemViewHolder.newInstance(view.getContext(), (ViewGroup) view, presenter);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // For a list of 3, rows 0, 1 and 2 get the left-right-bottom, left-right and
        // rounded-bottom borders chosen below, and a list of 1 gets the fully rounded border.
        final MyFavoriteItem item = list.get(position);

        if (holder instanceof MyFavoriteItemViewHolder && item != null) {
            ((MyFavoriteItemViewHolder) holder).update(position, item);
            ((MyFavoriteItemViewHolder) holder).setOnFavoriteClickListener(view -> {
                // The adapter-wide position is read at click time, because the position captured
                // at bind time may be stale after earlier removals; NO_POSITION means the row is
                // no longer laid out.
                int positionHolder = holder.getAdapterPosition();
                if (positionHolder != RecyclerView.NO_POSITION) {

                    try {
                        // Converts to an index within this section; for example, with the header
                        // at adapter position 4, a row at 6 maps to 1.
                        int adapterPosition = adapter.getPositionInSection(positionHolder);
                        list.remove(adapterPosition);
                        adapter.notifyItemRemovedFromSection(disciplineTitle, adapterPosition);
                        if (getContentItemsTotal() == 0) {
                            adapter.removeSection(String.valueOf(disciplineTitle));
                            adapter.notifyDataSetChanged();
                        } else {
                            // Every remaining row is rebound, because each row's background
                            // depends on its index and on list.size().
                            adapter.notifyItemRangeChangedInSection(disciplineTitle, 0, list.size());

                        }
                    } catch (Exception e) {
                        Timber.e("Could not remove chapter from favorite list ");
                    }
                }

            });
        }
        // background depends on the item's position in the section
        if (list.size() == 1)
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_and_bottom_pale_grey_radius_8dp);
        else if (position == list.size() - 1)
            holder.itemView.setBackgroundResource(R.drawable.border_bottom_radius_pale_grey);
        else if (position == list.size() - 2)
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_pale_grey);
        else
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_and_bottom_pale_grey);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return MyFavoriteItemHeaderViewHolder.newInstance(view.getContext(), (ViewGroup) view, false);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final MyFavoriteItemHeaderViewHolder headerHolder = ((MyFavoriteItemHeaderViewHolder) holder);

        // The title is passed as a String, the only type the header holder's update displays.
        headerHolder.update(0, disciplineTitle);
        // Only the collapsed state is reapplied on rebind, and it is applied without animation.
        if (!expanded)
            headerHolder.displayAsExpanded(expanded, false);

        headerHolder.itemView.setOnClickListener(view -> {
            expanded = !expanded;
            headerHolder.displayAsExpanded(expanded, true);
            // A full refresh makes the adapter query getContentItemsTotal again, which shows or
            // hides all of the section's rows.
            adapter.notifyDataSetChanged();
        });
    }
}
