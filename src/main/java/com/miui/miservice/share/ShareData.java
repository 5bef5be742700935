/*
 * Holds the link, descriptions, icons and title used when content is shared to WeChat or Weibo, as
 * a plain bean of six public strings with matching getters and setters. Nothing is checked on set,
 * so any field may be null, and toString then prints it as the text null.
 */
package com.miui.miservice.share;

import androidx.annotation.Keep;

/**
 * Keep tells the shrinker to leave this class and its members in place, so code that reaches the
 * fields by name still finds them.
 */
@Keep
public class ShareData {

    public String shareUrl;
    public String wechatShareDesc;
    public String wechatShareIcon;
    public String wechatShareTitle;
    public String weiboShareDesc;
    public String weiboShareIcon;

    public String getShareUrl() {
        return shareUrl;
    }

    public String getWechatShareDesc() {
        return wechatShareDesc;
    }

    public String getWechatShareIcon() {
        return wechatShareIcon;
    }

    public String getWechatShareTitle() {
        return wechatShareTitle;
    }

    public String getWeiboShareDesc() {
        return weiboShareDesc;
    }

    public String getWeiboShareIcon() {
        return weiboShareIcon;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setWechatShareDesc(String wechatShareDesc) {
        this.wechatShareDesc = wechatShareDesc;
    }

    public void setWechatShareIcon(String wechatShareIcon) {
        this.wechatShareIcon = wechatShareIcon;
    }

    public void setWechatShareTitle(String wechatShareTitle) {
        this.wechatShareTitle = wechatShareTitle;
    }

    public void setWeiboShareDesc(String weiboShareDesc) {
        this.weiboShareDesc = weiboShareDesc;
    }

    public void setWeiboShareIcon(String weiboShareIcon) {
        this.weiboShareIcon = weiboShareIcon;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, e.g. a shareUrl of abc prints as shareUrl='abc'.
        return "ShareData{" +
                "shareUrl='" + shareUrl + '\'' +
                ", wechatShareDesc='" + wechatShareDesc + '\'' +
                ", wechatShareIcon='" + wechatShareIcon + '\'' +
                ", wechatShareTitle='" + wechatShareTitle + '\'' +
                ", weiboShareDesc='" + weiboShareDesc + '\'' +
                ", weiboShareIcon='" + weiboShareIcon + '\'' +
                '}';
    }
}
