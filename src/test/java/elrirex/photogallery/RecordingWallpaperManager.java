// Stand-in for the device's wallpaper service: records the wallpaper set. Robolectric's own
// WallpaperManager shadow can't load on this SDK 35 runtime (it names
// android.app.wallpaper.WallpaperDescription, which the runtime lacks).
package elrirex.photogallery;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class RecordingWallpaperManager {
    /**
     * This field is static so tests can read it without the manager instance. Nothing clears it
     * between tests.
     */
    static Bitmap wallpaper;

    /**
     * Only setBitmap(Bitmap) is replaced.
     */
    @Implementation
    public void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }
}
