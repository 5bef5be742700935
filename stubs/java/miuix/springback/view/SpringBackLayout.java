package miuix.springback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the UI library's spring-back layout: around a scrolling view, a drag down while that
 * view is at its top, or up while it is at its end, is a pull; letting go tells the pull listener.
 */
public class SpringBackLayout extends FrameLayout {
    /** Told of a pull: down (positive) or up (negative), past the threshold or short of it. */
    public interface OnPullListener {
        void onPull(float distance, boolean passed);
    }

    private final int threshold;
    private OnPullListener listener;
    private float downY;
    private boolean pulling;

    public SpringBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    public View getTarget() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getTarget() != null
                && (event.getY() > downY && !getTarget().canScrollVertically(-1)
                || event.getY() < downY && !getTarget().canScrollVertically(1))) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        float pulled = event.getY() - downY;
        if (action == MotionEvent.ACTION_MOVE) {
            setTranslationY(pulled / 2);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setTranslationY(0);
            pulling = false;
            if (listener != null && pulled != 0) {
                listener.onPull(pulled, Math.abs(pulled) >= threshold);
            }
        }
        return true;
    }
}
