/*
 * Receives failed replies, whether they carry server-sent codes or locally built errors.
 */
package com.lorrovik.alib.networks.interfaces;

import com.lorrovik.alib.networks.commons.BaseResponse;

/**
 * 请求失败的回调，在UI线程执行：服务器返回的其他code，或请求/解析出错时code为C.network.code_handle_error
 */
public interface OnErrorCallback {
    void onError(BaseResponse response);
}
