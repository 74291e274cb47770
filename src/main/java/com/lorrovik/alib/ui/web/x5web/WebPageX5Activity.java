/*
 * Hooks the X5 web view into the parent's shared helpers: after the parent's control setup it
 * installs a page client and a progress client. Page start, finish, error and progress events are
 * forwarded after the engine's default handling, while URL loading decisions go straight to the
 * helper. It also clears cache, history and all cookies on request.
 */
package com.lorrovik.alib.ui.web.x5web;

import android.graphics.Bitmap;

import com.lorrovik.alib.ui.web.base.WebBaseActivity;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 使用X5内核的网页Activity：把X5的回调交给TBaseWebViewClient与TWebChromeProgressClient
 */
public abstract class WebPageX5Activity extends WebBaseActivity {

    @Override
    protected void initControl() {
        super.initControl();
        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                tBaseWebViewClient.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                tBaseWebViewClient.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Only the failing URL and description are forwarded; the error code is dropped.
                tBaseWebViewClient.onReceivedError(failingUrl, description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returns the helper's decision directly; true stops the web view from loading the
                // URL itself.
                return tBaseWebViewClient.shouldOverrideUrlLoading(url);
            }
        });
        getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                tWebChromeProgressClient.onProgressChanged(newProgress);
            }
        });
    }

    @Override
    public void clearCacheAndCookie() {
        // Passing true also deletes cached files on disk, not just in memory.
        getWebView().clearCache(true);
        getWebView().clearHistory();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // flush writes the cookie removal to persistent storage right away.
        cookieManager.flush();
    }
}
