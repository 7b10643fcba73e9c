package elrirex.photogallery.Other_Class;

import android.graphics.Bitmap;

import java.util.ArrayList;

import elrirex.photogallery.Model.Album;

/**
 * State shared between the screens.
 */
public class Glob {
    /**
     * Files of a hidden folder, found by Filewalker.
     */
    public static ArrayList<Album> fileList = new ArrayList<>();
    /**
     * These statics live as long as the process, so a value set on one screen is still there on
     * the next.
     */
    public static int intViewPagerPosition;
    public static int intCount;
    public static int current;
    public static boolean blnMove;
    public static boolean blnCopy;
    public static boolean check;
    /**
     * A static Bitmap stays in memory after the activity that set it is gone.
     */
    public static Bitmap bitmap;
    /**
     * The app's folder on external storage; equal to the app_name string resource, which
     * ImageEffectActivity uses for the same folder.
     */
    public static String app_name = "Photo Gallery";
    /**
     * Appended to the external storage path; dot folders so the media scanner skips them.
     */
    public static String strHiddenImageFolderName = "/.HiddenImages";
    public static String strHiddenVideoFolderName = "/.HiddenVideos";
    /**
     * Intent-extra keys.
     */
    public static String cropImageUri = "cropImageUri";
    /**
     * The sender and the receiver must use the same key, or the extra comes back null.
     */
    public static String strImageEffectUri = "strImageEffectUri";
}
