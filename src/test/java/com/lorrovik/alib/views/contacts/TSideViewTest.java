/*
 * Tests the letter-indexed contact list. TSideView holds a RecyclerView with a TSideBar strip;
 * TSideAdapter groups models by initial into header and child rows. A touch on the bar picks a
 * letter index, and the list brings that group's header to the top. The tests also check
 * swipe-menu clicks (group and child index), the empty view, and the flat-position mapping. A is a
 * minimal adapter: 40px TextView rows showing the initial for a header and "group:child" for a
 * child.
 */
package com.lorrovik.alib.views.contacts;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrovik.alib.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TSideViewTest {
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Headers show their group's initial; children show their group and child indexes, so row text
     * identifies the position.
     */
    static class A extends TSideAdapter<TSideModel, TSideAdapter.GroupViewHolder, TSideAdapter.ChildViewHolder> {
        A(Activity a) { super(a); }
        public GroupViewHolder onCreateGroupHolder(ViewGroup p) { return new GroupViewHolder(row(p)); }
        public ChildViewHolder onCreateChildHolder(ViewGroup p) { return new ChildViewHolder(row(p)); }
        View row(ViewGroup p) { TextView t = new TextView(p.getContext()); t.setLayoutParams(new RecyclerView.LayoutParams(-1, 40)); return t; }
        public void onBindGroupHolder(GroupViewHolder h, int g) { ((TextView) h.itemView).setText(getGroup(g).getInitial()); }
        public void onBindChildHolder(ChildViewHolder h, int g, int c) { ((TextView) h.itemView).setText(g + ":" + c); }
    }

    /**
     * spec holds pairs of initial and count; each model is a lambda returning that initial.
     */
    static List<TSideModel> models(Object... spec) {
        List<TSideModel> l = new ArrayList<>();
        for (int k = 0; k < spec.length; k += 2) {
            String s = (String) spec[k];
            for (int n = 0; n < (Integer) spec[k + 1]; n++) l.add(() -> s);
        }
        return l;
    }

    /**
     * The first x is a DOWN, the last an UP and any between are MOVEs, 50ms apart at the same y.
     * Two equal xs make a tap. The one-second idle lets scrolling and callbacks settle.
     */
    static void touch(View v, float y, float... xs) {
        for (int i = 0; i < xs.length; i++) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(0, 50 * i, a, xs[i], y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Rows are wrapped by the swipe library, so the row A created is the first child of the swipe
     * content view.
     */
    static String text(View row) {
        return ((TextView) ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_content)).getChildAt(0)).getText().toString();
    }

    /**
     * Asserts the first attached row sits exactly at the top, so a partly scrolled row would fail.
     */
    static String topRow(RecyclerView rv) {
        assertEquals(0, rv.getChildAt(0).getTop());
        return text(rv.getChildAt(0));
    }

    @Test
    public void lettersBringGroupsToTopMenusReportGroupAndPositionEmptyViewShows() {
        TSideView v = new TSideView(act, Robolectric.buildAttributeSet().addAttribute(R.attr.side_bar_width_p, "40px").build());
        FrameLayout root = new FrameLayout(act);
        TextView empty = new TextView(act);
        root.addView(empty);
        // empty is added first; the 300×540 list sits over it, and the side bar is the rightmost
        // 40px.
        root.addView(v, new FrameLayout.LayoutParams(300, 540));
        act.setContentView(root);
        A a = new A(act);
        v.setEmptyView(empty);
        v.setSwipeMenuCreator((l, r, type) -> r.addMenuItem(new SwipeMenuItem(act).setText("del").setWidth(50).setHeight(-1)));
        // -9 marks that the menu listener has not run yet.
        int[] got = {-9, -9};
        v.setSwipeMenuItemClickListener((b, g, p) -> { got[0] = g; got[1] = p; });
        v.setAdapter(a);
        // An adapter with no rows hides the list and shows the empty view.
        assertEquals(View.GONE, v.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Four groups plus 48 models give 52 rows.
        a.refresh(models("A", 3, "C", 20, "M", 5, "#", 20));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        RecyclerView rv = (RecyclerView) v.getChildAt(0);
        // 27 rows of 13px centred in 540px: row i's middle is at 101 + 13 * i; the bar is 40px wide
        touch(v, 101 + 13 * 2, 265, 265);
        assertEquals("C", topRow(rv));
        // Groups are indexed from zero in sorted order (A=0, C=1), so C's first child reads "1:0".
        assertEquals("1:0", text(rv.getChildAt(1)));
        touch(v, 101 + 13 * 12, 265, 265);
        assertEquals("M", topRow(rv));
        touch(v, 101 + 13, 265, 265); // B: no group, no scroll
        assertEquals("M", topRow(rv));
        touch(v, 101, 265, 265);
        assertEquals("A", topRow(rv));
        // Brings C back to the top, so the third attached row is "1:1", the one swiped next.
        touch(v, 101 + 13 * 2, 265, 265);
        // swipe row "1:1" open and click its menu item
        touch(v, rv.getChildAt(2).getTop() + 20, 200, 170, 140, 110, 110);
        // Steps the row's pending scroll once before its menu item is clicked.
        rv.getChildAt(2).computeScroll();
        ((ViewGroup) rv.getChildAt(2).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        // The listener gets the group 1 and the child index 1 within it, not the flat adapter
        // position.
        assertArrayEquals(new int[]{1, 1}, got);
        // A null list empties the adapter, so the empty view comes back.
        a.refresh(null);
        assertEquals(View.GONE, v.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // rows inserted into an empty adapter, and an adapter that comes with rows, show the list
        a.getList().addAll(a.sortModel(models("C", 2)));
        a.notifyItemRangeInserted(0, 3);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        // A fresh empty adapter hides the list; setting a back with its rows shows it again.
        v.setAdapter(new A(act));
        assertEquals(View.GONE, v.getVisibility());
        v.setAdapter(a);
        assertEquals(View.VISIBLE, v.getVisibility());
    }

    @Test
    public void adapterGroupsByBarLettersAndMapsFlatPositions() {
        A a = new A(act);
        a.tSideBar = new TSideBar(act);
        // Eight models go in, but the groups below hold 2 + 3 + 1 = 6, so two models land in no
        // group.
        a.refresh(models("#", 1, "C", 3, "a", 1, "A", 2, "?", 1));
        List<String> groups = new ArrayList<>();
        for (TSideParent<TSideModel> p : a.getList()) groups.add(p.getInitial() + p.getModels().size());
        assertEquals(Arrays.asList("A2", "C3", "#1"), groups);
        // 9 = three headers + six children.
        assertEquals(9, a.getItemCount());
        // Each pair is {group, child}, with -1 marking a header. Row 9 lies past the end and maps
        // to {0, -1}.
        int[][] want = {{0, -1}, {0, 0}, {0, 1}, {1, -1}, {1, 0}, {1, 1}, {1, 2}, {2, -1}, {2, 0}, {0, -1}};
        for (int i = 0; i < want.length; i++) {
            assertArrayEquals("row " + i, want[i], a.transformPosition(i));
            // View types are checked only for rows within the item count.
            if (i < 9) assertEquals(want[i][1] < 0 ? TSideAdapter.GROUP_TYPE : TSideAdapter.CHILD_TYPE, a.getItemViewType(i));
        }
    }

    @Test
    public void barPicksTheRowUnderTheFingerOnlyInsideItsStripAndRange() {
        TSideBar bar = new TSideBar(act, Robolectric.buildAttributeSet().addAttribute(R.attr.item_max_height, "20px")
                .addAttribute(R.attr.padding_vertical, "15px").addAttribute(R.attr.side_bar_width, "30px").build());
        // The bar is 100×300. Touches at x 75–90 count, while x 60 falls left of its 30px strip.
        act.setContentView(bar, new ViewGroup.LayoutParams(100, 300));
        ShadowLooper.idleMainLooper();
        List<Integer> got = new ArrayList<>();
        bar.addOnTouchLetterChangeListener(got::add);
        // (300 - 2 * 15) / 27 = 10px rows from y 15
        touch(bar, 20, 80, 80);
        // Down, move and up on the same row report index 13 once.
        touch(bar, 150, 90, 90, 90);
        touch(bar, 284, 75, 75);
        // The last three touches give nothing: x 60 is outside the strip, and y -30 and y 298 are
        // outside 15..285.
        touch(bar, 20, 60, 60);
        touch(bar, -30, 80, 80);
        touch(bar, 298, 80, 80);
        assertEquals(Arrays.asList(0, 13, 26), got);
        got.clear();
        // One down, then moves with no up. y 20 and 24 both map to 0, 36 and 44 both map to 2, and
        // 130 maps to 11; each index is reported once, on change.
        for (float y : new float[]{20, 24, 36, 44, 130}) bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 20 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 80, y, 0));
        assertEquals(Arrays.asList(0, 2, 11), got);
    }
}
