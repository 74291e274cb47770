/*
 * Receives successful replies; the sender calls it on the main thread.
 */
package com.lorrovik.alib.networks.interfaces;

import com.lorrovik.alib.networks.commons.BaseResponse;

/**
 * 请求成功（code为C.network.code_success）的回调，在UI线程执行
 */
public interface OnSuccessCallback {
    void onSuccess(BaseResponse response);
}
