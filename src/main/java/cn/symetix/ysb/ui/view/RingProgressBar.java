/*
 * Draws two stroked arcs on the same rectangle: a full translucent white track, then an opaque
 * white arc from the top sweeping 3.6 degrees per progress point. onDraw recomputes the bounds
 * each time, so the ring follows the view's current size.
 */
package cn.symetix.ysb.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.gallavia.base.utils.DisplayUtil;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class RingProgressBar extends View {

    private static final int MAX = 100;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float stroke = DisplayUtil.dp2px(context, 3);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke because the stroke is centred on the arc path; without it the
        // outer half would be clipped at the view's edges.
        float inset = progressPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, backgroundPaint);
        // -90 starts at the top; progress 25 gives 360*25/100 = 90 degrees, a quarter ring. The
        // float literal keeps the division exact: in int, progress 1 would give 3 degrees, not
        // 3.6.
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, progressPaint);
    }
}
