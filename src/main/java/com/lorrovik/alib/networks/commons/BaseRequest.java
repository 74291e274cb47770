/*
 * Defines a request: a subclass supplies the path appended to the base URL, the response type to
 * parse and the parameters, which are sent as form fields by default. Non-empty loading text makes
 * the sender show a loading dialog.
 */
package com.lorrovik.alib.networks.commons;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 请求基类：子类在构造中设置api（C.network.request_url + "/" 之后的路径）和responseClass，并填充paramsMap
 */
public abstract class BaseRequest {

    protected Map<String, Object> paramsMap = new HashMap<>();
    protected String api;
    protected Class<? extends BaseResponse> responseClass = BaseResponse.class;
    private String loadingContent;

    public void setLoadingContent(String loadingContent) {
        this.loadingContent = loadingContent;
    }

    public String getLoadingContent() {
        return loadingContent;
    }

    /**
     * 默认以表单提交paramsMap
     */
    protected RequestBody buildRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            // String concatenation turns a null value into the text "null"; HashMap gives no fixed
            // field order.
            builder.add(entry.getKey(), entry.getValue() + "");
        }
        return builder.build();
    }
}
