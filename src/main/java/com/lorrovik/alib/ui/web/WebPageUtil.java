/*
 * Applies one shared set of X5 web settings to a bridge web view.
 */
package com.lorrovik.alib.ui.web;

import com.tencent.smtt.sdk.WebSettings;

import wendu.dsbridge.DWebView;

public class WebPageUtil {

    /**
     * 网页的基本设置
     */
    public static void initWebSettings(DWebView webView) {
        WebSettings settings = webView.getSettings();
        // Scripts may run and may open windows without a user gesture.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // LOAD_DEFAULT lets cache headers decide when cached copies are used.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
