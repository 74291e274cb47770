/*
 * Holds the status code the sender checks for success and a message; subclasses add payload
 * fields.
 */
package com.lorrovik.alib.networks.commons;

/**
 * 返回数据基类，子类添加data字段
 */
public class BaseResponse {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
