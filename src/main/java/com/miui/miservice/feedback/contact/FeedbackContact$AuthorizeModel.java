/*
 * Model contract for the authorization screen: check or set log authorization for a type, and
 * resolve a URI to a path.
 */
package com.miui.miservice.feedback.contact;

import android.net.Uri;

import shared.service.core.base.mvvm.model.BaseModel;

import io.reactivex.Observable;

public abstract class FeedbackContact$AuthorizeModel extends BaseModel {

    public abstract Observable<Boolean> checkSecretInfo(int type);

    public abstract Observable<Boolean> setSecretInfo(boolean isAgree, int type);

    public abstract Observable<String> getPathThroughUri(Uri uri);

}
