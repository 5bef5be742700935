/*
 * Bridges a finished sign-in to the report screen, so that a submission which needed an account
 * goes ahead.
 */
package com.platform.service.feedback.callback;

import com.miui.miservice.feedback.fragment.FeedbackEditFragment;
import com.platform.service.base.account.LoginCallback;

/**
 * Submits the report once the user is signed in.
 */
public class SubmitLoginCallback implements LoginCallback {
    private final FeedbackEditFragment fragment;

    public SubmitLoginCallback(FeedbackEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLogin(String accountName, String accountType) {
        // The account's name and type are ignored; signing in only unblocks the submit.
        fragment.startSubmitAndShowFeedbackList();
    }
}
