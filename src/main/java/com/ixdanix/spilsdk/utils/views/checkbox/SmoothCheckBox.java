/*
 * All state is held in checked, and setChecked(boolean, boolean) is the only place it changes.
 * Both the Checkable setChecked and toggle route through it, so the redraw and the listener run
 * only on a real change. A click toggles the state through performClick. onDraw paints from the
 * current state and scales every shape to the shorter side of the view.
 */
package com.ixdanix.spilsdk.utils.views.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A round check box: a grey ring when unchecked, a green disc with a white tick when checked. A tap
 * toggles it, and each change of state is told to its listener.
 */
public class SmoothCheckBox extends View implements Checkable {
    private static final int COLOR_CHECKED = 0xFF2E7D32;
    private static final int COLOR_UNCHECKED_STROKE = 0xFF9E9E9E;
    private static final int COLOR_TICK = 0xFFFFFFFF;

    /**
     * A single Paint is reused for every draw, and onDraw sets its style, colour and stroke width
     * each time before use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // The box toggles before super.performClick runs any click listener, so by then the state,
        // redraw request and change callback are already updated.
        toggle();
        return super.performClick();
    }

    /**
     * The new state is drawn at once; animate is accepted for the callers' sake.
     */
    public void setChecked(boolean checked, boolean animate) {
        // Setting the state the box already has does nothing: there is no redraw and no listener
        // call.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked, true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shapes are placed from the top-left corner, so in a non-square view the box sits at the
        // start of the longer side.
        float size = Math.min(getWidth(), getHeight());
        // For a 48 px view the stroke is 4 and the radius is 24 - 4 = 20. The outer edge of the
        // ring reaches 22, so it stays inside the view.
        float stroke = size / 12;
        paint.setStrokeWidth(stroke);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? COLOR_CHECKED : COLOR_UNCHECKED_STROKE);
        canvas.drawCircle(size / 2, size / 2, size / 2 - stroke, paint);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(COLOR_TICK);
            // drawLines reads each group of four numbers as one segment. The middle point is
            // repeated so the two segments, from (0.28, 0.52) to (0.44, 0.68) and from (0.44,
            // 0.68) to (0.74, 0.36) in fractions of the size, join into one tick.
            canvas.drawLines(new float[]{size * 0.28f, size * 0.52f, size * 0.44f, size * 0.68f,
                    size * 0.44f, size * 0.68f, size * 0.74f, size * 0.36f}, paint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
