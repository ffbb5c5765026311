/*
 * Adds a fixed top gap above every row except the first in a vertical list, so gaps fall only
 * between rows.
 */
package com.yz.yzoa.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 纵向列表：除第一行外每行上方留space像素
 */
public class RecyclerViewLinearSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public RecyclerViewLinearSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1) both get no gap.
        outRect.top = parent.getChildAdapterPosition(view) > 0 ? space : 0;
    }
}
