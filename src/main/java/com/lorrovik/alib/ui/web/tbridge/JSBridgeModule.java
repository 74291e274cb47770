/*
 * Holds the web activity given to init so subclass bridge methods can reach it; getActivity
 * returns null before init.
 */
package com.lorrovik.alib.ui.web.tbridge;

import com.lorrovik.alib.ui.web.base.WebBaseActivity;

/**
 * 以"JSBridgeModule"之名注入网页的本地对象，子类添加@JavascriptInterface方法
 */
public class JSBridgeModule {

    private WebBaseActivity activity;

    public void init(WebBaseActivity activity) {
        this.activity = activity;
    }

    protected WebBaseActivity getActivity() {
        return activity;
    }
}
