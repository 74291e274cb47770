/*
 * Drives DrawerMenuLayout with touch sequences sent through the window and checks where the menu
 * comes to rest. setUp builds a 300px menu from a 220px item and the 80px strip registered as the
 * drawer, so the closed menu's left edge sits at -220. gesture plays down, moves and up at y 100
 * with a chosen time step: slow steps test the halfway rule and 5 ms steps test flings. settle
 * runs the looper and the scroller, then reads the menu's screen x, which is 0 when the menu is
 * open.
 */
package com.lorrovik.alib.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovik.alib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuLayoutTest {
    Activity act;
    DrawerMenuLayout d;
    LinearLayout menu;
    TextView item;
    int clicks;
    /**
     * The running event clock, shared by every gesture in a test; it advances 10 s per gesture and
     * by step per event, so event times keep rising.
     */
    long t;

    // A 220px menu with an 80px drawer strip on its right; only the strip shows while closed.
    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        d = new DrawerMenuLayout(act, Robolectric.buildAttributeSet().addAttribute(R.attr.have_drawer_view, "true")
                .addAttribute(R.attr.drawer_width, "80px").build());
        menu = new LinearLayout(act);
        TextView drawer = new TextView(act);
        item = new TextView(act);
        item.setOnClickListener(v -> clicks++);
        menu.addView(item, new LinearLayout.LayoutParams(220, -1));
        menu.addView(drawer, new LinearLayout.LayoutParams(80, -1));
        d.addView(menu, new ViewGroup.LayoutParams(-2, -1));
        d.setmDrawerView(drawer);
        act.setContentView(d);
        ShadowLooper.idleMainLooper();
    }

    /** Plays a gesture through the window at y 100, step ms apart; returns the menu's left edge on screen once settled. */
    int gesture(long step, float... xs) {
        long down = t += 10000;
        for (int i = 0; i < xs.length; i++) {
            // The first event is down, the last is up and the rest are moves; a gesture with two
            // values is a plain tap.
            int a = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, t += step, a, xs[i], 100, 0);
            act.getWindow().getDecorView().dispatchTouchEvent(e);
        }
        return settle();
    }

    int settle() {
        // Two seconds of looper time let a scroll animation finish; computeScroll then takes the
        // scroller's last step before the position is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        d.computeScroll();
        int[] loc = new int[2];
        menu.getLocationOnScreen(loc);
        return loc[0];
    }

    @Test
    public void dragOrTapTheDrawerOpensAndClosesTheMenu() {
        assertEquals(-220, settle());
        // Dragging the strip from 40 to 200 opens the menu; dragging from 250 back to 50 closes
        // it.
        assertEquals(0, gesture(100, 40, 60, 100, 160, 200, 200));
        assertEquals(-220, gesture(100, 250, 200, 150, 100, 50, 50));
        // A tap on the closed strip opens the menu; a tap at 260, on the open drawer strip between
        // 220 and 300, closes it.
        assertEquals(0, gesture(100, 40, 40));
        assertEquals(-220, gesture(100, 260, 260));
        assertEquals(0, gesture(100, 40, 40));
        // A tap on the item while the menu is open clicks it once, keeps the menu open and leaves
        // no pressed state.
        assertEquals(0, gesture(100, 100, 100));
        assertEquals(1, clicks);
        assertFalse(item.isPressed());
        // A tap at 310, right of the open menu's 300px, closes it.
        assertEquals(-220, gesture(100, 310, 310));
        d.showMenu();
        assertEquals(0, settle());
        d.closeMenu();
        assertEquals(-220, settle());
    }

    @Test
    public void releaseOpensPastHalfOrByFlingDirection() {
        // slow: the menu's right edge (drawer at 80 + travel) must pass (220 + 80) / 2
        assertEquals(-220, gesture(2000, 40, 60, 80, 100, 100));
        // Ending at 100 puts the right edge at 80 + 60 = 140, short of 150, so the menu closes;
        // ending at 120 gives 160, so it opens.
        assertEquals(0, gesture(2000, 40, 60, 80, 100, 120, 120));
        // Starting open at 300, a travel of -120 leaves 180 and the menu stays open; a travel of
        // -160 leaves 140 and it closes.
        assertEquals(0, gesture(2000, 290, 270, 250, 230, 210, 190, 170, 170));
        assertEquals(-220, gesture(2000, 290, 270, 250, 230, 210, 190, 170, 150, 130, 130));
        // the finger travels on between the last move and the release: the menu still ends fully open or closed
        assertEquals(0, gesture(2000, 40, 60, 100, 160, 200, 230));
        assertEquals(-220, gesture(2000, 290, 250, 200, 150, 100, 70));
        // fast: the direction alone
        assertEquals(0, gesture(5, 40, 50, 60, 70, 80, 90, 100, 100));
        assertEquals(-220, gesture(5, 290, 280, 270, 260, 250, 240, 230, 230));
    }
}
