/*
 * GridView that can sit inside a ScrollView at full height and can report taps that land between
 * or after its items. onMeasure lets it measure every row. onTouchEvent checks each release for a
 * tap on no item.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 可在ScrollView等嵌套ListView显示的GridView
 */
public class GridViewInScrollView extends GridView {
    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInScrollView(Context context) {
        super(context);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size; AT_MOST with it gives the grid the height of all rows.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private OnClickInvalidPositionListener onClickInvalidPositionListener;
    public void setOnClickInvalidPositionListener(OnClickInvalidPositionListener listener) {
        onClickInvalidPositionListener = listener;
    }

    private int mDownX, mDownY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (onClickInvalidPositionListener == null) {// 如果监听器为空，则正常处理
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A release more than 20 px from the down on either axis counts as a scroll and is
                // left to the grid.
                if (Math.abs(ev.getX() - mDownX) > 20 || Math.abs(ev.getY() - mDownY) > 20) {
                    break;// 滑动过程中产生抬起
                }
                if (pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {// 如果没有触点在 Childview上则处理点击事件
                    // The listener's result becomes the touch result, skipping the grid's own
                    // handling; the action it gets is always ACTION_UP.
                    return onClickInvalidPositionListener.onClickInvalidPosition(ev.getActionMasked());
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    // 点击空白区域监听器，参数为事件的 actionMasked
    public interface OnClickInvalidPositionListener {
        boolean onClickInvalidPosition(int actionMasked);
    }
}
