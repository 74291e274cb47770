/*
 * Exercises the bridge methods the H5 page calls on MainActivity: shares through the share dialog,
 * image and mini-program shares, Alipay and WeChat Pay results, dialling, push account
 * login/logout, and the WeChat entry activity. Each call goes through TestSupport.call.
 * Asynchronous answers are read back as the page's last evaluated JavaScript, in the form cb
 * builds. Installed apps are simulated by adding package entries to the shadow package manager.
 */
package com.valdevio.zzhy.ui;

import static com.valdevio.zzhy.TestSupport.call;
import static com.valdevio.zzhy.TestSupport.page;
import static com.valdevio.zzhy.ui.MainActivityTest.click;
import static com.valdevio.zzhy.ui.MainActivityTest.dialog;
import static com.valdevio.zzhy.ui.MainActivityTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valdevio.zzhy.R;
import com.valdevio.zzhy.TestSupport;
import com.valdevio.zzhy.wxapi.WXEntryActivity;
import com.valdevio.zzhy.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    static final String MM = "com.tencent.mm";

    /**
     * The exact script the page receives for an asynchronous answer, matching the "cb" callback
     * name that TestSupport.call sends.
     */
    static String cb(String value) {
        return "window[\"cb\"](\"" + value + "\");delete window[\"cb\"];";
    }

    /**
     * Idles first so answers posted to the main looper have been evaluated.
     */
    static String got(MainActivity a) {
        MainActivityTest.idle(0);
        return page(a).getLastEvaluatedJavascript();
    }

    /**
     * A bare PackageInfo is enough for the app to find the package installed.
     */
    static void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /**
     * Pops the next started activity, which must be an ACTION_SEND aimed at pkg. It throws if none
     * was started.
     */
    static Intent sent(MainActivity a, String pkg) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals(pkg, i.getPackage());
        return i;
    }

    /**
     * Opens the share dialog, lets its fragment appear, taps a platform (click idles 300ms) and
     * returns the answer.
     */
    static String share(MainActivity a, String method, String data, int platform) {
        call(a, method, data);
        MainActivityTest.idle(0);
        click(dialog(a, "ShareDialog"), platform);
        return got(a);
    }

    @Test
    public void shareLinkToWechat() throws Exception {
        MainActivity a = start();
        install(MM);
        // The title goes into EXTRA_TITLE and the link ends EXTRA_TEXT. The dialog closes after
        // the choice.
        assertEquals(cb("分享成功"), share(a, "share", "{\"share_url\":\"http://app.example/s\",\"share_title\":\"T\"}", R.id.share_wechat_ll));
        Intent i = sent(a, MM);
        assertEquals("T", i.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.example/s"));
        assertNull(dialog(a, "ShareDialog"));
    }

    @Test
    public void shareSheetOutcomes() throws Exception {
        MainActivity a = start();
        String link = "{\"share_url\":\"http://app.example/s\"}";
        call(a, "share", link);
        MainActivityTest.idle(0);
        View d = dialog(a, "ShareDialog");
        // Each platform tile is a square circle with no text and a one-line name below it.
        for (int id : new int[]{R.id.share_qq_ll, R.id.share_wechat_ll, R.id.share_wxcircle_ll}) {
            ViewGroup platform = d.findViewById(id);
            TextView circle = (TextView) platform.getChildAt(0), name = (TextView) platform.getChildAt(1);
            assertTrue(circle.getWidth() > 0 && circle.getHeight() == circle.getWidth());
            assertEquals("", circle.getText().toString());
            assertTrue(name.getLineCount() == 1 && name.getTop() >= circle.getBottom());
        }
        // With neither app installed, QQ and WeChat Moments each answer a not-installed message.
        click(d, R.id.share_qq_ll);
        assertEquals(cb("没有安装QQ客户端"), got(a));
        assertEquals(cb("没有安装微信客户端"), share(a, "share", link, R.id.share_wxcircle_ll));
        // The cancel button answers the cancel message.
        assertEquals(cb("分享取消"), share(a, "share", link, R.id.cancel_bt));
        install("com.tencent.mobileqq");
        assertEquals(cb("分享成功"), share(a, "share", link, R.id.share_qq_ll));
        sent(a, "com.tencent.mobileqq");
        install(MM);
        assertEquals(cb("分享成功"), share(a, "share", link, R.id.share_wxcircle_ll));
        sent(a, MM);
        // With neither a link nor an image, the call fails at once and no dialog opens.
        call(a, "share", "{\"share_title\":\"T\"}");
        assertEquals(cb("分享失败，分享链接和分享图片不能同时为空"), got(a));
        assertNull(dialog(a, "ShareDialog"));
    }

    @Test
    public void shareImage() throws Exception {
        MainActivity a = start();
        install(MM);
        assertEquals(cb("分享成功"), share(a, "shareImage", "{\"share_img\":\"https://oss.example/i.png\"}", R.id.share_wechat_ll));
        assertTrue(sent(a, MM).getStringExtra(Intent.EXTRA_TEXT).endsWith("https://oss.example/i.png"));
    }

    @Test
    public void alipayAnswersPaidOrNot() throws Exception {
        MainActivity a = start();
        try {
            for (String paid : new String[]{"0", "1"}) {
                // setPaidForTest drives the pay result: the page gets "0" unpaid, then "1" paid.
                // The finally resets this static flag so later tests start unpaid.
                PayTask.setPaidForTest(paid.equals("1"));
                call(a, "alipay", "\"order=1\"");
                // The answer is posted from another thread, so this polls the main looper for up
                // to 5 seconds.
                TestSupport.waitFor(() -> cb(paid).equals(page(a).getLastEvaluatedJavascript()), 5000);
            }
        } finally {
            PayTask.setPaidForTest(false);
        }
    }

    @Test
    public void wechatPayAnswerReachesPage() throws Exception {
        MainActivity a = start();
        for (int code : new int[]{0, -2}) {
            call(a, "wechatPay", "{\"appId\":\"wxapp\",\"partnerId\":\"p\","
                    + "\"prepayId\":\"pp\",\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}");
            // Simulates WeChat's return by starting WXPayEntryActivity with a PayResp bundle and
            // message extras. The SDK version and package go both into the extras and into the
            // checksum call.
            PayResp r = new PayResp();
            r.errCode = code;
            Bundle b = new Bundle();
            r.toBundle(b);
            int v = com.tencent.mm.opensdk.constants.Build.SDK_INT;
            Intent i = new Intent().setClassName(a, "com.valdevio.zzhy.wxapi.WXPayEntryActivity").putExtras(b)
                    .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_sdkVersion", v)
                    .putExtra("_mmessage_appPackage", MM).putExtra("_mmessage_content", "c")
                    .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("c", v, MM));
            // The entry activity finishes itself once it has handled the response.
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get().isFinishing());
            // errCode 0 answers "1"; -2 answers "0".
            assertEquals(cb(code == 0 ? "1" : "0"), got(a));
        }
    }

    @Test
    public void goCallOpensDialer() throws Exception {
        MainActivity a = start();
        // goCall answers synchronously, so its JSON is call's return value.
        assertEquals("{\"code\":0,\"data\":\"成功\"}", call(a, "goCall", "\"10086\""));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals(Uri.parse("tel:10086"), i.getData());
    }

    @Test
    public void shareWechatMin() throws Exception {
        MainActivity a = start();
        String data = "{\"share_path\":\"/pages/o?id=1\"}";
        // An empty path fails before the install check, so this gives the path error with no
        // WeChat installed.
        call(a, "shareWechatMin", "{\"share_path\":\"\"}");
        assertEquals(cb("分享失败，小程序页面路径不能为空"), got(a));
        call(a, "shareWechatMin", data);
        assertEquals(cb("没有安装微信客户端"), got(a));
        install(MM);
        call(a, "shareWechatMin", data);
        assertEquals(cb("分享成功"), got(a));
        Intent i = sent(a, MM);
        // The text joins a prefix built from the app name and the path; the title is the app name
        // alone.
        assertEquals("来自" + a.getString(R.string.app_name) + "的分享\n/pages/o?id=1", i.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(a.getString(R.string.app_name), i.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void pushAccountLoginLogout() throws Exception {
        MainActivity a = start();
        SharedPreferences sp = a.getSharedPreferences("xg_push", 0);
        assertEquals("{\"code\":0,\"data\":\"通知成功\"}", call(a, "notifyNativeLogin", "{\"userId\":7}"));
        // The account is the user id with "CPXG" appended; tags include "2CPXG".
        assertEquals("7CPXG", sp.getString("account", null));
        assertTrue(sp.getStringSet("tags", null).contains("2CPXG"));
        // A second login replaces the stored account.
        call(a, "notifyNativeLogin", "{\"userId\":8}");
        assertEquals("8CPXG", sp.getString("account", null));
        assertEquals("{\"code\":0,\"data\":\"通知成功\"}", call(a, "notifyNativeLogout", "null"));
        assertNull(sp.getString("account", null));
        // Logout removes the account and leaves only the "-1CPXG" tag.
        assertEquals(Collections.singleton("-1CPXG"), sp.getStringSet("tags", null));
    }

    @Test
    public void wechatReturnsToWXEntryActivity() {
        Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.valdevio.zzhy.wxapi.WXEntryActivity");
        // The activity must be exported so WeChat can start it, and it finishes at once.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.exported);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, i).setup().get().isFinishing());
    }
}
