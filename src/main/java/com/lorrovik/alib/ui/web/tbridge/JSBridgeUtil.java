/*
 * Tells the page the bridge is ready by running script in the activity.
 */
package com.lorrovik.alib.ui.web.tbridge;

import com.lorrovik.alib.ui.web.base.WebBaseActivity;

public class JSBridgeUtil {

    /**
     * 页面加载完成后通知网页：JSBridgeModule已可用（派发JSBridgeModuleReady事件）
     */
    public static void injectionJSBridge(WebBaseActivity webBaseActivity) {
        // The window flag lets scripts that start listening late still detect readiness; the event
        // bubbles.
        webBaseActivity.evaluateJavascript("(function(){window.JSBridgeModuleReady=true;"
                + "var e=document.createEvent('Event');e.initEvent('JSBridgeModuleReady',true,true);"
                + "document.dispatchEvent(e);})();");
    }
}
