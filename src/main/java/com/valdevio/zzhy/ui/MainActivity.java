/*
 * Hosts the app's H5 page in an X5 web view and exposes native features to page script through
 * DSBridge: sharing, photo pick and upload, Alipay and WeChat pay, phone calls, PDF and map
 * screens, image saving and push-account binding. onWebPagePrepared binds views, starts the
 * launcher sequence, loads the configured URL and re-registers the bridge after every page load.
 * Results that arrive later go back to the page through a CompletionHandler. The bridge and the
 * load listeners share the clearHistory flag and xingeAccount, and the static wechatPayHandler
 * keeps a pending WeChat result until callWechatPayBack delivers it.
 */
package com.valdevio.zzhy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alipay.sdk.app.PayTask;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorrovik.alib.base.C;
import com.lorrovik.alib.networks.commons.BaseResponse;
import com.lorrovik.alib.networks.commons.NetWork;
import com.lorrovik.alib.networks.commons.UploadCompressFilesRequest;
import com.lorrovik.alib.networks.interfaces.OnErrorCallback;
import com.lorrovik.alib.networks.interfaces.OnSuccessCallback;
import com.lorrovik.alib.ui.photopicker.dialog.PhotoPicker;
import com.lorrovik.alib.ui.photopicker.interfaces.PhotoPickerCallback;
import com.lorrovik.alib.ui.photopicker.model.Photo;
import com.lorrovik.alib.ui.simple.saveimg.SaveImageUtil;
import com.lorrovik.alib.ui.simple.saveimg.SaveOverCallback;
import com.lorrovik.alib.ui.web.interfaces.OnLoadOverListener;
import com.lorrovik.alib.ui.web.x5web.WebPageX5Activity;
import com.lorrovik.alib.utils.JumpIntent;
import com.lorrovik.alib.utils.PhoneUtil;
import com.lorrovik.alib.utils.ToastUtils;
import com.lorrovik.alib.utils.permission.PermissionCallback;
import com.lorrovik.alib.utils.permission.PermissionUtil;
import com.lorrovik.alib.utils.statusbar.StatusBarUtil;
import com.lorrovik.alib.views.TextImage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.valdevio.zzhy.R;
import com.valdevio.zzhy.base.App;
import com.valdevio.zzhy.network.request.CommonUploadRequest;
import com.valdevio.zzhy.network.request.UploadCertificateFileRequest;
import com.valdevio.zzhy.network.response.CommonUploadResponse;
import com.valdevio.zzhy.network.response.UploadCertificateFileResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

public class MainActivity extends WebPageX5Activity {

    @BindView(R.id.launcher_rl)
    RelativeLayout launcherRl; //启动背景图层
    @BindView(R.id.setting_ti)
    TextImage settingTi;  //设置开关

    /**
     * 是否在页面加载完成后清除历史记录
     */
    boolean clearHistory = false;

    /**
     * The push account currently bound, built as userId plus ONLY_PACKAGE_NAME, or null when none
     * is bound. notifyNativeLogin compares against it so that the same account is not bound twice.
     */
    String xingeAccount = null;

    @Override
    protected void beforeWebPagePrepare() {
        // This runs before the page is prepared, so the custom layout is in place when
        // ButterKnife.bind in onWebPagePrepared looks up launcherRl and settingTi.
        setCustomLayout(R.layout.activity_main, R.id.container_fl);
    }

    @Override
    protected void onWebPagePrepared() {
        // Binding must come first, because initLauncher and the visibility call right after it use
        // launcherRl and settingTi.
        ButterKnife.bind(this);
        XGPushManager.onActivityStarted(this);
        // The X5 extension can be absent, so the scroll bars are only hidden when it exists.
        if (getWebView().getX5WebViewExtension() != null) {
            //去掉水平, 竖直滑动条
            getWebView().getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            getWebView().getX5WebViewExtension().setVerticalScrollBarEnabled(false); }
        initLauncher();
        /*设置开关*/
        settingTi.setVisibility(C.app.debug ? View.VISIBLE : View.GONE);
        loadUrl(C.network.h5_url);
        // The bridge is registered now and again after every load-over callback, whether the load
        // succeeded or not.
        addDSBridge(new DSBridge(), null);
        addOnLoadOverListener(new OnLoadOverListener() {
            @Override
            public void onLoadOver(boolean success, String msg) {
                addDSBridge(new DSBridge(), null);
            }
        });
        addOnLoadOverListener(new OnLoadOverListener() {
            @Override
            public void onLoadOver(boolean success, String msg) {
                // loadPage sets this flag; the first load-over after that clears the history once
                // and resets the flag, so back navigation cannot return to pages from before the
                // switch.
                if (clearHistory) {
                    clearHistory = false;
                    getWebView().clearHistory();
                }
            }
        });
    }

    @Override
    protected boolean onBackDown() {
        // On the listed root pages, back sends the app to the phone's home screen and reports the
        // event as handled. An empty URL or any other page returns false and leaves back handling
        // to the base class; for example, a URL ending in "/goods/detail" returns false.
        String url = tBaseWebViewClient.getCurrentUrl();
        if (!TextUtils.isEmpty(url) && (url.endsWith("/user/login")
                || url.endsWith("/goods")
                || url.endsWith("/waybill")
                || url.endsWith("/goods/handleGoods")
                || url.endsWith("/msg")
                || url.endsWith("/mine"))) {
            backToPhoneHome();
            return true;
        }
        return false;
    }

    /**
     * Wipes cache and cookies, then starts over from the configured start URL.
     */
    public void clearAndReload() {
        clearCacheAndCookie();
        loadUrl(C.network.h5_url);
    }

    /**
     * Shows the agreement dialog, requests permissions and checks the version. After 2500 ms it
     * fades the launcher cover from opaque to transparent over 300 ms, then hides it.
     */
    private void initLauncher() {
        //隐私协议显示
        AgreementDialog.show(this);
        //请求权限
        PermissionUtil.with(this).callback(new PermissionCallback() {
            @Override
            public void callback(String[] noGetPermissions) {
                // The toast appears only when at least one requested permission was not granted.
                if (!PermissionUtil.arrayIsEmpty(noGetPermissions)) {
                    ToastUtils.show("有未允许的权限");
                }
            }
        }).xml().request();
        //检测版本
        VersionUpdateDialog.check(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        launcherRl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Fill-after keeps the cover at alpha 0 when the animation ends, so it does not
                // flash back before onAnimationEnd sets it to GONE.
                animation.setFillAfter(true);
                animation.setDuration(300);
                launcherRl.startAnimation(animation);
            }
        }, 2500);
    }

    //显示设置页
    @OnClick(R.id.setting_ti)
    public void showSettingDialog(View view) {
        // The dialog starts from the web view's current URL, and confirming loads whatever URL it
        // returns. The button that opens it is only visible in debug builds.
        SettingDialog.get().url(getWebView().getUrl())
                .callback(new SettingDialog.Callback() {
                    @Override
                    public void onConfirm(String nowUrl) {
                        loadUrl(nowUrl);
                    }
                }).show(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed to the share SDK and the photo picker so their own callbacks can
        // fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        PhotoPicker.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that the callback passed to PermissionUtil in initLauncher is invoked.
        PermissionUtil.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Collects each photo's source path into one request, compresses the files, and uploads them
     * only once compression reports it is done.
     */
    private void startCompressAndUpload(List<Photo> photos, CompletionHandler<String> handler) {
        final List<String> paths = new ArrayList<>();
        for (Photo photo : photos)
            paths.add(photo.getSourcePath());
        new CommonUploadRequest(paths).compress(new UploadCompressFilesRequest.CompressCallback() {
            @Override
            public void onOver(UploadCompressFilesRequest request) {
                uploadPhoto(request, handler);
            }
        });
    }

    /**
     * On success the handler gets the response data as JSON, with null map values kept. On any
     * error it gets "[]". If the handler is null, nothing is reported.
     */
    private void uploadPhoto(UploadCompressFilesRequest request, final CompletionHandler<String> handler) {
        NetWork.request(MainActivity.this, request, new OnSuccessCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                CommonUploadResponse uploadResponse = (CommonUploadResponse) response;
                if (handler != null)
                    handler.complete(JSON.toJSONString(uploadResponse.getData(),
                            SerializerFeature.WriteMapNullValue));
            }
        }, new OnErrorCallback() {
            @Override
            public void onError(BaseResponse response) {
                if (handler != null)
                    handler.complete("[]");
            }
        });
    }

    /**
     * 发起证件类型图片压缩与上传请求
     */
    private void startCompressAndUploadForOCR(Photo photo, int recognizeType, CompletionHandler<String> handler) {
        // Sends a single file path together with the recognition type, unlike the multi-photo
        // upload.
        new UploadCertificateFileRequest(photo.getSourcePath(), recognizeType).
                compress(new UploadCompressFilesRequest.CompressCallback() {
                    @Override
                    public void onOver(UploadCompressFilesRequest request) {
                        uploadPhotoForOCR(request, handler);
                    }
                });
    }

    /**
     * 证件类型图片上传请求
     */
    private void uploadPhotoForOCR(UploadCompressFilesRequest request, final CompletionHandler<String> handler) {
        // Reports results the same way as uploadPhoto: the data as JSON on success, "[]" on error.
        NetWork.request(MainActivity.this, request, new OnSuccessCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                UploadCertificateFileResponse certificateResponse = (UploadCertificateFileResponse) response;
                if (handler != null)
                    handler.complete(JSON.toJSONString(certificateResponse.getData(),
                            SerializerFeature.WriteMapNullValue));
            }
        }, new OnErrorCallback() {
            @Override
            public void onError(BaseResponse response) {
                if (handler != null)
                    handler.complete("[]");
            }
        });
    }

    /**
     * Methods marked JavascriptInterface can be called from the page. Those that return a value
     * answer at once; those that take a CompletionHandler answer later. Bridge calls can arrive
     * off the UI thread, which is why web view work is posted with runOnUiThread.
     */
    class DSBridge {

        static final String TAG = "DSBridge";

        /**
         * 获取手机状态栏高度
         */
        @JavascriptInterface
        public float getStatusBarHeight(Object o) {
            // Converts pixels to density-independent units; for example, 72 px at density 3.0
            // gives 24.
            return StatusBarUtil.getStatusBarHeight(MainActivity.this) /
                    getResources().getDisplayMetrics().density;
        }

        /**
         * 加载别的链接页，加载完成后清除历史记录
         */
        @JavascriptInterface
        public String loadPage(Object o) {
            // The argument must be a String URL, or the cast throws.
            final String url = (String) o;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cache and cookies are cleared before the load. The flag is then set so the
                    // load-over listener wipes the history once the new page finishes.
                    clearCacheAndCookie();
                    loadUrl(url);
                    clearHistory = true;
                }
            });
            // This is returned as soon as the work is posted, before the page has loaded.
            return "成功";
        }

        /**
         * 清除网页历史记录
         */
        @JavascriptInterface
        public String clearHistory(Object o) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWebView().clearHistory();
                }
            });
            return "成功";
        }

        /**
         * 刷新
         */
        @JavascriptInterface
        public String reload(Object o) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWebView().reload();
                }
            });
            return "成功";
        }

        /**
         * 分享文字、图片或链接的最终处理方式
         *
         * @param o       参数
         * @param handler 回调
         */
        @JavascriptInterface
        public void share(Object o, final CompletionHandler<String> handler) {
            // The argument's text must be JSON; any missing share_ key simply yields null for that
            // field.
            JSONObject data = JSON.parseObject(o.toString());
            ShareDialog.get().url(data.getString("share_url"))
                    .title(data.getString("share_title"))
                    .img(data.getString("share_img"))
                    .describe(data.getString("share_describe"))
                    .callback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Log.d("###", "成功调起分享");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            if (handler != null)
                                handler.complete("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (handler != null) {
                                // The SDK's message is passed to the page only when it is
                                // non-empty and at most 30 characters; a 45-character message, for
                                // example, becomes the generic failure text.
                                if (throwable != null && !TextUtils.isEmpty(throwable.getLocalizedMessage()) && throwable.getLocalizedMessage().length() <= 30)
                                    handler.complete(throwable.getLocalizedMessage());
                                else
                                    handler.complete("分享失败");
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            if (handler != null)
                                handler.complete("分享取消");
                        }
                    })
                    .show(MainActivity.this);
        }

        /**
         * 将图片分享到指定平台
         */
        @JavascriptInterface
        public void shareImage(Object o, final CompletionHandler<String> handler) {
            JSONObject data = JSON.parseObject(o.toString());
            // Only the image is set; no URL, title or description.
            ShareDialog.get().img(data.getString("share_img"))
                    .callback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Log.d("###", "成功调起分享");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            if (handler != null)
                                handler.complete("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (handler != null) {
                                // The same 30-character rule as in share.
                                if (throwable != null && !TextUtils.isEmpty(throwable.getLocalizedMessage()) && throwable.getLocalizedMessage().length() <= 30)
                                    handler.complete(throwable.getLocalizedMessage());
                                else
                                    handler.complete("分享失败");
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            if (handler != null)
                                handler.complete("分享取消");
                        }
                    })
                    .show(MainActivity.this);
        }

        /**
         * 从底部弹出dialog选择图片方式，本地照片或相机拍照
         * 参数为限制拍照上传的最大图片数量
         *
         * @param o       参数
         * @param handler 回调
         */
        @JavascriptInterface
        public void choosePhoto(Object o, final CompletionHandler<String> handler) {
            // A null argument gives 0. Otherwise the value must be an Integer for the cast to
            // work.
            int count = o == null ? 0 : (int) o;
            PhotoPicker.get().size(count).callback(new PhotoPickerCallback() {
                @Override
                public void onPickerOver(List<Photo> photos) {
                    // All picked photos go up together in one request, and the handler receives
                    // that one result.
                    startCompressAndUpload(photos, handler);
                }
            }).show(MainActivity.this);
        }

        /**
         * 图像识别证件类型照片个数固定为1张
         */
        @JavascriptInterface
        public void choosePhotoForOCR(Object o, final CompletionHandler<String> handler) {
            //证件类型
            final int recognizeType = o == null ? 0 : (int) o;
            // Exactly one photo is allowed. When nothing is picked, only a toast is shown.
            PhotoPicker.get().size(1).callback(new PhotoPickerCallback() {
                @Override
                public void onPickerOver(List<Photo> photos) {
                    if (photos != null && photos.size() > 0)
                        startCompressAndUploadForOCR(photos.get(0), recognizeType, handler);
                    else
                        ToastUtils.show("未选择任何图片");
                }
            }).show(MainActivity.this);
        }

        /**
         * 使用支付宝支付，参数为后台生成的支付字符串
         */
        @JavascriptInterface
        public void alipay(Object o, final CompletionHandler<String> handler) {
            //支付宝支付流程
            final String orderInfo = (String) o;

            // payV2 blocks until the payment ends, so it runs on a new thread and the result is
            // posted back to the UI thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(MainActivity.this);
                    //调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.e("###", JSON.toJSONString(result, SerializerFeature.WriteMapNullValue));
                    // Only resultStatus "9000" maps to "1"; any other status, for example "6001",
                    // maps to "0".
                    final String resultCode = TextUtils.equals(result.get("resultStatus"), "9000") ? "1" : "0";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null)
                                handler.complete(resultCode);
                        }
                    });
                }
            };
            // 异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }


        /**
         * 使用微信支付
         */
        @JavascriptInterface
        public void wechatPay(Object o, final CompletionHandler<String> handler) {
            JSONObject data = JSONObject.parseObject(o.toString());
            // The app id from the page is stored in the static APP_ID and used both to register
            // the API and in the request.
            APP_ID = data.getString("appId");
            IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, APP_ID);
            api.registerApp(APP_ID);
            PayReq request = new PayReq();
            request.appId = APP_ID;
            request.partnerId = data.getString("partnerId");
            request.prepayId = data.getString("prepayId");
            request.packageValue = data.getString("packageValue");
            request.nonceStr = data.getString("nonceStr");
            request.timeStamp = data.getString("timeStamp");
            request.sign = data.getString("sign");
            api.sendReq(request);
            // The handler is kept statically, because the outcome arrives later through
            // callWechatPayBack rather than from sendReq.
            wechatPayHandler = handler;
        }

        /**
         * 拨打电话
         */
        @JavascriptInterface
        public String goCall(Object o) {
            // The argument must be a String phone number.
            String num = (String) o;
            PhoneUtil.goCall(MainActivity.this, num);
            return "成功";
        }

        /**
         * 打开PDF
         */
        @JavascriptInterface
        public int openPDF(Object o) {
            // Returns 1 once the PDF screen is started. Any Throwable, such as a non-String
            // argument, is caught and returns 0.
            try {
                String path = (String) o;
                Bundle bundle = new Bundle();
                bundle.putString("data", path);
                JumpIntent.jump(MainActivity.this, PDFActivity.class, bundle);
                return 1;
            } catch (Throwable e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * 跳转路径地图页
         */
        @JavascriptInterface
        public void nativeDriverPath(Object o, final CompletionHandler<String> handler) {
            // If order_id is missing, getIntValue yields 0.
            JSONObject data = JSON.parseObject(o.toString());
            //订单号
            int id = data.getIntValue("order_id");
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            JumpIntent.jump(MainActivity.this, AMapPathActivity.class, bundle);
            // The handler completes right after the map screen is started, not when the user
            // leaves it.
            if (handler != null) handler.complete("跳转成功");
        }

        /**
         * 分享微信小程序
         *
         * @param o       参数
         * @param handler 回调
         */
        @JavascriptInterface
        public void shareWechatMin(Object o, final CompletionHandler<String> handler) {
            JSONObject data = JSON.parseObject(o.toString());
            UMMin umMin = new UMMin("http://share.example/tips.html");
            String path = data.getString("share_path");
            // A mini-program path is required. Without one, the failure text is sent and nothing
            // is shared.
            if (TextUtils.isEmpty(path)) {
                if (handler != null)
                    handler.complete("分享失败，小程序页面路径不能为空");
                return;
            }
            umMin.setPath(path);
            String img = data.getString("share_img");
            // Empty fields fall back to defaults: the app icon as thumbnail, the app name as
            // title, and "来自<app name>的分享" as description.
            umMin.setThumb(TextUtils.isEmpty(img) ? new UMImage(MainActivity.this, R.mipmap.app_icon) : new UMImage(MainActivity.this, img));
            String title = data.getString("share_title");
            if (TextUtils.isEmpty(title))
                umMin.setTitle(getString(R.string.app_name));
            else
                umMin.setTitle(title);
            String describe = data.getString("share_describe");
            if (TextUtils.isEmpty(describe))
                umMin.setDescription("来自" + getString(R.string.app_name) + "的分享");
            else
                umMin.setDescription(describe);
            umMin.setUserName("YOUR_MINI_PROGRAM_ID");//微信原始id
            // Shares straight to WeChat, without going through ShareDialog.
            new ShareAction(MainActivity.this)
                    .withMedia(umMin)
                    .setPlatform(SHARE_MEDIA.WEIXIN) //传入平台
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Log.d("###", "成功调起分享");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            if (handler != null)
                                handler.complete("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (handler != null) {
                                if (throwable != null && !TextUtils.isEmpty(throwable.getLocalizedMessage()) && throwable.getLocalizedMessage().length() <= 30)
                                    handler.complete(throwable.getLocalizedMessage());
                                else
                                    handler.complete("分享失败");
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            if (handler != null)
                                handler.complete("分享取消");
                        }
                    })//回调监听器
                    .share();
        }

        /**
         * 保存图片到本地
         *
         * @param o       参数
         * @param handler 回调
         */
        @JavascriptInterface
        public void saveImageToLocal(Object o, final CompletionHandler<String> handler) {
            // The argument must be a String image URL. The handler reports success only when a
            // saved file comes back non-null.
            SaveImageUtil.saveImageUrlToFile(MainActivity.this, (String) o, new SaveOverCallback() {
                @Override
                public void onOver(@Nullable File file) {
                    if (handler != null)
                        handler.complete(file == null ? "保存失败" : "保存成功");
                }
            });
        }

        /**
         * 通知native注册账户
         */
        @JavascriptInterface
        public String notifyNativeLogin(Object o) {
            // Builds the push account from userId plus the suffix; userId 42, for example, gives
            // "42CPXG". If userId is missing, the result is "nullCPXG".
            String currentAccount = JSON.parseObject(String.valueOf(o)).getString("userId") + ONLY_PACKAGE_NAME;
            // If the account is unchanged, nothing happens. Otherwise the logout runs first,
            // setting tag -1, removing tag 2 and deleting any old account, and then the new
            // account is bound.
            if (!TextUtils.equals(currentAccount, xingeAccount)) {
                notifyNativeLogout(null);
                xingeAccount = currentAccount;
                //账号+包名
                XGPushManager.bindAccount(App.getApplication(), xingeAccount, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int handlerId) {
                        Log.d("TPush", "注册成功，设备token为：" + data);
                        // A logged-in device drops the logged-out tag that the logout above set.
                        XGPushManager.deleteTag(App.getApplication(), "-1" + ONLY_PACKAGE_NAME);
                        // Marks this device with the logged-in tag.
                        XGPushManager.setTag(App.getApplication(), "2" + ONLY_PACKAGE_NAME);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                    }
                });
            }
            return "通知成功";
        }

        /**
         * 通知native删除账户
         */
        @JavascriptInterface
        public String notifyNativeLogout(Object o) {
            // Every failure is swallowed, so the page always receives "通知成功".
            try {
                //删除注册的标签
                XGPushManager.deleteTag(App.getApplication(), "2" + ONLY_PACKAGE_NAME);
                XGPushManager.setTag(App.getApplication(), "-1" + ONLY_PACKAGE_NAME);
                // The account is deleted only when one was bound, and it is then cleared so a
                // later login binds again.
                if (xingeAccount != null) {
                    XGPushManager.delAccount(App.getApplication(), xingeAccount);
                    xingeAccount = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return "通知成功";
        }
    }

    /**
     * Holds the WeChat app id from the most recent wechatPay call.
     */
    public static String APP_ID;

    /**
     * Only one pay result can be pending; a new wechatPay call replaces the previous handler.
     */
    private static CompletionHandler<String> wechatPayHandler;

    /**
     * ERR_OK sends "1" and any other code sends "0". The handler is then cleared, so a second
     * response for the same payment is ignored.
     */
    public static void callWechatPayBack(BaseResp baseResp) {
        if (wechatPayHandler != null) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK)
                wechatPayHandler.complete("1");
            else
                wechatPayHandler.complete("0");
            wechatPayHandler = null;
        }
    }

    /**
     * Suffix added to the push account and to both push tags.
     */
    public static final String ONLY_PACKAGE_NAME = "CPXG";

}
