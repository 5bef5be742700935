package com.sina.weibo.sdk.share;

/**
 * Stand-in for the Weibo SDK's share callback: how a share ended.
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
