/*
 * Receives the gestures OnScrollTouchListenerControl recognises: four swipe directions and a
 * single tap.
 */
package elrirex.photogallery.Other_Class;

/**
 * Callbacks of OnScrollTouchListenerControl.
 */
public interface ISwipeRefresh {
    void leftSwipe();

    void rightSwipe();

    void upSwipe();

    void downSwipe();

    void onsingleClick();
}
