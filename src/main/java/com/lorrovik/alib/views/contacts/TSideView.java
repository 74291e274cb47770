/*
 * Stacks a swipe-menu RecyclerView and a full-size letter index bar (TSideBar) in one frame, and
 * styles the bar from XML attributes. Once an adapter is set, touching a letter finds the flat
 * adapter position of the group whose initial matches and scrolls that header row to the top of
 * the list. A target below the visible rows is reached in two steps: scrollToPosition brings it on
 * screen, then the scroll listener aligns it using needScrollLater and laterScrollPosition. An
 * adapter data observer switches visibility between this view and an optional empty view.
 */
package com.lorrovik.alib.views.contacts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrovik.alib.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class TSideView extends FrameLayout {

    private SwipeMenuRecyclerView swipeRecycler;
    private TSideBar tSideBar;
    private LinearLayoutManager layoutManager;

    /**
     * Set only by scrollRecycleToPosition when the target lies past the last visible row, and
     * consumed once by the next onScrolled call, which clears the flag before aligning.
     */
    private volatile boolean needScrollLater;
    private volatile int laterScrollPosition;

    private TSideAdapter tSideAdapter;

    private View emptyView;

    private TSwipeMenuItemClickListener tSwipeMenuItemClickListener;

    /**
     * group and position come from tSideAdapter.transformPosition applied to the menu's adapter
     * position, so their meaning follows that adapter's mapping.
     */
    public interface TSwipeMenuItemClickListener {
        void onItemClick(SwipeMenuBridge menuBridge, int group, int position);
    }

    /**
     * Inflation constructor; chains with a defStyleAttr of 0.
     */
    public TSideView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TSideView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The recycler is added before the side bar, so the bar is the later child of the FrameLayout
     * and is drawn over the list.
     */
    private void init(Context context, AttributeSet attrs) {
        initSwipeRecycler(context);
        initSideBar(context, attrs);
    }

    private void initSwipeRecycler(Context context) {
        //swipe recycler
        swipeRecycler = new SwipeMenuRecyclerView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        swipeRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets a 1-pixel bottom offset, leaving a thin gap between rows.
                outRect.set(0, 0, 0, 1);
            }
        });
        layoutManager = new LinearLayoutManager(context);
        swipeRecycler.setLayoutManager(layoutManager);
        swipeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (needScrollLater) {
                    //此方法必须在滑动完成后，否则view已经回收，无法获取其属性
                    needScrollLater = false;
                    // n is the target's index among attached children, e.g. target 30 with first
                    // visible 25 gives n = 5; scrolling by that child's top puts the row at the
                    // list's top edge. If n is out of range the row is not attached and nothing is
                    // adjusted.
                    int n = laterScrollPosition - layoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });

        addView(swipeRecycler, lp);
    }

    private void initSideBar(Context context, AttributeSet attrs) {
        tSideBar = new TSideBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TSideView);

            if (typedArray != null) {
                int index;
                // Only attributes actually present are visited via getIndex, and each getter's
                // fallback is the bar's current value, so unset attributes keep TSideBar's
                // defaults.
                for (int i = 0; i < typedArray.getIndexCount(); i++) {
                    index = typedArray.getIndex(i);

                    if (index == R.styleable.TSideView_item_max_height_p) {
                        tSideBar.setItemMaxHeight(typedArray.getDimension(R.styleable.TSideView_item_max_height_p, tSideBar.getItemMaxHeight()));
                    } else if (index == R.styleable.TSideView_padding_vertical_p) {
                        tSideBar.setPaddingVertical(typedArray.getDimension(R.styleable.TSideView_padding_vertical_p, tSideBar.getPaddingVertical()));
                    } else if (index == R.styleable.TSideView_letters_color_p) {
                        tSideBar.setLettersColor(typedArray.getColor(R.styleable.TSideView_letters_color_p, tSideBar.getLettersColor()));
                    } else if (index == R.styleable.TSideView_selected_letters_color_p) {
                        tSideBar.setSelectedLettersColor(typedArray.getColor(R.styleable.TSideView_selected_letters_color_p, tSideBar.getSelectedLettersColor()));
                    } else if (index == R.styleable.TSideView_pop_text_color_p) {
                        tSideBar.setPopTextColor(typedArray.getColor(R.styleable.TSideView_pop_text_color_p, tSideBar.getPopTextColor()));
                    } else if (index == R.styleable.TSideView_side_bar_width_p) {
                        tSideBar.setSideBarWidth(typedArray.getDimension(R.styleable.TSideView_side_bar_width_p, tSideBar.getSideBarWidth()));
                    } else if (index == R.styleable.TSideView_letters_text_size_p) {
                        tSideBar.setLettersTextSize(typedArray.getDimension(R.styleable.TSideView_letters_text_size_p, tSideBar.getLettersTextSize()));
                    } else if (index == R.styleable.TSideView_pop_text_size_p) {
                        tSideBar.setPopTextSize(typedArray.getDimension(R.styleable.TSideView_pop_text_size_p, tSideBar.getPopTextSize()));
                    } else if (index == R.styleable.TSideView_pop_bg_p) {
                        tSideBar.setPopBackground(typedArray.getResourceId(R.styleable.TSideView_pop_bg_p, tSideBar.getPopBackground()));
                    } else if (index == R.styleable.TSideView_pop_width_p) {
                        tSideBar.setPopWidth(typedArray.getDimension(R.styleable.TSideView_pop_width_p, tSideBar.getPopWidth()));
                    } else if (index == R.styleable.TSideView_pop_height_p) {
                        tSideBar.setPopHeight(typedArray.getDimension(R.styleable.TSideView_pop_height_p, tSideBar.getPopHeight()));
                    }
                }

                // Returns the TypedArray to the framework's pool; it must not be read after this
                // call.
                typedArray.recycle();//must
            }
        }
        // The bar fills the whole frame; its own drawing decides where the letters and popup
        // appear.
        addView(tSideBar, lp);
    }

    /**
     * Aligns the adapter row at position with the top of the list. With first = 10 and last = 20:
     * position 5 uses scrollToPosition, which brings a row at or above the first visible one in at
     * the top; 15 is child 5, so the list scrolls by that child's top; 40 is off screen below, so
     * scrollToPosition only brings it in at the bottom and the listener finishes the alignment.
     */
    private void scrollRecycleToPosition(int position) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (position <= first) {
            swipeRecycler.scrollToPosition(position);
        } else if (position <= last) {
            // Child indexes are relative to the first visible row, hence position - first.
            int top = swipeRecycler.getChildAt(position - first).getTop();
            swipeRecycler.scrollBy(0, top);
        } else {
            swipeRecycler.scrollToPosition(position);
            laterScrollPosition = position;
            needScrollLater = true;
        }
    }

    /**
     * Does nothing until an empty view is set. With no adapter or zero items the whole TSideView
     * is hidden and the empty view shown; the observer calls this again on later changes, so the
     * list reappears when items arrive.
     */
    private void updateEmptyStatus() {
        if (emptyView == null) {
            return;
        }
        if (tSideAdapter == null || tSideAdapter.getItemCount() == 0) {
            setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        swipeRecycler.setSwipeMenuCreator(swipeMenuCreator);
    }

    public void setSwipeMenuItemClickListener(TSwipeMenuItemClickListener swipeMenuItemClickListener) {
        this.tSwipeMenuItemClickListener = swipeMenuItemClickListener;
        // The adapter must already be set when a menu item is clicked, because the wrapper calls
        // transformPosition on tSideAdapter to turn the flat position into a group and position
        // pair.
        swipeRecycler.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                int adapterPosition = menuBridge.getAdapterPosition();
                int[] transformPosition = tSideAdapter.transformPosition(adapterPosition);
                tSwipeMenuItemClickListener.onItemClick(menuBridge, transformPosition[0], transformPosition[1]);
            }
        });
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyStatus();
    }

    public void setAdapter(TSideAdapter tSideAdapter) {
        this.tSideAdapter = tSideAdapter;
        // Hands the adapter a reference to this view's side bar by setting its field directly.
        this.tSideAdapter.tSideBar = tSideBar;
        // The observer keeps the empty-view status in step with every data change notified by the
        // adapter.
        this.tSideAdapter.registerAdapterDataObserver(new TAdapterDataObserver());
        swipeRecycler.setAdapter(this.tSideAdapter);
        updateEmptyStatus();
        tSideBar.addOnTouchLetterChangeListener(new TSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(int position) {
                // Any open swipe menu is closed before jumping, so the list does not scroll with a
                // menu still showing.
                swipeRecycler.smoothCloseMenu();
                // p walks flat positions, where each group takes one header row plus one row per
                // model. Groups A with 3 models and B with 2: i = 0 gives p = 0 for A's header,
                // then p = 3; i = 1 gives p = 4 for B's header. If no group's initial matches the
                // letter, no scroll happens.
                int p = -1;
                for (int i = 0; i < tSideAdapter.getGroupCount(); i++) {
                    p++;
                    // The touched index is looked up in the bar's letter list and compared by
                    // equals with each group's initial.
                    if (tSideAdapter.getGroup(i).getInitial().equals(tSideBar.getLetters().get(position))) {
                        scrollRecycleToPosition(p);
                        break;
                    }
                    p = p + tSideAdapter.getGroup(i).getModels().size();
                }
            }
        });
    }

    /**
     * Listeners added here run alongside the internal one that setAdapter registers.
     */
    public void addOnTouchLetterChangeListener(TSideBar.OnTouchLetterChangeListener onTouchLetterChangeListener) {
        tSideBar.addOnTouchLetterChangeListener(onTouchLetterChangeListener);
    }

    /**
     * Every notification that can change the item count or content re-runs updateEmptyStatus; a
     * move is not overridden and leaves the count as it was.
     */
    public class TAdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyStatus();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            updateEmptyStatus();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            updateEmptyStatus();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyStatus();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyStatus();
        }
    }
}
