package elrirex.photogallery.Other_Class;

/**
 * Player flags read and written by PlayVideoActivity.
 */
public class Util {
    /**
     * Plain int flags shared across screens. The test host resets all four to 0.
     */
    public static int rotationscreen;
    public static int slideshow;
    public static int stopsongstop;
    public static int unhidealllayout;
}
