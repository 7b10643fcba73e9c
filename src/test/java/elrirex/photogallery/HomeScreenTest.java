/*
 * Runs MainActivity2 under Robolectric against temporary external storage holding two picture
 * albums and two video albums, then acts as a user would: tapping grid and drawer rows and app
 * list rows, using the back button's dialog, and answering the storage permission request. Each
 * test starts the activity afresh through start(), which runs the main looper after setup so
 * posted work is done before any check. Results are read from views and from the intents the
 * activity started.
 */
package elrirex.photogallery;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import elrirex.photogallery.Activity.ListOfImagesActivity;
import elrirex.photogallery.Activity.ListOfVideoActivity;
import elrirex.photogallery.Activity.LockActivity;
import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Adapter.DrawerItemCustomAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen MainActivity2 on the MediaStore stand-in: its album pages, drawer, app lists
 * and exit question.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File storage;

    @Before
    public void setUp() throws Exception {
        // Camera holds two JPEGs and Trip one PNG, and Clips holds two videos and Party one, each
        // picture 8 by 8 in one colour, so the album orders Camera, Trip and Clips, Party can be
        // checked.
        storage = AppHost.start(tmp.getRoot());
        AppHost.picture(new File(storage, "DCIM/Camera"), "a.jpg", 0xFFFF0000, 8, 8);
        AppHost.picture(new File(storage, "DCIM/Camera"), "b.jpg", 0xFF00FF00, 8, 8);
        AppHost.picture(new File(storage, "Pictures/Trip"), "c.png", 0xFF0000FF, 8, 8);
        AppHost.video(new File(storage, "Movies/Clips"), "v1.mp4");
        AppHost.video(new File(storage, "Movies/Clips"), "v2.mp4");
        AppHost.video(new File(storage, "Movies/Party"), "v3.mp4");
    }

    private MainActivity2 start() {
        // setup() runs create, start and resume; the idle after it runs what those steps posted to
        // the main thread.
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        AppHost.idle();
        return activity;
    }

    private static void assertAlbums(GridView grid, String... names) {
        // Checks the adapter's count first, then the name shown in each laid-out child, in order.
        assertEquals(names.length, grid.getCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.tvFolderName);
            assertEquals(names[i], name.getText().toString());
        }
    }

    @Test
    public void startListsPictureAlbumsAndATapOpensOne() {
        MainActivity2 activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.gvAlbum);
        // Only the picture buckets appear by default; the videos are not listed.
        assertAlbums(grid, "Camera", "Trip");

        // Position 1 is Trip, so the intent to ListOfImagesActivity carries that bucket's name in
        // the extra "name".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListOfImagesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Trip", next.getStringExtra("name"));
    }

    @Test
    public void drawerSwitchesToVideosAndItsLastRowOpensLock() {
        MainActivity2 activity = start();
        ListView drawer = (ListView) activity.findViewById(R.id.lvDrawer);
        DrawerItemCustomAdapter rows = (DrawerItemCustomAdapter) drawer.getAdapter();
        // Drawer row 1 switches the page to the video albums.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        AppHost.idle();

        GridView grid = (GridView) activity.findViewById(R.id.gvAlbum);
        assertAlbums(grid, "Clips", "Party");
        assertHighlighted(rows, drawer, 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListOfVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Clips", next.getStringExtra("name"));

        // The password row opens its screen; the page and its highlight stay.
        drawer.performItemClick(drawer.getChildAt(3), 3, 3);
        AppHost.idle();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        assertHighlighted(rows, drawer, 1);
    }

    private static void assertHighlighted(DrawerItemCustomAdapter rows, ListView drawer, int chosen) {
        // Builds each row anew from the adapter and reads which drawable resource its flmain
        // background came from; -1 means it came from none, so only the chosen row uses border1.
        for (int i = 0; i < rows.getCount(); i++) {
            int resId = shadowOf(rows.getView(i, null, drawer).findViewById(R.id.flmain).getBackground())
                    .getCreatedFromResId();
            assertEquals(i == chosen ? R.drawable.border1 : -1, resId);
        }
    }

    @Test
    public void appListRowsOpenTheirLinksAndYesCloses() {
        MainActivity2 activity = start();
        String[] links = activity.getResources().getStringArray(R.array.app_links);
        RecyclerView apps = (RecyclerView) activity.findViewById(R.id.rvAppList);
        // The app list row at position 1 opens links[1] with ACTION_VIEW, so rows map to the link
        // array by position.
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(links[1], next.getDataString());

        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = exit.getListView();
        // The exit dialog lists apps too, and its first item opens links[0].
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(links[0], next.getDataString());

        activity.onBackPressed();
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button finishes the activity.
        exit.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumsWaitForTheStoragePermission() {
        // The permission is denied before start, so the album grid is never inflated and the
        // activity asks with request code 20.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity2 activity = start();
        assertNull(activity.findViewById(R.id.gvAlbum));
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // -1 is PERMISSION_DENIED, so the grid stays absent.
        activity.onRequestPermissionsResult(20, asked, new int[]{-1});
        AppHost.idle();
        assertNull(activity.findViewById(R.id.gvAlbum));

        // The permission is granted in the shadow too, so a later permission check agrees with the
        // result; 0 is PERMISSION_GRANTED, and the albums then load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(20, asked, new int[]{0});
        AppHost.idle();
        assertAlbums((GridView) activity.findViewById(R.id.gvAlbum), "Camera", "Trip");
    }
}
