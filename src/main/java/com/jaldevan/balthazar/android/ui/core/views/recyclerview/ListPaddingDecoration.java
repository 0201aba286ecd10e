package com.jaldevan.balthazar.android.ui.core.views.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a padding (in dp) around every item, and a bottom padding of its own under the last row
 * (the last spanCount items of a grid), for example to keep it clear of a floating button.
 */
public class ListPaddingDecoration extends RecyclerView.ItemDecoration {

    private final int padding;
    private final int lastItemBottomPadding;
    private final int spanCount;

    public ListPaddingDecoration(Context context, int paddingDp) {
        this(context, paddingDp, paddingDp);
    }

    public ListPaddingDecoration(Context context, int paddingDp, int lastItemBottomPaddingDp) {
        this(context, paddingDp, lastItemBottomPaddingDp, 1);
    }

    public ListPaddingDecoration(Context context, int paddingDp, int lastItemBottomPaddingDp, int spanCount) {
        float density = context.getResources().getDisplayMetrics().density;
        this.padding = Math.round(paddingDp * density);
        this.lastItemBottomPadding = Math.round(lastItemBottomPaddingDp * density);
        this.spanCount = Math.max(spanCount, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(padding, padding, padding, padding);
        int itemCount = state.getItemCount();
        int lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount;
        if (position != RecyclerView.NO_POSITION && position >= lastRowStart) {
            outRect.bottom = lastItemBottomPadding;
        }
    }
}
