/*
 * Tests MainActivity's start-up and page handling: launch image timing, bridge answers around page
 * loads, the agreement dialog, and the refused-permission toast. It also covers the back key, the
 * debug settings dialog for switching and remembering the page address, cache and cookie cleaning,
 * status bar height, and loadPage, clearHistory and reload. The static helpers start the app from
 * its launcher intent, idle the main looper, and click views in dialog fragments found by tag.
 * They also report page-finished to the web view client; BridgeTest reuses them.
 */
package com.valdevio.zzhy.ui;

import static com.valdevio.zzhy.TestSupport.call;
import static com.valdevio.zzhy.TestSupport.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ApplicationPackageManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrovik.alib.base.C;
import com.lorrovik.alib.utils.SharePreUtil;
import com.lorrovik.alib.utils.permission.PermissionUtil;
import com.valdevio.zzhy.R;
import com.valdevio.zzhy.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The default page: loaded at start and again after cleaning.
     */
    static final String H5 = C.network.h5_url;

    /**
     * idle(0) runs work posted during start-up before the test inspects anything.
     */
    static MainActivity start() throws Exception {
        MainActivity a = TestSupport.<MainActivity>launch().get();
        idle(0);
        return a;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * The 300ms idle lets dialogs show or dismiss. It returns v so calls can chain.
     */
    static View click(View v, int id) {
        v.findViewById(id).performClick();
        idle(300);
        return v;
    }

    /**
     * Returns null when no fragment has the tag, so assertNull checks a dialog has closed.
     */
    static View dialog(MainActivity a, String tag) {
        Fragment f = a.getFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /**
     * Calls onPageFinished directly, since the shadow web view never finishes a load.
     */
    static void finished(MainActivity a, String url) {
        page(a).getWebViewClient().onPageFinished((android.webkit.WebView) a.getWebView().getView(), url);
    }

    @Test
    public void startShowsLaunchImageThenPageWithBridge() throws Exception {
        MainActivity a = start();
        View launch = a.findViewById(R.id.launcher_rl);
        assertEquals(H5, page(a).getLastLoadedUrl());
        assertTrue(call(a, "getStatusBarHeight", "null").startsWith("{\"code\":0"));
        // The launch image is still up at 2400ms and gone by 3400ms.
        idle(2400);
        assertEquals(View.VISIBLE, launch.getVisibility());
        idle(1000);
        assertEquals(View.GONE, launch.getVisibility());
        // With the bridge removed, reload answers code -1. Once the page reports H5 finished,
        // reload works again.
        a.removeDSBridge(null);
        assertTrue(call(a, "reload", "null").startsWith("{\"code\":-1"));
        finished(a, H5);
        assertEquals("{\"code\":0,\"data\":\"成功\"}", call(a, "reload", "null"));
    }

    @Test
    public void agreementUntilAgreedAndRefuseLeaves() throws Exception {
        MainActivity a = start();
        // Refusing the agreement finishes the activity.
        click(dialog(a, "AgreementDialog"), R.id.no_bt);
        assertTrue(a.isFinishing());
        a = start();
        // Tapping the text and pressing back both leave the dialog open; only yes closes it.
        click(dialog(a, "AgreementDialog"), R.id.content_tv).performClick();
        ((DialogFragment) a.getFragmentManager().findFragmentByTag("AgreementDialog")).getDialog().onBackPressed();
        idle(300);
        click(dialog(a, "AgreementDialog"), R.id.yes_bt);
        assertNull(dialog(a, "AgreementDialog"));
        assertFalse(a.isFinishing());
        // Agreement is remembered, so the next start shows no dialog.
        assertNull(dialog(start(), "AgreementDialog"));
    }

    /** The package manager tells the runtime grant state, as on a device. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class RuntimePm extends ShadowApplicationPackageManager {
        @Implementation
        protected int checkPermission(String permission, String pkg) {
            // Answers from the app's own runtime grants, so a refused permission shows up as not
            // granted.
            return RuntimeEnvironment.getApplication().checkSelfPermission(permission);
        }
    }

    @Test
    @Config(shadows = RuntimePm.class)
    public void refusedPermissionShowsToast() throws Exception {
        // Resets PermissionUtil's static operator field to null before the starts below.
        Field f = PermissionUtil.class.getDeclaredField("operator");
        f.setAccessible(true);
        f.set(null, null);
        // refused 1 sets grants[0] to -1 (denied); refused 0 grants all. The count stays 1, so
        // only the refusal showed the toast.
        for (int refused = 1; refused >= 0; refused--) {
            MainActivity a = start();
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            List<String> asked = Arrays.asList(r.requestedPermissions);
            assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
            // INTERNET is not asked for at runtime.
            assertFalse(asked.contains(Manifest.permission.INTERNET));
            int[] grants = new int[asked.size()];
            grants[0] = -refused;
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, grants);
            idle(0);
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("有未允许的权限", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backKeyHomeOnRootPagesElseHistory() throws Exception {
        MainActivity a = start();
        page(a).pushEntryToHistory(H5);
        page(a).pushEntryToHistory(H5 + "#/goods");
        finished(a, H5 + "#/goods");
        // Finished on "#/goods", back sends a home intent. On "#/goods/detail" it goes back in
        // history once.
        assertBack(a, true);
        finished(a, H5 + "#/goods/detail");
        assertBack(a, false);
        assertEquals(1, page(a).getGoBackInvocations());
        a.getWebView().clearHistory();
        // After clearHistory, back goes home again and goBack is not called a second time.
        assertBack(a, true);
        assertEquals(1, page(a).getGoBackInvocations());
    }

    static void assertBack(MainActivity a, boolean home) {
        // Clears earlier intents so only this back press is seen. In every case the activity stays
        // open.
        shadowOf(a).clearNextStartedActivities();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(home, i != null && i.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());
    }

    static View settings(MainActivity a) {
        View ti = a.findViewById(R.id.setting_ti);
        // The icon is hidden unless debug is on, so it is forced visible to click.
        ti.setVisibility(View.VISIBLE);
        ti.performClick();
        idle(300);
        return dialog(a, "SettingDialog");
    }

    static EditText address(View d) {
        return d.findViewById(R.id.url_et);
    }

    @Test
    public void settingsSwitchShowsAddressRememberedFirst() throws Exception {
        assertEquals(View.GONE, start().findViewById(R.id.setting_ti).getVisibility());
        // debug is a static flag; the finally restores it for other tests.
        C.app.debug = true;
        try {
            assertEquals(View.VISIBLE, start().findViewById(R.id.setting_ti).getVisibility());
        } finally {
            C.app.debug = false;
        }
        MainActivity a = start();
        View d = settings(a);
        assertEquals(H5, address(d).getText().toString());
        click(d, R.id.cancel_tv);
        assertNull(dialog(a, "SettingDialog"));
        assertEquals(H5, page(a).getLastLoadedUrl());
        // A remembered "zzIndexUrl" fills the address field in place of H5.
        SharePreUtil.getInstance().putString("zzIndexUrl", "http://dev.example/k");
        assertEquals("http://dev.example/k", address(settings(a)).getText().toString());
    }

    @Test
    public void settingsConfirmAsksToRemember() throws Exception {
        MainActivity a = start();
        View d = settings(a);
        address(d).setText("");
        // An empty address shows a toast and asks nothing.
        click(d, R.id.confirm_tv);
        assertEquals("请输入页面地址", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(a, "PromptYNDialog"));
        address(d).setText("http://dev.example/a");
        click(d, R.id.confirm_tv);
        View p = dialog(a, "PromptYNDialog");
        assertEquals("是否记住此地址？", ((TextView) p.findViewById(R.id.prompt_tv)).getText().toString());
        // Yes remembers the address, closes the settings and loads it.
        click(p, R.id.yes_bt);
        assertNull(dialog(a, "SettingDialog"));
        assertEquals("http://dev.example/a", page(a).getLastLoadedUrl());
        d = settings(a);
        assertEquals("http://dev.example/a", address(d).getText().toString());
        address(d).setText("http://dev.example/b");
        click(d, R.id.confirm_tv);
        p = dialog(a, "PromptYNDialog");
        CheckBox cb = p.findViewById(R.id.no_more_cb);
        assertEquals("不再提示", cb.getText().toString());
        int card = ((ColorDrawable) ((View) cb.getParent()).getBackground()).getColor();
        // The checkbox text must contrast with its card above 4.5:1, the WCAG AA level for normal
        // text.
        assertTrue(ColorUtils.calculateContrast(cb.getCurrentTextColor(), card) > 4.5);
        // Ticking "no more" then choosing no loads b without saving it. The next confirm asks
        // nothing and loads c; the saved address stays a.
        click(p, R.id.no_more_cb);
        click(p, R.id.no_bt);
        assertEquals("http://dev.example/b", page(a).getLastLoadedUrl());
        d = settings(a);
        address(d).setText("http://dev.example/c");
        click(d, R.id.confirm_tv);
        assertNull(dialog(a, "PromptYNDialog"));
        assertNull(dialog(a, "SettingDialog"));
        assertEquals("http://dev.example/c", page(a).getLastLoadedUrl());
        assertEquals("http://dev.example/a", SharePreUtil.getInstance().getString("zzIndexUrl", null));
    }

    @Test
    public void settingsCleanClearsAndReloads() throws Exception {
        MainActivity a = start();
        a.loadUrl("http://app.example/app#/mine");
        CookieManager.getInstance().setCookie(H5, "sid=1");
        // Cleaning clears the cache and cookies and reloads H5, even after navigating elsewhere.
        click(settings(a), R.id.clean_tv);
        assertTrue(page(a).wasClearCacheCalled());
        assertNull(CookieManager.getInstance().getCookie(H5));
        assertEquals(H5, page(a).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void statusBarHeightInDp() throws Exception {
        MainActivity a = start();
        // The height is answered in dp; at xhdpi (density 2) that is half the pixel height, 24.0.
        assertEquals("{\"code\":0,\"data\":24.0}", call(a, "getStatusBarHeight", "null"));
    }

    @Test
    public void loadPageClearsCookiesAndHistoryOnceLoaded() throws Exception {
        MainActivity a = start();
        CookieManager.getInstance().setCookie(H5, "sid=1");
        String url = "http://app.example/app#/other";
        // loadPage clears the cache and cookies before loading.
        assertEquals("{\"code\":0,\"data\":\"成功\"}", call(a, "loadPage", "\"" + url + "\""));
        assertEquals(url, page(a).getLastLoadedUrl());
        assertTrue(page(a).wasClearCacheCalled());
        assertNull(CookieManager.getInstance().getCookie(H5));
        page(a).pushEntryToHistory(H5);
        page(a).pushEntryToHistory(url);
        finished(a, url);
        // Once the loaded page finishes, its earlier history is gone; pages opened after it can go
        // back.
        assertFalse(a.getWebView().canGoBack());
        page(a).pushEntryToHistory(url);
        page(a).pushEntryToHistory(url + "/2");
        finished(a, url + "/2");
        assertTrue(a.getWebView().canGoBack());
    }

    @Test
    public void clearHistoryAndReload() throws Exception {
        MainActivity a = start();
        page(a).pushEntryToHistory(H5);
        page(a).pushEntryToHistory(H5 + "#/x");
        assertEquals("{\"code\":0,\"data\":\"成功\"}", call(a, "clearHistory", "null"));
        idle(0);
        assertFalse(a.getWebView().canGoBack());
        // the page's calls come on the bridge's own thread; the web view reloads on the main one
        Thread bridge = new Thread(() -> call(a, "reload", "null"));
        bridge.start();
        bridge.join();
        // No reload has happened until the main looper runs.
        assertEquals(0, page(a).getReloadInvocations());
        idle(0);
        assertEquals(1, page(a).getReloadInvocations());
    }
}
