/*
 * Holds the full name of the app's C2D_MESSAGE permission as a constant string.
 */
package elrirex.photogallery;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "elrirex.photogallery.permission.C2D_MESSAGE";
    }
}
