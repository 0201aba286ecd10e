/*
 * Feeds form field options to a RecyclerView, tracks which of them are selected, and narrows the
 * shown rows with a typed query. refreshItemList takes a snapshot of the full list into a
 * ListFilter. Filtering runs performFiltering on a worker thread, as the Android Filter contract
 * does, then publishResults replaces the shown items on the main thread. The snapshot stays the
 * source for every search while itemList holds only the current subset. Selection lives in
 * selectedOptions, and the maxReached flag is handed to every row at bind time so rows can be
 * disabled once the cap is hit.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker;

import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BalthazarFormSelectListPickerAdapter extends BaseListAdapter<BalthazarFormSelectListPickerViewHolder, FormFieldOption> implements Filterable {

    private final BalthazarFormSelectListPickerMvp.IPresenter presenter;
    private final int maxChoicesLimit;
    private ListFilter filter;
    /**
     * The two-list setItemList stores the caller's list reference here rather than a copy, so
     * later add/remove calls change that caller's list too.
     */
    private List<FormFieldOption> selectedOptions = new ArrayList<>();
    /**
     * Set by disableOptionsMaxReached and cleared by enableAll, and passed to every holder in
     * onBindViewHolder.
     */
    private boolean maxReached;
    private int autocompleteMinChar;

    public BalthazarFormSelectListPickerAdapter(BalthazarFormSelectListPickerMvp.IPresenter presenter, int autocompleteMinChar, int maxChoicesLimit) {
        this.presenter = presenter;
        this.autocompleteMinChar = autocompleteMinChar;
        this.maxChoicesLimit = maxChoicesLimit;
    }

    @Override
    public BalthazarFormSelectListPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BalthazarFormSelectListPickerViewHolder.newInstance(parent.getContext(), parent, presenter);
    }

    @Override
    public void onBindViewHolder(BalthazarFormSelectListPickerViewHolder holder, int position) {
        FormFieldOption option = getItemAt(position);
        // contains relies on FormFieldOption equality, so a preselected option only shows as
        // selected if it equals an item in the list.
        holder.update(position, option, selectedOptions.contains(option), maxReached, maxChoicesLimit);
    }

    public void refreshItemList(List<FormFieldOption> list) {
        // A new filter is built so searches run against this new full list; keeping the old filter
        // would keep filtering the previous snapshot.
        filter = new ListFilter(this, list);
        setItemList(list);
    }

    @Override
    public void setItemList(List<FormFieldOption> itemList) {
        // The list is rebuilt on each call, so a null argument shows an empty list instead of
        // failing.
        this.itemList = new ArrayList<>();
        if (itemList != null) {
            this.itemList.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    public void setItemList(List<FormFieldOption> itemList, @Nullable FormFieldOption selectedOption) {
        setItemList(itemList);
    }

    public void setItemList(List<FormFieldOption> itemList, List<FormFieldOption> selectedOptions) {
        setItemList(itemList);
        // A null selection list leaves the current selection in place.
        if (selectedOptions != null) {
            this.selectedOptions = selectedOptions;
        }
    }

    public List<FormFieldOption> getSelectedOptions() {
        return selectedOptions;
    }

    @Override
    public Filter getFilter() {
        // Built lazily from whatever is shown now when refreshItemList has not run yet.
        if (filter == null) {
            filter = new ListFilter(this, itemList);
        }
        return filter;
    }

    /**
     * getFilter is called first so the filter field exists before it is read; the count stays 0
     * until a filtering pass publishes.
     */
    int getResultsCount() {
        if (getFilter() != null) {
            return filter.resultsCount;
        } else {
            return 0;
        }
    }

    /**
     * Stays true until the first filtering pass has run.
     */
    boolean isNotEnoughCharactersForFiltering() {
        if (getFilter() != null) {
            return filter.notEnoughCharactersForFiltering;
        } else {
            return true;
        }
    }

    /**
     * add does not check for an existing entry, so selecting the same option twice stores it
     * twice, and remove drops only one occurrence.
     */
    public void onOptionSelected(FormFieldOption option, boolean selected) {
        if (selectedOptions == null) {
            selectedOptions = new ArrayList<>();
        }

        if (selected) {
            selectedOptions.add(option);
        } else {
            selectedOptions.remove(option);
        }
    }

    public void disableOptionsMaxReached() {
        // Force list refresh
        maxReached = true;
        notifyDataSetChanged();
    }

    public void enableAll() {
        // Force list refresh, if all items was disabled
        maxReached = false;
        notifyDataSetChanged();
    }

    /**
     * The class is non-static so performFiltering can read the adapter's autocompleteMinChar.
     */
    class ListFilter extends Filter {

        private final BalthazarFormSelectListPickerAdapter adapter;
        private final List<FormFieldOption> originalList;
        private final List<FormFieldOption> filteredList;
        private int resultsCount = 0;
        private boolean notEnoughCharactersForFiltering = true;

        private ListFilter(BalthazarFormSelectListPickerAdapter adapter, List<FormFieldOption> originalItemList) {
            this.adapter = adapter;
            this.originalList = new ArrayList<>(originalItemList);
            this.filteredList = new ArrayList<>(originalItemList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredList.clear();
            final FilterResults results = new FilterResults();

            // With a minimum of 3, "ab" gives true and "abc" gives false; with no minimum (0),
            // only an empty query gives true.
            if ((autocompleteMinChar <= 0 && constraint.length() == 0) ||
                    (autocompleteMinChar > 0 && constraint.length() < autocompleteMinChar)) {
                notEnoughCharactersForFiltering = true;
            } else {
                notEnoughCharactersForFiltering = false;
            }

            // With no minimum and an empty query, the full list is shown; every other case goes
            // through matching.
            if (constraint.length() == 0 && autocompleteMinChar <= 0) {
                // No minimum length and no constraint: return the whole list
                filteredList.addAll(originalList);
            } else {
                // Filter the list
                // We force the filtering to "" if the constraint length < autocompleteMinChar
                // so that no option is returned in that case
                if (autocompleteMinChar > 0 && constraint.length() < autocompleteMinChar) {
                    constraint = "";
                }
                if (!TextUtils.isEmpty(constraint)) {
                    // Matching always runs against the untouched snapshot, not the currently shown
                    // subset, so widening the query finds items again.
                    filteredList.addAll(SelectListFilterUtils.filter(constraint.toString(), originalList));
                }
            }

            // filteredList is reused across calls, so a copy is published. The next filtering pass
            // cannot change that copy while the main thread reads it.
            results.values = new ArrayList<>(filteredList);
            results.count = filteredList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // resultsCount is set before setItemList, whose notifyDataSetChanged lets observers
            // read the new count.
            resultsCount = results.count;
            adapter.setItemList((List<FormFieldOption>) results.values);
        }
    }
}
