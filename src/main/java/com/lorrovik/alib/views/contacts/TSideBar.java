/*
 * Draws a vertical column of letters along the view's right edge and turns touches there into
 * letter indexes for registered listeners. While a letter is held, a popup with that letter is
 * painted at the view's center. Sizes and colors start from density-scaled defaults that XML
 * attributes can override. onMeasure derives mItemHeight and mPaddingVertical from the measured
 * height, and both drawing and touch hit-testing use those values, so rows drawn and rows touched
 * line up. mChoose holds the selected row between touch events and drawing.
 */
package com.lorrovik.alib.views.contacts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrovik.alib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TSideBar extends View {
    private static final String TAG = "TSideBar";
    /**
     * A fixed-size list; TSideAdapter groups models by matching their initials against these
     * strings.
     */
    List<String> mLetters = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","#");

    /**
     * Called in registration order; null entries are skipped.
     */
    private List<OnTouchLetterChangeListener> listeners;

    private int mLettersColor;
    private int mSelectedLettersColor;


    private float mSideBarWidth;
    private float mLettersTextSize;
    private float mItemHeight;
    private float mItemMaxHeight;
    /**
     * Effective top padding, recomputed in onMeasure; it grows beyond the default when rows hit
     * their maximum height.
     */
    private float mPaddingVertical;
    /**
     * Configured minimum padding that onMeasure starts from.
     */
    private float mPaddingVerticalDefault;
    /**
     * Selected row index, or -1 when nothing is held, which also hides the popup.
     */
    private int mChoose = -1;
    private Paint mLettersTextPaint = new Paint();

    private float mPopWidth;
    private float mPopHeight;
    private int mPopTextColor;
    private float mPopTextSize;
    private int mPopBackground;

    private Paint mPopTextPaint = new Paint();
    private Paint mPopPaint = new Paint();

    public interface OnTouchLetterChangeListener {
        void onLetterChange(int index);
    }

    public TSideBar(Context context) {
        this(context, null);
    }

    public TSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Defaults are loaded first so each attribute lookup falls back to them, and the paints are
     * configured last so they use the final values.
     */
    private void init(Context context, AttributeSet attrs) {


        listeners = new ArrayList<>();
        initDefaultValue(context);

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TSideBar);
            mItemMaxHeight = array.getDimension(R.styleable.TSideBar_item_max_height, mItemMaxHeight);
            mPaddingVertical = array.getDimension(R.styleable.TSideBar_padding_vertical, mPaddingVertical);
            // Keeps the minimum padding in step with the attribute value, because onMeasure
            // recomputes from the default.
            mPaddingVerticalDefault = mPaddingVertical;
            mLettersColor = array.getColor(R.styleable.TSideBar_letters_color, mLettersColor);
            mSelectedLettersColor = array.getColor(R.styleable.TSideBar_selected_letters_color, mSelectedLettersColor);
            mPopTextColor = array.getColor(R.styleable.TSideBar_pop_text_color, mPopTextColor);

            mSideBarWidth = array.getDimension(R.styleable.TSideBar_side_bar_width, mSideBarWidth);
            mLettersTextSize = array.getDimension(R.styleable.TSideBar_letters_text_size, mLettersTextSize);
            mPopTextSize = array.getDimension(R.styleable.TSideBar_pop_text_size, mPopTextSize);

            // mPopBackground is either the 0xffffffff default, meaning a rounded rectangle is
            // drawn, or a drawable resource id.
            mPopBackground = array.getResourceId(R.styleable.TSideBar_pop_bg, mPopBackground);
            mPopWidth = array.getDimension(R.styleable.TSideBar_pop_width, mPopWidth);
            mPopHeight = array.getDimension(R.styleable.TSideBar_pop_height, mPopHeight);
            array.recycle();
        }


        initPaint();
    }


    private void initDefaultValue(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        int theme_color = ContextCompat.getColor(context, R.color.theme_color);
        int theme_press = ContextCompat.getColor(context, R.color.theme_press);

        mItemMaxHeight = 13 * density;
        mPaddingVertical = 3 * density;
        mPaddingVerticalDefault = mPaddingVertical;
        mLettersColor = theme_color;
        mSelectedLettersColor = theme_press;
        mPopTextColor = 0xffffffff;

        mSideBarWidth = 27 * density;
        mLettersTextSize = 10 * density;
        mPopTextSize = 32 * density;

        // The same value is tested in drawPop to choose the rounded rectangle.
        mPopBackground = 0xffffffff;
        mPopWidth = density * 56;
        mPopHeight = density * 56;
    }

    /**
     * mLettersTextPaint is not set up here because drawLetters resets and configures it for every
     * letter.
     */
    private void initPaint() {
        mPopPaint.setAntiAlias(true);
        mPopPaint.setColor(ContextCompat.getColor(getContext(), R.color.shadow_bg));

        mPopTextPaint.setAntiAlias(true);
        mPopTextPaint.setColor(mPopTextColor);
        mPopTextPaint.setStyle(Paint.Style.FILL);
        mPopTextPaint.setTextSize(mPopTextSize);
        mPopTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example with density 2 and 27 letters: a height of 400 px gives (400 − 12) / 27 ≈ 14.4
        // px per row, under the 26 px cap, so padding stays 6. A height of 1000 px gives about
        // 36.6, which is capped to 26, and padding becomes (1000 − 702) / 2 = 149, centering the
        // column.
        mItemHeight = (getMeasuredHeight() - 2f * mPaddingVerticalDefault) / mLetters.size();

        if (mItemHeight > mItemMaxHeight) {
            mItemHeight = mItemMaxHeight;
            mPaddingVertical = (getMeasuredHeight() - mItemHeight * mLetters.size()) / 2f;
        } else {
            mPaddingVertical = mPaddingVerticalDefault;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawLetters(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final float y = event.getY();
        final float x = event.getX();
        // Row under the finger. The int cast truncates toward zero, so a touch less than one row
        // above the first row still yields 0, while lower rows past the end give indexes that are
        // out of range.
        final int c = (int) ((y - mPaddingVertical) / mItemHeight);
        switch (event.getAction()) {
            // A down press outside the rightmost mSideBarWidth pixels is declined. Otherwise it
            // falls through to the move case, so the first touch already selects a letter.
            case MotionEvent.ACTION_DOWN:
                if (x < getWidth() - mSideBarWidth) {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                // Listeners fire only when the row changes and is in range; an out-of-range row
                // keeps the previous selection.
                if (mChoose != c) {
                    if (c >= 0 && c < mLetters.size()) {
                        mChoose = c;
                        for (OnTouchLetterChangeListener l : listeners) {
                            if (l != null) {
                                // A throwing listener is logged, and the remaining listeners still
                                // run.
                                try {
                                    l.onLetterChange(mChoose);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection removes the highlight and the popup on the next draw.
                mChoose = -1;
                break;
        }

        // Every handled event redraws, and returning true keeps the rest of the gesture coming
        // here.
        invalidate();
        return true;
    }

    private void drawLetters(Canvas canvas) {


        float txtX;

        //y is the baseline that centers the text vertically in its row
        float txtY;

        //x is the horizontal center of the side bar
        for (int i = 0; i < mLetters.size(); i++) {
            // Horizontal center of the letter strip at the right edge, not of the whole view.
            txtX = getWidth() - mSideBarWidth / 2;
            // The reset clears the previous letter's color before the shared settings are
            // reapplied.
            mLettersTextPaint.reset();
            mLettersTextPaint.setAntiAlias(true);
            mLettersTextPaint.setTextSize(mLettersTextSize);
            mLettersTextPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = mLettersTextPaint.getFontMetrics();
            // Row center is padding + itemHeight × (i + 0.5), and subtracting (top + bottom) / 2
            // centers the glyph box on it. Example: padding 6 and row 14 put row 0's center at 13.
            txtY = (mItemHeight * i + mItemHeight * (i + 1) + mPaddingVertical * 2 - fontMetrics.bottom - fontMetrics.top) / 2;
            //draw text
            if (i == mChoose) {
                mLettersTextPaint.setColor(mSelectedLettersColor);
                // The popup is painted during the letter loop, only for the selected row.
                drawPop(canvas);

            } else {
                mLettersTextPaint.setColor(mLettersColor);
            }
            canvas.drawText(mLetters.get(i), txtX, txtY, mLettersTextPaint);
        }
    }

    private void drawPop(Canvas canvas) {
        // Integer division, so an odd width or height puts the center half a pixel low.
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        // The default background draws a rounded rectangle in the shadow_bg color set in
        // initPaint.
        if (mPopBackground == 0xffffffff) {
            RectF circle = new RectF();
            circle.left = centerX - mPopWidth / 2;
            circle.right = centerX + mPopWidth / 2;
            circle.top = centerY - mPopHeight / 2;
            circle.bottom = centerY + mPopHeight / 2;


            float radius = getContext().getResources().getDimension(R.dimen.dialog_radius);

            canvas.drawRoundRect(circle, radius, radius, mPopPaint);
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), mPopBackground);
            // Drawables that are not opaque get an alpha-capable bitmap; opaque ones use the
            // smaller RGB_565 format.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            // Adding 0.5 before truncating rounds the popup size to the nearest pixel.
            Bitmap bitmap = Bitmap.createBitmap((int) (mPopWidth + 0.5f), (int) (mPopHeight + 0.5f), config);
            // render the background drawable into the bitmap
            Canvas bitmapCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(bitmapCanvas);

            canvas.drawBitmap(bitmap, centerX - mPopWidth / 2, centerY - mPopHeight / 2, mPopPaint);
        }

        String text = mLetters.get(mChoose);
        Paint.FontMetrics fontMetrics = mPopTextPaint.getFontMetrics();

        // Baseline that centers the popup text vertically in the whole view.
        float y = (getHeight() - fontMetrics.bottom - fontMetrics.top) / 2;

        canvas.drawText(text, centerX, y, mPopTextPaint);
    }


    public void addOnTouchLetterChangeListener(OnTouchLetterChangeListener l) {
        listeners.add(l);
    }

    public List<String> getLetters() {
        return mLetters;
    }

    /**
     * requestLayout makes onMeasure recompute row height for the new letter count;
     * TSideAdapter.sortModel reads this same list.
     */
    public void setLetters(List<String> letters) {
        mLetters = letters;
        requestLayout();
    }

    /**
     * This and the following size and color setters do not invalidate the view, so the change
     * appears on the next draw.
     */
    public void setLettersColor(int lettersColor) {
        mLettersColor = lettersColor;
    }

    public void setSelectedLettersColor(int selectedLettersColor) {
        mSelectedLettersColor = selectedLettersColor;
    }

    public void setPopTextColor(int popTextColor) {
        this.mPopTextColor = popTextColor;
        // The popup paint is configured only in initPaint, so it must be updated here directly.
        mPopTextPaint.setColor(mPopTextColor);
    }

    public void setSideBarWidth(float sideBarWidth) {
        mSideBarWidth = sideBarWidth;
    }

    /**
     * No paint update is needed because drawLetters applies this size on every draw.
     */
    public void setLettersTextSize(float lettersTextSize) {
        mLettersTextSize = lettersTextSize;
    }

    public void setPopTextSize(float popTextSize) {
        mPopTextSize = popTextSize;
        mPopTextPaint.setTextSize(mPopTextSize);
    }

    public void setPopBackground(int popBackground) {
        mPopBackground = popBackground;
    }

    /**
     * Overwritten by the next onMeasure.
     */
    public void setItemHeight(float itemHeight) {
        mItemHeight = itemHeight;
    }

    /**
     * Takes effect only at the next measure pass.
     */
    public void setItemMaxHeight(float mItemMaxHeight) {
        this.mItemMaxHeight = mItemMaxHeight;
    }

    /**
     * Overwritten by the next onMeasure, which recomputes from the default padding.
     */
    public void setPaddingVertical(float paddingVertical) {
        this.mPaddingVertical = paddingVertical;
    }

    public void setPopWidth(float mPopWidth) {
        this.mPopWidth = mPopWidth;
    }

    public void setPopHeight(float mPopHeight) {
        this.mPopHeight = mPopHeight;
    }

    public int getLettersColor() {
        return mLettersColor;
    }

    public int getSelectedLettersColor() {
        return mSelectedLettersColor;
    }

    public int getPopTextColor() {
        return mPopTextColor;
    }

    public float getSideBarWidth() {
        return mSideBarWidth;
    }

    public float getLettersTextSize() {
        return mLettersTextSize;
    }

    public float getPopTextSize() {
        return mPopTextSize;
    }

    public int getPopBackground() {
        return mPopBackground;
    }

    public float getItemHeight() {
        return mItemHeight;
    }

    public float getItemMaxHeight() {
        return mItemMaxHeight;
    }

    public float getPaddingVerticalDefault() {
        return mPaddingVerticalDefault;
    }

    public float getPaddingVertical() {
        return mPaddingVertical;
    }

    public float getPopWidth() {
        return mPopWidth;
    }

    public float getPopHeight() {
        return mPopHeight;
    }
}
