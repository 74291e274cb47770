/*
 * Sends a request as an asynchronous POST and delivers the outcome on the main thread to one of
 * two optional callbacks. A shared loading dialog may be shown first. The reply text is parsed
 * into the request's response class. Any failure, from building the call to reading or parsing the
 * body, becomes a response with the handle-error code and the exception text. answer hides the
 * dialog and chooses the callback by the response code.
 */
package com.lorrovik.alib.networks.commons;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorrovik.alib.base.C;
import com.lorrovik.alib.networks.interfaces.OnErrorCallback;
import com.lorrovik.alib.networks.interfaces.OnSuccessCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：POST到C.network.request_url + "/" + api，结果在UI线程回调
 */
public class NetWork {

    /**
     * Shared by all requests; hide closes it however many requests showed it.
     */
    public static final NetLoading netLoading = new NetLoading();

    private static final OkHttpClient client = new OkHttpClient();

    public static void request(Activity activity, final BaseRequest request,
                               final OnSuccessCallback successCallback, final OnErrorCallback errorCallback) {
        // Empty or null text means no dialog, and answer then skips hiding.
        final boolean loading = !TextUtils.isEmpty(request.getLoadingContent());
        if (loading) netLoading.show(activity, request.getLoadingContent());
        final String url = C.network.request_url + "/" + request.api;
        Log.d("network", "请求地址 " + url);
        Call call;
        try {
            // Building can throw, for instance on a malformed URL; that is answered as a failure
            // and nothing is sent.
            call = client.newCall(new Request.Builder().url(url).post(request.buildRequestBody()).build());
        } catch (Throwable e) {
            // 例如没有可上传的内容，请求体为null
            answer(loading, errorResponse(e), successCallback, errorCallback);
            return;
        }
        // enqueue runs these callbacks off the main thread, which is why answer posts to the main
        // looper.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(loading, errorResponse(e), successCallback, errorCallback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                BaseResponse result;
                try {
                    // The HTTP status is not checked: any body is parsed, and the status shows up
                    // only in the message when parsing gives null.
                    String text = response.body().string();
                    Log.d("network", "返回数据 " + url + " -> " + text);
                    result = JSON.parseObject(text, request.responseClass);
                    if (result == null) throw new IOException("empty answer, http " + response.code());
                } catch (Throwable e) {
                    result = errorResponse(e);
                } finally {
                    // Runs whether reading succeeded or not, releasing the connection.
                    response.close();
                }
                answer(loading, result, successCallback, errorCallback);
            }
        });
    }

    private static BaseResponse errorResponse(Throwable e) {
        e.printStackTrace();
        BaseResponse response = new BaseResponse();
        response.setCode(C.network.code_handle_error);
        // toString gives the exception class name followed by its message.
        response.setMsg(e.toString());
        return response;
    }

    private static void answer(final boolean loading, final BaseResponse response,
                               final OnSuccessCallback successCallback, final OnErrorCallback errorCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loading) netLoading.hide();
                // The constant is the receiver, so a null code goes to the error callback instead
                // of throwing.
                if (C.network.code_success.equals(response.getCode())) {
                    if (successCallback != null) successCallback.onSuccess(response);
                } else {
                    if (errorCallback != null) errorCallback.onError(response);
                }
            }
        });
    }

    /**
     * 网络请求时显示的加载框，在UI线程调用
     */
    public static class NetLoading {
        private Dialog dialog;
        private TextView contentTv;

        public void show(Activity activity, String content) {
            if (activity == null || activity.isFinishing()) return;
            // A dialog is tied to the activity it was built with, so another activity gets a fresh
            // one after the old one is closed.
            if (dialog == null || dialog.getOwnerActivity() != activity) {
                hide();
                dialog = build(activity);
            }
            contentTv.setText(content);
            if (!dialog.isShowing()) dialog.show();
        }

        public void hide() {
            if (dialog == null) return;
            try {
                // dismiss can throw once the owner's window is gone; the error is printed and the
                // field is still cleared.
                dialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            dialog = null;
        }

        private Dialog build(Activity activity) {
            float density = activity.getResources().getDisplayMetrics().density;
            // Converts 16 dp to pixels: at density 2.0 this gives 32 px of padding, a 16 px corner
            // radius and 16 px before the text.
            int padding = (int) (16 * density);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(8 * density);
            layout.setBackground(background);
            layout.addView(new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall));
            contentTv = new TextView(activity);
            contentTv.setTextColor(Color.WHITE);
            contentTv.setPadding(padding / 2, 0, 0, 0);
            layout.addView(contentTv);

            Dialog loading = new Dialog(activity);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.setContentView(layout);
            // Outside taps do not close it; the back key keeps the dialog default.
            loading.setCanceledOnTouchOutside(false);
            loading.setOwnerActivity(activity);
            Window window = loading.getWindow();
            if (window != null) {
                // Only the rounded layout stays visible, with nothing dimmed behind it.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return loading;
        }
    }
}
