/*
 * Runs the feedback home screen. It shows a list of frequent questions loaded through the view
 * model and an optional search box whose results replace that list. It also has a button that
 * sends a bug-report intent, and a menu for the privacy page and for restoring a hidden app icon.
 * initView wires the views, the action bar, event-bus handlers, the search container and a
 * connectivity receiver, and initViewModel subscribes to control data and frequent questions.
 * mControlData, filled from the control-data stream, decides which customer-service options a
 * tapped question passes to the answer detail screen. The receiver registered in initView is
 * unregistered in onDestroyView, and a reconnect reruns the search for any text in the input.
 */
package com.miui.miservice.feedback.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.data.feedback.FeedbackControlData;
import com.miui.miservice.data.feedback.FeedbackRelativeQuestionDataItem;
import com.miui.miservice.feedback.contact.FeedbackFAQModel;
import com.miui.miservice.feedback.contact.FeedbackFAQViewModel;

import java.util.List;

import miuix.recyclerview.widget.RecyclerView;
import com.navigation.core.router.Router;
import com.app.core.common.router.ConfigManager;
import shared.service.module.common.event.bus.FeedbackEvents;
import com.miui.miservice.common.utils.LogUtils;
import com.service.shared.common.util.PrivacyUtils;
import com.miui.miservice.common.utils.RegionConstants;
import com.miui.miservice.R;
import shared.service.module.feedback.adapter.FaqAdapter;
import shared.service.module.feedback.adapter.SearchAdapter;
import shared.service.module.feedback.network.NetworkConnectHelper;
import shared.service.module.feedback.task.FaqDataRunnable;
import shared.service.module.feedback.task.FeedbackSearchContainer;
import shared.service.module.feedback.task.ResponsiveLayoutRunnable;
import shared.service.module.feedback.task.ViewReadyRunnable;
import shared.service.module.feedback.widget.SearchContainer;
import shared.service.module.feedback.widget.SearchFooterView;
import shared.service.module.feedback.widget.SearchHeaderView;
import shared.service.module.feedback.widget.SearchWatcher;
import com.app.service.stats.StatisticsUtils;
import shared.text.format.MessageFormatter;

/**
 * Fragment for the feedback main page, built on the shared base fragment with the FAQ view model
 * and model, and acting as the network listener for its own NetworkConnectHelper.
 */
public class FeedbackFragment extends FeedbackBaseFragment<FeedbackFAQViewModel, FeedbackFAQModel> implements NetworkConnectHelper.NetworkListener {
    public static final String PARAM_ACTIVITY_NAME = "activityName";
    public static final String PARAM_PACKAGE_NAME = "packageName";
    public static final String PARAM_SERIAL_NUMBER = "serialNumber";
    public static final String TAG = "MiSrv:FeedbackFragment";
    /**
     * Content provider URI that refreshMenuVisible queries for the hidden state and that
     * restoreMenu calls to restore the icon.
     */
    public static final String URI_APP_HIDE = "content://com.miui.home.app.hide";
    public Button mBtnStartSubmit;
    /**
     * Stays null until the control-data stream delivers a value, and updateControlData only ever
     * replaces it with a non-null value.
     */
    public FeedbackControlData mControlData;
    public View mEmptyLayout;
    public FaqAdapter mFAQAdapter;
    public RecyclerView mFAQRecyclerView;
    public NetworkConnectHelper mNetworkConnectHelper;
    public SearchAdapter mSearchAdapter;
    public SearchContainer mSearchContainer;
    public RecyclerView mSearchRecyclerView;
    /**
     * These ids match the literal 1 and 2 used when adding and handling menu items, so changing
     * one side alone breaks the menu.
     */
    public static final int MENU_ID_VIEW_PRIVACY = 1;
    public static final int MENU_ID_RESTORE_ICON = 2;
    public static final String METHOD_IS_HIDE = "isAppHidded";
    public static final String METHOD_RESTORE = "restoreHiddenApp";

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // In the settings_av container, only hide() is applied and the title setup is skipped.
            if (getArguments() != null && ":miui:settings_av".equals(getArguments().getString(":miui:display.container"))) {
                actionBar.hide();
                return;
            }
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(getString(R.string.miui_feedback_main_title));
        }
    }

    /**
     * Builds the FAQ adapter with blank spacer views as header (page top margin tall) and footer
     * (footer height), both full width since -1 is MATCH_PARENT.
     */
    public final void initFAQRecyclerView() {
        this.mFAQAdapter = new FaqAdapter(getActivity());
        View view = new View(getActivity());
        view.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.miui_feedback_common_page_top_margin)));
        this.mFAQAdapter.headerView = view;
        this.mFAQAdapter.notifyDataSetChanged();
        View footerView = new View(getActivity());
        footerView.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.miui_feedback_main_faq_footer_height)));
        this.mFAQAdapter.footerView = footerView;
        // Reports the adapter's last position as inserted so the footer that was just attached
        // gets bound.
        int position = this.mFAQAdapter.getItemCount() - 1;
        this.mFAQAdapter.notifyItemInserted(position);
        // Retry puts the adapter back from error into loading, then reruns initViewModel, which
        // resubscribes to both the control-data and the frequent-question streams.
        this.mFAQAdapter.retryListener = retryView -> {
            FaqAdapter retryAdapter = this.mFAQAdapter;
            retryAdapter.showError = false;
            retryAdapter.showLoading = true;
            retryAdapter.notifyDataSetChanged();
            initViewModel();
        };
        this.mFAQRecyclerView.setAdapter(this.mFAQAdapter);
        this.mFAQRecyclerView.setSpringEnabled(false);
    }

    /**
     * Each call makes a new helper, so the null check only guards that helper's own receiver; the
     * helper stores this fragment as listener to drive onNetworkConnected and
     * onNetworkDisConnected.
     */
    private void initNetworkConnectHelper() {
        this.mNetworkConnectHelper = new NetworkConnectHelper(getContext());
        NetworkConnectHelper networkConnectHelper = this.mNetworkConnectHelper;
        if (networkConnectHelper.receiver == null) {
            networkConnectHelper.receiver = networkConnectHelper.new NetworkReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        Context context = networkConnectHelper.context;
        // Registration is skipped when the helper has no context, and onDestroyView uses the same
        // check before unregistering, so the two stay paired.
        if (context != null) {
            context.registerReceiver(networkConnectHelper.receiver, intentFilter);
        }
        this.mNetworkConnectHelper.listener = this;
    }

    private void initRxEvent() {
        this.mRxManager.onEvent(FeedbackEvents.QuestionClickEvent.class, questionClickEvent -> {
            // Without control data, online service defaults to false and manual service to true;
            // for example, a click before the control stream answers opens the answer page
            // offering only manual service.
            FeedbackControlData controlData = this.mControlData;
            boolean onlineCustomerService = controlData != null && controlData.onlineCustomerService;
            boolean manualCustomerService = controlData == null || controlData.manualCustomerService;
            gotoAnswerDetailFragment(questionClickEvent.questionName, onlineCustomerService, manualCustomerService);
            StatisticsUtils.track("click_feedback_common_question", "template", questionClickEvent.questionName);
        });
        this.mRxManager.onEvent(FeedbackEvents.FaqStateEvent.class, faqStateEvent -> {
            // The posted FAQ state replaces the adapter state and forces a full rebind, because
            // the state can change how every row is drawn.
            this.mFAQAdapter.state = faqStateEvent.state;
            this.mFAQAdapter.notifyDataSetChanged();
        });
    }

    private void initSearchContainer() {
        // When search is disabled for the region, mSearchContainer stays null; getEditorText,
        // initSearchRecyclerView and onDestroyView all handle that null.
        if (!RegionConstants.isSearchDisabled()) {
            this.mSearchContainer = new FeedbackSearchContainer(this, this);
            SearchContainer searchContainer = this.mSearchContainer;
            searchContainer.rootView = this.mRootView;
            // The search layout must be found under the root view before the watcher and input
            // view are set up, since both read from it.
            searchContainer.searchLayout = searchContainer.rootView.findViewById(R.id.search_layout);
            searchContainer.searchLayout.setVisibility(View.VISIBLE);
            searchContainer.hintResId = R.string.miui_feedback_main_search_issue;
            searchContainer.mode = 0;
            searchContainer.searchWatcher = new SearchWatcher(searchContainer.host, searchContainer.new SearchCallback());
            searchContainer.inputView = (TextView) searchContainer.searchLayout.findViewById(android.R.id.input);
            searchContainer.inputView.setOnClickListener(searchContainer);
            int hintResId = searchContainer.hintResId;
            if (hintResId > 0) {
                searchContainer.inputView.setHint(hintResId);
            }
        }
    }

    /**
     * Sets up the search results list, with a header pushed below the search box and a
     * wrap-content footer.
     */
    public final void initSearchRecyclerView() {
        this.mSearchAdapter = new SearchAdapter();
        SearchHeaderView searchHeaderView = new SearchHeaderView(getActivity());
        androidx.recyclerview.widget.RecyclerView.LayoutParams layoutParams = new androidx.recyclerview.widget.RecyclerView.LayoutParams(-1, -2);
        SearchContainer searchContainer = this.mSearchContainer;
        View searchLayout = searchContainer != null ? searchContainer.searchLayout : null;
        // The header margin is the search box height plus the page top margin, e.g. a 120 px box
        // and a 24 px margin give 144 px; the height is read now, so it is 0 if the box is not
        // laid out yet.
        layoutParams.topMargin = (searchLayout != null ? searchLayout.getHeight() : 0) + getResources().getDimensionPixelSize(R.dimen.miui_feedback_common_page_top_margin);
        searchHeaderView.setLayoutParams(layoutParams);
        this.mSearchAdapter.headerView = searchHeaderView;
        this.mSearchAdapter.notifyDataSetChanged();
        SearchFooterView searchFooterView = new SearchFooterView(getActivity());
        searchFooterView.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(-1, -2));
        this.mSearchAdapter.footerView = searchFooterView;
        int position = this.mSearchAdapter.getItemCount() - 1;
        this.mSearchAdapter.notifyItemInserted(position);
        this.mSearchRecyclerView.setAdapter(this.mSearchAdapter);
        this.mSearchRecyclerView.setSpringEnabled(false);
    }

    /**
     * Asks the provider to restore the hidden icon for this package and the activity class held at
     * ConfigManager entry 0. The menu item is hidden only if the call returns without throwing;
     * otherwise the error is logged and the item stays.
     */
    private void restoreMenu(MenuItem menuItem) {
        try {
            LogUtils.log(TAG, "restoreMenu");
            Uri uri = Uri.parse(URI_APP_HIDE);
            Bundle bundle = new Bundle();
            bundle.putString(PARAM_PACKAGE_NAME, getActivity().getPackageName());
            bundle.putString(PARAM_ACTIVITY_NAME, ((Class<?>) ConfigManager.Holder.INSTANCE.get(0)).getName());
            bundle.putString(PARAM_SERIAL_NUMBER, "0");
            getActivity().getContentResolver().call(uri, METHOD_RESTORE, null, bundle);
            menuItem.setVisible(false);
        } catch (Throwable th) {
            LogUtils.log(TAG, "refreshMenuVisible error!", th);
        }
    }

    // Ask the launcher whether the app icon is hidden; if so, offer to restore it.
    private void refreshMenuVisible(Menu menu) {
        try {
            LogUtils.log(TAG, "refreshMenuVisible");
            // Removes any earlier restore item first, so rebuilding the menu never leaves two of
            // them.
            if (menu.findItem(2) != null) {
                menu.removeItem(2);
            }
            Uri uri = Uri.parse(URI_APP_HIDE);
            Bundle bundle = new Bundle();
            bundle.putString(PARAM_PACKAGE_NAME, getActivity().getPackageName());
            bundle.putString(PARAM_ACTIVITY_NAME, ((Class<?>) ConfigManager.Holder.INSTANCE.get(0)).getName());
            bundle.putString(PARAM_SERIAL_NUMBER, "0");
            Bundle call = getActivity().getContentResolver().call(uri, METHOD_IS_HIDE, null, bundle);
            // A null reply or any result other than the exact string "true", including a missing
            // one, leaves the restore item out.
            if (call != null) {
                String string = call.getString("result");
                LogUtils.log(TAG, "result: " + string);
                if (TextUtils.equals(string, "true")) {
                    menu.add(0, 2, 2, getString(R.string.icon_add_description));
                }
            }
        } catch (Throwable th) {
            LogUtils.log(TAG, "refreshMenuVisible error!", th);
        }
    }

    /**
     * A null value is ignored, so the last control data received is kept.
     */
    private void updateControlData(FeedbackControlData feedbackControlData) {
        if (feedbackControlData != null) {
            this.mControlData = feedbackControlData;
        }
    }

    /**
     * Opens the answer detail page through ModuleActivity with the question name and the two
     * customer-service flags.
     */
    private void gotoAnswerDetailFragment(String questionName, boolean onlineCustomerService, boolean manualCustomerService) {
        Intent intent = new Intent(getActivity(), ModuleActivity.class);
        intent.putExtra("frequent_question_name", questionName);
        intent.putExtra("online_customer_service", onlineCustomerService);
        intent.putExtra("manual_customer_service", manualCustomerService);
        // Fragment arguments are copied after the question extras, so an argument with the same
        // key overwrites them.
        if (getArguments() != null) {
            intent.putExtras(getArguments());
        }
        // Unlike initActionBar, this check reads the activity intent, not the fragment arguments,
        // and it forwards that container marker and display id, defaulting to 0.
        if (":miui:settings_av".equals(getActivity().getIntent().getStringExtra(":miui:display.container"))) {
            intent.putExtra(":miui:display.container", getActivity().getIntent().getStringExtra(":miui:display.container"));
            intent.putExtra(":miui:display.id", getActivity().getIntent().getIntExtra(":miui:display.id", 0));
        }
        Router.startFragment(getActivity(), FeedbackAnswerDetailFragment.class.getName(), intent);
    }

    private void handleFAQData(List<FeedbackRelativeQuestionDataItem> list) {
        // Posted to the root view so the list update runs on the UI thread after pending view
        // work; on a load error the list passed is null.
        this.mRootView.post(new FaqDataRunnable(this, list));
    }

    private void handleSearchData(List<FeedbackRelativeQuestionDataItem> list, String keyword) {
        // A non-empty result shows only the search list, bound to the keyword and data. A null or
        // empty result hides both lists and shows the empty layout instead.
        if (list != null && !list.isEmpty()) {
            this.mFAQRecyclerView.setVisibility(View.GONE);
            this.mEmptyLayout.setVisibility(View.GONE);
            this.mSearchRecyclerView.setVisibility(View.VISIBLE);
            this.mSearchAdapter.keyword = keyword;
            this.mSearchAdapter.setData(list);
            return;
        }
        this.mFAQRecyclerView.setVisibility(View.GONE);
        this.mSearchRecyclerView.setVisibility(View.GONE);
        this.mEmptyLayout.setVisibility(View.VISIBLE);
    }

    private String getEditorText() {
        SearchContainer searchContainer = this.mSearchContainer;
        // Returns null when search is disabled or the input view is missing, which callers treat
        // as no text.
        if (searchContainer == null || searchContainer.getInputView() == null) {
            return null;
        }
        return this.mSearchContainer.getInputView().getText().toString();
    }

    public final void searchByKeyword(final String keyword) {
        // An empty keyword goes straight to handleSearchData with null, so clearing the text shows
        // the empty layout, not the FAQ list.
        if (TextUtils.isEmpty(keyword)) {
            handleSearchData(null, null);
        } else {
            // On success the loading view is dismissed before the results are shown; errors are
            // only logged.
            this.mRxManager.subscribe(this.mViewModel.search(keyword), data -> {
                dismissLoadingView();
                handleSearchData(data.relativeQuestions, keyword);
            }, throwable -> LogUtils.error(TAG, MessageFormatter.format(throwable.toString())));
            // The search counter is tracked when the request is subscribed, whatever its outcome.
            StatisticsUtils.track("feedback_search_count", null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_feedback_fragment_main;
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void initView() {
        setFixedSmallTitle();
        this.mBtnStartSubmit = (Button) this.mRootView.findViewById(R.id.btn_start_submit);
        this.mFAQRecyclerView = (RecyclerView) this.mRootView.findViewById(R.id.rv_frequent_question);
        this.mSearchRecyclerView = (RecyclerView) this.mRootView.findViewById(R.id.rv_search);
        this.mEmptyLayout = this.mRootView.findViewById(R.id.tv_no_answer);
        // Copies all fragment arguments into the bug-report intent. In the settings_av container,
        // it launches on the stored display (default 0). It also overwrites the container marker
        // with "" and the id with -1, so the target gets no embedded values. It adds
        // FLAG_ACTIVITY_NEW_TASK.
        this.mBtnStartSubmit.setOnClickListener(view -> {
            Intent intent = new Intent("miui.intent.action.BUGREPORT");
            Bundle arguments = getArguments();
            ActivityOptions makeBasic = ActivityOptions.makeBasic();
            if (arguments != null) {
                intent.putExtras(arguments);
                if (":miui:settings_av".equals(arguments.getString(":miui:display.container"))) {
                    // Launches on the display id stored in the arguments, or display 0 if none is
                    // stored.
                    makeBasic.setLaunchDisplayId(arguments.getInt(":miui:display.id", 0));
                    intent.putExtra(":miui:display.container", "");
                    intent.putExtra(":miui:display.id", -1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            Router.startActivity(getActivity(), intent, -1, makeBasic.toBundle());
            StatisticsUtils.track("click_feedback_start_submit", null);
        });
        initActionBar();
        initRxEvent();
        initSearchContainer();
        this.mRootView.post(new ViewReadyRunnable(this));
        initNetworkConnectHelper();
        StatisticsUtils.track("feedback_page_visible", "template", FeedbackFragment.class.getName());
    }

    @Override
    public void initViewModel() {
        String packageName = "";
        String subtype = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            packageName = arguments.getString("packageName", "");
            subtype = arguments.getString("extra_subtype", "");
        }
        // A control-data error is only logged, so mControlData can stay null and the click
        // defaults in initRxEvent apply.
        this.mRxManager.subscribe(this.mViewModel.getControlData(), data -> updateControlData(data),
                throwable -> LogUtils.error(TAG, MessageFormatter.format(throwable.toString())));
        this.mRxManager.subscribe(this.mViewModel.getFrequentQuestion(packageName, subtype),
                data -> handleFAQData(data.relativeQuestions), throwable -> {
                    LogUtils.error(TAG, MessageFormatter.format(throwable.toString()));
                    handleFAQData(null);
                });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme resource is set after the base onCreate has run.
        setThemeRes(R.style.AppTheme);
    }

    @Override
    public void onDestroyView() {
        // Undoes what initView set up: the search watcher is released and the connectivity
        // receiver unregistered, with the same null checks used when they were created.
        super.onDestroyView();
        SearchContainer searchContainer = this.mSearchContainer;
        if (searchContainer != null && searchContainer.searchWatcher != null) {
            this.mSearchContainer.searchWatcher.release();
        }
        NetworkConnectHelper networkConnectHelper = this.mNetworkConnectHelper;
        if (networkConnectHelper != null) {
            Context context = networkConnectHelper.context;
            if (context != null) {
                context.unregisterReceiver(networkConnectHelper.receiver);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The privacy item is added with order 1, so the restore item that refreshMenuVisible may
        // add with order 2 appears after it.
        menu.add(0, 1, 1, getString(R.string.miui_feedback_main_menu_view_privacy));
        refreshMenuVisible(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Id 1 opens the privacy page and id 2 restores the icon; any other id returns false so
        // default menu handling still applies.
        int itemId = menuItem.getItemId();
        if (itemId == 1) {
            PrivacyUtils.openPrivacy(getActivity());
            return true;
        } else if (itemId != 2) {
            return false;
        } else {
            restoreMenu(menuItem);
            return true;
        }
    }

    @Override
    public void onResponsiveLayout(boolean useTwoPane, int paneType) {
        super.onResponsiveLayout(useTwoPane, paneType);
        // Posted so the runnable runs after the new layout has been applied to the views.
        this.mRootView.post(new ResponsiveLayoutRunnable(this));
    }

    @Override
    public void onNetworkConnected() {
        // After a reconnect, the search is rerun for the current input text; nothing happens when
        // the text is empty or search is disabled.
        String editorText = getEditorText();
        if (!TextUtils.isEmpty(editorText)) {
            searchByKeyword(editorText);
        }
    }

    @Override
    public void onNetworkDisConnected() {
    }
}
