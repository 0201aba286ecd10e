package com.jaldevan.balthazar.android.core.mappers;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a list item by item with the given mapper, in order. A null list gives an empty list; null
 * results of the item mapper are kept.
 */
public class ListMapper<M, P> implements Mapper<List<M>, List<P>> {

    private final Mapper<M, P> mapper;

    public ListMapper(Mapper<M, P> mapper) {
        this.mapper = mapper;
    }

    @Override
    public List<P> map(List<M> listFrom) {
        // A new list is returned every time, even for null input, so callers may change it without
        // touching listFrom.
        List<P> mappedList = new ArrayList<>();
        if (listFrom == null) {
            return mappedList;
        }
        for (M from : listFrom) {
            mappedList.add(mapper.map(from));
        }
        return mappedList;
    }
}
