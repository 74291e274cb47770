/*
 * Tests the library's logging, phone and fragment-switching helpers under Robolectric. ActiveImm
 * makes the input method manager report itself active for the keyboard helpers. A records the
 * order in which BaseFragment calls its hooks, and B, P and NoDefault give switchPage distinct
 * classes to key on; NoDefault has no no-argument constructor. The two switching tests make
 * matching checks, once against an activity container and once against a container inside a parent
 * fragment.
 */
package com.lorrovik.alib.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.lorrovik.alib.base.BaseFragment;
import com.lorrovik.alib.utils.permission.PermissionUtilTest;
import com.valdevio.zzhy.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Implements(InputMethodManager.class)
    public static class ActiveImm extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive() {
            return true;
        }
    }

    public static class A extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        protected View bindView(LayoutInflater inflater) {
            // Id 8 lets switchPagesInParentFragment use this view as the container for nested
            // switches.
            calls.add("bind");
            FrameLayout f = new FrameLayout(getActivity());
            f.setId(8);
            return f;
        }

        @Override
        protected void initView() {
            // Records whether the fragment is attached when initView runs; the tests expect true.
            calls.add("view" + (getActivity() != null));
        }

        @Override
        public void initData() {
            calls.add("data");
        }

        @Override
        protected void initControl() {
            calls.add("control");
        }

        @Override
        protected void initListener() {
            calls.add("listener");
        }
    }

    public static class B extends A {
    }

    public static class P extends A {
    }

    /**
     * Has only an int constructor; switchPage returns null for this class and keeps the current
     * page shown.
     */
    public static class NoDefault extends A {
        public NoDefault(int i) {
        }
    }

    @Test
    public void loggerErrorsOnlyToLogAndFile() throws Exception {
        // Of the six calls only the two e calls reach Logcat, in order; verbose, debug, info and
        // warn are dropped.
        Logger.v("T", "v");
        Logger.d("T", "d");
        Logger.i("T", "i");
        Logger.w("T", "w", new Exception());
        Logger.e("T", "e1");
        Logger.e("T", "e2", new Exception());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("e2", logs.get(1).msg);
        File dir = new File(Logger.LOGGER_FILE_PATH);
        assertTrue(Logger.LOGGER_FILE_PATH.endsWith(com.lorrovik.alib.base.C.app.file_path + "/LOG"));
        // The error lines also go to a single file named by a timestamp; the poll waits up to 5000
        // ms because that file need not be written by the time e returns.
        TestSupport.waitFor(() -> {
            String s = read(dir);
            return s.contains("/ERROR/ : T : \ne1\n") && s.contains("/ERROR/ : T : \ne2\n");
        }, 5000);
        assertEquals(1, dir.listFiles().length);
        assertTrue(dir.listFiles()[0].getName().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.txt"));
    }

    /**
     * Reads the first file in the log directory, or returns empty text if the directory is missing
     * or empty, so polling can begin before the file exists.
     */
    private static String read(File dir) throws Exception {
        File[] fs = dir.listFiles();
        return fs == null || fs.length == 0 ? "" : new String(Files.readAllBytes(fs[0].toPath()));
    }

    @Test
    @Config(shadows = {PermissionUtilTest.Pm.class, ActiveImm.class})
    public void phone() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowInputMethodManager imm = shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE));
        PhoneUtil.showOrHideKeyBoard(a);
        assertTrue(imm.isSoftInputVisible());
        PhoneUtil.closeKeyBoard(a, a.getWindow().getDecorView().getWindowToken());
        assertFalse(imm.isSoftInputVisible());
        assertEquals(10, PhoneUtil.getVersionCode(a));
        assertEquals("1.0", PhoneUtil.getVersionName(a));
        // Pm routes permission checks to the app's grants, so getDeviceId returns empty text until
        // READ_PHONE_STATE is granted and the set id afterwards.
        shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("8612");
        assertEquals("", PhoneUtil.getDeviceId(a));
        // goCall only opens the dialer with the number, while call starts nothing until CALL_PHONE
        // is granted and then sends ACTION_CALL.
        PhoneUtil.goCall(a, "110");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());
        PhoneUtil.call(a, "120");
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_PHONE_STATE);
        assertEquals("8612", PhoneUtil.getDeviceId(a));
        PhoneUtil.call(a, "120");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:120", call.getDataString());
    }

    @Test
    public void switchPagesInActivity() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(act);
        box.setId(7);
        act.setContentView(box);
        // The first switch builds the fragment, runs its hooks once in the order bind, view, data,
        // control, listener, and places its view in the container with id 7.
        A a = SwitchFragmentUtil.switchPage(act, 7, A.class);
        assertEquals(Arrays.asList("bind", "viewtrue", "data", "control", "listener"), a.calls);
        assertSame(box, a.getView().getParent());
        // Switching to another class hides the fragment that was shown rather than removing it.
        B b = SwitchFragmentUtil.switchPage(act, 7, B.class);
        assertTrue(a.isHidden());
        assertTrue(b.isVisible());
        // Switching back returns the same instance both times without rerunning the hooks, as the
        // count of 5 confirms.
        assertSame(a, SwitchFragmentUtil.switchPage(act, 7, A.class));
        assertSame(a, SwitchFragmentUtil.switchPage(act, 7, A.class));
        assertTrue(a.isVisible());
        assertTrue(b.isHidden());
        assertEquals(5, a.calls.size());
        assertSame(b, SwitchFragmentUtil.findFragmentByTag(act, B.class));
        // A class that can't be built yields null and leaves a visible.
        assertNull(SwitchFragmentUtil.switchPage(act, 7, NoDefault.class));
        assertTrue(a.isVisible());
    }

    @Test
    public void switchPagesInParentFragment() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(act);
        box.setId(7);
        act.setContentView(box);
        P p = SwitchFragmentUtil.switchPage(act, 7, P.class);
        // With a fragment as host, the child goes into the parent's view (id 8) and belongs to the
        // parent, so the activity-level lookup finds no B.
        A a = SwitchFragmentUtil.switchPage(p, 8, A.class);
        assertSame(p.getView(), a.getView().getParent());
        B b = SwitchFragmentUtil.switchPage(p, 8, B.class);
        assertSame(a, SwitchFragmentUtil.switchPage(p, 8, A.class));
        assertTrue(a.isVisible());
        assertTrue(b.isHidden());
        assertSame(b, SwitchFragmentUtil.findFragmentByTag(p, B.class));
        assertNull(SwitchFragmentUtil.findFragmentByTag(act, B.class));
    }
}
