/*
 * Carries the latest-version record: title, content, a force flag, an apk url and an integer
 * versionCode. The nested Result implements Serializable, so it can be placed in an Intent or
 * Bundle extra.
 */
package com.valdevio.zzhy.network.response;

import com.lorrovik.alib.networks.commons.BaseResponse;

import java.io.Serializable;

/**
 * 最新版本信息
 */
public class SystemAppVersionResponse extends BaseResponse {

    private Result data;

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result implements Serializable {
        private String title;
        private String content;
        //是否强制更新
        private boolean force;
        //安装包在更新文件服务器上的路径
        private String url;
        private int versionCode;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * The accessor is named force(), not isForce() or getForce(). Callers must use this exact
         * name.
         */
        public boolean force() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }
    }
}
