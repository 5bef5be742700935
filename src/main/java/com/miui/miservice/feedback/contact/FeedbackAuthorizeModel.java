/*
 * Talks to the feedback service about the user's log authorization and turns picked content URIs
 * into file paths. Both authorization calls send the JSON body built by getSecretInfo through the
 * shared API client. Each stores the server's verdict in the pref_log_authorization preference
 * before passing it on, so that flag follows the latest response. Path resolution runs inside
 * Observable.create and tries provider-specific rules in a fixed order.
 */
package com.miui.miservice.feedback.contact;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import shared.reactive.compose.transform.RxTransformer;
import com.miui.miservice.common.utils.AppUtils;
import shared.service.core.api.FeedbackApi;
import core.service.app.net.ApiClient;
import shared.toolkit.common.CommonUtils;
import com.support.util.FeedbackUtils;

import com.miui.miservice.common.launcher.ModuleApplication;

import io.reactivex.Observable;

import java.io.File;

import miui.os.Build;

import miuix.core.util.SystemProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAuthorizeModel extends FeedbackContact$AuthorizeModel {

    public static final String TAG = "MiSrv:FeedbackAuthorizeModel";

    /**
     * Builds the request body shared by both authorization calls: device code, SHA-256 of the
     * IMEI, OAID and type. Only a set request adds confirm, with 1 for agree and 2 for decline;
     * isSetInfo=true with isAgree=false gives confirm 2. On a JSONException the fields already put
     * are still returned.
     */
    private String getSecretInfo(boolean isSetInfo, boolean isAgree, int type) {
        JSONObject object = new JSONObject();
        try {
            // device code is resolved once and cached
            if (AppUtils.sDeviceCode == null) {
                // Prefers the mod_device system property and falls back to the build's device name
                // when it is empty.
                String modDevice = SystemProperties.get("ro.product.mod_device", "");
                AppUtils.sDeviceCode = AppUtils.getProperty("mod_device", TextUtils.isEmpty(modDevice) ? Build.DEVICE : modDevice);
            }
            object.put("deviceName", AppUtils.sDeviceCode);
            object.put("imeiSha2", CommonUtils.sha256(AppUtils.getImei()));
            object.put("oaid", AppUtils.getOaid(ModuleApplication.sInstance.getApplicationContext()));
            object.put("type", type);
            if (isSetInfo) {
                object.put("confirm", isAgree ? 1 : 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Asks whether consent was already given, with no confirm field in the body; only isAgree == 1
     * counts as authorized, and any other value stores false.
     */
    @Override
    public Observable<Boolean> checkSecretInfo(int type) {
        return ApiClient.getInstance(2).create(FeedbackApi.class)
                .checkSecretInfo(getSecretInfo(false, false, type), RxTransformer.getScheduler())
                .map(hasAgreementResponse -> {
                    boolean isAuthorized = hasAgreementResponse.isAgree == 1;
                    // The preference is written inside map, so it changes only when a response
                    // arrives; an error skips the write.
                    FeedbackUtils.putBooleanPref("pref_log_authorization", isAuthorized,
                            ModuleApplication.sInstance.getApplicationContext());
                    return isAuthorized;
                }).compose(RxTransformer::applySchedulers);
    }

    /**
     * Authorization is taken from result == 1 in the response, not from isAgree, so a failed save
     * stores false even when the user agreed.
     */
    @Override
    public Observable<Boolean> setSecretInfo(boolean isAgree, int type) {
        return ApiClient.getInstance(2).create(FeedbackApi.class)
                .setSecretInfo(getSecretInfo(true, isAgree, type), RxTransformer.getScheduler())
                .map(setAgreementResponse -> {
                    boolean isAuthorized = setAgreementResponse.result == 1;
                    FeedbackUtils.putBooleanPref("pref_log_authorization", isAuthorized,
                            ModuleApplication.sInstance.getApplicationContext());
                    return isAuthorized;
                }).compose(RxTransformer::applySchedulers);
    }

    /**
     * Runs on subscription and checks, in order: the two video share authorities, document URIs,
     * other content URIs, then file URIs; imgPath stays null when nothing matches.
     */
    @Override
    public Observable<String> getPathThroughUri(Uri uri) {
        return Observable.<String>create(emitter -> {
            Context context = ModuleApplication.sInstance.getApplicationContext();
            Log.i("MiSrv:DocumentUtil", "resolveImagePath, uri=" + uri);
            String imgPath = null;
            // For these authorities the URI path is read as relative to external storage, so
            // /DCIM/a.mp4 becomes the storage root followed by /DCIM/a.mp4.
            boolean isMiuiVersion = "com.miui.localvideoplayer.shareprovider".equals(uri.getAuthority())
                    || "com.miui.video.fileprovider".equals(uri.getAuthority());
            if (isMiuiVersion) {
                imgPath = Environment.getExternalStorageDirectory() + uri.getPath();
            } else if (DocumentsContract.isDocumentUri(context, uri)) { // DocumentProvider
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) { // ExternalStorageProvider
                    String docId = DocumentsContract.getDocumentId(uri);
                    // An id such as primary:DCIM/a.jpg splits into volume primary and path
                    // DCIM/a.jpg; only the primary volume is mapped.
                    String[] split = docId.split(":");
                    String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        imgPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) { // DownloadsProvider
                    // The document id is parsed as a numeric row id; a non-numeric id throws
                    // inside the create block, which reaches the subscriber as an error.
                    String id = DocumentsContract.getDocumentId(uri);
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    imgPath = CommonUtils.queryPath(context, contentUri, null, null, null);
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) { // MediaProvider
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    String type = split[0];

                    // An id such as image:42 picks the images table and row 42; types other than
                    // image, video or audio leave contentUri null.
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    String where = MediaStore.Images.Media._ID + "=?";
                    String[] selectionArgs = new String[] {
                            split[1]
                    };
                    imgPath = CommonUtils.queryPath(context, contentUri, where, selectionArgs, null);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // Return the remote address
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    imgPath = uri.getLastPathSegment();
                } else if ("com.google.android.apps.photos.contentprovider".equals(uri
                        .getAuthority()) && uri.toString().contains("mediakey")) {
                    imgPath = CommonUtils.resolvePath(context, uri);
                } else if ("com.android.contacts.files".equals(uri.getAuthority())) {
                    imgPath = CommonUtils.resolvePath(context, uri);
                } else {
                    // Generic content URIs try a direct query, then a title lookup in the external
                    // files table, then resolvePath, each only while the path is still null.
                    imgPath = CommonUtils.queryPath(context, uri, null, null, null);
                    if (imgPath == null) {
                        String originalFileName = null;
                        String path = uri.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            // The name is the text after the last separator, so
                            // /external/images/IMG_1.jpg gives IMG_1.jpg.
                            int index = path.lastIndexOf(File.separator);
                            if (index >= 0 && index <= path.length() - 1) {
                                originalFileName = path.substring(index + 1);
                            }
                        }
                        String nameNoSuffix = originalFileName;
                        if (!TextUtils.isEmpty(originalFileName)) {
                            // The extension is cut at the last dot, so IMG_1.jpg is matched on
                            // TITLE as IMG_1, with the full name passed as the last queryPath
                            // argument.
                            int index = originalFileName.lastIndexOf('.');
                            if (index >= 0) {
                                nameNoSuffix = originalFileName.substring(0, index);
                            }
                        }
                        // miui相册路径兼容
                        Uri imageUri = Uri.parse("content://media/external/file");
                        imgPath = CommonUtils.queryPath(context, imageUri, MediaStore.MediaColumns.TITLE + "=?",
                                new String[] {nameNoSuffix}, originalFileName);
                    }
                    if (imgPath == null) {
                        imgPath = CommonUtils.resolvePath(context, uri);
                    }
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {// file:///开头的uri
                imgPath = uri.getPath();
            }
            emitter.onNext(imgPath);
            emitter.onComplete();
        }).compose(RxTransformer::applySchedulers);
    }
}
