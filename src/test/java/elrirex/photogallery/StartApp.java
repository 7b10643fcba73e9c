/*
 * Runs the app rather than checking it: it points external storage at the real folder named by the
 * gallery.storage system property and opens the home screen. It prints each album's name and path
 * and writes a PNG screenshot of the whole window.
 */
package elrirex.photogallery;

import android.graphics.Bitmap;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Model.Album;

/**
 * The start: MainActivity2 under Robolectric with external storage at the folder named by
 * -Dgallery.storage; prints the albums the home screen lists and saves its screenshot to
 * target/home-screen.png. Run: mvn -B test -Dtest=StartApp -Dgallery.storage=/path/to/folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without the property, getProperty returns null and new File(null) throws
        // NullPointerException, so the run stops at once.
        File storage = new File(System.getProperty("gallery.storage")).getAbsoluteFile();
        AppHost.start(storage);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        AppHost.settle();

        GridView grid = (GridView) activity.findViewById(R.id.gvAlbum);
        System.out.println("Home screen of " + storage + ": " + grid.getCount() + " album(s)");
        for (int i = 0; i < grid.getCount(); i++) {
            Album album = (Album) grid.getItemAtPosition(i);
            System.out.println("  " + album.name + "  (" + album.strImagePath + ")");
        }
        // The decor view is drawn, so the screenshot holds the whole window, not only the grid.
        // PNG is lossless and ignores the quality of 100.
        Bitmap screenshot = AppHost.draw(activity.getWindow().getDecorView());
        // A relative path, resolved against the working directory; the target folder must exist
        // for the stream to open.
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
