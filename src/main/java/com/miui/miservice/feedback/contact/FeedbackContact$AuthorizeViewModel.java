/*
 * View-model contract mirroring the authorization model's three calls, typed on that model so
 * implementations can forward to it.
 */
package com.miui.miservice.feedback.contact;

import android.net.Uri;

import shared.service.core.base.mvvm.model.BaseViewModel;

import io.reactivex.Observable;

public abstract class FeedbackContact$AuthorizeViewModel extends BaseViewModel<FeedbackContact$AuthorizeModel> {

    public abstract Observable<Boolean> checkSecretInfo(int type);

    public abstract Observable<Boolean> setSecretInfo(boolean isAgree, int type);

    public abstract Observable<String> getPathThroughUri(Uri uri);

}
