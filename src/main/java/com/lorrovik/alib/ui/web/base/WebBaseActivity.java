/*
 * Base activity that hosts a DWebView. initView lays out the page, optionally inside a subclass
 * layout. initControl applies web settings, creates the page-load and progress helpers, and loads
 * a default address unless a load was already asked for. initListener wires back navigation and
 * window closing. Subclasses adjust the setup in beforeWebPagePrepare, do their own work in
 * onWebPagePrepared, and use the load, error-view and bridge methods. The back key and the title
 * back button share one path that defers to onBackDown and then to web history.
 */
package com.lorrovik.alib.ui.web.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorrovik.alib.R;
import com.lorrovik.alib.base.BaseActivity;
import com.lorrovik.alib.base.C;
import com.lorrovik.alib.ui.web.WebPageUtil;
import com.lorrovik.alib.ui.web.interfaces.OnLoadOverListener;
import com.lorrovik.alib.ui.web.tbridge.JSBridgeModule;
import com.lorrovik.alib.views.TitleView;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/**
 * Description 对DWebView封装的一个基本的Activity  <br/>
 * <p>
 * 1.内部包含了一个DWebView，可以为其设置自己的JSBridgeModule  <br/>
 * 2.使用TBaseWebViewClient和TWebChromeProgressClient处理加载过程  <br/>
 * 3.暴露方法方便其他类使用
 * <p>
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class WebBaseActivity extends BaseActivity {

    protected TBaseWebViewClient tBaseWebViewClient;
    protected TWebChromeProgressClient tWebChromeProgressClient;
    protected View tWebErrorView;
    protected int customLayoutRes;
    protected int containerId;
    protected DWebView tWebView;
    protected TitleView tWebTitle;
    protected RelativeLayout tWebParentRl;
    protected ProgressBar tWebProgress;
    /**
     * Package-private so TBaseWebViewClient can check it before injecting the bridge.
     */
    JSBridgeModule tJsBridgeModule;
    /**
     * Once true, initControl skips its default page; loadUrl and loadDataWithBaseURL set it.
     */
    protected boolean hasLoad = false;
    protected boolean isCustomLayout = false;
    protected boolean showNativeTitle = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onWebPagePrepared runs after the base setup, and only once tWebView has been found.
        if (tWebView != null) onWebPagePrepared();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        DWebView.setWebContentsDebuggingEnabled(C.app.debug);
        // Runs before the content view is chosen, so a subclass can call setCustomLayout or
        // setShowNativeTitle here and have both take effect below.
        beforeWebPagePrepare();
        if (!isCustomLayout) {
            setContentView(R.layout.activity_web_page);
        }
        // Either layout path includes activity_web_page, so these ids are found in both.
        tWebParentRl = findViewById(R.id.t_web_parent_rl);
        tWebTitle = findViewById(R.id.t_web_title);
        if (showNativeTitle) {
            tWebTitle.setVisibility(View.VISIBLE);
        } else {
            tWebTitle.setVisibility(View.GONE);
        }
        tWebProgress = findViewById(R.id.t_web_progress);
        tWebView = findViewById(R.id.t_web_view);

        //打开硬件加速
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    protected void beforeWebPagePrepare() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initControl() {
        //WebSettings
        WebPageUtil.initWebSettings(tWebView);
        tBaseWebViewClient = TBaseWebViewClient.with(this);
        tWebChromeProgressClient = TWebChromeProgressClient.with(this);
        // A loadUrl call made earlier, even one skipped for an empty URL, keeps this fixed default
        // page from loading.
        if (!hasLoad) tWebView.loadUrl("https://www.baidu.com");
    }

    @Override
    protected void initListener() {
        // The back listener is wired only if the title is shown at this point; showing the title
        // later with setShowNativeTitle leaves its button without this listener.
        if (showNativeTitle) {
            tWebTitle.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webBack();
                }
            });
        }
        tWebView.setJavascriptCloseWindowListener(new DWebView.JavascriptCloseWindowListener() {
            @Override
            public boolean onClose() {
                Log.d("jsbridge", "window.close is called in Javascript");
                //If `return false`,the Web window will be closed.
                //如果`return true`,将不会关闭网页窗口
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        tWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base teardown.
        tWebView.destroy();
        super.onDestroy();
    }

    protected abstract void onWebPagePrepared();

    public DWebView getWebView() {
        return tWebView;
    }

    /**
     * 配置本界面layout
     */
    protected final void setCustomLayout(int customLayoutRes, int containerId) {
        // containerId must name a ViewGroup inside customLayoutRes, or findViewById gives null and
        // addView throws. Calling this from beforeWebPagePrepare makes initView skip its own
        // setContentView and find the web views inside this layout.
        isCustomLayout = true;
        this.customLayoutRes = customLayoutRes;
        this.containerId = containerId;
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(this.customLayoutRes, null);
        ViewGroup customViewContainer = customView.findViewById(this.containerId);
        customViewContainer.addView(inflater.inflate(R.layout.activity_web_page, null), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(customView);
    }

    /**
     * 需要在设置setErrorViewEasy、setErrorView之后才有用
     */
    void setErrorViewShow(boolean show) {
        // Both error-view toggles do nothing until setErrorViewEasy or setErrorView has stored a
        // view.
        if (tWebErrorView == null) return;
        tWebErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void setErrorViewClickAble(boolean clickAble) {
        if (tWebErrorView == null) return;
        tWebErrorView.setClickable(clickAble);
    }

    /**
     * The view is used where it already sits in the layout; it is neither added nor hidden here,
     * and a click on it reloads the page.
     */
    protected void setErrorViewEasy(View errorView) {
        if (errorView == null) return;
        tWebErrorView = errorView;
        tWebErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWebView().reload();
            }
        });
    }

    protected void setErrorViewEasy(int errorViewId) {
        setErrorViewEasy(findViewById(errorViewId));
    }

    protected void setErrorView(View errorView) {
        // tWebParentRl is set in initView, so calling this earlier throws.
        if (tWebParentRl == null)
            throw new RuntimeException("设置加载错误view必须在onWebPagePrepared中调用");
        tWebErrorView = errorView;
        tWebErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击重新连接
                getWebView().reload();
            }
        });
        try {
            // The error view fills the parent below the title and starts hidden; an addView
            // failure, such as a view that already has a parent, is printed and skips the hiding.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.t_web_title);
            tWebParentRl.addView(tWebErrorView, layoutParams);
            tWebErrorView.setVisibility(View.GONE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected void setErrorView(int errorViewId) {
        View errorView = View.inflate(this, errorViewId, null);
        setErrorView(errorView);
    }


    protected void setShowNativeTitle(boolean showNativeTitle) {
        this.showNativeTitle = showNativeTitle;
        // Before initView the flag is only stored; initView then applies it.
        if (tWebTitle == null) return;
        if (this.showNativeTitle) {
            tWebTitle.setVisibility(View.VISIBLE);
        } else {
            tWebTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 其他类加载页面也会调用此方法完成加载
     */
    public final void loadUrl(String url) {
        // hasLoad is set before the checks, so a call made before the view exists, or with an
        // empty URL, still suppresses the default page.
        hasLoad = true;
        if (tWebView == null) return;
        if (TextUtils.isEmpty(url)) return;
        tWebView.loadUrl(url);
    }

    public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        hasLoad = true;
        if (tWebView == null) return;
        tWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script) {
        if (tWebView == null) return;
        // The null callback discards the script's result.
        tWebView.evaluateJavascript(script, null);
    }

    public final void setTJSBridge(JSBridgeModule tJsBridgeModule) {
        // Passing null clears the module, which stops the injection after each finished page; a
        // non-null module needs tWebView to exist already, since there is no null check.
        this.tJsBridgeModule = tJsBridgeModule;
        if (this.tJsBridgeModule == null) return;
        tJsBridgeModule.init(this);
        //添加js可以调用本地的接口
        tWebView.addJavascriptInterface(tJsBridgeModule, "JSBridgeModule");
    }

    /**
     * This and the other DSBridge methods call tWebView without a null check, so they need the
     * view found in initView.
     */
    public final void addDSBridge(Object object, String namespace) {
        tWebView.addJavascriptObject(object, namespace);
    }

    public final void removeDSBridge(String namespace) {
        tWebView.removeJavascriptObject(namespace);
    }

    public final void callDSMethod(String handlerName, Object[] args) {
        tWebView.callHandler(handlerName, args);
    }

    public final <T> void callDSMethod(String handlerName, OnReturnValue<T> handler) {
        //注意：回调本身也是一个异步调用
        tWebView.callHandler(handlerName, handler);
    }

    public final <T> void callDSMethod(String handlerName, Object[] args, OnReturnValue<T> handler) {
        //注意：回调本身也是一个异步调用，args为方法的参数
        tWebView.callHandler(handlerName, args, handler);
    }

    public final void hasDSMethod(String handlerName, OnReturnValue<Boolean> handler) {
        //判断js方法是否存在
        tWebView.hasJavascriptMethod(handlerName, handler);
    }

    /**
     * 清理webView的缓存和网页的cookie
     */
    public abstract void clearCacheAndCookie();

    public final void addOnLoadOverListener(OnLoadOverListener onLoadOverListener) {
        // A listener added before initControl has created the client is dropped silently.
        if (tBaseWebViewClient != null) tBaseWebViewClient.addOnLoadOverListener(onLoadOverListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the base handler never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean onBackDown() {
        return false;
    }

    private void webBack() {
        // A subclass returning true from onBackDown takes over back handling entirely; otherwise
        // web history is used before backToPhoneHome.
        if (!onBackDown()) {
            if (tWebView.canGoBack()) {
                tWebView.goBack();
            } else {
                backToPhoneHome();
            }
        }
    }
}
