/*
 * Shows a bottom sheet that shares a link or an image through the social share SDK. The builder
 * methods fill the share fields before show. createDialogView checks them, sets up slide
 * animations and builds a wrapper listener. Each platform button calls share, which picks a web
 * card or a bare image and uses the wrapper as the callback. The wrapper forwards each event to
 * the caller's listener and dismisses the dialog on result, error or cancel.
 */
package com.valdevio.zzhy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrovik.alib.base.BaseDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valdevio.zzhy.R;

public class ShareDialog extends BaseDialog {
    @BindView(R.id.content_ll)
    LinearLayout contentLl;
    /**
     * Kept so onDestroyView can release the bindings.
     */
    Unbinder unbinder;

    private String shareUrl;
    private String shareTitle;
    private String shareImg;
    private String shareDescribe;
    /**
     * The caller's optional listener. It may be null, and every forward checks for that.
     */
    private UMShareListener customShareCallback;
    /**
     * The listener actually given to the share SDK. It exists only after createDialogView has run.
     */
    private UMShareListener mShareCallback;

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        unbinder = ButterKnife.bind(this, view);
        // This runs at view creation, so the builder values must be set before show.
        checkData();
        initAnimation();
        // The wrapper forwards events to the caller and closes the dialog when a share ends.
        // onStart only forwards, so the sheet stays up while a share is starting.
        mShareCallback = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                if (customShareCallback != null)
                    customShareCallback.onStart(share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (customShareCallback != null)
                    customShareCallback.onResult(share_media);
                dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (customShareCallback != null)
                    customShareCallback.onError(share_media, throwable);
                dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (customShareCallback != null)
                    customShareCallback.onCancel(share_media);
                dismiss();
            }
        };
        return view;
    }

    @OnClick(R.id.share_qq_ll)
    public void shareQQ(View view) {
        share(SHARE_MEDIA.QQ);
    }

    @OnClick(R.id.share_wechat_ll)
    public void shareWechat(View view) {
        share(SHARE_MEDIA.WEIXIN);
    }

    @OnClick(R.id.share_wxcircle_ll)
    public void shareWxcircle(View view) {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    @OnClick(R.id.cancel_bt)
    public void cancelShare(View view) {
        // Cancel goes through the same wrapper with a null media, so the caller's onCancel
        // receives null and the dialog is dismissed.
        mShareCallback.onCancel(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void checkData() {
        // Sharing needs at least a link or an image. If both are empty, the caller gets onError
        // with null media and a ShareException, and the dialog is dismissed.
        if (TextUtils.isEmpty(shareUrl) && TextUtils.isEmpty(shareImg)) {
            if (customShareCallback != null)
                customShareCallback.onError(null, new ShareException("分享失败，分享链接和分享图片不能同时为空"));
            dismiss();
        }
    }

    private void initAnimation() {
        // Slides the content up from one height below over 100 ms, and back down on exit.
        TranslateAnimation contentIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        contentIn.setDuration(100);
        TranslateAnimation contentOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        contentOut.setDuration(100);
        addAnimation(contentLl, contentIn, contentOut);
    }

    /**
     * A non-static inner class, so each instance holds its dialog. The text is returned only by
     * getLocalizedMessage, because it is not passed to the superclass.
     */
    public class ShareException extends RuntimeException {
        String msg;

        public ShareException(String message) {
            msg = message;
        }

        @Override
        public String getLocalizedMessage() {
            return msg;
        }
    }

    private UMWeb makeShareWeb() {
        UMWeb umWeb = new UMWeb(shareUrl);
        // An empty title falls back to the app name, a missing image to the app icon, and an empty
        // description to a "from <app name>" text.
        if (TextUtils.isEmpty(shareTitle)) {
            umWeb.setTitle(getString(R.string.app_name));
        } else {
            umWeb.setTitle(shareTitle);
        }
        umWeb.setThumb(TextUtils.isEmpty(shareImg) ? new UMImage(getActivity(), R.mipmap.app_icon) : new UMImage(getActivity(), shareImg));
        if (TextUtils.isEmpty(shareDescribe)) {
            umWeb.setDescription("来自" + getString(R.string.app_name) + "的分享");
        } else {
            umWeb.setDescription(shareDescribe);
        }
        return umWeb;
    }

    private UMImage makeShareImage() {
        // The bare-image share uses the same fallback to the app icon as the web thumbnail.
        return TextUtils.isEmpty(shareImg) ? new UMImage(getActivity(), R.mipmap.app_icon) : new UMImage(getActivity(), shareImg);
    }

    private void share(SHARE_MEDIA media) {
        ShareAction shareAction = new ShareAction(getActivity());
        shareAction.setPlatform(media);
        // The URL decides the media type. With an image and no URL, only the image is shared. With
        // both, a web card is shared and the image becomes its thumbnail.
        if (TextUtils.isEmpty(shareUrl)) {
            shareAction.withMedia(makeShareImage());
        } else {
            shareAction.withMedia(makeShareWeb());
        }
        // Setting the wrapper here makes the SDK's outcome close the dialog and reach the caller.
        shareAction.setCallback(mShareCallback)
                .share();
    }

    /**
     * Each builder method returns this, so calls can be chained from get() up to show.
     */
    public ShareDialog url(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public ShareDialog title(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public ShareDialog img(String shareImg) {
        this.shareImg = shareImg;
        return this;
    }

    public ShareDialog describe(String shareDescribe) {
        this.shareDescribe = shareDescribe;
        return this;
    }

    public ShareDialog callback(UMShareListener callback) {
        this.customShareCallback = callback;
        return this;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager());
    }

    public static ShareDialog get() {
        return new ShareDialog();
    }
}
