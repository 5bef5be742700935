/*
 * Listens for pager scroll reports and slides the rows of a list sideways in the page being
 * scrolled toward. Each row's offset grows with its distance from the list top and falls as the
 * scroll goes on. When a refresh is due, it finds that page's fragment and the ViewGroup with id
 * android.R.id.list inside it, caches it as listContainer and sets translationX on the children on
 * every callback. selectedPage, lastPosition and needsRefresh decide when the target page is
 * worked out again. Children are reset to zero translation when the scroll settles, the position
 * changes or the pager goes idle.
 */
package miuix.appcompat.internal.app.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import miuix.appcompat.app.ActionBar;
import miuix.viewpager.widget.ViewPager;

public class ViewPagerScrollEffect implements ActionBar.FragmentViewPagerChangeListener {
    public ViewPager viewPager;
    public DynamicFragmentPagerAdapter pagerAdapter;
    // Either the scrolled position or the page right after it.
    public int targetPage;
    /**
     * Null when the target fragment, its view or a ViewGroup with the list id is missing;
     * translation is then skipped.
     */
    public ViewGroup listContainer;
    /**
     * Set whenever the scroll starting point changes, so the next positive offset recomputes
     * targetPage and listContainer.
     */
    public boolean needsRefresh;
    /**
     * The page the scroll started from, kept between position and position + 1.
     */
    public int selectedPage;
    /**
     * Position from the previous callback; starts at 0.
     */
    public int lastPosition;

    public Rect bounds = new Rect();
    public ArrayList<View> childViews = new ArrayList<>();

    @Override
    public void onPageScrolled(int position, float positionOffset, final boolean leftImmersive, final boolean rightImmersive) {
        // An offset of exactly 0 means the pager rests on position, which becomes the new starting
        // page.
        if (positionOffset == 0) {
            selectedPage = position;
            needsRefresh = true;
            if (listContainer != null) {
                resetChildren(listContainer);
            }
        }
        // Pulls selectedPage back into range. For example, selectedPage 3 at position 1 becomes 2.
        if (lastPosition != position) {
            if (selectedPage < position) {
                selectedPage = position;
            } else if (selectedPage > position + 1) {
                selectedPage = position + 1;
            }
            lastPosition = position;
            needsRefresh = true;
            if (listContainer != null) {
                resetChildren(listContainer);
            }
        }
        // At an offset of zero or less there is nothing to translate once the reset above is done.
        if (!(positionOffset > 0)) {
            return;
        }

        if (needsRefresh) {
            needsRefresh = false;

            // The target is whichever of the two pages is not the starting one. With 5 pages,
            // selected 2 at position 2 gives 3, and selected 3 at position 2 gives 2. On the last
            // page the target stays at position.
            if (selectedPage == position && position < pagerAdapter.getCount() - 1) {
                targetPage = position + 1;
            } else {
                targetPage = position;
            }

            // getFragment reverses the index in right-to-left layouts and never creates a
            // fragment, so a page not built yet gets no effect.
            Fragment targetFragment = pagerAdapter.getFragment(targetPage, false);

            listContainer = null;
            // The one-pass loop lets each missing piece break out with listContainer left null.
            do {
                if (targetFragment == null) {
                    break;
                }
                final View rootView = targetFragment.getView();
                if (rootView == null) {
                    break;
                }
                final View listContainer = rootView.findViewById(android.R.id.list);
                if (listContainer instanceof ViewGroup) {
                    this.listContainer = (ViewGroup) listContainer;
                    break;
                }
            } while (false);
        }

        // Progress is counted from the target page's side: with the target at position, an offset
        // of 0.8 becomes 0.2.
        if (targetPage == position) {
            positionOffset = 1 - positionOffset;
        }

        if (listContainer != null) {
            // A target to the right of position moves rows by positive offsets; a target at
            // position moves them by the negated offsets.
            translateChildren(listContainer, listContainer.getWidth(),
                    listContainer.getHeight(), positionOffset, targetPage != position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0: the pager is idle
        if (state == 0) {
            selectedPage = viewPager.getCurrentItem();
            needsRefresh = true;
            if (listContainer != null) {
                resetChildren(listContainer);
            }
        }
    }

    @Override
    public void onPageSelected(int logicPosition) {

    }

    public void collectVisibleChildren(ViewGroup viewGroup, ArrayList<View> views) {
        // Children from the previous pass that are no longer in this group have their translation
        // cleared before the list is rebuilt.
        resetTranslations(views, viewGroup);
        views.clear();
        final Rect bounds = this.bounds;
        bounds.left = viewGroup.getPaddingLeft() + viewGroup.getScrollX();
        bounds.top = viewGroup.getPaddingTop() + viewGroup.getScrollY();
        // These bounds, built from size, padding and scroll, only serve the emptiness check; an
        // empty result leaves the list empty.
        bounds.right = viewGroup.getWidth() - viewGroup.getPaddingRight() - bounds.left;
        bounds.bottom = viewGroup.getHeight() - viewGroup.getPaddingBottom() - bounds.top;
        if (bounds.isEmpty()) {
            return;
        }
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childAt = viewGroup.getChildAt(i);
            // A child is skipped only when it is both GONE and has no height.
            if (childAt.getVisibility() == View.GONE && childAt.getHeight() <= 0) {
                continue;
            }
            views.add(childAt);
        }
    }

    public void resetTranslations(ArrayList<View> views, ViewGroup viewGroup) {
        for (View view : views) {
            if (viewGroup.indexOfChild(view) != -1) {
                continue;
            }
            if (view.getTranslationX() != 0) {
                view.setTranslationX(0);
            }
        }
    }

    public void resetChildren(ViewGroup viewGroup) {
        collectVisibleChildren(viewGroup, childViews);
        if (childViews.isEmpty()) {
            return;
        }
        for (View child : childViews) {
            child.setTranslationX(0);
        }
    }

    public void translateChildren(ViewGroup viewGroup, int width, int height, float progress, boolean fromPage) {
        collectVisibleChildren(viewGroup, childViews);
        if (childViews.isEmpty()) {
            return;
        }
        // Row offsets are measured from the first collected child's top.
        final int initialTop = childViews.get(0).getTop();
        int lastTop = Integer.MAX_VALUE;
        int translationX = 0;
        for (View child : childViews) {
            // An offset is computed once per distinct top, so children on the same row move
            // together; lastTop starts at MAX_VALUE so the first child always computes one.
            if (lastTop != child.getTop()) {
                lastTop = child.getTop();
                translationX = computeOffset(lastTop - initialTop, width, height, progress);
                if (!fromPage) {
                    translationX = -translationX;
                }
            }
            child.setTranslationX(translationX);
        }
    }

    public int computeOffset(int top, int width, int height, float progress) {
        // Example with width 1000 and height 2000: at progress 0 a row at top 500 gets 100 + 250 =
        // 350, and at progress 0.6 it gets -300 + 250, clamped to 0. A row at or below height gets
        // portion * width + width. top * width / height is integer division.
        final float portion = 0.1f - progress * progress / 0.9f;
        float offset;
        if (top < height) {
            offset = portion * width + top * width / height;
        } else {
            offset = portion * width + width;
        }
        return offset > 0 ? (int) offset : 0;
    }
}
