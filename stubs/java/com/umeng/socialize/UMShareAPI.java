// Stand-in for the share SDK's UMShareAPI: the entry that receives activity results for shares.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** 替身的分享当场就报告结果，没有等待中的分享：无事可做 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
