/*
 * Builds TextImage views from attribute sets and checks the pixels they draw. The cases are
 * rounded fill and stroke, a single rounded corner, a draw margin, a stroke that takes the text
 * colour, a pressed-state fill, and auto-circle sizing. add parses alternating attribute/value
 * pairs into a 40px-high view in one shared FrameLayout. px renders a view into a bitmap and
 * samples it. The colour constants are opaque red, green and blue.
 */
package com.lorrovik.alib.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrovik.alib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextImageTest {
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    final FrameLayout root = new FrameLayout(act);

    /**
     * attrs alternates an attribute id (Integer) and its string value; an odd count throws
     * ArrayIndexOutOfBoundsException. Every call adds to the same root, so earlier views stay in
     * it.
     */
    TextImage add(int w, Object... attrs) {
        org.robolectric.android.AttributeSetBuilder b = Robolectric.buildAttributeSet();
        for (int i = 0; i < attrs.length; i += 2) b.addAttribute((Integer) attrs[i], (String) attrs[i + 1]);
        TextImage t = new TextImage(act, b.build());
        root.addView(t, new FrameLayout.LayoutParams(w, 40));
        act.setContentView(root);
        ShadowLooper.idleMainLooper();
        return t;
    }

    /** Draws the view as its parent would and reads the colours at x,y pairs. */
    static int[] px(View v, int... xy) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // One colour per x,y pair; a trailing odd coordinate is ignored.
        int[] c = new int[xy.length / 2];
        for (int i = 0; i < c.length; i++) c[i] = b.getPixel(xy[2 * i], xy[2 * i + 1]);
        return c;
    }

    /**
     * R_ carries an underscore because R is the imported resource class.
     */
    static final int R_ = 0xffff0000, G = 0xff00ff00, B = 0xff0000ff;

    @Test
    public void drawsRoundedStrokeAndFillAutoCircleAndPressedColours() {
        TextImage t = add(100, R.attr.fill_color, "#ff0000", R.attr.fill_radius, "10px",
                R.attr.stroke_color, "#0000ff", R.attr.stroke_width, "4px", R.attr.stroke_radius, "10px");
        // corner cut by the radius; 4px stroke at the edges; fill inside it
        assertArrayEquals(new int[]{0, B, B, B, R_, R_}, px(t, 1, 1, 1, 20, 50, 1, 98, 20, 5, 20, 50, 20));
        // Android matches the first state set that fits, so pressed gives green and the empty set
        // gives red otherwise.
        t.setFillColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{G, R_}));
        // Setting a click listener makes the view clickable, so the down below puts it in the
        // pressed state.
        t.setOnClickListener(v -> { });
        t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
        assertArrayEquals(new int[]{G, B}, px(t, 50, 20, 1, 20));
        t.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 20, 0));
        // The pressed state is cleared by a posted runnable after the up, so the looper must run
        // before the fill reads red again.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertArrayEquals(new int[]{R_, B}, px(t, 50, 20, 1, 20));
        // taking the stroke or the fill away after a draw asks for a redraw
        t.setStrokeColor(null);
        assertTrue(t.isDirty());
        // Drawing clears the dirty flag, so the next check shows that setFillColor(null) marks the
        // view dirty on its own.
        px(t, 0, 0);
        t.setFillColor(null);
        assertTrue(t.isDirty());

        // -2 is WRAP_CONTENT. With the auto circle on, the width comes out equal to the 40px
        // height.
        TextImage c = add(-2, R.attr.radius_auto_circle, "true", R.attr.fill_color, "#00ff00");
        c.setText("8");
        ShadowLooper.idleMainLooper();
        px(c, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(40, c.getWidth());
        // The centre is (20,20) and the radius 20. Corners (3,3) and (37,37) lie about 24px away
        // and are clear; (20,3) and (3,20) lie 17px away and are filled.
        assertArrayEquals(new int[]{0, G, G, 0}, px(c, 3, 3, 20, 3, 3, 20, 37, 37));
    }

    @Test
    public void strokeFollowsTextColourCornersAndMarginsApplyOneByOne() {
        TextImage t = add(100, android.R.attr.textColor, "#00ff00", R.attr.stroke_width, "4px");
        // With a stroke width but no stroke colour, the 4px edge at (2,20) takes the green text
        // colour. No fill is set, so the centre stays 0.
        assertArrayEquals(new int[]{G, 0}, px(t, 2, 20, 50, 20));
        t.setTextColor(B);
        // After setTextColor the stroke follows: both the left edge and the top edge at (50,2)
        // read blue.
        assertArrayEquals(new int[]{B, B}, px(t, 2, 20, 50, 2));
        TextImage f = add(100, R.attr.fill_color, "#ff0000", R.attr.fill_radius_right_bottom, "15px", R.attr.draw_margin, "5px");
        // The 5px margin leaves a 5..95 by 5..35 area. (2,20) and (97,20) fall in the margin, and
        // three square corners are filled red. (93,33) is about 18.4px from the bottom-right
        // curve's centre (80,20), beyond the 15px radius, so it reads 0.
        assertArrayEquals(new int[]{0, R_, R_, R_, 0, 0}, px(f, 2, 20, 6, 6, 94, 6, 6, 34, 93, 33, 97, 20));
    }
}
