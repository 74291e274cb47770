/*
 * Stand-in for the payment SDK's PayTask: no payment can be made here, so payV2 answers
 * "6001" (not paid / cancelled). setPaidForTest(true) is for tests only: it makes it answer "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    /** 仅测试调用 */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("memo", "");
        result.put("result", "");
        return result;
    }
}
