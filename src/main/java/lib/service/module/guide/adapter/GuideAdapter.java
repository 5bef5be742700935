/*
 * Builds a RecyclerView list from an optional banner view, a copied list of GuideData and an
 * optional footer view. Every position method applies the same offset of one when banner is set.
 * Card rows are built in code and read back by child index at bind, while banner and footer are
 * single shared views moved into whichever FrameLayout holder binds them.
 */
package lib.service.module.guide.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.PageInfo;
import com.miui.miservice.guide.detail.GuideDetailFragment;
import com.miui.miservice.guide.widget.GuideProgressTextView;
import com.navigation.core.router.Router;

import java.util.ArrayList;
import java.util.List;

import lib.service.module.guide.widget.GuideBannerView;
import lib.service.module.guide.widget.GuideFooterView;
import lib.extension.android.helper.AppHelper;

/**
 * The guide home list: the banner row when there is one, a card for each guide (title,
 * description, learned pages or "new"), then the footer. A card opens its guide.
 */
public class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_CARD = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Public and read on every count and bind; changing it after rows exist needs a
     * notifyDataSetChanged, since nothing here notices the change.
     */
    public GuideBannerView banner;
    public GuideFooterView footerView;
    private final Activity activity;
    private final List<GuideData> cards = new ArrayList<>();

    public GuideAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<GuideData> data) {
        cards.clear();
        cards.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: banner, 5 cards and footer give 7 rows: banner at 0, cards at 1 to 5, footer at
        // 6.
        return (banner != null ? 1 : 0) + cards.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (banner != null && position == 0) {
            return TYPE_BANNER;
        }
        // Everything after the cards is the footer; with no banner and 2 cards, position 2 gives 2
        // - 0 = 2, not below 2, so footer.
        return position - (banner != null ? 1 : 0) < cards.size() ? TYPE_CARD : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup row = viewType == TYPE_CARD ? new LinearLayout(activity) : new FrameLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        if (viewType == TYPE_CARD) {
            int padding = AppUtils.dp2px(16);
            row.setPadding(padding, padding, padding, padding);
            ((LinearLayout) row).setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(activity);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.addView(title);
            row.addView(new TextView(activity));
            // The order title, description, progress is what getChildAt(0), (1) and (2) rely on
            // when binding.
            row.addView(new GuideProgressTextView(activity), new LinearLayout.LayoutParams(-2, -2));
        }
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != TYPE_CARD) {
            View child = type == TYPE_BANNER ? banner : footerView;
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A view can have one parent only, so it is detached from any earlier holder first; if
            // it already sits in this frame nothing is redone.
            if (child.getParent() != frame) {
                if (child.getParent() != null) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                frame.removeAllViews();
                frame.addView(child);
            }
            return;
        }
        GuideData card = cards.get(position - (banner != null ? 1 : 0));
        ViewGroup row = (ViewGroup) holder.itemView;
        ((TextView) row.getChildAt(0)).setText(card.getTitle());
        ((TextView) row.getChildAt(1)).setText(card.getDescription());
        ((GuideProgressTextView) row.getChildAt(2)).showProgress(card.getPageCount(), learned(card), card.isNew());
        // The listener captures this position's card and is replaced on every rebind; the card
        // itself travels as the detail_data extra.
        row.setOnClickListener(v -> Router.startFragment(activity, GuideDetailFragment.class.getName(),
                new Intent().putExtra("detail_data", card)));
    }

    private int learned(GuideData card) {
        // Read from AppHelper on each bind, so newly learned pages show once the row rebinds; a
        // null page list counts as 0 learned.
        ArraySet<Integer> learned = AppHelper.getTaskLearned(activity);
        int count = 0;
        for (PageInfo page : card.getPageInfo() == null ? new ArrayList<PageInfo>() : card.getPageInfo()) {
            if (learned.contains(page.getLabel())) {
                count++;
            }
        }
        return count;
    }
}
