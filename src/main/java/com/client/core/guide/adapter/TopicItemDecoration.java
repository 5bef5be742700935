package com.client.core.guide.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The space between topic rows.
 */
public class TopicItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;

    public TopicItemDecoration(Context context) {
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(gap * 2, gap, gap * 2, gap);
    }
}
