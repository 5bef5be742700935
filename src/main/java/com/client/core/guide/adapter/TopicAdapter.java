/*
 * A RecyclerView adapter over mDataList that shows one plain TextView row per GuideData. setData
 * replaces the list, appendData adds a page to its end, and both redraw every row. Tapping a row
 * opens GuideDetailFragment through Router, with the topic as the "detail_data" extra.
 */
package com.client.core.guide.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.guide.detail.GuideDetailFragment;
import com.navigation.core.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics, a page at a time; a topic opens its guide.
 */
public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Changing this list directly skips the notify call, so the rows stay stale until the next
     * setData or appendData.
     */
    public final List<GuideData> mDataList = new ArrayList<>();

    public void setData(List<GuideData> data) {
        mDataList.clear();
        appendData(data);
    }

    public void appendData(List<GuideData> data) {
        mDataList.addAll(data);
        // Rebinds every row, even when only a page was appended, and so gives no item animations.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each row is full width and as tall as its
        // text.
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GuideData topic = mDataList.get(position);
        TextView row = (TextView) holder.itemView;
        // A null description shows the title alone; otherwise the description goes on a second
        // line.
        row.setText(topic.getDescription() == null ? topic.getTitle() : topic.getTitle() + "\n" + topic.getDescription());
        row.setOnClickListener(v -> {
            Context context = v.getContext();
            // Unwraps ContextWrapper layers until it reaches the Activity that
            // Router.startFragment takes.
            while (!(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            Router.startFragment((Activity) context, GuideDetailFragment.class.getName(), new Intent().putExtra("detail_data", topic));
        });
    }
}
