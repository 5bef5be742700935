/*
 * A vertical layout holding a ViewPager of banner images above a dot indicator that a page
 * listener keeps in step. setData rebuilds the pager adapter from a copy of the list and starts
 * the turn loop; the turn Runnable reposts itself every TURN_MS until pause removes it, and the
 * playing flag keeps it from being queued twice.
 */
package lib.service.module.guide.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.miui.miservice.R;
import com.miui.miservice.common.webview.BaseWebViewFragment;
import com.miui.miservice.data.guide.GuideBannerData;
import com.miui.miservice.guide.widget.GuideDotIndicatorView;
import com.navigation.core.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide home's banner: pages that turn every few seconds from when they are set until paused,
 * with their dots; a page opens its link in the web screen.
 */
public class GuideBannerView extends LinearLayout {
    static final long TURN_MS = 3000;
    public final ViewPager pager;
    public final GuideDotIndicatorView dots;
    private final List<GuideBannerData> banners = new ArrayList<>();
    private boolean playing;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With one page or none nothing turns, yet the loop keeps running, so a later setData
            // with more pages turns without a new resume.
            if (banners.size() > 1) {
                // Wraps to the first page: with 3 banners, item 2 goes to (2 + 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size());
            }
            postDelayed(this, TURN_MS);
        }
    };

    public GuideBannerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int height = getResources().getDimensionPixelSize(R.dimen.miui_guide_banner_height);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(-1, height));
        dots = new GuideDotIndicatorView(context);
        addView(dots, new LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.miui_guide_banner_dots_height)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dots.setCurrentIndex(position);
            }
        });
    }

    public void setData(List<GuideBannerData> data) {
        banners.clear();
        banners.addAll(data);
        // Dots restart at the first page because the new adapter shows item 0.
        dots.setTotalCount(banners.size());
        dots.setCurrentIndex(0);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GuideBannerData banner = banners.get(position);
                ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setContentDescription(banner.getDescription());
                Glide.with(getContext()).load(banner.getImgUrl()).placeholder(R.color.public_loading_bg).into(page);
                // The cast requires the view's context to be a FragmentActivity; the captured
                // banner gives each page its own param_url.
                page.setOnClickListener(v -> Router.startFragment((FragmentActivity) getContext(),
                        BaseWebViewFragment.class.getName(),
                        new Intent().putExtra("param_url", banner.getNavigationUrl())));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are not reused: one leaving the pager's kept range is removed and rebuilt
                // by instantiateItem, loading its image again.
                container.removeView((View) object);
            }
        });
        resume();
    }

    public void resume() {
        // Without this guard each resume would start another chain and the pages would turn
        // faster.
        if (!playing) {
            playing = true;
            postDelayed(turn, TURN_MS);
        }
    }

    public void pause() {
        playing = false;
        // After this a resume waits a full TURN_MS before the next turn.
        removeCallbacks(turn);
    }
}
