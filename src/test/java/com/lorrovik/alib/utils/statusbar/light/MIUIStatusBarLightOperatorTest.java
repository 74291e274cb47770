/*
 * Checks that setStatusBarLightMode reports failure for both light and dark mode and changes
 * neither the window's layout flags nor the decor view's system UI visibility. Both values are
 * read before the two calls and compared afterwards.
 */
package com.lorrovik.alib.utils.statusbar.light;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MIUIStatusBarLightOperatorTest {
    @Test
    public void answersFalseAndLeavesWindowAlone() {
        Window w = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        int flags = w.getAttributes().flags, ui = w.getDecorView().getSystemUiVisibility();
        assertFalse(new MIUIStatusBarLightOperator().setStatusBarLightMode(w, true));
        assertFalse(new MIUIStatusBarLightOperator().setStatusBarLightMode(w, false));
        assertEquals(flags, w.getAttributes().flags);
        assertEquals(ui, w.getDecorView().getSystemUiVisibility());
    }
}
