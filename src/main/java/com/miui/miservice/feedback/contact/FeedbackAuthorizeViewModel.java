/*
 * Exposes consent checks, consent updates and URI-to-path resolution to the UI by forwarding each
 * call to mModel and returning its Observable unchanged.
 */
package com.miui.miservice.feedback.contact;

import android.net.Uri;

import io.reactivex.Observable;

public class FeedbackAuthorizeViewModel extends FeedbackContact$AuthorizeViewModel {

    @Override
    public Observable<Boolean> checkSecretInfo(int type) {
        return mModel.checkSecretInfo(type);
    }

    @Override
    public Observable<Boolean> setSecretInfo(boolean isAgree, int type) {
        return mModel.setSecretInfo(isAgree, type);
    }

    @Override
    public Observable<String> getPathThroughUri(Uri uri) {
        return mModel.getPathThroughUri(uri);
    }
}
