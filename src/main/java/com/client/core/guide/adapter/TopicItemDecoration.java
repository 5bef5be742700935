/*
 * Gives every topic row the same offsets. With gap at 8dp, that is 16dp on the left and right and
 * 8dp above and below, so adjacent rows sit 16dp apart.
 */
package com.client.core.guide.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.miservice.common.utils.AppUtils;

/**
 * The space between topic rows.
 */
public class TopicItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;

    public TopicItemDecoration(Context context) {
        gap = AppUtils.dp2px(8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(gap * 2, gap, gap * 2, gap);
    }
}
