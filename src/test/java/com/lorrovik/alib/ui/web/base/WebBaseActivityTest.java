/*
 * Drives a web page activity under Robolectric and checks its error view, native title bar and
 * JavaScript bridge through the shadow of its web view. Page configures the activity in two hooks
 * that run during setup, so by the time the fields below are built the error view is installed and
 * URL has been loaded. Each test plays the web view client's callbacks by hand and reads back what
 * the shadow recorded: the loaded URL, reload and back counts, and the last evaluated script.
 */
package com.lorrovik.alib.ui.web.base;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrovik.alib.ui.web.tbridge.JSBridgeModule;
import com.lorrovik.alib.ui.web.x5web.WebPageX5Activity;
import com.valdevio.zzhy.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class WebBaseActivityTest {
    static final String URL = "http://app.example/app";

    /**
     * Turns the native title on before the page is prepared, then installs a plain View as the
     * error view and loads URL once preparation is done; err keeps that view so tests can check
     * its parent, visibility and clicks.
     */
    public static class Page extends WebPageX5Activity {
        View err;

        @Override
        protected void beforeWebPagePrepare() {
            setShowNativeTitle(true);
        }

        @Override
        protected void onWebPagePrepared() {
            err = new View(this);
            setErrorView(err);
            loadUrl(URL);
        }
    }

    /**
     * Field initializers run for each test, so every test gets a fresh activity that is already
     * set up, and w, v and c all refer to that activity's web view and its client.
     */
    final Page p = Robolectric.buildActivity(Page.class).setup().get();
    final ShadowWebView w = TestSupport.page(p);
    final WebView v = (WebView) p.getWebView().getView();
    final WebViewClient c = w.getWebViewClient();
    /**
     * Receives the value handed to a bridge callback; the lambdas write to this field because
     * locals they capture must be effectively final.
     */
    Object got;

    @Test
    public void errorViewAndNativeTitle() {
        assertEquals(URL, w.getLastLoadedUrl());
        assertSame(p.tWebParentRl, p.err.getParent());
        assertEquals(GONE, p.err.getVisibility());
        // The error arrives between page start and finish, as a client would see it; the later
        // onPageFinished hides the view again.
        c.onPageStarted(v, URL, null);
        c.onReceivedError(v, -2, "offline", URL);
        assertEquals(VISIBLE, p.err.getVisibility());
        p.err.performClick();
        assertEquals(1, w.getReloadInvocations());
        c.onPageFinished(v, URL);
        assertEquals(GONE, p.err.getVisibility());
        // setErrorViewEasy swaps in another view that the same error shows and that also reloads
        // on click, which raises the count to 2.
        View easy = new View(p);
        p.setErrorViewEasy(easy);
        c.onReceivedError(v, -2, "offline", URL);
        assertEquals(VISIBLE, easy.getVisibility());
        easy.performClick();
        assertEquals(2, w.getReloadInvocations());

        assertEquals(VISIBLE, p.tWebTitle.getVisibility());
        // With history, the first child of the title bar calls goBack; without history it starts a
        // MAIN intent with the HOME category instead.
        View back = ((ViewGroup) p.tWebTitle).getChildAt(0);
        w.setCanGoBack(true);
        back.performClick();
        assertEquals(1, w.getGoBackInvocations());
        assertNull(shadowOf(p).getNextStartedActivity());
        w.setCanGoBack(false);
        back.performClick();
        Intent home = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        p.setShowNativeTitle(false);
        assertEquals(GONE, p.tWebTitle.getVisibility());
    }

    /**
     * Acts as the JavaScript side of a native-to-JS call. It checks that the last script posts
     * method and args to window._handleMessageFromNative, takes the callbackId from it and returns
     * a result under that id through the _dsbridge interface. Names starting with an underscore
     * get true and other methods get 3, e.g. callbackId 5 gives {"id":5,"data":3}.
     */
    private DWebView.Bridge answer(String method, String args) {
        String js = w.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window._handleMessageFromNative("));
        assertTrue(js, js.contains("\"method\":\"" + method + "\""));
        assertTrue(js, js.contains("\"data\":\"" + args + "\""));
        Matcher m = Pattern.compile("\"callbackId\":(\\d+)").matcher(js);
        assertTrue(m.find());
        DWebView.Bridge b = (DWebView.Bridge) w.getJavascriptInterface("_dsbridge");
        b.returnValue("{\"id\":" + m.group(1) + ",\"data\":" + (method.startsWith("_") ? "true" : "3") + "}");
        return b;
    }

    @Test
    public void dsMethodsBridgeAndLoads() {
        // Each call is answered right after it is made, because answer reads only the last
        // evaluated script.
        p.callDSMethod("add", new Object[]{1, 2}, r -> got = r);
        answer("add", "[1,2]");
        assertEquals(3, got);
        p.hasDSMethod("add", r -> got = r);
        // The args travel as a JSON string inside the message, so their quotes arrive escaped.
        answer("_hasJavascriptMethod", "[\\\"add\\\"]");
        assertEquals(true, got);
        p.callDSMethod("ping", r -> got = r);
        answer("ping", "[]");
        assertEquals(3, got);
        p.callDSMethod("tell", new Object[]{"x"});
        answer("tell", "[\\\"x\\\"]");

        // An empty anonymous subclass is enough to check that it is registered under the name
        // JSBridgeModule and that the next finished page fires the ready event.
        JSBridgeModule m = new JSBridgeModule() {
        };
        p.setTJSBridge(m);
        assertSame(m, w.getJavascriptInterface("JSBridgeModule"));
        c.onPageFinished(v, URL);
        assertTrue(w.getLastEvaluatedJavascript().contains("JSBridgeModuleReady"));

        p.loadDataWithBaseURL("http://app.example/", "<p>hi</p>", "text/html", "utf-8", null);
        assertEquals("<p>hi</p>", w.getLastLoadDataWithBaseURL().data);
        assertEquals("http://app.example/", w.getLastLoadDataWithBaseURL().baseUrl);
        p.evaluateJavascript("go()");
        assertEquals("go()", w.getLastEvaluatedJavascript());
    }
}
