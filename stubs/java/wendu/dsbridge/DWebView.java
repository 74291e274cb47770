/*
 * Stand-in for the DSBridge library's DWebView: an X5 WebView with a JS bridge. It registers ONE
 * JS interface object, named "_dsbridge" (class DWebView.Bridge), through which the page calls the
 * native methods added with addJavascriptObject, and through which it answers callHandler.
 *
 * For tests: under Robolectric the X5 view runs on its system fallback, an android.webkit.WebView
 * given by getView(); addJavascriptInterface and evaluateJavascript reach that view, and
 * Robolectric's ShadowWebView keeps them:
 *   ShadowWebView sys = Shadows.shadowOf((android.webkit.WebView) dWebView.getView());
 *   DWebView.Bridge page = (DWebView.Bridge) sys.getJavascriptInterface("_dsbridge");
 *   page.call("share", "{\"data\":{...},\"_dscbstub\":\"cb1\"}");   // sync answer: returned JSON
 *   sys.getLastEvaluatedJavascript();   // async answers: window["cb1"]("...") (idle the main looper)
 * setWebContentsDebuggingEnabled(boolean) is the X5 WebView's own static method, inherited.
 */
package wendu.dsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    public interface JavascriptCloseWindowListener {
        /** false: the window (its activity) is closed */
        boolean onClose();
    }

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JavascriptCloseWindowListener closeWindowListener;
    private int callID = 0;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** namespace null 即 "" */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) namespace = "";
        if (object != null) javaScriptNamespaceInterfaces.put(namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    public void setJavascriptCloseWindowListener(JavascriptCloseWindowListener listener) {
        closeWindowListener = listener;
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    public <T> void callHandler(String method, Object[] args, final OnReturnValue<T> handler) {
        final int id = ++callID;
        if (handler != null) handlerMap.put(id, handler);
        JSONObject msg = new JSONObject();
        msg.put("method", method);
        msg.put("callbackId", id);
        msg.put("data", JSON.toJSONString(args == null ? new Object[0] : args));
        evaluateOnMain("window._handleMessageFromNative(" + msg.toJSONString() + ")");
    }

    /** 页面的 "_hasJavascriptMethod" 处理器回答 true/false */
    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> handler) {
        callHandler("_hasJavascriptMethod", new Object[]{handlerName}, handler);
    }

    private void evaluateOnMain(final String js) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else mainHandler.post(runnable);
    }

    /** 注册给页面的唯一 JS 接口对象 "_dsbridge" */
    public class Bridge {

        /**
         * methodName: "namespace.method" or "method"; argsJson: {"data": value, "_dscbstub": "cb"}.
         * Answers {"code":0,"data":value}, or {"code":-1,"data":""} when no such method.
         */
        @JavascriptInterface
        public String call(String methodName, String argsJson) {
            JSONObject ret = new JSONObject();
            ret.put("code", -1);
            ret.put("data", "");
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = methodName.substring(dot + 1);
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) return ret.toJSONString();
            JSONObject args = JSON.parseObject(argsJson);
            Object arg = args == null ? null : args.get("data");
            if (arg instanceof JSON) arg = ((JSON) arg).toJSONString();
            final String callback = args == null ? null : args.getString("_dscbstub");
            Method method = findMethod(jsb.getClass(), name, true);
            boolean async = method != null;
            if (!async) method = findMethod(jsb.getClass(), name, false);
            if (method == null) return ret.toJSONString();
            try {
                if (async) {
                    method.invoke(jsb, arg, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object value) {
                            if (callback == null) return;
                            evaluateOnMain("window[\"" + callback + "\"](" + JSON.toJSONString(value)
                                    + ");delete window[\"" + callback + "\"];");
                        }
                    });
                } else {
                    ret.put("data", method.invoke(jsb, arg));
                }
                ret.put("code", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret.toJSONString();
        }

        /** 页面回答 callHandler：{"id": n, "data": value} */
        @JavascriptInterface
        public void returnValue(String argsJson) {
            JSONObject args = JSON.parseObject(argsJson);
            final OnReturnValue handler = handlerMap.remove(args.getInteger("id"));
            final Object data = args.get("data");
            if (handler != null) runOnMain(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    handler.onValue(data);
                }
            });
        }

        /** 页面 window.close() */
        @JavascriptInterface
        public void closePage() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if ((closeWindowListener == null || !closeWindowListener.onClose())
                            && getContext() instanceof Activity)
                        ((Activity) getContext()).finish();
                }
            });
        }

        private Method findMethod(Class<?> cls, String name, boolean async) {
            try {
                Method m = async ? cls.getMethod(name, Object.class, CompletionHandler.class)
                        : cls.getMethod(name, Object.class);
                if (m.getAnnotation(JavascriptInterface.class) == null) return null;
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
    }
}
