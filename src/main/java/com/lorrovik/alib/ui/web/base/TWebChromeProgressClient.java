/*
 * Passes page-load progress to the activity's progress bar, showing it while loading and hiding it
 * at 100.
 */
package com.lorrovik.alib.ui.web.base;

import android.view.View;

/**
 * 在tWebProgress中显示加载进度，加载完成后隐藏
 */
public class TWebChromeProgressClient {

    static TWebChromeProgressClient with(WebBaseActivity webBaseActivity) {
        return new TWebChromeProgressClient(webBaseActivity);
    }

    private WebBaseActivity webBaseActivity;

    private TWebChromeProgressClient(WebBaseActivity webBaseActivity) {
        this.webBaseActivity = webBaseActivity;
    }

    public void onProgressChanged(int newProgress) {
        // For example, 40 shows the bar at 40, while 100 or more hides it without updating the
        // value.
        if (newProgress >= 100) {
            webBaseActivity.tWebProgress.setVisibility(View.GONE);
        } else {
            webBaseActivity.tWebProgress.setVisibility(View.VISIBLE);
            webBaseActivity.tWebProgress.setProgress(newProgress);
        }
    }
}
