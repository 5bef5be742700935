/*
 * Tests paging in the topic list fragment. The first page loads on open, and pulling up past the
 * end loads the next page until the backend reports no next page. Pulling down starts over from
 * the first page, and a failed first load shows a retry view that reloads once the server is back.
 */
package com.miui.miservice.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.miui.miservice.BackendRule;
import com.miui.miservice.Rx;
import com.miui.miservice.Screens;
import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.guide.topic.TopicDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Loading is asynchronous, so the helper waits until the adapter holds items before handing
     * the fragment back.
     */
    private TopicDetailFragment open() throws Exception {
        ModuleActivity activity = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class)
                .putExtra("fragmentName", TopicDetailFragment.class.getName()));
        TopicDetailFragment topics = Screens.fragment(activity);
        Rx.waitUntil(() -> topics.mAdapter.getItemCount() > 0);
        return topics;
    }

    /**
     * Synthesizes a down, move and up gesture at x = 10, moving vertically by distance; a negative
     * value drags upward (for example -2000 ends at y = -1990), and a positive value drags
     * downward.
     */
    private static void pull(android.view.View layout, float distance) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
    }

    @Test
    public void theListLoadsMoreAtItsEndAndAPullStartsOver() throws Exception {
        TopicDetailFragment topics = open();
        assertEquals(2, topics.mAdapter.getItemCount());
        assertTrue(topics.mTrigger.hasLoadMoreAction);

        // The first page gives 2 items; loading more brings the count to 3, after which there is
        // no next page and the trigger drops its load-more action.
        pull(topics.mRefreshLayout, -2000);
        Rx.waitUntil(() -> topics.mAdapter.getItemCount() == 3);
        assertEquals(false, topics.mHasNextPage);
        assertEquals(false, topics.mTrigger.hasLoadMoreAction);

        // A pull down replaces the list with the first page again, 2 items, and the page counter
        // then reads 2.
        pull(topics.mRefreshLayout, 2000);
        Rx.waitUntil(() -> topics.mAdapter.getItemCount() == 2);
        assertEquals(2, topics.mCurrentPage);
    }

    @Test
    public void aFailedFirstPageShowsRetry() throws Exception {
        // With the server stopped before the fragment opens, the first request fails; the server
        // is restarted on any free port before retry is clicked.
        backend.server.stop();
        ModuleActivity activity = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class)
                .putExtra("fragmentName", TopicDetailFragment.class.getName()));
        TopicDetailFragment topics = Screens.fragment(activity);
        Rx.waitUntil(() -> topics.mErrorView != null && topics.mErrorView.isShown());
        backend.server.start(0);

        topics.mTvRetry.performClick();
        Rx.waitUntil(() -> topics.mAdapter.getItemCount() == 2);
    }
}
