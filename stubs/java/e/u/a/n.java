package e.u.a;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import miuix.springback.view.SpringBackLayout;

/**
 * Stand-in for the UI library's pull trigger (its real name appears nowhere): a pull down at the
 * top of the layout starts its refresh action; a pull up at its end, or scrolling to the end of the
 * list, starts its load-more action. {@code E} is whether a load-more action is attached; c() attaches an action, b() takes it
 * off, a() attaches the layout.
 */
public class n {
    public boolean E;
    private b_2.b_3 refresh;
    private b_2.c_2 loadMore;

    public n(Context context) {
    }

    public void c(b_2 action) {
        if (action instanceof b_2.c_2) {
            loadMore = (b_2.c_2) action;
            E = true;
        } else {
            refresh = (b_2.b_3) action;
        }
    }

    public void b(b_2 action) {
        if (action == loadMore) {
            loadMore = null;
            E = false;
        } else if (action == refresh) {
            refresh = null;
        }
    }

    public void a(SpringBackLayout layout) {
        layout.setOnPullListener((distance, passed) -> {
            b_2 action = distance > 0 ? refresh : loadMore;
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
