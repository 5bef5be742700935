/*
 * Feeds a RecyclerView with an optional header view, a body of rows and an optional footer view.
 * Positions map to body indexes by subtracting one when a header is set. setData copies the list
 * and refreshes everything, and getItemViewType decides each position's type. onCreateViewHolder
 * builds a FrameLayout slot for the header or footer and a padded TextView for any other row;
 * onBindViewHolder moves the header or footer view into its slot or fills the row. Subclasses
 * change the body through getBodyCount, getBodyType, getTitle and bindBody, and only TYPE_QUESTION
 * rows read questions and post a click event.
 */
package shared.service.module.feedback.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.data.feedback.FeedbackRelativeQuestionDataItem;

import java.util.ArrayList;
import java.util.List;

import lib.service.module.common.mvvm.rx.RxBus;
import shared.service.module.common.event.bus.FeedbackEvents;

/**
 * A list of questions between an optional header and footer view; tapping a question posts its
 * QuestionClickEvent.
 */
public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type numbers; an override of getBodyType can add body types other than TYPE_QUESTION,
     * and their rows go to bindBody.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_FOOTER = 1;
    static final int TYPE_QUESTION = 2;

    /**
     * Set directly by callers; a non-null value adds one position at the start (header) or at the
     * end (footer) without touching questions.
     */
    public View headerView;
    public View footerView;
    protected final List<FeedbackRelativeQuestionDataItem> questions = new ArrayList<>();

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list show
     * only after another setData; null empties the body.
     */
    public void setData(List<FeedbackRelativeQuestionDataItem> data) {
        questions.clear();
        if (data != null) {
            questions.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** The rows between header and footer. */
    int getBodyCount() {
        return questions.size();
    }

    /**
     * Every body index is a question here; an override may return another type, whose rows then go
     * to bindBody instead of showing a title.
     */
    int getBodyType(int index) {
        return TYPE_QUESTION;
    }

    @Override
    public int getItemCount() {
        // Example: a header, three questions and no footer give 1 + 3 + 0 = 4 positions.
        return (headerView != null ? 1 : 0) + getBodyCount() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        // With a header, position 1 is body index 0; any index past the body is the footer, so a
        // header plus three questions make position 4 the footer.
        int index = position - (headerView != null ? 1 : 0);
        return index < getBodyCount() ? getBodyType(index) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer both get an empty full-width FrameLayout, and the real view is
        // attached at bind time, because the same holder may be reused for either one.
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            FrameLayout holder = new FrameLayout(parent.getContext());
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            holder.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new RecyclerView.ViewHolder(holder) { };
        }
        return new RecyclerView.ViewHolder(createRow(parent.getContext())) { };
    }

    static TextView createRow(Context context) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        // 16 dp of padding on every side, converted to pixels by AppUtils.dp2px, with 16 sp text.
        int padding = AppUtils.dp2px(16);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return row;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            View decoration = type == TYPE_HEADER ? headerView : footerView;
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A View can have only one parent, so it is detached from any earlier slot before
            // being added; when it already sits in this frame, nothing changes.
            if (decoration.getParent() != frame) {
                if (decoration.getParent() != null) {
                    ((ViewGroup) decoration.getParent()).removeView(decoration);
                }
                // Clears whatever the recycled frame held, which may be the other decoration view.
                frame.removeAllViews();
                frame.addView(decoration);
            }
            return;
        }
        // Same header offset as getItemViewType, so index points at this row's body entry.
        int index = position - (headerView != null ? 1 : 0);
        if (type == TYPE_QUESTION) {
            // Captured by the click listener below; each bind replaces the listener, so a reused
            // holder posts the title it currently shows.
            String title = questions.get(index).title;
            ((TextView) holder.itemView).setText(getTitle(title));
            // The click goes to the shared RxBus as a QuestionClickEvent carrying the raw title;
            // the adapter does not handle it itself.
            holder.itemView.setOnClickListener(v -> RxBus.Holder.INSTANCE.post(new FeedbackEvents.QuestionClickEvent(title)));
        } else {
            bindBody((TextView) holder.itemView, type);
        }
    }

    /**
     * Hook for subclasses to style the title; the base shows it unchanged.
     */
    CharSequence getTitle(String title) {
        return title;
    }

    /**
     * Empty here, so a body type other than TYPE_QUESTION shows a blank row unless a subclass
     * fills it.
     */
    void bindBody(TextView row, int type) {
    }
}
