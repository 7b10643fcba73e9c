package elrirex.photogallery;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Slides a panel (the directory chooser) in from and out to the bottom.
 */
public class MyAnimationUtils {

    public static void SlideUp(View view, Context context) {
        // Made visible first, because an animation on a hidden view is not drawn.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
    }

    public static void SlideDown(View view, Context context) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
        // Hidden straight away, so layout drops the panel as the slide begins.
        view.setVisibility(View.GONE);
    }
}
