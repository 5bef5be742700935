package miuix.springback.trigger;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import miuix.springback.view.SpringBackLayout;

/**
 * Stand-in for the UI library's pull trigger (its real name appears nowhere): a pull down at the
 * top of the layout starts its refresh action; a pull up at its end, or scrolling to the end of the
 * list, starts its load-more action.
 */
public class PullTrigger {
    /** Whether a load-more action is attached. */
    public boolean hasLoadMoreAction;
    private PullAction.Refresh refresh;
    private PullAction.LoadMore loadMore;

    public PullTrigger(Context context) {
    }

    public void addAction(PullAction action) {
        if (action instanceof PullAction.LoadMore) {
            loadMore = (PullAction.LoadMore) action;
            hasLoadMoreAction = true;
        } else {
            refresh = (PullAction.Refresh) action;
        }
    }

    public void removeAction(PullAction action) {
        if (action == loadMore) {
            loadMore = null;
            hasLoadMoreAction = false;
        } else if (action == refresh) {
            refresh = null;
        }
    }

    public void bindLayout(SpringBackLayout layout) {
        layout.setOnPullListener((distance, passed) -> {
            PullAction action = distance > 0 ? refresh : loadMore;
            if (action != null) {
                if (passed) {
                    action.trigger();
                } else {
                    action.fallShort();
                }
            }
        });
        View target = layout.getTarget();
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (loadMore != null && dy > 0 && !view.canScrollVertically(1)) {
                        loadMore.trigger();
                    }
                }
            });
        }
    }
}
