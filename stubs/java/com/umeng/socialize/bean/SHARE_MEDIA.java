// Stand-in for the share SDK's SHARE_MEDIA: the platforms this app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE
}
