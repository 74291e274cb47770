/*
 * Draws a rounded-rectangle fill and/or border behind a text view's text, with per-corner radii,
 * colours that follow the view's drawable state, and insets from the view edges. XML attributes
 * read in initView and the public setters both go through the same init helpers, so one set of
 * rules decides when stroke and fill are on. Each draw paints the fill, then the border, then the
 * text. A state change reaches updateImageColors, which redraws only if a resolved colour differs
 * from the cached one. The fill and border passes share one Paint, RectF and Path, each reset
 * before use.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lorrovik.alib.R;
import com.lorrovik.alib.utils.StringFormatUtil;

/**
 * 支持padding，margin
 */

public class TextImage extends AppCompatTextView {

    private boolean mIsStroke;
    /**
     * True while the stroke colour is tied to the text colour; the setTextColor overrides then
     * copy new text colours into mStrokeColor.
     */
    private boolean mStrokeEqualText;
    private boolean mRadiusAutoCircle;
    /**
     * Colour last resolved from mStrokeColor for the current drawable state, kept so
     * updateImageColors can tell whether a redraw is needed.
     */
    private int mCurStrokeColor;
    private ColorStateList mStrokeColor;
    private float mStrokeWidth;
    //8个元素，依次是上左、上右、下右、下左的x和y轴半径

    private float[] mStrokeRadiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private boolean mIsFill;
    /**
     * Same role as mCurStrokeColor, for the fill.
     */
    private int mCurFillColor;
    private ColorStateList mFillColor;
    private float[] mFillRadiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private RectF mDrawRectF;
    private Path mDrawPath;
    private Paint mDrawPaint;

    /**
     * Insets from each view edge to the drawn shape. They also feed the auto-circle padding in
     * onDraw.
     */
    private float mDrawMarginLeft;
    private float mDrawMarginRight;
    private float mDrawMarginTop;
    private float mDrawMarginBottom;


    public TextImage(Context context) {
        this(context, null);
    }

    public TextImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.textImageStyle);
    }

    public TextImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    //region part init method
    private void initView(Context context, AttributeSet attrs) {
        // A view built from code has no attributes, so it keeps the field defaults: no stroke, no
        // fill, square corners, no insets.
        if (attrs == null) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextImage);
        if (typedArray == null) return;

        // Only attributes actually present are visited, so an absent one leaves its field
        // untouched rather than resetting it to the getter's default.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.TextImage_is_stroke) {
                initIsStroke(typedArray.getBoolean(R.styleable.TextImage_is_stroke, false));
            } else if (index == R.styleable.TextImage_radius_auto_circle) {
                mRadiusAutoCircle = typedArray.getBoolean(R.styleable.TextImage_radius_auto_circle, false);
            } else if (index == R.styleable.TextImage_stroke_color) {
                initStrokeColor(typedArray.getColorStateList(R.styleable.TextImage_stroke_color));
            } else if (index == R.styleable.TextImage_stroke_width) {
                initStrokeWidth(typedArray.getDimension(R.styleable.TextImage_stroke_width, 1f));
            } else if (index == R.styleable.TextImage_stroke_radius_left_top) {
                initStrokeRadiusLeftTop(typedArray.getDimension(R.styleable.TextImage_stroke_radius_left_top, 0));
            } else if (index == R.styleable.TextImage_stroke_radius_right_top) {
                initStrokeRadiusRightTop(typedArray.getDimension(R.styleable.TextImage_stroke_radius_right_top, 0));
            } else if (index == R.styleable.TextImage_stroke_radius_right_bottom) {
                initStrokeRadiusRightBottom(typedArray.getDimension(R.styleable.TextImage_stroke_radius_right_bottom, 0));
            } else if (index == R.styleable.TextImage_stroke_radius_left_bottom) {
                initStrokeRadiusLeftBottom(typedArray.getDimension(R.styleable.TextImage_stroke_radius_left_bottom, 0));
            } else if (index == R.styleable.TextImage_stroke_radius) {
                float radius = typedArray.getDimension(R.styleable.TextImage_stroke_radius, 0);
                initStrokeRadius(radius, radius, radius, radius);
            } else if (index == R.styleable.TextImage_fill_color) {
                initFillColor(typedArray.getColorStateList(R.styleable.TextImage_fill_color));
            } else if (index == R.styleable.TextImage_fill_radius_left_top) {
                initFillRadiusLeftTop(typedArray.getDimension(R.styleable.TextImage_fill_radius_left_top, 0));
            } else if (index == R.styleable.TextImage_fill_radius_right_top) {
                initFillRadiusRightTop(typedArray.getDimension(R.styleable.TextImage_fill_radius_right_top, 0));
            } else if (index == R.styleable.TextImage_fill_radius_right_bottom) {
                initFillRadiusRightBottom(typedArray.getDimension(R.styleable.TextImage_fill_radius_right_bottom, 0));
            } else if (index == R.styleable.TextImage_fill_radius_left_bottom) {
                initFillRadiusLeftBottom(typedArray.getDimension(R.styleable.TextImage_fill_radius_left_bottom, 0));
            } else if (index == R.styleable.TextImage_fill_radius) {
                float radius = typedArray.getDimension(R.styleable.TextImage_fill_radius, 0);
                initFillRadius(radius, radius, radius, radius);
            } else if (index == R.styleable.TextImage_draw_marginLeft) {
                mDrawMarginLeft = typedArray.getDimension(R.styleable.TextImage_draw_marginLeft, 0);
            } else if (index == R.styleable.TextImage_draw_marginRight) {
                mDrawMarginRight = typedArray.getDimension(R.styleable.TextImage_draw_marginRight, 0);
            } else if (index == R.styleable.TextImage_draw_marginTop) {
                mDrawMarginTop = typedArray.getDimension(R.styleable.TextImage_draw_marginTop, 0);
            } else if (index == R.styleable.TextImage_draw_marginBottom) {
                mDrawMarginBottom = typedArray.getDimension(R.styleable.TextImage_draw_marginBottom, 0);
            } else if (index == R.styleable.TextImage_draw_margin) {
                mDrawMarginLeft = mDrawMarginRight = mDrawMarginTop = mDrawMarginBottom =
                        typedArray.getDimension(R.styleable.TextImage_draw_margin, 0);
            }
        }
        // The TypedArray must be recycled after the loop; nothing may read from it after this.
        typedArray.recycle();
    }

    private void initIsStroke(boolean isStroke) {
        mIsStroke = isStroke;
        // Turning the stroke on fills in any missing colour and width, so a bare is_stroke still
        // draws a visible border. Turning it off keeps both values for later.
        if (mIsStroke) {
            defaultStrokeColor();
            defaultStrokeWidth();
        }
    }

    /**
     * Falls back to the text colours and links the stroke to them, so a later setTextColor also
     * recolours the border. A colour that is already set is left alone.
     */
    private void defaultStrokeColor() {
        if (mStrokeColor == null) {
            mStrokeColor = getTextColors();
            mStrokeEqualText = true;
        }
    }

    private void defaultStrokeWidth() {
        // Only replaces an unset width; a width of 0 becomes 1 pixel, and any other value is kept.
        if (mStrokeWidth == 0) mStrokeWidth = 1;
    }

    /**
     * A null list turns the stroke off and a real one turns it on. Either way, an explicit colour
     * breaks the link to the text colour.
     */
    private void initStrokeColor(ColorStateList strokeColor) {
        mStrokeColor = strokeColor;
        mIsStroke = mStrokeColor != null;
        mStrokeEqualText = false;
        if (mIsStroke) defaultStrokeWidth();
    }

    /**
     * Setting any width turns the stroke on, even a width of 0, because defaultStrokeWidth is not
     * called here.
     */
    private void initStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        mIsStroke = true;
        defaultStrokeColor();
    }

    /**
     * Gives every stroke corner and every fill corner the same radius; the auto-circle mode in
     * onDraw uses this.
     */
    private void initRadius(float radius) {
        initStrokeRadius(radius);
        initFillRadius(radius);
    }

    private void initStrokeRadius(float radius) {
        initStrokeRadius(radius, radius, radius, radius);
    }

    /**
     * Each corner gets equal x and y radii, so every corner is a circular arc, never an elliptical
     * one.
     */
    private void initStrokeRadius(float radiusLeftTop, float radiusRightTop, float radiusRightBottom, float radiusLeftBottom) {
        mStrokeRadiusArray[0] = radiusLeftTop;
        mStrokeRadiusArray[1] = radiusLeftTop;
        mStrokeRadiusArray[2] = radiusRightTop;
        mStrokeRadiusArray[3] = radiusRightTop;
        mStrokeRadiusArray[4] = radiusRightBottom;
        mStrokeRadiusArray[5] = radiusRightBottom;
        mStrokeRadiusArray[6] = radiusLeftBottom;
        mStrokeRadiusArray[7] = radiusLeftBottom;
    }

    private void initStrokeRadiusLeftTop(float radiusLeftTop) {
        mStrokeRadiusArray[0] = radiusLeftTop;
        mStrokeRadiusArray[1] = radiusLeftTop;
    }

    private void initStrokeRadiusRightTop(float radiusRightTop) {
        mStrokeRadiusArray[2] = radiusRightTop;
        mStrokeRadiusArray[3] = radiusRightTop;
    }

    private void initStrokeRadiusRightBottom(float radiusRightBottom) {
        mStrokeRadiusArray[4] = radiusRightBottom;
        mStrokeRadiusArray[5] = radiusRightBottom;
    }

    private void initStrokeRadiusLeftBottom(float radiusLeftBottom) {
        mStrokeRadiusArray[6] = radiusLeftBottom;
        mStrokeRadiusArray[7] = radiusLeftBottom;
    }

    private void initFillColor(ColorStateList fillColor) {
        mFillColor = fillColor;
        mIsFill = mFillColor != null;
    }

    private void initFillRadius(float radius) {
        initFillRadius(radius, radius, radius, radius);
    }

    private void initFillRadius(float radiusLeftTop, float radiusRightTop, float radiusRightBottom, float radiusLeftBottom) {
        mFillRadiusArray[0] = radiusLeftTop;
        mFillRadiusArray[1] = radiusLeftTop;
        mFillRadiusArray[2] = radiusRightTop;
        mFillRadiusArray[3] = radiusRightTop;
        mFillRadiusArray[4] = radiusRightBottom;
        mFillRadiusArray[5] = radiusRightBottom;
        mFillRadiusArray[6] = radiusLeftBottom;
        mFillRadiusArray[7] = radiusLeftBottom;
    }

    private void initFillRadiusLeftTop(float radiusLeftTop) {
        mFillRadiusArray[0] = radiusLeftTop;
        mFillRadiusArray[1] = radiusLeftTop;
    }

    private void initFillRadiusRightTop(float radiusRightTop) {
        mFillRadiusArray[2] = radiusRightTop;
        mFillRadiusArray[3] = radiusRightTop;
    }

    private void initFillRadiusRightBottom(float radiusRightBottom) {
        mFillRadiusArray[4] = radiusRightBottom;
        mFillRadiusArray[5] = radiusRightBottom;
    }

    private void initFillRadiusLeftBottom(float radiusLeftBottom) {
        mFillRadiusArray[6] = radiusLeftBottom;
        mFillRadiusArray[7] = radiusLeftBottom;
    }
    //endregion

    private void drawBorder(Canvas canvas) {
        // Needs both the flag and a colour list; initStrokeColor(null) leaves the list null, so
        // this check suppresses the border.
        if (!mIsStroke || mStrokeColor == null) return;

        if (mDrawPaint == null) mDrawPaint = new Paint();
        mDrawPaint.reset();
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setDither(true);
        // A state with no matching colour resolves to 0, which is fully transparent.
        mCurStrokeColor = mStrokeColor.getColorForState(getDrawableState(), 0);
        mDrawPaint.setColor(mCurStrokeColor);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeWidth(mStrokeWidth);
        mDrawPaint.setStrokeJoin(Paint.Join.ROUND);

        if (mDrawRectF == null) mDrawRectF = new RectF();
        mDrawRectF.setEmpty();
        // A stroke is centred on its path, so the rect is pulled in by about half the width to
        // keep the line inside the view. For width 2 the inset is (2 + 0.5) / 2 = 1.25, so a
        // 100-pixel-wide view with no margins gets left 1.25 and right 98.75.
        float strokeWidthHalf = (mStrokeWidth + 0.5f) / 2;
        mDrawRectF.left = mDrawMarginLeft + strokeWidthHalf;
        mDrawRectF.top = mDrawMarginTop + strokeWidthHalf;
        mDrawRectF.right = getWidth() - mDrawMarginRight - strokeWidthHalf;
        mDrawRectF.bottom = getHeight() - mDrawMarginBottom - strokeWidthHalf;

        if (mDrawPath == null) mDrawPath = new Path();
        mDrawPath.reset();
        mDrawPath.addRoundRect(mDrawRectF, mStrokeRadiusArray, Path.Direction.CW);
        canvas.drawPath(mDrawPath, mDrawPaint);
    }

    private void drawFill(Canvas canvas) {
        // Same gating as drawBorder: hideFill clears the flag but keeps the colour list.
        if (!mIsFill || mFillColor == null) return;

        if (mDrawPaint == null) mDrawPaint = new Paint();
        mDrawPaint.reset();
        mDrawPaint.setAntiAlias(true);
        mCurFillColor = mFillColor.getColorForState(getDrawableState(), 0);
        mDrawPaint.setColor(mCurFillColor);
        mDrawPaint.setStyle(Paint.Style.FILL);

        if (mDrawRectF == null) mDrawRectF = new RectF();
        mDrawRectF.setEmpty();
        // When the border is a different colour, the fill is pulled in so that it does not show
        // outside the stroke. When both colours are equal, the fill runs to the margin edge under
        // the border.
        float strokeWidthHalf = 0;
        if (mIsStroke && mStrokeColor != null) {
            mCurStrokeColor = mStrokeColor.getColorForState(getDrawableState(), 0);
            // The inset is the stroke width minus 0.5, and it applies only when that is positive.
            // Width 3 gives 2.5, while width 0.5 or less gives no inset.
            if (mCurFillColor != mCurStrokeColor && mStrokeWidth - 0.5f > 0) {
                strokeWidthHalf = mStrokeWidth - 0.5f;
            }
        }
        mDrawRectF.left = mDrawMarginLeft + strokeWidthHalf;
        mDrawRectF.top = mDrawMarginTop + strokeWidthHalf;
        mDrawRectF.right = getWidth() - mDrawMarginRight - strokeWidthHalf;
        mDrawRectF.bottom = getHeight() - mDrawMarginBottom - strokeWidthHalf;

        if (mDrawPath == null) mDrawPath = new Path();
        mDrawPath.reset();
        mDrawPath.addRoundRect(mDrawRectF, mFillRadiusArray, Path.Direction.CW);
        canvas.drawPath(mDrawPath, mDrawPaint);
    }

    /**
     * Compares each enabled colour for the current state with its cached value and invalidates
     * once if either changed. A repeated state with the same colours causes no redraw.
     */
    private void updateImageColors() {
        boolean modify = false;

        if (mIsStroke && mStrokeColor != null) {
            int statusColor = mStrokeColor.getColorForState(getDrawableState(), 0);
            if (statusColor != mCurStrokeColor) {
                mCurStrokeColor = statusColor;
                modify = true;
            }
        }
        if (mIsFill && mFillColor != null) {
            int fillColor = mFillColor.getColorForState(getDrawableState(), 0);
            if (fillColor != mCurFillColor) {
                mCurFillColor = fillColor;
                modify = true;
            }
        }

        if (modify) invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Auto-circle mode recomputes its radii on every draw from the measured height, so the
        // ends stay semicircles as the view resizes.
        if (mRadiusAutoCircle) {
            // With no fill the shape would be invisible, so the stroke is forced on, with default
            // colour and width if none are set.
            if (!mIsFill || mFillColor == null) initIsStroke(true);
            int height = getMeasuredHeight();
            // The integer division happens before the float conversion, so an odd height loses
            // half a pixel: height 45 gives radius 22.0.
            float radius = (height / 2);
            initRadius(radius);

            // A min width of 0 or -1 is treated as unset. It is replaced with the diameter, so
            // short text still draws a full circle.
            if (getMinWidth() == 0 || getMinWidth() == -1) {
                setMinWidth((int) (2 * radius));
            }
            // The horizontal padding is a fraction of the radius: 0.6 when the text passes
            // StringFormatUtil's numeric or letter check, otherwise 0.8. With radius 22 and
            // numeric text, this is 13.2, which becomes 13 after the int cast below when the
            // margin is 0.
            float paddingLeftRight = radius * (StringFormatUtil.isNumeric(getText().toString()) || StringFormatUtil.isLetter(getText().toString()) ? 0.6f : 0.8f);
            int globalPaddingLeft = (int) (mDrawMarginLeft + paddingLeftRight);
            int globalPaddingRight = (int) (mDrawMarginRight + paddingLeftRight);
            // The padding is rewritten only when both the left and the right value differ from the
            // computed ones; setPadding requests a new layout.
            if (globalPaddingLeft != getPaddingLeft() && globalPaddingRight != getPaddingRight()) {
                setPadding(globalPaddingLeft, getPaddingTop(), globalPaddingRight, getPaddingBottom());
            }
        }

        // The canvas is translated by the scroll offset so the shape stays fixed to the view while
        // scrolled text moves. The restore undoes this before the text is drawn.
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        // The fill goes first so the border covers its edge, and super.onDraw comes last so the
        // text sits on top of both.
        drawFill(canvas);
        drawBorder(canvas);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean modify = false;
        // Only stateful colour lists can change with the drawable state, so plain colours skip the
        // comparison entirely. When one list qualifies, updateImageColors still checks both.
        if (mStrokeColor != null && mStrokeColor.isStateful()) {
            modify = true;
        } else if (mFillColor != null && mFillColor.isStateful()) {
            modify = true;
        }
        if (modify) updateImageColors();
    }

    /**
     * The radius setters take pixel values as given, unlike setStrokeWidth, which scales by
     * density.
     */
    public void setStrokeRadius(float radius) {
        setStrokeRadius(radius, radius, radius, radius);
    }

    public void setStrokeRadius(float radiusLeftTop, float radiusRightTop, float radiusRightBottom, float radiusLeftBottom) {
        initStrokeRadius(radiusLeftTop, radiusRightTop, radiusRightBottom, radiusLeftBottom);
        invalidate();
    }

    public void setStrokeRadiusLeftTop(float radiusLeftTop) {
        initStrokeRadiusLeftTop(radiusLeftTop);
        invalidate();
    }

    public void setStrokeRadiusRightTop(float radiusRightTop) {
        initStrokeRadiusRightTop(radiusRightTop);
        invalidate();
    }

    public void setStrokeRadiusRightBottom(float radiusRightBottom) {
        initStrokeRadiusRightBottom(radiusRightBottom);
        invalidate();
    }

    public void setStrokeRadiusLeftBottom(float radiusLeftBottom) {
        initStrokeRadiusLeftBottom(radiusLeftBottom);
        invalidate();
    }

    public void setFillRadius(float radius) {
        setFillRadius(radius, radius, radius, radius);
    }

    public void setFillRadius(float radiusLeftTop, float radiusRightTop, float radiusRightBottom, float radiusLeftBottom) {
        initFillRadius(radiusLeftTop, radiusRightTop, radiusRightBottom, radiusLeftBottom);
        invalidate();
    }

    public void setFillRadiusLeftTop(float radiusLeftTop) {
        initFillRadiusLeftTop(radiusLeftTop);
        invalidate();
    }

    public void setFillRadiusRightTop(float radiusRightTop) {
        initFillRadiusRightTop(radiusRightTop);
        invalidate();
    }

    public void setFillRadiusRightBottom(float radiusRightBottom) {
        initFillRadiusRightBottom(radiusRightBottom);
        invalidate();
    }

    public void setFillRadiusLeftBottom(float radiusLeftBottom) {
        initFillRadiusLeftBottom(radiusLeftBottom);
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        // While the stroke is linked to the text colour, a new text colour also becomes the stroke
        // colour.
        if (mStrokeEqualText) {
            mStrokeColor = ColorStateList.valueOf(color);
        }
        super.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // A null list is ignored completely, so neither the text nor the stroke colour changes.
        if (colors == null) return;
        if (mStrokeEqualText) {
            mStrokeColor = colors;
        }
        super.setTextColor(colors);
    }

    public void setIsStroke(boolean isStroke) {
        // Acts only on a real change. Enabling supplies default colour and width, and disabling
        // keeps both for later.
        if (mIsStroke != isStroke) {
            initIsStroke(isStroke);
            invalidate();
        }
    }

    /**
     * Links the stroke to the current text colours and keeps it linked for later setTextColor
     * calls. A redraw happens only if the resolved colour changes.
     */
    public void strokeEqualText() {
        mStrokeEqualText = true;
        mStrokeColor = getTextColors();
        updateImageColors();
    }

    public void setStrokeColor(int color) {
        setStrokeColor(ColorStateList.valueOf(color));
    }

    public void setStrokeColor(ColorStateList strokeColor) {
        initStrokeColor(strokeColor);
        updateImageColors();
        // A null colour turns the stroke off and a colour turns it on; updateImageColors redraws
        // only when the colour itself changes.
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        // The argument is in density-independent units and is scaled to pixels: 2 at density 3.0
        // becomes a 6-pixel stroke. Like initStrokeWidth, this turns the stroke on.
        initStrokeWidth(getContext().getResources().getDisplayMetrics().density * strokeWidth);
        invalidate();
    }

    public void showFill() {
        boolean rawFill = mIsFill;
        // The fill can be shown again only if a fill colour exists; without one this leaves it
        // hidden.
        mIsFill = mFillColor != null;
        if (mIsFill != rawFill) invalidate();
    }

    public void hideFill() {
        boolean rawFill = mIsFill;
        // The fill colour is kept, so showFill can restore the same fill.
        mIsFill = false;
        if (rawFill) invalidate();
    }

    public void setFillColor(int color) {
        setFillColor(ColorStateList.valueOf(color));
    }

    public void setFillColor(ColorStateList fillColor) {
        // A null list turns the fill off and a real one turns it on.
        initFillColor(fillColor);
        updateImageColors();
        // As for the stroke: turning the fill on or off needs a redraw of its own.
        invalidate();
    }

    public void radiusAutoCircle(boolean radiusAutoCircle) {
        // No invalidate here; the change takes effect on the next draw, when onDraw recomputes the
        // radii and padding.
        mRadiusAutoCircle = radiusAutoCircle;
    }
}
