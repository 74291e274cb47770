/*
 * Hosts one menu child laid out to the left of this view's bounds. When a drawer is set, only the
 * menu's rightmost drawer strip shows, and the menu slides open and closed as this view scrolls to
 * negative X. mDrawerWidth tracks the menu's on-screen right edge, and each scroll call is paired
 * with a change to it, so scrollX stays equal to mDefaultDrawerWidth minus mDrawerWidth.
 * dispatchTouchEvent classifies each down against that edge, and onInterceptTouchEvent takes drags
 * that start on the menu. onTouchEvent moves the menu and on release starts a Scroller snap, which
 * computeScroll plays frame by frame while reporting the open fraction to a listener.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovik.alib.R;

/**
 * DrawerMenuLayout是ViewGroup，支持折叠式菜单
 * 该组件已经废弃
 */

@Deprecated
public class DrawerMenuLayout extends ViewGroup {
    private final static String TAG = "DrawerMenuLayout";
    /**
     * 用于完成滚动操作的实例
     */
    private Scroller mScroller;

    /**
     * Weight of the alpha byte in an ARGB int (1 << 24); dividing a non-negative colour by it
     * yields its alpha.
     */
    private static final int alphaOne = 0x1000000;
    /**
     * Colour painted behind the menu; computeScroll scales its alpha with how far the menu is
     * open, and zero skips that scaling.
     */
    private int mCoverColor = 0;

    /**
     * 判断是否正在滑动（移动）
     */
    private boolean mIsMoving;

    /**
     * 判断是否只显示了折叠式菜单的抽屉（界面处于含有抽屉的设计稿状态）
     */
    private boolean mIsShowingOutDown;

    /**
     * 判断是否滚动（包括Scroller的动画）
     */
    private boolean mIsScrollingDown;

    /**
     * 判断手指按下是否在抽屉View上（如果有抽屉）
     */
    private boolean mIsDrawerDown;

    /**
     * 判断手指按下是否在抽屉内，决定是否拦截事件
     */
    private boolean mDownInDrawer;

    /**
     * 记录是否是第一次观测,用于设置抽屉宽度
     */
    private boolean isFirstMeasure = true;

    /**
     * 抽屉的default和当前宽度
     */
    private int mDefaultDrawerWidth = 80;
    /**
     * Compared directly with the raw screen X of touches. It equals mDefaultDrawerWidth when
     * closed and mDefaultDrawerWidth + mMenuContentWidth when fully open, and move handling keeps
     * it within that range.
     */
    private int mDrawerWidth = mDefaultDrawerWidth;

    /**
     * 菜单内容的宽度（不包括抽屉）
     */
    private int mMenuContentWidth = 300;

    /**
     * 菜单内容的总宽度（包含抽屉和Content）
     */
    private int mMenuWidth = 300;

    /**
     * Tells onLayout whether a strip of mDefaultDrawerWidth stays visible when closed or the whole
     * menu is hidden.
     */
    private boolean mHaveDrawerView = false;

    /**
     * 手指按下的X值，用于在移动时计算移动距离
     */
    private float mXDown;

    /**
     * 手指移动时的X值
     */
    private float mXMove;

    /**
     * 上一次触发ACTION_MOVE事件时的X值
     */
    private float mXLastMove;

    /**
     * 上下文的context
     */
    private Context tContext;

    /**
     * 系认触发滑动事件的最短距离
     */
    private int mTouchSlop;

    /**
     * 菜单布局View
     */
    private View mMenuView;

    /**
     * 抽屉View，如果设置过抽屉，则有抽屉
     */
    private View mDrawerView;

    /**
     * 速度追踪器
     */
    private VelocityTracker mVelocityTracker;

    /**
     * 最小速度，当超过这个速度时需要处理抬起时手指的动作
     */
    private int mMinimumVelocity;

    /**
     * 系统最大速度，和上面的配套使用
     */
    private int mMaximumVelocity;

    /**
     * 判断快速滑动话的最小速度
     */
    private static final int MIN_FLING_VELOCITY = 200;
    /**
     * Id of the drawer inside the menu; setMenu treats -1 as no drawer.
     */
    private int mDrawerViewId = -2;
    public DrawerMenuLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public DrawerMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public DrawerMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * Shared by all constructors; tContext is kept for inflating menus and building the
     * placeholder views.
     */
    private void initView(Context context, AttributeSet attributeSet) {
        tContext = context;
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Drags count only after 60% of the platform paging slop, e.g. a 50 px slop gives 30 px.
        mTouchSlop = (int) (configuration.getScaledPagingTouchSlop() * 0.6);
        final float density = context.getResources().getDisplayMetrics().density;
        // 200 dp/s in pixels, e.g. 400 px/s at density 2; a release must exceed this speed to
        // count as a fling.
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        setBackgroundColor(mCoverColor);
        setClickable(true);
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DrawerMenuLayout);
            if (typedArray != null) {
                mHaveDrawerView = typedArray.getBoolean(R.styleable.DrawerMenuLayout_have_drawer_view, false);
                // drawer_width replaces the 80 px default and also becomes the closed width;
                // without the attribute both stay 80.
                mDrawerWidth = (int) typedArray.getDimension(R.styleable.DrawerMenuLayout_drawer_width, mDefaultDrawerWidth);
                mDefaultDrawerWidth = mDrawerWidth;
                typedArray.recycle();
                //获得TypedArray之后一定别忘了使用recycle方法
            }
        }
    }

    /**
     * With no child, builds a placeholder horizontal menu and marks it as having a drawer: a 220
     * px content part and a default-width drawer, each showing a toast on click. Otherwise the
     * first child becomes the menu and any other children are removed. The menu is then measured
     * against this view's own specs. On the first measure with a drawer view, its measured width
     * becomes both the default and the current width, without moving the scroll.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认菜单布局MenuView在Content左侧
        if (getChildCount() == 0) {
            mHaveDrawerView = true;
            mMenuView = new LinearLayout(tContext);
            ((LinearLayout) mMenuView).setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

            TextView menuContent = new TextView(tContext);
            menuContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(tContext, "content", Toast.LENGTH_SHORT).show();
                }
            });
            menuContent.setGravity(Gravity.CENTER);
            menuContent.setText("未添加任何菜单内容布局");
            LinearLayout.LayoutParams contentLlp = new LinearLayout.LayoutParams(220, LayoutParams.MATCH_PARENT);
            ((LinearLayout) mMenuView).addView(menuContent, contentLlp);


            TextView menuDrawer = new TextView(tContext);
            menuDrawer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(tContext, "drawer", Toast.LENGTH_SHORT).show();
                }
            });
            menuDrawer.setGravity(Gravity.CENTER);
            menuDrawer.setText("拖\n动\n展\n开");
            LinearLayout.LayoutParams drawerLlp = new LinearLayout.LayoutParams(mDefaultDrawerWidth, LayoutParams.MATCH_PARENT);
            ((LinearLayout) mMenuView).addView(menuDrawer, drawerLlp);
            mDrawerView = menuDrawer;
            addView(mMenuView, llp);
        }else {
            mMenuView = getChildAt(0);
            mMenuView.setClickable(true);
            if (getChildCount() > 1) {
                removeAllViews();
                addView(mMenuView);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(mMenuView, widthMeasureSpec, heightMeasureSpec);

        //获取抽屉宽度以显示折叠状态
        if (mDrawerView != null && isFirstMeasure) {
            isFirstMeasure = false;
            setmDrawerWidth(mDrawerView.getMeasuredWidth());
        }
    }


    /**
     * Ends the menu at the drawer width so that strip shows at this view's left edge. For example,
     * a 380 px menu with an 80 px drawer spans -300 to 80 and leaves 300 px of content to reveal.
     * Without a drawer it spans -380 to 0, and all 380 px are content. mMenuContentWidth is only
     * recomputed here, so width math before the first layout uses its initial 300.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //这里计算菜单的全部宽度（包括抽屉）
        mMenuWidth = mMenuView.getMeasuredWidth();
        if (mHaveDrawerView) {//有抽屉
            mMenuContentWidth = mMenuWidth - mDefaultDrawerWidth;
            mMenuView.layout(mDefaultDrawerWidth - mMenuWidth, 0, mDefaultDrawerWidth, mMenuView.getMeasuredHeight());
        } else {//无抽屉
            mMenuContentWidth = mMenuWidth;
            mMenuView.layout(0 - mMenuWidth, 0, 0, mMenuView.getMeasuredHeight());
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * Decides on the down whether this layout takes the gesture, using raw screen X against
     * mDrawerWidth. A down right of a closed menu returns false, so this view gets no further
     * events of that gesture. A down right of an open menu is recorded as a tap outside, which
     * closes the menu on release. A down in the drawer-wide band just left of the edge is checked
     * against the drawer's vertical bounds, to tell a drawer tap from a press on the menu body.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.i(TAG, "dispatchTouchEvent");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "dispatchTouchEvent -> down");
                mXDown = event.getRawX();
                mXLastMove = mXDown;
                if (mXDown > mDrawerWidth) {//落点在菜单部分
                    if (mDrawerWidth > mDefaultDrawerWidth) {//菜单展开
                        mIsShowingOutDown = true;
                    } else {//菜单关闭
                        mIsShowingOutDown = false;
                        return false;
                    }
                } else if (mDrawerWidth - mDefaultDrawerWidth < mXDown && mXDown < mDrawerWidth) {//可能落点在抽屉

                    if (mDrawerView == null) {
                        mIsDrawerDown = false;
                        if (mDrawerWidth > mDefaultDrawerWidth) {//菜单展开
                            mIsShowingOutDown = true;
                        } else {//菜单关闭
                            mIsShowingOutDown = false;
                        }
                    } else {
                        float rawY = event.getRawY();
                        int[] location = new int[2];
                        // The drawer's window position gives the top, and with its height the
                        // vertical range, to compare with the touch's raw Y.
                        mDrawerView.getLocationInWindow(location);//get location in window
                        if (location[1] < rawY && rawY < location[1] + mDrawerView.getHeight()) {//在抽屉上
                            mIsDrawerDown = true;
                            mIsShowingOutDown = false;
                        } else {//落点在菜单主体
                            mIsDrawerDown = false;
                            if (mDrawerWidth > mDefaultDrawerWidth) {//菜单展开
                                mIsShowingOutDown = true;
                            } else {//菜单关闭
                                mIsShowingOutDown = false;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "dispatchTouchEvent -> move");
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "dispatchTouchEvent -> up");
                // An UP is passed on if a drag, a tap outside an open menu, a drawer tap or a tap
                // inside the menu is pending, so the menu's own items get their clicks.
                if (mIsMoving || mIsShowingOutDown || mIsDrawerDown || mDownInDrawer) {
                    break;
                } else {
                    return false;
                }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 父容器拦截触摸处理事件
     *
     * @param event 触摸事件
     * @return true则将事件由ViewGroup自己调用onTouchEvent完成，false则传递给children view
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.i(TAG, "onInterceptTouchEvent");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "onInterceptTouchEvent -> down");
                // A down during a running snap stops it where it is. startScroll already set
                // mDrawerWidth to the snap's target, so the width is rebuilt from the current
                // scroll. Closing from 380 with an 80 px drawer and stopped at currX -150 gives
                // 150 + 80 = 230.
                if (!mScroller.isFinished()) {
                    mIsScrollingDown = true;
                    mDrawerWidth = Math.abs(mScroller.getCurrX()) + mDefaultDrawerWidth;//get the real currX of mMenuContentView
                    mScroller.abortAnimation();
                }
                mXDown = event.getRawX();
                // Any down left of the visible edge, on the drawer or on the open menu, makes
                // later moves eligible for dragging.
                mDownInDrawer = (mXDown < mDrawerWidth);
                mXLastMove = mXDown;
                Log.d(TAG, "down:mXDown = " + mXDown + "mDrawerWidth = " + mDrawerWidth);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "onInterceptTouchEvent -> move");
                mXMove = event.getRawX();
                float tDiff = Math.abs(mXMove - mXDown);
                Log.d(TAG, "onInterceptTouchEvent -> diff = " + tDiff + "mTouchSlop = " + mTouchSlop);
                // Past the slop from a down on the menu, the drag is taken from the children. A
                // pending drawer tap is dropped because the gesture is now a drag.
                if (tDiff > mTouchSlop && mDownInDrawer) {
                    Log.d(TAG, "onInterceptTouchEvent -> 拦截move");
                    mIsDrawerDown = false;
                    mIsMoving = true;
                    Log.i(TAG, "onInterceptTouchEvent -> return true");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "onInterceptTouchEvent -> up");
                if (mIsScrollingDown || mIsDrawerDown) {
                    Log.d(TAG, "onInterceptTouchEvent -> 拦截up");
                    mIsScrollingDown = false;
                    // Called directly because an intercepted event is sent to the children as
                    // CANCEL and not to this view's own onTouchEvent. A drawer tap is taken here
                    // too, since the clickable menu under it would consume it.
                    onTouchEvent(event);
                    Log.i(TAG, "onInterceptTouchEvent -> return true");
                    return true;
                }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent");
        // Created on first use; it records every event that reaches this method, for the release
        // velocity.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "onTouchEvent -> down");
                mXDown = event.getRawX();
                mXLastMove = mXDown;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "onTouchEvent -> move");
                mXMove = event.getRawX();
                float diff = Math.abs(mXMove - mXDown);
                Log.d(TAG, "onTouchEvent -> diff = " + diff + "mTouchSlop = " + mTouchSlop);
                if (diff > mTouchSlop && mDownInDrawer) {
                    mIsMoving = true;
                    mIsDrawerDown = false;
                }
                // Positive when the finger moved left since the last event; scrolling by it makes
                // the menu follow the finger one for one.
                int tScrolledX = (int) (mXLastMove - mXMove);
                mXLastMove = mXMove;
                if (mIsMoving) {
                    if (tScrolledX < 0) {// finger moves right, opening
                        // A move that would pass fully open or fully closed is pinned to that end
                        // rather than moved further.
                        if (mDrawerWidth - tScrolledX < mDefaultDrawerWidth + mMenuContentWidth) {
                            mDrawerWidth = mDrawerWidth - tScrolledX;
                            scrollBy(tScrolledX, 0);
                        } else {
                            // For example, with an 80 px drawer and 300 px content, width 360 plus
                            // a 30 px move right would reach 390, past 380. So it is pinned at 380
                            // with scroll -300.
                            mDrawerWidth = mDefaultDrawerWidth + mMenuContentWidth;
                            scrollTo(-mMenuContentWidth, 0);
                        }
                    } else {// finger moves left, closing
                        // For example, width 100 and a 30 px move left would give 70, below the 80
                        // px drawer, so the menu is pinned closed at scroll 0.
                        if (mDrawerWidth - tScrolledX > mDefaultDrawerWidth) {
                            mDrawerWidth = mDrawerWidth - tScrolledX;
                            scrollBy(tScrolledX, 0);
                        } else {
                            mDrawerWidth = mDefaultDrawerWidth;
                            scrollTo(0, 0);
                        }
                    }
                    // Moves are consumed only while dragging; before the slop is passed they go to
                    // the superclass.
                    return true;
                }

                break;
            // A cancel is handled like a release.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "onTouchEvent -> up");
                // Adds the last bit of travel between the final MOVE and this UP, and scrolls by it
                // too, so the snap below starts from where the width says the menu is.
                mDrawerWidth = mDrawerWidth - (int) (mXLastMove - event.getRawX());
                scrollBy((int) (mXLastMove - event.getRawX()), 0);
                //first, calculate velocity of finger
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityX = (int) mVelocityTracker.getXVelocity();

                if (mIsMoving) {
                    mIsMoving = false;

                    int tDeltaFlex;
                    // A fast release goes to the end it was heading for, and a slow one to the
                    // nearer end. With 80 and 300 the halfway mark is 190, so a width of 200
                    // opens.
                    if (Math.abs(velocityX) > mMinimumVelocity) {// if velocity > min velocity, which means fling
                        if (velocityX > 0) {// velocity direction to right
                            // The scroll delta is current width minus target width, because
                            // scrollX is mDefaultDrawerWidth minus mDrawerWidth. Opening from 200
                            // to 380 scrolls by -180, from -120 to -300. mDrawerWidth takes the
                            // target at once, and the Scroller brings the view there.
                            tDeltaFlex = mDrawerWidth - (mMenuContentWidth + mDefaultDrawerWidth);
                            mDrawerWidth = mMenuContentWidth + mDefaultDrawerWidth;
                        } else {// velocity direction to left
                            tDeltaFlex = mDrawerWidth - (mDefaultDrawerWidth);
                            mDrawerWidth = mDefaultDrawerWidth;
                        }
                    } else {//  =< min velocity,
                        // then if v is more than half of content length, open menu, otherwise, close menu.
                        if (mDrawerWidth > (mMenuContentWidth + mDefaultDrawerWidth) / 2) {
                            tDeltaFlex = mDrawerWidth - (mMenuContentWidth + mDefaultDrawerWidth);
                            mDrawerWidth = mMenuContentWidth + mDefaultDrawerWidth;
                        } else {
                            tDeltaFlex = mDrawerWidth - (mDefaultDrawerWidth);
                            mDrawerWidth = mDefaultDrawerWidth;
                        }
                    }

                    mScroller.startScroll(getScrollX(), 0, tDeltaFlex, 0);

                    // Triggers a redraw, during which the framework calls computeScroll, which
                    // runs the snap.
                    invalidate();
                    return true;

                }

                // A tap right of an open menu closes it.
                if (mIsShowingOutDown) {
                    mIsShowingOutDown = false;

                    //close the menu ,cause clicking nothing to do with menu layout
                    int tDeltaFlex = mDrawerWidth;//close it
                    mDrawerWidth = mDefaultDrawerWidth;
                    tDeltaFlex = tDeltaFlex - mDrawerWidth;
                    mScroller.startScroll(getScrollX(), 0, tDeltaFlex, 0);
                    invalidate();
                    return true;
                }

                // A tap on the drawer toggles it: below halfway it opens, otherwise it closes.
                if (mIsDrawerDown) {
                    mIsDrawerDown = false;
                    int tDeltaFlex;
                    if (mDrawerWidth < (mMenuContentWidth + mDefaultDrawerWidth) / 2) {
                        tDeltaFlex = mDrawerWidth - (mMenuContentWidth + mDefaultDrawerWidth);
                        mDrawerWidth = mMenuContentWidth + mDefaultDrawerWidth;
                    } else {
                        tDeltaFlex = mDrawerWidth - (mDefaultDrawerWidth);
                        mDrawerWidth = mDefaultDrawerWidth;
                    }
                    mScroller.startScroll(getScrollX(), 0, tDeltaFlex, 0);
                    invalidate();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called by the framework during drawing. The open fraction is |scrollX| over the content
     * width: 0 when closed, 1 when open.
     */
    @Override
    public void computeScroll() {
        Log.w("computeScroll", "scroll: scrollX = " + Math.abs(getScrollX()) + "width = " + mMenuContentWidth);
        float scrolledFraction = (float) (Math.abs(getScrollX())) / mMenuContentWidth;
        //set the alpha of coverBackgroundColor
        if (mCoverColor != 0) {
            // Replaces the cover's alpha with that alpha times the fraction and keeps its RGB. For
            // example, 0x40112233 at half open has alpha 64, which becomes 32, giving 0x20112233.
            int tAlpha = mCoverColor / alphaOne;
            int mCover = mCoverColor - tAlpha * alphaOne + (int) (scrolledFraction * tAlpha) * alphaOne;
            setBackgroundColor(mCover);
        }

        // The listener hears the fraction on every call, even when no snap is running.
        if (mOnComputeScrollListener != null) {
            mOnComputeScrollListener.onComputeScroll(scrolledFraction);
        }

        // While the Scroller runs, the view moves to its current position and redraws, so this
        // method is called again until the snap ends.
        if (mScroller.computeScrollOffset()) {
            Log.w("computeScroll", "scroll: mScroller.getCurrX() = " + mScroller.getCurrX());
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Receives the open fraction from computeScroll.
     */
    public interface OnComputeScrollListener {
        void onComputeScroll(float scrolledFraction);
    }

    /**
     * 展开菜单
     */
    public void showMenu() {
        // Uses the same delta rule as a release: the width becomes fully open at once, and the
        // scroll animates there. If the menu is already open, the delta is 0.
        int tDeltaFlex = mDrawerWidth - (mMenuContentWidth + mDefaultDrawerWidth);
        mDrawerWidth = mMenuContentWidth + mDefaultDrawerWidth;
        mScroller.startScroll(getScrollX(), 0, tDeltaFlex, 0);
        mMenuView.requestLayout();
        invalidate();
    }

    /**
     * close menu
     */
    public void closeMenu() {
        // Width becomes closed at once and the scroll animates back; a closed menu gets a delta of
        // 0.
        int tDeltaFlex = mDrawerWidth - mDefaultDrawerWidth;
        mDrawerWidth = mDefaultDrawerWidth;
        mScroller.startScroll(getScrollX(), 0, tDeltaFlex, 0);
        mMenuView.requestLayout();
        invalidate();
    }

    /**
     * set menu resource to use
     *
     * @param menuResId menu resource
     */
    public void setMenu(int menuResId) {
        // Uses an 80 px drawer width and no drawer view, so the whole menu hides when closed.
        setMenu(menuResId, 80, -1);
    }

    /**
     * Replaces any child with the inflated layout. Inflating with this view as parent but
     * unattached gives it this layout's params before addView. The drawer width becomes both the
     * default and the current width, and the scroll is left unchanged. drawerResId -1 means no
     * drawer. Any other id is looked up in the menu and turns on drawer layout, even if the lookup
     * returns null.
     */
    public void setMenu(int menuResId, int drawerWidth, int drawerResId) {
        removeAllViews();
        mMenuView = LayoutInflater.from(tContext).inflate(menuResId, this, false);
        mMenuView.setClickable(true);
        addView(mMenuView);
        mDefaultDrawerWidth = drawerWidth;
        mDrawerWidth = mDefaultDrawerWidth;
        mDrawerViewId = drawerResId;
        if (mDrawerViewId != -1) {
            mDrawerView = mMenuView.findViewById(mDrawerViewId);
            mHaveDrawerView = true;
        }else {
            mDrawerView = null;
            mHaveDrawerView = false;
        }
    }

    /**
     * Sets the closed width and the current width together, leaving the scroll as it is; onMeasure
     * calls it with the drawer's measured width.
     */
    public void setmDrawerWidth(int mDrawerWidth) {
        this.mDefaultDrawerWidth = mDrawerWidth;
        this.mDrawerWidth = mDefaultDrawerWidth;
    }

    public void setmHaveDrawerView(boolean mHaveDrawerView) {
        this.mHaveDrawerView = mHaveDrawerView;
    }

    public void setmDrawerWidthAndHave(int mDrawerWidth, boolean mHaveDrawerView) {
        this.mDefaultDrawerWidth = mDrawerWidth;
        this.mDrawerWidth = mDefaultDrawerWidth;
        this.mHaveDrawerView = mHaveDrawerView;
    }

    /**
     * 添加方法在展开响应View滚动的同时做相应动作
     */
    private OnComputeScrollListener mOnComputeScrollListener = null;

    public void setmOnComputeScrollListener(OnComputeScrollListener mOnComputeScrollListener) {
        this.mOnComputeScrollListener = mOnComputeScrollListener;
    }

    public void setmDrawerView(View mDrawerView) {
        this.mDrawerView = mDrawerView;
    }

    /**
     * Searches this layout's whole hierarchy, which includes the menu.
     */
    public void setmDrawerView(int mDrawerResId) {
        mDrawerViewId = mDrawerResId;
        mDrawerView = findViewById(mDrawerViewId);
    }
}
