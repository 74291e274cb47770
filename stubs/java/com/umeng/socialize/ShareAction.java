/*
 * Stand-in for the share SDK's ShareAction: sends the media to the platform's app with an
 * ACTION_SEND Intent (setPackage of that app); reports onError when that app is not installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMMin;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** UMWeb, UMImage or UMMin */
    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction share() {
        callback.onStart(platform);
        boolean qq = platform == SHARE_MEDIA.QQ;
        String pkg = qq ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onError(platform, new Throwable(qq ? "没有安装QQ客户端" : "没有安装微信客户端"));
            return this;
        }
        String link = media instanceof UMMin ? ((UMMin) media).getPath() : media.getUrl();
        String text = TextUtils.isEmpty(media.getDescription()) ? link : media.getDescription() + "\n" + link;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(pkg);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_TITLE, media.getTitle());
        activity.startActivity(intent);
        // onResult is reported right after startActivity, before the chosen app has shared
        // anything; the share SDK reports the outcome only once that app returns.
        callback.onResult(platform);
        return this;
    }
}
