/*
 * Places a dialog next to an arrow inside DialogArrowLayout and checks both the dialog's bounds
 * and that the arrow is painted red where expected. setUp builds the layout from attributes for
 * arrow size, arrow color and margin, and adds a 100x50 clickable dialog; show lays out, draws
 * into a window-sized bitmap and reads one pixel. The arrow's target is a point or an anchor view,
 * optionally with a listener for taps outside the dialog.
 */
package com.lorrovik.alib.views;

import static com.lorrovik.alib.views.DialogArrowLayout.ArrowDirection.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrovik.alib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogArrowLayoutTest {
    Activity act;
    DialogArrowLayout d;
    View dialog;
    FrameLayout root;

    // 320x470 window; arrow 20 wide, 10 high; dialog 100x50, kept 12px from the edges, arrow 15px more.
    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        d = new DialogArrowLayout(act, Robolectric.buildAttributeSet().addAttribute(R.attr.arrow_color, "#ff0000")
                .addAttribute(R.attr.arrow_width, "20px").addAttribute(R.attr.arrow_height, "10px").addAttribute(R.attr.dialog_margin, "12px").build());
        dialog = new View(act);
        // Clickable, so the dialog consumes a tap on itself; the first test expects such a tap not
        // to count as outside.
        dialog.setClickable(true);
        d.addView(dialog, new DialogArrowLayout.LayoutParams(100, 50));
        root = new FrameLayout(act);
        root.addView(d);
        act.setContentView(root);
    }

    /** Lays out and returns the dialog's bounds; checks the arrow is drawn at (ax, ay). */
    Rect show(int ax, int ay) {
        d.requestLayout();
        // Idling runs the layout pass that requestLayout scheduled.
        ShadowLooper.idleMainLooper();
        Bitmap b = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        assertEquals(0xffff0000, b.getPixel(ax, ay));
        return new Rect(dialog.getLeft(), dialog.getTop(), dialog.getRight(), dialog.getBottom());
    }

    static void tap(View v, float x, float y) {
        // Sends down then up at the same point, then idles so any posted click can run.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dialogHangsBesideAnArrowAtAPointOrAViewAndOutsideTapsReachTheListener() {
        int[] outs = {0};
        // Top arrow at (150,200): the arrow spans y 200 to 210 below the point and the dialog is
        // centred on x 150, giving 100 to 200 across and a top at 210; the pixel at (150,205) lies
        // inside the arrow.
        d.setArrowParams(topArrow, 150, 200, () -> outs[0]++);
        assertEquals(new Rect(100, 210, 200, 260), show(150, 205));
        // (50,50) misses the dialog and counts as outside; (150,230) is inside the dialog and
        // doesn't.
        tap(d, 50, 50);
        tap(d, 150, 230);
        assertEquals(1, outs[0]);
        View anchor = new View(act);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(40, 30);
        lp.leftMargin = 200;
        lp.topMargin = 100;
        root.addView(anchor, 0, lp);
        // The anchor covers x 200 to 240 and y 100 to 130; a right arrow ends at its left edge, so
        // the dialog's right edge is 200 - 10 = 190 and centring on y 115 gives 90 to 140.
        d.setArrowParams(rightArrow, anchor);
        assertEquals(new Rect(90, 90, 190, 140), show(195, 115));
        // A bottom arrow sits above the anchor's top at 100, so the dialog's bottom is 90 and
        // centring on x 220 gives 170 to 270.
        d.setArrowParams(bottomArrow, anchor);
        assertEquals(new Rect(170, 40, 270, 90), show(220, 95));
        // The anchor form was given no listener, so this outside tap leaves the count at 1.
        tap(d, 10, 10);
        assertEquals(1, outs[0]);
    }

    @Test
    public void arrowAndDialogAreKeptInsideTheMargins() {
        // Each point lies at a window edge, so the dialog is clamped 12px inside, e.g. bottom 470
        // - 12 = 458, and the arrow's 20px span starts at 12 + 15 = 27, which puts its middle at
        // 37.
        d.setArrowParams(topArrow, 0, 470);
        assertEquals(new Rect(12, 408, 112, 458), show(37, 405));
        d.setArrowParams(rightArrow, 5, 5);
        assertEquals(new Rect(12, 12, 112, 62), show(117, 37));
        d.setArrowParams(bottomArrow, 320, 0);
        assertEquals(new Rect(208, 12, 308, 62), show(283, 67));
        d.setArrowParams(leftArrow, 320, 470);
        assertEquals(new Rect(208, 408, 308, 458), show(203, 433));
        // With x at 320 the dialog is clamped as in the bottom case, and with y at 0 the dialog
        // starts at 25, below an arrow drawn around y 20.
        d.setArrowParams(topArrow, 320, 0);
        assertEquals(new Rect(208, 25, 308, 75), show(283, 20));
    }
}
