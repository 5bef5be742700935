/*
 * Shows a paged list of guide topics with pull-to-refresh and pull-to-load-more. initView builds
 * the list and a pull trigger holding only the refresh action, then initViewModel sets the action
 * bar title from the launching intent and fetches the first page. Every fetch goes through
 * getDataFromNet, which routes the response to onSuccess or onError; those complete the pull
 * actions and either replace or append adapter data. mCurrentPage, mHasNextPage and needRemove are
 * shared between these callbacks and the two pull actions. Tapping retry on the error view re-runs
 * a refresh fetch.
 */
package com.miui.miservice.guide.topic;

import com.miui.miservice.R;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.miservice.common.ui.base.BaseFragment;
import com.miui.miservice.common.utils.LogUtils;
import com.client.core.guide.adapter.GuideTopicListener;
import com.client.core.guide.adapter.TopicAdapter;
import com.client.core.guide.adapter.TopicItemDecoration;

import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.GuideTopicResData;

import miuix.recyclerview.widget.RecyclerView;
import miuix.springback.trigger.PullAction;
import miuix.springback.trigger.PullTrigger;
import miuix.springback.view.SpringBackLayout;

public class TopicDetailFragment extends BaseFragment<TopicDetailViewModel, TopicDetailModel> implements GuideTopicListener, View.OnClickListener {
    public static final String TAG = "MiSrv:TopicDetail";
    public TopicAdapter mAdapter;
    /**
     * Page number for the next request. RefreshAction resets it to 1 and each successful response
     * increments it, so it is 2 once the first page has loaded.
     */
    public int mCurrentPage = 1;
    public View mErrorView;
    /**
     * Copied from the last successful response; LoadMoreAction fetches only while it is true.
     */
    public boolean mHasNextPage = false;
    public LoadMoreAction mLoadMoreAction;
    public View mLoadingView;
    /**
     * Set when an appended page is the last one, and consumed by LoadMoreAction.onComplete.
     */
    public boolean needRemove;
    public RecyclerView mRecyclerView;
    public PullTrigger mTrigger;
    public RefreshAction mRefreshAction;
    public SpringBackLayout mRefreshLayout;
    public TextView mTvRetry;

    /**
     * Footer action that is attached to mTrigger only after a refresh reports another page; only
     * onPerform and onComplete do any work.
     */
    public class LoadMoreAction extends PullAction.LoadMore {
        public LoadMoreAction(int i) {
            super(i);
        }

        @Override
        public void onPullStart() {
        }

        @Override
        public void onPullCancel() {
        }

        @Override
        public void onTrigger() {
        }

        /**
         * The load-more action is removed from mTrigger here, not in onSuccess. onSuccess only
         * flags the last page, and clearing the flag means this happens once per flag.
         */
        @Override
        public void onComplete() {
            if (needRemove) {
                mTrigger.removeAction(mLoadMoreAction);
                needRemove = false;
            }
        }

        /**
         * Requests mCurrentPage with isRefresh false, so the result is appended; nothing is
         * fetched once mHasNextPage is false.
         */
        @Override
        public void onPerform() {
            if (mHasNextPage) {
                getDataFromNet(false);
            }
        }
    }

    private class RefreshAction extends PullAction.Refresh {
        @Override
        public void onPullStart() {
        }

        @Override
        public void onPullCancel() {
        }

        @Override
        public void onTrigger() {
        }

        @Override
        public void onComplete() {
        }

        public RefreshAction(int i) {
            super(i);
        }

        /**
         * Resetting to page 1 first makes the refreshed response replace the list and makes later
         * load-more requests restart from page 2.
         */
        @Override
        public void onPerform() {
            mCurrentPage = 1;
            getDataFromNet(true);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setThemeRes(R.style.AppTheme_DayNight);
    }

    /**
     * Every menu item leads to finish(), whichever item was selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        finish();
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_guide_layout_fragment_topic_detail;
    }

    @Override
    public void initView() {
        this.mRecyclerView = this.mRootView.findViewById(R.id.rv_topic);
        this.mRefreshLayout = this.mRootView.findViewById(R.id.topic_refresh_layout);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Only the refresh action is added here; onSuccess adds the load-more action once a
        // refresh reports a further page.
        this.mTrigger = new PullTrigger(getActivity());
        this.mRefreshAction = new RefreshAction(0);
        this.mLoadMoreAction = new LoadMoreAction(0);
        this.mTrigger.addAction(this.mRefreshAction);
        this.mTrigger.bindLayout(this.mRefreshLayout);
        this.mRecyclerView.addItemDecoration(new TopicItemDecoration(getActivity()));
        this.mAdapter = new TopicAdapter();
        this.mRecyclerView.setAdapter(this.mAdapter);
    }

    @Override
    public void initViewModel() {
        initActionBar();
        // The first load runs as a refresh, so a failure while the adapter is still empty shows
        // the error view.
        getDataFromNet(true);
    }

    private void initActionBar() {
        if (getActionBar() != null) {
            setImmersionMenuEnabled(false);
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.miui_guide_topic_bg_color)));
            if (getActivity().getIntent() != null) {
                // The title comes from the GuideData parcelable under detail_data; when it is
                // absent or its title is empty, the action bar keeps its current title.
                GuideData guideData = (GuideData) getActivity().getIntent().getParcelableExtra("detail_data");
                if (guideData != null && !TextUtils.isEmpty(guideData.getTitle())) {
                    getActionBar().setTitle(guideData.getTitle());
                }
            }
        }
    }

    /**
     * isRefresh marks a refresh. True replaces the list, and on failure it may show the error view. False
     * appends the next page. A null response or null list is handled as an error. The subscription
     * joins mRxManager's disposables.
     */
    private void getDataFromNet(final boolean isRefresh) {
        // mCurrentPage is read when the request is built, so the page number is fixed for that
        // request even if the field changes later.
        this.mRxManager.compositeDisposable.add(this.mViewModel.loadTopicDataFromNet(getActivity(), this.mCurrentPage).subscribe(guideTopicResData -> {
            if (guideTopicResData == null || guideTopicResData.getList() == null) {
                onError(isRefresh);
            } else {
                onSuccess(isRefresh, guideTopicResData);
            }
        }, th -> {
            LogUtils.log(TAG, "get data from net error: " + th.getMessage());
            onError(isRefresh);
        }));
    }

    /**
     * Example: a refresh that returns page 1 with hasNextPage true moves mCurrentPage to 2,
     * completes the refresh, attaches the load-more action if it is absent and replaces the list.
     */
    private void onSuccess(boolean isRefresh, GuideTopicResData guideTopicResData) {
        if (guideTopicResData != null && guideTopicResData.getList() != null) {
            dismissLoadingView();
            // Incremented for refreshes and appends alike, so the next load-more always asks for
            // the page after the one just shown.
            this.mCurrentPage++;
            this.mHasNextPage = guideTopicResData.isHasNextPage();
            if (isRefresh) {
                this.mRefreshAction.complete();
                if (guideTopicResData.isHasNextPage()) {
                    this.mLoadMoreAction.complete();
                    // The load-more action is added to mTrigger only while it has none.
                    if (!this.mTrigger.hasLoadMoreAction) {
                        this.mTrigger.addAction(this.mLoadMoreAction);
                    }
                }
                // Replaces the whole list, dropping any pages appended earlier.
                this.mAdapter.setData(guideTopicResData.getList());
                return;
            }
            // On the last page, needRemove defers handling of the load-more action to
            // LoadMoreAction.onComplete.
            if (!guideTopicResData.isHasNextPage()) {
                this.needRemove = true;
                // complete is called only while the trigger still holds the load-more action.
                if (this.mTrigger.hasLoadMoreAction) {
                    this.mLoadMoreAction.complete();
                }
            } else {
                this.mLoadMoreAction.complete();
            }
            // New items go after the existing ones.
            this.mAdapter.appendData(guideTopicResData.getList());
        }
    }

    private void onError(boolean isRefresh) {
        // A failed refresh only shows the error view when the list is empty; existing items stay
        // on screen otherwise.
        if (isRefresh) {
            this.mRefreshAction.complete();
            if (this.mAdapter.mDataList.isEmpty()) {
                showErrorView();
                return;
            }
            return;
        }
        // Ends the load-more action and resets the trigger's footer state
        this.mLoadMoreAction.loadFailed();
    }

    /**
     * Inflates the ViewStub on first use and caches the inflated view, so later calls only change
     * its visibility; the error view is hidden so that one state shows at a time.
     */
    private void showLoadingView() {
        LogUtils.log(TAG, "showLoadingView");
        // Does nothing while the fragment has no activity.
        if (getActivity() != null) {
            if (this.mLoadingView == null) {
                ((ViewStub) this.mRootView.findViewById(R.id.topic_loading_stub_id)).inflate();
                this.mLoadingView = this.mRootView.findViewById(R.id.topic_loading_stub_inflated_id);
            }
            this.mLoadingView.setVisibility(View.VISIBLE);
            dismissErrorView();
        }
    }

    private void dismissLoadingView() {
        LogUtils.log(TAG, "dismissLoadingView");
        View view = this.mLoadingView;
        // 0 is View.VISIBLE, so only a loading view that is currently shown gets hidden; null
        // means it was never inflated.
        if (view != null && view.getVisibility() == 0) {
            this.mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The first call inflates the stub and caches the retry text, and only later calls set the
     * view visible explicitly; the retry listener is set on every call.
     */
    private void showErrorView() {
        LogUtils.log(TAG, "showErrorView");
        View view = this.mErrorView;
        if (view == null) {
            ((ViewStub) this.mRootView.findViewById(R.id.topic_error_stub_id)).inflate();
            this.mErrorView = this.mRootView.findViewById(R.id.topic_error_stub_inflated_id);
            this.mTvRetry = (TextView) this.mRootView.findViewById(R.id.tv_net_error_retry);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        TextView textView = this.mTvRetry;
        if (textView != null) {
            textView.setOnClickListener(this);
        }
        dismissLoadingView();
    }

    private void dismissErrorView() {
        LogUtils.log(TAG, "dismissErrorView");
        View view = this.mErrorView;
        if (view != null && view.getVisibility() == 0) {
            this.mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * In this code only the retry text registers this listener, so any click is a retry: show
     * loading, then fetch again as a refresh.
     */
    @Override
    public void onClick(View view) {
        showLoadingView();
        getDataFromNet(true);
    }
}
