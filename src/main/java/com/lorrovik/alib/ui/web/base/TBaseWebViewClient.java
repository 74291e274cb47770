/*
 * Keeps page-load state for one WebBaseActivity. Start, finish and error events record the current
 * URL and the loading flag, drive the activity's error view and tell every registered
 * OnLoadOverListener that the load is over. The first flag passed to listeners is true only for
 * the first finish or error this instance sees, since both paths share that flag.
 */
package com.lorrovik.alib.ui.web.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.lorrovik.alib.ui.web.interfaces.OnLoadOverListener;
import com.lorrovik.alib.ui.web.tbridge.JSBridgeUtil;

import java.util.LinkedList;
import java.util.List;

public class TBaseWebViewClient {

    /**
     * Package-private factory; WebBaseActivity.initControl makes one instance per activity.
     */
    static TBaseWebViewClient with(WebBaseActivity webBaseActivity) {
        return new TBaseWebViewClient(webBaseActivity);
    }

    private WebBaseActivity webBaseActivity;
    private List<OnLoadOverListener> onLoadOverListenerList;
    private String currentUrl;

    /**
     * Counts both finished and failed loads.
     */
    private int loadedNum = 0;
    private boolean loading;
    private boolean isFirstLoadOver = true;

    private TBaseWebViewClient(WebBaseActivity webActivity) {
        this.webBaseActivity = webActivity;
        onLoadOverListenerList = new LinkedList<>();
    }

    public void onPageStarted(String url, Bitmap favicon) {
        Log.e("######", url);
        webBaseActivity.setErrorViewClickAble(false);
        this.currentUrl = url;
        loading = true;
    }

    public void onPageFinished(String url) {
        this.currentUrl = url;

        loadedNum++;
        // Injection repeats after every finished page while a bridge module is set.
        if (webBaseActivity.tJsBridgeModule != null)
            JSBridgeUtil.injectionJSBridge(webBaseActivity);

        loading = false;

        webBaseActivity.setErrorViewShow(false);

        boolean first = false;
        if (isFirstLoadOver) {
            isFirstLoadOver = false;
            first = true;
        }
        for (OnLoadOverListener onLoadOverListener : onLoadOverListenerList) {
            onLoadOverListener.onLoadOver(first, url);
        }
    }

    /**
     * 网页加载失败的回调
     */
    public void onReceivedError(String url, String errorInfo) {
        loadedNum++;

        loading = false;

        boolean first = false;
        if (isFirstLoadOver) {
            isFirstLoadOver = false;
            first = true;
        }
        for (OnLoadOverListener onLoadOverListener : onLoadOverListenerList) {
            onLoadOverListener.onLoadOver(first, url);
        }
        webBaseActivity.setErrorViewClickAble(true);
        webBaseActivity.setErrorViewShow(true);
    }

    public boolean shouldOverrideUrlLoading(String url) {
        // The http test already covers https; web and file addresses load in the same view through
        // the activity.
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file")) { //http
            Log.e("######", "" + url);
            webBaseActivity.loadUrl(url);
            return true;
        } else {
            try {
                // Other schemes go to whatever app takes ACTION_VIEW; if none does, the exception
                // is printed and ignored. Both branches return true.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webBaseActivity.startActivity(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Listeners are kept in registration order and never removed.
     */
    void addOnLoadOverListener(OnLoadOverListener onLoadOverListener) {
        onLoadOverListenerList.add(onLoadOverListener);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }
}
