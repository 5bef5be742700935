/*
 * Subclasses supply the layout and the two init hooks, and onCreateView runs them in a fixed
 * order. initView can already use mRootView and mViewModel, and initViewModel runs after the views
 * are set up. Back keys lead through onBackPressed to finish, which closes the whole host
 * activity. onDestroy drops every subscription held in mRxManager.
 */
package com.miui.miservice.common.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import miuix.appcompat.app.Fragment;
import shared.service.core.base.mvvm.model.BaseModel;
import shared.service.core.base.mvvm.model.BaseViewModel;

/**
 * Base of the app's screens. It inflates getLayoutId() into mRootView, creates the view model and
 * model named by the subclass's type arguments (none for a raw subclass), then calls initView and
 * initViewModel.
 */
public abstract class BaseFragment<VM extends BaseViewModel<? super M>, M extends BaseModel> extends Fragment {
    public View mRootView;
    public VM mViewModel;
    /**
     * Created with the fragment and cleared, not disposed, in onDestroy.
     */
    public RxManager mRxManager = new RxManager();

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initViewModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // Runs before both init hooks so that they can read mViewModel and its mModel.
        createViewModel();
        initView();
        initViewModel();
        return mRootView;
    }

    /** The host offers key presses here first; true when the screen used it. Back goes to onBackPressed. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed; any other key returns false so the host handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /** Back on this screen: it closes. */
    public void onBackPressed() {
        finish();
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void createViewModel() {
        // Walks up from the concrete class, so a generic base between it and BaseFragment can
        // still supply the types; the first level with two concrete classes wins. For Screen
        // extends ListBase<ListVM, ListModel>, where ListBase<A, B> extends BaseFragment<A, B>,
        // Screen's own superclass already names two classes and is used.
        for (Class<?> type = getClass(); type != BaseFragment.class; type = type.getSuperclass()) {
            Type superType = type.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            Type[] arguments = ((ParameterizedType) superType).getActualTypeArguments();
            // Type variables and wildcards are not Class objects, so a level written as
            // BaseFragment<A, B> is skipped, as is a level with a different number of arguments.
            if (arguments.length == 2 && arguments[0] instanceof Class && arguments[1] instanceof Class) {
                try {
                    mViewModel = (VM) ((Class<?>) arguments[0]).getDeclaredConstructor().newInstance();
                    ((BaseViewModel) mViewModel).mModel = (BaseModel) ((Class<?>) arguments[1])
                            .getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    // Both classes need a reachable no-argument constructor; otherwise
                    // onCreateView throws and the screen never shows.
                    throw new IllegalStateException("cannot create the view model of " + getClass(), e);
                }
                return;
            }
        }
    }
}
