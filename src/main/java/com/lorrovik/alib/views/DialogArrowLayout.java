/*
 * Hosts a single dialog child and paints a filled triangular arrow whose tip points either at a
 * given point or at an edge of an align view. Callers use setArrowParams to choose the direction,
 * the tip or align view, the colour and an outside-click callback. Each measure pass keeps only
 * the first child, measures it, derives the tip in madeXYFromAlignView and clamps it in limitXY.
 * onLayout then places the dialog against the arrow's base, and onDraw paints the triangle under
 * the child. A layout-change listener repeats the tip calculation and lays the child out again
 * when the tip moves, so mArrowX and mArrowY are the shared state that ties all three passes
 * together.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lorrovik.alib.R;

/**
 * Child 0 is the dialog. The triangle is drawn in onDraw, before children are dispatched, so the
 * dialog paints over any overlap. All tip and child coordinates are in this layout's own space.
 */
public class DialogArrowLayout extends ViewGroup {

    /**
     * Kept for resource lookups after construction: the status bar height and the dp conversion in
     * setArrowSize.
     */
    private Context tContext;
    //箭头朝向
    private ArrowDirection mArrowDirection = ArrowDirection.topArrow;
    //Dialog视图
    private View mDialogView;
    //箭头X坐标
    private int mArrowX;
    //箭头Y坐标
    private int mArrowY;
    //箭头外边距
    private int mArrowMargin;
    //箭头宽度
    private int mArrowWidth;
    //箭头高度
    private int mArrowHeight;
    //对话框最小外边距
    private int mDialogMargin;
    //外面点击监听
    private onOutClickListener mOutClickListener;
    //箭头颜色
    private int mArrowColor = Color.WHITE;
    //依赖View
    private View mAlignView;

    public DialogArrowLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public DialogArrowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DialogArrowLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        tContext = context;
        // After each layout pass the tip is recomputed from possibly new sizes or align-view
        // position. Only a real change triggers a child relayout and a redraw, which keeps arrow
        // and dialog attached without looping on every layout.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int oldArrowX = mArrowX;
                int oldArrowY = mArrowY;
                madeXYFromAlignView();
                limitXY();
                if (oldArrowX != mArrowX || oldArrowY != mArrowY) {
                    getChildAt(0).requestLayout();
                    invalidate();
                }

            }
        });
        // Defaults are in dp: arrow 20x10, dialog margin 12, and a fixed arrow margin of 15 that
        // has no attribute. At density 2 this gives 40x20 px, 24 px and 30 px.
        float density = context.getResources().getDisplayMetrics().density;
        mArrowX = 0;
        mArrowY = 0;
        mArrowMargin = (int) (15 * density);
        // ViewGroups skip onDraw by default; without this call the triangle would never be
        // painted.
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DialogArrowLayout);
            if (typedArray != null) {
                mArrowColor = typedArray.getColor(R.styleable.DialogArrowLayout_arrow_color, mArrowColor);
                // Codes other than 0 to 3 fall back to topArrow in getFromInt.
                mArrowDirection = ArrowDirection.getFromInt(typedArray.getInt(R.styleable.DialogArrowLayout_arrow_direction, 0));
                mArrowWidth = (int) typedArray.getDimension(R.styleable.DialogArrowLayout_arrow_width, 20 * density);
                mArrowHeight = (int) typedArray.getDimension(R.styleable.DialogArrowLayout_arrow_height, 10 * density);
                mDialogMargin = (int) typedArray.getDimension(R.styleable.DialogArrowLayout_dialog_margin, 12 * density);
                typedArray.recycle();
            }
        }
    }

    /**
     * Puts the tip on the align view's edge that faces the dialog. For topArrow that is the bottom
     * centre, for rightArrow the left middle (x stays the left edge), for bottomArrow the top
     * centre and for leftArrow the right middle.
     */
    private void madeXYFromAlignView() {
        if (null != mAlignView) {
            int[] location = new int[2];
            mAlignView.getLocationOnScreen(location);
            switch (mArrowDirection) {
                case topArrow:
                    location[0] += mAlignView.getWidth() / 2;
                    // From KitKat on, the raw screen y is used; below it the status bar height is
                    // subtracted. Example: view at screen y 300, height 100, status bar 50 gives a
                    // tip y of 400 on KitKat+ and 350 before it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        location[1] = location[1] + mAlignView.getHeight();
                    } else {
                        location[1] = location[1] + mAlignView.getHeight() - getStatusBarHeight();
                    }
                    break;
                case rightArrow:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        location[1] = location[1] + mAlignView.getHeight() / 2;
                    } else {
                        location[1] = location[1] + mAlignView.getHeight() / 2 - getStatusBarHeight();
                    }
                    break;
                case bottomArrow:
                    location[0] += mAlignView.getWidth() / 2;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        location[1] = location[1] - getStatusBarHeight();
                    }
                    break;
                case leftArrow:
                    location[0] += mAlignView.getWidth();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        location[1] = location[1] + mAlignView.getHeight() / 2;
                    } else {
                        location[1] = location[1] + mAlignView.getHeight() / 2 - getStatusBarHeight();
                    }
                    break;
            }
            // The screen position is stored directly as this layout's own coordinates.
            mArrowX = location[0];
            mArrowY = location[1];
        } else if (mArrowX == 0 && mArrowY == 0) {
            // With no align view and the tip still at 0,0 (no point given), the tip sits at the
            // middle of the matching edge; a point from setArrowParams is kept. getWidth() and
            // getHeight() are 0 before the first layout.
            switch (mArrowDirection) {
                case topArrow:
                    mArrowX = getWidth() / 2;
                    mArrowY = 0;
                    break;
                case rightArrow:
                    mArrowX = getWidth();
                    mArrowY = getHeight() / 2;
                    break;
                case bottomArrow:
                    mArrowX = getWidth() / 2;
                    mArrowY = getHeight();
                    break;
                case leftArrow:
                    mArrowX = 0;
                    mArrowY = getHeight() / 2;
                    break;
            }
        }
    }

    /**
     * Clamps the tip so the arrow base stays mArrowMargin + mDialogMargin from both ends of the
     * cross axis. Along the pointing axis, the tip must leave room for arrow plus measured dialog
     * inside mDialogMargin and stay at least mArrowMargin from the near edge. Checks run in order,
     * so when the layout is too small the later check wins. It reads mDialogView's measured size,
     * so it needs a measured child.
     */
    private void limitXY() {
        switch (mArrowDirection) {
            case topArrow:
                // Example: width 1080, arrow width 40, margins 30 + 24 give tip x a range of 74 to
                // 1006.
                if (mArrowX + mArrowWidth / 2 > getMeasuredWidth() - (mArrowMargin + mDialogMargin)) {
                    mArrowX = getMeasuredWidth() - mArrowWidth / 2 - (mArrowMargin + mDialogMargin);
                }
                if (mArrowX - mArrowWidth / 2 < mArrowMargin + mDialogMargin) {
                    mArrowX = mArrowMargin + mDialogMargin + mArrowWidth / 2;
                }
                // Example: height 1920, dialog 400, arrow 20, margin 24 give a tip y of at most
                // 1476, so the dialog spans 1496 to 1896, ending exactly 24 px above the bottom.
                if (mArrowY + mDialogView.getMeasuredHeight() + mArrowHeight > getMeasuredHeight() - mDialogMargin) {
                    mArrowY = getMeasuredHeight() - mDialogMargin - mDialogView.getMeasuredHeight() - mArrowHeight;
                }
                if (mArrowY < mArrowMargin) {
                    mArrowY = mArrowMargin;
                }
                break;
            case rightArrow:
                // Tip x must sit far enough right for dialog and arrow to fit to its left inside
                // mDialogMargin, and no closer than mArrowMargin to the right edge.
                if (mArrowX - mDialogView.getMeasuredWidth() - mArrowHeight < mDialogMargin) {
                    mArrowX = mDialogView.getMeasuredWidth() + mArrowHeight + mDialogMargin;
                }
                if (mArrowX > getMeasuredWidth() - mArrowMargin) {
                    mArrowX = getMeasuredWidth() - mArrowMargin;
                }
                if (mArrowY - mArrowWidth / 2 < mArrowMargin + mDialogMargin) {
                    mArrowY = mArrowMargin + mDialogMargin + mArrowWidth / 2;
                }
                if (mArrowY + mArrowWidth / 2 > getMeasuredHeight() - (mArrowMargin + mDialogMargin)) {
                    mArrowY = getMeasuredHeight() - (mArrowMargin + mDialogMargin) - mArrowWidth / 2;
                }
                break;
            case bottomArrow:
                if (mArrowX + mArrowWidth / 2 > getMeasuredWidth() - (mArrowMargin + mDialogMargin)) {
                    mArrowX = getMeasuredWidth() - mArrowWidth / 2 - (mArrowMargin + mDialogMargin);
                }
                if (mArrowX - mArrowWidth / 2 < mArrowMargin + mDialogMargin) {
                    mArrowX = mArrowMargin + mDialogMargin + mArrowWidth / 2;
                }
                // Mirror of the topArrow case: dialog and arrow must fit above the tip, and the
                // tip stays mArrowMargin above the bottom edge.
                if (mArrowY - mDialogView.getMeasuredHeight() - mArrowHeight < mDialogMargin) {
                    mArrowY = mDialogView.getMeasuredHeight() + mArrowHeight + mDialogMargin;
                }
                if (mArrowY > getMeasuredHeight() - mArrowMargin) {
                    mArrowY = getMeasuredHeight() - mArrowMargin;
                }
                break;
            case leftArrow:
                // Dialog and arrow must fit to the right of the tip inside mDialogMargin; the tip
                // stays at least mArrowMargin from the left edge.
                if (mArrowX + mDialogView.getMeasuredWidth() + mArrowHeight > getMeasuredWidth() - mDialogMargin) {
                    mArrowX = getMeasuredWidth() - mDialogView.getMeasuredWidth() - mArrowHeight - mDialogMargin;
                }
                if (mArrowX < mArrowMargin) {
                    mArrowX = mArrowMargin;
                }
                if (mArrowY - mArrowWidth / 2 < mArrowMargin + mDialogMargin) {
                    mArrowY = mArrowMargin + mDialogMargin + mArrowWidth / 2;
                }
                if (mArrowY + mArrowWidth / 2 > getMeasuredHeight() - (mArrowMargin + mDialogMargin)) {
                    mArrowY = getMeasuredHeight() - (mArrowMargin + mDialogMargin) - mArrowWidth / 2;
                }
                break;
        }
    }

    /**
     * With more than one child, all are removed and only the first is added back. super.onMeasure
     * fixes this layout's size, and the child is then measured against the same specs. The tip is
     * recomputed last because limitXY reads both measured sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (getChildCount() > 1) {
            mDialogView = getChildAt(0);
            removeAllViews();
            addView(mDialogView);
        } else if (getChildCount() == 1) {
            mDialogView = getChildAt(0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != mDialogView) {
            measureChild(mDialogView, widthMeasureSpec, heightMeasureSpec);
        }
        madeXYFromAlignView();
        limitXY();
    }

    /**
     * Places the dialog on the far side of the arrow's base: below for topArrow, left for
     * rightArrow, above for bottomArrow and right for leftArrow. Across the pointing axis it is
     * centred on the tip unless that would cross mDialogMargin, in which case it is pinned to that
     * margin.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (null != mDialogView) {
            int mDialogRight = getMeasuredWidth() - mDialogMargin;
            int mDialogBottom = getMeasuredHeight() - mDialogMargin;
            int mDialogWidth = mDialogView.getMeasuredWidth();
            int mDialogHeight = mDialogView.getMeasuredHeight();
            int mDialogLeft = 0;
            int mDialogTop = 0;

            switch (mArrowDirection) {
                case topArrow:
                    // Example: width 1080, margin 24, dialog 600. Tip x 200 gives 200 - 300 < 24,
                    // so left is 24 and right 624. Tip x 900 gives 1200 > 1056, so right is 1056
                    // and left 456. Otherwise the dialog is centred.
                    if (mArrowX - mDialogWidth / 2 < mDialogMargin) {
                        mDialogLeft = mDialogMargin;
                        int tempRight = mDialogLeft + mDialogWidth;
                        mDialogRight = (tempRight > mDialogRight) ? mDialogRight : tempRight;
                    } else if (mArrowX + mDialogWidth / 2 > getMeasuredWidth() - mDialogMargin) {
                        mDialogRight = getMeasuredWidth() - mDialogMargin;
                        int tempLeft = mDialogRight - mDialogWidth;
                        mDialogLeft = (tempLeft < mDialogMargin) ? mDialogMargin : tempLeft;
                    } else {
                        mDialogLeft = mArrowX - mDialogWidth / 2;
                        mDialogRight = mArrowX + mDialogWidth / 2;
                    }
                    // Top is the arrow base. The bottom is capped at height - mDialogMargin, which
                    // shortens the dialog instead of moving it.
                    mDialogTop = mArrowY + mArrowHeight;
                    int tempBottom = mDialogTop + mDialogHeight;
                    mDialogBottom = (tempBottom > mDialogBottom) ? mDialogBottom : tempBottom;
                    break;
                case rightArrow:
                    // The right edge is the arrow base. The left edge is floored at mDialogMargin,
                    // narrowing the dialog when it does not fit.
                    int tempRight = mArrowX - mArrowHeight - mDialogWidth;
                    mDialogLeft = (tempRight < mDialogMargin) ? mDialogMargin : tempRight;
                    mDialogRight = mArrowX - mArrowHeight;
                    if (mArrowY - mDialogHeight / 2 < mDialogMargin) {
                        mDialogTop = mDialogMargin;
                        tempBottom = mDialogTop + mDialogHeight;
                        mDialogBottom = (tempBottom > mDialogBottom) ? mDialogBottom : tempBottom;
                    } else if (mArrowY + mDialogHeight / 2 > getMeasuredHeight() - mDialogMargin) {
                        mDialogBottom = getMeasuredHeight() - mDialogMargin;
                        mDialogTop = mDialogBottom - mDialogHeight;
                        if (mDialogTop < mDialogMargin)
                            mDialogTop = mDialogMargin;
                    } else {
                        mDialogTop = mArrowY - mDialogHeight / 2;
                        mDialogBottom = mArrowY + mDialogHeight / 2;
                    }
                    break;
                case bottomArrow:
                    if (mArrowX - mDialogWidth / 2 < mDialogMargin) {
                        mDialogLeft = mDialogMargin;
                        tempRight = mDialogLeft + mDialogWidth;
                        mDialogRight = (tempRight > mDialogRight) ? mDialogRight : tempRight;
                    } else if (mArrowX + mDialogWidth / 2 > getMeasuredWidth() - mDialogMargin) {
                        mDialogRight = getMeasuredWidth() - mDialogMargin;
                        int tempLeft = mDialogRight - mDialogWidth;
                        mDialogLeft = (tempLeft < mDialogMargin) ? mDialogMargin : tempLeft;
                    } else {
                        mDialogLeft = mArrowX - mDialogWidth / 2;
                        mDialogRight = mArrowX + mDialogWidth / 2;
                    }
                    // The bottom edge is the arrow base and the top is floored at mDialogMargin.
                    tempBottom = mArrowY - mArrowHeight - mDialogHeight;
                    mDialogTop = (tempBottom < mDialogMargin) ? mDialogMargin : tempBottom;
                    mDialogBottom = mArrowY - mArrowHeight;
                    break;
                case leftArrow:

                    // The left edge is the arrow base and the right edge is capped at width -
                    // mDialogMargin.
                    mDialogLeft = mArrowX + mArrowHeight;
                    tempRight = mDialogLeft + mDialogWidth;
                    mDialogRight = (tempRight > mDialogRight) ? mDialogRight : tempRight;
                    if (mArrowY - mDialogHeight / 2 < mDialogMargin) {
                        mDialogTop = mDialogMargin;
                        tempBottom = mDialogTop + mDialogHeight;
                        mDialogBottom = (tempBottom > mDialogBottom) ? mDialogBottom : tempBottom;
                    } else if (mArrowY + mDialogHeight / 2 > getMeasuredHeight() - mDialogMargin) {
                        mDialogBottom = getMeasuredHeight() - mDialogMargin;
                        mDialogTop = mDialogBottom - mDialogHeight;
                        if (mDialogTop < mDialogMargin)
                            mDialogTop = mDialogMargin;
                    } else {
                        mDialogTop = mArrowY - mDialogHeight / 2;
                        mDialogBottom = mArrowY + mDialogHeight / 2;
                    }
                    break;
                default:
                    mDialogLeft = mDialogMargin;
                    mDialogRight = (mDialogWidth > getMeasuredWidth()) ? getMeasuredWidth() : mDialogWidth;
                    mDialogRight -= mDialogMargin;

                    mDialogBottom = (mDialogHeight > getMeasuredHeight()) ? getMeasuredHeight() : mDialogHeight;
                    mDialogBottom -= mDialogMargin;
                    mDialogTop = mDialogLeft;
                    break;
            }
            // Bounds are relative to this layout, the same space as the tip, so the dialog edge
            // meets the triangle's base.
            mDialogView.layout(mDialogLeft, mDialogTop, mDialogRight, mDialogBottom);
        }
    }

    /**
     * Draws a closed, filled triangle with its apex at the tip and its base mArrowHeight back,
     * extending mArrowWidth / 2 to each side. Example: topArrow tip (500, 200), width 40, height
     * 20 gives a base from (480, 220) to (520, 220). A new Paint and Path are built on each draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("####","mArrowX = "+mArrowX+";mArrowY = "+mArrowY);
        Paint paint = new Paint();
        paint.setColor(mArrowColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        Path path = new Path();
        switch (mArrowDirection) {
            case topArrow:
                path.moveTo(mArrowX - mArrowWidth / 2, mArrowY + mArrowHeight);
                path.lineTo(mArrowX, mArrowY);
                path.lineTo(mArrowX + mArrowWidth / 2, mArrowY + mArrowHeight);
                break;
            case rightArrow:
                path.moveTo(mArrowX - mArrowHeight, mArrowY - mArrowWidth / 2);
                path.lineTo(mArrowX, mArrowY);
                path.lineTo(mArrowX - mArrowHeight, mArrowY + mArrowWidth / 2);
                break;
            case bottomArrow:
                path.moveTo(mArrowX - mArrowWidth / 2, mArrowY - mArrowHeight);
                path.lineTo(mArrowX, mArrowY);
                path.lineTo(mArrowX + mArrowWidth / 2, mArrowY - mArrowHeight);
                break;
            case leftArrow:
                path.moveTo(mArrowX + mArrowHeight, mArrowY - mArrowWidth / 2);
                path.lineTo(mArrowX, mArrowY);
                path.lineTo(mArrowX + mArrowHeight, mArrowY + mArrowWidth / 2);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    //获取状态栏高度
    public int getStatusBarHeight() {
        // Looks up the platform dimension by name and returns 0 when the resource id is not found.
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = tContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = tContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Takes dp and rounds to pixels, e.g. 11 dp at density 1.5 gives 16.5 + 0.5, which becomes 17.
     * No layout or redraw is requested, so the sizes apply at the next measure and draw.
     */
    public void setArrowSize(int arrowWidth, int arrowHeight) {
        float density = tContext.getResources().getDisplayMetrics().density;
        this.mArrowWidth = (int) (arrowWidth * density + 0.5f);
        this.mArrowHeight = (int) (arrowHeight * density+ 0.5f);
    }

    /**
     * Point overloads set an explicit tip in this layout's pixels. Omitted direction and colour
     * keep their current values, and an omitted listener is cleared. mAlignView is not touched, so
     * an align view set earlier still overrides the point.
     */
    public void setArrowParams(int mArrowX, int mArrowY) {
        setArrowParams(mArrowDirection, mArrowX, mArrowY, mArrowColor, null);
    }

    public void setArrowParams(ArrowDirection arrowDirection, int mArrowX, int mArrowY) {
        setArrowParams(arrowDirection, mArrowX, mArrowY, mArrowColor, null);
    }

    public void setArrowParams(int mArrowX, int mArrowY, onOutClickListener mOutClickListener) {
        setArrowParams(mArrowDirection, mArrowX, mArrowY, mArrowColor, mOutClickListener);
    }

    public void setArrowParams(ArrowDirection arrowDirection, int mArrowX, int mArrowY, onOutClickListener mOutClickListener) {
        setArrowParams(arrowDirection, mArrowX, mArrowY, mArrowColor, mOutClickListener);
    }

    /**
     * A null listener turns clickable off, so clicks here are not handled. Otherwise a click
     * listener forwards to onOutClick. Nothing here requests a layout, so the new tip takes effect
     * on the next measure.
     */
    public void setArrowParams(ArrowDirection arrowDirection, int mArrowX, int mArrowY, int arrowColor, onOutClickListener mOutClickListener) {
        this.mArrowDirection = arrowDirection;
        this.mArrowX = mArrowX;
        this.mArrowY = mArrowY;
        this.mArrowColor = arrowColor;
        this.mOutClickListener = mOutClickListener;
        if (null == this.mOutClickListener) {
            setClickable(false);
        } else {
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogArrowLayout.this.mOutClickListener.onOutClick();
                }
            });
        }
    }

    /**
     * Align-view overloads keep the current direction and colour when omitted and clear the
     * listener when omitted. The align view's position replaces the stored tip on the next
     * measure.
     */
    public void setArrowParams(View alignView) {
        setArrowParams(mArrowDirection, alignView, null);
    }

    public void setArrowParams(View alignView, onOutClickListener mOutClickListener) {
        setArrowParams(mArrowDirection, alignView, mOutClickListener);
    }

    public void setArrowParams(ArrowDirection arrowDirection, View alignView) {
        setArrowParams(arrowDirection, alignView, mArrowColor, null);
    }

    public void setArrowParams(ArrowDirection arrowDirection, View alignView, onOutClickListener mOutClickListener) {
        setArrowParams(arrowDirection, alignView, mArrowColor, mOutClickListener);
    }

    /**
     * Click handling works as in the point variant: null disables clicks, and a listener is
     * wrapped in this layout's click listener.
     */
    public void setArrowParams(ArrowDirection arrowDirection, View alignView, int arrowColor, onOutClickListener mOutClickListener) {
        this.mArrowDirection = arrowDirection;
        this.mAlignView = alignView;
        this.mArrowColor = arrowColor;
        this.mOutClickListener = mOutClickListener;
        if (null == this.mOutClickListener) {
            setClickable(false);
        } else {
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogArrowLayout.this.mOutClickListener.onOutClick();
                }
            });
        }
    }

    //外部点击监听
    public interface onOutClickListener {
        void onOutClick();
    }

    //箭头方向枚举
    public enum ArrowDirection {
        //箭头在上面
        topArrow(0),
        //箭头在右面
        rightArrow(1),
        //箭头在下面
        bottomArrow(2),
        //箭头在左面
        leftArrow(3);
        /**
         * Integer code matched against the arrow_direction XML attribute in getFromInt.
         */
        private int mValue;

        ArrowDirection(int value) {
            mValue = value;
        }

        /**
         * Linear search over the four constants. An unmatched code such as 7 returns topArrow.
         */
        public static ArrowDirection getFromInt(int value) {
            for (ArrowDirection arrowDirection : ArrowDirection.values()) {
                if (arrowDirection.mValue == value) {
                    return arrowDirection;
                }
            }
            return topArrow;
        }
    }
}
