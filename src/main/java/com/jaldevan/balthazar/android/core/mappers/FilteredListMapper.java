/*
 * Maps a list of filterable API entities to presentation objects with an element mapper. It keeps
 * only non-null items that BundleContentFilterUtils.shouldKeepContent accepts for the member
 * values. Items whose mapping throws or returns null are dropped, and input order is kept. The
 * result is always a new list, and it is empty for null or empty input.
 */
package com.jaldevan.balthazar.android.core.mappers;

import com.jaldevan.balthazar.android.core.datasources.bundle.BundleContentFilterUtils;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.AbstractApiFilterableContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FilteredListMapper<M extends AbstractApiFilterableContent, P> implements Mapper<List<M>, List<P>> {

    private final Mapper<M, P> mapper;
    /**
     * Passed unchanged to the filter for every item; this mapper never reads or changes it.
     */
    private final Map<String, List<String>> memberValues;


    public FilteredListMapper(Mapper<M, P> mapper, Map<String, List<String>> memberValues) {
        this.mapper = mapper;
        this.memberValues = memberValues;
    }


    @Override
    public List<P> map(List<M> listFrom) {
        List<P> mappedList = new ArrayList<>();

        if (listFrom == null || listFrom.isEmpty()) {
            return mappedList;
        }

        for (M from : listFrom) {
            if (from == null) {
                continue;
            }

            //Checking if we have to keep the content or not
            if (!BundleContentFilterUtils.shouldKeepContent(from, memberValues)) {
                continue;
            }

            P to = null;
            // A failure is logged as a warning and only that item is skipped, so one bad entity
            // cannot fail the whole list.
            try {
                to = mapper.map(from);
            } catch (Exception e) {
                Timber.w(e, "Error mapping object");
            }

            if (to != null) {
                mappedList.add(to);
            }
        }

        return mappedList;
    }


}
