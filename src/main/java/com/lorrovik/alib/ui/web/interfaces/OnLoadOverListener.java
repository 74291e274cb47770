package com.lorrovik.alib.ui.web.interfaces;

/**
 * 网页加载结束（成功或失败）的回调
 */
public interface OnLoadOverListener {

    /**
     * @param first 是否为第一次加载结束
     * @param url   结束加载的地址
     */
    void onLoadOver(boolean first, String url);
}
