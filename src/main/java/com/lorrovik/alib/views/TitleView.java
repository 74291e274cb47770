/*
 * Builds a horizontal title bar in code, on the theme colour. The left side holds a white "返回"
 * back label, and a single-line white title fills the remaining width. Callers reach only the back
 * label's click listener through setBackListener.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovik.alib.R;

/**
 * 原生标题栏：左侧返回，中间标题
 */
public class TitleView extends LinearLayout {

    private TextView backTv;
    private TextView titleTv;

    public TitleView(Context context) {
        // The one-argument constructor passes null attrs to the two-argument one, so both paths
        // run initView.
        this(context, null);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.theme_color));
        // 12 dp converted to pixels. For example, at density 3.0 padding is 36 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        backTv = new TextView(context);
        backTv.setText("返回");
        backTv.setTextColor(0xffffffff);
        backTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        backTv.setGravity(Gravity.CENTER);
        backTv.setPadding(padding, 0, padding, 0);
        addView(backTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleTv = new TextView(context);
        titleTv.setTextColor(0xffffffff);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setSingleLine(true);
        // 右侧留出与返回键相近的宽度，使标题居中
        titleTv.setPadding(0, 0, padding * 4, 0);
        // Width 0 with weight 1 gives the title all the width the back label leaves.
        addView(titleTv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setBackListener(OnClickListener listener) {
        backTv.setOnClickListener(listener);
    }
}
