/*
 * A VideoView that, once setFixedVideoSize has stored a positive width and height, reports that
 * size from onMeasure regardless of the parent's limits, and otherwise measures as a plain
 * VideoView.
 */
package elrirex.photogallery.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that measures to a size set from code (the player's zoom choices).
 */
public class CustomVideoView extends VideoView {
    private int mVideoWidth;
    private int mVideoHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFixedVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // Without a new layout pass, the stored size would not reach onMeasure until something
        // else asked for one.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero or negative value on either side falls back, so setFixedVideoSize(0, 0) restores
        // normal sizing.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            setMeasuredDimension(mVideoWidth, mVideoHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
