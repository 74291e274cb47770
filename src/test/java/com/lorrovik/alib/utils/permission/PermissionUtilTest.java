/*
 * Covers the permission helper's request flow: a request is built from an activity or a fragment,
 * asks for the manifest's dangerous permissions, and its result becomes a callback listing the
 * refused names. PermissionUtil keeps the pending operator in a static field, which reset clears
 * before each test so a request left open in one test can't block the next. Pm makes
 * checkPermission follow the app's runtime grants, so grantPermissions in a test changes what the
 * helper sees; got collects each callback's array.
 */
package com.lorrovik.alib.utils.permission;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PermissionUtilTest.Pm.class)
public class PermissionUtilTest {
    /** As on a device: the package manager answers the runtime grants (Robolectric grants all asked ones). */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class Pm extends ShadowApplicationPackageManager {
        @Implementation
        protected int checkPermission(String p, String pkg) {
            return RuntimeEnvironment.getApplication().checkSelfPermission(p);
        }
    }

    /**
     * The permissions the tests expect xml() to request, compared as sets because request order
     * isn't checked.
     */
    static final Set<String> DANGEROUS = new HashSet<>(Arrays.asList(CAMERA, READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, CALL_PHONE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION));
    final List<String[]> got = new ArrayList<>();
    /**
     * Adds each callback's array to got in call order.
     */
    final PermissionCallback cb = got::add;

    /**
     * Forwards the fragment's result to handleResult so the callback can fire.
     */
    public static class V4 extends android.support.v4.app.Fragment {
        @Override
        public void onRequestPermissionsResult(int c, String[] p, int[] r) {
            PermissionUtil.handleResult(c, p, r);
        }
    }

    @Before
    public void reset() throws Exception {
        // The static field outlives a single test; setting it to null drops any pending request.
        java.lang.reflect.Field f = PermissionUtil.class.getDeclaredField("operator");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void activityRequestGivesRefused() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing is granted yet, so the permissions are requested with code 38689 and no callback
        // fires until a result arrives.
        PermissionUtil.with(a).callback(cb).xml().request();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(38689, req.requestCode);
        assertEquals(DANGEROUS, new HashSet<>(Arrays.asList(req.requestedPermissions)));
        assertTrue(got.isEmpty());
        // The callback receives the names whose result isn't 0 (granted): CAMERA is granted, which
        // leaves CALL_PHONE and USE_SIP.
        PermissionUtil.handleResult(38689, new String[]{CAMERA, CALL_PHONE, USE_SIP}, new int[]{0, -1, -1});
        assertArrayEquals(new String[]{CALL_PHONE, USE_SIP}, got.get(0));
    }

    @Test
    public void pendingRequestIsKeptAndOtherAnswersIgnored() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Activity b = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionOperator op = PermissionUtil.with(a).callback(cb).xml();
        op.request();
        // While a request is pending, with returns that same operator even for another activity,
        // and a second request asks for nothing more.
        assertSame(op, PermissionUtil.with(b));
        op.request();
        assertNull(shadowOf(b).getLastRequestedPermission());
        // Results with another code, or with no names, are ignored and leave the request pending;
        // the matching all-granted result ends it with an empty array and frees the helper, so
        // with gives a new operator.
        PermissionUtil.handleResult(1, new String[]{CAMERA}, new int[]{-1});
        PermissionUtil.handleResult(38689, new String[0], new int[0]);
        assertTrue(got.isEmpty());
        PermissionUtil.handleResult(38689, new String[]{CAMERA}, new int[]{0});
        assertEquals(0, got.get(0).length);
        assertNotSame(op, PermissionUtil.with(b));
    }

    @Test
    public void allGrantedCallsBackAtOnce() {
        // When every permission is already granted nothing is requested and the callback fires at
        // once with an empty array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DANGEROUS.toArray(new String[0]));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.with(a).callback(cb).xml().request();
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertTrue(PermissionUtil.arrayIsEmpty(got.get(0)));
        // a manifest that asks for no permission: nothing to ask, called back at once
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).requestedPermissions = null;
        PermissionUtil.with(a).callback(cb).xml().request();
        assertTrue(PermissionUtil.arrayIsEmpty(got.get(1)));
    }

    @Test
    public void fragmentRequests() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        V4 f = new V4();
        a.getSupportFragmentManager().beginTransaction().add(f, "v4").commitNow();
        PermissionUtil.with(f).callback(cb).xml().request();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(DANGEROUS, new HashSet<>(Arrays.asList(req.requestedPermissions)));
        // The request code identifies the fragment, so handing the result to the activity reaches
        // V4.
        a.onRequestPermissionsResult(req.requestCode, new String[]{CAMERA}, new int[]{-1});
        assertArrayEquals(new String[]{CAMERA}, got.get(0));

        // A platform fragment's request shows up as the system's permission request intent,
        // carrying the same names.
        android.app.Fragment g = new android.app.Fragment();
        a.getFragmentManager().beginTransaction().add(g, "app").commitNow();
        PermissionUtil.with(g).callback(cb).xml().request();
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertEquals(DANGEROUS, new HashSet<>(Arrays.asList(
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))));
    }

    @Test
    public void haveChecks() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        android.content.Context c = RuntimeEnvironment.getApplication();
        // Only CAMERA is granted; notHavePermissions is true when any one is missing, and an empty
        // array counts as all held.
        assertTrue(PermissionUtil.isHavePermission(c, CAMERA));
        assertTrue(PermissionUtil.notHavePermission(c, CALL_PHONE));
        assertTrue(PermissionUtil.isHavePermissions(c, Collections.singletonList(CAMERA)));
        assertTrue(PermissionUtil.notHavePermissions(c, new String[]{CAMERA, CALL_PHONE}));
        assertTrue(PermissionUtil.notHavePermissions(c, Arrays.asList(CALL_PHONE, CAMERA)));
        assertTrue(PermissionUtil.isHavePermissions(c, new String[0]));
        // Keeps both CAMERA entries in order and drops INTERNET and the lowercase name.
        assertArrayEquals(new String[]{CAMERA, CAMERA}, PermissionUtil.filterNormalPermissions(
                new String[]{CAMERA, INTERNET, CAMERA, "camera"}));
    }
}
