/*
 * Checks that a grid placed inside a ScrollView lays out every row, and that taps route to the
 * right listener. A tap on a cell with no item goes to the invalid-position listener, and a tap on
 * an item goes to the item listener. Three columns over seven 50px items make three rows, hence
 * 150px and seven children.
 */
package com.lorrovik.alib.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridViewInScrollViewTest {
    @Test
    public void showsAllRowsInAScrollViewAndTapsOnEmptySpaceReachTheListener() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GridViewInScrollView g = new GridViewInScrollView(act);
        g.setNumColumns(3);
        g.setAdapter(new ArrayAdapter<String>(act, 0, Arrays.asList("a", "b", "c", "d", "e", "f", "g")) {
            @Override
            public View getView(int p, View c, ViewGroup parent) {
                TextView t = new TextView(act);
                // -1 is MATCH_PARENT, so each cell fills its column's width and is 50px tall,
                // which fixes where the rows fall: 0–50, 50–100 and 100–150.
                t.setLayoutParams(new AbsListView.LayoutParams(-1, 50));
                return t;
            }
        });
        List<String> got = new ArrayList<>();
        g.setOnClickInvalidPositionListener(a -> got.add("empty " + a));
        g.setOnItemClickListener((p, v, pos, id) -> got.add("item " + pos));
        ScrollView sv = new ScrollView(act);
        LinearLayout ll = new LinearLayout(act);
        ll.addView(g);
        sv.addView(ll);
        act.setContentView(sv);
        ShadowLooper.idleMainLooper();
        // Seven items in three columns round up to three rows, and 3 × 50 = 150.
        assertEquals(150, g.getHeight());
        assertEquals(7, g.getChildCount());
        // row 3 has one item: its second and third cells are empty; a slide there is no tap
        tap(g, 290, 120, 290, 120);
        // x 50 in the third row hits the first cell, which holds item 6, the only item in that
        // row.
        tap(g, 50, 120, 50, 120);
        tap(g, 250, 110, 250, 140);
        // The item listener is not in the list until the main looper runs, so this waits a second
        // before comparing.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The invalid-position listener is handed the event's action, so the one empty-space entry
        // carries ACTION_UP. The slide at x 250 from y 110 to 140 adds nothing.
        assertEquals(Arrays.asList("empty " + MotionEvent.ACTION_UP, "item 6"), got);
    }

    /**
     * Sends a down at (x, y) and an up at (x2, y2) 10ms later. Equal points make a tap; different
     * points make a slide.
     */
    static void tap(View v, float x, float y, float x2, float y2) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
