/*
 * Feeds every touch event of the view into a GestureDetector whose listener maps a fling to one of
 * four swipe callbacks by its main direction, and a single tap up to onsingleClick; the view gets
 * the detector's return value as its own.
 */
package elrirex.photogallery.Other_Class;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into the swipe callbacks of ISwipeRefresh and a single tap into
 * onsingleClick.
 */
public class OnScrollTouchListenerControl implements View.OnTouchListener {
    private static final int SWIPE_THRESHOLD = 50;
    private final GestureDetector gestureDetector;
    private ISwipeRefresh iSwipeRefresh;

    public OnScrollTouchListenerControl(Context context, ISwipeRefresh iSwipeRefresh) {
        this.iSwipeRefresh = iSwipeRefresh;
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes onTouch return true, so the view keeps getting the
            // rest of the gesture and a tap or fling can be seen.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            iSwipeRefresh.onsingleClick();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The detector can report a fling without the down event that began it.
            if (e1 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // The longer axis decides: diffX -80 with diffY 30 is a left swipe, and a short
            // horizontal move is not tried as a vertical one.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD) {
                    if (diffX > 0) {
                        iSwipeRefresh.rightSwipe();
                    } else {
                        iSwipeRefresh.leftSwipe();
                    }
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD) {
                // Screen y grows downwards, so a negative diffY is an upward swipe.
                if (diffY < 0) {
                    iSwipeRefresh.upSwipe();
                } else {
                    iSwipeRefresh.downSwipe();
                }
                return true;
            }
            return false;
        }
    }
}
