/*
 * A SeekBar that keeps its normal horizontal logic with width and height swapped: it measures and
 * sizes itself swapped, rotates the canvas to draw upright, and turns touch y into progress
 * itself.
 */
package elrirex.photogallery.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically: bottom is 0, top is the maximum.
 */
public class VerticleSeekbar extends SeekBar {

    public VerticleSeekbar(Context context) {
        super(context);
    }

    public VerticleSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticleSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Tells the base bar that its track is as long as the view is tall.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measured with swapped specs, then swapped back, so the view ends up tall and narrow.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Rotating by -90 degrees moves the drawing above the view; shifting by minus the height
        // brings it back, with the track start at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Inverts y because the top is the maximum: with max 100 and height 400, a touch
                // at y 100 gives 100 minus 25, so 75.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Consumes every event while enabled, so later moves keep coming here.
        return true;
    }

    /**
     * Also moves the thumb, which a plain SeekBar would place for the unrotated size.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
