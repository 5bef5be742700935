/*
 * Builds every row in code rather than from layouts. The optional header view takes position 0,
 * and each section after it becomes a vertical LinearLayout holding a title and then content
 * chosen by the section's view type. Each bind clears the row's children and builds them again, so
 * nothing from a recycled row survives. Every tap goes through open, which checks the item's login
 * flag against UserManager and otherwise launches the first non-empty of action, shop action and
 * web URL.
 */
package core.app.service.mine.adapter;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.miui.miservice.R;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.common.webview.BaseWebViewFragment;
import com.miui.miservice.data.mine.MineServiceItem;
import com.miui.miservice.data.mine.MineServiceSection;
import com.miui.miservice.mine.widget.GridViewForScrollView;
import com.miui.miservice.mine.widget.MineDotIndicatorView;
import com.navigation.core.router.Router;

import java.util.ArrayList;
import java.util.List;

import core.app.service.common.account.UserManager;

/**
 * The mine list: the account header, then each service section by its type (service grid, stores,
 * ads, banner with dots). A tap opens the item's action, shop action or web page; an item that
 * needs an account asks for one first.
 */
public class MineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FragmentActivity activity;
    /**
     * Runs in place of opening an item that needs an account while none is signed in.
     */
    private final Runnable loginCallback;
    /**
     * When null, the list has no header row and positions map straight to sections.
     */
    private View header;
    /**
     * The adapter's own list, refilled by setData, so later changes to the caller's list do not
     * reach it.
     */
    private final List<MineServiceSection> sections = new ArrayList<>();

    public MineAdapter(FragmentActivity activity, Runnable loginCallback) {
        this.activity = activity;
        this.loginCallback = loginCallback;
    }

    /**
     * Replaces the header and the sections together and redraws the whole list. A null list gives
     * no sections, so only the header, if any, shows.
     */
    public void setData(View header, List<MineServiceSection> data) {
        this.header = header;
        sections.clear();
        if (data != null) {
            sections.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: a header plus three sections gives 4 rows, and no header with no sections gives
        // 0.
        return (header != null ? 1 : 0) + sections.size();
    }

    /**
     * Shifts a row position past the header. With a header, position 1 is section 0; without one,
     * position 1 is section 1.
     */
    private MineServiceSection section(int position) {
        return sections.get(position - (header != null ? 1 : 0));
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when a header exists; every other position takes its type
        // from its section.
        return header != null && position == 0 ? MineServiceSection.VIEW_TYPE_HEADER : section(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header gets a plain FrameLayout container. Every section type shares one padded
        // vertical LinearLayout, which is filled at bind time.
        ViewGroup row = viewType == MineServiceSection.VIEW_TYPE_HEADER ? new FrameLayout(activity) : new LinearLayout(activity);
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        if (row instanceof LinearLayout) {
            ((LinearLayout) row).setOrientation(LinearLayout.VERTICAL);
            row.setPadding(AppUtils.dp2px(16), AppUtils.dp2px(8), AppUtils.dp2px(16), AppUtils.dp2px(8));
        }
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup row = (ViewGroup) holder.itemView;
        // Rows are recycled across positions, so without this clear the views of an earlier
        // section would stay in the row.
        row.removeAllViews();
        if (getItemViewType(position) == MineServiceSection.VIEW_TYPE_HEADER) {
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the header is first detached from any earlier row.
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            row.addView(header);
            return;
        }
        MineServiceSection section = section(position);
        // An empty section still gets a row, but GONE hides it and it takes no space.
        row.setVisibility(section.getViewType() == MineServiceSection.VIEW_TYPE_EMPTY ? View.GONE : View.VISIBLE);
        TextView title = new TextView(activity);
        title.setText(section.group_name);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.addView(title);
        // A null item list is treated as empty, so the loops and the banner count work with zero
        // items.
        List<MineServiceItem> items = section.items == null ? new ArrayList<>() : section.items;
        switch (section.getViewType()) {
            case MineServiceSection.VIEW_TYPE_SERVICE:
                GridViewForScrollView grid = new GridViewForScrollView(activity);
                grid.setNumColumns(4);
                List<String> titles = new ArrayList<>();
                for (MineServiceItem item : items) {
                    titles.add(item.title);
                }
                grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
                // The grid's index matches the items list because the titles were added in the
                // same order.
                grid.setOnItemClickListener((parent, view, index, id) -> open(items.get(index)));
                row.addView(grid);
                break;
            case MineServiceSection.VIEW_TYPE_BANNER:
                ViewPager pager = new ViewPager(activity);
                pager.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.dp2px(120)));
                MineDotIndicatorView dots = new MineDotIndicatorView(activity);
                dots.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.dp2px(6)));
                // The dots start at page 0 and then follow the pager through onPageSelected.
                dots.setTotalCount(items.size());
                dots.setCurrentIndex(0);
                // The pages share this section's items list, and BannerAdapter builds each page
                // only when the pager asks for it.
                pager.setAdapter(new BannerAdapter(items));
                pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int index) {
                        dots.setCurrentIndex(index);
                    }
                });
                row.addView(pager);
                row.addView(dots);
                break;
            // Stores, ads and any other type list their items one under another: ads as images,
            // everything else as text.
            default:
                for (MineServiceItem item : items) {
                    View view = section.getViewType() == MineServiceSection.VIEW_TYPE_AD ? image(item) : text(item);
                    view.setOnClickListener(v -> open(item));
                    row.addView(view);
                }
                break;
        }
    }

    /**
     * Joins the title, desc and localtion on separate lines and skips null or empty ones; for
     * example, title "A", an empty desc and localtion "B" give "A\nB".
     */
    private TextView text(MineServiceItem item) {
        TextView view = new TextView(activity);
        view.setPadding(0, AppUtils.dp2px(8), 0, AppUtils.dp2px(8));
        StringBuilder text = new StringBuilder(item.title);
        for (String line : new String[]{item.desc, item.localtion}) {
            if (line != null && !line.isEmpty()) {
                text.append('\n').append(line);
            }
        }
        view.setText(text);
        return view;
    }

    /**
     * A full-width image, 120 dp tall, that Glide loads from img_url and that shows the loading
     * colour until the image arrives; the title becomes its content description.
     */
    private ImageView image(MineServiceItem item) {
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.dp2px(120)));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setContentDescription(item.title);
        Glide.with(activity).load(item.img_url).placeholder(R.color.public_loading_bg).into(view);
        return view;
    }

    /** Opens the item: its action, else its shop action, else its web page. */
    public void open(MineServiceItem item) {
        // For a login-only item with no account, the login callback runs instead and the tap opens
        // nothing.
        if (item.login && !UserManager.instance.hasAccount()) {
            loginCallback.run();
            return;
        }
        // parseUri throws on a malformed action, and startActivity throws when nothing handles the
        // intent; both are logged here, and an item with none of the three targets does nothing.
        try {
            if (item.action != null && !item.action.isEmpty()) {
                activity.startActivity(Intent.parseUri(item.action, 0));
            } else if (item.action_mishop != null && !item.action_mishop.isEmpty()) {
                activity.startActivity(Intent.parseUri(item.action_mishop, 0));
            } else if (item.action_h5 != null && !item.action_h5.isEmpty()) {
                // Web pages open in BaseWebViewFragment through the router, with the URL and the
                // item title as extras.
                Router.startFragment(activity, BaseWebViewFragment.class.getName(), new Intent().putExtra("param_url", item.action_h5)
                        .putExtra("param_title", item.title));
            }
        } catch (Exception e) {
            LogUtils.warn("MiSrv:MineAdapter", "cannot open " + item.title + ": " + e);
        }
    }

    /**
     * Each page's view is also the pager's key object, so isViewFromObject is an identity check
     * and destroyItem removes that same view.
     */
    private class BannerAdapter extends PagerAdapter {
        private final List<MineServiceItem> items;

        BannerAdapter(List<MineServiceItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            ImageView page = image(items.get(index));
            // Each page captures its own index, so a tap opens the item that page shows.
            page.setOnClickListener(v -> open(items.get(index)));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            container.removeView((View) object);
        }
    }
}
