/*
 * Item offsets for a grid that split spacing so every column gives up the same total width,
 * keeping columns equal while leaving gaps between them and, with includeEdge, around the outside.
 */
package com.yz.yzoa.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 宫格间距：各列等宽，行列之间留spacing像素；includeEdge为true时四周边缘也留
 */
public class RecyclerViewGrideSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public RecyclerViewGrideSpacesItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // Example with 3 columns and spacing 30: left/right come out as 30/10, 20/20 and
            // 10/30, so each column loses 40; the first row gets a top gap and every row gets a
            // bottom gap.
            outRect.set(spacing - column * spacing / spanCount, position < spanCount ? spacing : 0, (column + 1) * spacing / spanCount, spacing);
        } else {
            // Same example: 0/20, 10/10 and 20/0, so each column loses 20; only rows after the
            // first get a top gap.
            outRect.set(column * spacing / spanCount, position >= spanCount ? spacing : 0, spacing - (column + 1) * spacing / spanCount, 0);
        }
    }
}
