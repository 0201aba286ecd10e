/*
 * Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter, not
 * served here), written for this build with the members the app calls: a RecyclerView adapter made
 * of sections, each an optional header, its items and an optional footer.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each section added gets its own block of view types (header, footer, item), so a view holder is
 * always made by the section it belongs to.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    /**
     * Each section gets only three view types here, where the library reserves more per section
     * for its loading, failed and empty states, which these sections do not have.
     */
    private static final int VIEW_TYPE_QTY = 3;

    private final Map<String, Section> sections = new LinkedHashMap<>();
    private final Map<String, Integer> sectionViewTypes = new LinkedHashMap<>();
    private int viewTypeCount;

    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        sectionViewTypes.put(tag, viewTypeCount);
        viewTypeCount += VIEW_TYPE_QTY;
    }

    public void removeSection(String tag) {
        sections.remove(tag);
        sectionViewTypes.remove(tag);
    }

    public void removeAllSections() {
        sections.clear();
        sectionViewTypes.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every section counts in full here; the library also lets a section be set invisible so
        // that it counts zero, which this stub does not offer.
        for (Section section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    /** The section holding an adapter position, and where that section starts. */
    private Map.Entry<String, Section> sectionAt(int position, int[] sectionStart) {
        int start = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            int end = start + entry.getValue().getSectionItemsTotal();
            if (position >= start && position < end) {
                sectionStart[0] = start;
                return entry;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    private int viewKind(Section section, int positionInSectionBlock) {
        if (section.hasHeader() && positionInSectionBlock == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (section.hasFooter() && positionInSectionBlock == section.getSectionItemsTotal() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemViewType(int position) {
        int[] start = new int[1];
        Map.Entry<String, Section> entry = sectionAt(position, start);
        return sectionViewTypes.get(entry.getKey()) + viewKind(entry.getValue(), position - start[0]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (Map.Entry<String, Integer> entry : sectionViewTypes.entrySet()) {
            int kind = viewType - entry.getValue();
            if (kind >= 0 && kind < VIEW_TYPE_QTY) {
                Section section = sections.get(entry.getKey());
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                switch (kind) {
                    case VIEW_TYPE_HEADER:
                        return section.getHeaderViewHolder(inflater.inflate(section.headerResourceId, parent, false));
                    case VIEW_TYPE_FOOTER:
                        return section.getFooterViewHolder(inflater.inflate(section.footerResourceId, parent, false));
                    default:
                        return section.getItemViewHolder(inflater.inflate(section.itemResourceId, parent, false));
                }
            }
        }
        throw new IllegalArgumentException("Invalid viewType " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] start = new int[1];
        Section section = sectionAt(position, start).getValue();
        switch (viewKind(section, position - start[0])) {
            case VIEW_TYPE_HEADER:
                section.onBindHeaderViewHolder(holder);
                break;
            case VIEW_TYPE_FOOTER:
                section.onBindFooterViewHolder(holder);
                break;
            default:
                section.onBindItemViewHolder(holder, getPositionInSection(position));
                break;
        }
    }

    /** The index, among its section's items, of the item at an adapter position. */
    public int getPositionInSection(int position) {
        int[] start = new int[1];
        Section section = sectionAt(position, start).getValue();
        return position - start[0] - (section.hasHeader() ? 1 : 0);
    }

    private int getPositionInAdapter(String tag, int position) {
        Section section = sections.get(tag);
        if (section == null) {
            throw new IllegalArgumentException("Invalid tag: " + tag);
        }
        int start = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            if (entry.getKey().equals(tag)) {
                break;
            }
            start += entry.getValue().getSectionItemsTotal();
        }
        return start + (section.hasHeader() ? 1 : 0) + position;
    }

    public void notifyItemRemovedFromSection(String tag, int position) {
        notifyItemRemoved(getPositionInAdapter(tag, position));
    }

    public void notifyItemRangeChangedInSection(String tag, int positionStart, int itemCount) {
        notifyItemRangeChanged(getPositionInAdapter(tag, positionStart), itemCount);
    }
}
