/*
 * LinearLayout that paints a rounded, shadowed background behind its children. Attributes set the
 * shadow blur, offset and color, which sides get room for the shadow, and which corners stay
 * rounded. The constructor enlarges the padding by the shadow extent on each chosen side, and
 * onSizeChanged builds the matching inset rectangle. dispatchDraw then paints the shadowed shape
 * into that rectangle before the children, squaring off any corner whose flag is cleared.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.didi.one.unifylogin.login.R;

public class ShadowLinearLayout extends LinearLayout{



    private Paint shadowPaint;
    /**
     * Blur radius of the shadow, read from shadow_blur; size below is the corner radius, read from
     * shadow_radius.
     */
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private float size;//圆角
    private int shadowColor;
    /**
     * Bit flags for the shadow sides and the rounded corners; both default to 15, with every bit
     * set.
     */
    private int shadowSide;
    private int bgColor;
    private int radiusSide;

    private RectF shadowRect;

    private Path path = new Path();


    /**
     * Fills the square corner patches in the background color.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowLinearLayout(Context context) {
        this(context,null);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        // Padding must grow before layout so that children sit inside the area that excludes the
        // shadow.
        updatePadding();
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        // Canvas shadow layers on non-text drawing are honored by software rendering, hence the
        // software layer.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    // shadow side flags: 1 = top, 2 = bottom, 4 = left, 8 = right
    private void updatePadding(){
        int px = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        if (hasShadowSide(4)) {
            // Example: a blur of 8px and a dx of -2px add 10px to the left padding, because the
            // absolute offset counts on both sides.
            px += (int) (shadowRadius + Math.abs(shadowDx));

        }
        if (hasShadowSide(8)) {
            pr += (int) (shadowRadius + Math.abs(shadowDx));
        }
        if (hasShadowSide(1)) {
            pt += (int) (shadowRadius + Math.abs(shadowDy));
        }
        if (hasShadowSide(2)) {
            pb += (int) (shadowRadius + Math.abs(shadowDy));
        }
        setPadding(px, pt, pr, pb);
    }

    private boolean hasShadowSide(int side) {
        // True only when every bit of side is set, so the default 15 matches each single side.
        return (this.shadowSide & side) == side;
    }

    private boolean hasRadiusSide(int side) {
        return (this.radiusSide & side) == side;
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLinearLayout);
        shadowDx = a.getDimension(R.styleable.ShadowLinearLayout_shadow_dx,0);
        shadowDy = a.getDimension(R.styleable.ShadowLinearLayout_shadow_dy,0);
        size = a.getDimension(R.styleable.ShadowLinearLayout_shadow_radius,0);
        shadowRadius = a.getDimension(R.styleable.ShadowLinearLayout_shadow_blur,0);
        shadowColor = a.getColor(R.styleable.ShadowLinearLayout_shadow_color, Color.WHITE);
        shadowSide = a.getInt(R.styleable.ShadowLinearLayout_shadow_side, 15);
        bgColor = a.getColor(R.styleable.ShadowLinearLayout_bg_color,Color.WHITE);
        radiusSide = a.getInt(R.styleable.ShadowLinearLayout_radius_side, 15);


        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(bgColor);
        shadowPaint.setStyle(Paint.Style.FILL);

        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The insets mirror updatePadding. For example, with a 300px width, a right shadow, blur 8
        // and dx 2, right is 290.
        float left = hasShadowSide(4) ? shadowRadius + Math.abs(shadowDx) : 0;
        float top = hasShadowSide(1) ? shadowRadius + Math.abs(shadowDy) : 0;
        float right = hasShadowSide(8) ? getMeasuredWidth() - shadowRadius - Math.abs(shadowDx) : getMeasuredWidth();
        float bottom = hasShadowSide(2) ? getMeasuredHeight() - shadowRadius - Math.abs(shadowDy) : getMeasuredHeight();

        shadowRect = new RectF(left, top, right, bottom);
    }

    @Override
   protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn first so that the children paint over the background.
        drawShadow(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawShadow(Canvas canvas) {
        //画背景阴影
        if (shadowColor != Color.TRANSPARENT) {
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        // shadowRect comes from onSizeChanged, which runs before the first draw.
        canvas.drawRoundRect(shadowRect, size, size, shadowPaint);
        //画直角 (radius side flags: 1 = top left, 2 = top right, 4 = bottom left, 8 = bottom right)
        if (!hasRadiusSide(1)) {
            canvas.drawRect(shadowRect.left, shadowRect.top, shadowRect.left + size, shadowRect.top + size, paint);
        }
        if (!hasRadiusSide(2)) {
            canvas.drawRect(shadowRect.right - size, shadowRect.top, shadowRect.right, shadowRect.top + size, paint);
        }

        if (!hasRadiusSide(4)) {
            canvas.drawRect(shadowRect.left, shadowRect.bottom - size, shadowRect.left + size, shadowRect.bottom, paint);
        }
        if (!hasRadiusSide(8)) {
            canvas.drawRect(shadowRect.right - size, shadowRect.bottom - size, shadowRect.right, shadowRect.bottom, paint);
        }
    }

}
